/*
 * Declares an empty class with no fields or methods.
 */
package com.jalnotor.trace.helper;

public class HelperPlaceholder {
}
