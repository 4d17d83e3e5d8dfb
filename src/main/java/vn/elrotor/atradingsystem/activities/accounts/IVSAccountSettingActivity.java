/*
 * Shows the signed-in user's account profile, fills it first from the cached user info and then
 * from a server reply, and offers shortcuts to email or dial the broker, change passwords and
 * share a sharing code. onCreate binds views, shows or hides rows by app config and user type,
 * wires listeners, creates the presenter and sends the first account request. getUserInfo sends a
 * socket request tagged with a per-screen random key, and the presenter calls back onResponse or
 * onResponseAfterTimeout. Both callbacks funnel into processData, which fills the profile fields
 * from the first parsed record. The sharing row uses the shared fields sharingCode and
 * isGetSharingCodeSuccess to choose between sharing and re-requesting.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.EnumUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class IVSAccountSettingActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {

    String                  TAG = IVSAccountSettingActivity.class.getSimpleName();
    /**
     * Random per instance, so processData can tell this screen's replies apart from any other
     * request arriving through the same callbacks.
     */
    String                  KEY_GET_ACCOUNT_INFO = StringUtils.random();
    SwipeRefreshLayout      swipeRefreshLayout;
    ALTPresenter            altPresenter;
    TextView                tvEmail, tvPhone, tvBrokerEmail, tvBrokerPhone, tvSharingCode, tvChangLoginPass, tvChangExchangePass, tvBirthDate;
    LinearLayout            llGroupSharingCode, llGroupChangeLoginPass;
    RelativeLayout          rlGroupChangeExchangePass, rlSharingCodeAction;
    ImageView               ivSharing;

    /**
     * Read in a field initializer, so it runs before onCreate and AccountHelper must already hold
     * the user info when the activity is built.
     */
    UserInfoItem            user = AccountHelper.getInstance().getUserInfo();
    String                  sharingCode = "";
    /**
     * Set to true by processData on any reply whose result is "1", before the reply's key is
     * checked.
     */
    boolean                 isGetSharingCodeSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ivs_account_setting);

        setTitle(AccountHelper.getInstance().getUserInfo().getC1());

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        tvBirthDate = findViewById(R.id.tvBirthDate);
        tvEmail = findViewById(R.id.tvEmail);
        tvPhone = findViewById(R.id.tvPhone);
        tvBrokerEmail = findViewById(R.id.tvBrokerEmail);
        tvBrokerPhone = findViewById(R.id.tvBrokerPhone);
        tvChangLoginPass = findViewById(R.id.tvChangLoginPass);
        tvChangExchangePass = findViewById(R.id.tvChangExchangePass);
        llGroupSharingCode = findViewById(R.id.llGroupSharingCode);
        rlSharingCodeAction = findViewById(R.id.rlSharingCodeAction);
        ivSharing = findViewById(R.id.ivSharing);
        tvSharingCode = findViewById(R.id.tvSharingCode);

        // The sharing-code group is shown only when the app config's is_sharing_code flag is on;
        // otherwise it is GONE and its click action cannot be reached.
        if (MainBaseApplication.getInstance().getAppConfig().features.freeze_features.is_sharing_code) {
            llGroupSharingCode.setVisibility(View.VISIBLE);
        } else {
            llGroupSharingCode.setVisibility(View.GONE);
        }

        tvBrokerEmail.setTypeface(null, Typeface.ITALIC);
        // The underline flag is ORed onto the existing paint flags, so flags already set are kept.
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

        ((TextView) findViewById(R.id.tvAccLogin)).setText(user.getC0());
        ((TextView) findViewById(R.id.tvOpenBranch)).setText(user.getC10());
        ((TextView) findViewById(R.id.tvManagerBranch)).setText(user.getC10());
        ((TextView) findViewById(R.id.tvBrokerName)).setText(user.getC25());
        tvBrokerEmail.setText(user.getC26());
        // The dial listener below trims this same value again before building the tel: URI.
        tvBrokerPhone.setText(user.getC27().trim());

        llGroupChangeLoginPass = findViewById(R.id.llGroupChangeLoginPass);
        rlGroupChangeExchangePass = findViewById(R.id.rlGroupChangeExchangePass);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh re-sends the same account request; processData later stops the
                // spinner.
                getUserInfo();
            }
        });

        tvBrokerEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the trimmed value is empty, so no blank recipient is ever
                // passed to the chooser.
                if (user.getC26().trim().length() > 0) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    // FLAG_ACTIVITY_NEW_TASK starts the chooser in a separate task.
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    emailIntent.setType("vnd.android.cursor.item/email");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{user.getC26().trim()});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, ""));
                }
            }
        });

        tvBrokerPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.getC27().trim().length() > 0) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + user.getC27().trim()));
                    startActivity(callIntent);
                }
            }
        });

        llGroupChangeLoginPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IVSAccountSettingActivity.this, ChangeUserLoginPasswordActivity.class));
            }
        });

        rlSharingCodeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares only after a successful reply and a non-empty sharingCode; otherwise the
                // click re-sends the account request instead of sharing.
                if (isGetSharingCodeSuccess && !StringUtils.isNullString(sharingCode)) {
                    shareCode();
                } else {
                    getUserInfo();
                }
            }
        });

        // For BROKER users the exchange-password row is hidden and given no click listener, so
        // only other user types can open ChangeExchangePasswordActivity.
        if (AccountHelper.getInstance().getUserInfo().getC2().equals(EnumUtils.UserType.BROKER.toString())) {
            rlGroupChangeExchangePass.setVisibility(View.GONE);
        } else {
            rlGroupChangeExchangePass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(IVSAccountSettingActivity.this, ChangeExchangePasswordActivity.class));
                }
            });
        }

        // The presenter must exist before getUserInfo runs, since that method calls
        // altPresenter.sendRequest directly.
        altPresenter = new ALTPresenterImpl(this, this, this);
        getUserInfo();
    }

    private void getUserInfo() {
        // Request fields are the fixed "01" and the login id in upper case, e.g. "ab123" is sent
        // as "AB123".
        String[] fields = new String[]{"01", AccountHelper.getInstance().getUserInfo().getC0().toUpperCase()};
        // KEY_GET_ACCOUNT_INFO travels with the request as its optional key and comes back on the
        // reply, which processData uses to route it.
        IOServiceHandle serviceHandle = new IOServiceHandle(this, KEY_GET_ACCOUNT_INFO,
                SocketHeader.REQ_MSG.toString(), "ALTqAccount01",
                "ALTqAccount01_Online_1", fields);
        altPresenter.sendRequest(serviceHandle);
    }

    void shareCode(){
        String generateURL = "https://broker.example/data/share/open.html?param1=openAcnt";
        // The app language is appended upper-cased, e.g. "vi" becomes "&lang=VI", followed by the
        // invite code in sharingCode.
        generateURL += "&lang=" + MainBaseApplication.getInstance().getLanguage().toUpperCase();
        generateURL += "&invCd=" + sharingCode;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the localized intro, a " - " separator, then the built link; the
        // chooser title is empty.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharing_code_intro) + " - " + generateURL);
        startActivity(Intent.createChooser(intent, ""));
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
    public void onResponse(SocketServiceResponse serviceResponse) {
        processData(serviceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse serviceResponse) {
        processData(serviceResponse);
    }

    void processData(SocketServiceResponse serviceResponse) {
        // The spinner and loading indicator are cleared first, for every reply, so they stop even
        // when the result is not "1" or parsing fails.
        swipeRefreshLayout.setRefreshing(false);
        hideLoading();

        // Only a result of "1" is processed; any other result leaves the fields as they were.
        if (serviceResponse.getF6Result().equals("1")) {
            Log.d(TAG, "KEY_GET_ACCOUNT_INFO: " + serviceResponse.getF3Data());
            isGetSharingCodeSuccess = true;
            // Replies whose optional key differs from this screen's random key are ignored.
            if (serviceResponse.getOptionalKey().equals(KEY_GET_ACCOUNT_INFO)) {
                try {
                    // Only the first parsed record is used; an empty list leaves every field
                    // unchanged.
                    List<StandardResModel> list = new ArrayList<>(StandardResModel.getStandardResModels(serviceResponse.getF3Data()));
                    if(list.size() > 0) {
                        StandardResModel item = list.get(0);

                        // Dates arrive as yyyyMMdd and are reformatted with forward slashes, e.g.
                        // "19900215" is read as 15 Feb 1990.
                        tvBirthDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(item.getC8(), "yyyyMMdd"));
                        ((TextView) findViewById(R.id.tvNationID)).setText(item.getC9());
                        ((TextView) findViewById(R.id.tvReleaseDate)).setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(item.getC10(), "yyyyMMdd"));
                        ((TextView) findViewById(R.id.tvAddress)).setText(item.getC11());
                        // The branch views set from the cached user in onCreate are overwritten
                        // here with the reply's values.
                        tvEmail.setText(item.getC12());
                        tvPhone.setText(item.getC13());
                        ((TextView) findViewById(R.id.tvOpenBranch)).setText(item.getC3());
                        ((TextView) findViewById(R.id.tvManagerBranch)).setText(item.getC4());
                    }
                } catch (Exception ex) {
                    // Any parse or conversion error is only printed; fields set before the failure
                    // keep their new values and the rest keep the old ones.
                    ex.printStackTrace();
                }
            }
        }
    }
}
