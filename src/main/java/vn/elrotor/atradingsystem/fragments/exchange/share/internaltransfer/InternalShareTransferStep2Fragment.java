/*
 * Runs the second step of an internal share transfer: it lets the user pick a receiving
 * sub-account and a quantity, then sends the transfer request. The host first passes the source
 * sub-account and the chosen stock through setShareTransferParams, which fills the receiver list
 * and the stock labels. Because that method writes to views, it must run after onCreateView. The
 * confirm button checks the inputs, asks for OTP when needed, and shows a summary dialog whose
 * confirmation calls addStockTransfer. The reply is matched by request key, and only a result of
 * "1" clears the form and resets the host activity.
 */
package vn.elrotor.atradingsystem.fragments.exchange.share.internaltransfer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.exchange.share.sharetransfer.InternalShareTransferActivity;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.base.presenter.trading.OtpAuthenticationCallback;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.fragments.base.BaseFragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.exchange.ExchangeConfirmItem;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.modules.OnSubAccountSelectionCallBack;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.exchange.ExchangeUtils;
import vn.elrotor.atradingsystem.widgets.customview.OrderSubBtnToggleGroupView;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.common.CommonConfirmDialog;

public class InternalShareTransferStep2Fragment extends BaseFragment
        implements Step, ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {
    private String TAG = InternalShareTransferStep2Fragment.class.getSimpleName();
    /**
     * A random key per instance, attached to the transfer request so that processResponseData
     * reacts only to replies for this fragment's own request.
     */
    private String KEY_ADD_STOCK_TRANSFER = StringUtils.random();
    /**
     * Stays null until onViewCreated, so the confirm flow and addStockTransfer depend on the view
     * having been created.
     */
    private ALTPresenterImpl altPresenter;

    private SubAccountInfo transferAccount;
    /**
     * Holds the chosen stock: the value from getC4 is shown as the symbol and sent in the request,
     * and getC6 is parsed as the transferable quantity; it is cleared after a successful transfer.
     */
    private StandardResModel currentStockTransfer;

    private View rootView;
    private TextView tvStockSymbol;
    private TextView tvTransferableQty;
    private TextInputEditText etStockTransferQuantity;

    private RelativeLayout rlAccountSelection;
    private TextView tvAccountInfo;

    private OrderSubBtnToggleGroupView subSelectionView;
    /**
     * A copy of the user's sub-accounts with the source account removed, so the receiver can never
     * be the source.
     */
    private ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<>();
    /**
     * Defaults to the first remaining sub-account and is replaced by the toggle group's callback;
     * it stays null when no other sub-account exists.
     */
    private SubAccountInfo receiveSubAccount;
    private Button btnConfirm;



    /**
     * Reformats the quantity field with comma grouping as the user types, for example turning
     * "12345" into "12,345".
     */
    private TextWatcher onVolumeTextChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    CharSequence charSequence,
                    int i,
                    int i1,
                    int i2) {}

            @Override
            public void onTextChanged(
                    CharSequence charSequence,
                    int i,
                    int i1,
                    int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // The listener is detached before setText, because setText would call
                // afterTextChanged again and recurse; every exit path attaches it again.
                etStockTransferQuantity.removeTextChangedListener(this);
                try {
                    String originalString = editable.toString();
                    // Empty text is left alone, so clearing the field, as the success path does,
                    // causes no formatting.
                    if(originalString.length()==0) {
                        etStockTransferQuantity.addTextChangedListener(this);
                        return;
                    }
                    // Both separators are stripped before parsing: typing 6 after "12,345" gives
                    // "12,3456", which becomes "123456" and is shown as "123,456".
                    if(originalString.contains(",")){
                        originalString = originalString.replaceAll(",","");
                    }
                    if(originalString.contains(".")){
                        originalString = originalString.replaceAll("\\.", "");
                    }
                    long longval;
                    // Input that is not all digits, or is too large for a long, throws
                    // NumberFormatException; the catch leaves the text unformatted.
                    longval = Long.parseLong(originalString);
                    // Locale.US is used so the grouping character is always a comma, which matches
                    // the comma stripping above and in addStockTransfer.
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);
                    //setting text after format to EditText
                    etStockTransferQuantity.setText(formattedString);
                    // setText moves the caret to the start, so it is put back at the end to let
                    // typing continue naturally.
                    etStockTransferQuantity.setSelection(
                            etStockTransferQuantity.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                etStockTransferQuantity.addTextChangedListener(this);
            }
        };
    }

    /**
     * The arguments bundle is empty, because the transfer data arrives later through
     * setShareTransferParams.
     */
    public static InternalShareTransferStep2Fragment newInstance() {
        InternalShareTransferStep2Fragment fragment = new InternalShareTransferStep2Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // With pan mode, the window shifts instead of resizing when the keyboard opens over the
        // quantity field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_internal_share_transfer_step2, container, false);

        rlAccountSelection = rootView.findViewById(R.id.rlAccountSelection);
        subSelectionView = rootView.findViewById(R.id.subSelectionView);
        tvAccountInfo = rootView.findViewById(R.id.tvAccountInfo);
        tvStockSymbol = rootView.findViewById(R.id.tvStockSymbol);
        tvTransferableQty = rootView.findViewById(R.id.tvTransferableQty);

        etStockTransferQuantity = rootView.findViewById(R.id.etQuantity);
        etStockTransferQuantity.addTextChangedListener(onVolumeTextChangedListener());
        btnConfirm = rootView.findViewById(R.id.btnConfirm);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // The presenter needs the activity, so it is built here and not in onCreate; this fragment
        // supplies the view, response and OTP callbacks it implements.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this, this);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: both accounts, then the stock, then the
                // quantity, and only then OTP and confirmation.
                if(transferAccount != null &&
                        receiveSubAccount != null){
                    if(currentStockTransfer == null){
                        new StandardDialog.StandardDialogBuilder(getActivity())
                                .setMessage(R.string.warning_choose_stock).show();
                        return;
                    }
                    // Only an exact "0" counts as zero here; typing "00" also fails this check,
                    // because the watcher formats it to "0".
                    if(Objects.requireNonNull(etStockTransferQuantity.getText()).toString().trim().isEmpty()
                            || etStockTransferQuantity.getText().toString().equals("0")){
                        new StandardDialog.StandardDialogBuilder(getActivity())
                                .setMessage(R.string.warning_quantity_input).show();
                        return;
                    }

                    // The OTP dialog appears only for users who need OTP and have none in the
                    // session yet; a successful authentication goes to onAuthenSuccess, which
                    // opens the same confirmation dialog.
                    if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                        altPresenter.showOTPDialog();
                    } else {
                        showConfirmDialog();
                    }
                }else{
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(R.string.warning_choose_account).show();
                }
            }
        });
    }

    @Override
    public void onAuthenSuccess() {
        showConfirmDialog();
    }

    /**
     * Builds four label/value rows for the summary, with each account written as account number, a
     * dot, then sub number.
     */
    void showConfirmDialog(){
        ExchangeConfirmItem item1 =
                new ExchangeConfirmItem(getString(R.string.transfer_account),
                        transferAccount.get_01AcntNo()
                        +"."
                        +transferAccount.get_02SubNo());
        ExchangeConfirmItem item2 =
                new ExchangeConfirmItem(getString(R.string.receive_account),
                        receiveSubAccount.get_01AcntNo()
                        +"."
                        +receiveSubAccount.get_02SubNo());
        ExchangeConfirmItem item3 =
                new ExchangeConfirmItem(getString(R.string.stock_symbol_full),
                        currentStockTransfer.getC4());
        ExchangeConfirmItem item4 =
                new ExchangeConfirmItem(getString(R.string.stock_transfer_quantity),
                        etStockTransferQuantity.getText().toString());

        ArrayList<ExchangeConfirmItem> confirmItems = new ArrayList<>();
        confirmItems.add(item1);
        confirmItems.add(item2);
        confirmItems.add(item3);
        confirmItems.add(item4);

        // Only a positive confirmation sends the request; dismissing the dialog sends nothing.
        CommonConfirmDialog confirmDialog = new CommonConfirmDialog(getActivity()) {
            @Override
            public void OnConfirm() {
                addStockTransfer();
            }
        };
        confirmDialog.show();
        confirmDialog.setParams(getString(R.string.trading_confirm),
                confirmItems);
    }

    private void addStockTransfer(){
        // The parameters are positional: the source account and sub number, the stock, the
        // receiver's sub number only, the quantity with commas removed (so "12,345" becomes
        // "12345"), three fixed "0" values, and a user value from getC20.
        String[] params = {transferAccount.get_01AcntNo(),
                transferAccount.get_02SubNo(), //1
                currentStockTransfer.getC4(),
                receiveSubAccount.get_02SubNo(),
                Objects.requireNonNull(etStockTransferQuantity.getText()).toString().replace(",", "").replace("\\.", ""),
                "0",
                "0",
                "0",
                AccountHelper.getInstance().getUserInfo().getC20(),
                ""};

        // The request carries KEY_ADD_STOCK_TRANSFER, which processResponseData later compares
        // against the response's optional key.
        IOServiceHandle iohandle =
                new IOServiceHandle(getActivity(),
                        KEY_ADD_STOCK_TRANSFER,
                        SocketHeader.REQ_MSG.toString(),
                        "ALTxStock",
                        "ALTxStock_0302_6",
                        params, transferAccount);
        iohandle.setOperation("I");
        altPresenter.sendRequest(iohandle);
    }

    /**
     * Writes directly to views, so it must be called after onCreateView; it resets the receiver
     * list each time it is called.
     */
    public void setShareTransferParams(
            SubAccountInfo transferAccount,
            StandardResModel currentStockTransfer){
        this.transferAccount = transferAccount;
        this.currentStockTransfer = currentStockTransfer;

        // A new ArrayList is built, so removing the source below does not change the list
        // AccountHelper returns.
        orderSubAccounts =
                new ArrayList<>(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().values().iterator().next());
        int indexToRemove = ExchangeUtils.indexOfAccount(transferAccount, orderSubAccounts);
        orderSubAccounts.remove(indexToRemove);

        // When no other sub-account remains, the receiver keeps its previous value, which is null
        // at first, so the confirm button shows the choose-account warning.
        if(orderSubAccounts.size() > 0){
            receiveSubAccount = orderSubAccounts.get(0);
            tvAccountInfo.setText(receiveSubAccount.get_01AcntNo() + " (" + receiveSubAccount.get_03AcntNm() + ")");

            subSelectionView.setSubAccountList(orderSubAccounts);
            subSelectionView.setDefaultActive();
            subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
                @Override
                public void onAccountSelected(SubAccountInfo subAccountInfo) {
                    receiveSubAccount = subAccountInfo;
                }
            });
        }

        tvStockSymbol.setText(currentStockTransfer.getC4());
        // The transferable quantity is parsed as a double only for display, so a non-numeric value
        // would throw here.
        tvTransferableQty.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(currentStockTransfer.getC6())));
    }

    @Override
    public VerificationError verifyStep() {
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

    @Override
    public void onTimeout() {
        super.onTimeout();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * Late replies are handled exactly like timely ones, so a transfer that completes after a
     * timeout still shows its result.
     */
    @Override
    public void onResponseAfterTimeout(final SocketServiceResponse response) {
        processResponseData(response);
    }

    @Override
    public void onResponse(final SocketServiceResponse response) {
        processResponseData(response);
    }

    private void processResponseData(final SocketServiceResponse response){
        // Replies for other keys are ignored.
        if (response.getOptionalKey().equals(KEY_ADD_STOCK_TRANSFER)) {
            new StandardDialog.StandardDialogBuilder(getActivity())
                    .setMessage(response.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction action) {
                            // The reset happens only after the user dismisses the message, and
                            // only for result "1"; any other result keeps the inputs so the user
                            // can try again.
                            if (response.getF6Result().equals("1")) {
                                receiveSubAccount = null;
                                currentStockTransfer = null;
                                tvStockSymbol.setText("-");
                                tvTransferableQty.setText("-");
                                // Clearing the field hits the watcher's empty branch, so no
                                // formatting or parse error follows.
                                etStockTransferQuantity.setText("");
                                ((InternalShareTransferActivity)getActivity()).reset();
                            }
                        }
                    }).show();
        }
    }
}
