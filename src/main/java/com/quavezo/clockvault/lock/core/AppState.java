/*
 * Declares an empty public class; nothing is stored or computed here.
 */
package com.quavezo.clockvault.lock.core;

public class AppState {}
