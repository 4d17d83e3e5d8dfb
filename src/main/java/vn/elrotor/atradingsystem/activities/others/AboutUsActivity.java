package vn.elrotor.atradingsystem.activities.others;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.activities.common.WebviewActivity;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ResourceUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class AboutUsActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {
    String TAG = AboutUsActivity.class.getSimpleName();
    ALTPresenter altPresenter;
    /**
     * Tags the request sent by getCheckCommonObject; processResponse compares each reply's
     * optional key with it and ignores replies carrying any other key.
     */
    private final String KEY_TERM_CHECK = StringUtils.random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle("");

        findViewById(R.id.llPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number from tvPhone filled in; the
                // user still places the call, so no call permission is needed.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + ((AppCompatTextView) findViewById(R.id.tvPhone)).getText().toString()));
                startActivity(dialIntent);
            }
        });

        findViewById(R.id.llEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strEmail = ((AppCompatTextView) findViewById(R.id.tvEmail)).getText().toString();
                // Skips the mail chooser entirely when StringUtils.isNullString judges the email
                // text empty.
                if (StringUtils.isNullString(strEmail)) return;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("vnd.android.cursor.item/email");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{strEmail});
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // The chooser lets the user pick a mail app; subject and body are left blank, and
                // the address goes in EXTRA_EMAIL as a one-element array.
                startActivity(Intent.createChooser(intent, ""));
            }
        });

        findViewById(R.id.llName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutUsActivity.this, WebviewActivity.class);
                intent.putExtra("title", "Example Corp");
                // The URL comes from the app config's home_url, not from the cached company
                // record.
                intent.putExtra("url", MainBaseApplication.getInstance().getAppConfig().constConfig.home_url);
                startActivity(intent);
            }
        });

        findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                // The market scheme opens the store app directly; if no installed app handles it,
                // startActivity throws ActivityNotFoundException and the same listing opens as a
                // Google Play web page instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        ((ImageView) findViewById(R.id.ivLogo)).setImageResource(ResourceUtils.getDrawableResourceID(this, MainBaseApplication.getInstance().getAppConfig().user_interface.resources.main_logo));
        ((AppCompatTextView) findViewById(R.id.tvCurrentVersion)).setText(getString(R.string.current_version) + " " + MainBaseApplication.getInstance().getAppConfig().common.clt_version);
        ((AppCompatTextView) findViewById(R.id.tvCorporationInfo)).setText(MainBaseApplication.getInstance().getAppConfig().constConfig.copyright);
        ((AppCompatTextView) findViewById(R.id.tvCorporationInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutUsActivity.this, WebviewActivity.class);
                intent.putExtra("title", "Example Corp");
                intent.putExtra("url", "http://company.example/");
                startActivity(intent);
            }
        });
        // Created last in onCreate so it already exists when onResume may send a request through
        // it; this activity is passed for all three arguments, and replies come back through
        // onResponse or onResponseAfterTimeout.
        altPresenter = new ALTPresenterImpl(this, this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The record is cached in SessionUtils, so a request is sent only while none is cached;
        // later resumes render from the cache straight away.
        if (SessionUtils.getInstance().getCheckCommonObj() == null) {
            getCheckCommonObject();
        } else {
            showCompanyInfos();
            checkUpdate();
        }
    }

    private void getCheckCommonObject() {
        // The token ID comes from SessionUtils; the request is keyed with KEY_TERM_CHECK so its
        // reply can be recognised in processResponse.
        String[] params = new String[]{"CHECK", SessionUtils.getInstance().getAppTokenID()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_TERM_CHECK, SocketHeader.REQ_MSG.toString(), "ALTxCommon02", "ALTxCommon02_Token_Mgt", params);
        ioServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void onTimeout() {

    }

    /**
     * A reply that arrives after the timeout is handled exactly like an on-time one, so the screen
     * still fills in late.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketResponse) {
        processResponse(socketResponse);
    }

    @Override
    public void onResponse(SocketServiceResponse socketResponse) {
        processResponse(socketResponse);
    }

    private void processResponse(SocketServiceResponse socketResponse) {
        String optionalKey = socketResponse.getOptionalKey();
        // Only this screen's request with a result of "1" is handled; any other reply, including a
        // failed one, is dropped without feedback.
        if (optionalKey.equals(KEY_TERM_CHECK) && socketResponse.getF6Result().equals("1") == true) {
            try {
                // Only the first row is kept; if parsing fails or yields no rows, the parser or
                // obj.get(0) throws, the catch prints it, and nothing is cached or shown.
                ArrayList<StandardResModel> obj = StandardResModel.getStandardResModels(socketResponse.getF3Data());
                SessionUtils.getInstance().setCheckCommonObj(obj.get(0));
                showCompanyInfos();
                // Caching before these two calls matters, because both read the record back from
                // SessionUtils rather than taking obj directly.
                checkUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showCompanyInfos() {
        // Reads the cached record; both callers reach here only after it was set or found
        // non-null.
        StandardResModel standardResModel = SessionUtils.getInstance().getCheckCommonObj();
        ((AppCompatTextView) findViewById(R.id.tvName)).setText(standardResModel.getC6());
        ((AppCompatTextView) findViewById(R.id.tvPhone)).setText(standardResModel.getC7());
        ((AppCompatTextView) findViewById(R.id.tvEmail)).setText(standardResModel.getC8());
        ((AppCompatTextView) findViewById(R.id.tvAddress)).setText(standardResModel.getC9());
    }

    // Versions are compared as numbers after removing the dots
    private void checkUpdate() {
        // For example, "2.1.0" becomes "210" and parses to 210.0; the server's version from getC2
        // is turned into a number the same way on the next line.
        double currentVersion = Double.parseDouble(MainBaseApplication.getInstance().getAppConfig().common.clt_version.replace(".",""));
        double newVersion = Double.parseDouble(SessionUtils.getInstance().getCheckCommonObj().getC2().replace(".",""));
        // Only a strictly newer server version touches the button; an equal or older one leaves
        // its visibility and text as they are.
        if (newVersion > currentVersion) {
            findViewById(R.id.btnUpdate).setVisibility(View.VISIBLE);
            ((AppCompatButton) findViewById(R.id.btnUpdate)).setText(getString(R.string.update_version) + " " + SessionUtils.getInstance().getCheckCommonObj().getC2());
        }
    }

}
