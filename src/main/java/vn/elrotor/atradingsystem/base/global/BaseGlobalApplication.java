/*
 * Holds the app-wide state for a Socket.IO connection, the stored-credential login and process
 * restart. Callers set the context first and then call init, which builds the preferences helper,
 * the Handler and the socket options. verifyStoredAccount and reLogin both end in requestLogin,
 * which marks authentication as in progress and emits one login request. Two socket listeners turn
 * incoming notification and system-message payloads into app events, and the latest system message
 * is kept for later reads.
 */
package vn.elrotor.atradingsystem.base.global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.Arrays;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.main.SplashActivity;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.AuthenticationManager;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.models.marketinfomessages.SystemMessage;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.utils.DeviceInfoUtils;
import vn.elrotor.atradingsystem.utils.SharedPreferencesUtil;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

public class BaseGlobalApplication {
    String TAG = BaseGlobalApplication.class.getSimpleName();
    /**
     * The key is drawn once per instance, so every login request from this object carries the same
     * random key.
     */
    final String KEY_LOGIN = StringUtils.random();
    final static String EVENT_SYS_MSG = "SYS_MSG";
    final static String EVENT_NTF_MSG = "NTF_MSG";
    final int LIMIT_ERROR_CONNECTIONS = 5;
    Context appContext;
    Socket mSocket;
    IO.Options socketOptions;
    int socketIndex;
    int iSocketErrorTimer;
    boolean isSocketConnected;
    String[] ipStringArray;
    SystemMessage latestSystemMessage;
    Handler handler;
    SharedPreferencesUtil sharedPreferencesUtil;
    public BaseGlobalApplication() {

    }

    /**
     * appContext must be assigned before this call, or the preferences helper is built with null.
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread.
     */
    public void init() {
        sharedPreferencesUtil= new SharedPreferencesUtil(appContext);
        this.handler= new Handler();
        this.socketOptions = new IO.Options();
        // With forceNew false, sockets made with these options can share an existing manager. The
        // client tries websocket first and then polling.
        this.socketOptions.forceNew = false;
        this.socketOptions.reconnection = true;
        this.socketOptions.transports = new String[]{"websocket", "polling"};
    }

    void initIPAdressArray(String[] ipStringArray) {
        this.ipStringArray = ipStringArray;
        Log.d(TAG, "initIPAdressArray: " + Arrays.toString(this.ipStringArray));
    }

    public boolean isSocketConnected() {
        return this.isSocketConnected;
    }

    public void disconnectSocket() {
        if (mSocket != null) {
            mSocket.off();
            mSocket.disconnect();
            Log.d(TAG, "disconnectSocket");
        }
    }

    /**
     * The auto-login flag comes from the SharedPreferenceHelper singleton, but the user ID and
     * encrypted password come from the local sharedPreferencesUtil. A login is sent only when the
     * flag is true and both stored strings are non-empty; otherwise nothing happens.
     */
    public void verifyStoredAccount() {
        boolean isPassRemember = SharedPreferenceHelper.getInstance().getItem("IS_AUTO_LOGIN", false);
        if(isPassRemember){
            String userIdStoraged = sharedPreferencesUtil.getItem("LOGIN_USER_ID", "");
            isPassRemember = !StringUtils.isNullString(userIdStoraged);
            Log.d(TAG, "verifyClient userIdStoraged: " + userIdStoraged);
            Log.d(TAG, "verifyClient isPassRemember: " + isPassRemember);

            if(isPassRemember){
                String userPassEncrypt = sharedPreferencesUtil.getItem("USER_PASS_ENCRYPTED", "");
                if(!StringUtils.isNullString(userPassEncrypt)){
                    requestLogin(userIdStoraged, userPassEncrypt);
                }
            }
        }
    }

    /**
     * The user ID is read from getC0 of the cached user info. The password comes from the
     * singleton store, and an empty string is sent if none is stored. Nothing is sent when no user
     * info is cached.
     */
    void reLogin() {
        UserInfoItem userInfoItem = AccountHelper.getInstance().getUserInfo();
        if (null != userInfoItem) {
            requestLogin(userInfoItem.getC0(), SharedPreferenceHelper.getInstance().getItem("USER_PASS_ENCRYPTED", ""));
        }
    }

    /**
     * The status is set to AUTHENTICATING before the emit, so observers see it even if no reply
     * arrives. The payload order is user ID, encrypted password, app token, device info.
     */
    private void requestLogin(String userIdStoraged, String userPassEncrypt) {
        AuthenticationManager.getInstance().setAuthenticationStatus(AuthenticationManager.AuthenticationStatus.AUTHENTICATING);
        String tokenID = SessionUtils.getInstance().getAppTokenID();
        String deviceInfo = DeviceInfoUtils.getDeviceInfo(appContext);
        String[] payloads = {userIdStoraged, userPassEncrypt, tokenID, deviceInfo};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(appContext, KEY_LOGIN, SocketHeader.REQ_MSG.toString(), "ALTxCommon", "ALTxCommon_Login", payloads);
        // An empty session OTP is sent as the literal "NONE".
        if (StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
            ioServiceHandle.setOTP("NONE");
        }
        ioServiceHandle.socketEmit();
    }

    /**
     * Keeps the credentials so a Timer can retry the same login later; run executes on the timer's
     * thread, not the UI thread.
     */
    class LoginTimerTask extends TimerTask {
        String userIdStoraged;
        String userPassEncrypt;
        public LoginTimerTask(String userIdStoraged, String userPassEncrypt) {
            this.userIdStoraged=userIdStoraged;
            this.userPassEncrypt=userPassEncrypt;
        }

        @Override
        public void run() {
            requestLogin(userIdStoraged, userPassEncrypt);
        }
    }

    Emitter.Listener onNotificationListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // args[0] is read with no length check, and it is expected to be a JSONObject.
            Log.d(TAG, "onNotificationListener: " + args[0].toString());
            JSONObject jsonObject = (JSONObject) args[0];
            try {
                // A missing MsgTp or Data key throws, and the exception is caught and printed, so
                // that notification is dropped.
                String msgType= jsonObject.getString("MsgTp");
                String data= jsonObject.getString("Data");
                NotificationManager.getInstance().addNotification(msgType, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Emitter.Listener onSystemMessageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args.length > 0) {
                JSONObject jsonObject = (JSONObject) args[0];
                Log.d(TAG, "onSystemMessageListener: " + jsonObject.toString());

                try {
                    // The parsed message's text is then overwritten with a fixed localized string,
                    // whatever text the server sent. The object is cached and posted to the
                    // default EventBus.
                    latestSystemMessage = SystemMessage.getSystemMessage(jsonObject.toString());
                    latestSystemMessage.setMessage(BaseGlobalApplication.this.appContext.getString(R.string.common_login_expire_bc_newsession));

                    EventBus.getDefault().post(latestSystemMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public SystemMessage getLatestSystemMessage() {
        return this.latestSystemMessage;
    }

    /**
     * Schedules SplashActivity to start 10 ms later through AlarmManager, then ends the process
     * with System.exit, so the app relaunches fresh. FLAG_CANCEL_CURRENT replaces any earlier
     * pending intent with the same request code.
     */
    public void restartSystem() {
        Intent mStartActivity = new Intent(this.appContext, SplashActivity.class);
        int mPendingIntentId = 234235234;
        PendingIntent mPendingIntent = PendingIntent.getActivity(this.appContext, mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) this.appContext.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, mPendingIntent);
        System.exit(0);
    }
}
