/*
 * Lets a user change their exchange (order) password. onCreate reuses the login-password layout;
 * initValues builds the cipher helper and the presenter and reads the upper-cased user id, and
 * initLayout binds the three password fields and the submit button. The click listener validates
 * the inputs, encrypts the old and new passwords and sends an update request tagged with a random
 * key. The reply, on time or late, goes to processResponseData, which shows the server message and
 * closes the screen only on success.
 */
package vn.elrotor.atradingsystem.activities.accounts;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.DataCryption;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class ChangeExchangePasswordActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {

    String TAG = ChangeExchangePasswordActivity.class.getSimpleName();
    /**
     * Random key tagging this screen's request so processResponseData ignores replies to other
     * requests.
     */
    String KEY_CHANGE_EXCHANGE_PASSWORD = StringUtils.random();

    View rootView;
    ALTPresenter altPresenter;
    DataCryption dataCryption;

    String userId;
    String oldPasswordInput, newPassword, newPasswordConfirm;
    /**
     * Reused request payload of user id, encrypted old password and encrypted new password,
     * refilled on each submit that passes validation.
     */
    String[] inVal = new String[3];

    //UI
    TextView tvPasswordRule;
    TextInputEditText pvUserOldPassword, pvUserNewPassword, pvUserNewPassConfirm;
    Button btnPassChange;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_login_password);

        setTitle(getString(R.string.common_change_order_pass));
        rootView = (View) findViewById(R.id.rootView);
        // initValues runs first because the submit listener relies on the presenter and cipher; if
        // it throws, initLayout is skipped and the button gets no listener, with the exception
        // only printed.
        try {
            initValues();
            initLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    void initLayout() {
        tvPasswordRule = (TextView) findViewById(R.id.tvPasswordRule);
        // The shared layout's rule text is replaced with the exchange-password rule.
        tvPasswordRule.setText(getString(R.string.exchange_password_rule));

        pvUserOldPassword = (TextInputEditText) findViewById(R.id.pvUserOldPassword);
        pvUserNewPassword = (TextInputEditText) findViewById(R.id.pvUserNewPassword);
        pvUserNewPassConfirm = (TextInputEditText) findViewById(R.id.pvUserNewPassConfirm);

        btnPassChange = (Button) findViewById(R.id.btnPassChange);
        btnPassChange.setOnClickListener(changePassListener);
    }

    void initValues() throws Exception {
        dataCryption = new DataCryption();
        altPresenter = new ALTPresenterImpl(this, this, this);
        // The upper-cased id serves both as the first request field and as the key for looking up
        // sub-accounts.
        userId = AccountHelper.getInstance().getUserInfo().getC0().toUpperCase();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        altPresenter.onDestroy();
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponseData(response);
    }


    View.OnClickListener changePassListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            oldPasswordInput = pvUserOldPassword.getText().toString();
            newPassword = pvUserNewPassword.getText().toString();
            newPasswordConfirm = pvUserNewPassConfirm.getText().toString();

            // Checks run in order and stop at the first failure: old password present, new
            // password present, confirmation present, then exact match; each failure shows its own
            // warning dialog and sends nothing.
            if (StringUtils.isNullString(oldPasswordInput)) {
                new StandardDialog.StandardDialogBuilder(ChangeExchangePasswordActivity.this)
                        .setMessage(R.string.warning_input_old_pass)
                        .show();
                return;
            }
            if (StringUtils.isNullString(newPassword)) {
                new StandardDialog.StandardDialogBuilder(ChangeExchangePasswordActivity.this)
                        .setMessage(R.string.warning_input_new_pass)
                        .show();
                return;
            }
            if (StringUtils.isNullString(newPasswordConfirm)) {
                new StandardDialog.StandardDialogBuilder(ChangeExchangePasswordActivity.this)
                        .setMessage(R.string.warning_input_new_pass_confirm)
                        .show();
                return;
            }
            if (!newPassword.equals(newPasswordConfirm)) {
                new StandardDialog.StandardDialogBuilder(ChangeExchangePasswordActivity.this)
                        .setMessage(R.string.warning_input_new_pass_match)
                        .show();
                return;
            }

            // Sub-accounts are looked up by user id; when the list has entries, only the first is
            // attached to the request.
            ArrayList<SubAccountInfo> subAccountInfoList = (ArrayList<SubAccountInfo>) AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(userId);
            try {
                inVal[0] = userId;
                // Only the passwords are encrypted; the user id is sent as plain text.
                inVal[1] = dataCryption.encryptString(oldPasswordInput);
                inVal[2] = dataCryption.encryptString(newPassword);
                IOServiceHandle ioServiceHandle = new IOServiceHandle(ChangeExchangePasswordActivity.this, KEY_CHANGE_EXCHANGE_PASSWORD, SocketHeader.REQ_MSG.toString(), "ALTxAccount", "ALTxAccount_0102_1", inVal);
                if (subAccountInfoList.size() > 0) {
                    ioServiceHandle.setSubAccountInfo(subAccountInfoList.get(0));
                }
                // Operation "U" marks the request as an update.
                ioServiceHandle.setOperation("U");
                altPresenter.sendRequest(ioServiceHandle);
            } catch (Exception e) {
                // An encryption or request-building failure is only printed, so the user sees no
                // dialog and no request goes out.
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processResponseData(response);
    }

    private void processResponseData(final SocketServiceResponse socketServiceResponse) {
        // Each reply carrying this key shows the server message; only result "1" closes the
        // screen, and only once the user presses the dialog's positive button, while other results
        // leave the inputs in place for another try.
        if (socketServiceResponse.getOptionalKey().equals(KEY_CHANGE_EXCHANGE_PASSWORD)) {
            new StandardDialog.StandardDialogBuilder(ChangeExchangePasswordActivity.this).setMessage(socketServiceResponse.getF5Message()).onPositive(new StandardDialog.ButtonCallback() {
                @Override
                public void onClick(StandardDialog dialog, DialogAction which) {
                    if (socketServiceResponse.getF6Result().equals("1")) {
                        finish();
                    }
                }
            }).show();

        }
    }

    private void resetUI() {
        pvUserOldPassword.setText("");
        pvUserNewPassword.setText("");
        pvUserNewPassConfirm.setText("");
    }
}
