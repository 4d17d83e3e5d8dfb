/*
 * Asks the user for a new login password, entered twice, with a skip option. onCreate inflates the
 * layout and wires the buttons. Confirm rejects blank input and mismatched entries by showing a
 * warning in tvMessage and keeping the dialog open. Otherwise it passes the password to onConfirm
 * and dismisses. Skip calls onSkip and dismisses.
 */
package vn.elrotor.atradingsystem.widgets.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class DefaultLoginPasswordModify extends Dialog {

    Context context;
    TextView tvMessage;
    TextInputEditText txtInputTextPassword;
    TextInputEditText txtInputTextConfirmPassword;

    Button btnConfirm;
    Button btnSkip;

    public DefaultLoginPasswordModify(Activity activity) {
        super(activity);
        // Stores the application context, which is used here only to read warning strings.
        this.context = activity.getApplicationContext();
    }

    public DefaultLoginPasswordModify(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.change_login_password);

        tvMessage = findViewById(R.id.tvMessage);
        txtInputTextPassword = findViewById(R.id.txtInputTextPassword);
        txtInputTextConfirmPassword = findViewById(R.id.txtInputTextConfirmPassword);


        btnConfirm = findViewById(R.id.btnConfirm);
        btnSkip = findViewById(R.id.btnSkip);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = txtInputTextPassword.getText().toString();
                String confirmPassword = txtInputTextConfirmPassword.getText().toString();

                // The blank check uses trimmed text, so "   " counts as empty. The untrimmed
                // values are what get compared and passed on; for example, "abc " and "abc" do not
                // match.
                if(StringUtils.isNullString(password.trim()) || StringUtils.isNullString(confirmPassword.trim())){
                    setMessage(context.getString(R.string.warning_input_new_pass));
                    return;
                }

                // On a mismatch the dialog stays open with a warning, and neither field is
                // cleared.
                if(!password.equals(confirmPassword)) {
                    setMessage(context.getString(R.string.warning_input_new_pass_match));

                } else {
                    onConfirm(password);
                    dismiss();
                }

            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkip();
                dismiss();
            }
        });

        initDialog();
    }

    private void initDialog() {

    }

    /**
     * tvMessage is assigned in onCreate, so this must only be called once the dialog has been
     * created.
     */
    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public abstract void onConfirm(String password);

    public abstract void onSkip();
}
