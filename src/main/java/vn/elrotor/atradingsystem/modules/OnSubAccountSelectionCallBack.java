/*
 * Callback that passes the selected sub-account to the listener.
 */
package vn.elrotor.atradingsystem.modules;

import vn.elrotor.atradingsystem.models.account.SubAccountInfo;

public interface OnSubAccountSelectionCallBack {
    public void onAccountSelected(SubAccountInfo subAccountInfo);
}
