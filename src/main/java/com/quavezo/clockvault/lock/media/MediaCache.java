/*
 * Declares an empty public class with only its implicit constructor.
 */
package com.quavezo.clockvault.lock.media;

public class MediaCache {}
