/*
 * Activity base that places each subclass layout under a toolbar with a back arrow and a
 * connection status text view. On resume it runs checkTradingConnection, shows the latest system
 * message held by the socket singleton in a dialog that quits the app, and then registers with the
 * default EventBus. It unregisters in onPause, so SocketConnectionStatus events are handled only
 * while the activity is in the foreground. The status banner fades in and out, and
 * isWarningShowing keeps repeated show or hide calls from restarting the animation.
 */
package vn.elrotor.atradingsystem.activities.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.base.global.SocketAdapterSingleton;
import vn.elrotor.atradingsystem.models.marketinfomessages.SystemMessage;
import vn.elrotor.atradingsystem.models.socket.SocketConnectionStatus;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class BaseToolbarMarketActivity extends BaseActivity {
    View baseView;
    public Toolbar baseToolbar;
    FrameLayout frameLayoutMainContent;
    TextView tvConnectionStatus;
    /**
     * Becomes true when the show runnable runs and false only when the hide animation ends.
     */
    boolean isWarningShowing;


    @Override
    protected void onResume() {
        super.onResume();
        checkTradingConnection();
        //check system message
        SystemMessage systemMessage = SocketAdapterSingleton.getInstance().getLatestSystemMessage();
        if (systemMessage != null) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(systemMessage.getMessage())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction action) {
                            quitApplication();
                        }
                    })
                    .show();

        }

        //register event
        registerEvent();
    }

    @Override
    public void setContentView(int layoutResID) {
        baseView = getLayoutInflater().inflate(R.layout.activity_base_toobar_market, null, false);
        baseToolbar = (Toolbar) baseView.findViewById(R.id.baseToolbar);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // This is the banner that showConnectionWarning and hideConnectionStatus animate.
        tvConnectionStatus = (TextView) baseView.findViewById(R.id.tvConnectionStatus);

        frameLayoutMainContent = (FrameLayout) baseView.findViewById(R.id.frameMain);
        baseToolbar.setNavigationIcon(R.drawable.ic_arrow_back_primary_24dp);
        setSupportActionBar(baseToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        baseToolbar.setNavigationOnClickListener(view -> finish());


        getLayoutInflater().inflate(layoutResID, frameLayoutMainContent, true);
        super.setContentView(baseView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here matches the registration in onResume and stops event delivery while
        // the activity is paused.
        unregisterEvent();
    }

    /**
     * quit application
     */
    private void quitApplication(){
        finishAffinity();
        System.exit(0);
    }

    /**
     * Call this method to register event
     */
    public void registerEvent() {
        // TAG is the package-visible field inherited from BaseActivity, so these logs use the tag
        // BaseActivity.
        Log.d(TAG, "registerEvent");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Call this method in onPause or onDestroy to unregister event
     */
    public void unregisterEvent() {
        Log.d(TAG, "unregisterEvent");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    void checkTradingConnection(){
    }
    private void hideConnectionStatus(){
        if (!isWarningShowing){
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // translationY(0) keeps the banner in place while its alpha fades to 0. GONE and
                // the flag reset happen only at animation end, so a show call made during the fade
                // returns early.
                tvConnectionStatus.animate()
                        .translationY(0)
                        .alpha(0.0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                tvConnectionStatus.setVisibility(View.GONE);
                                isWarningShowing = false;
                            }
                        });
            }
        });

    }

    private void showConnectionWarning(){
        if (isWarningShowing){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvConnectionStatus.setVisibility(View.VISIBLE);
                // The fade-in starts from fully transparent. setListener(null) clears the end
                // listener left by an earlier hide on this view's shared animator, which would
                // otherwise set the banner to GONE when the fade-in ends.
                tvConnectionStatus.setAlpha(0.0f);
                tvConnectionStatus.animate().alpha(1.0f).setListener(null);

                isWarningShowing = true;
            }
        });

    }

    @Subscribe
    public void onConnectionUpdate(SocketConnectionStatus status){
        // Each connection status event runs the connection check again.
        checkTradingConnection();
    }




}
