/*
 * Presents one event from a StandardResModel: a title, a web page or HTML body, an optional rule
 * checkbox and a register button. onCreate sizes the window, binds views and attaches listeners
 * before initDialog fills in content, so changes made there reach setRegisterButtonStyle.
 * isRuleAccept is shared by the checkbox, the button style and the register handler. That handler
 * calls onRegister with the event's C0 code and then closes. Tapping the award image calls
 * onGotoTopList and closes.
 */
package vn.elrotor.atradingsystem.widgets.dialogs.event;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.airbnb.paris.Paris;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class ResEventDialog extends Dialog {

    Context context;
    StandardResModel eventObj;

    TextView tvTitle;
    ImageView ivAward;
    WebView webView;

    RelativeLayout rlCheckGroup;
    AppCompatCheckBox checkboxEventRegister;
    TextView tvEventRule;

    Button btnRegister;
    TextView tvEventMessage;

    /**
     * Starts false and becomes true when the checkbox is ticked or the rule row is hidden.
     * Register taps are ignored while it is false.
     */
    boolean isRuleAccept;

    public ResEventDialog(Context context, StandardResModel eventObj) {
        super(context);
        this.context = context;
        this.eventObj = eventObj;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.res_event_dialog);

        DisplayMetrics display = context.getResources().getDisplayMetrics();
        int dialogWidth = display.widthPixels;
        int dialogHeight = display.heightPixels;

        // Fixed at 90% of screen width and 80% of height, so 1080×2340 gives 972×1872.
        this.getWindow().setLayout(9 * dialogWidth / 10, 8 * dialogHeight / 10);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivAward = (ImageView) findViewById(R.id.ivAward);


        webView = (WebView) findViewById(R.id.webView);
        rlCheckGroup = (RelativeLayout) findViewById(R.id.rlCheckGroup);
        checkboxEventRegister = (AppCompatCheckBox) findViewById(R.id.checkboxEventRegister);
        tvEventRule = (TextView) findViewById(R.id.tvEventRule);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        tvEventMessage = (TextView)findViewById(R.id.tvEventMessage);


        // Each tick change updates acceptance and restyles the button, so the button's look tracks
        // the checkbox.
        checkboxEventRegister.setOnCheckedChangeListener((buttonView, isChecked) -> {
            this.isRuleAccept = isChecked;
            setRegisterButtonStyle();
        });

        ivAward.setOnClickListener(e -> {
            onGotoTopList();
            dismiss();
        });

        btnRegister.setOnClickListener(v -> {
            if (!isRuleAccept) return;

            onRegister(eventObj.getC0());
            dismiss();
        });

        initDialog();
    }

    private void initDialog() {


        // Scale 1 with overview mode and a wide viewport makes the page start zoomed out to its
        // full width.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // C6 holds either an address or HTML markup, as chosen by C5 below.
        final String url = eventObj.getC6();

        // Applies the disabled style first, since isRuleAccept is still false here.
        setRegisterButtonStyle();

        tvTitle.setText(eventObj.getC1());

        // Only C5 "LINK" loads C6 as a URL. Any other value renders it as an HTML document.
        if (eventObj.getC5().equals("LINK")) {
            webView.loadUrl(url);
        } else {
            // The markup is passed as plain UTF-8 text, so characters such as '#' and '%' stay as written.
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }

        // C10 "CHK" keeps the checkbox row, labelled with C11; tapping the label opens C12 in an
        // external viewer when C12 is non-blank. Otherwise the row is hidden, acceptance is forced
        // true and the button is restyled.
        if (eventObj.getC10().equals("CHK")) {
            String ruleMessage = eventObj.getC11();
            tvEventRule.setText(ruleMessage);

            tvEventRule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isNullString(eventObj.getC12().trim()))
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(eventObj.getC12())));
                }
            });
        } else {
            rlCheckGroup.setVisibility(View.GONE);
            this.isRuleAccept = true;
            setRegisterButtonStyle();
        }

        // C9 "R" hides the rule row and register button and shows C11 as a plain message. This
        // runs after the C10 branch, so it overrides whatever that branch made visible.
        if(this.eventObj.getC9().equals("R")){
            rlCheckGroup.setVisibility(View.GONE);
            btnRegister.setVisibility(View.GONE);

            tvEventMessage.setVisibility(View.VISIBLE);
            tvEventMessage.setText(this.eventObj.getC11());
        }
    }

    /**
     * Styles are applied at runtime through Paris: green when accepted, disabled otherwise.
     */
    private void setRegisterButtonStyle() {
        if (isRuleAccept) Paris.style(btnRegister).apply(R.style.primaryGreenButton);
        else Paris.style(btnRegister).apply(R.style.disableButton);
    }

    public abstract void onRegister(String eventCode);

    public abstract void onAbort(String eventCode);

    public abstract void onSkip(String eventCode);

    public abstract void onGotoTopList();
}
