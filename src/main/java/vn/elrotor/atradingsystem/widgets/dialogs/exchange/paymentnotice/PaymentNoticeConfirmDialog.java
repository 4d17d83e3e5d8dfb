/*
 * Shows a read-only confirmation for a payment notice transfer. The caller fills the summary with
 * setParams; confirm calls the subclass's OnConfirm and then closes the dialog, while cancel only
 * closes it. onCreate inflates the layout and binds the buttons, so setParams and the click
 * handlers depend on the dialog having been created first, for example through show().
 */
package vn.elrotor.atradingsystem.widgets.dialogs.exchange.paymentnotice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class PaymentNoticeConfirmDialog extends Dialog {

    /**
     * Context for display metrics; the Activity constructor stores the application context here.
     */
    Context context;
    TextView tvTitle, tvMessage;

    Button btnConfirm, btnCancel;

    public PaymentNoticeConfirmDialog(Activity activity) {
        super(activity);
        context = activity.getApplicationContext();
    }

    public PaymentNoticeConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.payment_notice_confirm_dialog);
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // The width is nine tenths of the screen width, rounded down by integer division, so 1440
        // px gives 1296 px.
        getWindow().setLayout((9 * width) / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        initDialog();
    }

    private void initDialog() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the subclass acts while the dialog is still
                // open.
                OnConfirm();
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setParams(SubAccountInfo transfer_acc, StandardResModel heir_acc, String preset_bankiIdD, StandardResModel heir_acc_bank, String amount){
        TextView tvTransferAccount = findViewById(R.id.tvTransferAccount);
        // The account and sub-account are joined with a dot, so "0001" and "01" show as "0001.01".
        tvTransferAccount.setText(transfer_acc.get_01AcntNo() + "." + transfer_acc.get_02SubNo());

        // When there is no preset bank ID, the whole llTransferAccount row is set to GONE, so it
        // takes no space instead of showing an empty value.
        if( StringUtils.isNullString(preset_bankiIdD) ){
            View llTransferAccount = (View) findViewById(R.id.llTransferAccount);
            llTransferAccount.setVisibility(View.GONE);
        }else{
            TextView tvTransferBankID = findViewById(R.id.tvTransferBankID);
            tvTransferBankID.setText(preset_bankiIdD);
        }

        TextView tvTransferBankName = findViewById(R.id.tvTransferBankName);
        // The bank label is C3, then " - ", then C1 of heir_acc_bank; the heir account ID and bank
        // name below come from C2 and C1 of heir_acc.
        tvTransferBankName.setText(heir_acc_bank.getC3() + " - " + heir_acc_bank.getC1());

        TextView tvHeirAccountID = findViewById(R.id.tvHeirAccountID);
        tvHeirAccountID.setText(heir_acc.getC2());

        TextView tvHeirBankName = findViewById(R.id.tvHeirBankName);
        tvHeirBankName.setText(heir_acc.getC1());

        TextView tvAmount = findViewById(R.id.tvAmount);
        // The amount is shown exactly as passed, with no formatting here.
        tvAmount.setText(amount);

    }

    public abstract void OnConfirm();
}
