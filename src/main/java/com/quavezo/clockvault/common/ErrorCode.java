/*
 * Declares an empty public class with only its implicit default constructor.
 */
package com.quavezo.clockvault.common;

public class ErrorCode {}
