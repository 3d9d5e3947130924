/*
 * Formats a count for display. Values below 1000, including every negative value, are printed as
 * they are. Larger values are cut to the biggest fitting power of 1000 and followed by a
 * one-letter suffix. Integer division truncates before the double division, so the k tier shows at
 * most one decimal and the higher tiers at most two, with no rounding. For example, 1234 becomes
 * 12 then 1.2 "к", 1234567 becomes 123 then 1.23 "м", and 5000 prints as "5.0к".
 */
package com.welbenix.carza.util;

import java.text.DecimalFormat;

public class NumberUtil {

    public static final DecimalFormat FLOAT_FORMAT = new DecimalFormat("#.##");

    private static long KILO = 1000L;
    private static long MEGA = KILO * 1000L;
    private static long GIGA = MEGA * 1000L;
    private static long TERA = GIGA * 1000L;
    private static long PETA = TERA * 1000L;
    /**
     * EXA is 10^18, the last power of 1000 that fits in a long.
     */
    private static long EXA = PETA * 1000L;

    public static String toHumanFormat(long val) {
        if (val >= KILO) {
            if (val >= EXA) {
                // Long.MAX_VALUE divided by 10^16 is 922, so the largest possible output is 9.22
                // followed by the E suffix.
                double buff = val / (PETA * 10);
                return (buff / 100) + getE();
            } else if (val >= PETA) {
                double buff = val / (TERA * 10);
                return (buff / 100) + getP();
            } else if (val >= TERA) {
                double buff = val / (GIGA * 10);
                return (buff / 100) + getT();
            } else if (val >= GIGA) {
                double buff = val / (MEGA * 10);
                return (buff / 100) + getG();
            } else if (val >= MEGA) {
                double buff = val / (KILO * 10);
                return (buff / 100) + getM();
            } else {
                double buff = val / 100;
                return (buff / 10) + getK();
            }
        }
        return String.valueOf(val);
    }

    private static String getK() {
        return "к";
    }

    private static String getM() {
        return "м";
    }

    private static String getG() {
        return "г";
    }

    private static String getT() {
        return "т";
    }

    private static String getP() {
        return "п";
    }

    private static String getE() {
        return "э";
    }
}
