/*
 * Lists the history records of one margin loan, whose contract number comes from the
 * StandardResModel in the launching Intent. onCreate binds a RecyclerView adapter to
 * marginHistoryList and calls getHistory, which pull-to-refresh also calls. getHistory empties the
 * list, draws a new request key and sends a query with the contract number. processResponseData
 * appends the returned rows only when the reply carries the current key and a result of "1";
 * otherwise it shows the server message. Tapping a row opens MarginHistoryDetailActivity with that
 * row's model.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.marginrefund;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.exchange.marginrefund.MarginHistoryRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class MarginLendingHistoryListActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerViewLendingHistory;
    ALTPresenter altPresenter;
    /**
     * Replaced on every getHistory call, so a late reply to an earlier refresh no longer matches.
     * That reply is dropped instead of being appended on top of the new rows.
     */
    String KEY_GET_HISTORY_LIST = StringUtils.random();
    SubAccountInfo currentOrderSubAccount;
    StandardResModel marginLendingDetail;
    MarginHistoryRecyclerAdapter marginHistoryRecyclerAdapter;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than being reassigned.
     */
    ArrayList<StandardResModel> marginHistoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_history_list);

        setTitle(R.string.margin_lending_history);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerViewLendingHistory = findViewById(R.id.recyclerViewLendingHistory);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewLendingHistory.setLayoutManager(linearLayoutManager);
        marginHistoryRecyclerAdapter = new MarginHistoryRecyclerAdapter(this, marginHistoryList) {
            @Override
            public void OnItemClicked(int position, StandardResModel standardResModel) {
                // The detail screen receives only the tapped row's model under the
                // "MarginHistoryDetailActivity" key.
                Intent intent = new Intent(MarginLendingHistoryListActivity.this, MarginHistoryDetailActivity.class);
                intent.putExtra("MarginHistoryDetailActivity", standardResModel);
                MarginLendingHistoryListActivity.this.startActivity(intent);
            }
        };
        recyclerViewLendingHistory.setAdapter(marginHistoryRecyclerAdapter);

        currentOrderSubAccount = getIntent().getParcelableExtra("OrderSubAccount");
        marginLendingDetail = getIntent().getParcelableExtra("MarginLendingDetailActivity");

        altPresenter = new ALTPresenterImpl(this, this, this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHistory();
            }
        });

        getHistory();
    }

    private void getHistory() {
        // Clearing and notifying first removes the old rows while the new query is in flight.
        marginHistoryList.clear();
        KEY_GET_HISTORY_LIST = StringUtils.random();
        marginHistoryRecyclerAdapter.notifyDataSetChanged();

        String[] params = new String[2];
        // The first parameter is a fixed code and the second is the contract number C0 from the
        // detail model.
        params[0] = "OTSDTL";
        params[1] = marginLendingDetail.getC0();

        // Unlike the refund request, this query is built without the sub account.
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_HISTORY_LIST, SocketHeader.REQ_MSG.toString(), "ALTqLendingMargin", "ALTqLendingMargin_1402_2", params);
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
    protected void onDestroy() {
        super.onDestroy();
        altPresenter.onDestroy();
    }

    @Override
    public void onTimeout() {
        // The refresh spinner must be stopped here too, or it would keep spinning after a timeout.
        swipeRefreshLayout.setRefreshing(false);
        new StandardDialog.StandardDialogBuilder(this).setMessage(R.string.request_timeout).show();
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    public void processResponseData(SocketServiceResponse socketServiceResponse) {
        // The spinner stops for every reply, including stale ones whose key no longer matches.
        swipeRefreshLayout.setRefreshing(false);
        if (socketServiceResponse.getOptionalKey().equals(KEY_GET_HISTORY_LIST)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    // A parse failure is only logged, which leaves the list empty as getHistory
                    // cleared it.
                    marginHistoryList.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                    marginHistoryRecyclerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any result other than "1" shows the server's message and adds no rows.
                new StandardDialog.StandardDialogBuilder(this)
                        .setMessage(socketServiceResponse.getF5Message())
                        .show();
            }
        }
    }
}
