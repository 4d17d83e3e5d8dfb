/*
 * Holds the shared setup for dialogs that can show an optional password-storage section, which
 * appears only for broker users. A subclass sets its layout first, then calls initPassStorageUI.
 * That method looks up the section's views by id and wires them so that ticking the checkbox shows
 * a cleared PIN field and unticking hides it again. An optional message view, set with
 * setMessageTextView, is cleared whenever the box is unticked. confirm is an empty hook.
 */
package vn.elrotor.atradingsystem.widgets.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.chaos.view.PinView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.DataCryption;

public class BaseDialog extends Dialog {
    public Context context;

    LinearLayout llUseAuthentication;
    private String acntNo;
    public AppCompatCheckBox checkboxUseAuthentication;
    public DataCryption dataCryption;
    public PinView passwordPinView;
    TextView tvMessage;

    public BaseDialog(Activity activity) {
        super(activity);
        // Keeps the application context rather than the activity, so context is not tied to the
        // activity's lifetime.
        this.context = activity.getApplicationContext();
    }

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void initPassStorageUI(SubAccountInfo subAccountInfo) {
        initPassStorageUI(subAccountInfo.get_01AcntNo());
    }

    /**
     * Stores the account number and creates a new DataCryption on every call. For non-broker users
     * only the section is hidden, so checkboxUseAuthentication, passwordPinView and
     * llUseAuthentication stay null. The layout must already contain viewPassStorage, because the
     * result of findViewById is used directly.
     */
    public void initPassStorageUI(String acntNo) {
        this.acntNo = acntNo;
        dataCryption = new DataCryption();
        if(AccountHelper.getInstance().getUserInfo().isBroker()) {
            findViewById(R.id.viewPassStorage).setVisibility(View.VISIBLE);
            llUseAuthentication = findViewById(R.id.llUseAuthentication);
            checkboxUseAuthentication = findViewById(R.id.checkboxUseAuthentication);
            passwordPinView = findViewById(R.id.passwordPinView);
            // The PIN field starts hidden and only appears once the checkbox is ticked.
            passwordPinView.setVisibility(View.GONE);
            checkboxUseAuthentication.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(
                        CompoundButton buttonView,
                        boolean isChecked) {
                    if (isChecked) {
                        // Ticking again clears any PIN typed earlier, so a stale value is never
                        // shown.
                        passwordPinView.setText("");
                        passwordPinView.setVisibility(View.VISIBLE);
                    } else {
                        // tvMessage is optional; it is null unless setMessageTextView was called
                        // before the box is unticked.
                        if(tvMessage != null) {
                            tvMessage.setText("");
                            tvMessage.setVisibility(View.GONE);
                        }
                        passwordPinView.setVisibility(View.GONE);
                    }
                }
            });

            // A tap anywhere on the row toggles the checkbox, which in turn runs the listener
            // above.
            llUseAuthentication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkboxUseAuthentication.setChecked(!checkboxUseAuthentication.isChecked());
                }
            });
        } else {
            findViewById(R.id.viewPassStorage).setVisibility(View.GONE);
        }
    }

    public void setMessageTextView(TextView textView) {
        this.tvMessage = textView;
    }

    /**
     * Does nothing in this class; override it to act on confirmation.
     */
    public void confirm() {

    }
}
