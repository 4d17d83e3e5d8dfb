/*
 * Runs the first step of a cash-withdrawal stepper. It picks the working account and sub-account,
 * shows that sub-account's available cash, and passes confirm and history taps to an
 * OnAccountSelectionActionCallBack. onViewCreated resolves the starting sub-account from the
 * shared AccountHelper, and setAccountInfo fills the header and toggle group and then calls
 * getAvailableCash, which sends a socket request through ALTPresenterImpl. Replies come back
 * through onResponse or onResponseAfterTimeout into processResponseData, which stores the amount
 * and forwards it to the callback. The callback must be set with
 * setOnAccountSelectionActionCallBack before the view is created, because onViewCreated calls it
 * without a null check.
 */
package vn.elrotor.atradingsystem.fragments.exchange.cash.withdrawal;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.exchange.cash.withdrawal.WithdrawalActivity;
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
 * Implementing Step lets a stepstone stepper host this fragment, and ALTView plus
 * OnALTPresenterResponse let the presenter report loading state and socket replies back here.
 */
public class WithdrawalStep1Fragment extends BaseExchangeFragment implements Step, ALTView, ALTPresenter.OnALTPresenterResponse {

    private View rootView;
    private String TAG = WithdrawalStep1Fragment.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rlAccountSelection;
    private TextView tvAccountInfo, tvAvailableAmount;
    private RecyclerView recyclerViewLatestTransaction;
    private OrderSubBtnToggleGroupView subSelectionView;
    /**
     * Owns the transaction list's contents and receives every account change, cash result and user
     * action; the fragment itself keeps no adapter.
     */
    private OnAccountSelectionActionCallBack onAccountSelectionActionCallBack;
    /**
     * Kept in step with AccountHelper's current sub-account so the selection is shared with other
     * screens.
     */
    private SubAccountInfo currentSubAccount;
    /**
     * Holds the sub-accounts under the account number of currentSubAccount; it is cleared and
     * refilled whenever the main account changes.
     */
    private ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<>();

    private ALTPresenterImpl altPresenter;

    /**
     * Random per request, so processResponseData only reacts to the latest cash request this
     * fragment sent.
     */
    private String KEY_GET_AVAILABLE_CASH = StringUtils.random();
    /**
     * Stays null from the moment a cash request is sent until a successful reply is parsed.
     */
    private StandardResModel cashAvailable;
    private Button btnConfirm;

    /**
     * Tags the account-picker launch so onActivityResult can recognise its result.
     */
    private final int chooseAccountRequestCode = 777;

    public WithdrawalStep1Fragment() {
        // Required empty public constructor
    }

    public static WithdrawalStep1Fragment newInstance() {

        WithdrawalStep1Fragment fragment = new WithdrawalStep1Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_withdrawal_step1, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        rlAccountSelection = (RelativeLayout) rootView.findViewById(R.id.rlAccountSelection);
        tvAccountInfo = (TextView) rootView.findViewById(R.id.tvAccountInfo);
        subSelectionView = (OrderSubBtnToggleGroupView) rootView.findViewById(R.id.subSelectionView);
        tvAvailableAmount = (TextView) rootView.findViewById(R.id.tvAvailableAmount);
        recyclerViewLatestTransaction = (RecyclerView) rootView.findViewById(R.id.recyclerViewLatestTransaction);
        btnConfirm = (Button) rootView.findViewById(R.id.btnConfirm);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // Pull-to-refresh is handled by the host activity, which must be a WithdrawalActivity for
        // this cast; dismissRefresh is how the spinner is stopped afterwards.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((WithdrawalActivity) getActivity()).onRefresh();
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewLatestTransaction.setLayoutManager(mLayoutManager);
        // The callback fills the horizontal latest-transaction list, so it must already be set
        // when the view is created.
        onAccountSelectionActionCallBack.init(recyclerViewLatestTransaction);

        // The account picker arrow and click handler are only enabled when the user has more than
        // one main account; with one account the row stays inert.
        if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 1) {
            rootView.findViewById(R.id.ivAccountSelection).setVisibility(View.VISIBLE);
            rlAccountSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderAccountSelectionActivity.class);
                    startActivityForResult(intent, chooseAccountRequestCode);
                }
            });
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing until a sub-account is chosen, and cashAvailable may still
                // be null here if the cash reply has not arrived or failed.
                if (currentSubAccount != null && onAccountSelectionActionCallBack != null) {
                    onAccountSelectionActionCallBack.OnConfirmAction(currentSubAccount, cashAvailable);
                }
            }
        });
        rootView.findViewById(R.id.llViewAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // History needs a selected sub-account, so the user gets a warning dialog instead
                // when none is set.
                if (currentSubAccount == null) {
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(R.string.warning_choose_account).show();
                } else if (onAccountSelectionActionCallBack != null) {
                    onAccountSelectionActionCallBack.OnHistoryAction(currentSubAccount);
                }
            }
        });

        // The presenter must exist before the account is resolved below, because setAccountInfo
        // immediately sends a cash request through it.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this);

        currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
        orderSubAccounts.clear();
        // With no shared selection, the first value list of the account map is used, and its first
        // sub-account becomes the shared selection; iterator().next() throws if the map is empty.
        if (currentSubAccount == null) {
            orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().values().iterator().next());
            if (orderSubAccounts.size() > 0) {
                currentSubAccount = orderSubAccounts.get(0);
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
            }
        } else
            orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
        if (currentSubAccount != null)
            setAccountInfo(currentSubAccount);
    }


    /**
     * Shows the header as "accountNo (name)", rebinds the toggle group to orderSubAccounts, and
     * highlights the given sub-account. It then replaces the selection listener, requests cash for
     * currentSubAccount and re-initialises the callback. It runs again on each main-account
     * change.
     */
    void setAccountInfo(SubAccountInfo accountInfo) {

        tvAccountInfo.setText(accountInfo.get_01AcntNo() + " (" + accountInfo.get_03AcntNm() + ")");
        subSelectionView.setSubAccountList(orderSubAccounts);
        subSelectionView.setActive(indexOfAccount(accountInfo, orderSubAccounts));
        subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
            @Override
            public void onAccountSelected(SubAccountInfo accountInfo) {
                currentSubAccount = accountInfo;
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
                onAccountSelectionActionCallBack.setAccount(currentSubAccount);
                getAvailableCash(currentSubAccount);
            }
        });
        getAvailableCash(currentSubAccount);
        onAccountSelectionActionCallBack.init(accountInfo);
    }

    /**
     * Lets the host move the toggle group's highlight to a sub-account within the current list.
     */
    public void selectAccount(SubAccountInfo accountInfo) {
        subSelectionView.setDefaultActive(indexOfAccount(accountInfo, orderSubAccounts));
    }

    public void getAvailableCash(SubAccountInfo subAccountInfo) {
        // Clearing the old amount first means a confirm during the request never sends the
        // previous sub-account's cash.
        cashAvailable = null;
        String[] param = {"1", subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo()};
        // A fresh key per request makes replies to earlier requests fail the key check in
        // processResponseData.
        KEY_GET_AVAILABLE_CASH = StringUtils.random();
        IOServiceHandle serviceHandle = new IOServiceHandle(getActivity(), KEY_GET_AVAILABLE_CASH,
                SocketHeader.REQ_MSG.toString(), "ALTqCash", "ALTqCash_0201_2", param, subAccountInfo);
        altPresenter.sendRequest(serviceHandle);
    }

    public void dismissRefresh() {
        swipeRefreshLayout.setRefreshing(false);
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

    /**
     * Returning null reports no verification error, so the stepper may always leave this step.
     */
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    /**
     * Late replies take the same path and are still applied if their key is the current one.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void hideLoading() {

    }

    private void processResponseData(SocketServiceResponse response) {
        // For example, if the user switches from sub-account A to B before A's reply arrives, the
        // key has already been regenerated for B, so A's reply is ignored.
        if (response.getOptionalKey().equals(KEY_GET_AVAILABLE_CASH)) {
            // A result of "1" is treated as success; any other result shows the server's message
            // in a dialog and leaves cashAvailable null.
            if (response.getF6Result().equals("1")) {
                try {
                    // Only the first row is used. An empty or unparsable reply is swallowed by the
                    // catch, which clears the amount text.
                    cashAvailable = StandardResModel.getStandardResModels(response.getF3Data()).get(0);
                    onAccountSelectionActionCallBack.setCashAvailable(cashAvailable);
                    // The C4 field is parsed as a number and shown with group separators; a
                    // non-numeric value lands in the catch below.
                    tvAvailableAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(cashAvailable.getC4())));
                } catch (Exception e) {
                    tvAvailableAmount.setText("");
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(response.getF5Message()).show();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG, "onActivityResult");
        // Cancelled or unrelated results are ignored.
        if (requestCode == chooseAccountRequestCode && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen sub-account as the "OrderSubAccount" parcelable; the
            // list is then rebuilt from its account number before the screen is refreshed.
            currentSubAccount = (SubAccountInfo) intent.getParcelableExtra("OrderSubAccount");
            orderSubAccounts.clear();
            orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
            setAccountInfo(currentSubAccount);
        }
    }
}
