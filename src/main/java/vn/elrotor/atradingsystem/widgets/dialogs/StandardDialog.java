/*
 * Builds an alert dialog with a title, a message and one or two buttons. StandardDialogBuilder
 * collects the text, colour, outside-touch setting and button callbacks; build wraps the builder
 * in a new StandardDialog, and show also displays it. The dialog keeps the builder and reads its
 * fields only when initDialog runs from onCreate, so builder changes made before the dialog is
 * first created still take effect. Pressing either button runs that button's callback, if one is
 * set, and then dismisses the dialog.
 */
package vn.elrotor.atradingsystem.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.paris.Paris;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class StandardDialog extends Dialog {
    private StandardDialogBuilder dialogBuilder;

    private LinearLayout llRootDialog;
    private TextView tvTitle, tvMessage;
    private Button btnConfirm, btnCancel;

    private Context context;

    /**
     * The builder's context becomes the dialog's context, and the builder itself is kept for
     * initDialog to read later.
     */
    public StandardDialog(StandardDialogBuilder builder) {
        super(builder.context);
        dialogBuilder = builder;
        context = dialogBuilder.context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.standard_dialog);

        llRootDialog = (LinearLayout) findViewById(R.id.llRootDialog);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Width is nine tenths of the screen, for example 972 px on a 1080 px screen; the height
        // wraps the content.
        getWindow().setLayout(9 * screenWidth /10, LinearLayout.LayoutParams.WRAP_CONTENT);

        initDialog();
    }

    private void initDialog() {
        // A transparent window background leaves the root layout's own background as the only one
        // visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Only a builder on which setBackgroundColor was called takes this branch; it forces black
        // text and applies the blue button styles with Paris.
        if (dialogBuilder.isBackgroundCustom) {
            llRootDialog.setBackgroundColor(dialogBuilder.backgroundColor);
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.md_black_1000));
            tvMessage.setTextColor(ContextCompat.getColor(context, R.color.md_black_1000));
            Paris.style(btnConfirm).apply(R.style.positiveBlueButtonStyle);
            Paris.style(btnCancel).apply(R.style.negativeBlueButtonStyle);
        }

        setCanceledOnTouchOutside(dialogBuilder.canceledOnTouchOutside);

        // An empty title or positive text keeps the text from the layout, while the message is
        // always set, even when it is null.
        if (!StringUtils.isNullString(dialogBuilder.title))
            tvTitle.setText(dialogBuilder.title);

        tvMessage.setText(dialogBuilder.message);

        if (!StringUtils.isNullString(dialogBuilder.positiveText))
            btnConfirm.setText(dialogBuilder.positiveText);

        // Cancel is made visible only when negative text is given; otherwise it keeps whatever
        // visibility the layout declares.
        if (!StringUtils.isNullString(dialogBuilder.negativeText)) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(dialogBuilder.negativeText);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, and a button with no callback still closes the
                // dialog.
                if (dialogBuilder.onPositiveCallback != null)
                    dialogBuilder.onPositiveCallback.onClick(StandardDialog.this, DialogAction.POSITIVE);
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogBuilder.onNegativeCallback != null)
                    dialogBuilder.onNegativeCallback.onClick(StandardDialog.this, DialogAction.NEGATIVE);
                dismiss();
            }
        });
    }

    /**
     * which tells a shared handler which button was pressed, POSITIVE or NEGATIVE.
     */
    public interface ButtonCallback {
        void onClick(StandardDialog dialog, DialogAction which);
    }

    /**
     * Defaults are no custom background and no cancel on outside touch; every setter returns this
     * so calls can be chained.
     */
    public static class StandardDialogBuilder {
        private String title, message, positiveText, negativeText;
        private boolean isBackgroundCustom = false;
        private int backgroundColor;
        private Context context;
        private boolean canceledOnTouchOutside = false;

        private ButtonCallback onPositiveCallback, onNegativeCallback;

        public StandardDialogBuilder(Context context) {
            this.context = context;
        }

        public StandardDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public StandardDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The resource is turned into a string right away with the builder's context, so this call
         * replaces any earlier message.
         */
        public StandardDialogBuilder setMessage(int ResId) {
            this.message = context.getString(ResId);
            return this;
        }

        public StandardDialogBuilder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public StandardDialogBuilder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public StandardDialogBuilder setCanceledOnTouchOutside(boolean status) {
            this.canceledOnTouchOutside = status;
            return this;
        }

        /**
         * Setting a colour also turns on the custom styling branch in initDialog, and nothing here
         * turns it off again.
         */
        public StandardDialogBuilder setBackgroundColor(int color) {
            this.isBackgroundCustom = true;
            this.backgroundColor = color;
            return this;
        }

        public StandardDialogBuilder onPositive(ButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        public StandardDialogBuilder onNegative(ButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        /**
         * Each call creates a new dialog that shares this builder and its callbacks.
         */
        public StandardDialog build() {
            StandardDialog dialog = new StandardDialog(this);
            return dialog;
        }

        public StandardDialog show() {
            StandardDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

}
