/*
 * Runs the second step of a cash internal transfer: it shows the receiving sub-account, takes a
 * comma-grouped cash amount, and submits the transfer through the ALT presenter. setParams must
 * run after onViewCreated, because it writes to views and uses the presenter; it stores the source
 * account and a preferred receiver, then requests the list of receive accounts. Every server reply
 * reaches processResponseData, which routes it by request key: the list reply feeds
 * setReceiveAccountList, and the transfer reply shows the server message. The confirm button
 * checks its inputs and may ask for OTP first; the confirm dialog then leads to
 * cashInternalTransfer, and a successful transfer clears this step and resets the host activity.
 */
package vn.elrotor.atradingsystem.fragments.exchange.cash.internaltransfer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.exchange.StandardAccountSelectionActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.internaltransfer.InternalTransferActivity;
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
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.common.CommonConfirmDialog;

public class InternalTransferStep2Fragment extends BaseFragment implements Step, ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {
    String TAG = InternalTransferStep2Fragment.class.getSimpleName();
    private View rootView;
    private ALTPresenter altPresenter;

    private RelativeLayout rlGroupChooseAccount;
    private TextView tvAccountInfo, tvCashCurrent, tvTransferAvailable;
    private TextInputEditText etCashAmount;
    private Button btnConfirm;

    /**
     * Request keys passed to IOServiceHandle as the optional key; processResponseData compares
     * each reply's getOptionalKey against them to tell list replies from transfer replies.
     */
    private String KEY_GET_RECEIVE_ACCOUNT = StringUtils.random();
    private String KEY_ADD_MONEY_TRANSFER = StringUtils.random();

    /**
     * Source account from setParams; receiveAccount is only a preferred receiver used to preselect
     * a list row, while currentReceiveAccount is the row actually chosen, and null there blocks
     * the confirm button.
     */
    private SubAccountInfo currentTransferAccount;
    private StandardResModel currentReceiveAccount;
    private SubAccountInfo receiveAccount;

    /**
     * Static, so every instance shares this request code; onActivityResult matches it to recognise
     * the account picker's result.
     */
    private static int chooseAccountRequestCode = NumberUtils.getIntAutoNumber(10000);

    /**
     * Collects rows across reply packets until the last packet arrives; getReceiveAccList clears
     * it before each new request.
     */
    private ArrayList<StandardResModel> receiveAccountList = new ArrayList<>();

    /**
     * Regroups the amount with US thousands separators on every edit; for example, typing 6 after
     * "12,345" gives "12,3456", stripped to 123456 and shown as "123,456".
     */
    private TextWatcher onVolumeTextChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself before calling setText so that its own change does
                // not re-enter afterTextChanged; every exit path re-attaches it.
                etCashAmount.removeTextChangedListener(this);

                try {
                    String originalString = s.toString();
                    if (originalString.length() == 0) {
                        etCashAmount.addTextChangedListener(this);
                        return;
                    }
                    Long longval;
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // Input that is not digits, or that overflows a long, throws here; the catch
                    // leaves the text exactly as typed.
                    longval = Long.parseLong(originalString);

                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);

                    //setting text after format to EditText
                    etCashAmount.setText(formattedString);
                    // setText moves the cursor, so it is put back at the end of the reformatted
                    // text.
                    etCashAmount.setSelection(etCashAmount.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                etCashAmount.addTextChangedListener(this);
            }
        };
    }

    public static InternalTransferStep2Fragment newInstance() {
        InternalTransferStep2Fragment fragment = new InternalTransferStep2Fragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // Pan mode shifts the window so the focused amount field stays visible above the keyboard.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        rootView = inflater.inflate(R.layout.fragment_internal_transfer_step2, container, false);

        rlGroupChooseAccount = rootView.findViewById(R.id.rlGroupChooseAccount);
        tvAccountInfo = rootView.findViewById(R.id.tvAccountInfo);
        tvCashCurrent = rootView.findViewById(R.id.tvCashCurrent);
        tvTransferAvailable = rootView.findViewById(R.id.tvTransferAvailable);

        etCashAmount = rootView.findViewById(R.id.etCashAmount);

        btnConfirm = rootView.findViewById(R.id.btnConfirm);
        // A touch that lands outside the focused amount field clears its focus and hides the
        // keyboard; returning false lets the touch still reach other handlers.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (etCashAmount.isFocused()) {
                        Rect outRect = new Rect();
                        etCashAmount.getGlobalVisibleRect(outRect);

                        if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            etCashAmount.clearFocus();
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        etCashAmount.addTextChangedListener(onVolumeTextChangedListener());

        // The fragment is passed as view, response listener and OTP callback, so loading, replies
        // and OTP success all come back to this class.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this, this);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentReceiveAccount == null) {
                    new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(R.string.choose_exchange_account).show();
                    return;
                }

                if (etCashAmount.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.cash_transfer_input_notification), Toast.LENGTH_SHORT).show();
                    return;
                }

                // OTP is requested only when the user's profile requires it and the session holds
                // no OTP yet; success arrives in onAuthenSuccess, which opens the same confirm
                // dialog.
                if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                    ((ALTPresenterImpl) altPresenter).showOTPDialog();
                } else {
                    showConfirmDialog();
                }
            }
        });
    }

    /**
     * Chooses the receiver: it prefers the row whose C0 and C1 equal the preferred account's
     * number and sub-number (only that side is upper-cased), and otherwise takes the first row.
     */
    public void setReceiveAccountList(final ArrayList<StandardResModel> accList) {
        receiveAccountList = accList;

        if (accList.size() > 0) {
            if (receiveAccount != null) {
                for (StandardResModel resModel : accList) {
                    if (receiveAccount.get_01AcntNo().toUpperCase().equals(resModel.getC0()) && receiveAccount.get_02SubNo().toUpperCase().equals(resModel.getC1())) {
                        currentReceiveAccount = resModel;
                        break;
                    }
                }

                // This fallback works because getReceiveAccList reset currentReceiveAccount to
                // null before the reply came.
                if (currentReceiveAccount == null) {
                    currentReceiveAccount = accList.get(0);
                }
            } else {
                currentReceiveAccount = accList.get(0);
            }
            setAccountInfo(currentReceiveAccount);

            // With a single row there is nothing to choose, so the chooser icon is hidden and no
            // click listener is attached.
            if (accList.size() == 1) {
                rootView.findViewById(R.id.ivChooseAccount).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.ivChooseAccount).setVisibility(View.VISIBLE);
                rlGroupChooseAccount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), StandardAccountSelectionActivity.class);
                        intent.putParcelableArrayListExtra("ACCOUNT_LIST", accList);
                        startActivityForResult(intent, chooseAccountRequestCode);
                    }
                });
            }
        } else {
            // An empty list leaves nothing selected and the label blank, so confirm reports that
            // an account must be chosen.
            currentReceiveAccount = null;
        }
    }

    /**
     * Column C2 is the label shown for the receiver; showConfirmDialog reads this label back from
     * the view.
     */
    private void setAccountInfo(StandardResModel standardResModel) {
        // Setting Account information
        tvAccountInfo.setText(standardResModel.getC2());
    }

    /**
     * A non-numeric C5 would make Double.parseDouble throw; a null transfig account just blanks
     * the current-cash text.
     */
    public void setParams(SubAccountInfo currentTransferAccount, SubAccountInfo receiveAccount, StandardResModel transfigAccount) {
        this.currentTransferAccount = currentTransferAccount;
        this.receiveAccount = receiveAccount;

        if (transfigAccount == null) {
            tvCashCurrent.setText("");
        } else {
            tvCashCurrent.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(transfigAccount.getC5())));
        }

        getReceiveAccList(currentTransferAccount);
    }

    /**
     * Clears the label, the selection and the list before sending, so packets from this reply are
     * not mixed with rows from an earlier request.
     */
    private void getReceiveAccList(SubAccountInfo subAccountInfo) {
        tvAccountInfo.setText("");
        currentReceiveAccount = null;
        receiveAccountList.clear();

        // The request carries a fixed leading code, then the source account number and sub-number.
        String[] params = {"09", subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_RECEIVE_ACCOUNT,
                SocketHeader.REQ_MSG.toString(),
                "ALTqCash",
                "ALTqCash_Common",
                params);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Returning null lets the stepper always leave this step; input is checked in the confirm
     * click instead.
     */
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

        // The picker returns the chosen row under "ACCOUNT_RESULT", and it replaces the current
        // selection and label.
        if (requestCode == chooseAccountRequestCode && resultCode == Activity.RESULT_OK) {
            currentReceiveAccount = data.getParcelableExtra("ACCOUNT_RESULT");
            setAccountInfo(currentReceiveAccount);
        }
    }

    /**
     * The dialog lists the source as "number.sub - name", the receiver label as shown, and the
     * amount with its commas; only OnConfirm starts the transfer.
     */
    void showConfirmDialog() {
        ExchangeConfirmItem confirmItem1 = new ExchangeConfirmItem(getString(R.string.transfer_account), currentTransferAccount.get_01AcntNo() + "." + currentTransferAccount.get_02SubNo() + " - " + currentTransferAccount.get_03AcntNm());
        ExchangeConfirmItem confirmItem2 = new ExchangeConfirmItem(getString(R.string.receive_account), tvAccountInfo.getText().toString());
        ExchangeConfirmItem confirmItem3 = new ExchangeConfirmItem(getString(R.string.cash_amount), etCashAmount.getText().toString());

        ArrayList<ExchangeConfirmItem> displayList = new ArrayList<>();
        displayList.add(confirmItem1);
        displayList.add(confirmItem2);
        displayList.add(confirmItem3);

        CommonConfirmDialog dialog = new CommonConfirmDialog(getActivity()) {
            @Override
            public void OnConfirm() {
                cashInternalTransfer();
            }
        };

        dialog.show();
        dialog.setParams(getString(R.string.internal_transfer_confirm), displayList);
    }

    /**
     * Builds one of two request forms, both tagged with KEY_ADD_MONEY_TRANSFER, using operation
     * "I" and carrying the source account; commas are stripped from the amount.
     */
    private void cashInternalTransfer() {
        ArrayList<String> params = new ArrayList<>();
        params.add(currentTransferAccount.get_01AcntNo());
        params.add(currentTransferAccount.get_02SubNo());

        // If the receiver shares the source account number (same account, different sub-number),
        // ALTxCash_0201_3 is sent with six fields: source number and sub, receiver number and sub,
        // amount, and an empty field.
        if (currentTransferAccount.get_01AcntNo().equals(currentReceiveAccount.getC0())) {
            params.add(currentReceiveAccount.getC0());
            params.add(currentReceiveAccount.getC1());
            params.add(etCashAmount.getText().toString().replace(",", ""));
            params.add("");

            String[] paramsArr = new String[params.size()];
            params.toArray(paramsArr);

            IOServiceHandle serviceHandle = new IOServiceHandle(getActivity(), KEY_ADD_MONEY_TRANSFER,
                    SocketHeader.REQ_MSG.toString(),
                    "ALTxCash",
                    "ALTxCash_0201_3",
                    paramsArr,
                    currentTransferAccount
            );
            serviceHandle.setOperation("I");

            altPresenter.sendRequest(serviceHandle);
        } else {
            // Otherwise ALTxCash_0201_2 is sent with seventeen fields: source number and sub,
            // fixed codes and blanks with the amount in the fifth slot after them, and the
            // receiver's number and sub last.
            params.add("4");
            params.add("1");
            params.add("");
            params.add("");
            params.add(etCashAmount.getText().toString().replace(",", ""));
            params.add("0");
            params.add("");
            params.add("");
            params.add("");
            params.add("");
            params.add("");
            params.add("");
            params.add("");
            params.add(currentReceiveAccount.getC0());
            params.add(currentReceiveAccount.getC1());

            String[] paramsArr = new String[params.size()];
            params.toArray(paramsArr);

            IOServiceHandle serviceHandle = new IOServiceHandle(getActivity(), KEY_ADD_MONEY_TRANSFER,
                    SocketHeader.REQ_MSG.toString(),
                    "ALTxCash",
                    "ALTxCash_0201_2",
                    paramsArr,
                    currentTransferAccount
            );
            serviceHandle.setOperation("I");

            altPresenter.sendRequest(serviceHandle);
        }
    }

    /**
     * These overrides only delegate to BaseFragment and exist to satisfy ALTView.
     */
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
        super.onTimeout();
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    /**
     * A reply that arrives after a timeout is handled the same way, so a late result still updates
     * this screen.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    /**
     * Replies whose key matches neither request are ignored.
     */
    private void processResponseData(final SocketServiceResponse socketServiceResponse) {
        if (socketServiceResponse.getOptionalKey().equals(KEY_ADD_MONEY_TRANSFER)) {
            new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(socketServiceResponse.getF5Message()).onPositive(new StandardDialog.ButtonCallback() {
                @Override
                public void onClick(StandardDialog dialog, DialogAction which) {
                    // Result "1" means success: the amount, label and selections are cleared and
                    // the activity resets the flow; currentTransferAccount is kept.
                    if (socketServiceResponse.getF6Result().equals("1")) {
                        etCashAmount.setText("");
                        tvAccountInfo.setText("");

                        receiveAccount = null;
                        currentReceiveAccount = null;

                        ((InternalTransferActivity) getActivity()).reset();
                    }
                }
            }).show();
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_RECEIVE_ACCOUNT)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    receiveAccountList.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                    // F2Packet at or below zero marks the last packet, and only then is the full
                    // list applied; with packets "1" then "0", rows are appended twice and applied
                    // after the second. A parse error is logged and leaves the list partly filled
                    // with nothing selected.
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        setReceiveAccountList(receiveAccountList);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(socketServiceResponse.getF5Message()).show();
            }
        }
    }

    /**
     * Resumes the confirm flow that the OTP dialog interrupted.
     */
    @Override
    public void onAuthenSuccess() {
        showConfirmDialog();
    }
}
