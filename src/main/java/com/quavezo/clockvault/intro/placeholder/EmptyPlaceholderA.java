/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.quavezo.clockvault.intro.placeholder;

public class EmptyPlaceholderA {
}
