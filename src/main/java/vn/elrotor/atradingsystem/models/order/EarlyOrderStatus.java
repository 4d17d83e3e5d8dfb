/*
 * Pairs a status code with a display name, and builds the fixed list of six such pairs, taking
 * each name from string resources through the given Context.
 */
package vn.elrotor.atradingsystem.models.order;

import android.content.Context;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;

public class EarlyOrderStatus {
	String code;
	String name;
	
	public EarlyOrderStatus(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Builds a new list on each call, always in the same order: "%" first, then "1" to "4", then
	 * "9" with the reject text, so each position holds the same code every time.
	 */
	public static ArrayList<EarlyOrderStatus> getEarlyOrderStatuses(Context context) {
		ArrayList<EarlyOrderStatus> earlyOrderStatuses = new ArrayList<EarlyOrderStatus>();
		earlyOrderStatuses.add(new EarlyOrderStatus("%", context.getString(R.string.early_order_status_1)));
		earlyOrderStatuses.add(new EarlyOrderStatus("1", context.getString(R.string.early_order_status_2)));
		earlyOrderStatuses.add(new EarlyOrderStatus("2", context.getString(R.string.early_order_status_3)));
		earlyOrderStatuses.add(new EarlyOrderStatus("3", context.getString(R.string.early_order_status_4)));
		earlyOrderStatuses.add(new EarlyOrderStatus("4", context.getString(R.string.early_order_status_5)));
		earlyOrderStatuses.add(new EarlyOrderStatus("9", context.getString(R.string.reject)));
		return earlyOrderStatuses;
	}
}
