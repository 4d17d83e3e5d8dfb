/*
 * Runs the first step of an internal cash transfer: it shows the chosen account and sub-account,
 * loads the cash that can be transferred and a short list of recent transfers through the socket
 * presenter, and passes the choice to the hosting InternalTransferActivity. On view creation it
 * takes the current sub-account from AccountHelper, or falls back to the first sub-account it
 * finds. The first cash load comes from the delayed runnable that onResume posts. Replies all
 * arrive in processResponseData, which routes them by comparing the reply's optional key with the
 * two request keys. The recent-transfer request is sent only after the last cash packet arrives,
 * so the two loads run one after the other.
 */
package vn.elrotor.atradingsystem.fragments.exchange.cash.internaltransfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.exchange.cash.internaltransfer.CashTransferHistoryListActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.internaltransfer.InternalTransferActivity;
import vn.elrotor.atradingsystem.activities.order.normal.OrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.adapters.exchange.cash.internaltransfer.LatestInternalTransferRecyclerAdapter;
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

public class InternalTransferStep1Fragment extends BaseExchangeFragment implements Step, ALTView, ALTPresenter.OnALTPresenterResponse {
    private String TAG = InternalTransferStep1Fragment.class.getSimpleName();
    private View rootView;
    /**
     * Tag for the account picker launched from rlAccountSelection; onActivityResult acts only on
     * results carrying this code.
     */
    private final int chooseAccountRequestCode = 777;
    // account selection
    private RelativeLayout rlAccountSelection;
    private TextView tvAccountInfo;
    private OrderSubBtnToggleGroupView subSelectionView;

    private TextView tvAvailableAmount;
    private Button btnConfirm;
    private Button btnCancel;
    private LinearLayout llViewAll;
    private RecyclerView recyclerViewPaymentHistoryList;


    // Variable
    private String KEY_GET_AVAILABLE_CASH = StringUtils.random();
    private String KEY_GET_LATEST_TRANSACTION = StringUtils.random();

    private ALTPresenterImpl altPresenter;
    private SubAccountInfo currentSubAccount;
    /**
     * Sub-accounts of the account now shown; setAccountInfo refills it, and indexes into the
     * toggle view are taken from it.
     */
    private ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<>();
    /**
     * First record of the latest cash reply. getAvailableCash sets it back to null, so it stays
     * null until that request's reply has been parsed.
     */
    private StandardResModel cashAvailable;
    /**
     * The adapter gets this same list, so clearing or appending here followed by
     * notifyDataSetChanged is how the history row is refreshed.
     */
    private ArrayList<StandardResModel> latestTransactionList = new ArrayList<>();
    private LatestInternalTransferRecyclerAdapter latestInternalTransferRecyclerAdapter;
    /**
     * A plain Handler() binds to the looper of the thread that builds the fragment. The runnable
     * below is what onResume schedules.
     */
    private final Handler resumeHandler = new Handler();
    private final Runnable resumeReloadRunnable = new Runnable() {
        @Override
        public void run() {
            getAvailableCash();
        }
    };

    public InternalTransferStep1Fragment() {
    }

    public static InternalTransferStep1Fragment newInstance() {
        InternalTransferStep1Fragment fragment = new InternalTransferStep1Fragment();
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
        rootView = inflater.inflate(R.layout.fragment_internal_transfer_step1, container, false);
        rlAccountSelection = rootView.findViewById(R.id.rlAccountSelection);
        tvAccountInfo = rootView.findViewById(R.id.tvAccountInfo);
        subSelectionView = rootView.findViewById(R.id.subSelectionView);

        tvAvailableAmount = rootView.findViewById(R.id.tvAvailableAmount);
        btnConfirm = rootView.findViewById(R.id.btnConfirm);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        llViewAll = rootView.findViewById(R.id.llViewAll);

        recyclerViewPaymentHistoryList = rootView.findViewById(R.id.recyclerViewPaymentHistoryList);
        // Recent transfers scroll sideways as a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewPaymentHistoryList.setLayoutManager(linearLayoutManager);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        // Each history card holds the source sub-account in columns C3 to C5 and the target in C6
        // to C8 (account number, sub number, name).
        latestInternalTransferRecyclerAdapter = new LatestInternalTransferRecyclerAdapter(getActivity(), latestTransactionList) {
            @Override
            public void OnItemClicked(int position, StandardResModel item) {
                SubAccountInfo subAccountFrom = new SubAccountInfo();
                subAccountFrom.set_01AcntNo(item.getC3());
                subAccountFrom.set_02SubNo(item.getC4());
                subAccountFrom.set_03AcntNm(item.getC5());
                SubAccountInfo subAccountTo = new SubAccountInfo();
                subAccountTo.set_01AcntNo(item.getC6());
                subAccountTo.set_02SubNo(item.getC7());
                subAccountTo.set_03AcntNm(item.getC8());

                // Only the sub number is compared. On a change, the source becomes current, the
                // toggle and AccountHelper follow it, and cash is requested again;
                // getAvailableCash clears cashAvailable on the spot, so the activity then receives
                // null for it.
                if (!currentSubAccount.get_02SubNo().equals(subAccountFrom.get_02SubNo())){
                    currentSubAccount = subAccountFrom;
                    subSelectionView.setDefaultActive(indexOfAccount(currentSubAccount, orderSubAccounts));
                    AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
                    getAvailableCash(currentSubAccount);
                }

                ((InternalTransferActivity) getActivity()).setTransaction(currentSubAccount, subAccountTo, cashAvailable);
            }
        };
        recyclerViewPaymentHistoryList.setAdapter(latestInternalTransferRecyclerAdapter);

        // The picker arrow and click handler are set up only when the user has more than one
        // account in the map.
        if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 1) {
            rootView.findViewById(R.id.ivAccountSelection).setVisibility(View.VISIBLE);
            rlAccountSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent orderAccountSelectionIntent = new Intent(getActivity(), OrderAccountSelectionActivity.class);
                    startActivityForResult(orderAccountSelectionIntent, chooseAccountRequestCode);
                }
            });
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a sub-account, a dialog is shown instead of moving on; otherwise step 2
                // gets whatever cashAvailable holds at that moment.
                if (currentSubAccount == null) {
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(R.string.choose_exchange_account)
                            .show();
                } else {
                    ((InternalTransferActivity) getActivity()).gotoStep2(currentSubAccount, cashAvailable);
                }

            }
        });

        // Cancel does the same as "view all" below: it opens the full history for the current
        // sub-account under the "OrderSubAccount" extra.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSubAccount == null) {
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(R.string.warning_choose_account)
                            .show();
                } else {
                    Intent latestInternalTransferHistoryIntent = new Intent(getActivity(), CashTransferHistoryListActivity.class);
                    latestInternalTransferHistoryIntent.putExtra("OrderSubAccount", currentSubAccount);
                    startActivity(latestInternalTransferHistoryIntent);
                }

            }
        });

        llViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSubAccount == null) {
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(R.string.warning_choose_account)
                            .show();
                } else {
                    Intent latestInternalTransferHistoryIntent = new Intent(getActivity(), CashTransferHistoryListActivity.class);
                    latestInternalTransferHistoryIntent.putExtra("OrderSubAccount", currentSubAccount);
                    startActivity(latestInternalTransferHistoryIntent);
                }
            }
        });

        // The fragment is both view and response listener, so replies come back through onResponse
        // and onResponseAfterTimeout.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this);

        // account Info
        currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
        // The fallback takes the first list that the map's values iterator yields, so the map must
        // hold at least one account, or next() throws.
        if (currentSubAccount == null) {
            orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().values().iterator().next());
            // An empty list leaves currentSubAccount null; the buttons then show their warning
            // dialogs and no cash is loaded.
            if (orderSubAccounts.size() > 0) {
                currentSubAccount = orderSubAccounts.get(0);
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
            }
        }
        // Nothing is requested here; the first cash load comes from onResume's delayed runnable.
        if (currentSubAccount != null) {
            setAccountInfo(currentSubAccount);
        }
    }

    /**
     * Shows "accountNo (name)", reloads that account's sub-accounts into the toggle view and marks
     * this one active. Picking another sub-account in the toggle updates both the field and
     * AccountHelper, then reloads cash.
     */
    public void setAccountInfo(SubAccountInfo subAccountInfo) {
        tvAccountInfo.setText(subAccountInfo.get_01AcntNo() + " (" + subAccountInfo.get_03AcntNm() + ")");
        orderSubAccounts.clear();
        orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(subAccountInfo.get_01AcntNo()));

        subSelectionView.setSubAccountList(orderSubAccounts);
        subSelectionView.setActive(indexOfAccount(subAccountInfo, orderSubAccounts));
        subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
            @Override
            public void onAccountSelected(SubAccountInfo subAccountInfo) {
                currentSubAccount = subAccountInfo;
                AccountHelper.getInstance().setCurrentSubAccount(subAccountInfo);

                getAvailableCash(subAccountInfo);
            }
        });
    }

    /**
     * Entry point for the resume runnable; with no current sub-account it does nothing.
     */
    public void getAvailableCash() {
        if (currentSubAccount != null) {
            getAvailableCash(currentSubAccount);
        }
    }

    /**
     * Clears the old amount first, so a stale figure is not shown while the new request is
     * pending. The values sent are "1", the account number and the sub number.
     */
    private void getAvailableCash(SubAccountInfo subAccountInfo) {
        cashAvailable = null;
        tvAvailableAmount.setText("");
        String values[] = new String[]{"1", subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo()};
        KEY_GET_AVAILABLE_CASH = StringUtils.random();
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_AVAILABLE_CASH, SocketHeader.REQ_MSG.toString(), "ALTqCash", "ALTqCash_0201_2", values, subAccountInfo);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Empties the list and the row before asking again. It reads currentSubAccount, which every
     * caller of getAvailableCash has already set to the account just queried.
     */
    private void getLatestTransactionList() {
        latestTransactionList.clear();
        latestInternalTransferRecyclerAdapter.notifyDataSetChanged();

        KEY_GET_LATEST_TRANSACTION = StringUtils.random();
        String values[] = new String[]{"1", currentSubAccount.get_01AcntNo(), currentSubAccount.get_02SubNo(), "10"};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_LATEST_TRANSACTION, SocketHeader.REQ_MSG.toString(), "ALTqCash01", "ALTqCash01_0201_3_online", values);
        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Removes the pending reload, so it cannot fire while the fragment is paused.
        resumeHandler.removeCallbacks(resumeReloadRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        // Removing before posting keeps only one reload pending when resumes come in quick
        // succession; it runs 750 ms later.
        resumeHandler.removeCallbacks(resumeReloadRunnable);
        resumeHandler.postDelayed(resumeReloadRunnable, 750);

    }


    // Step
    @Override
    public VerificationError verifyStep() {
        // In the Stepstone stepper a null error means the step passes; this fragment does no
        // checks of its own here.
        return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(VerificationError error) {
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        // Replies on time and late ones take the same path; the key check in processResponseData
        // still drops any that are out of date.
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        // Routes by the key the request was sent with; a key that matches neither current value is
        // ignored.
        if (socketServiceResponse.getOptionalKey().equals(KEY_GET_AVAILABLE_CASH)) {
            // Lấy số tiền có thể chuyển khoản
            Log.d(TAG, "KEY_GET_AVAILABLE_CASH data: " + socketServiceResponse.getF3Data());
            // Only a result of "1" is parsed; any other result shows the server's message in a
            // dialog.
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    // Only the first record is used. Its C5 is parsed as a double and formatted
                    // with group separators. A parse failure is only printed, which leaves the
                    // amount blank.
                    cashAvailable = StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()).get(0);
                    tvAvailableAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(cashAvailable.getC5())));

                    // The history request goes out only when the packet counter is zero or less; a
                    // reply with a higher counter updates the amount but sends nothing more.
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        getLatestTransactionList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                new StandardDialog.StandardDialogBuilder(getActivity())
                        .setMessage(socketServiceResponse.getF5Message())
                        .show();
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_LATEST_TRANSACTION)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                Log.d(TAG, "KEY_GET_LATEST_TRANSACTION data: " + socketServiceResponse.getF3Data());
                try {
                    // Records from every packet are appended. The adapter is told only once the
                    // counter reaches zero or below, so earlier packets stay hidden until then.
                    latestTransactionList.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        latestInternalTransferRecyclerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity())
                        .setMessage(socketServiceResponse.getF5Message())
                        .show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        // Only the picker's own request code with RESULT_OK is handled; a cancelled pick keeps the
        // current account.
        if (requestCode == chooseAccountRequestCode && resultCode == Activity.RESULT_OK) {
            // The picked sub-account replaces the current one, and setAccountInfo redraws the
            // account line and toggle. Neither AccountHelper nor the cash amount is updated here;
            // the cash reload comes from the runnable that onResume posts, since onResume follows
            // this callback.
            currentSubAccount = data.getParcelableExtra("OrderSubAccount");
            orderSubAccounts.clear();
            orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
            setAccountInfo(currentSubAccount);
        }
    }
}
