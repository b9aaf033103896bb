/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.quavezo.clockvault.lock.core;

public class AppPrefs {}
