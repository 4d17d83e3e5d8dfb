/*
 * Second step of a stepper flow that registers a purchase of additional stock under a right. The
 * host passes the chosen right and sub-account through setRightsParams, which fills the read-only
 * fields. The user types a quantity, which is regrouped with commas as they type. Confirm opens a
 * summary dialog, and accepting it sends the request through the presenter. The reply is matched
 * by this fragment's random key and shown as a message; a result of "1" clears the quantity and
 * resets the host activity.
 */
package vn.elrotor.atradingsystem.fragments.exchange.share.additionalstock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.exchange.share.additionalstock.AdditionalStockReleaseActivity;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.base.presenter.trading.OtpAuthenticationCallback;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.exchange.ExchangeConfirmItem;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.common.CommonConfirmDialog;

public class AdditionalStockStep2Fragment extends Fragment implements Step, ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {
    String TAG = AdditionalStockStep2Fragment.class.getSimpleName();
    View rootView;

    ALTPresenterImpl altPresenter;
    /**
     * Random per-instance key sent with the request; processResponseData ignores any response
     * whose optional key differs, so replies meant for other screens sharing the presenter are
     * dropped.
     */
    String KEY_ADD_NEW_ADDITIONAL_STOCK_RELEASE = StringUtils.random();
    /**
     * Reassigned by showConfirmDialog before every send, so this initial value only matters until
     * the first confirm.
     */
    String rightsWorkerName = "ALTxRights";
    String rightsServiceName = "ALTxRights_0403_1";
    /**
     * Null until setRightsParams runs; showConfirmDialog and getRightsInval dereference it, so
     * confirm must not be reachable before the host has passed the right in.
     */
    StandardResModel currentRights;
    /**
     * Set together with currentRights; its account number is the second request input and the
     * object itself goes into the request.
     */
    SubAccountInfo currentSubAccount;

    Button btnConfirm;

    TextInputEditText etQuantity;

    public AdditionalStockStep2Fragment() {
    }

    /**
     * Regroups the quantity with comma thousand separators as the user types, e.g. "12,3456" is
     * stripped to "123456" and rewritten as "123,456".
     */
    private TextWatcher onVolumeTextChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Detached first because the setText below fires afterTextChanged again; without
                // this the watcher would recurse on its own edit.
                etQuantity.removeTextChangedListener(this);
                try {
                    String originalString = editable.toString();
                    // Empty text is left as is; the listener is re-added here because this return
                    // skips the re-attach at the end.
                    if (originalString.length() == 0) {
                        etQuantity.addTextChangedListener(this);
                        return;
                    }
                    long longval;
                    // Commas from the previous pass must be removed or parseLong would reject the
                    // text.
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // Non-digit input or a value beyond the long range throws here; the catch
                    // leaves the text as typed, unformatted.
                    longval = Long.parseLong(originalString);
                    // US locale fixes the group separator to a comma, which is what this watcher
                    // and getRightsInval strip back out.
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);

                    etQuantity.setText(formattedString);
                    // setText moves the caret to the start, so it is put back at the end to keep
                    // typing natural.
                    etQuantity.setSelection(etQuantity.getText().length());

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                // Re-attached after both the formatted and the failed-parse paths.
                etQuantity.addTextChangedListener(this);
            }
        };
    }

    /**
     * The bundle is empty and nothing reads it; the data arrives later through setRightsParams.
     */
    public static AdditionalStockStep2Fragment newInstance() {
        AdditionalStockStep2Fragment fragment = new AdditionalStockStep2Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d(TAG, "onCreate");
        // Changes the soft-input mode of the host activity's whole window, not just this fragment,
        // so the keyboard pans the content instead of resizing it.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The fragment is passed three times, once for each of the presenter-facing interfaces it
        // implements.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        rootView = inflater.inflate(R.layout.fragment_additional_stock_step2, container, false);

        etQuantity=(TextInputEditText)rootView.findViewById(R.id.etQuantity);
        // Attached once per view creation; the watcher holds the etQuantity field, so it follows
        // the current view.
        etQuantity.addTextChangedListener(onVolumeTextChangedListener());
        btnConfirm = (Button) rootView.findViewById(R.id.btnConfirm);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; a quantity of zero passes through to the confirm
                // dialog.
                if(StringUtils.isNullString(etQuantity.getText().toString())){
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(R.string.warning_quantity_input).show();
                }else {
                    showConfirmDialog();
                }
            }
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Reads views from rootView, so it must be called after onCreateView; Double.parseDouble
     * throws on a null or non-numeric column.
     */
    public void setRightsParams(SubAccountInfo currentSubAccount, StandardResModel currentRights){
        this.currentSubAccount = currentSubAccount;
        this.currentRights = currentRights;

        /**
         * Setting view
         */
        ((TextView)rootView.findViewById(R.id.tvRightsCode)).setText(currentRights.getC0());
        ((TextView)rootView.findViewById(R.id.tvStockSymbol)).setText(currentRights.getC1());
        ((TextView)rootView.findViewById(R.id.tvNgayDKCC)).setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(currentRights.getC2(), "ddMMyyyy"));

        // The column layout depends on stock_additional_option. Option 0 reads price, buyable,
        // owned and cash from C6, C12, C7 and C13. Other values read C7, C13, C8 and C14, and join
        // the account as C4.C5.
        if(MainBaseApplication.getInstance().getAppConfig().features.freeze_features.stock_additional_option == 0){
            ((TextView)rootView.findViewById(R.id.tvAccount)).setText(currentRights.getC4() + " - " + currentRights.getC5());
            ((TextView)rootView.findViewById(R.id.tvAdditionalPrice)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(currentRights.getC6())));
            ((TextView)rootView.findViewById(R.id.tvBuyAbleQuantity)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(currentRights.getC12())));
            ((TextView)rootView.findViewById(R.id.tvOwnQuantity)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(currentRights.getC7())));
            ((TextView)rootView.findViewById(R.id.tvCashAvailable)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(currentRights.getC13())));
        }else{
            ((TextView)rootView.findViewById(R.id.tvAccount)).setText(currentRights.getC4() + "." + currentRights.getC5());
            ((TextView)rootView.findViewById(R.id.tvAdditionalPrice)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(currentRights.getC7())));
            ((TextView)rootView.findViewById(R.id.tvBuyAbleQuantity)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(currentRights.getC13())));
            ((TextView)rootView.findViewById(R.id.tvOwnQuantity)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(currentRights.getC8())));
            ((TextView)rootView.findViewById(R.id.tvCashAvailable)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(currentRights.getC14())));
        }
    }

    /**
     * Builds the request inputs from the quantity as it is at this moment, chooses the worker, and
     * lists rights code, account, symbol and volume for the user to check before anything is sent.
     */
    void showConfirmDialog(){
        String[] rightsInval = getRightsInval();

        // The worker switches to the BIDV variant only when C18 is "Y" and C19 is "0001". The
        // field is set back to the default worker for any other right.
        if(!StringUtils.isNullString(currentRights.getC18()) && currentRights.getC18().equals("Y") && currentRights.getC19().equals("0001")){
            rightsWorkerName = "ALTxRightsBIDV";
        }else{
            rightsWorkerName = "ALTxRights";
        }

        ExchangeConfirmItem item1 = new ExchangeConfirmItem(this.getString(R.string.rights_code), currentRights.getC0());
        ExchangeConfirmItem item2 = new ExchangeConfirmItem();
        // With option 0 the confirm dialog shows only C4, while setRightsParams shows C4 and C5
        // joined by " - ".
        if(MainBaseApplication.getInstance().getAppConfig().features.freeze_features.stock_additional_option == 0){
            item2.setTitle(this.getString(R.string.account));
            item2.setContent(currentRights.getC4());
        }else{
            item2.setTitle(this.getString(R.string.account));
            item2.setContent(currentRights.getC4() + "." + currentRights.getC5());
        }
        ExchangeConfirmItem item3 = new ExchangeConfirmItem(this.getString(R.string.stock_symbol_full), currentRights.getC1());
        // Volume is shown with its grouping commas; the value sent uses the comma-free copy from
        // getRightsInval.
        ExchangeConfirmItem item4 = new ExchangeConfirmItem(this.getString(R.string.volume), etQuantity.getText().toString());

        ArrayList<ExchangeConfirmItem> listItemConfirm = new ArrayList<>();
        listItemConfirm.add(item1);
        listItemConfirm.add(item2);
        listItemConfirm.add(item3);
        listItemConfirm.add(item4);

        CommonConfirmDialog dialog = new CommonConfirmDialog(getActivity()) {
            @Override
            public void OnConfirm() {
                // Captures rightsInval and rightsWorkerName at confirm time; the reply comes back
                // through onResponse or onResponseAfterTimeout tagged with the key.
                IOServiceHandle detailCommand = new IOServiceHandle(AdditionalStockStep2Fragment.this.getActivity(), KEY_ADD_NEW_ADDITIONAL_STOCK_RELEASE, SocketHeader.REQ_MSG.toString(), rightsWorkerName, rightsServiceName, rightsInval, currentSubAccount);
                detailCommand.setOperation("I");
                altPresenter.sendRequest(detailCommand);
            }
        };
        dialog.show();
        dialog.setParams(this.getString(R.string.confirm), listItemConfirm);
    }

    /**
     * Request inputs: rights code, account number, quantity without commas (e.g. "1,500" becomes
     * "1500"), an empty fourth entry, and, only when the option is not 0, C5 as a fifth entry.
     */
    private String[] getRightsInval(){
        if(MainBaseApplication.getInstance().getAppConfig().features.freeze_features.stock_additional_option == 0){
            String[] array = {
                    currentRights.getC0(),
                    currentSubAccount.get_01AcntNo(),
                    etQuantity.getText().toString().replace(",", ""),
                    ""
            };
            return array;
        }else{
            String[] array = {
                    currentRights.getC0(),
                    currentSubAccount.get_01AcntNo(),
                    etQuantity.getText().toString().replace(",", ""),
                    "",
                    currentRights.getC5()
            };
            return array;
        }
    }

    /**
     * Returning null means the stepper never blocks leaving this step; validation happens only on
     * the confirm button.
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
    public void onTimeout() {

    }

    /**
     * After OTP succeeds the confirm dialog is rebuilt from scratch, so the user confirms again
     * with the current quantity.
     */
    @Override
    public void onAuthenSuccess() {
        showConfirmDialog();
    }

    /**
     * A late reply is handled exactly like a timely one, so a success after a timeout still resets
     * the flow.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processResponseData(response);
    }

    @Override
    public void onResponse(final SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    /**
     * Only replies carrying this instance's key show a dialog; its message comes from the response
     * whatever the outcome.
     */
    private void processResponseData(final SocketServiceResponse socketServiceResponse){
        if(socketServiceResponse.getOptionalKey().equals(KEY_ADD_NEW_ADDITIONAL_STOCK_RELEASE)){
            new StandardDialog.StandardDialogBuilder(getActivity())
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            // Any result other than "1" just closes the dialog and keeps the
                            // entered quantity for another try.
                            if(socketServiceResponse.getF6Result().equals("1")){
                                // Clearing the field fires the watcher, which takes its empty-text
                                // early return.
                                etQuantity.setText("");
                                ((AdditionalStockReleaseActivity)getActivity()).reset();
                            }
                        }
                    }).show();
        }
    }
}
