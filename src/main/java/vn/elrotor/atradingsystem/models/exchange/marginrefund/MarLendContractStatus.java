package vn.elrotor.atradingsystem.models.exchange.marginrefund;

import android.content.Context;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;

/**
 * Exchange refund - Margin lending contract status model
 */
public class MarLendContractStatus {
    private String code;
    private String name;

    /**
     * Constructor
     * @param code
     * @param name
     */
    public MarLendContractStatus(String code, String name) {
        // Values are stored as given, with no null or format check.
        this.code = code;
        this.name = name;
    }

    /**
     * Get Code of refund contract's status
     * @return
     */
    public String getCode() {
        return this.code;
    }

    /**
     * Set Code of refund contract's status
     * @param code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Get Name of refund contract's status
     * @return
     */
    public String getName() {
        return this.name;
    }

    /**
     * Set Name for refund contract's status
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * This function will build the static margin lending contract's status list
     * @param context
     * @return
     */
    public static ArrayList<MarLendContractStatus> getMarLendContractStatuses(Context context) {
        // A new list is built on every call, so a caller may sort or change it without affecting
        // other callers. Names are read through the given context, so they follow that context's
        // locale.
        ArrayList<MarLendContractStatus> marLendContractStatuses = new ArrayList<>();
        // Callers get the entries in this order, so any index into the list depends on it.
        marLendContractStatuses.add(new MarLendContractStatus("%", context.getString(R.string.margin_lending_contract_status1)));
        marLendContractStatuses.add(new MarLendContractStatus("A", context.getString(R.string.margin_lending_contract_status2)));
        marLendContractStatuses.add(new MarLendContractStatus("C", context.getString(R.string.margin_lending_contract_status3)));
        marLendContractStatuses.add(new MarLendContractStatus("N", context.getString(R.string.margin_lending_contract_status4)));
        marLendContractStatuses.add(new MarLendContractStatus("P", context.getString(R.string.margin_lending_contract_status5)));
        return marLendContractStatuses;
    }
}
