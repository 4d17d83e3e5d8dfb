/*
 * Step in a stepper that picks the account and sub-account used for ordering and shows that
 * sub-account's available cash, fetched from a socket query. onViewCreated starts from
 * AccountHelper's saved sub-account, or else the first sub-account of the first account in the
 * map, and fills orderSubAccounts with that account's sub-accounts. setAccountInfo then wires the
 * sub-account toggle and sends the cash request. Replies reach processResponseData through
 * onResponse or onResponseAfterTimeout, and only the latest request is handled. The action
 * callback must be set before onViewCreated runs; switching to another account number goes through
 * OrderAccountSelectionActivity and onActivityResult.
 */
package vn.elrotor.atradingsystem.fragments.exchange.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;
import java.util.Iterator;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.order.normal.OrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.fragments.base.BaseExchangeFragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.modules.OnAccountSelectionActionCallBack;
import vn.elrotor.atradingsystem.modules.OnSubAccountSelectionCallBack;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.customview.OrderSubBtnToggleGroupView;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

/**
 * Step that selects an account for ordering and shows its available cash
 */
public class AccountSelectionStepFragment extends BaseExchangeFragment implements Step, ALTView, ALTPresenter.OnALTPresenterResponse {
    String TAG = AccountSelectionStepFragment.class.getSimpleName();
    /**
     * Sub-account on screen; the default choice and toggle choices are also saved as
     * AccountHelper's current sub-account.
     */
    SubAccountInfo currentSubAccount;
    /**
     * Sub-accounts sharing the current account number, taken from the account map keyed by that
     * number; cleared and refilled whenever the account number changes.
     */
    ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<>();
    View rootView;
    OrderSubBtnToggleGroupView subSelectionView;
    RelativeLayout rlAccountSelection;
    TextView tvAccountInfo, tvAvailableAmount;
    Button btnConfirm;
    /**
     * Called without a null check in onViewCreated and setAccountInfo, so it has to be set before
     * the view is created.
     */
    OnAccountSelectionActionCallBack onAccountSelectionActionCallBack;
    /**
     * First row of the last successful cash reply; reset to null while a request is pending, and
     * passed to OnConfirmAction even if still null.
     */
    StandardResModel cashAvailable;
    /**
     * Random key, renewed for each cash request; processResponseData ignores every response whose
     * optional key differs, so only this fragment's latest cash query is handled here.
     */
    private String KEY_GET_AVAILABLE_CASH = StringUtils.random();
    RecyclerView recyclerViewLatestTransaction;
    //request code for OrderAccountSelectionActivity
    private final int chooseAccountRequestCode = 777;
    /**
     * Created in onViewCreated; getAvailableCash relies on it, so selectAccount and reloadCash
     * only work after the view exists.
     */
    ALTPresenterImpl altPresenter;


    public static AccountSelectionStepFragment newInstance() {
        AccountSelectionStepFragment accountSelectionStepFragment = new AccountSelectionStepFragment();
        Bundle args = new Bundle();
        accountSelectionStepFragment.setArguments(args);
        return accountSelectionStepFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_common_account_selection_step, container, false);
        rlAccountSelection = rootView.findViewById(R.id.rlAccountSelection);
        tvAccountInfo = rootView.findViewById(R.id.tvAccountInfo);
        subSelectionView = rootView.findViewById(R.id.subSelectionView);
        tvAvailableAmount = rootView.findViewById(R.id.tvAvailableAmount);
        recyclerViewLatestTransaction = rootView.findViewById(R.id.recyclerViewLatestTransaction);
        //Button confirm
        btnConfirm = rootView.findViewById(R.id.btnConfirm);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // Horizontal list of latest transactions; the callback fills it through init.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewLatestTransaction.setLayoutManager(linearLayoutManager);
        onAccountSelectionActionCallBack.init(recyclerViewLatestTransaction);
        // The selector arrow and the click that opens the account picker are enabled only when the
        // user has more than one account number in the map.
        if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 1) {
            rootView.findViewById(R.id.ivAccountSelection).setVisibility(View.VISIBLE);
            rlAccountSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), OrderAccountSelectionActivity.class);
                    startActivityForResult(intent, chooseAccountRequestCode);
                }
            });
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // Confirm does nothing until a sub-account is set;
                                              // cashAvailable may still be null if the cash reply
                                              // has not arrived.
                                              if (currentSubAccount != null && onAccountSelectionActionCallBack != null) {
                                                  onAccountSelectionActionCallBack.OnConfirmAction(currentSubAccount, cashAvailable);
                                              }
                                          }
                                      }
        );
        rootView.findViewById(R.id.llViewAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSubAccount == null) {
                    new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(R.string.warning_choose_account).show();
                } else {
                    if (onAccountSelectionActionCallBack != null) {
                        onAccountSelectionActionCallBack.OnHistoryAction(currentSubAccount);
                    }
                }
            }
        });
        // This fragment is both the view and the response listener, so replies to its requests
        // come back to onResponse.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this);
        currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
        orderSubAccounts.clear();
        // With no saved sub-account, the default is the first sub-account in the first value list
        // of the map, in the map's iteration order; the values are cast to lists of sub-accounts.
        if (currentSubAccount == null) {
            //default account for this module - first account in the map
            Iterator entrySet = AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().values().iterator();
            orderSubAccounts.addAll((ArrayList<SubAccountInfo>) entrySet.next());
            // If that list is empty, currentSubAccount stays null, setAccountInfo is skipped and
            // no cash is requested.
            if (orderSubAccounts.size() > 0) {
                //default account
                currentSubAccount = orderSubAccounts.get(0);
                //save
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
            }
        } else {
            // Saved sub-account: load all sub-accounts of its account number so the toggle can
            // offer them.
            orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
        }
        if (currentSubAccount != null) {
            setAccountInfo(currentSubAccount);
        }
    }

    /**
     * Shows "account number (name)", rebuilds the toggle from orderSubAccounts with the given
     * sub-account active, and requests its cash. A toggle pick updates currentSubAccount, saves
     * it, tells the callback and requests cash again.
     */
    void setAccountInfo(@NonNull SubAccountInfo subAccountInfo) {
        tvAccountInfo.setText(subAccountInfo.get_01AcntNo() + " (" + subAccountInfo.get_03AcntNm() + ")");
        subSelectionView.setSubAccountList(orderSubAccounts);
        subSelectionView.setActive(indexOfAccount(subAccountInfo, orderSubAccounts));
        subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
            @Override
            public void onAccountSelected(SubAccountInfo subAccountInfo) {
                currentSubAccount = subAccountInfo;
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
                onAccountSelectionActionCallBack.setAccount(currentSubAccount);
                getAvailableCash(currentSubAccount);
            }
        });
        // Requests cash for currentSubAccount rather than the parameter; both callers pass
        // currentSubAccount, so they match.
        getAvailableCash(currentSubAccount);
        onAccountSelectionActionCallBack.init(subAccountInfo);
    }

    /**
     * Marks the sub-account in the toggle and reloads its cash, without changing currentSubAccount
     * or AccountHelper.
     */
    public void selectAccount(SubAccountInfo subAccountInfo) {
        subSelectionView.setDefaultActive(indexOfAccount(subAccountInfo, orderSubAccounts));
        getAvailableCash(subAccountInfo);
    }

    public void reloadCash(SubAccountInfo subAccountInfo) {
        getAvailableCash(subAccountInfo);
    }

    /**
     * Shows "-" and clears cashAvailable so a stale amount is never shown or confirmed, then sends
     * the "ALTqCash" query with parameters "1", account number and sub number.
     */
    private void getAvailableCash(SubAccountInfo subAccountInfo) {
        tvAvailableAmount.setText("-");
        cashAvailable = null;
        String[] realtimeParam = new String[]{"1", subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo()};
        // A fresh key per request makes processResponseData drop any still-pending reply for a
        // previously selected sub-account.
        KEY_GET_AVAILABLE_CASH = StringUtils.random();
        IOServiceHandle<SubAccountInfo> standardQueryHandle = new IOServiceHandle<SubAccountInfo>(getActivity(), KEY_GET_AVAILABLE_CASH, SocketHeader.REQ_MSG.toString(), "ALTqCash", "ALTqCash_0201_2", realtimeParam, subAccountInfo);
        altPresenter.sendRequest(standardQueryHandle);
    }


    @Override
    public VerificationError verifyStep() {
        // Always null, so the stepper never blocks leaving this step.
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    public void setOnAccountSelectionActionCallBack(OnAccountSelectionActionCallBack onAccountSelectionActionCallBack) {
        this.onAccountSelectionActionCallBack = onAccountSelectionActionCallBack;
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponseData(response);
    }

    /**
     * Late replies go through the same path; the key check discards them if a newer request was
     * sent since.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processResponseData(response);
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }


    @Override
    public void onTimeout() {

    }

    /**
     * Handles only replies whose optional key matches the latest cash request. Result "1" parses
     * the data rows, takes the first, hands it to the callback and shows column C4 with digit
     * grouping. Any other result shows the server message in a dialog.
     */
    private void processResponseData(SocketServiceResponse response) {
        if (response.getOptionalKey().equals(KEY_GET_AVAILABLE_CASH)) {
            if (response.getF6Result().equals("1")) {
                try {
                    // An empty row list or a non-numeric C4 throws here; the exception is printed
                    // and the amount text keeps "-".
                    cashAvailable = StandardResModel.getStandardResModels(response.getF3Data()).get(0);
                    onAccountSelectionActionCallBack.setCashAvailable(cashAvailable);
                    tvAvailableAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(cashAvailable.getC4())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(response.getF5Message()).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the account picker is handled; the chosen sub-account arrives
        // in the "OrderSubAccount" extra.
        if (requestCode == chooseAccountRequestCode && resultCode == Activity.RESULT_OK) {
            SubAccountInfo subAccountInfo = data.getParcelableExtra("OrderSubAccount");
            // Reloads only when the account number or sub number differs; picking the same
            // sub-account changes nothing. This path does not save the pick to AccountHelper.
            if (!subAccountInfo.get_01AcntNo().equals(currentSubAccount.get_01AcntNo()) || !subAccountInfo.get_02SubNo().equals(currentSubAccount.get_02SubNo())) {
                //set account for this module
                currentSubAccount = subAccountInfo;
                orderSubAccounts.clear();
                // Refill the sibling list for the new account number before setAccountInfo
                // rebuilds the toggle from it.
                orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
                setAccountInfo(currentSubAccount);
            }
        }
    }
}
