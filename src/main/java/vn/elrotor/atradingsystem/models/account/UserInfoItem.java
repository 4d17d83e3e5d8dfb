/*
 * Builds the logged-in user from the login reply. getUserInfo reads the first Data row's columns
 * through the parent, then splits that row's accounts array into SubAccountInfo entries grouped by
 * account number. The flag methods compare fixed letters in columns c2 and c22, and getOtpType
 * returns c41.
 */
package vn.elrotor.atradingsystem.models.account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import vn.elrotor.atradingsystem.models.request.StandardResModel;

/**
 * The logged-in user: the one row of the login reply's Data. Besides the cN columns the row
 * carries "accounts", a JSON array of {"c0":acntNo,"c1":subNo,"c2":acntName,"c21":branch,
 * "c22":agency}, grouped here by account number in the order received.
 */
public class UserInfoItem extends StandardResModel {
    private final LinkedHashMap<String, ArrayList<SubAccountInfo>> accountInfoHashMap = new LinkedHashMap<>();

    public static UserInfoItem getUserInfo(String json) throws JSONException {
        JSONObject row = parseRows(json).getJSONObject(0);
        UserInfoItem userInfo = new UserInfoItem();
        userInfo.readColumns(row);

        // optJSONArray gives null when "accounts" is missing or not an array, so such a user gets
        // an empty map instead of an error.
        JSONArray accounts = row.optJSONArray("accounts");
        if (accounts != null) {
            ArrayList<SubAccountInfo> subAccounts;
            try {
                subAccounts = SubAccountInfo.getSubAccountList(accounts.toString());
            } catch (Exception e) {
                // Any failure in the sub-account parse is rethrown as JSONException, so callers
                // handle one exception type, and the message names the field.
                throw new JSONException("accounts: " + e.getMessage(), e);
            }
            for (SubAccountInfo subAccount : subAccounts) {
                // For example, rows (A,01), (B,01), (A,02) give A->[01,02] and B->[01]. The
                // LinkedHashMap keeps A before B, and a repeated pair is kept twice.
                ArrayList<SubAccountInfo> group = userInfo.accountInfoHashMap.get(subAccount.get_01AcntNo());
                if (group == null) {
                    group = new ArrayList<>();
                    userInfo.accountInfoHashMap.put(subAccount.get_01AcntNo(), group);
                }
                group.add(subAccount);
            }
        }
        return userInfo;
    }

    /**
     * Returns the map itself, not a copy, so changes made by callers show up here.
     */
    public LinkedHashMap<String, ArrayList<SubAccountInfo>> getAccountInfoHashMap() {
        return accountInfoHashMap;
    }

    public boolean isCustomer() {
        return "C".equals(getC2());
    }

    public boolean isBroker() {
        return "B".equals(getC2());
    }

    public boolean isOtpAuthen() {
        return "Y".equals(getC22());
    }

    public String getOtpType() {
        return getC41();
    }
}
