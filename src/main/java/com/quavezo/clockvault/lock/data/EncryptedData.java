/*
 * Declares an empty public class; no members are declared here.
 */
package com.quavezo.clockvault.lock.data;

public class EncryptedData {}
