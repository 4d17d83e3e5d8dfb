/*
 * Lists the cash transfer history of the sub-account passed in the "OrderSubAccount" extra, and
 * opens a detail screen for a tapped row. getHistoryList empties the shared list and sends one
 * query through the ALT presenter. processResponseData appends the parsed rows when the reply
 * carries the matching key and result "1". When a detail screen returns RESULT_OK,
 * onActivityResult repeats the query so the list reflects the change.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.internaltransfer;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.exchange.cash.internaltransfer.CashTransferHistoryRecyclerAdapter;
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

public class CashTransferHistoryListActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {
    String TAG = CashTransferHistoryListActivity.class.getSimpleName();

    RecyclerView recyclerViewCashTransferHistory;

    CashTransferHistoryRecyclerAdapter cashTransferHistoryRecyclerAdapter;

    ALTPresenter altPresenter;

    /**
     * Random per instance; replies carrying any other key are ignored.
     */
    String KEY_GET_HISTORY = StringUtils.random();

    /**
     * Shared by reference with the adapter, so it is mutated in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    ArrayList<StandardResModel> cashTransferHistories = new ArrayList<>();

    SubAccountInfo orderSubAccount;

    /**
     * Static, so it is set once when the class loads and shared by every instance;
     * onActivityResult compares against it.
     */
    static int getHistoryRequestCode = NumberUtils.getIntAutoNumber(10000);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_transfer_history);
        setTitle(getString(R.string.cash_transfer_history));
        recyclerViewCashTransferHistory = (RecyclerView) findViewById(R.id.recyclerViewCashTransferHistory);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewCashTransferHistory.setLayoutManager(layoutManager);
        altPresenter = new ALTPresenterImpl(this, this, this);
        // Must be present: getHistoryList reads its account and sub numbers without a null check,
        // and each detail screen receives it too.
        orderSubAccount = getIntent().getParcelableExtra("OrderSubAccount");

        cashTransferHistoryRecyclerAdapter = new CashTransferHistoryRecyclerAdapter(getApplicationContext(), cashTransferHistories) {
            @Override
            public void OnItemClicked(int position, StandardResModel standardResModel) {
                // The row model and the sub-account travel as parcelable extras; the detail screen
                // reads them under these exact keys.
                Intent intent = new Intent(CashTransferHistoryListActivity.this, CashTransferHistoryDetailActivity.class);
                intent.putExtra("StandardResModel", standardResModel);
                intent.putExtra("OrderSubAccount", orderSubAccount);
                startActivityForResult(intent, getHistoryRequestCode);
            }
        };
        recyclerViewCashTransferHistory.setAdapter(cashTransferHistoryRecyclerAdapter);

        // Loads once on creation; later reloads come only from onActivityResult.
        getHistoryList();
    }

    private void getHistoryList() {
        // Clearing first empties the screen while the request is pending. It also stops a reload
        // from duplicating rows, since the response appends to the list.
        cashTransferHistories.clear();
        cashTransferHistoryRecyclerAdapter.notifyDataSetChanged();

        // Query parameters are the literal "3" followed by the account number and sub number of
        // orderSubAccount.
        String[] params = new String[]{
                "3",
                orderSubAccount.get_01AcntNo(),
                orderSubAccount.get_02SubNo()
        };
        IOServiceHandle handle = new IOServiceHandle(
                CashTransferHistoryListActivity.this,
                KEY_GET_HISTORY,
                SocketHeader.REQ_MSG.toString(),
                "ALTqCash",
                "ALTqCash_0201_3",
                params);
        altPresenter.sendRequest(handle);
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
        new StandardDialog.StandardDialogBuilder(CashTransferHistoryListActivity.this)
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

    private void processResponseData(SocketServiceResponse response) {
        if (response.getOptionalKey().equals(KEY_GET_HISTORY)) {
            if (response.getF6Result().equals("1")) {
                try {
                    // If parsing throws, the stack trace is printed and the list stays empty, with
                    // no message to the user.
                    ArrayList<StandardResModel> standardResModels = StandardResModel.getStandardResModels(response.getF3Data());
                    cashTransferHistories.addAll(standardResModels);
                    cashTransferHistoryRecyclerAdapter.notifyDataSetChanged();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Any result other than "1" shows the server message instead.
                new StandardDialog.StandardDialogBuilder(CashTransferHistoryListActivity.this)
                        .setMessage(response.getF5Message())
                        .show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a detail screen finished with RESULT_OK, which it sets after a successful abort,
        // triggers a reload. Backing out of the detail screen returns another result and keeps the
        // current list.
        if (requestCode == getHistoryRequestCode && resultCode == RESULT_OK) {
            getHistoryList();
        }
    }
}
