/*
 * Lists payment records for the current sub-account and opens a detail screen for a tapped row.
 * getHistoryList clears the list shared with the adapter, gives KEY_GET_PAYMENT_HISTORY a fresh
 * random value and sends an ALTqCash_0201_1 request. processResponseData appends parsed rows only
 * for a reply that carries the current key. A reload runs on create, on swipe-to-refresh, when
 * another sub-account is chosen in the toggle view, and when the detail screen returns RESULT_OK.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.paymentnotice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.exchange.paymentnotice.PaymentHistoryRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.modules.OnSubAccountSelectionCallBack;
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.exchange.ExchangeUtils;
import vn.elrotor.atradingsystem.widgets.customview.OrderSubBtnToggleGroupView;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class PaymentHistoryListActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerViewPaymentHistoryList;
    TextView tvAccountInfo;
    OrderSubBtnToggleGroupView subSelectionView;

    ALTPresenter altPresenter;
    SubAccountInfo currentSubAccount;

    /**
     * Replaced on every request, so a reply to an earlier request, such as one sent before a
     * sub-account switch, no longer matches and is dropped.
     */
    String KEY_GET_PAYMENT_HISTORY = StringUtils.random();

    /**
     * The same list instance the adapter renders; it is cleared and refilled in place, never
     * reassigned.
     */
    ArrayList<StandardResModel> paymentHistories = new ArrayList<>();
    /**
     * Static, so the code passed to startActivityForResult is the same one compared in
     * onActivityResult.
     */
    public static final int PAYMENT_HISTORY_REQUEST_CODE = NumberUtils.getIntAutoNumber(100);
    PaymentHistoryRecyclerAdapter paymentHistoryRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);

        setTitle(getString(R.string.payment_history));
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        tvAccountInfo = findViewById(R.id.tvAccountInfo);
        subSelectionView = findViewById(R.id.subSelectionView);
        recyclerViewPaymentHistoryList = findViewById(R.id.recyclerViewPaymentHistoryList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewPaymentHistoryList.setLayoutManager(layoutManager);

        altPresenter = new ALTPresenterImpl(this, this, this);

        currentSubAccount = getIntent().getParcelableExtra("EXTRA_ORDER_ACCOUNT");

        paymentHistoryRecyclerAdapter = new PaymentHistoryRecyclerAdapter(getApplicationContext(), paymentHistories) {
            @Override
            public void OnItemClicked(int position, StandardResModel item) {
                // The detail screen gets both the row and the sub-account it was loaded for. It is
                // started for a result so that a cancel there can trigger a reload here.
                Intent mIntent = new Intent(getApplicationContext(), PaymentHistoryDetailActivity.class);
                mIntent.putExtra("PaymentHistory", item);
                mIntent.putExtra("OrderSubAccount", currentSubAccount);
                startActivityForResult(mIntent, PAYMENT_HISTORY_REQUEST_CODE);
            }
        };
        recyclerViewPaymentHistoryList.setAdapter(paymentHistoryRecyclerAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHistoryList();
            }
        });

        setAccountInfo(currentSubAccount);
        getHistoryList();
    }

    void setAccountInfo(SubAccountInfo accountInfo) {
        // The label is the account number followed by the name in parentheses; e.g. "A" and "B"
        // give "A (B)".
        tvAccountInfo.setText(accountInfo.get_01AcntNo() + " (" + accountInfo.get_03AcntNm() + ")");
        ArrayList<SubAccountInfo> accounts = new ArrayList<>();
        // Sibling sub-accounts come from the user info map keyed by the account number. They are
        // copied into a new list before being handed to the toggle view.
        accounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(accountInfo.get_01AcntNo()));
        subSelectionView.setSubAccountList(accounts);
        // Highlights the entry that ExchangeUtils.indexOfAccount finds for the given sub-account.
        subSelectionView.setActive(ExchangeUtils.indexOfAccount(accountInfo, accounts));
        subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
            @Override
            public void onAccountSelected(SubAccountInfo subAccountInfo) {
                // Switching sub-account changes the one used by later requests and row taps, then
                // reloads.
                currentSubAccount = subAccountInfo;
                getHistoryList();
            }
        });

    }

    private void getHistoryList() {
        // Clearing and notifying first empties the screen while the request is out.
        // processResponseData only appends, so without this the rows would pile up.
        paymentHistories.clear();
        paymentHistoryRecyclerAdapter.notifyDataSetChanged();

        String[] dataPut = new String[3];
        // The query parameters are "2", the account number of currentSubAccount, and "%", sent as
        // given.
        dataPut[0] = "2";
        dataPut[1] = currentSubAccount.get_01AcntNo();
        dataPut[2] = "%";
        KEY_GET_PAYMENT_HISTORY = StringUtils.random();
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_PAYMENT_HISTORY, SocketHeader.REQ_MSG.toString(),
                "ALTqCash", "ALTqCash_0201_1", dataPut, currentSubAccount);
        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void onTimeout() {
        swipeRefreshLayout.setRefreshing(false);
        new StandardDialog.StandardDialogBuilder(this)
                .setMessage(R.string.request_timeout)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        altPresenter.onDestroy();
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
        // Stops the spinner for every reply, including replies with a stale key.
        swipeRefreshLayout.setRefreshing(false);
        if (response.getOptionalKey().equals(KEY_GET_PAYMENT_HISTORY)) {
            if (response.getF6Result().equals("1")) {
                // A parse failure is only logged, which leaves the list empty.
                try {
                    paymentHistories.addAll(StandardResModel.getStandardResModels(response.getF3Data()));
                    paymentHistoryRecyclerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(this)
                        .setMessage(response.getF5Message())
                        .show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the detail screen finished with RESULT_OK, which it does after a
        // successful cancel; a back press leaves the list as it is.
        if (requestCode == PAYMENT_HISTORY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getHistoryList();
        }
    }
}
