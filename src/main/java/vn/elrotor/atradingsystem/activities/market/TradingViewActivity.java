/*
 * Opens a full-screen web page whose address arrives in the URL intent extra, showing a circular
 * progress indicator while each page loads and hiding it when loading ends or fails. The close
 * control finishes the activity, and the resume, pause and destroy callbacks are passed on to the
 * web view so that it follows the activity lifecycle.
 */
package vn.elrotor.atradingsystem.activities.market;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.dinuscxj.progressbar.CircleProgressBar;

import im.delight.android.webview.AdvancedWebView;

import vn.elrotor.atradingsystem.activities.base.BaseActivity;
import vn.elrotor.atradingsystem.activities.common.SSLTolerentWebViewClient;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.utils.helpers.LocaleHelper;

public class TradingViewActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the address; onCreate reads it once and loads it.
     */
    public static final String URL = "URL";
    String TAG = TradingViewActivity.class.getSimpleName();
    AdvancedWebView advancedWebView;
    CircleProgressBar circleProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(vn.elrotor.atradingsystem.R.layout.activity_horizontal_webview);
        // Applies the language stored in the application object to this activity's resources.
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());
        findViewById(vn.elrotor.atradingsystem.R.id.rlClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hides the status bar so the web content takes the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle("");
        // getStringExtra returns null when the extra is absent, and that value is passed unchanged
        // to loadUrl.
        String stringUrl = getIntent().getStringExtra(URL);
        Log.d(TAG, "Url: " + stringUrl);
        circleProgressBar = findViewById(vn.elrotor.atradingsystem.R.id.circleProgressBar);
        advancedWebView = findViewById(vn.elrotor.atradingsystem.R.id.advancedWebView);
        // The indicator is shown on every page start and hidden on both finish and error, so a
        // failed load does not leave it visible; download and external-page requests are received
        // but do nothing.
        advancedWebView.setListener(this, new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                circleProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(String url) {
                circleProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageError(int errorCode, final String description, String failingUrl) {
                circleProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

            }

            @Override
            public void onExternalPageRequest(String url) {

            }
        });
        // Scripts, DOM and database storage, zoom with built-in controls, script-opened windows,
        // app cache and automatic image loading are all switched on for the loaded page.
        advancedWebView.getSettings().setJavaScriptEnabled(true);
        advancedWebView.getSettings().setDatabaseEnabled(true);
        advancedWebView.getSettings().setDomStorageEnabled(true);
        advancedWebView.getSettings().setSupportZoom(true);
        advancedWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        advancedWebView.getSettings().setBuiltInZoomControls(true);
        advancedWebView.getSettings().setAppCacheEnabled(true);
        advancedWebView.getSettings().setLoadsImagesAutomatically(true);
        // Lets a secure page also load content over plain HTTP.
        advancedWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        advancedWebView.setWebViewClient(new SSLTolerentWebViewClient(this));
        advancedWebView.loadUrl(stringUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        advancedWebView.onResume();
    }

    @Override
    protected void onPause() {
        // The web view is paused, and later destroyed, before the activity's own teardown runs,
        // the reverse of onResume, where it resumes after super.
        advancedWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        advancedWebView.onDestroy();
        super.onDestroy();
    }
}
