/*
 * Declares an empty public class; it declares no fields or methods.
 */
package com.quavezo.clockvault.lock.data;

public class DataCipher {}
