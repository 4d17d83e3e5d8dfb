/*
 * Runs the sign-in screen: it collects a user ID and password, encrypts the password with
 * DataCryption and sends a login request through the ALT presenter, whose replies come back to
 * onResponse. Each request carries a per-instance key, and onResponse routes on that key. A
 * successful login stores the user info and the remember preferences. It then goes through OTP
 * (via OtpPresenter) or straight to verifyBiometricAuth, which may offer biometric enrollment
 * before the activity finishes. Biometric login skips the password field and resends the encrypted
 * password saved by an earlier successful login. Alongside this, onCreate loads a common
 * configuration object, cached in SessionUtils, that supplies the company name and up to four link
 * items under the form.
 */
package vn.elrotor.atradingsystem.activities.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Executor;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.accounts.ForgetPasswordActivity;
import vn.elrotor.atradingsystem.activities.accounts.register.AccountRegisterActivity;
import vn.elrotor.atradingsystem.activities.accounts.register.OnlineAccountRegisterActivity;
import vn.elrotor.atradingsystem.activities.base.BaseActivity;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.global.SocketAdapterSingleton;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.base.presenter.trading.OtpPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.OtpPresenterProtocol;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.AuthenticationManager;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.models.request.DataCryption;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DeviceInfoUtils;
import vn.elrotor.atradingsystem.utils.ResourceUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.LocaleHelper;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;
import vn.elrotor.atradingsystem.widgets.dialogs.BiometricOptionConfirmDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.DefaultLoginPasswordModify;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class LoginActivity extends BaseActivity implements ALTView, ALTPresenter.OnALTPresenterResponse,
        OtpPresenterProtocol {

    /**
     * Tag used for every Log call in this activity.
     */
    String TAG = LoginActivity.class.getSimpleName();
    /**
     * Company codes whose login page uses the light colour scheme; initUI checks whether
     * getsActive() is one of them.
     */
    private final ArrayList<String> loginViewLightThemeCompanyList = new ArrayList<>(Arrays.asList("_102", "_028"));
    private final int googleLoginRequestCode = 9999;
    /**
     * Each key comes from StringUtils.random() when the activity object is built and is set as the
     * optional key of an IOServiceHandle. onResponse compares getOptionalKey() with these fields
     * to tell login, term-check, password-change and logout replies apart, so the keys belong to
     * this instance only.
     */
    private final String KEY_LOGIN = StringUtils.random();
    private final String KEY_TERM_CHECK = StringUtils.random();
    private final String KEY_CHANGE_LOGIN_PASS = StringUtils.random();
    private final String KEY_LOGOUT = StringUtils.random();

    KProgressHUD progressHUD;
    DataCryption dataCryption;
    DefaultLoginPasswordModify defaultLoginPasswordModify;
    ALTPresenter altPresenter;
    OtpPresenter otpPresenter;

    TextInputEditText txtInputTextUserID, txtInputTextPassword;
    SwitchCompat switchIDRemember;
    AppCompatButton btnLogin;
    ImageView ivBtnFinger, ivLogo;
    AppCompatTextView tvTitleRegister, tvCompanyName;
    LinearLayout llGroupMenu;
    Toolbar loginToolbar;

    /**
     * Common configuration taken from SessionUtils, or fetched with the "ALTxCommon02_Token_Mgt"
     * request when the session has none; it feeds createLoginMenu.
     */
    private StandardResModel checkCommonObj;
    /**
     * Set once in initUI; createMenuItemView reads it later, so initUI has to run before initData
     * builds the menu.
     */
    private boolean isLightTheme;
    /**
     * isOnPause lets the delayed auto-login in onResume drop out if the screen was paused in the
     * meantime. isLoginByBiometric is set just before requestLogin and read after success to
     * choose between finishing at once and offering biometric enrollment.
     */
    private boolean isOnPause, isLoginByBiometric;
    /**
     * Read from the singleton once, in the constructor; onStart uses this copy, while
     * onBackPressed asks the singleton again.
     */
    private final boolean isSingleDomain;
    /**
     * Holds the server message of the last successful login.
     */
    String loginMessage;

    /**
     * Filled from the form by login() or the fingerprint click; userId is also the account named
     * in the change-password request.
     */
    String userId, userPass;
    /**
     * Encrypted password of the current attempt: typed and encrypted in login(), or loaded from
     * USER_PASS_ENCRYPTED for biometric login. After success it is saved to preferences and to the
     * session, and it is sent as the old password when changing the password.
     */
    String userPassEncrypt;
    /**
     * Tracks the remember switch; after a successful login it is written to both REMEMBER_PASSWORD
     * and IS_AUTO_LOGIN.
     */
    boolean isPassRemember;

    /**
     * ID remembered from a previous login, loaded in onCreate only when remembering is on;
     * otherwise it stays empty. The fingerprint text watcher and sendLogoutRequest depend on it.
     */
    String userIdStoraged = "";

    /**
     * Runs before onCreate, so the socket singleton must already exist when the activity object is
     * created.
     */
    public LoginActivity() {
        this.isSingleDomain = SocketAdapterSingleton.getInstance().isSingleDomain();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState savedInstanceState: " + (savedInstanceState == null ? "NULL" : "NOT Null"));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // On every start, including a return from another screen, a multi-domain setup opens the
        // trading socket when no user info is held. When user info is already held, it shows a
        // dialog that closes this screen.
        if (!isSingleDomain) {
            if (AccountHelper.getInstance().getUserInfo() == null) {
                SocketAdapterSingleton.getInstance().startTradingSocketConnection();
            } else {
                new StandardDialog.StandardDialogBuilder(this)
                        .setMessage("You're really login")
                        .onPositive(new StandardDialog.ButtonCallback() {
                            @Override
                            public void onClick(StandardDialog dialog,
                                    DialogAction which) {
                                finish();
                            }
                        }).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate savedInstanceState: " + (savedInstanceState == null ? "NULL" : "NOT Null"));
        // Locale is applied before setContentView so the layout inflates with strings in the
        // chosen language.
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());
        setContentView(R.layout.activity_login);
        setTitle("");

        // Order matters: initUI finds the views that setListener and initData use, and initData
        // may build the menu at once from a cached object.
        initUI();
        setListener();
        initData();

        // Defaults to true here, so on a fresh install the switch starts checked. isUserStored
        // reads the same key with a default of false, so biometric paths stay closed until a
        // successful login has saved the key.
        isPassRemember = SharedPreferenceHelper.getInstance().getItem("REMEMBER_PASSWORD", true);
        switchIDRemember.setChecked(isPassRemember);

        if (isPassRemember) {
            userIdStoraged = SharedPreferenceHelper.getInstance().getItem("LOGIN_USER_ID", "");
            txtInputTextUserID.setText(userIdStoraged);
        }

        // Falls back to the configured default ID whenever nothing was remembered, which also
        // covers remembering on with an empty stored ID.
        if (StringUtils.isNullString(userIdStoraged)) {
            txtInputTextUserID.setText(MainBaseApplication.getInstance().getAppConfig().constConfig.login_id_default);
        }

        // Places the cursor after the pre-filled ID; requireNonNull throws if the field has no
        // Editable.
        txtInputTextUserID.setSelection(Objects.requireNonNull(txtInputTextUserID.getText()).toString().length());

        // Only a pre-filled ID longer than six characters moves focus to the password: a
        // 7-character ID does, a 6-character one does not.
        if (txtInputTextUserID.getText().toString().length() > 6) {
            txtInputTextPassword.requestFocus();
        }

        // The fingerprint button appears only when BiometricManager reports BIOMETRIC_SUCCESS;
        // otherwise it is hidden and no click handler is set.
        boolean isBiometricAvailable = BiometricManager.from(this)
                .canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        if (isBiometricAvailable) {
            ivBtnFinger.setVisibility(View.VISIBLE);
            ivBtnFinger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The prompt opens only when the ID is non-empty, a remembered user exists, an
                    // encrypted password is saved and KEY_BIOMETRIC_USING is true. Every other
                    // stored-data case shows the same warning dialog, and an empty ID shows a
                    // toast.
                    userId = txtInputTextUserID.getText().toString();

                    if (userId.isEmpty()) {
                        Toast.makeText(LoginActivity.this, getString(R.string.warning_login_id), Toast.LENGTH_SHORT)
                                .show();
                    } else if (isUserStored()) {
                        String encryptedPass = SharedPreferenceHelper.getInstance()
                                .getItem("USER_PASS_ENCRYPTED", "");

                        if (StringUtils.isNullString(encryptedPass)) { // AUTHENTICATE STORAGE MANUALLY
                            new StandardDialog.StandardDialogBuilder(LoginActivity.this)
                                    .setMessage(getString(R.string.warning_biometrics_authen))
                                    .setPositiveText(getString(R.string.close))
                                    .show();
                        } else { // LOGIN BY SAVED BIOMETRIC
                            boolean hasUsingBiometricKey = SharedPreferenceHelper.getInstance()
                                    .getItem("KEY_BIOMETRIC_USING", false);

                            if (hasUsingBiometricKey) {
                                sendBiometricLoginRequest();
                            } else {
                                new StandardDialog.StandardDialogBuilder(LoginActivity.this)
                                        .setMessage(getString(R.string.warning_biometrics_authen))
                                        .setPositiveText(getString(R.string.close))
                                        .show();
                            }
                        }
                    } else { // AUTHENTICATE STORAGE MANUALLY
                        new StandardDialog.StandardDialogBuilder(LoginActivity.this)
                                .setMessage(getString(R.string.warning_biometrics_authen))
                                .setPositiveText(getString(R.string.close))
                                .show();
                    }
                }
            });

            // With a remembered ID, the button stays visible only while the field equals that ID
            // exactly. Saved IDs are lowercased on login, so with "abc123" stored, typing "ABC123"
            // hides the button.
            if (!StringUtils.isNullString(userIdStoraged)) {
                txtInputTextUserID.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (charSequence.toString()
                                .equals(userIdStoraged)) {
                            ivBtnFinger.setVisibility(View.VISIBLE);
                        } else {
                            ivBtnFinger.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }

        } else {
            ivBtnFinger.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the dark layout first; the light-theme branch then overrides colours, backgrounds
     * and icons on the same views.
     */
    void initUI() {
        loginToolbar = findViewById(R.id.loginToolbar);
        loginToolbar.setNavigationIcon(R.drawable.ic_arrow_back_primary_24dp);
        setSupportActionBar(loginToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar back arrow closes the screen without going through onBackPressed, so the
        // socket disconnect there is skipped.
        loginToolbar.setNavigationOnClickListener(view -> finish());

        getWindow().setStatusBarColor(Color.parseColor("#1C172F"));

        tvCompanyName = findViewById(R.id.tvCompanyName);
        tvCompanyName.setTextColor(Color.WHITE);

        txtInputTextUserID = findViewById(R.id.txtInputTextUserID);
        txtInputTextPassword = findViewById(R.id.txtInputTextPassword);
        switchIDRemember = findViewById(R.id.switchIDRemember);
        btnLogin = findViewById(R.id.btnLogin);
        ivBtnFinger = findViewById(R.id.ivBtnFinger);
        ivLogo = findViewById(R.id.ivLogo);
        tvTitleRegister = findViewById(R.id.tvTitleRegister);
        llGroupMenu = findViewById(R.id.llGroupMenu);

        // Compares the active company code with the list; for example, a code that is in the list
        // selects the light branch below.
        isLightTheme = loginViewLightThemeCompanyList.contains(MainBaseApplication.getInstance().getsActive());

        if (isLightTheme) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primary_blue));

            loginToolbar.setNavigationIcon(R.drawable.ic_arrow_back_blue_24dp);
            findViewById(R.id.rlGroupBackground).setVisibility(View.GONE);
            findViewById(R.id.rootView).setBackgroundColor(ContextCompat.getColor(this, R.color.bg_primary_white));
            tvCompanyName.setTextColor(ContextCompat.getColor(this, R.color.primary_blue));

            findViewById(R.id.txtInputLayoutUserID).setBackground(
                    ContextCompat.getDrawable(this, R.drawable.bg_light_edit_text));

            findViewById(R.id.txtInputLayoutPassword).setBackground(
                    ContextCompat.getDrawable(this, R.drawable.bg_light_edit_text));

            txtInputTextUserID.setTextColor(Color.BLACK);
            txtInputTextPassword.setTextColor(Color.BLACK);

            // Switch tinting is only changed in the light theme; the dark theme keeps the
            // drawables' own colours.
            setSwitchUI();

            ((AppCompatTextView) findViewById(R.id.tvTitleIDRemember)).setTextColor(
                    ContextCompat.getColor(this, R.color.primary_blue));

            tvTitleRegister.setTextColor(ContextCompat.getColor(this, R.color.primary_blue));

            ((AppCompatTextView) findViewById(R.id.tvPassForgot)).setTextColor(
                    ContextCompat.getColor(this, R.color.primary_blue));

            btnLogin.setTextColor(ContextCompat.getColor(this, R.color.md_white_1000));
            btnLogin.setBackground(ContextCompat.getDrawable(this, R.drawable.primary_blue_button));

            ivBtnFinger.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_touch_id_blue));

            ((AppCompatTextView) findViewById(R.id.tvCopyright)).setTextColor(
                    ContextCompat.getColor(this, R.color.primary_blue));
        } else {
            ((ImageView) findViewById(R.id.ivRegisterIcon)).setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_user_check_white));
        }

        ((AppCompatTextView) findViewById(R.id.tvPassForgot)).setText(
                Html.fromHtml("<u><i>" + getString(R.string.forget_password) + " </i></u>"));

        // Html.fromHtml turns the tags into italic (and for the forgot-password text, underlined)
        // spans.
        tvTitleRegister.setText(Html.fromHtml("<i>" + getString(R.string.register_open_account) + "</i>"));
        // The logo drawable is looked up by the resource name in the app configuration.
        ivLogo.setImageResource(ResourceUtils.getDrawableResourceID(this,
                MainBaseApplication.getInstance().getAppConfig().user_interface.resources.main_logo));
        ((AppCompatTextView) findViewById(R.id.tvCopyright)).setText(
                MainBaseApplication.getInstance().getAppConfig().constConfig.copyright);

        // Created here but only displayed by showLoading; setCancellable(false) means the user
        // cannot dismiss it by tapping or pressing back.
        progressHUD = KProgressHUD.create(this)
                .setDimAmount(0.3f)
                .setCancellable(false)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
    }

    /**
     * A ColorStateList uses the first state set that matches, so index 0 (not checked) and index 1
     * (checked) choose the colours. A checked switch gets thumbColors[1] and trackColors[1].
     */
    private void setSwitchUI() {
        final int[][] states = {
                {-android.R.attr.state_checked},
                {android.R.attr.state_checked}
        };
        final int[] thumbColors = {
                Color.parseColor("#eeeeee"),
                ContextCompat.getColor(this, R.color.primary_blue)
        };
        final int[] trackColors = {
                Color.GRAY,
                Color.parseColor("#2196f3")
        };

        // The thumb and track drawables are wrapped before tinting so the tint list applies on
        // older platform levels as well.
        DrawableCompat.setTintList(DrawableCompat.wrap(switchIDRemember.getThumbDrawable()),
                new ColorStateList(states, thumbColors));
        DrawableCompat.setTintList(DrawableCompat.wrap(switchIDRemember.getTrackDrawable()),
                new ColorStateList(states, trackColors));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Checked by sendAutoResumeLogin after its 300 ms delay.
        isOnPause = true;
        Log.d(TAG, "onPause");
    }

    /**
     * A URL ending in ".pdf" opens in whatever app handles ACTION_VIEW; anything else opens in
     * WebviewActivity with an empty title. The check is case-sensitive, so a ".PDF" link goes to
     * the WebView.
     */
    private void setViewOpenUrlListener(View view, String url) {
        view.setOnClickListener(clickedView -> {
            Intent intent;
            if (url.endsWith(".pdf")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
            } else {
                intent = new Intent(LoginActivity.this, WebviewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", url);
            }
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        isOnPause = false;
        // The locale is applied again on every resume so a language change made on another screen
        // shows up here.
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());

        // Auto-login waits 300 ms on the main looper; if onPause runs first, isOnPause is true and
        // the posted task does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendAutoResumeLogin();
            }
        }, 300L);
    }

    /**
     * Runs the same stored-data checks as the fingerprint button but quietly: if any check fails,
     * no dialog is shown and nothing happens.
     */
    private void sendAutoResumeLogin() {
        if (isOnPause) {
            return;
        }
        // AUTO LOGIN BY SAVED USER DATA
        if (isUserStored()) {
            String encryptedPass = SharedPreferenceHelper.getInstance().getItem("USER_PASS_ENCRYPTED", "");

            if (!StringUtils.isNullString(encryptedPass)) {
                boolean hasUsingBiometricKey = SharedPreferenceHelper.getInstance().getItem("KEY_BIOMETRIC_USING",
                        false);
                if (hasUsingBiometricKey) {
                    sendBiometricLoginRequest();
                }
            }
        }
    }

    /**
     * Blocks repeat taps for one second; a login reply or resetLoginData can re-enable the button
     * earlier, and the timer re-enables it afterwards anyway.
     */
    private void startLoginDisableTimer() {
        btnLogin.setClickable(false);
        new Handler().postDelayed(() -> btnLogin.setClickable(true),
                1000L);
    }

    void setListener() {
        // Only the field changes here; the preference is written after a successful login.
        switchIDRemember.setOnCheckedChangeListener((switchCompat, checked) -> {
            isPassRemember = checked;
        });

        findViewById(R.id.tvPassForgot).setOnClickListener(view -> {
            // The typed ID goes to the forgot-password screen under EXTRA_USER_ID.
            Intent intent = new Intent(getApplicationContext(), ForgetPasswordActivity.class);
            intent.putExtra("EXTRA_USER_ID", txtInputTextUserID.getText().toString());
            startActivity(intent);
        });

        btnLogin.setOnClickListener(view -> {
            login();
        });

        findViewById(R.id.llGroupRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty register_class_name in the freeze_features config opens
                // AccountRegisterActivity; any other value opens OnlineAccountRegisterActivity.
                if (StringUtils.isNullString(
                        MainBaseApplication.getInstance().getAppConfig().features.freeze_features.register_class_name)) {
                    Intent intent = new Intent(getApplicationContext(), AccountRegisterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), OnlineAccountRegisterActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    void initData() {
        dataCryption = new DataCryption();
        // The presenters must exist before getCheckCommonObj and any login request, since both
        // send through altPresenter.
        altPresenter = new ALTPresenterImpl(this, this, this);
        otpPresenter = new OtpPresenter(this, this);

        checkCommonObj = SessionUtils.getInstance().getCheckCommonObj();

        // With no cached object, the menu is built later, when the KEY_TERM_CHECK reply arrives in
        // onResponse.
        if (checkCommonObj == null) {
            getCheckCommonObj();
        } else {
            createLoginMenu(checkCommonObj);
        }
    }

    /**
     * Sets the company name from getC6 and appends one link item per non-empty configuration
     * entry.
     */
    private void createLoginMenu(StandardResModel checkCommonObj) {
        tvCompanyName.setText(checkCommonObj.getC6());

        // Only Vietnamese shrinks long names: a 31-character name gives 12sp, a 30-character one
        // 14sp, and other languages always use 14sp.
        if (MainBaseApplication.getInstance().getLanguage().equals("vi")) {
            if (checkCommonObj.getC6().length() > 30) {
                tvCompanyName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            } else {
                tvCompanyName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            }
        } else {
            tvCompanyName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        }

        // Zero width with weight 1 shares the row equally; three items each get a third.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        String c11 = checkCommonObj.getC11();
        String c12 = checkCommonObj.getC12();
        String c13 = checkCommonObj.getC13();
        String c14 = checkCommonObj.getC14();

        // The first three entries split on "|" as title, URL and icon URL, so "A|u|i" gives title
        // A, link u and icon i. An entry with too few fields throws
        // ArrayIndexOutOfBoundsException.
        try {
            if (!StringUtils.isNullString(c11)) {
                String[] splited = c11.split("\\|");
                View view = createMenuItemView(splited[0], splited[1], splited[2]);
                llGroupMenu.addView(view, params);
            }
            if (!StringUtils.isNullString(c12)) {
                String[] splited = c12.split("\\|");
                View view = createMenuItemView(splited[0], splited[1], splited[2]);
                llGroupMenu.addView(view, params);
            }
            if (!StringUtils.isNullString(c13)) {
                String[] splited = c13.split("\\|");
                View view = createMenuItemView(splited[0], splited[1], splited[2]);
                llGroupMenu.addView(view, params);
            }
            if (!StringUtils.isNullString(c14)) {
                String[] splited = c14.split("\\|");
                // This entry carries its URL and icon one field further on
                View view = createMenuItemView(splited[0], splited[2], splited[3]);
                llGroupMenu.addView(view, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflated without a parent, so the layout params come from addView in createLoginMenu. Glide
     * loads the icon asynchronously into the image view.
     */
    private View createMenuItemView(String title, String url, String iconUrl) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.login_common_menu_item, null);
        ImageView imgView = view.findViewById(R.id.imgIcon);
        AppCompatTextView textView = view.findViewById(R.id.tvTitle);

        Glide.with(this)
                .load(iconUrl)
                .into(imgView);
        textView.setText(title);

        if (isLightTheme) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.primary_blue));
        }

        setViewOpenUrlListener(view, url);
        return view;
    }

    /**
     * The check is sent as a public request, with "CHECK" and the app token, because no user is
     * logged in yet. The reply is handled asynchronously in onResponse.
     */
    private void getCheckCommonObj() {
        String[] params = {"CHECK", SessionUtils.getInstance().getAppTokenID()};

        IOServiceHandle ioServiceHandle = new IOServiceHandle(
                LoginActivity.this,
                KEY_TERM_CHECK,
                SocketHeader.REQ_MSG.toString(),
                "ALTxCommon02", "ALTxCommon02_Token_Mgt",
                params);
        ioServiceHandle.setPublicRequest(true);

        altPresenter.sendRequest(ioServiceHandle);

        hideLoading();
    }

    /**
     * The ID is trimmed but the password is not, so spaces in the password are sent. Empty fields
     * are checked in order (ID first), and only the first problem is reported.
     */
    private void login() {
        userId = Objects.requireNonNull(txtInputTextUserID.getText()).toString()
                .trim();
        userPass = Objects.requireNonNull(txtInputTextPassword.getText()).toString();

        if (StringUtils.isNullString(userId)) {
            Toast.makeText(LoginActivity.this, getString(R.string.warning_login_id), Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtils.isNullString(userPass)) {
            Toast.makeText(LoginActivity.this, getString(R.string.warning_login_password),
                    Toast.LENGTH_SHORT)
                    .show();
        } else {
            try {
                // Cleared so that a later success is treated as a password login; if encryptString
                // throws, its message is shown and no request is sent.
                isLoginByBiometric = false;
                userPassEncrypt = dataCryption.encryptString(userPass);
                requestLogin(userId);
            } catch (Exception e) {
                e.printStackTrace();
                new StandardDialog.StandardDialogBuilder(LoginActivity.this)
                        .setMessage(e.getMessage())
                        .show();
            }
        }
    }

    /**
     * True only when REMEMBER_PASSWORD is true (default false) and a non-empty LOGIN_USER_ID is
     * saved.
     */
    boolean isUserStored() {
        boolean isRememberPass = SharedPreferenceHelper.getInstance().getItem("REMEMBER_PASSWORD", false);
        if (isRememberPass) {
            String loginId = SharedPreferenceHelper.getInstance().getItem("LOGIN_USER_ID", "");
            return !StringUtils.isNullString(loginId);
        }

        return false;
    }

    /**
     * The user info and sub-account are cleared before sending, so a failed or timed-out attempt
     * leaves no earlier session behind. The parameter order is ID, encrypted password, app token,
     * device info.
     */
    private void requestLogin(String userId) {
        startLoginDisableTimer();
        AccountHelper.getInstance().setUserInfo(null);
        AccountHelper.getInstance().setCurrentSubAccount(null);

        String[] params = {
                userId,
                userPassEncrypt,
                SessionUtils.getInstance().getAppTokenID(),
                DeviceInfoUtils.getDeviceInfo(this)};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_LOGIN, SocketHeader.REQ_MSG.toString(),
                "ALTxCommon", "ALTxCommon_Login",
                params);

        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Uses the saved encrypted password instead of the field. If none is saved, the fingerprint
     * button is hidden and a warning is shown.
     */
    private void requestLoginByBiometric() {
        userPassEncrypt = SharedPreferenceHelper.getInstance()
                .getItem("USER_PASS_ENCRYPTED", "");

        if (StringUtils.isNullString(userPassEncrypt)) {
            ivBtnFinger.setVisibility(View.GONE);
            new StandardDialog.StandardDialogBuilder(LoginActivity.this)
                    .setMessage(R.string.warning_empty_pass_encrypted)
                    .setPositiveText(getString(R.string.close))
                    .show();
        } else {
            // Unlike login(), this ID is not trimmed.
            String userId = txtInputTextUserID.getText() == null ? "" : txtInputTextUserID.getText().toString();

            if (StringUtils.isNullString(userId)) {
                Toast.makeText(LoginActivity.this, getString(R.string.warning_login_id), Toast.LENGTH_SHORT)
                        .show();
            } else {
                isLoginByBiometric = true;
                requestLogin(userId);
            }
        }
    }

    /**
     * Shows the system biometric prompt for sign-in. Callbacks run on the main executor, so they
     * may touch views. Success moves on to requestLoginByBiometric; a failed attempt only shows a
     * toast while the prompt stays open. An error, including the skip button, does nothing beyond
     * the base class.
     */
    private void sendBiometricLoginRequest() {
        Log.d(TAG, "sendBiometricLoginRequest");

        Executor executor = ContextCompat.getMainExecutor(LoginActivity.this);
        BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                requestLoginByBiometric();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Toast.makeText(LoginActivity.this,
                        LoginActivity.this.getString(R.string.biometric_auth_failed), Toast.LENGTH_SHORT)
                        .show();
            }
        };
        BiometricPrompt biometricPrompt = new BiometricPrompt(LoginActivity.this, executor, callback);

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(LoginActivity.this.getString(R.string.biometric_title))
                .setNegativeButtonText(getString(R.string.button_text_skip))
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Sends only when the remembered ID is longer than four characters: "abcd" is skipped, "abcde"
     * is sent. The reply is only logged under KEY_LOGOUT.
     */
    private void sendLogoutRequest() {
        if (userIdStoraged.length() > 4) {
            String[] params = {"logout", userIdStoraged};
            IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_LOGOUT, SocketHeader.REQ_MSG.toString(),
                    "ALTxCommon", "ALTxCommon_Logout",
                    params);
            ioServiceHandle.setOperation("I");

            altPresenter.sendRequest(ioServiceHandle);
        }
    }

    /**
     * Runs after a timeout or an OTP failure: it re-enables the button, clears the typed password
     * and drops any user info stored by the login reply.
     */
    void resetLoginData() {
        Log.d(TAG, "AccountLoginActivity resetLoginData");
        btnLogin.setClickable(true);
        txtInputTextPassword.setText("");
        AccountHelper.getInstance().setUserInfo(null);
    }

    /**
     * Login with default password, change login password after that
     **/
    private void showChangePassDialog(String message) {
        // The dialog is built once and reused, so after a failed change the same instance comes
        // back with the new message. The old password is whatever userPassEncrypt holds from the
        // last attempt.
        if (defaultLoginPasswordModify == null) {
            defaultLoginPasswordModify = new DefaultLoginPasswordModify(LoginActivity.this) {
                @Override
                public void onConfirm(String passEncryptNew) {
                    try {
                        String oldPassEncrypt = userPassEncrypt;
                        // The value from the dialog is encrypted here before sending, even though
                        // the parameter is named as if already encrypted; a failure shows the
                        // exception message.
                        String newPassEncrypt = dataCryption.encryptString(passEncryptNew);
                        String[] params = {"chgpswd", userId, oldPassEncrypt, newPassEncrypt};
                        IOServiceHandle ioServiceHandle = new IOServiceHandle(LoginActivity.this,
                                KEY_CHANGE_LOGIN_PASS, SocketHeader.REQ_MSG.toString(), "ALTxCommon",
                                "ALTxCommon_ChangeInfo", params);
                        ioServiceHandle.setAppLoginID(userId);

                        altPresenter.sendRequest(ioServiceHandle);
                    } catch (Exception e) {
                        e.printStackTrace();
                        new StandardDialog.StandardDialogBuilder(LoginActivity.this)
                                .setMessage(e.getMessage())
                                .show();
                    }
                }

                @Override
                public void onSkip() {
                }
            };
        }

        defaultLoginPasswordModify.show();
        defaultLoginPasswordModify.setMessage(message);
    }

    /**
     * After a biometric login, KEY_BIOMETRIC_USING is kept true and the screen closes. After a
     * password login, enrollment is offered only if the remember switch is on and biometrics are
     * available. Otherwise the flag is set to false, so a password login with the switch off turns
     * off biometric login next time.
     */
    private void verifyBiometricAuth() {
        if (isLoginByBiometric) {
            SharedPreferenceHelper.getInstance()
                    .saveItem("KEY_BIOMETRIC_USING", true);
            finish();
        } else {
            if (switchIDRemember.isChecked()) {
                boolean isBiometricAvailable = BiometricManager.from(LoginActivity.this)
                        .canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;

                Log.d(TAG, "verifyBiometricAuth isBiometricAvailable: " + isBiometricAvailable);

                if (isBiometricAvailable) {
                    showBiometricAuthDialog();
                } else {
                    SharedPreferenceHelper.getInstance()
                            .saveItem("KEY_BIOMETRIC_USING", false);
                    finish();
                }
            } else {
                SharedPreferenceHelper.getInstance()
                        .saveItem("KEY_BIOMETRIC_USING", false);
                finish();
            }
        }
    }

    /**
     * Accepting opens the system prompt. onConfirm(false) closes the screen without touching the
     * flag, while onSkip also sets it to false.
     */
    private void showBiometricAuthDialog() {
        Log.d(TAG, "showBiometricAuthDialog");

        new BiometricOptionConfirmDialog(LoginActivity.this) {
            @Override
            public void onConfirm(boolean accept) {
                if (accept) {
                    sendBiometricSystemRequest();
                } else {
                    finish();
                }
            }

            @Override
            public void onSkip() {
                SharedPreferenceHelper.getInstance()
                        .saveItem("KEY_BIOMETRIC_USING", false);
                finish();
            }
        }.show();
    }

    /**
     * Enrollment prompt: success sets KEY_BIOMETRIC_USING to true and closes the screen. An error,
     * which includes pressing the skip button, sets it to false and closes. A failed attempt only
     * shows a toast and the prompt stays open.
     */
    private void sendBiometricSystemRequest() {
        Log.d(TAG, "sendBiometricSystemRequest");

        Executor executor = ContextCompat.getMainExecutor(LoginActivity.this);
        BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                Toast.makeText(LoginActivity.this,
                        LoginActivity.this.getString(R.string.biometric_auth_error) + ": " + errString,
                        Toast.LENGTH_SHORT).show();
                SharedPreferenceHelper.getInstance()
                        .saveItem("KEY_BIOMETRIC_USING", false);
                finish();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                SharedPreferenceHelper.getInstance()
                        .saveItem("KEY_BIOMETRIC_USING", true);
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Toast.makeText(LoginActivity.this,
                        LoginActivity.this.getString(R.string.biometric_auth_failed), Toast.LENGTH_SHORT)
                        .show();
            }
        };
        BiometricPrompt biometricPrompt = new BiometricPrompt(LoginActivity.this, executor, callback);

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(LoginActivity.this.getString(R.string.biometric_title))
                .setNegativeButtonText(getString(R.string.button_text_skip))
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Shows the message and closes the screen when the positive button is pressed.
     */
    private void showBiometricAuthMessage(String message) {
        new StandardDialog.StandardDialogBuilder(LoginActivity.this)
                .setMessage(message)
                .onPositive(new StandardDialog.ButtonCallback() {
                    @Override
                    public void onClick(StandardDialog dialog, DialogAction which) {
                        finish();
                    }
                }).show();
    }


    @Override
    public void showLoading() {
        progressHUD.show();
    }

    @Override
    public void hideLoading() {
        // The null check covers calls that come before initUI has created the HUD.
        if ((progressHUD != null) && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told after super.onDestroy so it can drop its hold on this view.
        altPresenter.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onTimeout() {
        // A timed-out request is treated like a failed login; the user sees the timeout dialog
        // with the password cleared.
        resetLoginData();
        new StandardDialog.StandardDialogBuilder(LoginActivity.this)
                .setMessage(getString(R.string.request_timeout))
                .show();
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        // Routes each reply by its optional key; a key matching none of the four fields is
        // ignored.
        if (response.getOptionalKey()
                .equals(KEY_LOGIN)) {
            // Re-enabled on any login reply, before the one-second timer would do it.
            btnLogin.setClickable(true);
            if (response.getF6Result()
                    .equals("1")) { // Login success
                AuthenticationManager.getInstance()
                        .setAuthenticationStatus(AuthenticationManager.AuthenticationStatus.SUCCESS);
                try {
                    // Parsing failures here skip the saves and the OTP step and show the exception
                    // message, although the status was already set to SUCCESS.
                    UserInfoItem _ui0 = UserInfoItem.getUserInfo(response.getF3Data());

                    AccountHelper.getInstance()
                            .setUserInfo(_ui0);

                    SessionUtils.getInstance()
                            .setUserLoginPassword(userPassEncrypt);
                    loginMessage = response.getF5Message();

                    // The ID is saved lowercased only when the switch is on; otherwise it is
                    // blanked, which makes isUserStored false next time.
                    if (switchIDRemember.isChecked()) { // Save user id
                        SharedPreferenceHelper.getInstance()
                                .saveItem("LOGIN_USER_ID", _ui0.getC0().toLowerCase());
                    } else {
                        SharedPreferenceHelper.getInstance()
                                .saveItem("LOGIN_USER_ID", "");
                    }

                    SharedPreferenceHelper.getInstance()
                            .saveItem("REMEMBER_PASSWORD", isPassRemember);
                    SharedPreferenceHelper.getInstance()
                            .saveItem("IS_AUTO_LOGIN", isPassRemember);
                    // The encrypted password is saved whether or not the switch is on; biometric
                    // login still needs isUserStored to be true.
                    SharedPreferenceHelper.getInstance()
                            .saveItem("USER_PASS_ENCRYPTED", userPassEncrypt);

                    // Only the value "Y" opens the OTP dialog; its result comes back through
                    // onOtpAuthSuccess, onSkipOtp, onOtpAuthFailed or onOtpTimeOut.
                    if (_ui0.getC22()
                            .equals("Y")) { // Show otp
                        StandardResModel standardResModel = new StandardResModel();
                        standardResModel.setC0(_ui0.getC32());
                        standardResModel.setC1(_ui0.getC34());
                        standardResModel.setC2(_ui0.getC35());
                        standardResModel.setC3(_ui0.getC36());
                        standardResModel.setC4(response.getF5Message());

                        otpPresenter.showOTPDialog(standardResModel);
                    } else {
                        verifyBiometricAuth();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new StandardDialog.StandardDialogBuilder(LoginActivity.this)
                            .setMessage(e.getMessage())
                            .show();
                }
            } else { // Login failed

                AuthenticationManager.getInstance()
                        .setAuthenticationStatus(AuthenticationManager.AuthenticationStatus.FAILED);

                // The code is mapped to an action number: 0 and 1 open the change-password dialog,
                // 2 offers an app update, 3 is treated as success and closes the screen, and -1
                // shows the server message.
                int responseHandle;
                String responseCode = response.getF4Code();

                switch (responseCode) {
                    case "080004": // Default password
                        responseHandle = 1;
                        break;
                    case "080065": // Must change password
                        responseHandle = 0;
                        break;
                    case "080068": // New version app update
                        responseHandle = 2;
                        break;
                    case "XXXXX2":
                        responseHandle = 3;
                        break;
                    default:
                        responseHandle = -1;
                }

                if (responseHandle == 0 || responseHandle == 1) {
                    showChangePassDialog(response.getF5Message());
                } else if (responseHandle == 2) { // New version app update
                    new StandardDialog.StandardDialogBuilder(LoginActivity.this)
                            .setMessage(response.getF5Message())
                            .setPositiveText(getString(R.string.update))
                            .onPositive((dialog, which) -> {
                                final String appPackageName = getPackageName();
                                // Tries the Play Store app first; if no app handles the market
                                // URI, ActivityNotFoundException falls back to the web store page.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id="
                                                    + appPackageName)));
                                }
                            })
                            .show();
                } else if (responseHandle == 3) {
                    AuthenticationManager.getInstance()
                            .setAuthenticationStatus(AuthenticationManager.AuthenticationStatus.SUCCESS);
                    finish();
                } else {
                    new StandardDialog.StandardDialogBuilder(LoginActivity.this)
                            .setMessage(response.getF5Message())
                            .show();
                }
            }
        } else if (response.getOptionalKey()
                .equals(KEY_CHANGE_LOGIN_PASS)) {
            hideLoading();

            // The server message is shown in any case. Pressing the button clears the password
            // after a success, so the user signs in with the new one, or reopens the change dialog
            // after a failure.
            new StandardDialog.StandardDialogBuilder(LoginActivity.this)
                    .setMessage(response.getF5Message())
                    .onPositive((dialog, which) -> {
                        if (response.getF6Result()
                                .equals("1")) { // Success
                            txtInputTextPassword.setText("");
                        } else { // Change failed -- show change pass dialog again
                            showChangePassDialog(response.getF5Message());
                        }
                    })
                    .show();
        } else if (response.getOptionalKey()
                .equals(KEY_LOGOUT)) {
            Log.d(TAG, "KEY_LOGOUT Message: " + response.getF5Message());
        } else if (response.getOptionalKey()
                .equals(KEY_TERM_CHECK)) {
            // On result "1" the first model is cached in the session and the menu is built. Parse
            // errors are only printed, so the menu stays empty.
            if (response.getF6Result()
                    .equals("1")) {
                try {
                    checkCommonObj = (StandardResModel) StandardResModel
                            .getStandardResModels(response.getF3Data()).get(0);

                    SessionUtils.getInstance()
                            .setCheckCommonObj(checkCommonObj);

                    createLoginMenu(checkCommonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replies arriving after onTimeout are ignored.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {

    }

    /**
     * Behaves the same as onSkipOtp: a biometric login closes at once, and a password login goes
     * on to the enrollment decision.
     */
    @Override
    public void onOtpAuthSuccess() {
        Log.d(TAG, "AccountLoginActivity onOtpAuthenSuccess");

        if (isLoginByBiometric) {
            finish();
        } else {
            verifyBiometricAuth();
        }
    }

    @Override
    public void onOtpAuthFailed() {
        Log.d(TAG, "AccountLoginActivity onOtpAuthenFailed");
        // Clears the session and password so the user has to sign in again.
        resetLoginData();
    }

    @Override
    public void onSkipOtp() {
        Log.d(TAG, "AccountLoginActivity onSkipOtp");

        if (isLoginByBiometric) {
            finish();
        } else {
            verifyBiometricAuth();
        }
    }

    @Override
    public void onOtpTimeOut() {
        Log.d(TAG, "AccountLoginActivity onOtpTimeOut");
        resetLoginData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Leaving without a logged-in user closes the trading socket in a multi-domain setup; the
        // singleton is checked live here instead of through isSingleDomain.
        if (!SocketAdapterSingleton.getInstance().isSingleDomain()) {
            if (AccountHelper.getInstance().getUserInfo() == null) {
                SocketAdapterSingleton.getInstance().disconnectTradingSocket();
            }
        }
        super.onBackPressed();
    }
}
