/*
 * Declares an empty public class with no state or behaviour.
 */
package com.quavezo.clockvault.common;

public class Session {}
