/*
 * Declares an empty public class; it has no declared members.
 */
package com.quavezo.clockvault.lock.media;

public class MediaFilter {}
