/*
 * Formats large counts for lists and parses numbers from text, giving 0 instead of throwing when
 * the text is null or not a number.
 */
package com.evvifen.student.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Counts shown in lists.
 */
public class NumberUtils {

    /**
     * Below 10000 the whole number; from 10000 on tens of thousands with one decimal and "w",
     * e.g. 12345 gives "1.2w".
     */
    public static String formatNumber(double number) {
        // Below 10000 the fraction is cut off, not rounded, so 9999.9 gives "9999". Negative
        // numbers always take this branch.
        if (number < 10000) {
            return String.valueOf((long) number);
        }
        // The quotient is cut to one decimal and never rounded up: 19999 gives 1.9999, then
        // "1.9w". stripTrailingZeros turns the "1.0" from 10000 into "1w".
        BigDecimal value = new BigDecimal(number / 10000).setScale(1, RoundingMode.DOWN);
        return value.stripTrailingZeros().toPlainString() + "w";
    }

    /**
     * The number in the text, or 0 when there is none.
     */
    public static int toInt(String text) {
        try {
            // trim allows spaces around the number, so " 42 " gives 42. "4.5", "" and null all
            // give 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The number in the text, or 0 when there is none.
     */
    public static float toFloat(String text) {
        try {
            // Accepts decimals such as "4.5". Null and text that is not a number give 0f.
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }
}
