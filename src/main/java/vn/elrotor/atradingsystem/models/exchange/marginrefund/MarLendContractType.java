package vn.elrotor.atradingsystem.models.exchange.marginrefund;

import android.content.Context;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;

/**
 * Exchange refund - Margin lending contract type model (twin of MarLendContractStatus)
 */
public class MarLendContractType {
    private String code;
    private String name;

    public MarLendContractType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Code of the contract type, sent as the type filter of the lending requests
     */
    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    /**
     * A new list on every call, "%" (all) first: callers take index 0 as the default filter.
     * "6" is the margin loan type that MarginRefundActivity requests for repayable contracts.
     */
    public static ArrayList<MarLendContractType> getMarLendContractTypes(Context context) {
        ArrayList<MarLendContractType> marLendContractTypes = new ArrayList<>();
        marLendContractTypes.add(new MarLendContractType("%", context.getString(R.string.margin_lending_contract_type1)));
        marLendContractTypes.add(new MarLendContractType("6", context.getString(R.string.margin_lending_contract_type2)));
        return marLendContractTypes;
    }
}
