package vn.elrotor.atradingsystem.models.order;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.models.request.StandardResModel;

/**
 * One sellable holding (c0 = symbol) of the sell-able reply.
 */
public class OrderSellAbleResult extends StandardResModel {

    /**
     * Empty list for an empty Data text.
     */
    public static ArrayList<OrderSellAbleResult> getOrderSellAbleResults(String json) throws JSONException {
        ArrayList<OrderSellAbleResult> results = new ArrayList<>();
        JSONArray rows = parseRows(json);
        for (int i = 0; i < rows.length(); i++) {
            OrderSellAbleResult result = new OrderSellAbleResult();
            result.readColumns(rows.getJSONObject(i));
            results.add(result);
        }
        return results;
    }
}
