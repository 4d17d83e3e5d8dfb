/*
 * Builds the confirmation dialog shown before a new buy or sell order is sent. onCreate inflates
 * the layout, binds every view to a field, sizes the window and wires the buttons; setParams then
 * fills the account, symbol, quantity, price, total and fee, and hides the rows that do not apply.
 * Because setParams reads the view fields, it must run after the dialog has been created, for
 * example after show(). Confirming hands a PIN, or an empty string, to the subclass's onConfirm
 * and closes the dialog.
 */
package vn.elrotor.atradingsystem.widgets.dialogs.orders;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.BaseDialog;

/**
 * Subclasses supply onConfirm; context, checkboxUseAuthentication, passwordPinView and the
 * confirm, initPassStorageUI and setMessageTextView hooks are inherited from BaseDialog.
 */
public abstract class NormalOrderConfirmDialog extends BaseDialog
{

    // region declare variables

    private TextView tvOrderConfirmTitle, tvMessage, tvAccNo, tvAccName, tvStockInfo, tvOrderType, tvOrderQtty, tvOrderPrice, tvTotalValue, tvFeeExchange,
            tvSplitOrderCase1, tvSplitOrderCase2;
    private LinearLayout llGroupPrice, llGroupTotalValue, llGroupCostTemp, llSpitOrderInfo, llSplitOrderCase2;
    private Button btnConfirm, btnCancel;

    // endregion

    // region constructor

    public NormalOrderConfirmDialog(Activity aContext)
    {
        super(aContext);
    }

    public NormalOrderConfirmDialog(Context aContext)
    {
        super(aContext);
    }

    // endregion

    // region dialog event

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this call cannot move below it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_order_confirm);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        tvOrderConfirmTitle = (TextView) findViewById(R.id.tvOrderConfirmTitle);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvAccNo = (TextView) findViewById(R.id.tvAccNo);
        tvAccName = (TextView) findViewById(R.id.tvAccName);
        tvStockInfo = (TextView) findViewById(R.id.tvStockInfo);
        tvOrderType = (TextView) findViewById(R.id.tvOrderType);
        tvOrderQtty = (TextView) findViewById(R.id.tvOrderQtty);
        tvOrderPrice = (TextView) findViewById(R.id.tvOrderPrice);
        tvTotalValue = (TextView) findViewById(R.id.tvTotalValue);
        tvFeeExchange = (TextView) findViewById(R.id.tvFeeExchange);
        llGroupPrice = (LinearLayout) findViewById(R.id.llGroupPrice);
        llGroupTotalValue = (LinearLayout) findViewById(R.id.llGroupTotalValue);
        llGroupCostTemp = (LinearLayout) findViewById(R.id.llGroupCostTemp);
        llSpitOrderInfo = (LinearLayout) findViewById(R.id.llSpitOrderInfo);
        tvSplitOrderCase1 = (TextView) findViewById(R.id.tvSplitOrderCase1);
        llSplitOrderCase2 = (LinearLayout) findViewById(R.id.llSplitOrderCase2);
        tvSplitOrderCase2 = (TextView) findViewById(R.id.tvSplitOrderCase2);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        // The window is 90% of the screen width, for example 972 px on a 1080 px wide display,
        // with the height following the content.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        getWindow().setLayout((9 * w) / 10, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The views must already be bound here, because initDialog attaches listeners to them.
        initDialog();
    }

    //endregion

    // region methods

    private void initDialog()
    {
        // The PIN warning below is written into this same tvMessage view.
        super.setMessageTextView(tvMessage);

        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            // Brokers who ticked the authentication box need a PIN of at least 4 characters, or
            // the warning is shown and the dialog stays open. Brokers without the box ticked
            // confirm with an empty PIN.
            @Override
            public void onClick(View view)
            {
                // if account is broker
                if (AccountHelper.getInstance().getUserInfo().isBroker())
                {
                    // check authentication via password or not
                    if (checkboxUseAuthentication.isChecked())
                    {
                        // authentication via password
                        // must be input password (at least 4 characters)
                        if (passwordPinView.getText().toString().length() < 4)
                        {
                            tvMessage.setVisibility(View.VISIBLE);
                            tvMessage.setText(context.getString(R.string.warning_empty_transaction_pass));
                        } else
                        {
                            // confirm
                            NormalOrderConfirmDialog.super.confirm();
                            // BaseDialog.confirm() runs before the subclass callback, and only on
                            // the broker paths.
                            onConfirm(passwordPinView.getText().toString());
                            dismiss();
                        }

                    } else
                    {
                        // not required pass
                        NormalOrderConfirmDialog.super.confirm();
                        onConfirm("");
                        dismiss();
                    }
                } else
                {
                    // Non-broker accounts skip both the PIN check and BaseDialog.confirm() and go
                    // straight to the callback.
                    onConfirm("");
                    dismiss();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    /**
     * orderType 1 is treated as a sell order and any other value as a buy. arrAccountNo needs at
     * least four entries, since indexes 0, 1 and 3 are read. Rows hidden here are never made
     * visible again, so reusing one dialog for a second order keeps the earlier GONE states.
     */
    public void setParams(int orderType, String[] arrAccountNo, SubAccountInfo subAccSelected, String strOrderType, double orderQtty, double orderPrice, double feeExchange, boolean splitOrder)
    {
        // the account is broker or not
        super.initPassStorageUI(subAccSelected);

        // layout cost and temp
        if (orderType == 1)
            llGroupCostTemp.setVisibility(View.GONE);

        // The buy colour is set first and replaced for sell orders; for buys the title keeps the
        // text from the layout.
        tvOrderConfirmTitle.setTextColor(ColorUtils.getBuyColor(context));
        if (orderType == 1)
        {
            tvOrderConfirmTitle.setText(context.getString(R.string.sell_order_confirm));
            tvOrderConfirmTitle.setTextColor(ColorUtils.getSellColor(context));
        }

        // The first two entries are joined with a dot, for example "001" and "01" become "001.01".
        tvAccNo.setText(arrAccountNo[0] + "." + arrAccountNo[1]);
        tvAccName.setText(subAccSelected.get_03AcntNm());
        tvStockInfo.setText(arrAccountNo[3]); // stock symbol
        tvOrderType.setText(strOrderType);
        tvOrderQtty.setText(StringUtils.formatSeparatorGroup(orderQtty));
        tvOrderPrice.setText(StringUtils.formatSeparatorGroup(orderPrice));
        // The total is quantity times price, for example 1,000 × 25,500 gives 25,500,000.
        tvTotalValue.setText(StringUtils.formatSeparatorGroup(orderQtty * orderPrice));
        tvFeeExchange.setText(StringUtils.formatSeparatorGroup(feeExchange));

        // just input price, group total value fee exchange
        if (!strOrderType.equals("LO"))
        {
            // Price, total value and the cost row are shown only for the "LO" type, and are hidden
            // for any other string.
            llGroupPrice.setVisibility(View.GONE);
            llGroupTotalValue.setVisibility(View.GONE);
            llGroupCostTemp.setVisibility(View.GONE);
        }

        // spit order
        if (splitOrder)
        {
            // case 1
            int countOrder = (int) (orderQtty / 500000);
            // The order is cut into 500,000-unit chunks plus a remainder. For example, 1,234,567
            // gives countOrder 2 and remQtty 234,567, while 300,000 gives countOrder 0 and remQtty
            // 300,000. The int casts drop any fraction.
            int remQtty = (int) (orderQtty - (500000 * countOrder));
            String strCase1, strCase2;

            // The resulting line reads like "- 2 order volume 500,000, price 25,500", using the
            // lower-cased string resources.
            String orderCaseLabel = "- " + countOrder + " " + context.getString(R.string.order).toLowerCase();
            orderCaseLabel += " " + context.getString(R.string.volume).toLowerCase() + " 500,000";
            orderCaseLabel += ", " + context.getString(R.string.price).toLowerCase() + " " + StringUtils.formatSeparatorGroup(orderPrice);
            strCase1 = orderCaseLabel;

            // A second line for a single remainder order appears only when the quantity is not an
            // exact multiple of 500,000; otherwise its row is hidden.
            if (remQtty != 0)
            {
                orderCaseLabel = "- 1 " + context.getString(R.string.order).toLowerCase();
                orderCaseLabel += " " + context.getString(R.string.volume).toLowerCase() + " " + StringUtils.formatSeparatorGroup(remQtty);
                orderCaseLabel += ", " + context.getString(R.string.price).toLowerCase() + " " + StringUtils.formatSeparatorGroup(orderPrice);
                strCase2 = orderCaseLabel;
            } else
            {
                llSplitOrderCase2.setVisibility(View.GONE);
                strCase2 = "";
            }
            tvSplitOrderCase1.setText(strCase1);
            tvSplitOrderCase2.setText(strCase2);
        } else
        {
            // Without a split, the whole split-info block is hidden.
            llSpitOrderInfo.setVisibility(View.GONE);
        }
    }

    // endregion

    // region abstract methods

    public abstract void onConfirm(String strPin);

    // endregion
}
