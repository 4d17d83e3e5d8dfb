/*
 * Shows a confirmation dialog for placing a pre-order before it is sent. The caller passes side,
 * account, stock, order type, validity dates, quantity and price to setParams, after onCreate has
 * bound the views. The confirm button follows the same broker and PIN rules as the abort dialog.
 * It then hands the PIN, or an empty string, to the abstract onConfirm and dismisses the dialog.
 * Cancel only dismisses.
 */
package vn.elrotor.atradingsystem.widgets.dialogs.preorder;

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

import java.util.Calendar;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.BaseDialog;

/**
 * Subclasses decide in onConfirm what to do with the confirmed order and PIN.
 */
public abstract class PreOrderConfirmDialog extends BaseDialog {

  TextView tvOrderConfirmTitle, tvMessage;
  Button btnConfirm, btnCancel;
  TextView tvAccNo, tvAccName, tvStockInfo, tvOrderType, tvEffectDate, tvEndEffectDate,
      tvOrderQtty, tvOrderPrice, tvTotalValue;
  LinearLayout llGroupPrice, llGroupTotalValue;

  public PreOrderConfirmDialog(Activity context) {
    super(context);
  }

  public PreOrderConfirmDialog(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_pre_order_confirm);

    tvOrderConfirmTitle = findViewById(R.id.tvOrderConfirmTitle);
    tvMessage = findViewById(R.id.tvMessage);
    tvAccNo = findViewById(R.id.tvAccNo);
    tvAccName = findViewById(R.id.tvAccName);
    tvStockInfo = findViewById(R.id.tvStockInfo);
    tvOrderType = findViewById(R.id.tvOrderType);
    tvEffectDate = findViewById(R.id.tvEffectDate);
    tvEndEffectDate = findViewById(R.id.tvEndEffectDate);
    tvOrderQtty = findViewById(R.id.tvOrderQtty);
    tvOrderPrice = findViewById(R.id.tvOrderPrice);
    tvTotalValue = findViewById(R.id.tvTotalValue);
    llGroupPrice = findViewById(R.id.llGroupPrice);
    llGroupTotalValue = findViewById(R.id.llGroupTotalValue);

    btnConfirm = findViewById(R.id.btnConfirm);
    btnCancel = findViewById(R.id.btnCancel);

    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    int width = metrics.widthPixels;
    int height = metrics.heightPixels;
    // Integer math gives 90 percent of the screen width: 1440 pixels becomes 1296. Height wraps
    // the content.
    getWindow().setLayout(width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);

    initDialog();
  }

  private void initDialog() {
    super.setMessageTextView(tvMessage);

    btnConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // broker mode
        if (AccountHelper.getInstance().getUserInfo().isBroker()) {
          // With authentication ticked, a broker must enter at least 4 characters. Otherwise
          // tvMessage shows a warning and nothing is confirmed.
          if (checkboxUseAuthentication.isChecked()) {
            if (passwordPinView.getText().toString().length() < 4) {
              tvMessage.setVisibility(View.VISIBLE);
              tvMessage.setText(context.getString(R.string.warning_empty_transaction_pass));
            } else {
              PreOrderConfirmDialog.super.confirm();
              onConfirm(passwordPinView.getText().toString());
              dismiss();
            }
          } else {
            // When a broker leaves authentication unticked, the base confirm() still runs, but
            // onConfirm gets an empty PIN.
            PreOrderConfirmDialog.super.confirm();
            onConfirm("");
            dismiss();
          }
        } else {
          // not a broker
          onConfirm("");
          // Non-brokers confirm with an empty PIN and never reach the base confirm().
          dismiss();
        }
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
   * arrStockInfo needs at least 4 entries: indexes 0 and 1 form the account number and index 3 is
   * the stock text. orderType must be non-null, because it is compared with "LO".
   */
  public void setParams(int side, String[] arrStockInfo, SubAccountInfo subAccountInfo,
      String orderType, Calendar effectDate, Calendar endEffectDate, double orderQtty,
      double orderPrice) {
    super.initPassStorageUI(subAccountInfo);

    tvOrderConfirmTitle.setTextColor(ColorUtils.getBuyColor(context));
    // Side 1 switches the title to the sell text and color. Any other value keeps the layout's
    // title in the buy color.
    if (side == 1) {
      tvOrderConfirmTitle.setText(context.getString(R.string.sell_order_confirm));
      tvOrderConfirmTitle.setTextColor(ColorUtils.getSellColor(context));
    }

    tvAccNo.setText(arrStockInfo[0] + "." + arrStockInfo[1]);
    tvAccName.setText(subAccountInfo.get_03AcntNm());
    tvStockInfo.setText(arrStockInfo[3]);
    tvOrderType.setText(orderType);
    tvEffectDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(effectDate.getTime()));
    tvEndEffectDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(endEffectDate.getTime()));
    tvOrderQtty.setText(StringUtils.formatSeparatorGroup(orderQtty));
    tvOrderPrice.setText(StringUtils.formatSeparatorGroup(orderPrice));
    // The total is quantity times price, for example 1000 * 25000 = 25000000, shown with group
    // separators.
    tvTotalValue.setText(StringUtils.formatSeparatorGroup(orderQtty * orderPrice));

    /*
      Khi order type != LO thì ẩn group order price và total value
     */
    if (!orderType.equals("LO")) {
      // Hiding is one-way: a later setParams call with "LO" on the same dialog does not make these
      // groups visible again.
      llGroupPrice.setVisibility(View.GONE);
      llGroupTotalValue.setVisibility(View.GONE);
    }
  }

  /**
   * Receives the PIN entered by a broker, or an empty string when no PIN is needed.
   */
  public abstract void onConfirm(String pin);
}
