/*
 * numberToWord deals with zero and the sign, and words spells the magnitude recursively by Indian
 * place values, leaving stray trailing spaces for the final trim.
 */
package com.fentalix.printer.util;

/**
 * Writes an amount in words with the Indian grouping (thousand, lakh, crore), for receipts.
 */
public class NumberToWordsConverter {
    private static final String[] units = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven",
            "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen",
            "Seventeen", "Eighteen", "Nineteen"};
    private static final String[] tens = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty",
            "Seventy", "Eighty", "Ninety"};

    public static String numberToWord(int number) {
        // Handled here because words(0) returns the empty string.
        if (number == 0) {
            return "Zero";
        }
        if (number < 0) {
            // Widened to long before negating, so Integer.MIN_VALUE does not overflow back to a
            // negative.
            return "Minus " + words(-(long) number).trim();
        }
        return words(number).trim();
    }

    private static String words(long n) {
        if (n < 20) {
            return units[(int) n];
        }
        if (n < 100) {
            // For 45, tens[4] and units[5] give "Forty Five"; for 40 the unit is empty and leaves
            // a trailing space.
            return tens[(int) (n / 10)] + " " + units[(int) (n % 10)];
        }
        if (n < 1000) {
            return units[(int) (n / 100)] + " Hundred " + words(n % 100);
        }
        // For 12345, words(12) gives "Twelve", then " Thousand ", then words(345) gives "Three
        // Hundred Forty Five".
        if (n < 100000) {
            return words(n / 1000).trim() + " Thousand " + words(n % 1000);
        }
        if (n < 10000000) {
            return words(n / 100000).trim() + " Lakh " + words(n % 100000);
        }
        // Crore is the largest unit, so the count before it recurses; for Integer.MAX_VALUE it is
        // 214, spelled "Two Hundred Fourteen".
        return words(n / 10000000).trim() + " Crore " + words(n % 10000000);
    }
}
