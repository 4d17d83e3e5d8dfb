/*
 * Keeps the socket.io client state that subclasses share: a list of server addresses, the index of
 * the one in use, a count of connection errors and the current Socket. init sets the client
 * options and builds a socket for the first address, and changeSocketConnection drops the current
 * socket and builds one for the next address, wrapping around. For https addresses the socket uses
 * an OkHttpClient built from the platform's default trust managers and host name verifier. Two
 * listeners handle system and notification messages. ipStringArray must be set and non-empty
 * before init is called.
 */
package vn.elrotor.atradingsystem.base.socket_threads;

import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.security.KeyStore;
import java.util.LinkedHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import vn.elrotor.atradingsystem.base.global.NotificationManager;
import vn.elrotor.atradingsystem.models.marketinfomessages.SystemMessage;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.modules.ISocketConnection;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class BaseSocketAdapter {
    private String TAG = BaseSocketAdapter.class.getSimpleName();
    Socket mSocket;
    String[] ipStringArray;
    /**
     * Index into ipStringArray of the address in use; changeSocketConnection wraps it so it stays
     * between 0 and length - 1.
     */
    int socketIndex;
    /**
     * Count of connection errors on the current address; changeSocketConnection sets it back to 0
     * when it moves to the next address.
     */
    int iSocketErrorTimer;
    final String KEY_LOGIN = "KEY_LOGIN"; // the key SocketAdapterSingleton.requestLogin sends
    /**
     * Number of connection errors after which a subclass may switch to the next address.
     */
    final int LIMIT_ERROR_CONNECTIONS = 5;
    ISocketConnection iSocketConnection;
    IO.Options socketOptions;
    /**
     * disconnectSocket does nothing while this is false and clears it after disconnecting.
     */
    boolean isSocketConnected;
    SystemMessage latestSystemMessage;

    static final String EVENT_SYS_MSG = "SYS_MSG";
    static final String EVENT_NTF_MSG = "NTF_MSG";

    public LinkedHashMap<String, SocketServiceResponse> socketRequestHashMap = new LinkedHashMap<>();

    /**
     * forceNew false lets sockets to the same server share a manager, and reconnection true lets
     * the client retry on its own; websocket is tried before polling.
     */
    void init() {
        socketOptions = new IO.Options();
        socketOptions.forceNew = false;
        socketOptions.reconnection = true;
        socketOptions.transports = new String[]{"websocket", "polling"};
        setDefaultConnection();
    }

    void setDefaultConnection() {
        socketIndex = 0;
        setSocketOptions(ipStringArray[socketIndex]);
    }

    /**
     * Moves to the next address and resets the error count; with three addresses, index 2 becomes
     * 3, which equals the length and wraps back to 0.
     */
    void changeSocketConnection() {
        disconnectSocket();
        iSocketErrorTimer = 0;
        socketIndex++;
        if (socketIndex == ipStringArray.length) socketIndex = 0;

        Log.d(TAG, "changeSocketConnection socketIndex: " + socketIndex);
        setSocketOptions(ipStringArray[socketIndex]);
    }

    /**
     * Builds a new Socket for the address; if building throws, the error is only printed and
     * mSocket keeps whatever it held before. Non-https addresses are built without socketOptions,
     * so the settings from init apply only to https.
     */
    private void setSocketOptions(String address) {
        try {
            if (address.startsWith("https")) {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                // The platform's trusted certificates check the chain, and its default verifier
                // checks the host name.
                final TrustManager[] trustManagers = tmf.getTrustManagers();
                HostnameVerifier myHostNameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

                final SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, null);
                // OkHttp needs the X509 trust manager together with the socket factory; the first
                // trust manager from the default factory is used.
                final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];


                final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .hostnameVerifier(myHostNameVerifier)
                        .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                        .build();


                // The same client serves both the polling HTTP calls and the websocket.
                socketOptions.callFactory = okHttpClient;
                socketOptions.webSocketFactory = okHttpClient;

                mSocket = IO.socket(address, socketOptions);
            } else {
                mSocket = IO.socket(address);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disconnect socket
     */
    public void disconnectSocket() {
        if (isSocketConnected && mSocket != null) {
            // All listeners are removed before disconnecting, so this disconnect does not run the
            // subclass's disconnect handler.
            mSocket.off();
            mSocket.disconnect();
            isSocketConnected = false;
        }
    }

    public boolean isSocketConnected() {
        return isSocketConnected;
    }

    public String getCurrentAddress() {
        return ipStringArray[socketIndex];
    }

    public SystemMessage getLatestSystemMessage() {
        return latestSystemMessage;
    }

    Emitter.Listener onNotificationListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d(TAG, "onNotificationListener: " + args[0].toString());
            // The payload must be a JSONObject; a missing MsgTp or Data key throws inside the try
            // and the notification is dropped.
            JSONObject jsonObject = (JSONObject) args[0];

            try {
                NotificationManager.getInstance().addNotification(jsonObject.getString("MsgTp"), jsonObject.getString("Data"));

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
                    // The parsed message is stored before it is posted, so code that asks later
                    // through getLatestSystemMessage still gets it.
                    latestSystemMessage = SystemMessage.getSystemMessage(jsonObject.toString());
                    EventBus.getDefault().post(latestSystemMessage);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
