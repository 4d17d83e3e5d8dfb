/*
 * First step of an online banking cash flow: it shows the chosen sub-account, loads its available
 * cash, then loads recent transfers into a horizontal list. Both loads go through ALTPresenterImpl
 * to the same service and function names and differ only in the first data parameter ("1" for
 * cash, "2" for history). Replies come back through onResponse or onResponseAfterTimeout, and the
 * random optional key on each reply tells processResponseData which request it answers. The
 * history request is sent only after the last cash packet arrives, so history always follows a
 * fresh cash load. The account can change through the sub-account toggle group, the account
 * selection screen or pull to refresh, and each change restarts the cash load.
 */
package vn.elrotor.atradingsystem.fragments.exchange.cash.banking;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.exchange.cash.banking.BankingHistoryDetailActivity;
import vn.elrotor.atradingsystem.activities.order.normal.OrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.adapters.exchange.onlinebanking.LatestOnlineBankingRecyclerAdapter;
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

public class OnlineBankingStep1Fragment extends Fragment implements Step, ALTPresenter.OnALTPresenterResponse, ALTView {

    String TAG = OnlineBankingStep1Fragment.class.getSimpleName();

    View rootView;

    ALTPresenterImpl altPresenter;

    OrderSubBtnToggleGroupView subSelectionView;
    TextView tvAccountInfo, tvAvailableAmount;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerViewHistory;
    Button btnConfirm, btnCancel;
    RelativeLayout rlAccountSelection;
    LinearLayout llViewAll;

    /**
     * Random per instance, so a reply is matched to this fragment's own request kind and not to
     * another screen's.
     */
    String KEY_GET_STOCK_ACCOUNT_INFO = StringUtils.random();
    String KEY_GET_HISTORY = StringUtils.random();
    private final int chooseAccountRequestCode = 777;
    /**
     * onActivityResult does not act on this code, so returning from the history detail screen
     * changes nothing here.
     */
    private final int getHisRequestCode = NumberUtils.getIntAutoNumber(10000);

    LatestOnlineBankingRecyclerAdapter latestOnlineBankingRecyclerAdapter;

    ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<>();
    ArrayList<StandardResModel> onlineBankingHistory = new ArrayList<>();
    /**
     * Also written to AccountHelper whenever it changes, so other screens see the same
     * sub-account.
     */
    SubAccountInfo currentSubAccount;
    StandardResModel currentCashInfo;
    /**
     * Reset to null and false at the start of each cash request and set only after the first cash
     * row parses, so a failed or pending load is never mistaken for the previous account's data.
     */
    boolean isGetCash;

    public OnlineBankingStep1Fragment() {
    }

    public static OnlineBankingStep1Fragment newInstance() {
        OnlineBankingStep1Fragment fragment = new OnlineBankingStep1Fragment();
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
        rootView = inflater.inflate(R.layout.fragment_online_banking_step1, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        rlAccountSelection = (RelativeLayout) rootView.findViewById(R.id.rlAccountSelection);
        tvAccountInfo = (TextView) rootView.findViewById(R.id.tvAccountInfo);
        subSelectionView = (OrderSubBtnToggleGroupView) rootView.findViewById(R.id.subSelectionView);
        tvAvailableAmount = (TextView) rootView.findViewById(R.id.tvAvailableAmount);
        btnConfirm = (Button) rootView.findViewById(R.id.btnConfirm);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        llViewAll = (LinearLayout) rootView.findViewById(R.id.llViewAll);
        recyclerViewHistory = (RecyclerView) rootView.findViewById(R.id.recyclerViewHistory);
        // Horizontal, so the latest transfers scroll sideways.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewHistory.setLayoutManager(manager);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing can be reloaded without an account, so the spinner is stopped at once.
                // Otherwise processResponseData or onTimeout stops it.
                if (currentSubAccount == null) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    getStockAccountInfo();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the button only warns when no account is chosen; with an account the tap
                // does nothing.
                if (currentSubAccount == null) {
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(R.string.warning_choose_account).show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        latestOnlineBankingRecyclerAdapter = new LatestOnlineBankingRecyclerAdapter(getActivity(), onlineBankingHistory) {
            @Override
            public void OnItemClicked(StandardResModel standardResModel) {
                Intent intent = new Intent(getActivity(), BankingHistoryDetailActivity.class);
                intent.putExtra("EXTRA_ORDER_ACCOUNT", currentSubAccount);
                intent.putExtra("StandardResModel", standardResModel);
                // The selected sub-account goes along with the row so the detail screen knows
                // which account it belongs to.
                startActivityForResult(intent, getHisRequestCode);
            }
        };
        recyclerViewHistory.setAdapter(latestOnlineBankingRecyclerAdapter);

        // The map is keyed by account number, so the picker arrow and click handler appear only
        // when the user has more than one account number; with one, the sub-account toggle group
        // is the only switch.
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
        // The presenter must exist before setAccountInfo, which sends the first request straight
        // away.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this);
        currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
        if (currentSubAccount == null) {
            // No account is chosen yet, so the first entry the map's value iterator returns is
            // used. The map must have at least one entry or next() throws; its first sub-account
            // becomes current and is saved globally.
            orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().values().iterator().next());
            if (orderSubAccounts.size() > 0) {
                currentSubAccount = orderSubAccounts.get(0);
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
            }
        } else {
            // The list holds every sub-account under the current account number, which the toggle
            // group offers.
            orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
        }
        if (currentSubAccount != null) {
            setAccountInfo(currentSubAccount);
        }
    }

    /**
     * Fills the header as "number (name)", rebuilds the toggle group with the current sub marked,
     * and re-arms its callback so a toggle switches the account and reloads cash. It ends by
     * requesting cash for the given account.
     */
    void setAccountInfo(SubAccountInfo subAccountInfo) {
        tvAccountInfo.setText(subAccountInfo.get_01AcntNo() + " (" + subAccountInfo.get_03AcntNm() + ")");
        subSelectionView.setSubAccountList(orderSubAccounts);
        subSelectionView.setActive(ExchangeUtils.indexOfAccount(subAccountInfo, orderSubAccounts));
        subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
            @Override
            public void onAccountSelected(SubAccountInfo subAccountInfo) {
                currentSubAccount = subAccountInfo;
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
                getStockAccountInfo();
            }
        });
        getStockAccountInfo();
    }

    /**
     * currentSubAccount must not be null. Clearing the cached cash info first means a late or
     * failed reply leaves no stale amount marked as loaded.
     */
    private void getStockAccountInfo() {
        currentCashInfo = null;
        isGetCash = false;
        String[] dataParams = new String[]{"1", currentSubAccount.get_01AcntNo(), currentSubAccount.get_02SubNo()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_STOCK_ACCOUNT_INFO, SocketHeader.REQ_MSG.toString(), "ALTqCashBIDV", "ALTqCash_0201_6", dataParams, currentSubAccount);
        altPresenter.sendRequest(ioServiceHandle);
    }

    private void getHistory() {
        // The old rows are cleared and the view refreshed before sending, because the reply
        // packets append to the same list.
        onlineBankingHistory.clear();
        latestOnlineBankingRecyclerAdapter.notifyDataSetChanged();
        String[] dataParams = new String[]{"2", currentSubAccount.get_01AcntNo(), currentSubAccount.get_02SubNo()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_HISTORY, SocketHeader.REQ_MSG.toString(), "ALTqCashBIDV", "ALTqCash_0201_6", dataParams, currentSubAccount);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Lets the host reload the current account's cash, and then its history, without rebuilding
     * the view. It does nothing when no account is set.
     */
    public void reset() {
        if (currentSubAccount != null) {
            getStockAccountInfo();
        }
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
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == chooseAccountRequestCode && resultCode == Activity.RESULT_OK) {
            SubAccountInfo newSub = data.getParcelableExtra("OrderSubAccount");
            // A reload happens only if the account number or the sub number differs. For example,
            // moving from sub 01 to sub 02 of the same account reloads, while picking the same
            // pair again keeps the current data.
            if (!newSub.get_01AcntNo().equals(currentSubAccount.get_01AcntNo())
                    || !newSub.get_02SubNo().equals(currentSubAccount.get_02SubNo())) {
                currentSubAccount = newSub;
                orderSubAccounts.clear();
                // The sub-account list is rebuilt from the map under the new account number, since
                // that number may have different subs.
                orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
                setAccountInfo(currentSubAccount);
            }
        }
    }

    @Override
    public void onTimeout() {
        // Only the spinner is stopped; a reply arriving later still goes through
        // onResponseAfterTimeout.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        // Each reply stops the spinner, whichever request it answers.
        swipeRefreshLayout.setRefreshing(false);
        if (socketServiceResponse.getOptionalKey().equals(KEY_GET_STOCK_ACCOUNT_INFO)) {
            // A result of "1" is handled as success; any other result shows the server's message
            // in a dialog.
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    ArrayList<StandardResModel> modelArrayList = StandardResModel.getStandardResModels(socketServiceResponse.getF3Data());
                    // Only the first parsed row is used as the cash info; its C4 field is the
                    // amount shown.
                    currentCashInfo = modelArrayList.get(0);
                    isGetCash = true;
                    // A packet count of 0 or less marks the last packet. Only then is history
                    // requested, so it is requested once per cash load.
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        getHistory();
                    }
                    tvAvailableAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(currentCashInfo.getC4())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity())
                        .setMessage(socketServiceResponse.getF5Message()).show();
            }
        } else {
            if (socketServiceResponse.getOptionalKey().equals(KEY_GET_HISTORY)) {
                // Unlike the cash reply, a history reply whose result is not "1" is dropped
                // without a message.
                if (socketServiceResponse.getF6Result().equals("1")) {
                    try {
                        // Rows from every packet are appended, but the list is refreshed only once
                        // the last packet (count 0 or less) arrives.
                        onlineBankingHistory.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                        if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                            latestOnlineBankingRecyclerAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {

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
}
