package vn.elrotor.atradingsystem.fragments.base;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.utils.exchange.ExchangeUtils;

/**
 * Base of the exchange step pages that pick an account (cash step 1 pages and
 * AccountSelectionStepFragment): BaseFragment plus the sub-account lookup they share.
 */
public class BaseExchangeFragment extends BaseFragment {

    /**
     * Position of the sub-account with the same sub number in the list; 0 when none matches.
     */
    public int indexOfAccount(SubAccountInfo subAccountInfo, ArrayList<SubAccountInfo> subAccountInfos) {
        return ExchangeUtils.indexOfAccount(subAccountInfo, subAccountInfos);
    }
}
