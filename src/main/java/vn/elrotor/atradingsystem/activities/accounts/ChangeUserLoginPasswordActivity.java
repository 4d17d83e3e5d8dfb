/*
 * Lets a signed-in user change their login password and keeps the locally stored encrypted
 * password in step with the server. onCreate first loads the user id, the stored password and an
 * ALTPresenter, then binds the views; the button listener checks the three fields, encrypts the
 * old and new passwords with DataCryption and sends a "chgpswd" request through the presenter,
 * tagged with KEY_CHANGE_LOGIN_PASSWORD. Replies, on time or late, go through processResponseData,
 * which ignores other keys, shows the server message, and on result "1" saves newPasswordEncrypted
 * to preferences and closes the screen. newPasswordEncrypted is written on click and read when the
 * reply is confirmed.
 */
package vn.elrotor.atradingsystem.activities.accounts;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.request.DataCryption;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class ChangeUserLoginPasswordActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {
    String TAG = ChangeUserLoginPasswordActivity.class.getSimpleName();

    TextInputEditText pvUserOldPassword;
    TextInputEditText pvUserNewPassword;
    TextInputEditText pvUserNewPassConfirm;
    Button btnPassChange;
    TextView tvPasswordRule;
    View rootView;

    ALTPresenter altPresenter;
    /**
     * Tag attached to the outgoing request and compared with each reply's optional key, so this
     * screen reacts only to its own reply; each instance gets its own value from
     * StringUtils.random().
     */
    String KEY_CHANGE_LOGIN_PASSWORD = StringUtils.random();
    /**
     * Request parameters in fixed positions: operation name, user id, encrypted old password,
     * encrypted new password; the same array is overwritten on every click.
     */
    String[] inVal = new String[4];

    String userId, oldPassword, oldPasswordInput;
    /**
     * newPasswordEncrypted is kept from the click until the reply so updateStoredPassword saves
     * exactly the ciphertext that was sent.
     */
    String newPassword, newPasswordEncrypted, newPasswordConfirm;
    DataCryption dataCryption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_login_password);
        setTitle(getString(R.string.common_change_login_pass));

        // initValues and initLayout share one try, so if initValues throws, initLayout is skipped,
        // the view fields stay null and the button gets no listener.
        try {
            initValues();
            initLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void initLayout() {
        rootView = findViewById(R.id.rootView);
        tvPasswordRule = findViewById(R.id.tvPasswordRule);
        tvPasswordRule.setText(getString(R.string.account_password_rule));

        pvUserOldPassword = findViewById(R.id.pvUserOldPassword);
        pvUserNewPassword = findViewById(R.id.pvUserNewPassword);
        pvUserNewPassConfirm = findViewById(R.id.pvUserNewPassConfirm);
        btnPassChange = findViewById(R.id.btnPassChange);

        // For each of the three fields that holds focus, an ACTION_DOWN outside its on-screen
        // rectangle clears focus and hides the keyboard; raw coordinates and getGlobalVisibleRect
        // both use screen space, so a tap at y=900 below a field spanning y=300..420 hides it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //hide keyboard
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN && pvUserOldPassword.isFocused()) {
                    Rect outRect = new Rect();
                    pvUserOldPassword.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        pvUserOldPassword.clearFocus();
                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                //hide keyboard
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN && pvUserNewPassword.isFocused()) {
                    Rect outRect = new Rect();
                    pvUserNewPassword.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        pvUserNewPassword.clearFocus();
                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                //hide keyboard
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN && pvUserNewPassConfirm.isFocused()) {
                    Rect outRect = new Rect();
                    pvUserNewPassConfirm.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        pvUserNewPassConfirm.clearFocus();
                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                // Returning false leaves the touch unconsumed, so the root view's normal handling
                // still runs.
                return false;
            }
        });

        btnPassChange.setOnClickListener(changePassListener);
    }


    void initValues() throws Exception {
        dataCryption = new DataCryption();
        userId = AccountHelper.getInstance().getUserInfo().getC0();
        // Reads USER_PASS_ENCRYPTED, defaulting to an empty string when absent, and decrypts it
        // with the same DataCryption instance later used to encrypt outgoing passwords.
        oldPassword = dataCryption.decryptString(SharedPreferenceHelper.getInstance().getItem("USER_PASS_ENCRYPTED", ""));
        // The activity is passed for every argument, as it is both the ALTView and the response
        // listener.
        altPresenter = new ALTPresenterImpl(this, this, this);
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
        // Null when initValues threw in onCreate.
        if (altPresenter != null) {
            altPresenter.onDestroy();
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        this.processResponseData(response);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        // A late reply is handled exactly like an on-time one, so a success after a timeout still
        // updates the stored password and closes the screen.
        this.processResponseData(response);
    }

    /**
     * Click btnPassChange.
     */
    View.OnClickListener changePassListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            oldPasswordInput = pvUserOldPassword.getText().toString();
            newPassword = pvUserNewPassword.getText().toString();
            newPasswordConfirm = pvUserNewPassConfirm.getText().toString();

            // Checks run in order (old empty, new empty, confirm empty, then mismatch); the first
            // failure shows a dialog and returns before any request is built.
            if (StringUtils.isNullString(oldPasswordInput)) {
                new StandardDialog.StandardDialogBuilder(ChangeUserLoginPasswordActivity.this)
                        .setMessage(R.string.warning_input_old_pass).show();
                return;
            }

            if (StringUtils.isNullString(newPassword)) {
                new StandardDialog.StandardDialogBuilder(ChangeUserLoginPasswordActivity.this)
                        .setMessage(R.string.warning_input_new_pass).show();
                return;
            }

            if (StringUtils.isNullString(newPasswordConfirm)) {
                new StandardDialog.StandardDialogBuilder(ChangeUserLoginPasswordActivity.this)
                        .setMessage(R.string.warning_input_new_pass_confirm).show();
                return;
            }

            // String.equals is exact and case-sensitive, so "Abc1" and "abc1" are rejected as a
            // mismatch.
            if (!newPassword.equals(newPasswordConfirm)) {
                new StandardDialog.StandardDialogBuilder(ChangeUserLoginPasswordActivity.this)
                        .setMessage(R.string.warning_input_new_pass_match).show();
                return;
            }

            try {
                // The new password is encrypted once and the result reused, so the server and
                // local preferences receive the same ciphertext.
                newPasswordEncrypted = dataCryption.encryptString(newPassword);

                inVal[0] = "chgpswd";
                inVal[1] = userId;
                inVal[2] = dataCryption.encryptString(oldPasswordInput);
                inVal[3] = newPasswordEncrypted;
                // The handle carries KEY_CHANGE_LOGIN_PASSWORD so the reply can be matched in
                // processResponseData; the request targets "ALTxCommon" / "ALTxCommon_ChangeInfo".
                IOServiceHandle psAssetHandle = new IOServiceHandle(getApplicationContext(), KEY_CHANGE_LOGIN_PASSWORD, SocketHeader.REQ_MSG.toString(), "ALTxCommon", "ALTxCommon_ChangeInfo", inVal);
                psAssetHandle.setAppLoginID(userId);

                altPresenter.sendRequest(psAssetHandle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void processResponseData(final SocketServiceResponse socketServiceResponse) {
        // The presenter can deliver replies to other requests; any whose key differs are dropped
        // here.
        if( !socketServiceResponse.getOptionalKey().equals(KEY_CHANGE_LOGIN_PASSWORD) ) return;

        if (socketServiceResponse.getOptionalKey().equals(KEY_CHANGE_LOGIN_PASSWORD)) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            // Only result "1" updates the stored password and finishes; any other
                            // result closes just the dialog and leaves the typed fields in place.
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                updateStoredPassword();
                                finish();
                            }
                        }
                    })
                    .show();
            return;
        }
    }

    // reset user login password box
    private void resetUI() {
        pvUserOldPassword.setText("");
        pvUserNewPassword.setText("");
        pvUserNewPassConfirm.setText("");
    }

    /**
     * Overwrites USER_PASS_ENCRYPTED so the next initValues decrypts the new password instead of
     * the old one.
     */
    void updateStoredPassword() {
        // user stored password
        SharedPreferenceHelper.getInstance().saveItem("USER_PASS_ENCRYPTED", newPasswordEncrypted);
    }
}
