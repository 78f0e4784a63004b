package com.ixrerex.simplify;

/**
 * Utility class for converting non-negative integers to short-scale, English word representations.
 * Negative numbers give an empty string.
 */
public class NumberToWords {
    // words for the tens place
    private static final String[] TENS = {
            "",
            "ten",
            "twenty",
            "thirty",
            "forty",
            "fifty",
            "sixty",
            "seventy",
            "eighty",
            "ninety"
    };

    /**
     * Indexed directly by values 0 to 19, so the teens get their own words; index 0 is empty so a
     * zero digit adds nothing.
     */
    private static final String[] ONES = {
            "",
            "one",
            "two",
            "three",
            "four",
            "five",
            "six",
            "seven",
            "eight",
            "nine",
            "ten",
            "eleven",
            "twelve",
            "thirteen",
            "fourteen",
            "fifteen",
            "sixteen",
            "seventeen",
            "eighteen",
            "nineteen",
    };

    /**
     * Indexed by how many three-digit chunks lie below the current one: place 1 gives "thousand",
     * place 2 gives "million".
     */
    private static final String[] SCALES = {"", "thousand", "million", "billion", "trillion"};

    /**
     * Converts a non-negative integer into short-scale English words.
     *
     * @param number the number to convert.
     * @return a string of words.
     */
    static String toWords(int number) {
        StringBuilder builder = new StringBuilder();
        // Needed because the loop below never runs for 0, and every table word for zero is empty.
        // A negative number also skips the loop and gives an empty string.
        if (number == 0) {
            return "zero";
        }

        // we break the number into three-digit chunks so that each chunk has
        // a scale reference, working from the lowest chunk upwards
        int place = 0;
        while (number > 0) {
            if (place > 0) {
                builder.append(" ");
            }

            // we get the last three digits and skip the scale word if the
            // chunk is empty
            int numberChunk = number % 1000;
            // An all-zero chunk adds neither words nor a scale, so 1000005 has no "thousand".
            if (numberChunk != 0) {
                if (place > 0) {
                    // Chunks arrive lowest first, so each one is inserted at the front. Chunk 2 at
                    // place 1 gives "two thousand".
                    builder.insert(0, hundredsToWords(numberChunk) + " " + SCALES[place] + " ");
                } else {
                    builder.insert(0, hundredsToWords(numberChunk));
                }
            }

            // shift down by three integer places
            number /= 1000;
            place++;
        }

        return builder.toString().trim();
    }

    /**
     * Converts a number between 0 and 999 into English words.
     *
     * @param number the number to convert
     * @return a string of words
     */
    private static String hundredsToWords(int number) {
        StringBuilder builder = new StringBuilder();

        // trim the right to get the portion between 0 and 99
        int remainder = number % 100;

        // if the number has a digit in the hundreds place, add the hundreds
        // first. we reduce number to the digit in the hundreds place
        if (number / 100 != 0) {
            // The number is below 1000 here, so number / 100 is a single digit from 1 to 9.
            builder.append(ONES[number / 100]).append(" hundred");
            // The space is added only when tens or units follow, so 300 gives "three hundred" with
            // no trailing space.
            if (remainder != 0) {
                builder.append(" ");
            }
        }

        // once we handled up to hundreds place we can focus on tens and units
        if (remainder >= 20) {
            // if the remainder is 20 or more, the tens word comes from TENS
            // using only the digit in tens place
            builder.append(TENS[remainder / 10]);
            // 40 gives "forty" with no hyphen; 47 gives "forty-seven".
            if (remainder % 10 != 0) {
                // a non-zero digit in the units place is added after a hyphen
                builder.append("-").append(ONES[remainder % 10]);
            }
        } else if (remainder != 0) {
            // below 20 the remainder has its own word under ONES
            builder.append(ONES[remainder]);
        }

        return builder.toString();
    }
}
