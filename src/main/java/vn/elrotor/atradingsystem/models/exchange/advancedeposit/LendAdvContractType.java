package vn.elrotor.atradingsystem.models.exchange.advancedeposit;

import android.content.Context;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;

/**
 * Exchange advance deposit - lending contract type, selectable in ContractTypeSelectorActivity
 */
public class LendAdvContractType {
    private String code;
    private String name;
    private boolean selected;

    public LendAdvContractType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A new list on every call, none selected. The screens send the position in this list as the
     * type filter (AdvanceDepositActivity), so the code equals the position: "0" is all.
     */
    public static ArrayList<LendAdvContractType> getLendingDealTypes(Context context) {
        ArrayList<LendAdvContractType> lendAdvContractTypes = new ArrayList<>();
        lendAdvContractTypes.add(new LendAdvContractType("0", context.getString(R.string.lending_deal_type1)));
        lendAdvContractTypes.add(new LendAdvContractType("1", context.getString(R.string.lending_deal_type2)));
        lendAdvContractTypes.add(new LendAdvContractType("2", context.getString(R.string.lending_deal_type3)));
        return lendAdvContractTypes;
    }
}
