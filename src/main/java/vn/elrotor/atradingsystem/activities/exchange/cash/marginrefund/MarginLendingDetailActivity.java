/*
 * Shows one margin loan's details from a StandardResModel passed in the launching Intent and lets
 * the user submit a cash refund against it. onCreate fills the labels from the model's numbered
 * fields, computes the largest allowed refund, and wires the refund, max and history taps. Both
 * refund taps pass an OTP gate that either opens the presenter's OTP dialog or goes straight to
 * showRefundDialog, which onAuthenSuccess also calls. Confirming the dialog sends a request tagged
 * with KEY_REFUND through altPresenter. processResponseData matches replies by that key and closes
 * the screen with RESULT_OK once the result is "1" and the user accepts the message.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.marginrefund;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.base.presenter.trading.OtpAuthenticationCallback;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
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

public class MarginLendingDetailActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {

    TextView tvAccount, tvContractNumber, tvLendingDate, tvExpireDate, tvLendingTerm, tvLendingCash, tvDuNoConLai,
            tvLaiVayDuTinh, tvCashRefund, tvLaiVayDaTra, tvMoneyAvailable, tvMax;
    TextInputEditText etCashRefund;
    Button btnRefund, btnRefundHistory;
    LinearLayout llGroupButton;
    ALTPresenter altPresenter;
    SubAccountInfo currentOrderSubAccount;
    StandardResModel marginLendingDetail;
    /**
     * Random per activity instance; it tags the refund request so processResponseData can ignore
     * replies that belong to other requests.
     */
    String KEY_REFUND = StringUtils.random();

    /**
     * Builds the watcher that regroups the refund field with commas as the user types, so typing
     * "1234567" leaves "1,234,567" in the field.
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
                // The listener is detached before setText so the watcher does not fire on its own
                // edit and loop. It is reattached on the empty-text return and after the try
                // block.
                etCashRefund.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();

                    // An empty field is left alone so the user can clear it completely.
                    if (originalString.length() == 0) {
                        etCashRefund.addTextChangedListener(this);
                        return;
                    }

                    // Commas from the previous formatting pass must be stripped, or Long.parseLong
                    // would reject the text.
                    if (originalString.contains(","))
                        originalString = originalString.replaceAll(",", "");

                    // Text that is not a whole number, or that is too large for a long, throws
                    // NumberFormatException. The catch below then leaves the text exactly as
                    // typed.
                    long longval = Long.parseLong(originalString);

                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    // Groups digits in threes with the US comma separator, e.g. 25000000 becomes
                    // "25,000,000".
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);

                    etCashRefund.setText(formattedString);
                    // setText moves the cursor back to the start, so it is put at the end again to
                    // let typing continue naturally.
                    etCashRefund.setSelection(etCashRefund.getText().length());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                etCashRefund.addTextChangedListener(this);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_lending_detail);

        tvAccount = findViewById(R.id.tvAccount);
        tvContractNumber = findViewById(R.id.tvContractNumber);
        tvLendingDate = findViewById(R.id.tvLendingDate);
        tvExpireDate = findViewById(R.id.tvExpireDate);
        tvLendingTerm = findViewById(R.id.tvLendingTerm);
        tvLendingCash = findViewById(R.id.tvLendingCash);
        tvDuNoConLai = findViewById(R.id.tvDuNoConLai);
        tvLaiVayDuTinh = findViewById(R.id.tvLaiVayDuTinh);
        tvCashRefund = findViewById(R.id.tvCashRefund);
        tvLaiVayDaTra = findViewById(R.id.tvLaiVayDaTra);
        tvMoneyAvailable = findViewById(R.id.tvMoneyAvailable);
        tvMax = findViewById(R.id.tvMax);
        etCashRefund = findViewById(R.id.etCashRefund);
        etCashRefund.addTextChangedListener(onVolumeTextChangedListener());
        btnRefund = findViewById(R.id.btnRefund);
        btnRefundHistory = findViewById(R.id.btnRefundHistory);
        llGroupButton = findViewById(R.id.llGroupButton);

        altPresenter = new ALTPresenterImpl(this, this, this, this);

        setTitle(getString(R.string.margin_lending_detail));

        currentOrderSubAccount = getIntent().getParcelableExtra("OrderSubAccount");
        marginLendingDetail = getIntent().getParcelableExtra("MarginLendingDetailActivity");

        tvAccount.setText(marginLendingDetail.getC3() + "." + marginLendingDetail.getC4());
        tvContractNumber.setText(marginLendingDetail.getC0());
        tvLendingDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(marginLendingDetail.getC1(), "ddMMyyyy"));
        tvExpireDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(marginLendingDetail.getC5(), "ddMMyyyy"));
        tvLendingTerm.setText(marginLendingDetail.getC6());
        // Each amount field is parsed as a double before formatting. A non-numeric value throws
        // NumberFormatException and onCreate fails.
        tvLendingCash.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC8())));
        tvCashRefund.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC10())));
        tvLaiVayDaTra.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC11())));
        tvMoneyAvailable.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC20())));
        tvDuNoConLai.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC9())));
        tvLaiVayDuTinh.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC21())));

        // The cap is the smaller of C20 (tvMoneyAvailable) and C21 plus C9 (tvLaiVayDuTinh plus
        // tvDuNoConLai). For example, C20 = 5,000,000, C9 = 3,000,000 and C21 = 120,000 give
        // min(5,000,000, 3,120,000) = 3,120,000.
        double maxRefundAmount = Math.min(Double.parseDouble(marginLendingDetail.getC20()), Double.parseDouble(marginLendingDetail.getC21())
                + Double.parseDouble(marginLendingDetail.getC9()));
        SpannableString maxRefundSpannableString = new SpannableString(StringUtils.formatSeparatorGroup(maxRefundAmount));
        // The underline covers the whole formatted amount shown in tvMax.
        maxRefundSpannableString.setSpan(new UnderlineSpan(), 0, maxRefundSpannableString.length(), 0);
        tvMax.setText(maxRefundSpannableString);

        btnRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OTP dialog appears only when the user's account requires OTP and the session
                // holds no OTP yet. In every other case the confirmation dialog opens directly.
                if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                    ((ALTPresenterImpl) altPresenter).showOTPDialog();
                } else {
                    showRefundDialog();
                }

            }
        });

        findViewById(R.id.llViewContractHis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MarginLendingDetailActivity.this, MarginLendingHistoryListActivity.class);
                intent.putExtra("OrderSubAccount", currentOrderSubAccount);
                intent.putExtra("MarginLendingDetailActivity", marginLendingDetail);
                MarginLendingDetailActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.llMaxRefund).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text set here passes through the watcher, which strips commas and reparses
                // it. If the formatted amount holds anything but digits and commas, the parse
                // fails and the text stays as set.
                etCashRefund.setText(StringUtils.formatSeparatorGroup(maxRefundAmount));
                // Tapping the max row both fills the field and starts the same OTP gate as the
                // refund button, so it goes straight to submission.
                if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                    ((ALTPresenterImpl) altPresenter).showOTPDialog();
                } else {
                    showRefundDialog();
                }
            }
        });

        // On ACTION_DOWN anywhere outside the focused refund field, focus is cleared and the
        // keyboard hidden. Returning false lets the touch carry on to normal handling.
        findViewById(R.id.rootView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (etCashRefund.isFocused()) {
                        Rect outRect = new Rect();
                        etCashRefund.getGlobalVisibleRect(outRect);
                        // Raw coordinates are screen-based, which matches the screen-based
                        // rectangle from getGlobalVisibleRect.
                        if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            // Touch outside the input clears its focus
                            etCashRefund.clearFocus();
                            // Hide the soft keyboard
                            InputMethodManager imm = (InputMethodManager) v.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }

                }
                return false;
            }
        });
    }

    @Override
    public void onAuthenSuccess() {
        // Reached once OTP entry succeeds, continuing the refund flow the button tap started.
        showRefundDialog();
    }

    /**
     * Opens a confirmation listing the contract and the refund amount when the field holds a
     * nonzero amount. Otherwise it shows the refund-amount warning instead.
     */
    private void showRefundDialog() {
        // Commas are removed before parsing, so "0" and "0,000" both count as zero and lead to the
        // warning branch.
        if (!etCashRefund.getText().toString().trim().isEmpty() && !(Double.parseDouble(etCashRefund.getText().toString().trim().replace(",", "")) == 0)) {
            ExchangeConfirmItem accountItem = new ExchangeConfirmItem(getString(R.string.account), marginLendingDetail.getC3() + "." + marginLendingDetail.getC4());
            ExchangeConfirmItem contractNumberItem = new ExchangeConfirmItem(getString(R.string.margin_lending_contract_number), marginLendingDetail.getC0());
            // The date is taken from the label, which onCreate already converted to
            // slash-separated form.
            ExchangeConfirmItem lendingDateItem = new ExchangeConfirmItem(getString(R.string.margin_lending_lending_date), tvLendingDate.getText().toString());
            ExchangeConfirmItem lendingCashItem = new ExchangeConfirmItem(getString(R.string.margin_lending_lending_cash), StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC8())));
            ExchangeConfirmItem remainLendingCashItem = new ExchangeConfirmItem(getString(R.string.margin_lending_remain_lending_money), StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC9())));
            // The amount is shown as typed, commas included. Commas are only stripped for the
            // request itself.
            ExchangeConfirmItem refundCashItem = new ExchangeConfirmItem(getString(R.string.margin_lending_refund_cash), etCashRefund.getText().toString());

            ArrayList<ExchangeConfirmItem> exchangeConfirmItems = new ArrayList<>();
            exchangeConfirmItems.add(accountItem);
            exchangeConfirmItems.add(contractNumberItem);
            exchangeConfirmItems.add(lendingDateItem);
            exchangeConfirmItems.add(lendingCashItem);
            exchangeConfirmItems.add(remainLendingCashItem);
            exchangeConfirmItems.add(refundCashItem);

            CommonConfirmDialog commonConfirmDialog = new CommonConfirmDialog(this) {
                @Override
                public void OnConfirm() {
                    // The request carries "1", the contract number C0 and the amount without
                    // commas, e.g. "1,500,000" is sent as "1500000".
                    String[] params = new String[3];
                    params[0] = "1";
                    params[1] = marginLendingDetail.getC0();
                    params[2] = etCashRefund.getText().toString().trim().replace(",", "");

                    // The KEY_REFUND tag is what processResponseData checks, and the sub account
                    // from the Intent travels with the request.
                    IOServiceHandle ioServiceHandle = new IOServiceHandle(MarginLendingDetailActivity.this, KEY_REFUND, SocketHeader.REQ_MSG.toString(), "ALTxLendingMargin", "ALTxLendingMargin_1402", params, currentOrderSubAccount);
                    ioServiceHandle.setOperation("I");
                    altPresenter.sendRequest(ioServiceHandle);
                }
            };

            commonConfirmDialog.show();
            commonConfirmDialog.setParams(getString(R.string.trading_confirm), exchangeConfirmItems);
        } else {
            new StandardDialog.StandardDialogBuilder(this).setMessage(R.string.warning_refund_quantify).show();
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released along with the activity.
        altPresenter.onDestroy();
    }

    @Override
    public void onTimeout() {
        // A reply that arrives after this timeout still reaches processResponseData through
        // onResponseAfterTimeout.
        new StandardDialog.StandardDialogBuilder(this).setMessage(R.string.request_timeout).show();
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
        // Only the reply to this screen's refund request is handled; replies with any other key
        // are ignored.
        if (socketServiceResponse.getOptionalKey().equals(KEY_REFUND)) {
            new StandardDialog.StandardDialogBuilder(this).setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            // The server message is shown whatever the result. The screen closes
                            // only when the result is "1" and the positive button is pressed, so
                            // after a failure the user stays and can retry.
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                Intent returnIntent = new Intent();
                                // Reports success with an empty Intent to whichever activity
                                // started this one for a result.
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }
                        }
                    }).show();
        }
    }
}
