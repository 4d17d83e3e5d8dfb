package vn.elrotor.atradingsystem.utils.exchange;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.models.account.SubAccountInfo;

/**
 * Helpers shared by the exchange (cash/share transaction) screens.
 */
public class ExchangeUtils {

    /**
     * Position of the sub-account with the same sub number (get_02SubNo) in the list; 0 when none
     * matches. Same lookup as the copies in NormalOrderActivity and PreOrderActivity.
     */
    public static int indexOfAccount(SubAccountInfo subAccountInfo, ArrayList<SubAccountInfo> subAccountInfos) {
        for (int i = 0; i < subAccountInfos.size(); i++) {
            if (subAccountInfos.get(i).get_02SubNo().equals(subAccountInfo.get_02SubNo()))
                return i;
        }
        return 0;
    }
}
