package vn.elrotor.atradingsystem.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import java.util.Random;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.models.marketinfomessages.StockInfo;

/**
 * Colours for buy/sell and price movements, read from the app's colour resources.
 * Overloads that take a Context return a colour value; those without one return the colour
 * resource id (R.color.*), which the caller resolves itself.
 */
public class ColorUtils {

    public static int getBuyColor(Context context) {
        return ContextCompat.getColor(context, R.color.buyColor);
    }

    public static int getSellColor(Context context) {
        return ContextCompat.getColor(context, R.color.sellColor);
    }

    /**
     * Index 0 is buy (also used for a gain), any other index sell (a loss).
     */
    public static int getBuySellColor(Context context, int buySellIndex) {
        return buySellIndex == 0 ? getBuyColor(context) : getSellColor(context);
    }

    /**
     * Side code as sent by the server: "1" is buy, anything else sell.
     */
    public static int getBuySellColor(Context context, String buySellCode) {
        return "1".equals(buySellCode) ? getBuyColor(context) : getSellColor(context);
    }

    public static int getHigherColor(Context context) {
        return ContextCompat.getColor(context, R.color.higherRefPrice);
    }

    public static int getLowerColor(Context context) {
        return ContextCompat.getColor(context, R.color.lowerRefPrice);
    }

    public static int getRefColor(Context context) {
        return ContextCompat.getColor(context, R.color.refPrice);
    }

    /**
     * Colour of price against basePrice: higher, lower or reference (equal).
     */
    public static int getPriceColor(Context context, double price, double basePrice) {
        return ContextCompat.getColor(context, priceColorRes(price, basePrice));
    }

    /**
     * Colour of price against basePrice (the callers flash views with it).
     */
    public static int getPriceColor(double price, double basePrice) {
        return ContextCompat.getColor(MainBaseApplication.getInstance(), priceColorRes(price, basePrice));
    }

    private static int priceColorRes(double price, double basePrice) {
        if (price > basePrice) return R.color.higherRefPrice;
        if (price < basePrice) return R.color.lowerRefPrice;
        return R.color.refPrice;
    }

    /**
     * Colour of price within the stock's range: see getPriceColor(double, StockInfo).
     */
    public static int getPriceColor(Context context, double price, StockInfo stockInfo) {
        return ContextCompat.getColor(context, getPriceColor(price, stockInfo));
    }

    /**
     * Resource id of the colour of price for the stock, in the order the order screens use: the
     * ATO/ATC markers, 0 and the reference price (t260) give reference; then ceiling (t332),
     * floor (t333), above or below reference.
     */
    public static int getPriceColor(double price, StockInfo stockInfo) {
        if (price == NumberUtils.ATO_PRICE || price == NumberUtils.ATC_PRICE) return R.color.refPrice;
        if (price == 0 || price == stockInfo.getT260()) return R.color.refPrice;
        if (price == stockInfo.getT332()) return R.color.ceilingPrice;
        if (price == stockInfo.getT333()) return R.color.floorPrice;
        if (price > stockInfo.getT260()) return R.color.higherRefPrice;
        return R.color.lowerRefPrice;
    }

    /**
     * A random colour from the array resource "mdcolor_" + typeColor (e.g. "400"), for letter
     * avatars; grey when no such array exists.
     */
    public static int getRandomMaterialColor(Context context, String typeColor) {
        int returnColor = Color.GRAY;
        int arrayId = context.getResources().getIdentifier("mdcolor_" + typeColor, "array", context.getPackageName());
        if (arrayId != 0) {
            TypedArray colors = context.getResources().obtainTypedArray(arrayId);
            if (colors.length() > 0) {
                returnColor = colors.getColor(new Random().nextInt(colors.length()), Color.GRAY);
            }
            colors.recycle();
        }
        return returnColor;
    }
}
