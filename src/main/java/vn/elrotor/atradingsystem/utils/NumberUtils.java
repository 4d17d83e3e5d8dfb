/*
 * Static number helpers that check whether text parses as a double, draw random ints and doubles,
 * round to a number of decimals and turn doubles into fixed-decimal or thousand-grouped text. Also
 * holds shared numeric constants for prices, app status, time and scaling.
 */
package vn.elrotor.atradingsystem.utils;

import java.util.Locale;
import java.util.Random;

public class NumberUtils {

    public static final double ATO_PRICE = 7.7777771E11;
    public static final double ATC_PRICE = 7.7777772E11;

    public static int APP_STATUS_BACKGROUND = 0;
    public static int APP_STATUS_FOREGROUND = 1;
    public static int APP_STATUS_ONLINE = 2;

    public static int MAXTIME = 999999;
    public static double billion = 1000000000d;
    public static double priceRatio = 1000d;
    /**
     * Accepts whatever Double.parseDouble accepts, so " 1.5 ", "NaN" and "1e3" all count as
     * numbers, and a null argument throws NullPointerException instead of returning false.
     */
    public static boolean isNumberic(String number) {
        try {
            Double.parseDouble(number);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public static double getDoubleAutoNumber() {
        Random r = new Random();
        return r.nextDouble();
    }

    /**
     * Returns 0 to 99998, because the bound passed to nextInt is exclusive.
     */
    public static int getIntAutoNumber() {
        Random r = new Random();
        return r.nextInt(99999);
    }

    /**
     * n must be positive, or Random.nextInt throws IllegalArgumentException.
     */
    public static int getIntAutoNumber(int n) {
        Random r = new Random();
        return r.nextInt(n);
    }

    /**
     * Pads only 0 to 9 to two digits, e.g. 7 gives "07". Negatives and values of 10 or more are
     * returned unchanged.
     */
    public static String zeroAdjust(int number) {
        if (number >= 0 && number < 10) {
            return "0" + number;
        } else {
            return number + "";
        }
    }

    /**
     * Uses the default locale and rounds half up, e.g. 2.5 gives "3".
     */
    public static String doubleAdjust(double number) {
        return String.format("%.0f", number);
    }

    public static String doubleAdjust(double number, int numberDecimal) {
        // Zero, including -0.0, gives "-". A positive numberDecimal formats in the English locale.
        // Otherwise the value falls back to the default-locale whole-number form.
        if (number != 0) {
            if (numberDecimal > 0) {
                return String.format(Locale.ENGLISH, "%." + numberDecimal + "f", number);
            } else {
                return doubleAdjust(number);
            }
        } else {
            return "-";
        }

    }

    public static double roundDouble(double num, int precision) {
        if (precision < 0) {
            throw new IllegalArgumentException();
        }
        // Example: num 3.14159 and precision 2 give factor 100, and round(314.159) is 314, so the
        // result is 3.14.
        long factor = (long) Math.pow(10, precision);
        return (double) Math.round(num * factor) / factor;
    }

    /**
     * Groups thousands with the default locale's separator, e.g. 1234567.891 with 2 gives
     * "1,234,567.89" in an English locale.
     */
    public static String doubleThousandFormat(Double value, int numberDecimal) {
        return String.format("%,." + numberDecimal + "f", value);
    }
}
