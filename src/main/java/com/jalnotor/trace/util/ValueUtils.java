/*
 * Tests strings for null, empty or whitespace-only content, and isNotBlank is the negation of
 * isBlank.
 */
package com.jalnotor.trace.util;

/**
 * 字符串判空
 */
public class ValueUtils {

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isBlank(String value) {
        // trim drops characters up to U+0020 from both ends, so " \t\n" counts as blank.
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }
}
