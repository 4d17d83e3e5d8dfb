/*
 * Shows a dialog that asks how a registration contract should be received and, when session data
 * allows, offers an event rule to accept. The constructor keeps the context and the national ID
 * code. onCreate sizes the window, binds every view and only then runs initDialog, which needs
 * those views bound. initDialog picks the message and the visible rows from the ID code and from
 * the session's C14 string. It then wires the buttons so the subclass gets OnConfirm, with the
 * chosen option and checkbox state, or onSkip, before the dialog closes.
 */
package vn.elrotor.atradingsystem.widgets.dialogs.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.WebviewActivity;
import vn.elrotor.atradingsystem.common.SessionUtils;

public abstract class RegisterContractReceiveOptionDialog extends Dialog {
    Context context;
    Button btnConfirm;
    Button btnCancel;
    TextView tvTitle;
    TextView tvMessage;

    private RadioGroup radioGroup;
    private RadioButton rbOption1;
    private RadioButton rbOption2;

    private AppCompatCheckBox checkboxRule;
    private AppCompatTextView tvRule;


    /**
     * Overwritten on each confirm with 1 or 2 derived from rbOption1, so this starting value is
     * never what the callback receives.
     */
    private int receiveOption = 2; //1, 2


    private String nationIDCode;

    public RegisterContractReceiveOptionDialog(Context context,  String nationIDCode){
        super(context);
        this.context = context;
        this.nationIDCode = nationIDCode;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register_contract_receive_option_dialog);

        DisplayMetrics display = this.context.getResources().getDisplayMetrics();
        int dialogWidth = display.widthPixels;
        int dialogHeight = display.heightPixels;

        // Width is 90% of the screen, multiplied before dividing so integer math keeps precision:
        // 1080 px gives 972. The height wraps the content.
        getWindow().setLayout(9*dialogWidth/10, LinearLayout.LayoutParams.WRAP_CONTENT);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
        rbOption1 = (RadioButton)findViewById(R.id.rbOption1);
        rbOption2 = (RadioButton)findViewById(R.id.rbOption2);

        checkboxRule = (AppCompatCheckBox)findViewById(R.id.checkboxRule);
        tvRule = (AppCompatTextView)findViewById(R.id.tvRule);


        initDialog();

    }

    private void initDialog(){

        // Only code "234" keeps the radio choice and adds a second indented line. &emsp; renders
        // as an em-space indent, which is why the text goes through Html.fromHtml.
        if(nationIDCode.equals("234")) {
            String message = "&emsp;" + context.getString(R.string.receive_contract_message) + "<br>";
            message += "&emsp;" + context.getString(R.string.customer_complete_contract_method) + ":";

            tvMessage.setText(Html.fromHtml(message));
        }
        else {
            String message = "&emsp;" + context.getString(R.string.receive_contract_message);
            tvMessage.setText(Html.fromHtml(message));

            // The radio group is hidden for other codes, yet rbOption1 is still checked further
            // down, so confirming reports option 2.
            this.radioGroup.setVisibility(View.GONE);
            findViewById(R.id.rlRule).setVisibility(View.GONE);
        }

        if(SessionUtils.getInstance().getCheckCommonObj() == null) {
            findViewById(R.id.rlRule).setVisibility(View.GONE);
        }
        else {
            // C14 is split on '|', escaped because split takes a regex. The row needs at least
            // four parts and uses part 1 as the event name and part 2 as the page address. With
            // "x|Name|addr|y" the row shows, while "x|1|addr|y" or a blank part 1 keeps it hidden.
            final String[] c14 = SessionUtils.getInstance().getCheckCommonObj().getC14().split("\\|");
            if (c14.length <= 3) {
                findViewById(R.id.rlRule).setVisibility(View.GONE);
            } else {
                if (c14[1].trim().isEmpty() || c14[2].trim().isEmpty() || c14[1].equals("1") || c14[2].equals("1"))
                    findViewById(R.id.rlRule).setVisibility(View.GONE);
                else{
                    // When the row is shown, the rule starts accepted. The user has to untick it to decline.
                    this.checkboxRule.setChecked(nationIDCode.equals("234"));
                    // The event name follows the localized label in a fixed colour. Tapping it
                    // opens part 2 in WebviewActivity.
                    String regInfo = context.getString(R.string.register_event) + " <font color='#263985'>" + c14[1] + "</font>";
                    tvRule.setText(Html.fromHtml(regInfo));

                    // c14 is final, so the listener can capture it and read the address when
                    // tapped.
                    this.tvRule.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(RegisterContractReceiveOptionDialog.this.context, WebviewActivity.class);
                            intent.putExtra("title", "ELROTOR Solution");
                            intent.putExtra("url", c14[2]);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }

        this.rbOption1.setChecked(true);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked rbOption1 maps to 2 and anything else to 1. The callback runs before
                // dismiss.
                receiveOption = rbOption1.isChecked() ? 2 : 1;
                OnConfirm(receiveOption, checkboxRule.isChecked());
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkip();
                dismiss();
            }
        });
    }

    /**
     * Receives 1 or 2 as mapped in the confirm handler, plus the rule checkbox state, which is
     * read even when its row is hidden.
     */
    public abstract void OnConfirm(int receiveOption, boolean rule);

    /**
     * Called only from the cancel button handler, just before dismiss.
     */
    public abstract void onSkip();
}
