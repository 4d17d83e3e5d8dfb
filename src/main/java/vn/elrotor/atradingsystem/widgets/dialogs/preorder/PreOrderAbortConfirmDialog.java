/*
 * Shows a confirmation dialog for cancelling a pre-order. The caller fills it from a server
 * response row with setParams. onCreate binds the views, sizes the window and wires both buttons.
 * On confirm, the inherited authentication checkbox and PIN field decide whether to pass a PIN.
 * The subclass's onConfirm then gets the PIN or an empty string, and the dialog closes. setParams
 * writes into views bound in onCreate, so the dialog must be created before it is called.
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

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.orders.OrderTradeTypeUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.BaseDialog;

/**
 * Abstract so each caller supplies onConfirm, which receives the entered PIN or an empty string.
 */
public abstract class PreOrderAbortConfirmDialog extends BaseDialog {

  TextView tvOrderConfirmTitle, tvMessage;
  Button btnConfirm, btnCancel;
  TextView tvAccNo, tvAccName, tvStockInfo, tvOrderType, tvOrderSession, tvEffectDate,
      tvEndEffectDate, tvOrderQtty, tvOrderPrice, tvTotalValue;
  LinearLayout llGroupPrice, llGroupTotalValue;

  public PreOrderAbortConfirmDialog(Activity context) {
    super(context);
  }

  public PreOrderAbortConfirmDialog(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_pre_order_abort_confirm);

    tvOrderConfirmTitle = findViewById(R.id.tvOrderConfirmTitle);
    tvMessage = findViewById(R.id.tvMessage);
    tvAccNo = findViewById(R.id.tvAccNo);
    tvAccName = findViewById(R.id.tvAccName);
    tvStockInfo = findViewById(R.id.tvStockInfo);
    tvOrderSession = findViewById(R.id.tvOrderSession);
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
    // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives
    // 1080*9/10 = 972 pixels. Height wraps the content.
    getWindow().setLayout(width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);

    initDialog();
  }

  /**
   * Passes tvMessage to the base dialog before the listeners are set, so the base class has the
   * view for its messages.
   */
  private void initDialog() {
    super.setMessageTextView(tvMessage);

    btnConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // broker mode
        if (AccountHelper.getInstance().getUserInfo().isBroker()) {
          // For brokers with authentication ticked, a PIN shorter than 4 characters, such as
          // "123", shows a warning and leaves the dialog open. Only 4 or more characters reach
          // onConfirm.
          if (checkboxUseAuthentication.isChecked()) {
            if (passwordPinView.getText().toString().length() < 4) {
              tvMessage.setVisibility(View.VISIBLE);
              tvMessage.setText(context.getString(R.string.warning_empty_transaction_pass));
            } else {
              // super.confirm() runs before the subclass callback, and dismiss runs last. The
              // callback therefore still runs while the dialog is showing.
              PreOrderAbortConfirmDialog.super.confirm();
              onConfirm(passwordPinView.getText().toString());
              dismiss();
            }
          } else {
            PreOrderAbortConfirmDialog.super.confirm();
            onConfirm("");
            dismiss();
          }
        } else {
          // not a broker
          onConfirm("");
          // The non-broker path skips both super.confirm() and the PIN check and always passes an
          // empty PIN.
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
   * initPassStorageUI is called first with the sub-account, before any field is filled from the
   * response columns.
   */
  public void setParams(SubAccountInfo subAccountInfo, StandardResModel standardResModel) {
    super.initPassStorageUI(subAccountInfo);

    // The title always uses the sell color here, whatever the order side.
    tvOrderConfirmTitle.setTextColor(ColorUtils.getSellColor(context));

    // The account number joins columns C0 and C1 with a dot.
    tvAccNo.setText(standardResModel.getC0() + "." + standardResModel.getC1());
    tvStockInfo.setText(standardResModel.getC4());
    // Columns C9 and C10 are read as ddMMyyyy strings and shown in slash-separated form.
    tvEffectDate.setText(
        DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(standardResModel.getC9(), "ddMMyyyy"));
    tvEndEffectDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(
        standardResModel.getC10(), "ddMMyyyy"));
    tvOrderSession.setText(standardResModel.getC21());
    // Column C5 holds a trade type code, which is shown as its symbol. Quantity and price come
    // from C6 and C7 with group separators.
    tvOrderType.setText(
        OrderTradeTypeUtils.getOrderTradeTypeSymbol(standardResModel.getC5()));
    tvOrderQtty.setText(StringUtils.formatSeparatorGroup(standardResModel.getC6()));
    tvOrderPrice.setText(StringUtils.formatSeparatorGroup(standardResModel.getC7()));
  }

  /**
   * Called on confirm with the PIN, or with an empty string when no PIN is required.
   */
  public abstract void onConfirm(String pin);
}
