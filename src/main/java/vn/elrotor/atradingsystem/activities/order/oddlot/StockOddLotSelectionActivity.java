/*
 * Lets the user pick one stock from a list fetched for a sub-account and hands it back to the
 * caller. onCreate reads the "OrderSubAccount" extra, sends a single stock query tagged with
 * KEY_GET_ODD_LOT_STOCK_LIST and sets up the adapter over oddLotStocks. processResponseData
 * appends the reply's rows to that list. A row tap returns the chosen StandardResModel under
 * "OddLotStock" with RESULT_OK and closes the screen.
 */
package vn.elrotor.atradingsystem.activities.order.oddlot;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.orders.oddlot.OddLotStockSelectionRecyclerAdapter;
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

public class StockOddLotSelectionActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {

    String TAG = StockOddLotSelectionActivity.class.getSimpleName();
    /**
     * Set once per instance; only the one request from onCreate uses it, and replies with any
     * other key are ignored.
     */
    String KEY_GET_ODD_LOT_STOCK_LIST = StringUtils.random();

    RecyclerView recyclerViewOddLotStockList;
    private OddLotStockSelectionRecyclerAdapter oddLotStockSelectionRecyclerAdapter;
    private ArrayList<StandardResModel> oddLotStocks = new ArrayList<>();

    ALTPresenter altPresenter;
    private SubAccountInfo orderSubAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oddlot_stock_seletion);

        recyclerViewOddLotStockList = (RecyclerView) findViewById(R.id.recyclerViewOddLotStockList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewOddLotStockList.setLayoutManager(layoutManager);

        setTitle(getString(R.string.stock_list));

        altPresenter = new ALTPresenterImpl(this, this, this);

        // Required extra: getOddLotStockList reads its account and sub-account numbers with no
        // null check.
        orderSubAccount = getIntent().getParcelableExtra("OrderSubAccount");

        getOddLotStockList(orderSubAccount);

        oddLotStockSelectionRecyclerAdapter = new OddLotStockSelectionRecyclerAdapter(this, oddLotStocks) {
            @Override
            public void OnItemClicked(int position, StandardResModel item) {
                // The tapped row is returned as a Parcelable extra together with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("OddLotStock", item);
                setResult(RESULT_OK, intent);
                finish();
            }
        };
        recyclerViewOddLotStockList.setAdapter(oddLotStockSelectionRecyclerAdapter);

    }

    private void getOddLotStockList(SubAccountInfo orderSubAccount) {

        String[] params = {
                "03",
                orderSubAccount.get_01AcntNo(),
                orderSubAccount.get_02SubNo(),
        };

        // Unlike the history query, no sub-account object is handed to IOServiceHandle here, only
        // the three string parameters.
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_ODD_LOT_STOCK_LIST, SocketHeader.REQ_MSG.toString(), "ALTqStock", "ALTqStock_StockQuantity", params);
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
        // Only a message is shown; the list stays empty unless a late reply arrives through
        // onResponseAfterTimeout.
        new StandardDialog.StandardDialogBuilder(this)
                .setMessage(getString(R.string.request_timeout))
                .show();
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
        // Rows are appended to a list that starts empty, and only one request is sent. A result
        // other than "1" shows F5Message, and parse errors are only printed.
        if (response.getOptionalKey().equals(KEY_GET_ODD_LOT_STOCK_LIST)) {
            if (response.getF6Result().equals("1")) {
                try {
                    oddLotStocks.addAll(StandardResModel.getStandardResModels(response.getF3Data()));
                    oddLotStockSelectionRecyclerAdapter.notifyDataSetChanged();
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
}
