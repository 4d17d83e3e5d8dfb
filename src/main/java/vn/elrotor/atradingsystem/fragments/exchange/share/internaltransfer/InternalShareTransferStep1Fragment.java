/*
 * Runs the first step of a stepper-driven internal share transfer. It settles on a sub account,
 * loads that sub account's transferable stocks and then the account's transfer history through the
 * socket presenter, and passes the chosen sub account and stock to the host activity.
 * onViewCreated resolves the sub account from AccountHelper, and setAccountInfo draws it and calls
 * getStockList. Once the last stock packet is handled, getHistoryList runs. Responses are routed
 * by their optional key, and the lists are filled in place, so the adapters that share them only
 * need notifyDataSetChanged. The host must be an InternalShareTransferActivity, because the code
 * casts getActivity() to it.
 */
package vn.elrotor.atradingsystem.fragments.exchange.share.internaltransfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.exchange.share.sharetransfer.InternalShareTransferActivity;
import vn.elrotor.atradingsystem.activities.exchange.share.sharetransfer.ShareTransferHistoryActivity;
import vn.elrotor.atradingsystem.activities.exchange.share.sharetransfer.StockTransferHistoryDetailActivity;
import vn.elrotor.atradingsystem.activities.order.normal.OrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.adapters.exchange.internalsharetransfer.StockTransferHistoryRecyclerAdapter;
import vn.elrotor.atradingsystem.adapters.exchange.internalsharetransfer.TransferableStockRecyclerAdapter;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link InternalShareTransferStep1Fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InternalShareTransferStep1Fragment extends Fragment implements Step, ALTView, ALTPresenter.OnALTPresenterResponse {

    String TAG = InternalShareTransferStep1Fragment.class.getSimpleName();

    private View rootView;
    private ALTPresenterImpl altPresenter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private OrderSubBtnToggleGroupView subSelectionView;
    private TextView tvAccountInfo;

    private RelativeLayout rlAccountSelection;

    private RecyclerView recyclerViewStockList;
    private RecyclerView recyclerViewHistory;

    /**
     * Sub account that every query and hand-off uses. It stays null until onViewCreated resolves
     * it, and getStockList dereferences it without a check.
     */
    private SubAccountInfo currentSubAccount;

    /**
     * Renewed for every stock list request, so only this fragment's latest stock list request
     * matches in processResponseData.
     */
    private String KEY_GET_STOCK_LIST = StringUtils.random();
    /**
     * Tells the account selection result apart from the history detail result in onActivityResult.
     */
    private final int chooseAccountRequestCode = 777;

    private TransferableStockRecyclerAdapter transferableStockRecyclerAdapter;
    /**
     * Sub accounts under the same account number as currentSubAccount. They feed the toggle group,
     * and the list's size decides whether tapping a stock forwards the selection at once.
     */
    private ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<>();
    /**
     * Shared with transferableStockRecyclerAdapter and changed only in place, so the adapter keeps
     * seeing the same list object.
     */
    private ArrayList<StandardResModel> orderSellAbleResultList = new ArrayList<>();

    private Button btnConfirm;

    /**
     * Set once per instance and never renewed, unlike KEY_GET_STOCK_LIST.
     */
    private String KEY_GET_HISTORY = StringUtils.random();
    /**
     * Static, so it is computed once per class load and shared by every instance of this fragment.
     */
    private static int getHistoryRequestCode = NumberUtils.getIntAutoNumber(10000);
    private StockTransferHistoryRecyclerAdapter stockTransferHistoryRecyclerAdapter;
    private ArrayList<StandardResModel> stockTransferHistories = new ArrayList<>();
    /**
     * Stock row the user picked. getStockList resets it to null, so a pick made under an earlier
     * sub account cannot be confirmed after a switch.
     */
    private StandardResModel currentStockTransfer;


    public InternalShareTransferStep1Fragment() {

    }

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static InternalShareTransferStep1Fragment newInstance() {
        InternalShareTransferStep1Fragment fragment = new InternalShareTransferStep1Fragment();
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

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_internal_share_transfer_step1, container, false);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        rlAccountSelection = (RelativeLayout) rootView.findViewById(R.id.rlAccountSelection);

        subSelectionView = rootView.findViewById(R.id.subSelectionView);
        tvAccountInfo = rootView.findViewById(R.id.tvAccountInfo);

        recyclerViewStockList = (RecyclerView) rootView.findViewById(R.id.recyclerViewStockList);
        // Only layout managers are set here; the adapters are created and attached in
        // onViewCreated.
        recyclerViewStockList.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerViewHistory = (RecyclerView) rootView.findViewById(R.id.recyclerViewHistory);
        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(getActivity()));

        btnConfirm = (Button) rootView.findViewById(R.id.btnConfirm);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG, "onViewCreated");

        // Pull-to-refresh reloads only the stock list, and the history follows once that list
        // finishes.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                    @Override
                                                    public void onRefresh() {
                                                        if (currentSubAccount != null) {
                                                            getStockList();
                                                        }
                                                    }
                                                }
        );

        // Opens the full history screen for the current sub account, passed under the
        // "OrderSubAccount" extra.
        rootView.findViewById(R.id.llViewAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentSubAccount == null) {
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(R.string.choose_exchange_account)
                            .show();
                    return;
                }

                Intent intent = new Intent(getActivity(), ShareTransferHistoryActivity.class);
                intent.putExtra("OrderSubAccount", currentSubAccount);
                startActivity(intent);
            }
        });

        // Checks the sub account first and then the stock, so the user is asked for the missing
        // piece in that order before anything reaches the host activity.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentSubAccount == null) {
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(R.string.choose_exchange_account)
                            .show();
                    return;
                }

                if (currentStockTransfer == null) {
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(R.string.choose_stock)
                            .show();
                    return;
                }

                ((InternalShareTransferActivity) getActivity()).setShareTransferParams(currentSubAccount, currentStockTransfer);

            }
        });

        // The clicked row is read from orderSellAbleResultList by position, not from the model
        // argument. With two or more sub accounts a tap forwards the selection straight away; with
        // one, only the confirm button forwards it.
        transferableStockRecyclerAdapter = new TransferableStockRecyclerAdapter(getActivity(), orderSellAbleResultList) {
            @Override
            public void OnItemClicked(int position, StandardResModel fidsResData) {

                currentStockTransfer = orderSellAbleResultList.get(position);

                if (orderSubAccounts.size() > 1) {
                    ((InternalShareTransferActivity) getActivity()).setShareTransferParams(currentSubAccount, currentStockTransfer);
                }
            }
        };
        recyclerViewStockList.setAdapter(transferableStockRecyclerAdapter);

        // The detail screen is started for a result, and a RESULT_OK comes back through
        // onActivityResult, which reloads the stock list.
        stockTransferHistoryRecyclerAdapter = new StockTransferHistoryRecyclerAdapter(getActivity(), stockTransferHistories) {
            @Override
            public void OnItemClicked(int position, StandardResModel stockTransferHistory) {

                Intent intent = new Intent(getActivity(), StockTransferHistoryDetailActivity.class);
                intent.putExtra("StandardResModel", stockTransferHistory);
                intent.putExtra("OrderSubAccount", currentSubAccount);
                startActivityForResult(intent, getHistoryRequestCode);

            }

        };
        recyclerViewHistory.setAdapter(stockTransferHistoryRecyclerAdapter);

        // Account selection is only offered when the user has more than one account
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

        // The fragment serves as both view and response listener, so replies arrive through
        // onResponse or onResponseAfterTimeout.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this);

        currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
        orderSubAccounts.clear();

        if (currentSubAccount == null) {
            // Fall back to the sub accounts of the first account
            orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().values().iterator().next());

            // The fallback is adopted only when that account has a sub account, and it is written
            // back to AccountHelper as the shared current sub account.
            if (orderSubAccounts.size() > 0) {
                currentSubAccount = orderSubAccounts.get(0);
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
            }
        } else {
            // The map is keyed by account number, so this collects all sibling sub accounts of the
            // current one.
            orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
        }

        // With no sub account resolved, nothing is drawn or requested.
        if (currentSubAccount != null) {
            setAccountInfo(currentSubAccount);
        }

    }

    /**
     * Draws the "accountNo (name)" label, rebuilds the toggle group from orderSubAccounts, marks
     * the given sub account's index, and registers a callback that switches sub accounts and
     * reloads. Callers must refill orderSubAccounts before calling it.
     */
    void setAccountInfo(final SubAccountInfo subAccountInfo) {
        tvAccountInfo.setText(subAccountInfo.get_01AcntNo() + " (" + subAccountInfo.get_03AcntNm()+ ")");
        subSelectionView.setSubAccountList(orderSubAccounts);
        subSelectionView.setActive(ExchangeUtils.indexOfAccount(subAccountInfo, orderSubAccounts));
        subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
            @Override
            public void onAccountSelected(SubAccountInfo subAccountInfo) {
                currentSubAccount = subAccountInfo;
                // Writing the choice back to AccountHelper keeps the chosen sub account current
                // there as well.
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
                getStockList();
            }
        });
        getStockList();
    }

    /**
     * Clears the selection and the visible rows before sending, so the list never mixes rows from
     * two sub accounts.
     */
    public void getStockList() {
        currentStockTransfer = null;
        orderSellAbleResultList.clear();
        transferableStockRecyclerAdapter.notifyDataSetChanged();
        // Same service and procedure as the history query; this one sends "1" first and includes
        // the sub number.
        String[] f3Data = {"1", currentSubAccount.get_01AcntNo(), currentSubAccount.get_02SubNo(), "%"};
        // Because a fresh key is made per request, replies to an earlier request fail the key
        // check in processResponseData and are dropped.
        KEY_GET_STOCK_LIST = StringUtils.random();
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(),
                KEY_GET_STOCK_LIST,
                SocketHeader.REQ_MSG.toString(),
                "ALTqStock",
                "ALTqStock_0302_6",
                f3Data,
                currentSubAccount);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Called only from processResponseData after the last stock packet, so history always follows
     * a stock list load.
     */
    private void getHistoryList() {
        stockTransferHistories.clear();
        stockTransferHistoryRecyclerAdapter.notifyDataSetChanged();
        // Sends "2" first and uses the account number only, with "%" in both remaining fields.
        // Unlike the stock query, the handle is built without the sub account argument.
        String[] f3Data = {"2", currentSubAccount.get_01AcntNo(), "%", "%"};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(),
                KEY_GET_HISTORY,
                SocketHeader.REQ_MSG.toString(),
                "ALTqStock",
                "ALTqStock_0302_6",
                f3Data);
        altPresenter.sendRequest(ioServiceHandle);
    }


    @Override
    public void onSelected() {
    }

    /**
     * Returning null tells the stepper this step has no verification error.
     */
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Loading hooks do nothing; the only progress indicator is the swipe spinner, which onTimeout
     * and processResponseData stop.
     */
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
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == chooseAccountRequestCode) {

            if (resultCode == Activity.RESULT_OK) {

                // On RESULT_OK the intent is expected to carry the chosen sub account under
                // "OrderSubAccount".
                SubAccountInfo selectedSubAccount = data.getParcelableExtra("OrderSubAccount");

                // Reloads only when the account number or sub number differs. For example, current
                // 001/00 and selected 001/01 triggers a reload, while picking 001/00 again does
                // nothing.
                if (currentSubAccount == null || !selectedSubAccount.get_01AcntNo().equals(currentSubAccount.get_01AcntNo()) || !selectedSubAccount.get_02SubNo().equals(currentSubAccount.get_02SubNo())) {
                    currentSubAccount = selectedSubAccount;
                    orderSubAccounts.clear();
                    // Rebuilds the sibling list for the newly chosen account number before
                    // setAccountInfo reads it.
                    orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));

                    setAccountInfo(currentSubAccount);
                }
            }

        } else if (requestCode == getHistoryRequestCode) {

            if (resultCode == Activity.RESULT_OK) {
                // Reload the stock list after a history entry was changed
                getStockList();
            }

        }

    }


    /**
     * Only the spinner stops here; a reply that still arrives goes through onResponseAfterTimeout
     * and is handled like any other.
     */
    @Override
    public void onTimeout() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processResponseData(response);
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponseData(response);
    }

    /**
     * Stops the spinner for every reply, then handles only replies whose optional key matches one
     * of this fragment's two keys.
     */
    private void processResponseData(SocketServiceResponse response) {

        swipeRefreshLayout.setRefreshing(false);

        if (response.getOptionalKey().equals(KEY_GET_STOCK_LIST)) {

            // Result "1" means success; any other value shows the server's message in a dialog and
            // adds nothing.
            if (response.getF6Result().equals("1")) {

                Log.d(TAG, "KEY_GET_STOCK_LIST Data: " + response.getF3Data());

                try {
                    // Rows from every matching reply are appended, but the adapter refresh and the
                    // history request wait for a reply whose F2Packet parses to zero or less.
                    // Replies with values 2, 1 and then 0 give three appends and one refresh.
                    orderSellAbleResultList.addAll(StandardResModel.getStandardResModels(response.getF3Data()));

                    if (Integer.parseInt(response.getF2Packet()) <= 0) {
                        transferableStockRecyclerAdapter.notifyDataSetChanged();
                        getHistoryList();
                    }
                } catch (Exception ex) {
                    // A parse failure, including a non-numeric F2Packet, is only printed. Rows
                    // appended before it stay in the list, and history is not requested.
                    ex.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(response.getF5Message()).show();
            }

        } else if (response.getOptionalKey().equals(KEY_GET_HISTORY)) {
            if (response.getF6Result().equals("1")) {
                try {
                    // History replies are appended and shown at once, with no packet count check.
                    stockTransferHistories.addAll(StandardResModel.getStandardResModels(response.getF3Data()));
                    stockTransferHistoryRecyclerAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(response.getF5Message()).show();
            }
        }
    }

}
