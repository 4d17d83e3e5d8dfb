/*
 * Shows the logged-in user's account settings: login id, opening branch, broker contact details,
 * links to the two password-change screens and an optional sharing code. onCreate binds views from
 * the cached user info, styles the contact and password labels as underlined italic links, and
 * wires the click handlers. It then creates the presenter and immediately requests the sharing
 * code. The reply arrives through onResponse or onResponseAfterTimeout into processData, which
 * stores the code and switches the share/reload icon. The sharingCode and isGetSharingCodeSuccess
 * fields decide whether a tap on the sharing row fetches again or opens a share sheet.
 */
package vn.elrotor.atradingsystem.activities.accounts;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.EnumUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class AccountSettingActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {

    String TAG = AccountSettingActivity.class.getSimpleName();
    /**
     * Random per-instance key attached to the account-info request; processData compares each
     * response's optional key against it so only replies to this screen's request are parsed.
     */
    String KEY_GET_ACCOUNT_INFO = StringUtils.random();
    ALTPresenter altPresenter;

    TextView tvBrokerEmail;
    TextView tvBrokerPhone;
    TextView tvChangLoginPass;
    TextView tvChangExchangePass;

    LinearLayout llGroupSharingCode;
    RelativeLayout rlSharingCodeAction;
    ImageView ivSharing;
    TextView tvSharingCode;

    LinearLayout llGroupChangeLoginPass;
    RelativeLayout rlGroupChangeExchangePass;

    /**
     * Read once when the activity object is built, so the screen shows the user info cached at
     * that moment; onCreate reads the helper again for the title and user type.
     */
    UserInfoItem user = AccountHelper.getInstance().getUserInfo();
    /**
     * Empty until a successful reply supplies column C23; while it is empty, a tap on the sharing
     * row fetches again instead of sharing.
     */
    String sharingCode = "";
    /**
     * Reset to false at the start of every fetch and set true whenever a reply reports result "1",
     * even before the reply's key is checked.
     */
    boolean isGetSharingCodeSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);

        setTitle(AccountHelper.getInstance().getUserInfo().getC1());
        tvBrokerEmail = (TextView) findViewById(R.id.tvBrokerEmail);
        tvBrokerPhone = (TextView) findViewById(R.id.tvBrokerPhone);
        tvChangLoginPass = (TextView) findViewById(R.id.tvChangLoginPass);
        tvChangExchangePass = (TextView) findViewById(R.id.tvChangExchangePass);

        llGroupSharingCode = findViewById(R.id.llGroupSharingCode);
        rlSharingCodeAction = findViewById(R.id.rlSharingCodeAction);
        ivSharing = findViewById(R.id.ivSharing);
        tvSharingCode = findViewById(R.id.tvSharingCode);

        // The sharing-code row is shown only when the app config's freeze-features flag enables
        // it; the fetch at the end of onCreate is sent either way.
        if (MainBaseApplication.getInstance().getAppConfig().features.freeze_features.is_sharing_code) {
            llGroupSharingCode.setVisibility(View.VISIBLE);
        } else {
            llGroupSharingCode.setVisibility(View.GONE);
        }

        //Setup underline
        tvBrokerEmail.setTypeface(null, Typeface.ITALIC);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds the underline, so
        // the label reads as a link.
        tvBrokerEmail.setPaintFlags(tvBrokerEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvBrokerEmail.setTextColor(ContextCompat.getColor(this, R.color.primaryColor));

        tvBrokerPhone.setTypeface(null, Typeface.ITALIC);
        tvBrokerPhone.setPaintFlags(tvBrokerEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvBrokerPhone.setTextColor(ContextCompat.getColor(this, R.color.primaryColor));

        tvChangLoginPass.setTypeface(null, Typeface.ITALIC);
        tvChangLoginPass.setPaintFlags(tvBrokerEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvChangLoginPass.setTextColor(ContextCompat.getColor(this, R.color.primaryColor));

        tvChangExchangePass.setTypeface(null, Typeface.ITALIC);
        tvChangExchangePass.setPaintFlags(tvBrokerEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvChangExchangePass.setTextColor(ContextCompat.getColor(this, R.color.primaryColor));

        //Setup UI
        ((TextView) findViewById(R.id.tvAccLogin)).setText(user.getC0());
        ((TextView) findViewById(R.id.tvOpenBranch)).setText(user.getC10());
        ((TextView) findViewById(R.id.tvBrokerName)).setText(user.getC25());
        tvBrokerEmail.setText(user.getC26());
        tvBrokerPhone.setText(user.getC27().trim());

        llGroupChangeLoginPass = (LinearLayout) findViewById(R.id.llGroupChangeLoginPass);
        rlGroupChangeExchangePass = (RelativeLayout) findViewById(R.id.rlGroupChangeExchangePass);

        //SETUP EVENT
        tvBrokerEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only broker email skips the intent, so the tap does
                // nothing.
                if (user.getC26().trim().length() > 0) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    emailIntent.setType("vnd.android.cursor.item/email");
                    String to[] = new String[]{user.getC26().trim()};

                    emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, ""));
                }
            }
        });

        tvBrokerPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user.getC27().trim().length() > 0) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call.
                    callIntent.setData(Uri.parse("tel:" + user.getC27().trim()));
                    startActivity(callIntent);
                }
            }
        });

        //Change login password
        llGroupChangeLoginPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountSettingActivity.this, ChangeUserLoginPasswordActivity.class);
                startActivity(intent);
            }
        });

        rlSharingCodeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches again when the last request failed or returned no code; only a
                // successful, non-empty code leads to shareCode. Example: a reply with result "1"
                // and an empty C23 sets the flag true but leaves sharingCode empty, so the next
                // tap fetches again.
                if (!isGetSharingCodeSuccess || StringUtils.isNullString(sharingCode)) {
                    getSharingCode();
                } else {
                    shareCode();
                }
            }
        });

        //Change exchange password
        if (AccountHelper.getInstance().getUserInfo().getC2().equals(EnumUtils.UserType.BROKER.toString())) {
            rlGroupChangeExchangePass.setVisibility(View.GONE);
        } else {
            rlGroupChangeExchangePass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AccountSettingActivity.this, ChangeExchangePasswordActivity.class);
                    startActivity(intent);
                }
            });
        }
        // The presenter is created after all views are bound because getSharingCode needs it and
        // processData writes to tvSharingCode and ivSharing.
        altPresenter = new ALTPresenterImpl(this, this, this);
        getSharingCode();
    }

    private void getSharingCode() {
        // Cleared before sending, so a tap while the request is in flight triggers another fetch
        // rather than sharing a stale code.
        isGetSharingCodeSuccess = false;
        String[] inVal = {"info"};
        // Asks service ALTqCommon01_LoginAccount with the single input "info"; the
        // KEY_GET_ACCOUNT_INFO tag lets processData recognise the reply.
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_ACCOUNT_INFO, SocketHeader.REQ_MSG.toString(), "ALTqCommon01", "ALTqCommon01_LoginAccount", inVal);
        altPresenter.sendRequest(ioServiceHandle);
    }

    void shareCode() {
        // Builds the invite link from the current app language, upper-cased, and the fetched code,
        // then sends it to the system share chooser as plain text after the intro string.
        String shareUrl = "https://securities.example/data/data/shared/VShock.html?param1=openAcnt&lang=" + MainBaseApplication.getInstance().getLanguage().toUpperCase() + "&invCd=" + sharingCode;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing_code_intro) + " - " + shareUrl);
        startActivity(Intent.createChooser(sendIntent, ""));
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
    public void onTimeout() {
        super.onTimeout();
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        // On-time and late replies both go through processData, so a reply that arrives after a
        // timeout still updates the sharing code.
        processData(response);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processData(response);
    }

    /**
     * Only result "1" counts as success; any other result marks the fetch failed and shows the
     * reload icon so the user can tap to retry.
     */
    void processData(SocketServiceResponse response) {
        if (response.getF6Result().equals("1")) {
            Log.d(TAG, "KEY_GET_ACCOUNT_INFO: " + response.getF3Data());
            isGetSharingCodeSuccess = true;
            // Replies carrying another key are ignored beyond having already set the success flag.
            if (response.getOptionalKey().equals(KEY_GET_ACCOUNT_INFO)) {
                try {
                    // Parses the payload into rows and takes the code from column C23 of the first
                    // row; an empty row list leaves the previous code and icon unchanged.
                    List<StandardResModel> dataList = new ArrayList<>(StandardResModel.getStandardResModels(response.getF3Data()));
                    if (dataList.size() > 0) {
                        sharingCode = dataList.get(0).getC23();
                        // An empty code clears the text and icon, though the row still triggers a
                        // new fetch when tapped.
                        if (StringUtils.isNullString(sharingCode)) {
                            tvSharingCode.setText("");
                            ivSharing.setImageDrawable(null);
                        } else {
                            tvSharingCode.setText(sharingCode);
                            ivSharing.setImageDrawable(ContextCompat.getDrawable(AccountSettingActivity.this, R.drawable.ic_share));
                        }
                    }
                } catch (Exception e) {
                    // Any parsing or UI failure resets the code and the flag and shows the reload
                    // icon, so the next tap retries.
                    e.printStackTrace();
                    sharingCode = "";
                    tvSharingCode.setText("");
                    isGetSharingCodeSuccess = false;
                    ivSharing.setImageDrawable(ContextCompat.getDrawable(AccountSettingActivity.this, R.drawable.ic_reload));
                }
            }
        } else {
            isGetSharingCodeSuccess = false;
            ivSharing.setImageDrawable(ContextCompat.getDrawable(AccountSettingActivity.this, R.drawable.ic_reload));
        }

    }
}
