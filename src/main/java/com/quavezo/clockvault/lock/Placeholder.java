/*
 * Declares an empty public class with no fields or methods.
 */
package com.quavezo.clockvault.lock;

public class Placeholder {
}
