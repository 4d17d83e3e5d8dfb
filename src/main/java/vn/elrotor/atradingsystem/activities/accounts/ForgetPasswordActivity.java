/*
 * Lets a user who cannot log in request a password reset by user id plus email or phone. The id
 * field may be prefilled from the "EXTRA_USER_ID" intent extra; the button listener checks the
 * input and emits a "resetpswd" request directly through IOServiceHandle, tagged with KEY_RESET.
 * Replies arrive through EventBus, which this activity is registered with only between onResume
 * and onPause, and ones with other keys are ignored. On result "1" the saved login details are
 * cleared and the screen finishes; pressing back clears AccountHelper's user info.
 */
package vn.elrotor.atradingsystem.activities.accounts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BasePrimaryTransparentToolbarActivity;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.utils.ResourceUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class ForgetPasswordActivity extends BasePrimaryTransparentToolbarActivity {
    String TAG = ForgetPasswordActivity.class.getSimpleName();

    ImageView ivLogo;
    TextInputEditText txtInputTextUserID;
    TextInputEditText txtInputTextEmail;
    TextInputEditText txtInputTextPhone;
    AppCompatButton btnPassReset;

    String userId;
    /**
     * Tag sent with the reset request and compared with each reply's optional key so only this
     * screen's reply is handled.
     */
    String KEY_RESET = StringUtils.random();
    String userEmail = "", userPhoneNumber = "";
    String[] inVal = new String[4];

    @Override
    protected void onResume() {
        super.onResume();
        // Registration follows onResume/onPause, so replies posted while the activity is paused
        // are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_forget);

        rootView = findViewById(R.id.rootView);

        setTitle(getResources().getString(R.string.forget_password));
        // initLayout must run first because initValues writes into txtInputTextUserID.
        initLayout();
        initValues();
    }


    private void initValues() {
        userId = getIntent().getStringExtra("EXTRA_USER_ID");
        // A null or blank extra (for example "  ") leaves the id field empty.
        if (userId != null && !userId.trim().isEmpty()) {
            txtInputTextUserID.setText(userId);
        }

        txtInputTextUserID.requestFocus();
    }

    private void initLayout() {
        ivLogo = findViewById(R.id.ivLogo);
        ivLogo.setImageResource(ResourceUtils.getDrawableResourceID(this, MainBaseApplication.getInstance().getAppConfig().user_interface.resources.main_logo));

        txtInputTextUserID = (TextInputEditText) findViewById(R.id.txtInputTextUserID);
        txtInputTextEmail = (TextInputEditText) findViewById(R.id.txtInputTextEmail);
        txtInputTextPhone = (TextInputEditText) findViewById(R.id.txtInputTextPhone);
        btnPassReset = (AppCompatButton) findViewById(R.id.btnPassReset);

        btnPassReset.setOnClickListener(resetPassListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // User info is cleared after the base back handling, so going back from this screen leaves
        // no user info in AccountHelper.
        AccountHelper.getInstance().setUserInfo(null);
    }

    /**
     * Click btnPassReset.
     */
    View.OnClickListener resetPassListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            userId = txtInputTextUserID.getText().toString();
            userEmail = txtInputTextEmail.getText().toString();
            userPhoneNumber = txtInputTextPhone.getText().toString();

            // The user id is checked untrimmed, unlike email and phone below.
            if (StringUtils.isNullString(userId)) {
                Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.warning_login_id), Toast.LENGTH_SHORT).show();
                return;
            }

            // Passes when at least one of email or phone is non-blank, e.g. a blank email with a
            // filled phone is accepted.
            if (StringUtils.isNullString(userEmail.trim()) && StringUtils.isNullString(userPhoneNumber.trim())) {
                Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.warning_reset_pass_input), Toast.LENGTH_SHORT).show();
                return;
            }

            if (StringUtils.isNullString(userEmail)) userEmail = "";
            else if (StringUtils.isNullString(userPhoneNumber)) userPhoneNumber = "";

            inVal[0] = "resetpswd";
            inVal[1] = userId;
            inVal[2] = userEmail;
            inVal[3] = userPhoneNumber;

            IOServiceHandle psAssetHandle = new IOServiceHandle(ForgetPasswordActivity.this, KEY_RESET, SocketHeader.REQ_MSG.toString(), "ALTxCommon", "ALTxCommon_ChangeInfo", inVal);
            psAssetHandle.setAppLoginID(userId);
            // Unlike the change-password screen, no presenter is used; the request is emitted
            // directly and the reply is expected on EventBus.
            psAssetHandle.socketEmit();
        }
    };

    @Subscribe
    public void onSocketServiceResponse(SocketServiceResponse socketServiceResponse) {
        if (socketServiceResponse.getOptionalKey().equals(KEY_RESET)) {

            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            // Only result "1" clears stored credentials and finishes; otherwise
                            // the form stays for another attempt.
                            if (socketServiceResponse.getF6Result().equals("1")) {

                                updateStoredAccountInfo();
                                finish();
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Empties the saved login id and encrypted password and turns off remember-password and
     * auto-login, so no stored credentials for the old password remain.
     */
    void updateStoredAccountInfo() {
        SharedPreferenceHelper.getInstance().saveItem("LOGIN_USER_ID", "");
        SharedPreferenceHelper.getInstance().saveItem("REMEMBER_PASSWORD", false);
        SharedPreferenceHelper.getInstance().saveItem("IS_AUTO_LOGIN", false);
        SharedPreferenceHelper.getInstance().saveItem("USER_PASS_ENCRYPTED", "");
    }
}
