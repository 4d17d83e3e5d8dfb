/*
 * Shows a read-only confirmation for a cash withdrawal. setParams fills in the source account, the
 * receiving account, the bank and the amount; confirm calls the subclass's OnConfirm before
 * closing, while cancel only closes. onCreate inflates the layout and binds the views, so
 * setParams works only after the dialog is created, and initDialog shows an extra note for one
 * app-wide setting.
 */
package vn.elrotor.atradingsystem.widgets.dialogs.exchange.withdrawal;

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
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public abstract class CashWithdrawalConfirmDialog extends Dialog {

    Context context;
    TextView tvTitle, tvMessage,tvNote;

    Button btnConfirm, btnCancel;

    public CashWithdrawalConfirmDialog(Activity activity) {
        super(activity);
        context = activity.getApplicationContext();
    }

    public CashWithdrawalConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cash_withdrawal_confirm_dialog);
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        tvNote = findViewById(R.id.tvNote);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // The width is nine tenths of the screen width using integer division; the height wraps
        // the content.
        getWindow().setLayout((9 * width) / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        initDialog();
    }

    private void initDialog() {
        // tvNote is made visible only when MainBaseApplication's getsActive() value equals "_036";
        // otherwise its visibility stays as the layout defines it.
        if(MainBaseApplication.getInstance().getsActive().equals("_036")){
            tvNote.setVisibility(View.VISIBLE);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    public void setParams(SubAccountInfo transfer_acc, StandardResModel heir_acc, String amount){
        TextView tvTransferAccount = findViewById(R.id.tvTransferAccount);
        // Shows the account and sub-account joined by a dot, for example "0001.01".
        tvTransferAccount.setText(transfer_acc.get_01AcntNo() + "." + transfer_acc.get_02SubNo());

        TextView tvHeirAccountID = findViewById(R.id.tvHeirAccountID);
        // Here heir_acc's C3 is the account ID and C2 the bank name, which are different fields
        // from those the payment notice dialog reads from its heir account.
        tvHeirAccountID.setText(heir_acc.getC3());

        TextView tvHeirBankName = findViewById(R.id.tvHeirBankName);
        tvHeirBankName.setText(heir_acc.getC2());

        TextView tvAmount = findViewById(R.id.tvAmount);
        // The amount is displayed as passed, unformatted.
        tvAmount.setText(amount);

    }

    public abstract void OnConfirm();
}
