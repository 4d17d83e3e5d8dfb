/*
 * Shows an existing order's account, symbol, type, price and quantity so the user can edit or
 * abort it. setOrderInfo fills the views from the result model and sets the mode, so it must run
 * after onCreate has bound them. Two TextWatchers reformat the quantity and price fields with
 * thousands separators as the user types. The confirm button validates the inputs in edit mode,
 * checks the broker PIN, and passes the result through confirmOrder to OnConfirm. The mode flag
 * and the watcher references are shared between setOrderInfo and the listeners.
 */
package vn.elrotor.atradingsystem.widgets.dialogs.orders;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.ResourceUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.BaseDialog;

/**
 * Confirmation dialog for editing or aborting an existing order. OnConfirm receives the PIN with
 * the new price and quantity, or 0 and 0 when aborting.
 */
public abstract class OrderEditConfirmDialog extends BaseDialog
{

    // region declare variables

    TextView tvTitle, tvMessage, tvAccNo, tvStockInfo, tvOrderType;
    Button btnConfirm, btnCancel;
    EditText etOrderQtty, etOrderPrice;

    private StandardResModel normalOrderResult;
    /**
     * This stays false until setOrderInfo sets it, so a confirm before then skips input checks and
     * reports price 0 and quantity 0.
     */
    private boolean isEditable;
    /**
     * Both watchers are kept in fields so setOrderInfo can detach them in abort mode.
     */
    private TextWatcher qttyWatcher, priceWatcher;
    /**
     * These hold the order's original price and quantity, parsed from the result in setOrderInfo.
     */
    double lastPrice, lastQty;

    // endregion

    // region constructor

    public OrderEditConfirmDialog(Activity aContext)
    {
        super(aContext);
        // This replaces the base's context with the application context, which the later getString
        // and resource lookups then use.
        context = aContext.getApplicationContext();
    }

    public OrderEditConfirmDialog(Context aContext)
    {
        super(aContext);
        context = aContext;
    }

    // endregion

    // region dialog event

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.order_edit_confirm_dialog);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvAccNo = (TextView) findViewById(R.id.tvAccNo);
        tvStockInfo = (TextView) findViewById(R.id.tvStockInfo);
        tvOrderType = (TextView) findViewById(R.id.tvOrderType);
        etOrderQtty = (EditText) findViewById(R.id.etOrderQtty);
        etOrderPrice = (EditText) findViewById(R.id.etOrderPrice);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // The window is 90% of the screen width, for example 972 px on a 1080 px wide display.
        getWindow().setLayout((9 * w) / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The listeners attached here need the views bound above.
        initDialog();
    }

    // endregion

    // region methods

    private void initDialog()
    {
        super.setMessageTextView(tvMessage);

        etOrderQtty.addTextChangedListener(qttyWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The watcher removes itself so its own setText does not re-enter
                // afterTextChanged. Every exit path, including the catch, adds it back.
                etOrderQtty.removeTextChangedListener(this);
                try
                {
                    String originalString = s.toString();
                    if (originalString.contains("."))
                    {
                        // When the text has a dot, only the last character is dropped, so "12."
                        // becomes "12".
                        originalString = originalString.substring(0, originalString.length() - 1);
                    }
                    if (originalString.length() == 0)
                    {
                        etOrderQtty.setText("");
                        etOrderQtty.addTextChangedListener(this);
                        return;
                    }
                    Long longval;
                    if (originalString.contains(","))
                    {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // Commas are stripped and the text is regrouped, for example "12345" becomes
                    // "12,345". Text that cannot be parsed as a long is left unchanged.
                    longval = Long.parseLong(originalString);
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);

                    //setting text after format to EditText
                    etOrderQtty.setText(formattedString);
                    // The cursor is moved to the end, because setText would otherwise leave it at
                    // the start.
                    etOrderQtty.setSelection(etOrderQtty.getText().length());
                } catch (NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                }
                etOrderQtty.addTextChangedListener(this);
            }
        });

        etOrderPrice.addTextChangedListener(priceWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The watcher detaches itself for the same reason as the quantity watcher, and
                // re-attaches on every exit.
                etOrderPrice.removeTextChangedListener(this);

                try
                {
                    String originalString = s.toString();
                    // A trailing dot is left alone so the user can go on typing decimals;
                    // reformatting "12." would drop the dot.
                    if (originalString.endsWith("."))
                    {
                        etOrderPrice.addTextChangedListener(this);
                        return;
                    }
                    if (originalString.length() == 0)
                    {
                        etOrderPrice.setText("");
                        etOrderPrice.addTextChangedListener(this);
                        return;
                    }
                    Double longval;

                    if (originalString.contains(","))
                    {
                        originalString = originalString.replaceAll(",", "");
                    }

                    longval = Double.parseDouble(originalString);

                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    // At most two decimals are kept, rounded half-even, for example "1234.567"
                    // becomes "1,234.57".
                    formatter.applyPattern("#,###,###,###.##");
                    String formattedString = formatter.format(longval);

                    //setting text after format to EditText
                    etOrderPrice.setText(formattedString);
                    etOrderPrice.setSelection(etOrderPrice.getText().length());
                } catch (NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                }
                etOrderPrice.addTextChangedListener(this);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Commas are removed so the values can be parsed as numbers.
                String strOrderQtty = etOrderQtty.getText().toString().replace(",", "");
                String strOrderPrice = etOrderPrice.getText().toString().replace(",", "");
                if (isEditable)
                {
                    // In edit mode, an empty or zero quantity or price stops the confirm with a
                    // warning. Abort mode skips these checks.
                    if (StringUtils.isNullString(strOrderQtty) || Double.parseDouble(strOrderQtty) == 0)
                    {
                        tvMessage.setText(context.getString(R.string.warning_quantity_input));
                        return;
                    }
                    if (StringUtils.isNullString(strOrderPrice) || Double.parseDouble(strOrderPrice) == 0)
                    {
                        tvMessage.setText(context.getString(R.string.warning_price_input));
                        return;
                    }
                }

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
                            OrderEditConfirmDialog.super.confirm();
                            confirmOrder(passwordPinView.getText().toString());
                            dismiss();
                        }

                    } else
                    {
                        // not required pass
                        OrderEditConfirmDialog.super.confirm();
                        confirmOrder("");
                        dismiss();
                    }
                } else
                {
                    // Non-brokers skip BaseDialog.confirm(); confirmOrder closes the dialog
                    // itself.
                    confirmOrder("");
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
     * In edit mode, the field text is parsed after stripping commas, for example "25,500" becomes
     * 25500.0. In abort mode, price and quantity are sent as 0 and 0. Either way the dialog is
     * dismissed afterwards.
     */
    void confirmOrder(String strPin)
    {
        if (isEditable)
            OnConfirm(strPin, Double.parseDouble(etOrderPrice.getText().toString().replace(",", "")), Double.parseDouble(etOrderQtty.getText().toString().replace(",", "")));
        else
            OnConfirm(strPin, 0, 0);

        dismiss();
    }

    /**
     * The account comes from C16 and C17, the symbol from C4, the type code from C3, the price
     * from C6 and the quantity from C7. C6 and C7 must parse as doubles, or a
     * NumberFormatException is thrown here.
     */
    public void setOrderInfo(boolean isEditableDialog, StandardResModel result)
    {
        this.normalOrderResult = result;
        // the account is broker or not
        super.initPassStorageUI(result.getC16());

        String symbolName = result.getC4();
        String orderType = StringUtils.getOrderType(context, result.getC3());
        isEditable = isEditableDialog;
        if (isEditableDialog)
        {
            // The id returned for the resource name is passed to setText(int).
            tvTitle.setText(ResourceUtils.getStringResourceID(context, "order_edit"));
            tvTitle.setTextColor(ColorUtils.getBuyColor(context));
        } else
        {
            tvTitle.setText(ResourceUtils.getStringResourceID(context, "order_abort"));
            tvTitle.setTextColor(ColorUtils.getSellColor(context));
            // Clearing the field backgrounds makes the read-only values in abort mode look like
            // plain text.
            etOrderPrice.setBackgroundResource(android.R.color.transparent);
            etOrderQtty.setBackgroundResource(android.R.color.transparent);
        }
        tvAccNo.setText(result.getC16() + "." + result.getC17());
        tvStockInfo.setText(symbolName);
        tvOrderType.setText(orderType);
        lastPrice = Double.parseDouble(result.getC6());
        lastQty = Double.parseDouble(result.getC7());
        // Both watchers are still attached at this point, so the initial values are formatted in
        // either mode, for example "25500" is shown as "25,500".
        etOrderPrice.setText(result.getC6());
        etOrderQtty.setText(result.getC7());

        // quantity and price can only be changed in edit mode
        etOrderQtty.setFocusable(isEditableDialog);
        etOrderQtty.setFocusableInTouchMode(isEditableDialog);
        etOrderPrice.setFocusable(isEditableDialog);
        etOrderPrice.setFocusableInTouchMode(isEditableDialog);

        if (!isEditableDialog)
        {
            // The watchers are removed only after the initial values have been formatted; the
            // fields can no longer be focused in this mode.
            etOrderPrice.removeTextChangedListener(priceWatcher);
            etOrderQtty.removeTextChangedListener(qttyWatcher);
        }
    }

    // endregion

    // region interface

    public abstract void OnConfirm(String strPin, double dbNewlPrice, double dblNewQty);

    // endregion
}
