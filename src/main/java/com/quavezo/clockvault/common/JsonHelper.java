/*
 * Declares an empty public class; it has no fields or methods.
 */
package com.quavezo.clockvault.common;

public class JsonHelper {}
