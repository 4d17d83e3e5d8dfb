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
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.BaseDialog;

/**
 * Confirmation dialog for an odd-lot sell order, which sells the whole odd-lot balance of one
 * stock. Subclasses send the order in onConfirm; no PIN is taken here.
 */
public abstract class OddLotConfirmDialog extends BaseDialog {

    private TextView tvOrderConfirmTitle, tvAccNo, tvAccName, tvStockInfo, tvOrderQtty, tvOrderPrice;
    private Button btnConfirm, btnCancel;

    public OddLotConfirmDialog(Activity aContext) {
        super(aContext);
    }

    public OddLotConfirmDialog(Context aContext) {
        super(aContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_odd_lot_confirm);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        tvOrderConfirmTitle = findViewById(R.id.tvOrderConfirmTitle);
        tvAccNo = findViewById(R.id.tvAccNo);
        tvAccName = findViewById(R.id.tvAccName);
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
     * Call after show(), since the views are found in onCreate. The stock row holds the symbol in
     * C0, the odd-lot volume in C9 and the buy price in C7 (both numeric strings).
     */
    public void setParams(SubAccountInfo subAccountInfo, StandardResModel oddLotStock) {
        tvOrderConfirmTitle.setTextColor(ColorUtils.getSellColor(context));

        tvAccNo.setText(subAccountInfo.get_01AcntNo() + "." + subAccountInfo.get_02SubNo());
        tvAccName.setText(subAccountInfo.get_03AcntNm());
        tvStockInfo.setText(oddLotStock.getC0());
        tvOrderQtty.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(oddLotStock.getC9())));
        tvOrderPrice.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(oddLotStock.getC7())));
    }

    public abstract void onConfirm();
}
