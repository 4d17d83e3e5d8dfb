/*
 * Displays a page whose URL and title come from the "url" and "title" intent extras. JavaScript,
 * DOM storage, database, app cache, zoom and automatic image loading are turned on, and page
 * handling is given to SSLTolerentWebViewClient. The WebView's resume, pause and destroy calls are
 * tied to the matching activity lifecycle callbacks.
 */
package vn.elrotor.atradingsystem.activities.common;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseActivity;

public class WebviewActivity  extends BaseActivity {
    WebView advancedWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        advancedWebView = findViewById(R.id.advancedWebView);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");

        setTitle(title);
        advancedWebView.getSettings().setJavaScriptEnabled(true);
        advancedWebView.getSettings().setDatabaseEnabled(true);
        advancedWebView.getSettings().setDomStorageEnabled(true);
        advancedWebView.getSettings().setSupportZoom(true);
        advancedWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        advancedWebView.getSettings().setBuiltInZoomControls(true);
        advancedWebView.getSettings().setAppCacheEnabled(true);
        advancedWebView.getSettings().setLoadsImagesAutomatically(true);
        advancedWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        advancedWebView.setWebViewClient(new SSLTolerentWebViewClient(this)) ;
        // Loads whatever the "url" extra holds, with no check beforehand.
        advancedWebView.loadUrl(url);

    }

    @Override
    protected void onResume() {
        super.onResume();
        advancedWebView.onResume();
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the superclass call and destroyed before super.onDestroy,
        // so it stops its work while hidden and releases its resources when the screen ends.
        advancedWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        advancedWebView.destroy();
        super.onDestroy();
    }
}
