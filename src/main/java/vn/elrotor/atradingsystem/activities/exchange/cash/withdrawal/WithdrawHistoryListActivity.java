/*
 * Loads and lists the withdrawal requests of the sub-account passed in the intent, with
 * pull-to-refresh. getWithdrawHistory clears the shared list and sends a query through the
 * presenter. processResponseData appends the rows of each matching reply to that list and
 * refreshes the adapter. Tapping a row opens WithdrawHistoryDetailActivity for that row under this
 * screen's request code. When the detail screen returns RESULT_OK after a cancel, the history is
 * fetched again.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.withdrawal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.exchange.cash.withdrawal.WithdrawHistoryRecyclerAdapter;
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

public class WithdrawHistoryListActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {

    /**
     * Request code used to start the detail screen and checked again in onActivityResult.
     */
    public static final int WITHDRAW_REQUEST_CODE= NumberUtils.getIntAutoNumber(100);

    SubAccountInfo orderSubAccount;

    WithdrawHistoryRecyclerAdapter withdrawHistoryRecyclerAdapter;

    RecyclerView recyclerViewWithDrawHistoryList;

    /**
     * Tag of the latest history request, regenerated on every load.
     */
    String KEY_GET_WITHDRAW_HISTORY= StringUtils.random();

    /**
     * List shared with the adapter: each load clears it and each reply appends to it.
     */
    ArrayList<StandardResModel> withdrawHistories=new ArrayList<>();
    ALTPresenter altPresenter;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_history);
        setTitle(getString(R.string.withdraw_history));

        altPresenter=new ALTPresenterImpl(this,this,this);

        swipeRefreshLayout=findViewById(R.id.swipeRefreshLayout);
        recyclerViewWithDrawHistoryList=findViewById(R.id.recyclerViewWithDrawHistoryList);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from scratch; the spinner is stopped in
                // processResponseData or onTimeout.
                getWithdrawHistory();
            }
        });

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getApplicationContext());
        recyclerViewWithDrawHistoryList.setLayoutManager(linearLayoutManager);

        orderSubAccount=getIntent().getParcelableExtra("EXTRA_ORDER_ACCOUNT");

        withdrawHistoryRecyclerAdapter=new WithdrawHistoryRecyclerAdapter(getApplicationContext(),withdrawHistories) {
            @Override
            public void OnItemClicked(int position, StandardResModel model) {
                Intent bundle=new Intent(WithdrawHistoryListActivity.this,WithdrawHistoryDetailActivity.class);
                bundle.putExtra("WithdrawHistory",model);
                bundle.putExtra("OrderSubAccount",orderSubAccount);

                startActivityForResult(bundle,WITHDRAW_REQUEST_CODE);
            }
        };
        recyclerViewWithDrawHistoryList.setAdapter(withdrawHistoryRecyclerAdapter);

        // The first load runs only after the adapter is created, because getWithdrawHistory
        // notifies it.
        getWithdrawHistory();
    }

    private void getWithdrawHistory() {
        // Cleared and redrawn empty before the request, so old rows never mix with the new reply.
        withdrawHistories.clear();
        withdrawHistoryRecyclerAdapter.notifyDataSetChanged();

        String[] params={"2",orderSubAccount.get_01AcntNo(),"%"};

        // A fresh key on every load means replies still pending from an earlier load no longer
        // match in processResponseData and are dropped.
        KEY_GET_WITHDRAW_HISTORY=StringUtils.random();

        IOServiceHandle ioServiceHandle=new IOServiceHandle(this,KEY_GET_WITHDRAW_HISTORY, SocketHeader.REQ_MSG.toString(), "ALTqCash","ALTqCash_0201_2",params,orderSubAccount);
        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        altPresenter.onDestroy();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onTimeout() {
        swipeRefreshLayout.setRefreshing(false);
        new StandardDialog.StandardDialogBuilder(this)
                .setMessage(getString(R.string.request_timeout))
                .show();
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        // Any reply, matching or not, stops the refresh spinner.
        swipeRefreshLayout.setRefreshing(false);

        if(socketServiceResponse.getOptionalKey().equals(KEY_GET_WITHDRAW_HISTORY)){
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    // Rows from every matching reply are appended, but the adapter is notified
                    // only when the reply's packet number is zero or below. For example, replies
                    // numbered 2, 1 and then 0 append three batches and redraw once.
                    withdrawHistories.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                    if(Integer.parseInt(socketServiceResponse.getF2Packet())<=0)
                        withdrawHistoryRecyclerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A parse failure or a non-numeric packet number is printed, and the list is
                    // left as it stands.
                    e.printStackTrace();
                }
            } else {
                // Any result other than "1" shows the server message instead.
                new StandardDialog.StandardDialogBuilder(this)
                        .setMessage(socketServiceResponse.getF5Message())
                        .show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when the detail screen reports RESULT_OK, which it sets after a successful
        // cancel.
        if(requestCode==WITHDRAW_REQUEST_CODE){
            if(resultCode==Activity.RESULT_OK)
                getWithdrawHistory();
        }
    }
}
