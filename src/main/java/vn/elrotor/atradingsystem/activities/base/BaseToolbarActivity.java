/*
 * Activity base that places each subclass layout under a toolbar with a back arrow, and reapplies
 * the application language in both onCreate and onResume. It registers with the default EventBus
 * in onResume and unregisters in onPause, so SystemMessage events are handled only while the
 * activity is in the foreground. A received message opens a dialog whose click logs the account
 * out and ends the process.
 */
package vn.elrotor.atradingsystem.activities.base;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.global.SocketAdapterSingleton;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.marketinfomessages.SystemMessage;
import vn.elrotor.atradingsystem.utils.ViewUtils;
import vn.elrotor.atradingsystem.utils.helpers.LocaleHelper;

public class BaseToolbarActivity extends BaseActivity {
    String TAG = BaseToolbarActivity.class.getSimpleName();
    View baseView;
    public View rlBaseToolbarRootView;
    public Toolbar baseToolbar;
    FrameLayout frameLayoutMainContent;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repeated in onResume so that the current application language is applied again each time
        // the activity returns to the foreground.
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());
        //register system message
        registerBusEvent();
        checkSystemMessage();
    }

    @Override
    public void setContentView(int layoutResID) {

        // Uses the same shell layout as BaseToolbarMarketActivity, whose rlBaseToolbarRootView is
        // exposed to subclasses.
        baseView = getLayoutInflater().inflate(R.layout.activity_base_toobar_market, null, false);

        rlBaseToolbarRootView = baseView.findViewById(R.id.rlBaseToolbarRootView);
        baseToolbar = (Toolbar) baseView.findViewById(R.id.baseToolbar);



        // This flag makes the window responsible for drawing the system bar backgrounds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        frameLayoutMainContent = (FrameLayout) baseView.findViewById(R.id.frameMain);
        baseToolbar.setNavigationIcon(R.drawable.ic_arrow_back_primary_24dp);
        setSupportActionBar(baseToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        baseToolbar.setNavigationOnClickListener(view -> finish());


        // The subclass layout is inflated straight into frameMain before the shell becomes the
        // content view.
        getLayoutInflater().inflate(layoutResID, frameLayoutMainContent, true);
        super.setContentView(baseView);
    }


    private void checkSystemMessage(){
        SocketAdapterSingleton.getInstance().getLatestSystemMessage();
    }
    private void showSystemMessage(SystemMessage systemMessage){
        // The event may arrive on a background posting thread, so the dialog is shown through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewUtils.showSystemMessage(BaseToolbarActivity.this, systemMessage, new ViewUtils.IOnClick() {
                    @Override
                    public void onClick() {
                        //logout
                        AccountHelper.getInstance().logout();
                        quitApplication();
                    }
                });
            }
        });

    }

    /**
     * Call it to dismiss refresh background
     * @param swipeRefreshLayout view refresh
     */
    public void dismissRefreshBackgroundThread(SwipeRefreshLayout swipeRefreshLayout){
        // handler is created when the activity is constructed, so it is bound to the main looper
        // and setRefreshing(false) runs on the UI thread 1000 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 1000); // 1000 milliseconds delay
    }

    private void quitApplication(){
        // Closes this task's activities and then kills the process, with no restart.
        finishAffinity();
        System.exit(0);
    }


    /**
     * Call this method to register event
     */
    public void registerBusEvent() {
        Log.d(TAG, "registerEvent");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Call this method in onPause or onDestroy to unregister event
     */
    public void unregisterBusEvent() {
        Log.d(TAG, "unregisterEvent");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onSystemMessage(SystemMessage systemMessage){
        showSystemMessage(systemMessage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterBusEvent();
    }
}
