package vn.elrotor.atradingsystem.widgets.dialogs.event;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

/**
 * Advert popup for an event of type "ADV", built like ResEventDialog: C1 is the title and C6 the
 * page (a URL when C5 is "LINK", HTML otherwise). onConfirm(true) means the user does not want it
 * shown again; onConfirm(false) only closes it.
 */
public abstract class AdvEventDialog extends Dialog {

    Context context;
    StandardResModel eventObj;

    TextView tvTitle;
    WebView webView;
    Button btnNotShowAgain;
    Button btnClose;

    public AdvEventDialog(Context context, StandardResModel eventObj) {
        super(context);
        this.context = context;
        this.eventObj = eventObj;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adv_event_dialog);

        DisplayMetrics display = context.getResources().getDisplayMetrics();
        // Same size as ResEventDialog: 90% by 80% of the screen.
        this.getWindow().setLayout(9 * display.widthPixels / 10, 8 * display.heightPixels / 10);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        webView = (WebView) findViewById(R.id.webView);
        btnNotShowAgain = (Button) findViewById(R.id.btnNotShowAgain);
        btnClose = (Button) findViewById(R.id.btnClose);

        btnNotShowAgain.setOnClickListener(v -> {
            onConfirm(true);
            dismiss();
        });

        btnClose.setOnClickListener(v -> {
            onConfirm(false);
            dismiss();
        });

        initDialog();
    }

    private void initDialog() {
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);

        tvTitle.setText(eventObj.getC1());

        if (eventObj.getC5().equals("LINK")) {
            webView.loadUrl(eventObj.getC6());
        } else {
            webView.loadDataWithBaseURL(null, eventObj.getC6(), "text/html", "UTF-8", null);
        }
    }

    public abstract void onConfirm(boolean isFinish);
}
