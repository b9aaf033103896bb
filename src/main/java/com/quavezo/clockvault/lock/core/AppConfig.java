/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.quavezo.clockvault.lock.core;

public class AppConfig {}
