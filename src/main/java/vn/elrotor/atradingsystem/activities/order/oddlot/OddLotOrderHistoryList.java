/*
 * Lists the odd-lot order history for one sub-account and reloads it on demand.
 * getOddLotHistoryList empties the shared list, makes a fresh random key and sends the query.
 * processResponseData accepts only a reply with the current key and appends its rows for the
 * adapter. Tapping a row opens OddLotOrderHistoryDetail under ABORT_REQUEST_CODE, and a RESULT_OK
 * from it triggers the same reload, as does swipe-to-refresh. The "OrderSubAccount" intent extra
 * supplies the sub-account, which is passed on to the detail screen.
 */
package vn.elrotor.atradingsystem.activities.order.oddlot;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.orders.oddlot.OddLotHistoryAdapter;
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

public class OddLotOrderHistoryList extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {

    String KEY_GET_HIS_LIST = StringUtils.random();

    /**
     * Request code for the detail screen. It is saved in onSaveInstanceState and restored in
     * onCreate so that, after recreation, onActivityResult still compares against the code the
     * detail screen was started with.
     */
    int ABORT_REQUEST_CODE = NumberUtils.getIntAutoNumber(1000);

    RecyclerView recyclerViewOddLotHistoryList;
    SwipeRefreshLayout swipeRefreshLayout;

    OddLotHistoryAdapter oddLotHistoryAdapter;

    /**
     * Backing list handed to the adapter: cleared when a request is sent, filled when its reply
     * arrives, with the adapter notified each time.
     */
    ArrayList<StandardResModel> oddLotHistoryList = new ArrayList<>();

    ALTPresenter altPresenter;

    SubAccountInfo orderSubAccount ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved value replaces the freshly generated code; without saved state the generated one
        // stays.
        if (savedInstanceState != null) {
            ABORT_REQUEST_CODE = savedInstanceState.getInt("AbortRequestCode", ABORT_REQUEST_CODE);
        }

        setContentView(R.layout.activity_odd_lot_history_list);

        setTitle(getString(R.string.odd_lot_order_his_title));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerViewOddLotHistoryList = (RecyclerView) findViewById(R.id.recyclerViewOddLotHistoryList);

        orderSubAccount = getIntent().getParcelableExtra("OrderSubAccount");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewOddLotHistoryList.setLayoutManager(layoutManager);

        oddLotHistoryAdapter = new OddLotHistoryAdapter(getApplicationContext(), oddLotHistoryList) {
            @Override
            public void OnItemClicked(int position, StandardResModel item) {
                Intent intent = new Intent(OddLotOrderHistoryList.this, OddLotOrderHistoryDetail.class);
                intent.putExtra("OrderSubAccount", orderSubAccount);
                intent.putExtra("StandardResModel", item);
                startActivityForResult(intent, ABORT_REQUEST_CODE);
            }

            @Override
            public void OnAbort(int position, StandardResModel item){

            }
        };

        recyclerViewOddLotHistoryList.setAdapter(oddLotHistoryAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOddLotHistoryList();
            }
        });

        // Created before the first load below, since getOddLotHistoryList sends through it.
        altPresenter = new ALTPresenterImpl(this, this, this);

        getOddLotHistoryList();

    }

    private void getOddLotHistoryList() {

        // Clearing before sending shows an empty list while loading and makes the reply's rows the
        // whole list rather than an addition to old rows.
        oddLotHistoryList.clear();
        oddLotHistoryAdapter.notifyDataSetChanged();
        // A new key per call makes replies to any superseded request fail the key check, so a late
        // reply cannot add stale rows to the reloaded list.
        KEY_GET_HIS_LIST = StringUtils.random();

        String[] params = {
                "2",
                orderSubAccount.get_01AcntNo(),
                orderSubAccount.get_02SubNo(),
        };

        IOServiceHandle ioServiceHandle;
        ioServiceHandle = new IOServiceHandle(this, KEY_GET_HIS_LIST, SocketHeader.REQ_MSG.toString(), "ALTqOrder", "ALTqOrder_0507_1", params, orderSubAccount);
        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("AbortRequestCode", ABORT_REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        altPresenter.onDestroy();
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
        // The spinner is stopped because no reply may follow; a late reply is still handled
        // through onResponseAfterTimeout.
        swipeRefreshLayout.setRefreshing(false);
        new StandardDialog.StandardDialogBuilder(this)
                .setMessage(R.string.request_timeout)
                .show();
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processResponseData(response);
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponseData(response);
    }

    private void processResponseData(SocketServiceResponse response) {
        // The spinner stops for every reply, including ones whose key no longer matches.
        swipeRefreshLayout.setRefreshing(false);

        if (response.getOptionalKey().equals(KEY_GET_HIS_LIST)) {
            // A result of "1" appends the parsed F3Data rows, and a parse failure is only printed,
            // leaving the list as it was. Any other result shows F5Message.
            if (response.getF6Result().equals("1")) {
                try {
                    oddLotHistoryList.addAll(StandardResModel.getStandardResModels(response.getF3Data()));
                    oddLotHistoryAdapter.notifyDataSetChanged();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the detail screen reloads; backing out leaves the list unchanged.
        if (requestCode == ABORT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                getOddLotHistoryList();
            }
        }

    }
}
