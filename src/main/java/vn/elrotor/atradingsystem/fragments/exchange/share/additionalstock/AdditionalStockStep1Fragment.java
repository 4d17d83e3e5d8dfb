/*
 * Lets the user pick a sub-account, loads the rights records the server returns for it and lists
 * past requests for that sub-account, where pending ones can be cancelled, then passes the chosen
 * sub-account and record to the hosting AdditionalStockReleaseActivity. onViewCreated wires the
 * adapters and the presenter and resolves the starting sub-account from AccountHelper.
 * getStockList, getHistory and abortAdditionalStockRelease send requests through the presenter,
 * each tagged with its own random key. processResponseData routes each reply by that key into
 * rightsList or additionalStockHistoryList, the lists that back the two adapters. A rights load
 * that finishes then starts the history load and tries to preselect the record given through
 * setExtraRights, so requests need onViewCreated to have run first.
 */
package vn.elrotor.atradingsystem.fragments.exchange.share.additionalstock;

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
import vn.elrotor.atradingsystem.activities.exchange.share.additionalstock.AdditionalStockReleaseActivity;
import vn.elrotor.atradingsystem.activities.exchange.share.additionalstock.AdditionalStockReleaseHistoryDetail;
import vn.elrotor.atradingsystem.activities.order.normal.OrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.adapters.exchange.additionalstock.AdditionalRightsHistoryRecyclerAdapter;
import vn.elrotor.atradingsystem.adapters.exchange.additionalstock.AdditionalRightsSelectionRecyclerAdapter;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.exchange.ExchangeConfirmItem;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.modules.OnSubAccountSelectionCallBack;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.exchange.ExchangeUtils;
import vn.elrotor.atradingsystem.widgets.customview.OrderSubBtnToggleGroupView;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.common.CommonConfirmDialog;

public class AdditionalStockStep1Fragment extends Fragment implements Step, ALTView, ALTPresenter.OnALTPresenterResponse {
    String TAG = AdditionalStockStep1Fragment.class.getSimpleName();

    /**
     * Each key is a random string made per instance and given to IOServiceHandle;
     * processResponseData compares getOptionalKey against these to tell which request a reply
     * answers.
     */
    String KEY_GET_RIGHTS_LIST = StringUtils.random();
    String KEY_GET_HISTORY = StringUtils.random();
    String KEY_ABORT = StringUtils.random();

    View rootView;

    SwipeRefreshLayout swipeRefreshLayout;

    RelativeLayout rlAccountSelection;

    OrderSubBtnToggleGroupView subSelectionView;

    TextView tvAccountInfo;

    RecyclerView recyclerViewRightsList;

    LinearLayout llHistoryTransaction;

    RecyclerView recyclerViewHistory;

    Button btnConfirm;

    /**
     * Request code for OrderAccountSelectionActivity, matched in onActivityResult.
     */
    private final int chooseAccountRequestCode = 777;

    /**
     * Static, so it is taken once from NumberUtils.getIntAutoNumber(10000) when the class loads
     * and is shared by every instance.
     */
    static int detailRequestCode = NumberUtils.getIntAutoNumber(10000);

    /**
     * Sub-accounts under the current account number, shown in subSelectionView; refilled whenever
     * the account number changes.
     */
    ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<>();

    /**
     * The same list object is handed to the selection adapter, so it is cleared and filled in
     * place and never reassigned; each change needs notifyDataSetChanged.
     */
    ArrayList<StandardResModel> rightsList = new ArrayList<>();

    /**
     * Backs the history adapter in the same in-place way as rightsList.
     */
    ArrayList<StandardResModel> additionalStockHistoryList = new ArrayList<>();

    /**
     * Kept in step with AccountHelper: every place that changes it here also calls
     * setCurrentSubAccount.
     */
    SubAccountInfo currentSubAccount;

    /**
     * Record picked by tap or matched from extraRights; while null, btnConfirm shows a "choose
     * stock" dialog instead of moving on.
     */
    StandardResModel currentRights;

    /**
     * Record handed in by setExtraRights; after each finished rights load its C0 value is searched
     * for in rightsList to preselect a match.
     */
    StandardResModel extraRights;

    ALTPresenterImpl altPresenter;

    /* Adapter */
    AdditionalRightsSelectionRecyclerAdapter additionalRightsSelectionRecyclerAdapter;
    AdditionalRightsHistoryRecyclerAdapter additionalRightsHistoryRecyclerAdapter;

    /**
     * Arguments bundle is empty; the fragment takes all its state from AccountHelper and later
     * calls.
     */
    public static AdditionalStockStep1Fragment newInstance() {
        AdditionalStockStep1Fragment fragment = new AdditionalStockStep1Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_additional_stock_step1, container, false);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        rlAccountSelection = rootView.findViewById(R.id.rlAccountSelection);

        subSelectionView = rootView.findViewById(R.id.subSelectionView);

        tvAccountInfo = rootView.findViewById(R.id.tvAccountInfo);

        recyclerViewRightsList = rootView.findViewById(R.id.recyclerViewRightsList);
        recyclerViewRightsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        llHistoryTransaction = rootView.findViewById(R.id.llHistoryTransaction);

        recyclerViewHistory = rootView.findViewById(R.id.recyclerViewHistory);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        recyclerViewHistory.setLayoutManager(linearLayoutManager2);

        btnConfirm = rootView.findViewById(R.id.btnConfirm);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        /* Adapter */
        additionalRightsHistoryRecyclerAdapter = new AdditionalRightsHistoryRecyclerAdapter(getActivity(), additionalStockHistoryList) {
            @Override
            public void OnItemClicked(int position, StandardResModel additionalRights) {
                Intent intent = new Intent(getActivity(), AdditionalStockReleaseHistoryDetail.class);
                intent.putExtra("ADDITIONAL_STOCK_HISTORY_DETAIL", additionalRights);
                intent.putExtra("OrderSubAccount", currentSubAccount);
                startActivityForResult(intent, detailRequestCode);
            }

            @Override
            public void OnAbort(int position, StandardResModel additionalRights) {
                // Only items whose getC15 is "N" can be cancelled; any other value shows the
                // payment warning. When the user has OTP authentication turned on and the session
                // holds no OTP yet, the presenter's OTP dialog is shown instead of the confirm
                // dialog.
                if (additionalRights.getC15().equals("N")) {
                    if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                        altPresenter.showOTPDialog();
                    } else {
                        showConfirmDialog(additionalRights);
                    }
                } else {
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(R.string.warning_payment_abort)
                            .show();
                }
            }
        };
        recyclerViewHistory.setAdapter(additionalRightsHistoryRecyclerAdapter);

        // Pull-to-refresh drops the current selection and reloads; with no sub-account it sends
        // nothing.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (currentSubAccount != null) {
                    currentRights = null;
                    getStockList();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: sub-account first, then record; only when both are set does
                // the pair go to the host, whose class is cast to AdditionalStockReleaseActivity.
                if (currentSubAccount == null) {
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(R.string.choose_exchange_account)
                            .show();
                } else {
                    if (currentRights == null) {
                        new StandardDialog.StandardDialogBuilder(getActivity())
                                .setMessage(R.string.choose_stock)
                                .show();
                    } else {
                        ((AdditionalStockReleaseActivity) getActivity()).setRightsParams(currentSubAccount, currentRights);
                    }
                }
            }
        });

        // Tapping a record selects it and forwards it at once, the same hand-off that btnConfirm
        // makes.
        additionalRightsSelectionRecyclerAdapter = new AdditionalRightsSelectionRecyclerAdapter(getActivity(), rightsList) {
            @Override
            public void OnItemClicked(int position, StandardResModel additionalReleaseRights) {
                currentRights = rightsList.get(position);
                ((AdditionalStockReleaseActivity) getActivity()).setRightsParams(currentSubAccount, currentRights);
            }
        };
        recyclerViewRightsList.setAdapter(additionalRightsSelectionRecyclerAdapter);

        // The selector arrow and the click handler are only set up when the user has more than one
        // account number; otherwise the row does nothing on tap.
        if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 1) {
            rootView.findViewById(R.id.ivAccountSelection).setVisibility(View.VISIBLE);
            rlAccountSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent orderAccountSelectionIntent = new Intent(getActivity(), OrderAccountSelectionActivity.class);
                    startActivityForResult(orderAccountSelectionIntent, chooseAccountRequestCode);
                }
            });
        }

        // The fragment is both view and response listener, so replies come back to onResponse and
        // onTimeout below; getStockList and getHistory send through this presenter.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this);

        currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
        orderSubAccounts.clear();
        // With no stored sub-account, the sub-accounts of the first value the map iterator yields
        // are used and the first one becomes current and is saved to AccountHelper.
        if (currentSubAccount == null) {
            orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().values().iterator().next());
            if (orderSubAccounts.size() > 0) {
                // Fall back to the first sub account
                currentSubAccount = orderSubAccounts.get(0);
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
            }
        } else {
            // Otherwise the list is looked up by the stored sub-account's account number.
            orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
        }
        if (currentSubAccount != null) {
            setAccountInfo(currentSubAccount);
        }

        ((AdditionalStockReleaseActivity) getActivity()).onViewCreated();
    }

    /**
     * Shows the account as "number (name)", e.g. number 0001 with name A reads "0001 (A)", fills
     * the toggle group and highlights the index ExchangeUtils.indexOfAccount finds for it.
     */
    void setAccountInfo(SubAccountInfo subAccountInfo) {
        tvAccountInfo.setText(subAccountInfo.get_01AcntNo() + " (" + subAccountInfo.get_03AcntNm() + ")");

        subSelectionView.setSubAccountList(orderSubAccounts);
        subSelectionView.setActive(ExchangeUtils.indexOfAccount(subAccountInfo, orderSubAccounts));
        // Picking another sub-account saves it, reloads the records and, if a record was handed in
        // through setExtraRights, clears it and tells the host to reset.
        subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
            @Override
            public void onAccountSelected(SubAccountInfo account) {
                currentSubAccount = account;
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);

                //Reset stock list
                getStockList();

                if (extraRights != null) {
                    extraRights = null;
                    ((AdditionalStockReleaseActivity) getActivity()).reset();
                }
            }
        });
    }

    /**
     * Clears the list and refreshes the view before sending, so old records vanish while the
     * request is in flight. The adapter check covers calls made before onViewCreated has built it,
     * such as from setExtraRights.
     */
    public void getStockList() {
        rightsList.clear();
        if (additionalRightsSelectionRecyclerAdapter != null) {
            additionalRightsSelectionRecyclerAdapter.notifyDataSetChanged();
        }

        // Both branches call the same service and differ only in the first data field, "1" when
        // the stock_additional_option flag is 0 and "2" otherwise.
        if (MainBaseApplication.getInstance().getAppConfig().features.freeze_features.stock_additional_option == 0) {
            String[] data = {"1", "%", currentSubAccount.get_01AcntNo()};

            IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_RIGHTS_LIST,
                    SocketHeader.REQ_MSG.toString(),
                    "ALTqRights",
                    "ALTqRights_0403_1",
                    data);
            altPresenter.sendRequest(ioServiceHandle);
        } else {
            String[] data = {"2", "%", currentSubAccount.get_01AcntNo()};

            IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_RIGHTS_LIST,
                    SocketHeader.REQ_MSG.toString(),
                    "ALTqRights",
                    "ALTqRights_0403_1",
                    data);
            altPresenter.sendRequest(ioServiceHandle);
        }
    }

    /**
     * Hides and empties the history first; the section shows again only when the finished reply
     * holds at least one item.
     */
    private void getHistory() {
        llHistoryTransaction.setVisibility(View.GONE);
        additionalStockHistoryList.clear();
        additionalRightsHistoryRecyclerAdapter.notifyDataSetChanged();

        // Same service as the records query, with "3" as the first field.
        String[] data = {"3", "%", currentSubAccount.get_01AcntNo()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_HISTORY,
                SocketHeader.REQ_MSG.toString(),
                "ALTqRights",
                "ALTqRights_0403_1",
                data);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Builds four rows from the record: account as C6 and C7 joined by a dot, symbol C3, and
     * volume C9 and amount C10 parsed as doubles and formatted with group separators, so C9 "1500"
     * goes in as 1500.0. Non-numeric text there makes Double.parseDouble throw.
     */
    void showConfirmDialog(StandardResModel standardResModel) {
        ExchangeConfirmItem accountItem = new ExchangeConfirmItem(getString(R.string.account), standardResModel.getC6() + "." + standardResModel.getC7());
        ExchangeConfirmItem stockItem = new ExchangeConfirmItem(getString(R.string.stock_symbol_full), standardResModel.getC3());
        ExchangeConfirmItem volumeItem = new ExchangeConfirmItem(getString(R.string.volume), StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC9())));
        ExchangeConfirmItem amountItem = new ExchangeConfirmItem(getString(R.string.online_banking_cash_amount), StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC10())));

        ArrayList<ExchangeConfirmItem> exchangeConfirmItems = new ArrayList<>();
        exchangeConfirmItems.add(accountItem);
        exchangeConfirmItems.add(stockItem);
        exchangeConfirmItems.add(volumeItem);
        exchangeConfirmItems.add(amountItem);

        CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(getActivity()) {
            @Override
            public void OnConfirm() {
                // Cancelling runs only when the user confirms in the dialog.
                abortAdditionalStockRelease(standardResModel);
            }
        };
        commonConfirmDialog.show();
        commonConfirmDialog.setParams(getString(R.string.additional_stock_abort), exchangeConfirmItems);
    }

    private void abortAdditionalStockRelease(StandardResModel standardResModel) {
        // C0 is read as ddMMyyyy and rewritten as yyyyMMdd without slashes; C1 goes as the second
        // field.
        String[] data = {DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(standardResModel.getC0(), "ddMMyyyy"), standardResModel.getC1()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_ABORT,
                SocketHeader.REQ_MSG.toString(),
                "ALTxRights",
                "ALTxRights_0403_1",
                data, currentSubAccount);

        // The maker date from C19 gets the same conversion, and the approval sequence comes from
        // C20.
        ioServiceHandle.setMakerDt(DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(standardResModel.getC19(), "ddMMyyyy"));
        ioServiceHandle.setAprSeq(standardResModel.getC20());
        // Both the approval status and the operation are set to "D" for this request.
        ioServiceHandle.setAprStat("D");

        ioServiceHandle.setOperation("D");

        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Stores the record and reloads; the match is only applied once the last packet of the new
     * list arrives.
     */
    public void setExtraRights(StandardResModel rights) {
        extraRights = rights;
        getStockList();
    }

    /* Activity Result */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chooser result counts as a change only if the account number or the sub number
        // differs; the same pick does nothing.
        if (requestCode == chooseAccountRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                SubAccountInfo subAccountInfo = data.getParcelableExtra("OrderSubAccount");
                if (!subAccountInfo.get_01AcntNo().equals(currentSubAccount.get_01AcntNo()) || !subAccountInfo.get_02SubNo().equals(currentSubAccount.get_02SubNo())) {
                    /* Account changed */
                    currentSubAccount = subAccountInfo;
                    // The sub-account list is refilled before setAccountInfo, which shows it and
                    // finds the new index in it.
                    orderSubAccounts.clear();
                    orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
                    AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);

                    setAccountInfo(currentSubAccount);
                    // Selection is cleared because a record from the old sub-account no longer
                    // applies.
                    currentRights = null;
                    getStockList();
                }
            }
        } else if (requestCode == detailRequestCode) {
            // An OK result from the detail screen reloads the records, and the finished load
            // reloads history too.
            if (Activity.RESULT_OK == resultCode) {
                getStockList();
            }
        }
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null lets the stepper always advance; btnConfirm does the checking instead.
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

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

    /**
     * No separate loading view; the swipe spinner is the only progress shown and every reply or
     * timeout stops it.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /* Service */
    @Override
    public void onTimeout() {
        // A timeout only stops the spinner; the lists keep what they held.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        // A late reply is handled like a normal one, so slow data still fills the lists.
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    /**
     * Stops the spinner first, then routes by the key set when the request was built.
     */
    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        swipeRefreshLayout.setRefreshing(false);
        if (socketServiceResponse.getOptionalKey().equals(KEY_GET_RIGHTS_LIST)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                Log.d(TAG, "KEY_GET_STOCK_LIST Data: " + socketServiceResponse.getF3Data());
                try {
                    // Replies may come in several packets; each one is appended, and only a packet
                    // whose F2Packet parses to 0 or less ends the load, e.g. packets marked 1 then
                    // 0 give one refresh after the second.
                    ArrayList<StandardResModel> standardResModels = StandardResModel.getStandardResModels(socketServiceResponse.getF3Data());
                    rightsList.addAll(standardResModels);
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        /* Reload data */
                        additionalRightsSelectionRecyclerAdapter.notifyDataSetChanged();

                        // History is requested only after the records finish, so the two loads run
                        // one after the other and the preselect sees the complete list.
                        getHistory();

                        currentRights = getRights(extraRights);
                        if (currentRights != null) {
                            ((AdditionalStockReleaseActivity) getActivity()).setRightsParams(currentSubAccount, currentRights);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                /* Không thể lấy danh sách danh sách cổ phiếu */
                new StandardDialog.StandardDialogBuilder(getActivity())
                        .setMessage(socketServiceResponse.getF5Message()).show();
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_HISTORY)) {
            // On success packets are appended as for records; a failure hides the history section
            // without a message.
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    ArrayList<StandardResModel> standardResModels = StandardResModel.getStandardResModels(socketServiceResponse.getF3Data());
                    additionalStockHistoryList.addAll(standardResModels);
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        /* Reload data */
                        additionalRightsHistoryRecyclerAdapter.notifyDataSetChanged();
                        if (additionalStockHistoryList.size() > 0) {
                            llHistoryTransaction.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                llHistoryTransaction.setVisibility(View.GONE);
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_ABORT)) {
            // The server message is always shown; the records are reloaded only when the result is
            // "1" and the user presses the positive button, and that reload also refreshes the
            // history.
            new StandardDialog.StandardDialogBuilder(getActivity())
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                getStockList();
                            }
                        }
                    }).show();
        }
    }

    /**
     * Returns the first record whose C0 equals the given one, or null when none is given or
     * nothing matches; e.g. C0 "X" against records with C0 "A" and "X" returns the second.
     */
    private StandardResModel getRights(StandardResModel extraRights) {
        if (extraRights == null) {
            return null;
        }
        for (StandardResModel additionalReleaseRights : rightsList) {
            if (additionalReleaseRights.getC0().equals(extraRights.getC0())) {
                return additionalReleaseRights;
            }
        }
        return null;
    }
}
