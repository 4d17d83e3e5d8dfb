/*
 * Connects a socket.io client to the trading server, reports its connection state on EventBus, and
 * matches server replies to the requests that caused them. startConnection registers every
 * listener through socketListening and then connects. The socketEmit overloads that take a client
 * sequence store a SocketServiceResponse in socketRequestHashMap under that sequence. When a
 * RES_MSG reply arrives, the response listener fills the stored object on the main thread and then
 * either finishes login handling or posts the object on EventBus. A successful connect resets the
 * connect-error count, and once that count reaches five, changeSocketConnection is called.
 */
package vn.elrotor.atradingsystem.base.socket_threads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.socket.emitter.Emitter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import vn.elrotor.atradingsystem.base.global.NotificationManager;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.AuthenticationManager;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.models.request.InputServiceBody;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.socket.ConnectionStatusUtil;
import vn.elrotor.atradingsystem.models.socket.SocketConnectionStatus;
import vn.elrotor.atradingsystem.modules.ISocketConnection;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class TradingSocketAdapter extends BaseSocketAdapter {
    private final String TAG = TradingSocketAdapter.class.getSimpleName();
    public static final String EVENT_AUTH_RES_MSG = "AUTH_RES_MSG"; // ket qua xac thuc
    public static final String EVENT_RES_MSG = "RES_MSG"; // server tra ve

    // Constructor
    public TradingSocketAdapter(String[] ipStringArray, ISocketConnection iSocketConnection) {
        super();
        this.ipStringArray = new String[ipStringArray.length];
        this.ipStringArray = ipStringArray;
        this.iSocketConnection = iSocketConnection;
        init();
    }

    /**
     * Listeners are registered before connect is called, so a connect or error event that fires at
     * once is still handled.
     */
    public void startConnection() {
        socketListening();
        mSocket.connect();
    }

    /******************************  LISTENER **********************************/

    private final Emitter.Listener onSocketConnectListener = args -> {
        Log.d(TAG, "onSocketConnectListener");
        // The count restarts here, so the switch at five counts only errors since the last
        // successful connect.
        iSocketErrorTimer = 0;
        isSocketConnected = true;

        SocketConnectionStatus socketConnectionStatus = new SocketConnectionStatus(
                SocketConnectionStatus.ConnectionServer.TRADING,
                SocketConnectionStatus.ConnectionStatus.CONNECTED);
        // The status is posted for current subscribers and also stored in ConnectionStatusUtil, so
        // code that reads it later sees the latest state.
        EventBus.getDefault().post(socketConnectionStatus);
        ConnectionStatusUtil.getInstance().setConnectionStatus(socketConnectionStatus);

        iSocketConnection.success();
    };

    private Emitter.Listener onSocketConnectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Any connect error marks authentication FAILED, even when a login had succeeded
            // before.
            AuthenticationManager.getInstance().setAuthenticationStatus(AuthenticationManager.AuthenticationStatus.FAILED);

            iSocketErrorTimer++;
            Log.d(TAG, "onSocketConnectErrorListener iSocketErrorTimer: " + iSocketErrorTimer);
            isSocketConnected = false;

            EventBus.getDefault().post(new SocketConnectionStatus(
                    SocketConnectionStatus.ConnectionServer.TRADING,
                    SocketConnectionStatus.ConnectionStatus.ERROR));

            // Counts 1 to 4 only post ERROR; on the fifth error without a connect in between, the
            // count is 5 and changeSocketConnection is called.
            if (iSocketErrorTimer >= 5)
                changeSocketConnection();
        }
    };

    private Emitter.Listener onResponseListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // The payload must be a JSONObject in the first argument; any other type fails the
            // cast on the socket thread before anything is posted.
            final JSONObject jsonObject = (JSONObject) args[0];

            // The rest runs on the Android main looper, so the map lookup, the account updates and
            // the EventBus posts all happen on the main thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each getString throws JSONException if its field is absent, so a reply
                        // missing any of these seven fields is dropped after the stack trace is
                        // printed.
                        String clientSeq = jsonObject.getString("ClientSeq");
                        String f6Result = jsonObject.getString("Result");
                        String f3Data = jsonObject.getString("Data");
                        String f5Message = jsonObject.getString("Message");
                        String f4Code = jsonObject.getString("Code");
                        String f2Packet = jsonObject.getString("Packet");
                        // Read only to require the field; a missing TransId aborts handling
                        jsonObject.getString("TransId");

                        Log.d(TAG, "onResponseListener Code: " + f4Code + " - Message: " + f5Message + " - Data: " + f3Data);

                        // A reply is handled only if its ClientSeq matches an entry recorded by a
                        // socketEmit overload that takes a sequence; other replies are ignored.
                        if (socketRequestHashMap.containsKey(clientSeq)) {
                            SocketServiceResponse socketServiceResponse = socketRequestHashMap.get(clientSeq);
                            socketServiceResponse.setF6Result(f6Result);
                            socketServiceResponse.setF3Data(f3Data);
                            socketServiceResponse.setF2Packet(f2Packet);
                            socketServiceResponse.setF4Code(f4Code);
                            // A message is kept only if StringUtils.isNullString rejects it and it
                            // does not start with "MORE..."; for example, "MORE...2" leaves the
                            // earlier message in place.
                            if (!StringUtils.isNullString(f5Message) && !f5Message.startsWith("MORE..."))
                                socketServiceResponse.setF5Message(f5Message);

                            // Login replies are consumed here and are not posted as
                            // SocketServiceResponse objects.
                            if (socketServiceResponse.getOptionalKey().equals(KEY_LOGIN)) {
                                // Only a Result of exactly "1" counts as a successful login.
                                if (socketServiceResponse.getF6Result().equals("1")) {
                                    AuthenticationManager.getInstance().setAuthenticationStatus(AuthenticationManager.AuthenticationStatus.SUCCESS);

                                    // The user profile is parsed from the reply's Data field
                                    // before LOGIN_SUCCESS is posted, so subscribers can read it
                                    // when they get the event.
                                    UserInfoItem userInfoItem = UserInfoItem.getUserInfo(socketServiceResponse.getF3Data());
                                    AccountHelper.getInstance().setUserInfo(userInfoItem);

                                    EventBus.getDefault().post("LOGIN_SUCCESS");

                                    NotificationManager.getInstance().getNotifyNumberService();

                                    Log.d(TAG, "Login success");
                                } else {
                                    Log.d(TAG, "Login failed");
                                    // A failed login closes the socket, then logs the account out
                                    // and clears its stored password.
                                    disconnectSocket();

                                    AccountHelper.getInstance().logout();
                                    AccountHelper.getInstance().clearAccountPassword();
                                }
                            } else {
                                // Subscribers tell replies apart by the optional key and client
                                // sequence that socketEmit stored.
                                EventBus.getDefault().post(socketServiceResponse);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    private final Emitter.Listener onSocketDisconnectListener = args -> {
        Log.d(TAG, "onSocketDisconnectListener: " + args.toString());
        // A disconnect only clears the flag; it posts no status and does not change the error
        // count.
        isSocketConnected = false;
    };
    private final Emitter.Listener onSocketConnectTimeoutListener = args -> Log.d(TAG, "onSocketConnectTimeoutListener: " + args.toString());


    /******************************  API **********************************/

    public void socketListening() {
        // All listeners are removed first, so calling this again, as each startConnection does,
        // does not register every handler twice.
        mSocket.off();

        mSocket.on("connect", onSocketConnectListener);
        mSocket.on("connecting", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                EventBus.getDefault().post(new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.TRADING,
                        SocketConnectionStatus.ConnectionStatus.CONNECTING));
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
                EventBus.getDefault().post(new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.TRADING,
                        SocketConnectionStatus.ConnectionStatus.RECONNECTING));
            }
        });
        mSocket.on("reconnect_error", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d(TAG, "Socket.EVENT_RECONNECT_ERROR");
                EventBus.getDefault().post(new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.TRADING,
                        SocketConnectionStatus.ConnectionStatus.RECONNECT_ERROR));
            }
        });
        mSocket.on("reconnect_failed", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d(TAG, "Socket.EVENT_RECONNECT_FAILED");
            }
        });

        // The attempt, ping and pong events have empty handlers and do nothing.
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

        // Notifications and system messages go to onNotificationListener and
        // onSystemMessageListener; only RES_MSG goes through the request map.
        mSocket.on("NTF_MSG", onNotificationListener);
        mSocket.on(EVENT_RES_MSG, onResponseListener);
        mSocket.on("SYS_MSG", onSystemMessageListener);
    }

    /**
     * The entry is stored under String.valueOf(clientSeq) before sending, so even a fast reply
     * finds it; reusing a sequence replaces the earlier pending entry.
     */
    public void socketEmit(String optionalKey, String socketHeader, InputServiceBody inputServiceBody) {
        SocketServiceResponse socketServiceResponse = new SocketServiceResponse();
        socketServiceResponse.setF1ClientSeq(String.valueOf(inputServiceBody.getClientSeq()));
        socketServiceResponse.setOptionalKey(optionalKey);
        socketRequestHashMap.put(String.valueOf(inputServiceBody.getClientSeq()), socketServiceResponse);

        socketEmit(optionalKey, socketHeader, inputServiceBody.getServiceBodyJson());
    }

    /**
     * Same as the public overload, but the caller supplies the JSON and the sequence directly
     * instead of an InputServiceBody.
     */
    void socketEmit(String optionalKey, String socketHeader, String sJson, int clientSeq) {
        SocketServiceResponse socketServiceResponse = new SocketServiceResponse();
        socketServiceResponse.setF1ClientSeq(String.valueOf(clientSeq));
        socketServiceResponse.setOptionalKey(optionalKey);
        socketRequestHashMap.put(String.valueOf(clientSeq), socketServiceResponse);

        socketEmit(optionalKey, socketHeader, sJson);
    }

    /**
     * This overload records no map entry, so any RES_MSG reply to it is ignored by the response
     * listener.
     */
    void socketEmit(String optionalKey, String socketHeader, String sJson) {
        Log.d(TAG, "socketEmit socketHeader: " + socketHeader);
        mSocket.emit(socketHeader, sJson);
    }
}
