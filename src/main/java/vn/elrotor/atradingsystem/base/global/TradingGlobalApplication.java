/*
 * Keeps one socket.io connection to the trading server and routes its replies. It connects to an
 * address from an inherited address list, starting at index 0, and after five connection errors in
 * a row it closes the socket and moves to the next address, wrapping around. Before each outgoing
 * request is sent, it is recorded in a map keyed by its client sequence. Each RES_MSG reply is
 * matched to that record by ClientSeq on the handler, filled in, and then either handled as a
 * login result or posted on EventBus. Connection changes are posted as SocketConnectionStatus
 * events, and every successful connect starts either an account check or a fresh login.
 */
package vn.elrotor.atradingsystem.base.global;

import android.content.Context;
import android.util.Log;

import io.socket.client.IO;
import io.socket.emitter.Emitter;

import java.security.KeyStore;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.AuthenticationManager;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.models.order.LatestOrder;
import vn.elrotor.atradingsystem.models.request.InputServiceBody;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.socket.ConnectionStatusUtil;
import vn.elrotor.atradingsystem.models.socket.SocketConnectionStatus;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

/**
 * Fields such as mSocket, socketIndex, ipStringArray, iSocketErrorTimer, isSocketConnected,
 * socketOptions and handler are not declared in this class, so they come from
 * BaseGlobalApplication.
 */
public class TradingGlobalApplication extends BaseGlobalApplication {

    private static TradingGlobalApplication _application;
    /**
     * Creates the instance on the first call and returns that same object afterward; it does not
     * run init, so the context and the cached orders are set only when init is called.
     */
    public static TradingGlobalApplication getInstance() {
        if (_application == null) {
            _application = new TradingGlobalApplication();
        }
        return _application;
    }
    public static final String TAG = TradingGlobalApplication.class.getSimpleName();

    /**
     * socketListening binds this event name to onResponseListener.
     */
    public static final String EVENT_RES_MSG = "RES_MSG";
    public static final String EVENT_AUTH_RES_MSG = "AUTH_RES_MSG";
    /**
     * Both cached orders are cleared to null by init().
     */
    private LatestOrder latestOrder;
    private LatestOrder latestEarlyOrder;

    /**
     * Maps a client sequence, as a string, to the pending request record; a second request with
     * the same sequence replaces the earlier record. Replies whose ClientSeq has no entry here are
     * ignored.
     */
    private LinkedHashMap<String, SocketServiceResponse> socketRequestHashMap = new LinkedHashMap<>();
    /**
     * Only the first non-null context is kept, so later calls cannot replace it; the reset in
     * init() runs on every call.
     */
    void init(Context appContext) {
        if (this.appContext == null) {
            this.appContext = appContext;
        }
        init();
    }

    @Override
    public void init() {
        // Base initialisation runs first, and then the cached orders are cleared.
        super.init();
        latestOrder = null;
        latestEarlyOrder = null;
    }

    /**
     * Restarts at the first address in the list, which must hold at least one entry.
     */
    void setDefaultConnection() {
        socketIndex = 0;
        Log.d(TAG, "setDefaultConnection socketIndex: " + socketIndex);
        socketConnect(ipStringArray[socketIndex]);
    }

    /**
     * Closes the current socket and resets the error count, so the next server gets five fresh
     * attempts before the next switch. Example with three addresses: index 2 becomes 3, equals the
     * length, and wraps to 0.
     */
    private void changeSocketConnection() {
        mSocket.close();
        iSocketErrorTimer = 0;
        socketIndex++;
        if (socketIndex == ipStringArray.length) {
            socketIndex = 0;
        }
        Log.d(TAG, "changeSocketConnection socketIndex: " + socketIndex);
        socketConnect(ipStringArray[socketIndex]);
    }

    /**
     * For URLs starting with "https" (case-sensitive), it builds an OkHttp client that uses the
     * platform's default trust store and host name check. That client is set as both the call
     * factory and the WebSocket factory in the shared socketOptions. Other URLs use the library
     * defaults. Any exception is printed and swallowed, and mSocket keeps its earlier value if
     * IO.socket throws.
     */
    public void socketConnect(String urlSocket) {
        Log.d(TAG, "socketConnect url: " + urlSocket);
        try {
            if (urlSocket.startsWith("https")) {
                final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                // The platform's trusted certificates check the chain, and its default verifier
                // checks the host name.
                final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                final HostnameVerifier myHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

                final SSLContext sslContext = SSLContext.getInstance("TLS");
                // No key managers are given, so no client certificate is offered; the null random
                // source lets the default be used.
                sslContext.init(null, trustManagers, null);

                // OkHttp needs the X509TrustManager that backs the socket factory, so the first
                // manager from the default factory is passed along with it.
                final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                OkHttpClient client = new OkHttpClient.Builder()
                        .hostnameVerifier(myHostnameVerifier)
                        .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                        .build();
                // socketOptions outlives this call, so this client also stays in place for later
                // https connections.
                socketOptions.callFactory = client;
                socketOptions.webSocketFactory = client;
                mSocket = IO.socket(urlSocket, socketOptions);
            }
            else {
                mSocket = IO.socket(urlSocket);
            }
            // Listeners are attached before connect() so that the first connect or error event is
            // not missed.
            socketListening();
            mSocket.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void socketListening() {
        // Removing every listener first means that calling socketConnect again does not register
        // each handler twice.
        mSocket.off();
        mSocket.on("connect", onSocketConnectListener);
        mSocket.on("connecting", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                EventBus.getDefault().post(new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.TRADING, SocketConnectionStatus.ConnectionStatus.CONNECTING));
            }
        });
        mSocket.on("connect_error", onSocketConnectErrorListener);
        mSocket.on("connect_timeout", onSocketConnectTimeoutListener);
        mSocket.on("reconnect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d(TAG, "Socket.EVENT_RECONNECT");
            }
        });
        mSocket.on("reconnecting", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d(TAG, "Socket.EVENT_RECONNECTING");
                // Only this handler and the "connecting" handler post progress states; reconnect
                // and reconnect_failed are only logged.
                EventBus.getDefault().post(new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.TRADING, SocketConnectionStatus.ConnectionStatus.RECONNECTING));

            }
        });
        mSocket.on("reconnect_error", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d(TAG, "Socket.EVENT_RECONNECT_ERROR");
                EventBus.getDefault().post(new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.TRADING, SocketConnectionStatus.ConnectionStatus.RECONNECT_ERROR));
            }
        });
        mSocket.on("reconnect_failed", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d(TAG, "Socket.EVENT_RECONNECT_FAILED");
            }
        });
        mSocket.on("reconnect_attempt", new Emitter.Listener() {
            @Override
            public void call(Object... args) {

            }
        });
        mSocket.on("ping", new Emitter.Listener() {
            @Override
            public void call(Object... args) {

            }
        });
        mSocket.on("pong", new Emitter.Listener() {
            @Override
            public void call(Object... args) {

            }
        });
        mSocket.on("disconnect", onSocketDisconnectListener);
        // Of the three server message events, only RES_MSG is handled in this class; the NTF_MSG
        // and SYS_MSG listeners are inherited.
        mSocket.on("NTF_MSG", onNotificationListener);
        mSocket.on(EVENT_RES_MSG, onResponseListener);
        mSocket.on("SYS_MSG", onSystemMessageListener);
    }

    /**
     * The request is registered before it is sent, so its reply can be matched. Example: clientSeq
     * 42 is stored under key "42" with serviceKey as its optional key.
     */
    public void socketEmit(String serviceKey, String socketHeader, InputServiceBody inputServiceBody) {
        SocketServiceResponse currentSocketRequest = new SocketServiceResponse();
        currentSocketRequest.setF1ClientSeq(String.valueOf(inputServiceBody.getClientSeq()));
        currentSocketRequest.setOptionalKey(serviceKey);
        socketRequestHashMap.put(String.valueOf(inputServiceBody.getClientSeq()), currentSocketRequest);

        String sJson = inputServiceBody.getServiceBodyJson();
        socketEmit(serviceKey, socketHeader, sJson);
    }

    /**
     * Same registration as the overload above, for callers that already hold the JSON and the
     * sequence separately.
     */
    void socketEmit(String serviceKey, String socketHeader, String sJson, int clientSeq) {
        SocketServiceResponse currentSocketRequest = new SocketServiceResponse();
        currentSocketRequest.setF1ClientSeq(String.valueOf(clientSeq));
        currentSocketRequest.setOptionalKey(serviceKey);
        socketRequestHashMap.put(String.valueOf(clientSeq), currentSocketRequest);


        socketEmit(serviceKey, socketHeader, sJson);
    }

    /**
     * Sends without registering anything, so a reply to a message sent only this way is dropped by
     * onResponseListener. When there is no socket yet, restartSystem runs instead and this message
     * is not sent.
     */
    void socketEmit(String serviceKey, String socketHeader, String sJson) {
        if (mSocket == null) {
            restartSystem();
        }
        else {
            Log.d(TAG, "socketEmit socketHeader: " + socketHeader);
            mSocket.emit(socketHeader, sJson);
        }
    }

    /**
     * Resets the error count, marks the socket as connected, and publishes CONNECTED both on
     * EventBus and in ConnectionStatusUtil. With no user info it checks the stored account;
     * otherwise it logs in again so the session is restored on the new connection.
     */
    private Emitter.Listener onSocketConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            iSocketErrorTimer = 0;
            isSocketConnected = true;

            SocketConnectionStatus socketConnectionStatus = new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.TRADING, SocketConnectionStatus.ConnectionStatus.CONNECTED);
            EventBus.getDefault().post(socketConnectionStatus);
            ConnectionStatusUtil.getInstance().setConnectionStatus(socketConnectionStatus);

            if (AccountHelper.getInstance().getUserInfo() == null) {
                verifyStoredAccount();
            } else {
                reLogin();
            }
        }
    };

    /**
     * Each error marks authentication as failed and posts ERROR. Errors one to four only count;
     * the fifth in a row calls changeSocketConnection, which resets the count to 0. A successful
     * connect also resets the count.
     */
    private Emitter.Listener onSocketConnectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            AuthenticationManager.getInstance().setAuthenticationStatus(AuthenticationManager.AuthenticationStatus.FAILED);
            //switch to the next server after repeated connection errors
            iSocketErrorTimer++;
            Log.d(TAG, "onSocketConnectErrorListener iSocketErrorTimer: " + iSocketErrorTimer);
            isSocketConnected = false;
            SocketConnectionStatus socketConnectionStatus = new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.TRADING, SocketConnectionStatus.ConnectionStatus.ERROR);
            EventBus.getDefault().post(socketConnectionStatus);

            if (iSocketErrorTimer >= 5) {
                changeSocketConnection();
            }
        }
    };

    /**
     * Only clears the connected flag; it posts no status event and does not change the server.
     */
    private Emitter.Listener onSocketDisconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d(TAG, "onSocketDisconnectListener: " + args.toString());
            isSocketConnected = false;
        }
    };

    /**
     * A timeout is only logged; it neither counts as an error nor changes the server.
     */
    private Emitter.Listener onSocketConnectTimeoutListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d(TAG, "onSocketConnectTimeoutListener: " + args.toString());
        }
    };

    private Emitter.Listener onResponseListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The payload is read on the socket's thread, and all matching and posting happens on
            // the handler's thread.
            JSONObject jsonObject = (JSONObject) args[0];
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getString throws JSONException if any of these six keys is missing; the
                        // whole reply is then printed and dropped.
                        String clientSeqStr = jsonObject.getString("ClientSeq");
                        String f6Result = jsonObject.getString("Result");
                        String f3Data = jsonObject.getString("Data");
                        String fieldMessage = jsonObject.getString("Message");
                        String fieldCode = jsonObject.getString("Code");
                        String fieldPacket = jsonObject.getString("Packet");

                        Log.d(TAG, "onResponseListener Code: " + fieldCode + " - Message: " + fieldMessage + " - Data: " + f3Data);
                        if (socketRequestHashMap.containsKey(clientSeqStr)) {
                            SocketServiceResponse currentRequest = socketRequestHashMap.get(clientSeqStr);
                            currentRequest.setF6Result(f6Result);
                            currentRequest.setF3Data(f3Data);
                            currentRequest.setF2Packet(fieldPacket);

                            // The message is stored only when it is not empty and does not begin
                            // with "MORE..."; otherwise any earlier message on the record stays.
                            if (!StringUtils.isNullString(fieldMessage) && !fieldMessage.startsWith("MORE...")) {
                                currentRequest.setF5Message(fieldMessage);
                            }
                            currentRequest.setF4Code(fieldCode);

                            // Login replies are handled here and are not posted as a response.
                            // Result "1" sets SUCCESS, builds the user info from Data, posts the
                            // string "LOGIN_SUCCESS" and asks for the notification count. Any
                            // other result disconnects, logs out and clears the stored password.
                            if (currentRequest.getOptionalKey().equals(KEY_LOGIN)) {
                                if (currentRequest.getF6Result().equals("1")) {
                                    AuthenticationManager.getInstance().setAuthenticationStatus(AuthenticationManager.AuthenticationStatus.SUCCESS);
                                    UserInfoItem userInfoItem = UserInfoItem.getUserInfo(currentRequest.getF3Data());
                                    AccountHelper.getInstance().setUserInfo(userInfoItem);
                                    EventBus.getDefault().post("LOGIN_SUCCESS");

                                    NotificationManager.getInstance().getNotifyNumberService();
                                    Log.d(TAG, "Login success");
                                }
                                else {
                                    Log.d(TAG, "Login failed");
                                    disconnectSocket();
                                    AccountHelper.getInstance().logout();
                                    AccountHelper.getInstance().clearAccountPassword();
                                }
                            }
                            else {
                                // Every other reply is posted as the filled record; its optional
                                // key holds the serviceKey, so subscribers can tell requests
                                // apart.
                                EventBus.getDefault().post(currentRequest);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    };

    /**
     * Returns the address at the current index, which setDefaultConnection and
     * changeSocketConnection keep in step. A direct socketConnect call with another URL does not
     * change it.
     */
    public String getIpAddress() {
        return ipStringArray[socketIndex];
    }

    /**
     * Parses the user info's C20 value as an eight-digit year, month and day string, so user info
     * must already be set, as it is after a successful login.
     */
    public Date getServerDate() {
        return DateTimeUtils.convert_to_date(AccountHelper.getInstance().getUserInfo().getC20(), "yyyyMMdd");
    }
}
