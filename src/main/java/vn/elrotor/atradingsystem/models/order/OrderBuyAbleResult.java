package vn.elrotor.atradingsystem.models.order;

import org.json.JSONException;

import vn.elrotor.atradingsystem.models.request.StandardResModel;

/**
 * Buying power for an order: the first row of the buy-able reply, columns c0..c15.
 */
public class OrderBuyAbleResult extends StandardResModel {

    /**
     * Throws JSONException when json has no row.
     */
    public static OrderBuyAbleResult getFirstOrderResult(String json) throws JSONException {
        OrderBuyAbleResult result = new OrderBuyAbleResult();
        result.readColumns(parseRows(json).getJSONObject(0));
        return result;
    }
}
