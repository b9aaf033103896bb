/*
 * Declares an empty public class with no fields or methods, so its instances hold no state.
 */
package com.quavezo.clockvault.util;

public class Placeholder {

}
