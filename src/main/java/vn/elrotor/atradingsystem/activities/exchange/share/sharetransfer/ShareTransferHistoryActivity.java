/*
 * Lists a sub-account's stock transfer history and opens a detail screen for a tapped row.
 * getHistoryList clears the list, picks a new request key and sends a query through the presenter.
 * processResponseData fills the list only when the reply carries that current key.
 * Swipe-to-refresh, first launch and a RESULT_OK return from the detail screen all run
 * getHistoryList, and replies arriving after a timeout go through the same processing path.
 */
package vn.elrotor.atradingsystem.activities.exchange.share.sharetransfer;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.exchange.internalsharetransfer.StockTransferHistoryRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class ShareTransferHistoryActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {
    RecyclerView recyclerViewHistory;
    ALTPresenter altPresenter;
    /**
     * Read from the "OrderSubAccount" intent extra; its account number is sent with every history
     * query, and the object is forwarded to the detail screen.
     */
    SubAccountInfo orderSubAccount;
    /**
     * A random per-request key tags the history request. Responses carrying any other key are
     * ignored in processResponseData.
     */
    String KEY_GET_HISTORY = StringUtils.random();

    SwipeRefreshLayout swipeRefreshLayout;

    ArrayList<StandardResModel> stockTransferHistories = new ArrayList<>();
    StockTransferHistoryRecyclerAdapter stockTransferHistoryRecyclerAdapter;

    /**
     * Static, so it is computed once per class load and shared by every instance; onActivityResult
     * matches the detail screen's result against it.
     */
    static int getHistoryRequestCode = NumberUtils.getIntAutoNumber(10000);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_tranfer_history);
        setTitle(getString(R.string.stock_transfer_history));

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        recyclerViewHistory = findViewById(R.id.recyclerViewHistory);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewHistory.setLayoutManager(mLayoutManager);

        altPresenter = new ALTPresenterImpl(this, this, this);
        orderSubAccount = getIntent().getParcelableExtra("OrderSubAccount");

        stockTransferHistoryRecyclerAdapter = new StockTransferHistoryRecyclerAdapter(getApplicationContext(), stockTransferHistories) {
            @Override
            public void OnItemClicked(int position, StandardResModel stockTransfer) {
                Intent intent = new Intent(ShareTransferHistoryActivity.this, StockTransferHistoryDetailActivity.class);
                intent.putExtra("StandardResModel", stockTransfer);
                intent.putExtra("OrderSubAccount", orderSubAccount);
                // Started for a result so that a RESULT_OK from the detail screen reloads the
                // list.
                startActivityForResult(intent, getHistoryRequestCode);
            }
        };

        recyclerViewHistory.setAdapter(stockTransferHistoryRecyclerAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHistoryList();
            }
        });

        getHistoryList();
    }

    private void getHistoryList() {
        // The list is emptied and redrawn before the request goes out, so rows from an earlier
        // load never mix with the new reply's rows.
        stockTransferHistories.clear();
        stockTransferHistoryRecyclerAdapter.notifyDataSetChanged();
        // A fresh key on each call means a reply to a superseded request, such as one overtaken by
        // a second pull-to-refresh, no longer matches and is dropped.
        KEY_GET_HISTORY = StringUtils.random();


        // The account number is the second of four positional query parameters.
        String[] params = new String[]{"2",
                orderSubAccount.get_01AcntNo(),
                "%",
                "%"};

        IOServiceHandle ioServiceHandle = new IOServiceHandle(ShareTransferHistoryActivity.this,
                KEY_GET_HISTORY,
                SocketHeader.REQ_MSG.toString(),
                "ALTqStock",
                "ALTqStock_0302_6",
                params);

        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        altPresenter.onDestroy();
    }

    @Override
    public void onTimeout() {
        // Stopping the refresh indicator here matters because processResponseData, the other place
        // that stops it, only runs if a reply arrives.
        swipeRefreshLayout.setRefreshing(false);
        new StandardDialog.StandardDialogBuilder(ShareTransferHistoryActivity.this)
                .setMessage(R.string.request_timeout)
                .show();
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        // A reply that arrives after the timeout dialog is still processed, so the list can fill
        // in late.
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        // The indicator stops for every reply, even one whose key is stale.
        swipeRefreshLayout.setRefreshing(false);

        if (socketServiceResponse.getOptionalKey().equals(KEY_GET_HISTORY)) {
            if (socketServiceResponse.getF6Result().equals("1")) {  // Success
                try {
                    // If parsing throws, the exception is only printed and the list keeps what it
                    // held, which is empty right after getHistoryList.
                    stockTransferHistories.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                    stockTransferHistoryRecyclerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any result other than "1" shows the server's message and leaves the list empty.
                new StandardDialog.StandardDialogBuilder(ShareTransferHistoryActivity.this)
                        .setMessage(socketServiceResponse.getF5Message())
                        .show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == getHistoryRequestCode) {
            if (resultCode == RESULT_OK) {
                //Reload data
                getHistoryList();
            }
        }
    }
}
