/*
 * Splash screen that picks where the app starts and, once a server node is known, connects and
 * waits for market data before opening the main tab screen. onCreate builds the loading HUD,
 * copies the configured server node list and fetches a Firebase instance token into SessionUtils.
 * On every resume the activity registers on EventBus and calls validateStaring. A first launch
 * goes to a server or language picker; otherwise setServerNode connects and starts a 7 second
 * timer. Whichever comes first, the timer's end or a MarketDataStatus event with isRegetDone set,
 * calls startMainActivity.
 */
package vn.elrotor.atradingsystem.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.global.SocketAdapterSingleton;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.configurations.ServerNode;
import vn.elrotor.atradingsystem.models.market.MarketDataStatus;
import vn.elrotor.atradingsystem.models.socket.SocketConnectionStatus;
import vn.elrotor.atradingsystem.utils.DeviceInfoUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

public class SplashActivity extends AppCompatActivity {
    String TAG = SplashActivity.class.getSimpleName();
    Handler handler;
    /**
     * Filled once in initData from the app config; its size decides which picker is shown and
     * bounds the stored node index.
     */
    ArrayList<ServerNode> serverNodes = new ArrayList<>();
    /**
     * Fallback timer that opens the main screen when no market event arrives; null until
     * startMarketTimer first runs.
     */
    CountDownTimer marketTimer;
    private KProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Log.d(TAG, "onCreate");
        progressHUD = KProgressHUD.create(this)
                .setDimAmount(0.3f)
                .setCancellable(true)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);

        initData();
    }

    void initData() {
        // Main-looper handler used to post timer creation and activity starts; onDestroy removes
        // everything still queued on it.
        handler = new Handler(Looper.getMainLooper());

        serverNodes.addAll(MainBaseApplication.getInstance().getAppConfig().constConfig.server_node_list);
        try {
            // The token arrives asynchronously; if the fetch fails, the device info string is
            // stored as the token ID instead, and an exception thrown while starting the request
            // is shown as a toast.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(instanceIdResult -> {
                        String newToken = instanceIdResult.getToken();
                        SessionUtils.getInstance().setAppTokenID(newToken);
                    }).addOnFailureListener(e -> SessionUtils.getInstance().setAppTokenID(DeviceInfoUtils.getDeviceInfo(this)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    void startMarketTimer() {
        Log.d(TAG, "startMarketTimer");
        // Cancels any earlier timer first, because onResume can reach here many times and only the
        // latest timer is kept in marketTimer.
        stopMarketTimer();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 7000 ms in total with 1000 ms ticks; onTick does nothing, so the only effect is
                // that the main screen opens 7 s later if market data has not already done so.
                marketTimer = new CountDownTimer(7000, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        startMainActivity();
                    }
                };

                marketTimer.start();
            }
        });

    }

    void stopMarketTimer() {
        if (marketTimer != null) {
            marketTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded because onResume runs on every return to the screen; the registration is undone
        // in onPause and in startMainActivity.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Log.d(TAG, "onResume");
        validateStaring();
    }

    boolean isLaunchServerSelection() {
        // A missing key reads as "false", so a fresh install (or a null-like value) shows the
        // pickers; any other stored value skips them.
        String isFirstLaunchString = SharedPreferenceHelper.getInstance().getItem("IS_FIRST_LAUNCH", "false");
        return StringUtils.isNullString(isFirstLaunchString)
                ||
                isFirstLaunchString.equals("false");
    }

    void validateStaring() {
        boolean isLaunchServerSelection = isLaunchServerSelection();
        Log.d(TAG, "validateStaring isLaunchServerSelection: " + isLaunchServerSelection);
        if (isLaunchServerSelection) {
            // More than one node sends the user to ServerNodePickupActivity; one node or none goes
            // straight to LanguagePickupActivity.
            if (serverNodes.size() > 1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(SplashActivity.this, ServerNodePickupActivity.class));
                    }
                });
            } else {
                startActivity(new Intent(this, LanguagePickupActivity.class));
            }
        } else {
            // Defaults to 0 when no index was ever saved.
            int storedServerNodeIndex = SharedPreferenceHelper.getInstance().getItem("STORED_SERVER_NODE_INDEX", 0);
            Log.d(TAG, "validateStaring storedServerNodeIndex: " + storedServerNodeIndex);

            // A single node always uses index 0, and an index past the end also falls back to 0,
            // e.g. 3 nodes with stored index 5 gives 5 >= 3, so 0.
            int tem = serverNodes.size() == 1 ? 0 : storedServerNodeIndex;
            tem = tem >= serverNodes.size() ? 0 : tem;
            setServerNode(tem);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.d(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        hideLoading();
        // Drops every pending post, including a queued timer start or the delayed main-screen
        // start, so none of them run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        stopMarketTimer();
    }

    void setServerNode(int nodeIndex) {
        Log.d(TAG, "setServerNode serverNodeIndex: " + nodeIndex);

        // -1 means no node was chosen: nothing is saved, no connection is made and no timer
        // starts.
        if (nodeIndex == -1) return;
        // Saved so the next launch's validateStaring reconnects to the same node.
        SharedPreferenceHelper.getInstance().saveItem("STORED_SERVER_NODE_INDEX", nodeIndex);
        SocketAdapterSingleton.getInstance().setNodeConnection(nodeIndex);
        showLoading();
        startMarketTimer();
    }

    void startMainActivity() {
        // Reached from the timer's onFinish or from a market event; stopping the timer here keeps
        // the other path from opening the screen a second time.
        hideLoading();
        stopMarketTimer();
        // The market result comes again for each index history that answers late, so only the
        // first one starts the main screen.
        EventBus.getDefault().unregister(this);
        // Started after a 10 ms delay, and finish() removes the splash so Back does not return to
        // it.
        handler.postDelayed(() -> {
            startActivity(new Intent(this, MainTabbarActivity.class));
            finish();
        }, 10);
    }

    private void showLoading() {
        if (progressHUD != null) {
            // The isShowing check avoids a second show when setServerNode runs again on a later
            // resume; the show itself is posted to the UI thread.
            if (!progressHUD.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressHUD.show();
                    }
                });
            }
        }
    }

    private void hideLoading() {

        if (progressHUD != null) {
            progressHUD.dismiss();
        }


    }

    @Subscribe
    public void onGetMarketResult(MarketDataStatus marketDataStatus) {
        // Only an event with isRegetDone set opens the main screen; other market updates are
        // ignored.
        if (marketDataStatus.isRegetDone) {
            startMainActivity();
        }
    }

    @Subscribe
    public void onNetworkConnection(SocketConnectionStatus socketConnectionStatus) {
        // Only the PUBLIC server connection is looked at, and its status is just logged; it does
        // not change navigation.
        if (socketConnectionStatus.getConnectionServer().equals(SocketConnectionStatus.ConnectionServer.PUBLIC)) {
            if (socketConnectionStatus.getConnectionStatus().equals(SocketConnectionStatus.ConnectionStatus.CONNECTED)) {
                Log.d(TAG, "onNetworkConnection CONNECTED");
            } else {
                Log.d(TAG, "onNetworkConnection: " + socketConnectionStatus.getConnectionStatus().toString());
            }
        }
    }
}
