/*
 * Shows a confirmation dialog for postponing a margin contract. The caller fills in the contract
 * details with setParams, the user types the postponement dates, and a subclass receives the
 * entered text through OnConfirm. onCreate inflates the layout and binds the views that setParams
 * and the click handlers use, so these work only after the dialog has been created, for example by
 * show().
 */
package vn.elrotor.atradingsystem.widgets.dialogs.exchange.marginpostpone;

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

import androidx.appcompat.widget.AppCompatEditText;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class MarginPostponeConfirmDialog extends Dialog {

    /**
     * Context used for display metrics and strings; the Activity constructor stores the
     * application context here, while the Activity itself backs the dialog window.
     */
    Context context;
    TextView tvTitle, tvMessage;

    Button btnConfirm, btnCancel;

    AppCompatEditText etPostponeDates;

    public MarginPostponeConfirmDialog(Activity activity) {
        super(activity);
        context = activity.getApplicationContext();
    }

    public MarginPostponeConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.margin_postpone_confirm_dialog);
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        etPostponeDates = findViewById(R.id.etPostponeDates);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // The width is nine tenths of the screen width using integer division, so 1080 px gives
        // 972 px; the height follows the content.
        getWindow().setLayout((9 * width) / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Touching outside does not close the dialog, so only the two buttons end it.
        setCanceledOnTouchOutside(false);

        initDialog();
    }

    private void initDialog() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry that is empty after trimming keeps the dialog open and shows a warning
                // in tvMessage instead of confirming.
                if (StringUtils.isNullString(etPostponeDates.getText().toString().trim())) {
                    tvMessage.setText(context.getString(R.string.warning_postpone_date_input));
                    return;
                }

                // The text passed on is as typed, not trimmed, and OnConfirm runs before dismiss.
                OnConfirm(etPostponeDates.getText().toString());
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

    public void setParams(StandardResModel res){
        // The contract number comes from C0, the lending date from C5 and the expiry date from C4;
        // both dates go through DateTimeUtils with the "ddMMyyyy" pattern before display.
        TextView tvTodo_00 = findViewById(R.id.tvContractNumber);
        tvTodo_00.setText(res.getC0());
        TextView tvTodo_01 = findViewById(R.id.tvLendingDate);
        tvTodo_01.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(res.getC5(), "ddMMyyyy"));
        TextView tvTodo_02 = findViewById(R.id.tvExpireDate);
        tvTodo_02.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(res.getC4(), "ddMMyyyy"));

    }

    public abstract void OnConfirm(String postponeDates);
}
