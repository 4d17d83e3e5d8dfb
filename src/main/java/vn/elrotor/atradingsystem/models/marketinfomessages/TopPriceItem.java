/*
 * Holds one price level of four doubles and an int t556, and builds it from JSON in three ways:
 * from a single object, from an array split by org.json and parsed item by item, or from an array
 * that LoganSquare parses in one pass. merge fills the gaps in one item from another, treating 0
 * as missing.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.elrotor.atradingsystem.utils.StringUtils;

public class TopPriceItem {
    public static final String TAG = TopPriceItem.class.getSimpleName();
    double t132;
    double t1321;
    double t133;
    double t1331;
    int t556;

    public int getT556() {
        return t556;
    }

    public void setT556(int t556) {
        this.t556 = t556;
    }

    public double getT132() {
        return t132;
    }

    public void setT132(double t132) {
        this.t132 = t132;
    }

    public double getT1321() {
        return t1321;
    }

    public void setT1321(double t1321) {
        this.t1321 = t1321;
    }

    public double getT133() {
        return t133;
    }

    public void setT133(double t133) {
        this.t133 = t133;
    }

    public double getT1331() {
        return t1331;
    }

    public void setT1331(double t1331) {
        this.t1331 = t1331;
    }

    public static TopPriceItem getTopPriceItem(String originalMes) throws Exception {
        Log.d(TAG, "jsonMesTP: " + originalMes);
        TopPriceItem topPriceItem = LoganSquare.parse(originalMes, TopPriceItem.class);
        return topPriceItem;
    }

    /**
     * Mutates and returns mes2: each field of mes2 that is exactly 0 takes mes1's value, and the
     * other fields stay. Example: mes1 t132=10.5 with mes2 t132=0 and t133=7 gives t132=10.5 and
     * t133=7. A 0 that mes2 really carries is also replaced.
     */
    public static TopPriceItem merge(TopPriceItem mes1, TopPriceItem mes2) {
        if (mes2.getT556() == 0) {
            mes2.setT556(mes1.getT556());
        }
        if (mes2.getT132() == 0) {
            mes2.setT132(mes1.getT132());
        }
        if (mes2.getT1321() == 0) {
            mes2.setT1321(mes1.getT1321());
        }
        if (mes2.getT133() == 0) {
            mes2.setT133(mes1.getT133());
        }
        if (mes2.getT1331() == 0) {
            mes2.setT1331(mes1.getT1331());
        }
        return mes2;
    }

    /**
     * Returns null when StringUtils.isNullString accepts the input. Otherwise each array element
     * is turned back into text and parsed on its own, logging each one, and an empty array gives
     * an empty list.
     */
    public static ArrayList<TopPriceItem> getTopPriceItems(String originalMes) throws Exception {
        if (!StringUtils.isNullString(originalMes)) {
            ArrayList<TopPriceItem> listTopPriceItems = new ArrayList<>();
            JSONArray jsonObject = new JSONArray(originalMes);
            for (int i = 0; i < jsonObject.length(); i++) {
                JSONObject jsonObject1 = jsonObject.getJSONObject(i);
                TopPriceItem topPriceItem = getTopPriceItem(jsonObject1.toString());
                listTopPriceItems.add(topPriceItem);
            }
            return listTopPriceItems;
        }
        return null;
    }

    /**
     * Parses the whole array in one pass, without the per-item logging of getTopPriceItems.
     */
    public static List<TopPriceItem> getTopPriceItemList(String originalMes) throws Exception {
        return LoganSquare.parseList(originalMes, TopPriceItem.class);
    }
}
