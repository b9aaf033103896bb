/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.quavezo.clockvault.lock.media;

public class MediaCodec {}
