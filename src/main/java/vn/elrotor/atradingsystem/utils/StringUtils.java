/*
 * Formats doubles as comma-grouped text with a fixed or rounded number of decimals. It also maps
 * short codes for order types, verification, channels and exchanges to labels or localized
 * strings. formatSeparatorGroup and formatCurrency round to a whole number and then pass the
 * digits to one private helper that inserts a comma every three digits. The remaining helpers
 * build random 30-character strings and read an asset file as UTF-8 text.
 */
package vn.elrotor.atradingsystem.utils;

import android.content.Context;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Random;

import vn.elrotor.atradingsystem.R;

public class StringUtils {
    /**
     * Zero gives "0" rather than "0.0". Other values get one decimal, e.g. 1234.56 gives "1,234.6"
     * (DecimalFormat rounds half-even).
     */
    public static String formatOneDecimal(double number) {
        if (number == 0) {
            return "0";
        } else {
            // Fixing both separators keeps the 1,234.5 style whatever the device locale's own
            // separators are.
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            dfs.setGroupingSeparator(',');
            DecimalFormat formatter = new DecimalFormat("#,##0.0", dfs);
            formatter.setGroupingSize(3);
            return formatter.format(number);
        }
    }

    /**
     * Same scheme with two decimals, e.g. 1234.5 gives "1,234.50". Zero still gives plain "0".
     */
    public static String formatTwoDecimal(double number) {
        if (number == 0) {
            return "0";
        } else {
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            dfs.setGroupingSeparator(',');
            DecimalFormat formatter = new DecimalFormat("#,##0.00", dfs);
            formatter.setGroupingSize(3);
            return formatter.format(number);
        }
    }

    public static String formatSepGroupWithDecimal(double number) {
        // Default-locale pattern: groups digits and keeps up to three fraction digits, e.g.
        // 1234.5678 gives "1,234.568" in an English locale.
        DecimalFormat formatter = new DecimalFormat();
        formatter.setDecimalSeparatorAlwaysShown(false);
        String result = formatter.format(number);
        return result;
    }

    /**
     * Null, blank or "null" in any case gives "0". Any other non-numeric text throws
     * NumberFormatException from Double.parseDouble.
     */
    public static String formatSeparatorGroup(String number) {
        if (isNullString(number)) {
            return "0";
        } else {
            return formatSeparatorGroup(Double.parseDouble(number));
        }
    }

    /**
     * Rounds to a whole number, then groups. Example: 1234567.6 becomes "1234568" and then
     * "1,234,568". For -1234.4, "-1234" loses its minus through substring(1), is grouped to
     * "1,234", and the minus is added back. Positive values under 1000 have at most three digits,
     * so they skip grouping.
     */
    public static String formatSeparatorGroup(double number) {
        if (number == 0) {
            return "0";
        } else if (number > 0) {
            if (number >= 1000) {
                return formatCurrency(String.format("%.0f", number));
            } else {
                return String.format("%.0f", number);
            }

        } else {
            return "-" + formatCurrency(String.format("%.0f", number).substring(1));
        }

    }

    /**
     * Same as formatSeparatorGroup(double). The inner call passes a String, so overload resolution
     * picks the private grouping helper, not this method.
     */
    public static String formatCurrency(double number) {
        if (number == 0) {
            return "0";
        } else if (number > 0) {
            if (number >= 1000) {
                return formatCurrency(String.format("%.0f", number));
            } else {
                return String.format("%.0f", number);
            }

        } else {
            return "-" + formatCurrency(String.format("%.0f", number).substring(1));
        }

    }


    /**
     * Expects an unsigned digit string, because callers strip the minus sign first.
     */
    private static String formatCurrency(String s) {
        // Reverses the digits, adds a comma after every third one unless it is the last, then
        // reverses back. Example: "1234567" becomes "7654321", then "765,432,1", then "1,234,567".
        StringBuilder reverseformat = new StringBuilder(s).reverse();
        StringBuilder result = new StringBuilder();
        for (int i = 1; i <= reverseformat.length(); i++) {
            result.append(reverseformat.charAt(i - 1));
            if (i % 3 == 0 && i != reverseformat.length() && i > 0)
                result.append(",");
        }
        return result.reverse().toString();
    }

    /**
     * Null, whitespace-only text and "null" in any case count as empty. The "null" check uses the
     * untrimmed text, so " null " does not match.
     */
    public static boolean isNullString(String number) {
        if (number == null || number.trim().isEmpty() || number.toLowerCase()
                .equals("null")) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * Maps two-digit order-type codes to short labels. Unknown codes give null, and a null code
     * throws NullPointerException because equals is called on it.
     */
    public static String getOrderType(String orderType) {
        if (orderType.equals("01")) {
            return "LO";
        } else if (orderType.equals("02")) {
            return "MP";
        } else if (orderType.equals("03")) {
            return "ATO";
        } else if (orderType.equals("04")) {
            return "ATC";
        } else if (orderType.equals("05")) {
            return "PT";
        } else if (orderType.equals("06")) {
            return "MOK";
        } else if (orderType.equals("07")) {
            return "MAK";
        } else if (orderType.equals("08")) {
            return "MTL";
        } else if (orderType.equals("15")) {
            return "PLO";
        } else {
            return null;
        }


    }

    /**
     * Same codes as the overload above, but it returns the localized R.string text. Unknown codes
     * still give null.
     */
    public static String getOrderType(Context context, String orderType) {
        if (orderType.equals("01")) {
            return context.getResources().getString(R.string.order_lo);
        } else if (orderType.equals("02")) {
            return context.getResources().getString(R.string.order_mp);
        } else if (orderType.equals("03")) {
            return context.getResources().getString(R.string.order_ato);
        } else if (orderType.equals("04")) {
            return context.getResources().getString(R.string.order_atc);
        } else if (orderType.equals("05")) {
            return context.getResources().getString(R.string.order_pt);
        } else if (orderType.equals("06")) {
            return context.getResources().getString(R.string.order_mok);
        } else if (orderType.equals("07")) {
            return context.getResources().getString(R.string.order_mak);
        } else if (orderType.equals("08")) {
            return context.getResources().getString(R.string.order_mtl);
        } else if (orderType.equals("15")) {
            return context.getResources().getString(R.string.order_plo);
        } else {
            return null;
        }


    }

    /**
     * Only the exact code "Y" counts as verified. Anything else, including "y", shows the
     * unverified string.
     */
    public static String getOrderVerifyStatus(Context context, String data) {
        if (data.equals("Y")) {
            return context.getResources().getString(R.string.verified);
        } else {
            return context.getResources().getString(R.string.unverified);
        }
    }


    /**
     * Codes "00" to "06" map to channel strings. Any other code gives "---".
     */
    public static String getChanel(Context mContext, String data) {
        if (data.equals("00")) {
            return mContext.getResources().getString(R.string.chanel_00);
        } else if (data.equals("01")) {
            return mContext.getResources().getString(R.string.chanel_01);
        } else if (data.equals("02")) {
            return mContext.getResources().getString(R.string.chanel_02);
        } else if (data.equals("03")) {
            return mContext.getResources().getString(R.string.chanel_03);
        } else if (data.equals("04")) {
            return mContext.getResources().getString(R.string.chanel_04);
        } else if (data.equals("05")) {
            return mContext.getResources().getString(R.string.chanel_05);
        } else if (data.equals("06")) {
            return mContext.getResources().getString(R.string.chanel_06);
        }
        return "---";
    }

    /**
     * Only "01", "03" and "05" are recognized. Every other code, including "02", gives "Unknown".
     */
    public static String getExchange(String exchangeCD) {
        if (exchangeCD.equals("01")) {
            return "HSX";
        } else if (exchangeCD.equals("03")) {
            return "HNX";
        } else if (exchangeCD.equals("05")) {
            return "UPC";
        }
        return "Unknown";
    }


    public static String random() {
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder();
        int MAX_STRING_SIZE = 30;
        for (int i = 0; i < MAX_STRING_SIZE; i++) {
            // Each character is ' ' plus 0 to 95, so its code is 32 to 127. Each call creates a
            // new unseeded Random.
            sb.append((char) (' ' + rnd.nextInt(96)));
        }
        return sb.toString();
    }

    public static String loadJSONFromAsset(Context context, String filePath) {
        String json = null;
        try {
            // Sizes one buffer by available() and fills it with a single read before decoding as
            // UTF-8.
            InputStream is = context.getAssets().open(filePath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            // Any failure, such as a missing asset, is printed and yields null, so callers must
            // check for null.
            ex.printStackTrace();
            return null;
        }
        return json;
    }

}
