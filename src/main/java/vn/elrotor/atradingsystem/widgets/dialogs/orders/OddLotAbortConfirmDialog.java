package vn.elrotor.atradingsystem.widgets.dialogs.orders;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.BaseDialog;

/**
 * Confirmation dialog for cancelling an odd-lot order. Subclasses send the cancel request in
 * onConfirm; no PIN is taken here.
 */
public abstract class OddLotAbortConfirmDialog extends BaseDialog {

    private TextView tvOrderConfirmTitle, tvOrderNo, tvStockInfo, tvOrderQtty, tvOrderPrice;
    private Button btnConfirm, btnCancel;

    public OddLotAbortConfirmDialog(Activity aContext) {
        super(aContext);
    }

    public OddLotAbortConfirmDialog(Context aContext) {
        super(aContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_odd_lot_abort_confirm);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        tvOrderConfirmTitle = findViewById(R.id.tvOrderConfirmTitle);
        tvOrderNo = findViewById(R.id.tvOrderNo);
        tvStockInfo = findViewById(R.id.tvStockInfo);
        tvOrderQtty = findViewById(R.id.tvOrderQtty);
        tvOrderPrice = findViewById(R.id.tvOrderPrice);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnCancel = findViewById(R.id.btnCancel);

        // 90% of the screen width, height wraps the content.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        getWindow().setLayout((9 * dm.widthPixels) / 10, ViewGroup.LayoutParams.WRAP_CONTENT);

        initDialog();
    }

    private void initDialog() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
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

    /**
     * Call after show(), since the views are found in onCreate. The history row holds the order
     * number in C0, the symbol in C2, the volume in C3 and the price in C4 (numeric), shown the
     * way the history list shows them.
     */
    public void setParams(StandardResModel oddLotOrder) {
        tvOrderConfirmTitle.setTextColor(ColorUtils.getSellColor(context));

        tvOrderNo.setText(oddLotOrder.getC0());
        tvStockInfo.setText(oddLotOrder.getC2());
        tvOrderQtty.setText(oddLotOrder.getC3());
        tvOrderPrice.setText(StringUtils.formatCurrency(Double.parseDouble(oddLotOrder.getC4())));
    }

    public abstract void onConfirm();
}
