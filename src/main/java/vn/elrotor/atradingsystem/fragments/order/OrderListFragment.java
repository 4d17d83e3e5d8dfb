/*
 * Lists one sub-account's normal orders and lets the user edit or cancel them from the list rows.
 * When a row's edit or cancel is allowed, the fragment records the action key in actionString and
 * the row in latestActionOrder. It then either opens the presenter's OTP dialog, and
 * onAuthenSuccess resumes from the recorded values, or it goes straight to a confirm dialog. The
 * confirm dialog's OnConfirm sends the change or cancel request. processResponseData sends each
 * reply down a branch chosen by its key. A successful edit, cancel or detail-screen result reloads
 * the list and calls startGetBuySellAbleTimer, which requires the hosting activity to be a
 * NormalOrderActivity.
 */
package vn.elrotor.atradingsystem.fragments.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.order.normal.NormalOrderActivity;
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

public class OrderListFragment extends Fragment implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {

    String TAG = OrderListFragment.class.getSimpleName() ;

    private View rootView;
    private RecyclerView recyclerViewNormalOrderList ;
    private NormalOrderRecyclerAdapter normalOrderRecyclerAdapter ;
    private SubAccountInfo subAccountInfo ;
    /**
     * Static, so it is set once when the class loads and every instance shares it.
     * onActivityResult uses it to recognise replies from the detail screen.
     */
    private static int DETAIL_REQUEST_CODE = NumberUtils.getIntAutoNumber(10000) ;

    /**
     * The three keys stay fixed for the life of the fragment, and each one marks which kind of
     * request a reply answers.
     */
    private String KEY_GET_NORMAL_ORDER_LIST = StringUtils.random() ;
    private String KEY_EDIT_ORDER = StringUtils.random() ;
    private String KEY_ABORT_ORDER = StringUtils.random() ;

    /**
     * Collects the parsed rows across every packet of one list reply and is emptied before each
     * new list request.
     */
    private ArrayList<StandardResModel> normalOrderResults = new ArrayList<>() ;

    private ALTPresenter altPresenter ;
    private DataCryption dataCryption ;

    /**
     * Holds the pending edit or cancel while the OTP dialog is open. actionString holds one of the
     * two action keys, or "" if no action has been started yet.
     */
    private StandardResModel latestActionOrder ;
    private String actionString = "" ;

    public static OrderListFragment newInstance(SubAccountInfo subAccountInfo){
        OrderListFragment orderListFragment = new OrderListFragment() ;
        Bundle args = new Bundle() ;
        args.putParcelable("SubAccountInfo", subAccountInfo);
        orderListFragment.setArguments(args);
        return orderListFragment ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subAccountInfo = getArguments().getParcelable("SubAccountInfo");
        // The fragment is passed as the view, the response listener and the OTP callback, which
        // makes onAuthenSuccess reachable.
        altPresenter = new ALTPresenterImpl(this.getActivity(), this, this, this) ;
        dataCryption = new DataCryption() ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_normal_order_list, container, false) ;

        recyclerViewNormalOrderList = rootView.findViewById(R.id.recyclerViewNormalOrderList) ;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewNormalOrderList.setLayoutManager(mLayoutManager);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created here, and getNormalOrderList calls notifyDataSetChanged on it, so
        // that method must not run before onViewCreated.
        normalOrderRecyclerAdapter = new NormalOrderRecyclerAdapter(getActivity(), normalOrderResults) {
            @Override
            public void OnItemClicked(int position, StandardResModel standardResModel) {
                Intent intent = new Intent(getActivity(), NormalOrderDetailActivity.class) ;
                intent.putExtra("OrderSubAccount", subAccountInfo);
                intent.putExtra("NormalOrderResult", standardResModel);
                // The reply comes back in onActivityResult under DETAIL_REQUEST_CODE.
                startActivityForResult(intent, DETAIL_REQUEST_CODE);
            }

            @Override
            public void OnEdit(int position, StandardResModel standardResModel) {
                // An edit is allowed only when C3 is "01" and C7 parses above zero. For example,
                // C3 "01" with C7 "500" is allowed, while C7 "0" or C3 "02" shows the warning. A
                // C7 that is not numeric makes parseDouble throw.
                boolean isOnMatching = standardResModel.getC3().equals("01") && Double.parseDouble(standardResModel.getC7()) > 0 ;
                if(isOnMatching){
                    // OTP is asked for only when the user has OTP authentication turned on and the
                    // session's OTP is judged empty by StringUtils.isNullString. Both branches
                    // record the action first, so onAuthenSuccess can reopen the confirm dialog.
                    if(AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())){
                        actionString = KEY_EDIT_ORDER ;
                        latestActionOrder = standardResModel ;
                        ((ALTPresenterImpl) altPresenter).showOTPDialog();
                    }
                    else{
                        actionString = KEY_EDIT_ORDER ;
                        latestActionOrder = standardResModel ;
                        showModifyConfirmDialog(standardResModel);
                    }
                }
                else{
                    new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(R.string.warning_order_cant_modify).show();
                }
            }

            @Override
            public void OnAbort(int position, StandardResModel standardResModel) {
                // A cancel only needs C7 above zero, and C3 is not checked.
                boolean isRemainValue = Double.parseDouble(standardResModel.getC7()) > 0 ;

                if(isRemainValue){
                    if(AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())){
                        actionString = KEY_ABORT_ORDER ;
                        latestActionOrder = standardResModel ;
                        ((ALTPresenterImpl) altPresenter).showOTPDialog();
                    }
                    else{
                        actionString = KEY_ABORT_ORDER ;
                        latestActionOrder = standardResModel ;
                        showAbortConfirmDialog(standardResModel);
                    }
                }
                else{
                    new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(R.string.warning_order_cant_modify).show();
                }
            }
        };

        recyclerViewNormalOrderList.setAdapter(normalOrderRecyclerAdapter);
    }

    /**
     * Replaces the sub-account used by this and all later requests, then reloads.
     */
    public void getNormalOrderList(SubAccountInfo subAccountInfo){
        this.subAccountInfo = subAccountInfo ;
        getNormalOrderList();
    }

    private void getNormalOrderList(){
        // Clears the list on screen first, so the new reply's packets append to an empty list.
        normalOrderResults.clear();
        normalOrderRecyclerAdapter.notifyDataSetChanged();

        String invalpParamValues[] = new String[4] ;
        // The first and last parameters are fixed literals, and the middle two name the account
        // and sub-account.
        invalpParamValues[0] = "3" ;
        invalpParamValues[1] = subAccountInfo.get_01AcntNo() ;
        invalpParamValues[2] = subAccountInfo.get_02SubNo() ;
        invalpParamValues[3] = "0" ;

        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_NORMAL_ORDER_LIST, SocketHeader.REQ_MSG.toString(),
                "ALTqOrder","ALTqOrder_0501_1",invalpParamValues, subAccountInfo);

        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Edit and cancel share OrderEditConfirmDialog and differ only in the flag passed to
     * setOrderInfo, which is true here.
     */
    void showModifyConfirmDialog(StandardResModel normalOrderResult){
        OrderEditConfirmDialog orderEditConfirmDialog = new OrderEditConfirmDialog(getActivity()) {
            @Override
            public void OnConfirm(String OTP, double price, double quantity) {
                sendEditOrderRequest(normalOrderResult, price, quantity, OTP);
            }
        };
        orderEditConfirmDialog.show();
        orderEditConfirmDialog.setOrderInfo(true, normalOrderResult);
    }

    /**
     * The nine slots are: the row's C13, the account and sub numbers, the encrypted OTP or "" when
     * none is given, the price and quantity as String.valueOf text (25.5 becomes "25.5" and 100.0
     * becomes "100.0"), an empty slot, and the row's C5 and C6.
     */
    void sendEditOrderRequest(StandardResModel normalOrderResult, double enterPrice, double quantity, String OTP) {
        try{
            String invalpParamValues[] = new String[9];
            invalpParamValues[0] = normalOrderResult.getC13() ;
            invalpParamValues[1] = subAccountInfo.get_01AcntNo() ;
            invalpParamValues[2] = subAccountInfo.get_02SubNo() ;
            invalpParamValues[3] = StringUtils.isNullString(OTP) ? "" : dataCryption.encryptString(OTP) ;
            invalpParamValues[4] = String.valueOf(enterPrice);
            invalpParamValues[5] = String.valueOf(quantity);
            invalpParamValues[6] = "";
            invalpParamValues[7] = normalOrderResult.getC5() ;
            invalpParamValues[8] = normalOrderResult.getC6() ;

            IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_EDIT_ORDER,
                    SocketHeader.REQ_MSG.toString(),"ALTxChangeOrder", "ALTxChangeOrder_0501",invalpParamValues, subAccountInfo);
            ioServiceHandle.setOperation("I");
            altPresenter.sendRequest(ioServiceHandle);

        }catch (Exception ex){
            // Any exception, such as a failure while encrypting, shows its message in a dialog and
            // no request is sent.
            new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(ex.getMessage()).show();
        }
    }

    void showAbortConfirmDialog(StandardResModel normalOrderResult){
        OrderEditConfirmDialog orderEditConfirmDialog = new OrderEditConfirmDialog(getActivity()) {
            @Override
            public void OnConfirm(String OTP, double price, double quantity) {
                // Price and quantity from the dialog are ignored, because a cancel sends only the
                // order and the OTP.
                sendAbortOrderRequest(normalOrderResult, OTP);
            }
        };
        orderEditConfirmDialog.show();
        orderEditConfirmDialog.setOrderInfo(false, normalOrderResult);
    }

    void sendAbortOrderRequest(StandardResModel normalOrderResult, String OTP) {
        try{
            // Uses the same first four slots as the edit request.
            String invalpParamValues[] = new String[4];
            invalpParamValues[0] = normalOrderResult.getC13() ;
            invalpParamValues[1] = subAccountInfo.get_01AcntNo() ;
            invalpParamValues[2] = subAccountInfo.get_02SubNo() ;
            invalpParamValues[3] = StringUtils.isNullString(OTP) ? "" : dataCryption.encryptString(OTP) ;

            IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_ABORT_ORDER,
                    SocketHeader.REQ_MSG.toString(),"ALTxCancelOrder", "ALTxCancelOrder_0501",invalpParamValues, subAccountInfo);
            ioServiceHandle.setOperation("I");
            altPresenter.sendRequest(ioServiceHandle);

        }catch (Exception ex){
            new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(ex.getMessage()).show();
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
        // Only informs the user. A late reply still passes through processResponseData by way of
        // onResponseAfterTimeout.
        new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(R.string.request_timeout).show();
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
        // A list reply may arrive as several packets, and each one appends its rows. For example,
        // packets "2", "1" and "0" each add rows, but only "0" refreshes the adapter. A failed
        // result is only logged.
        if (socketServiceResponse.getOptionalKey().equals(KEY_GET_NORMAL_ORDER_LIST)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                Log.d(TAG, "KEY_GET_NORMAL_ORDER_LIST: " + socketServiceResponse.getF3Data());

                try {
                    normalOrderResults.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));

                    // refresh the list once the last packet has arrived
                    if(Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0){
                        normalOrderRecyclerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A parse or packet-number error skips the refresh, but rows appended from
                    // earlier packets stay in the list.
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "KEY_GET_NORMAL_ORDER_LIST Message: " + socketServiceResponse.getF5Message());
            }
        }
        else if (socketServiceResponse.getOptionalKey().equals(KEY_ABORT_ORDER)) {
            // The reply's message is shown whatever the result. Only on result "1" does pressing
            // the positive button reload the list and restart the host activity's timer.
            new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(@NonNull StandardDialog dialog, @NonNull DialogAction which) {
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                getNormalOrderList();
                                ((NormalOrderActivity)getActivity()).startGetBuySellAbleTimer();
                            }
                        }
                    })
                    .show();
        }
        else if (socketServiceResponse.getOptionalKey().equals(KEY_EDIT_ORDER)) {
            // Follows the same flow as the cancel reply: the message is always shown, and the list
            // reloads on "1" after the user confirms.
            new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(@NonNull StandardDialog dialog, @NonNull DialogAction which) {
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                getNormalOrderList();
                                ((NormalOrderActivity)getActivity()).startGetBuySellAbleTimer();
                            }
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onAuthenSuccess() {
        // Resumes whichever action was recorded before the OTP dialog. If actionString is still
        // "", nothing happens.
        if(actionString.equals(KEY_EDIT_ORDER)){
            showModifyConfirmDialog(latestActionOrder);
        }
        else if(actionString.equals(KEY_ABORT_ORDER)){
            showAbortConfirmDialog(latestActionOrder);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the detail screen triggers a reload. Cancelled or unrelated
        // results are ignored.
        if (requestCode == DETAIL_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                getNormalOrderList();
                ((NormalOrderActivity)getActivity()).startGetBuySellAbleTimer();
            }
        }
    }
}
