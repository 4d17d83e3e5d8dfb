package vn.elrotor.atradingsystem.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting with fixed numeric patterns, in the device time zone.
 * A value that does not parse gives null (convert_to_date) or "" (the String formatters), and a
 * null Date formats as "", so screens show an empty field instead of failing.
 */
public class DateTimeUtils {

    /**
     * Parses value with the given pattern, e.g. ("20240131", "yyyyMMdd"). Returns null when value
     * is null or does not parse.
     */
    public static Date convert_to_date(String value, String pattern) {
        if (value == null || pattern == null) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    // Formats date with the pattern; "" for a null date.
    private static String format(Date date, String pattern) {
        if (date == null) return "";
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    // Parses value with inPattern and formats it with outPattern; "" when it does not parse.
    private static String convert(String value, String inPattern, String outPattern) {
        return format(convert_to_date(value, inPattern), outPattern);
    }

    /** dd/MM/yyyy */
    public static String convert_to_ddMMyyyy_with_forward_slash(Date date) {
        return format(date, "dd/MM/yyyy");
    }

    /** dd/MM/yyyy, from value read with inPattern, e.g. ("31012024", "ddMMyyyy") gives "31/01/2024". */
    public static String convert_to_ddMMyyyy_with_forward_slash(String value, String inPattern) {
        return convert(value, inPattern, "dd/MM/yyyy");
    }

    /** ddMMyyyy */
    public static String convert_to_ddMMyyyy_without_forward_slash(Date date) {
        return format(date, "ddMMyyyy");
    }

    /** yyyyMMdd (the request format) */
    public static String convert_to_yyyyMMdd_without_forward_slash(Date date) {
        return format(date, "yyyyMMdd");
    }

    /** yyyyMMdd, from value read with inPattern, e.g. ("31012024", "ddMMyyyy") gives "20240131". */
    public static String convert_to_yyyyMMdd_without_forward_slash(String value, String inPattern) {
        return convert(value, inPattern, "yyyyMMdd");
    }

    /** yyyy/MM/dd */
    public static String convert_to_yyyyMMdd_with_forward_slash(Date date) {
        return format(date, "yyyy/MM/dd");
    }

    /** yyyyMM */
    public static String convert_to_yyyyMM_without_forward_slash(Date date) {
        return format(date, "yyyyMM");
    }

    /** HH:mm:ss */
    public static String convert_to_HHmmss_with_colon(Date date) {
        return format(date, "HH:mm:ss");
    }

    /** HH:mm:ss, from value read with inPattern, e.g. ("20240131093015", "yyyyMMddHHmmss") gives "09:30:15". */
    public static String convert_to_HHmmss_with_colon(String value, String inPattern) {
        return convert(value, inPattern, "HH:mm:ss");
    }

    /** dd/MM/yyyy HH:mm:ss, from value read with inPattern. */
    public static String convert_to_ddMMyyyy_HHmmss_with_forward_slash(String value, String inPattern) {
        return convert(value, inPattern, "dd/MM/yyyy HH:mm:ss");
    }

    /** HH:mm:ss dd/MM/yyyy, from value read with inPattern. */
    public static String convert_to_HHmmss_ddMMyyyy(String value, String inPattern) {
        return convert(value, inPattern, "HH:mm:ss dd/MM/yyyy");
    }
}
