/*
 * Runs the first step of a stepper-based cash payment notice flow: the user picks a sub-account,
 * sees its available cash, and can tap one of up to ten recent payment records to reuse it.
 * Requests go out through an ALTPresenterImpl, and replies come back through onResponse or
 * onResponseAfterTimeout, which sort them by request key. History is requested only after the
 * final packet of a successful available-cash reply, so the strip refills after each cash query.
 * The shared state is currentSubAccount. The toggle group, the account picker activity and history
 * taps each replace it and hand it to the host, which is cast to PaymentNoticeActivity throughout.
 */
package vn.elrotor.atradingsystem.fragments.exchange.cash.paymentnotice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bluelinelabs.logansquare.LoganSquare;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.exchange.cash.paymentnotice.PaymentHistoryListActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.paymentnotice.PaymentNoticeActivity;
import vn.elrotor.atradingsystem.activities.order.normal.OrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.adapters.exchange.paymentnotice.LatestPaymentHistoryRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.fragments.base.BaseExchangeFragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.modules.OnSubAccountSelectionCallBack;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.customview.OrderSubBtnToggleGroupView;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

/**
 * Implements Step so the stepper can host it, ALTView for presenter loading hooks, and
 * OnALTPresenterResponse to receive socket replies.
 */
public class PaymentNoticeStep1Fragment extends BaseExchangeFragment implements Step, ALTView, ALTPresenter.OnALTPresenterResponse {

    private String TAG = PaymentNoticeStep1Fragment.class.getSimpleName();
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rlAccountSelection;
    private TextView tvAccountInfo;
    private OrderSubBtnToggleGroupView subSelectionView;
    private TextView tvAvailableAmount;
    private Button btnConfirm;
    private Button btnCancel;
    private LinearLayout llViewAll;
    private RecyclerView recyclerViewPaymentHistoryList;

    /**
     * Both keys are random strings made once per class load; processResponseData compares a
     * reply's optional key against them to tell cash replies from history replies.
     */
    private static String KEY_GET_PAYMENT_HISTORY = StringUtils.random();
    private static String KEY_GET_AVAILABLE_CASH = StringUtils.random();

    /**
     * Matched in onActivityResult to pick out the account picker's result.
     */
    private final int chooseAccountRequestCode = 777;
    private ALTPresenterImpl altPresenter;
    /**
     * Holds the sub-accounts of the current account number; it feeds the toggle group and is
     * rebuilt by initSubAccountInfo.
     */
    private ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<>();
    /**
     * Shared with the adapter by reference, so it is mutated in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<StandardResModel> paymentHistories = new ArrayList<>();
    private LatestPaymentHistoryRecyclerAdapter paymentHistoryRecyclerAdapter;
    private SubAccountInfo currentSubAccount;

    public PaymentNoticeStep1Fragment() {
    }

    public static PaymentNoticeStep1Fragment newInstance() {
        PaymentNoticeStep1Fragment fragment = new PaymentNoticeStep1Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_cash_payment_notice_step1, container, false);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        rlAccountSelection = rootView.findViewById(R.id.rlAccountSelection);
        tvAccountInfo = rootView.findViewById(R.id.tvAccountInfo);
        subSelectionView = rootView.findViewById(R.id.subSelectionView);
        tvAvailableAmount = rootView.findViewById(R.id.tvAvailableAmount);
        btnConfirm = rootView.findViewById(R.id.btnConfirm);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        llViewAll = rootView.findViewById(R.id.llViewAll);
        recyclerViewPaymentHistoryList = rootView.findViewById(R.id.recyclerViewPaymentHistoryList);
        // Horizontal layout, so recent payments scroll sideways as a strip.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewPaymentHistoryList.setLayoutManager(layoutManager);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        // Pull-to-refresh re-queries available cash; when that succeeds on its last packet, the
        // history list is reloaded too.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAvailableCash();
            }
        });

        // The picker icon and click handler are enabled only when the user has more than one
        // account number, since otherwise there is nothing else to pick.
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

        paymentHistoryRecyclerAdapter = new LatestPaymentHistoryRecyclerAdapter(getActivity(), paymentHistories) {
            @Override
            public void OnItemClicked(int position, StandardResModel model) {
                try {
                    Log.d(TAG, LoganSquare.serialize(model));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // auto select sub account
                SubAccountInfo account = new SubAccountInfo();
                // Rebuilds a sub-account from the record's columns: c2 account number, c3 sub
                // number, c4 account name.
                account.set_01AcntNo(model.getC2());
                account.set_02SubNo(model.getC3());
                account.set_03AcntNm(model.getC4());
                // Only the sub number is compared. If it matches the current one, nothing is
                // re-selected or re-queried; otherwise the toggle group, host and cash figure
                // switch to the record's sub-account.
                if (!currentSubAccount.get_02SubNo().equals(account.get_02SubNo())) {
                    subSelectionView.setDefaultActive(indexOfAccount(account, orderSubAccounts));
                    currentSubAccount = account;
                    ((PaymentNoticeActivity) getActivity()).setAccount(currentSubAccount);
                    getAvailableCash(account);
                }

                // continue step 2
                String bankAccountNo = model.getC14();
                String bankName = model.getC15();
                String btsNo = model.getC8();
                String amount = model.getC10();

                ((PaymentNoticeActivity) getActivity()).reworkTransaction(account, bankAccountNo, btsNo, bankName, amount);
            }
        };
        recyclerViewPaymentHistoryList.setAdapter(paymentHistoryRecyclerAdapter);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no selected sub-account, the tap does nothing and shows no warning.
                if (currentSubAccount != null)
                    ((PaymentNoticeActivity) getActivity()).gotoStep2(currentSubAccount);
            }
        });
        // Same behaviour as llViewAll: it opens the full history list for the current sub-account,
        // or warns when none is chosen.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSubAccount == null) {
                    new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(R.string.warning_choose_account).show();
                    return;
                }

                Intent intent = new Intent(getActivity(), PaymentHistoryListActivity.class);
                intent.putExtra("EXTRA_ORDER_ACCOUNT", currentSubAccount);
                startActivity(intent);
            }
        });
        llViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSubAccount == null) {
                    new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(R.string.warning_choose_account).show();
                    return;
                }

                Intent intent = new Intent(getActivity(), PaymentHistoryListActivity.class);
                intent.putExtra("EXTRA_ORDER_ACCOUNT", currentSubAccount);
                startActivity(intent);
            }
        });

        // The fragment acts as both view and response listener, so replies arrive in onResponse
        // and onTimeout below.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this);

        // Fallback when no sub-account is stored globally: take the first value list the account
        // map's iterator yields, choose its first entry, and store it in AccountHelper so other
        // screens share it.
        currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
        if (currentSubAccount == null) {
            orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().values().iterator().next());
            if (orderSubAccounts.size() > 0) {
                currentSubAccount = orderSubAccounts.get(0);
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
            }
        }
        if (currentSubAccount != null) {
            initSubAccountInfo(currentSubAccount);
        }
    }

    /**
     * Reloads orderSubAccounts with every sub-account under the given account number, so the
     * toggle group lists its siblings. For account "A" named "N", the header reads "A (N)". The
     * selection callback updates the field, AccountHelper and the cash figure together.
     */
    private void initSubAccountInfo(SubAccountInfo currentSubAccount) {
        orderSubAccounts.clear();
        orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));

        tvAccountInfo.setText(currentSubAccount.get_01AcntNo() + " (" + currentSubAccount.get_03AcntNm() + ")");

        subSelectionView.setSubAccountList(orderSubAccounts);
        subSelectionView.setActive(indexOfAccount(currentSubAccount, orderSubAccounts));
        subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
            @Override
            public void onAccountSelected(SubAccountInfo accountInfo) {
                // Qualified with the outer instance because the method parameter of the same name
                // shadows the field.
                PaymentNoticeStep1Fragment.this.currentSubAccount = accountInfo;

                AccountHelper.getInstance().setCurrentSubAccount(accountInfo);

                getAvailableCash(accountInfo);
            }
        });
        ((PaymentNoticeActivity) getActivity()).setAccount(currentSubAccount);
    }

    /**
     * Public refresh entry; it is a no-op until a sub-account is selected.
     */
    public void getAvailableCash() {
        if (currentSubAccount != null)
            getAvailableCash(currentSubAccount);
    }

    private void getAvailableCash(SubAccountInfo subAccountInfo) {
        // Query parameters are "1", account number and sub number. The sub-account is attached to
        // the handle alongside them.
        String[] params = {"1", subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo()};
        IOServiceHandle handle = new IOServiceHandle(getActivity(), KEY_GET_AVAILABLE_CASH, SocketHeader.REQ_MSG.toString(),
                "ALTqCash", "ALTqCash_0201_2", params, subAccountInfo);
        altPresenter.sendRequest(handle);
    }

    private void getLatestTransactionList() {
        // Clearing and notifying before the request removes stale rows while the new packets
        // arrive.
        paymentHistories.clear();
        paymentHistoryRecyclerAdapter.notifyDataSetChanged();

        // "%" goes as the third parameter and "10" caps the list at ten rows. The query uses only
        // the account number, not the sub number.
        String hyphen = "%";
        String count = "10";

        String[] cashParams = {"1", currentSubAccount.get_01AcntNo(), hyphen, count};
        IOServiceHandle cashHandle = new IOServiceHandle(getActivity(), KEY_GET_PAYMENT_HISTORY, SocketHeader.REQ_MSG.toString(),
                "ALTqCash01", "ALTqCash01_0201_1_online", cashParams, currentSubAccount);
        altPresenter.sendRequest(cashHandle);
    }

    @Override
    public void onSelected() {
    }

    @Override
    public VerificationError verifyStep() {
        // Returning null tells the stepper this step is always valid.
        return null;
    }

    @Override
    public void onError(VerificationError error) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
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

    @Override
    public void onTimeout() {
        // On timeout only the spinner stops. A reply that arrives later still goes through
        // onResponseAfterTimeout.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponseData(response);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processResponseData(response);
    }

    private void processResponseData(SocketServiceResponse response) {
        // Any reply ends the pull-to-refresh spinner, whichever request it answers.
        swipeRefreshLayout.setRefreshing(false);
        if (response.getOptionalKey().equals(KEY_GET_AVAILABLE_CASH)) {
            // get data from service
            Log.d(TAG, "KEY_GET_AVAILABLE_CASH data: " + response.getF3Data());

            // A result of "1" means success; anything else shows the server's message from F5 in a
            // dialog.
            if (response.getF6Result().equals("1")) { // success
                try {
                    // Only the first row is read; its c4 column is parsed as a double and shown
                    // with grouping separators. A parse failure is caught and printed, which
                    // leaves the old text and skips the history request.
                    StandardResModel standardResModel = (StandardResModel) StandardResModel.getStandardResModels(response.getF3Data()).get(0);
                    tvAvailableAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC4())));

                    // F2 counts remaining packets. For example, "2" means more data follows, so
                    // nothing else happens; "0" marks the end and triggers the history request.
                    if (Integer.parseInt(response.getF2Packet()) <= 0) { // check api is end
                        getLatestTransactionList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity())
                        .setMessage(response.getF5Message())
                        .show();
            }
        } else if (response.getOptionalKey().equals(KEY_GET_PAYMENT_HISTORY)) {
            if (response.getF6Result().equals("1")) { // success
                // get data from service
                Log.d(TAG, "KEY_GET_PAYMENT_HISTORY data: " + response.getF3Data());

                try {
                    // Each packet's rows are appended, but the adapter is notified only on the
                    // final packet, so the strip updates once.
                    paymentHistories.addAll(StandardResModel.getStandardResModels(response.getF3Data()));

                    if (Integer.parseInt(response.getF2Packet()) <= 0) { // check api is end
                        paymentHistoryRecyclerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity())
                        .setMessage(response.getF5Message())
                        .show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker returns the chosen sub-account under "OrderSubAccount". It is re-initialised
        // here, and the host reloads its bank list for the new account.
        if (requestCode == chooseAccountRequestCode && resultCode == Activity.RESULT_OK) {
            currentSubAccount = data.getParcelableExtra("OrderSubAccount");
            initSubAccountInfo(currentSubAccount);

            ((PaymentNoticeActivity) getActivity()).getReceiveBankList(currentSubAccount);
        }
    }
}
