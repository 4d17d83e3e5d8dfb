/*
 * Shows the pending orders of one sub-account in a list and lets the user open, edit or cancel
 * them. The fragment sends requests through an ALTPresenter and receives every reply in
 * processResponseData, where the reply's optional key picks the branch. Edit and cancel first
 * check that the row can still be changed, then open the OTP dialog when the user needs OTP and
 * the session has none. In that case the chosen action and order are remembered in fields so that
 * onAuthenSuccess can reopen the matching confirm dialog. A successful edit or cancel reloads the
 * list from the server.
 */
package vn.elrotor.atradingsystem.fragments.preorder;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.order.normal.NormalOrderDetailActivity;
import vn.elrotor.atradingsystem.adapters.orders.normal.NormalOrderRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.base.presenter.trading.OtpAuthenticationCallback;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.DataCryption;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.orders.OrderEditConfirmDialog;

public class PreOrderListFragment extends Fragment implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {
    String TAG = PreOrderListFragment.class.getSimpleName();

    View rootView;
    RecyclerView recyclerViewNormalOrderList;

    ALTPresenter altPresenter;
    DataCryption dataCryption;

    SubAccountInfo subAccountInfo;
    /**
     * Request code used when opening the detail screen for a row.
     */
    private int DETAIL_REQUEST_CODE = NumberUtils.getIntAutoNumber(10000);

    /**
     * Each key is generated once per fragment instance and passed with its request; replies carry
     * the key back, which is how processResponseData tells the three request kinds apart.
     */
    private String KEY_GET_NORMAL_ORDER_LIST = StringUtils.random();
    String KEY_EDIT_ORDER = StringUtils.random();
    String KEY_ABORT_ORDER = StringUtils.random();

    NormalOrderRecyclerAdapter normalOrderRecyclerAdapter;
    /**
     * Shared with the adapter by reference, so changes to this list show up after
     * notifyDataSetChanged rather than by handing the adapter a new list.
     */
    ArrayList<StandardResModel> normalOrderResults = new ArrayList<>();

    //action
    String actionString = "";
    /**
     * Pending action and its order, written just before a confirm or OTP dialog opens and read by
     * onAuthenSuccess to resume the same action.
     */
    StandardResModel latestActionOrder; //Dùng khi tự authen auth theo order

    /**
     * Create the fragment through this factory: onCreate reads the "SubAccountInfo" argument
     * without a null check, so a fragment built any other way fails there.
     */
    public static PreOrderListFragment newInstance(SubAccountInfo subAccountInfo) {
        PreOrderListFragment pf = new PreOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SubAccountInfo", subAccountInfo);
        pf.setArguments(bundle);
        return pf;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subAccountInfo = this.getArguments().getParcelable("SubAccountInfo");
        // The fragment itself is passed three times, once for each presenter interface it
        // implements, so loading, replies, timeouts and OTP success all come back here.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this, this);
        dataCryption = new DataCryption();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_normal_order_list, container, false);
        recyclerViewNormalOrderList = rootView.findViewById(R.id.recyclerViewNormalOrderList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewNormalOrderList.setLayoutManager(linearLayoutManager);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Add adapter cho recyclernormalOrder
        normalOrderRecyclerAdapter = new NormalOrderRecyclerAdapter(getActivity(), normalOrderResults) {
            @Override
            public void OnItemClicked(int pos, StandardResModel normalOrderResult) {
                Intent intent = new Intent(getActivity(), NormalOrderDetailActivity.class);
                intent.putExtra("OrderSubAccount", subAccountInfo);
                intent.putExtra("NormalOrderResult", normalOrderResult);
                startActivityForResult(intent, DETAIL_REQUEST_CODE);
            }

            @Override
            public void OnEdit(int pos, StandardResModel normalOrderResult) {
                // Edit is allowed only when getC7 parses to a number above zero; for example "150"
                // proceeds and "0" shows the cannot-modify warning. A value that is not numeric
                // makes parseDouble throw.
                if (Double.parseDouble(normalOrderResult.getC7()) > 0) {
                    // OTP is requested only when the user requires it and the session has no OTP
                    // yet. Otherwise the confirm dialog opens at once.
                    if (AccountHelper.getInstance().getUserInfo().isOtpAuthen()
                            && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                        // remember the action so it resumes after OTP authentication
                        actionString = KEY_EDIT_ORDER;
                        latestActionOrder = normalOrderResult;
                        ((ALTPresenterImpl) altPresenter).showOTPDialog();
                    } else {
                        actionString = KEY_EDIT_ORDER;
                        latestActionOrder = normalOrderResult;
                        showModifyConfirmDialog(normalOrderResult);
                    }
                } else {
                    new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(R.string.warning_order_cant_modify).show();
                }
            }

            @Override
            public void OnAbort(int pos, StandardResModel normalOrderResult) {
                // Same gate as OnEdit: getC7 must be above zero, or the user sees the same
                // cannot-modify warning.
                if (Double.parseDouble(normalOrderResult.getC7()) > 0) {
                    if (AccountHelper.getInstance().getUserInfo().isOtpAuthen()
                            && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                        // remember the action so it resumes after OTP authentication
                        actionString = KEY_ABORT_ORDER;
                        latestActionOrder = normalOrderResult;
                        ((ALTPresenterImpl) altPresenter).showOTPDialog();
                    } else {
                        actionString = KEY_ABORT_ORDER;
                        latestActionOrder = normalOrderResult;
                        showAbortConfirmDialog(normalOrderResult);
                    }
                } else {
                    new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(R.string.warning_order_cant_modify).show();
                }
            }
        };
        recyclerViewNormalOrderList.setAdapter(normalOrderRecyclerAdapter);
    }

    /**
     * Replaces the sub-account before loading, so later edit and cancel requests use the new
     * account numbers too.
     */
    public void getNormalOrderList(SubAccountInfo subAccountInfo) {
        this.subAccountInfo = subAccountInfo;
        getNormalOrderList();
    }

    /**
     * Needs normalOrderRecyclerAdapter, so it may run only after onViewCreated.
     */
    private void getNormalOrderList() {
        // Clearing first matters because the reply handler appends with addAll; without it a
        // reload would show every order twice.
        normalOrderResults.clear();
        normalOrderRecyclerAdapter.notifyDataSetChanged();


        // The request array holds a leading "3", the account number, the sub-account number and a
        // trailing "0".
        String[] f3 = {"3", subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo(), "0"};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_NORMAL_ORDER_LIST, SocketHeader.REQ_MSG.toString(),
                "ALTqOrder", "ALTqOrder_0501_1", f3, subAccountInfo);
        altPresenter.sendRequest(ioServiceHandle);

    }

    //callback change order
    void showModifyConfirmDialog(StandardResModel normalOrderResult) {
        // Entering the PIN happens in this dialog; its OnConfirm hands the PIN, price and volume
        // to sendEditOrderRequest.
        OrderEditConfirmDialog orderEditConfirmDialog = new OrderEditConfirmDialog(getActivity()) {
            @Override
            public void OnConfirm(String pin, double price, double vol) {
                sendEditOrderRequest(normalOrderResult, price, vol, pin);
            }
        };
        orderEditConfirmDialog.show();
        // true here and false in the abort dialog is the only difference between the two dialog
        // setups.
        orderEditConfirmDialog.setOrderInfo(true, normalOrderResult);
    }

    //send edit order
    void sendEditOrderRequest(StandardResModel normalOrderResult, double price, double vol, String pin) {

        // The try covers PIN encryption as well as the send, so a failure in either is shown to
        // the user as a dialog instead of crashing.
        try {
            // Array order is getC13, account, sub-account, PIN, price, volume. An empty PIN is
            // sent as "" rather than encrypted. The doubles go through String.valueOf, so a price
            // of 25000 is sent as "25000.0".
            String[] f3 = {normalOrderResult.getC13(),
                    subAccountInfo.get_01AcntNo(),
                    subAccountInfo.get_02SubNo(),
                    StringUtils.isNullString(pin) ? "" : dataCryption.encryptString(pin),
                    String.valueOf(price),
                    String.valueOf(vol)};

            IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_EDIT_ORDER, SocketHeader.REQ_MSG.toString(),
                    "ALTxChangeOrder", "ALTxChangeOrder_0501", f3, subAccountInfo);
            ioServiceHandle.setOperation("I");
            altPresenter.sendRequest(ioServiceHandle);

        } catch (Exception e) {
            new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(e.getMessage()).show();
        }


    }

    //callback abort order
    void showAbortConfirmDialog(StandardResModel normalOrderResult) {
        OrderEditConfirmDialog orderEditConfirmDialog = new OrderEditConfirmDialog(getActivity()) {
            @Override
            public void OnConfirm(String pin, double price, double vol) {
                // Cancel reuses the edit dialog but ignores the price and volume it returns.
                sendAbortOrderRequest(normalOrderResult, pin);
            }
        };
        orderEditConfirmDialog.show();
        orderEditConfirmDialog.setOrderInfo(false, normalOrderResult);
    }

    //send abort order
    void sendAbortOrderRequest(StandardResModel normalOrderResult, String pin) {
        try {
            // Same layout as the edit request, without the price and volume entries.
            String[] f3 = {normalOrderResult.getC13(),
                    subAccountInfo.get_01AcntNo(),
                    subAccountInfo.get_02SubNo(),
                    StringUtils.isNullString(pin) ? "" : dataCryption.encryptString(pin)};

            IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_ABORT_ORDER, SocketHeader.REQ_MSG.toString(),
                    "ALTxCancelOrder", "ALTxCancelOrder_0501", f3, subAccountInfo);
            ioServiceHandle.setOperation("I");
            altPresenter.sendRequest(ioServiceHandle);

        } catch (Exception e) {
            new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(e.getMessage()).show();
        }


    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onTimeout() {
        new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(R.string.request_timeout).show();
    }

    /**
     * Live replies and late replies both go through processResponseData. A reply that arrives
     * after onTimeout has shown its dialog still fills the list or shows its result.
     */
    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        // A reply whose key matches none of the three branches is ignored.
        if (socketServiceResponse.getOptionalKey().equals(KEY_GET_NORMAL_ORDER_LIST)) {
            // Only a result of "1" loads rows; any other result is only logged, so the list stays
            // empty from the earlier clear.
            if (socketServiceResponse.getF6Result().equals("1")) {
                Log.d(TAG, "KEY_GET_NORMAL_ORDER_LIST: " + socketServiceResponse.getF3Data());

                try {
                    // A parse failure is only printed, which leaves the list as it was before the
                    // call.
                    normalOrderResults.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                    normalOrderRecyclerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Log.d(TAG, "KEY_GET_NORMAL_ORDER_LIST Message: " + socketServiceResponse.getF5Message());
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_ABORT_ORDER)) {
            // The server message is shown whatever the result. The list reloads only when the
            // result is "1" and the user taps the positive button.
            new StandardDialog.StandardDialogBuilder(getActivity())
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                getNormalOrderList();
                            }
                        }
                    })
                    .show();

        } else if (socketServiceResponse.getOptionalKey().equals(KEY_EDIT_ORDER)) {
            new StandardDialog.StandardDialogBuilder(getActivity())
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            // As for cancel, a successful edit refreshes the list only after the
                            // user dismisses the message.
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                getNormalOrderList();
                            }
                        }
                    })
                    .show();
        }
    }


    @Override
    public void onAuthenSuccess() {
        // Resumes the action that triggered the OTP dialog, using the order saved in
        // latestActionOrder. If actionString matches neither key, nothing opens.
        if (actionString.equals(KEY_EDIT_ORDER)) {
            showModifyConfirmDialog(latestActionOrder);
        } else if (actionString.equals(KEY_ABORT_ORDER)) {
            showAbortConfirmDialog(latestActionOrder);
        }
    }
}
