/*
 * Activity base that places each subclass layout in a frame under a transparent toolbar whose back
 * arrow finishes the activity. It also builds market SUB and UNSUB command strings, and each one
 * advances the shared static Consts.clientSeq counter. When a SystemMessage event is delivered, it
 * shows a dialog that cannot be closed by touching outside it. Events reach
 * onSystemMessageListener only while this instance is registered with an EventBus.
 */
package vn.elrotor.atradingsystem.activities.base;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.marketinfomessages.SystemMessage;
import vn.elrotor.atradingsystem.utils.Consts;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class BasePrimaryTransparentToolbarActivity extends BaseActivity {
    View baseView;
    // Subclasses assign their own root view here.
    public View rootView;
    FrameLayout frameLayoutMainContent;
    public Toolbar baseToolbar;

    public String KEY_STOCK_SUBSCRIBE_REGISTER = StringUtils.random();
    public String KEY_STOCK_UNSUBSCRIBE_REGISTER = StringUtils.random();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Steps run in order: inflate the shell layout with no parent, set up its toolbar, inflate
        // the subclass layout into frameMain, and only then install the shell as the content view.
        baseView = getLayoutInflater().inflate(R.layout.activity_base_transparent_toolbar, null, false);
        baseToolbar = (Toolbar) baseView.findViewById(R.id.baseToolbar);
        baseToolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));

        frameLayoutMainContent = (FrameLayout) baseView.findViewById(R.id.frameMain);
        baseToolbar.setNavigationIcon(R.drawable.ic_arrow_back_primary_24dp);
        // The getSupportActionBar calls below depend on this toolbar having been installed as the
        // action bar first.
        setSupportActionBar(baseToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        baseToolbar.setNavigationOnClickListener(view -> finish());


        // attachToRoot is true, so the subclass views are added directly as children of frameMain.
        getLayoutInflater().inflate(layoutResID, frameLayoutMainContent, true);
        super.setContentView(baseView);
    }


    public void sendMarketSubscribe(final String marketCode, final ArrayList<String> arrStockCode) {
        // nothing to subscribe
        if (StringUtils.isNullString(marketCode) && (arrStockCode == null || arrStockCode.size() == 0)) {
            return;
        }
        // The static counter is shared by all activities, so each built command gets the next
        // sequence number, for example 5 becomes 6.
        Consts.clientSeq += 1;
        // With clientSeq 6 and marketCode X this gives {"ClientSeq":"6", "Command":"SUB",
        // "F1":"X", "F2":"*"}, where * stands for every stock in the market.
        String registerMarket = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"SUB\", " +
                "\"F1\":\"" + marketCode + "\", \"F2\":\"*\"}";
        if (arrStockCode != null && arrStockCode.size() > 0) {
            // When stocks are given, F2 becomes a JSON array instead of the wildcard, for example
            // ["AAA","BBB"]. The same ClientSeq is reused, because the counter is not advanced a
            // second time.
            JSONArray array = new JSONArray(arrStockCode);
            registerMarket = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"SUB\", " +
                    "\"F1\":\"" + marketCode + "\", \"F2\":" + array.toString() + "}";
        }
    }

    /**
     * Build the unsubscribe payload
     */
    public void sendMarketUnSubscribe(final String marketCode, final ArrayList<String> arrStockCode) {
        // nothing to unsubscribe
        if (StringUtils.isNullString(marketCode) && (arrStockCode == null || arrStockCode.size() == 0)) {
            return;
        }

        // Follows the same counter and string rules as sendMarketSubscribe, with the command set
        // to UNSUB.
        Consts.clientSeq += 1;
        String registerMarket = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"UNSUB\", " +
                "\"F1\":\"" + marketCode + "\", \"F2\":\"*\"}";
        if (arrStockCode != null && arrStockCode.size() > 0) {
            JSONArray array = new JSONArray(arrStockCode);
            registerMarket = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"UNSUB\", " +
                    "\"F1\":\"" + marketCode + "\", \"F2\":" + array.toString() + "}";
        }
    }

    public void sendAllMarketUnSubscribe() {

        Consts.clientSeq += 1;
        // Wildcards in both F1 and F2 cover every market and every stock in a single command.
        String unregisterMarket = "{\"ClientSeq\":\"" + Consts.clientSeq + "\", \"Command\":\"UNSUB\", " +
                "\"F1\":\"*\", \"F2\":\"*\"}";
    }

    private Drawable getDrawableByName(String name) {
        Resources resources = getResources();
        // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then throws
        // Resources.NotFoundException.
        final int resourceId = resources.getIdentifier(name, "drawable",
                getPackageName());
        return resources.getDrawable(resourceId);
    }

    private int getColorByName(String name) {
        Resources resources = getResources();
        final int resourceId = resources.getIdentifier(name, "color",
                getPackageName());
        return resources.getColor(resourceId);
    }

    @Subscribe
    public void onSystemMessageListener(final SystemMessage systemMessage) {
        // By default EventBus calls a subscriber on the thread that posted the event, so the
        // dialog is built on the UI thread here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new StandardDialog.StandardDialogBuilder(BasePrimaryTransparentToolbarActivity.this)
                        .setMessage(systemMessage.getMessage())
                        .setCanceledOnTouchOutside(false)
                        .onPositive(new StandardDialog.ButtonCallback() {
                            @Override
                            public void onClick(StandardDialog dialog, DialogAction action) {
                                quitApplication();
                            }
                        })
                        .show();
            }
        });
    }

    private void quitApplication() {

    }
}
