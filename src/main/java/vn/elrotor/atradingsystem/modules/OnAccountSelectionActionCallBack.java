/*
 * Callback for an account selection screen: it is given a list view, an account and its available
 * cash, and reports confirm and history actions back with that account.
 */
package vn.elrotor.atradingsystem.modules;

import androidx.recyclerview.widget.RecyclerView;

import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public interface OnAccountSelectionActionCallBack {
	public void OnConfirmAction(SubAccountInfo subAccountInfo,StandardResModel cashAvailable);
	/**
	 * Two init overloads: one takes the list view, the other the selected account.
	 */
	public void init(RecyclerView recyclerView);
	public void init(SubAccountInfo subAccountInfo);
	public void setCashAvailable(StandardResModel cashAvailable);
	public void setAccount(SubAccountInfo subAccountInfo);
	public void OnHistoryAction(SubAccountInfo subAccountInfo);
}
