/*
 * Drives the second step of a stepper-based payment notice form. The user picks a transfer bank
 * and a heir bank in separate selection activities, types a transfer number and a cash amount, and
 * then hands everything to the hosting PaymentNoticeActivity's showConfirmDialog. The host feeds
 * data in through setSubAccountInfo, setTransferBankList, setHeirBankList and setTransaction, and
 * each picker's choice comes back through onActivityResult. The chosen banks are kept in two
 * fields that both confirm paths read. setTransaction and clearData write to views, so they must
 * only be called after onCreateView has run.
 */
package vn.elrotor.atradingsystem.fragments.exchange.cash.paymentnotice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.exchange.cash.paymentnotice.HeirBankSelectionActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.paymentnotice.PaymentNoticeActivity;
import vn.elrotor.atradingsystem.activities.exchange.cash.paymentnotice.TransferBankSelectionActivity;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class PaymentNoticeStep2Fragment extends Fragment implements Step {
    String TAG = PaymentNoticeStep2Fragment.class.getSimpleName();
    /**
     * Request codes are static, so every instance compares against the same values in
     * onActivityResult to tell which picker returned; the transfer code is checked first, so it
     * wins if both codes are equal.
     */
    static int transferBankRequestCode = NumberUtils.getIntAutoNumber(10000);
    static int heirBankRequestCode = NumberUtils.getIntAutoNumber(10000);

    SubAccountInfo currentSubAccount;
    /**
     * Both lists start empty so the size checks before launching a picker work before the host
     * supplies data; the setters replace these references rather than filling them.
     */
    ArrayList<StandardResModel> transferBanks = new ArrayList<>();
    ArrayList<StandardResModel> heirBanks = new ArrayList<>();

    RelativeLayout rlGroupChooseTransferBank;
    TextView tvTransferBank;
    TextView tvReceiveAccountNumber;
    TextView tvReceiveBankName;
    TextInputEditText etCashAmount;

    /**
     * Null means nothing has been picked yet; the confirm button checks this field, then
     * currentHeirBank, then the amount, in that order.
     */
    StandardResModel currentTransferBank;
    StandardResModel currentHeirBank;
    AppCompatEditText etTransferNumber;
    Button btnConfirm;
    View rootView;

    public static PaymentNoticeStep2Fragment newInstance() {
        PaymentNoticeStep2Fragment fragment = new PaymentNoticeStep2Fragment();
        // An empty arguments Bundle is attached even though nothing reads it here.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_cash_payment_notice_step2, container, false);
        etTransferNumber = rootView.findViewById(R.id.etTransferNumber);

        rlGroupChooseTransferBank = rootView.findViewById(R.id.rlGroupChooseTransferBank);
        tvTransferBank = rootView.findViewById(R.id.tvTransferBank);

        tvReceiveAccountNumber = rootView.findViewById(R.id.tvReceiveAccountNumber);
        tvReceiveBankName = rootView.findViewById(R.id.tvReceiveBankName);

        etCashAmount = rootView.findViewById(R.id.etCashAmount);

        btnConfirm = (Button) rootView.findViewById(R.id.btnConfirm);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // This sets the soft input mode on the host activity's window, so it affects the whole
        // screen and not just this fragment.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Tapping anywhere outside the focused amount field clears its focus and hides the
        // keyboard, by comparing the touch's raw coordinates with the field's global visible
        // rectangle.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && etCashAmount.isFocused()) {
                    Rect outRect = new Rect();
                    etCashAmount.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int)motionEvent.getRawX(), (int)motionEvent.getRawY())) {
                        etCashAmount.clearFocus();
                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

                // Returning false leaves the touch unconsumed, so other views still receive it.
                return false;
            }
        });

        etCashAmount.addTextChangedListener(onVolumeTextChangedListener());
        etCashAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard's Done action confirms only when both banks and an amount are
                    // present, and stays silent otherwise, unlike the confirm button, which
                    // explains what is missing. Commas are stripped before parsing, so "1,250,000"
                    // becomes 1250000.0.
                    if ( currentTransferBank != null && currentHeirBank != null &&
                            !StringUtils.isNullString(etCashAmount.getText().toString())
                            ) {
                        ((PaymentNoticeActivity) getActivity()).showConfirmDialog(currentSubAccount,
                                currentHeirBank, etTransferNumber.getText().toString(),currentTransferBank,
                                Double.parseDouble(etCashAmount.getText().toString().replace(",","")));
                    }
                    // Done is reported as handled even when nothing is submitted.
                    return true;
                }
                return false;
            }
        });
        rlGroupChooseTransferBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoTransferBankListActivity();
            }
        });



        rootView.findViewById(R.id.llGroupChooseHeirAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The heir picker opens from this row only when the list is non-empty;
                // gotoHeirBankSelectionActivity itself does not check, so the warning dialog below
                // can launch it with any list.
                if (heirBanks.size() > 0) {
                    gotoHeirBankSelectionActivity();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order, so the user is prompted for the transfer bank
                // first, then the heir bank, then the amount, with the first two dialogs opening
                // the matching picker on confirm.
                if (currentTransferBank==null){
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(getString(R.string.online_banking_warning_transfer_bank))
                            .onPositive(new StandardDialog.ButtonCallback() {
                                @Override
                                public void onClick(@NonNull StandardDialog dialog, @NonNull DialogAction which){
                                    gotoTransferBankListActivity();
                                }
                            })
                            .show();
                }else if (currentHeirBank == null){
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(R.string.online_banking_warning_heir_acc)
                            .onPositive(new StandardDialog.ButtonCallback() {
                                @Override
                                public void onClick(@NonNull StandardDialog dialog, @NonNull DialogAction which){
                                    gotoHeirBankSelectionActivity();
                                }
                            })
                            .show();
                }else if (StringUtils.isNullString(etCashAmount.getText().toString())){
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(R.string.online_banking_step_2)
                            .show();
                }else{
                    ((PaymentNoticeActivity) getActivity()).showConfirmDialog(currentSubAccount,
                            currentHeirBank, etTransferNumber.getText().toString(), currentTransferBank,
                            Double.parseDouble(etCashAmount.getText().toString().replace(",","")));
                }
            }
        });
    }

    /**
     * Reformats the amount with thousands separators on every edit, so the field always shows
     * grouped digits.
     */
    private TextWatcher onVolumeTextChangedListener(){
        return new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher detaches itself before calling setText; otherwise its own change
                // would re-enter afterTextChanged without end.
                etCashAmount.removeTextChangedListener(this);
                try {
                    String originalString = editable.toString();
                    // A cleared field is left empty, and the watcher is re-attached before the
                    // early return.
                    if (originalString.length() == 0) {
                        etCashAmount.addTextChangedListener(this);
                        return;
                    }
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    long longval;
                    // Existing commas are removed before parsing, so typing a digit into "1,234"
                    // gives "12345", which is reformatted as "12,345". Any character other than a
                    // digit or comma throws, is caught, and leaves the text unchanged.
                    longval = Long.parseLong(originalString);
                    // The US locale fixes the separator as a comma, which matches the comma
                    // stripping used when the amount is parsed.
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);
                    etCashAmount.setText(formattedString);
                    // setText moves the caret, so it is put back at the end to let typing
                    // continue.
                    etCashAmount.setSelection(etCashAmount.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                etCashAmount.addTextChangedListener(this);
            }
        };
    }
    @Override
    public void onSelected() {

    }

    @Override
    public VerificationError verifyStep() {
        //return null if the user can go to the next step, create a new VerificationError instance otherwise
        return null;
    }

    public void setSubAccountInfo(SubAccountInfo subAccountInfo) {
        this.currentSubAccount = subAccountInfo;
    }

    @Override
    public void onError(@NonNull VerificationError error) {
    }

    private void gotoHeirBankSelectionActivity(){

        Intent intent = new Intent(getActivity(), HeirBankSelectionActivity.class);
        intent.putParcelableArrayListExtra("HEIR_BANK_LIST", heirBanks);
        startActivityForResult(intent, heirBankRequestCode);
    }
    /**
     * When a transfer bank is already chosen, its label is refreshed, but the selection is not
     * checked against the new list.
     */
    public void setTransferBankList(ArrayList<StandardResModel> transferBankList){
        this.transferBanks = transferBankList;
        if (currentTransferBank != null){
            setTransferBankInfos();
        }
    }
    private void setTransferBankInfos(){
        // The label joins the model's C3 and C1 values with " - ".
        tvTransferBank.setText(currentTransferBank.getC3() + " - " + currentTransferBank.getC1());
    }
    /**
     * Shows the chosen heir bank's C2 and C1 values in the two receive fields.
     */
    private void setReceiveInfo(StandardResModel heirBank){
        tvReceiveAccountNumber.setText(heirBank.getC2());
        tvReceiveBankName.setText(heirBank.getC1());
    }

    public void setHeirBankList(ArrayList<StandardResModel> heirBankList){
        this.heirBanks = heirBankList;
    }

    private void gotoTransferBankListActivity(){
        if (transferBanks.size()>0){
            Intent intent = new Intent(getActivity(), TransferBankSelectionActivity.class);
            intent.putParcelableArrayListExtra("TRANSFER_BANK_LIST", transferBanks);
            startActivityForResult(intent, transferBankRequestCode);
        }
    }

    /**
     * Resets the heir selection and all inputs but keeps currentTransferBank and its label, so the
     * transfer bank carries over.
     */
    public void clearData(){
        currentHeirBank = null;
        tvReceiveAccountNumber.setText("");
        tvReceiveBankName.setText("");
        etTransferNumber.setText("");
        etCashAmount.setText("");
    }

    /**
     * A null bank only blanks its views and leaves the stored selection as it was, so a confirm
     * can still use an earlier pick. A null or empty transferNumber leaves the field as it is.
     */
    public void setTransaction(StandardResModel transferBank, String transferNumber, StandardResModel heirBank, String amount){
        if (transferBank == null){
            tvTransferBank.setText("");
        }else{
            this.currentTransferBank = transferBank;
            setTransferBankInfos();
        }

        if (heirBank == null){
            tvReceiveAccountNumber.setText("");
            tvReceiveBankName.setText("");
        }else{
            this.currentHeirBank = heirBank;
            setReceiveInfo(heirBank);
        }
        if (!StringUtils.isNullString(transferNumber)){
            etTransferNumber.setText(transferNumber);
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

    /**
     * Results are matched by request code, and only RESULT_OK updates a selection; a cancelled
     * picker keeps the previous choice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == transferBankRequestCode){
            if (resultCode == Activity.RESULT_OK){
                // The picker's result is stored before the label is redrawn, since
                // setTransferBankInfos reads the field.
                currentTransferBank = data.getParcelableExtra("TRANSFER_BANK_RESULT");
                setTransferBankInfos();
            }
        }else if (requestCode == heirBankRequestCode){
            if (resultCode == Activity.RESULT_OK){
                currentHeirBank = data.getParcelableExtra("HEIR_BANK_RESULT");
                setReceiveInfo(currentHeirBank);
                // After a heir bank is chosen, focus moves to the amount field and the soft
                // keyboard is requested.
                etCashAmount.requestFocus();

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etCashAmount, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
