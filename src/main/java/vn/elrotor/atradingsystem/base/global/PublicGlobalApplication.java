/*
 * Keeps the public-server Socket.IO connection alive and routes its traffic. socketConnect opens a
 * socket to the address at socketIndex in ipStringArray, and socketListening attaches the
 * listeners. Connection events become SocketConnectionStatus objects, posted on EventBus and
 * stored in ConnectionStatusUtil. After five connect errors, changeSocketConnection moves on to
 * the next address. Each socketEmit overload with an optionalKey first records a
 * SocketServiceResponse under the request's client sequence. RES_MSG and MKT_INFO_RES replies are
 * then matched to it by their ClientSeq field and filled in on the handler. The mSocket,
 * socketIndex, iSocketErrorTimer and the pending-request map are shared by all of these listeners.
 */
package vn.elrotor.atradingsystem.base.global;

import android.content.Context;
import android.util.Log;

import io.socket.client.IO;
import io.socket.emitter.Emitter;

import java.util.LinkedHashMap;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.AuthenticationManager;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.models.market.MarketTopMessage;
import vn.elrotor.atradingsystem.models.marketinfomessages.RealtimeMarketInfo;
import vn.elrotor.atradingsystem.models.request.InputServiceBody;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.socket.ConnectionStatusUtil;
import vn.elrotor.atradingsystem.models.socket.SocketConnectionStatus;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class PublicGlobalApplication extends BaseGlobalApplication {
    String TAG = PublicGlobalApplication.class.getSimpleName();
    /**
     * Single shared instance, created lazily by getInstance and never replaced after that.
     */
    private static PublicGlobalApplication _application;

    /**
     * Creates the instance on the first call and returns that same object on every later call; it
     * sets no context, so init(Context) supplies one.
     */
    public static PublicGlobalApplication getInstance() {
        if (_application == null) {
            _application = new PublicGlobalApplication();
        }
        return _application;
    }

    /**
     * Stores the context only when none is set yet, so later calls keep the first context, then
     * runs the base initialisation every time.
     */
    void init(Context appContext) {
        if (this.appContext == null) {
            this.appContext = appContext;
        }
        init();
    }

    @Override
    public void init() {
        super.init();
    }

    /**
     * Starts over from the first configured address, whatever address was in use before.
     */
    void setDefaultConnection() {
        socketIndex = 0;
        Log.d(TAG, "setDefaultConnection socketIndex: " + socketIndex);
        socketConnect(ipStringArray[socketIndex]);
    }

    /**
     * Closes the current socket and resets the error count, so the new address gets its own five
     * tries. The index wraps around: with three addresses, index 2 becomes 3, which equals the
     * length, so it goes back to 0.
     */
    private void changeSocketConnection() {
        mSocket.close();

        iSocketErrorTimer = 0;
        socketIndex = socketIndex + 1;
        if (socketIndex == ipStringArray.length) {
            socketIndex = 0;
        }

        Log.d(TAG, "changeSocketConnection socketIndex: " + socketIndex);
        socketConnect(ipStringArray[socketIndex]);
    }

    /**
     * Builds a new socket for the given address and connects it; any exception is printed and
     * swallowed, and mSocket then keeps its previous value.
     */
    void socketConnect(String socketIpStr) {
        Log.d(TAG, "socketConnect url: " + socketIpStr);
        try {
            // init secured protocol
            if (socketIpStr.startsWith("https")) {
                // default certificate and hostname validation
                OkHttpClient okHttpClient2 = new OkHttpClient.Builder()
                        .build();

                socketOptions.callFactory = okHttpClient2;
                socketOptions.webSocketFactory = okHttpClient2;
                socketOptions.secure = true;
                mSocket = IO.socket(socketIpStr, socketOptions);
            } else {
                socketOptions.secure = false;
                mSocket = IO.socket(socketIpStr);
            }
            // Listeners are attached before connect() so that no early connect or error event is
            // missed.
            socketListening();
            mSocket.connect();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void socketListening() {
        // Removes every listener first, so calling this again on a reused socket does not register
        // duplicate handlers.
        mSocket.off();
        mSocket.on("connect", onSocketConnectListener);
        // Each of the status listeners marks market data as not loaded and publishes the new
        // status in two places: an EventBus event for subscribers, and ConnectionStatusUtil for
        // later queries.
        mSocket.on("connecting", (args) -> {
            MarketInfoManager.getInstance().setMarketDataReload(false);
            SocketConnectionStatus status = new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.PUBLIC, SocketConnectionStatus.ConnectionStatus.CONNECTING);
            EventBus.getDefault().post(status);
            ConnectionStatusUtil.getInstance().setConnectionStatus(status);
        });
        // Counts consecutive errors. For example, errors one to four only publish ERROR, while the
        // fifth also calls changeSocketConnection, which resets the count to zero. A successful
        // connect also resets the count.
        mSocket.on("connect_error", (args) -> {
            // In single-domain mode, login travels over this same socket, so a connect failure
            // also marks authentication as FAILED.
            if (MainBaseApplication.getInstance().isSingleDomain()) {
                AuthenticationManager.getInstance().setAuthenticationStatus(AuthenticationManager.AuthenticationStatus.FAILED);
            }
            iSocketErrorTimer = iSocketErrorTimer + 1;
            Log.d(TAG, "onSocketConnectErrorListener iSocketErrorTimer: " + iSocketErrorTimer);
            isSocketConnected = false;
            MarketInfoManager.getInstance().setMarketDataReload(false);
            SocketConnectionStatus status = new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.PUBLIC, SocketConnectionStatus.ConnectionStatus.ERROR);
            EventBus.getDefault().post(status);
            ConnectionStatusUtil.getInstance().setConnectionStatus(status);

            if (iSocketErrorTimer >= 5) {
                changeSocketConnection();
            }
        });
        mSocket.on("reconnecting", args -> {
            Log.d(TAG, "Socket.EVENT_RECONNECTING");
            MarketInfoManager.getInstance().setMarketDataReload(false);
            SocketConnectionStatus status = new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.PUBLIC, SocketConnectionStatus.ConnectionStatus.RECONNECTING);
            EventBus.getDefault().post(status);
            ConnectionStatusUtil.getInstance().setConnectionStatus(status);
        });
        mSocket.on("reconnect_error", args -> {
            Log.d(TAG, "Socket.EVENT_RECONNECT_ERROR");
            MarketInfoManager.getInstance().setMarketDataReload(false);
            SocketConnectionStatus status = new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.PUBLIC, SocketConnectionStatus.ConnectionStatus.RECONNECT_ERROR);
            EventBus.getDefault().post(status);
            ConnectionStatusUtil.getInstance().setConnectionStatus(status);
        });
        mSocket.on("disconnect", (args) -> {
            Log.d(TAG, "onSocketDisconnectListener: " + args.toString());
            isSocketConnected = false;
            MarketInfoManager.getInstance().setMarketDataReload(false);
            SocketConnectionStatus status = new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.PUBLIC, SocketConnectionStatus.ConnectionStatus.DISCONNECT);
            EventBus.getDefault().post(status);
            ConnectionStatusUtil.getInstance().setConnectionStatus(status);
        });

        // receive data
        mSocket.on("MKT_INFO", onMarketInfoListener);
        mSocket.on("MKT_INFO_RES", onMarketInfoResponseListener);

        mSocket.on("RES_MSG", onResponseListener);
        mSocket.on("MKT_TOP", onMarketTopInfoListener);
        mSocket.on("SYS_MSG", onSystemMessageListener);
        mSocket.on("NTF_MSG", onNotificationListener);
        // Handled like MKT_TOP but without logging. getString throws if MsgKey or Data is missing,
        // so such a message is dropped in the catch and never posted.
        mSocket.on("market_depth_news", args -> {
            if (args.length > 0) {
                JSONObject jsonObject = (JSONObject) args[0];
                // Parsing and posting happen on the handler's thread, 10 ms after the event, not
                // on the socket thread.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            String MsgKey = jsonObject.getString("MsgKey");
                            String Data = jsonObject.getString("Data");
                            MarketTopMessage marketTopMessage = MarketTopMessage.getMarketTopMessage(jsonObject.toString());
                            EventBus.getDefault().post(marketTopMessage);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 10);
            }
        });
    }

    /**
     * Records the pending request before sending it. A second request with the same client
     * sequence overwrites the earlier entry, and that entry's optionalKey is lost.
     */
    public void socketEmit(String optionalKey, String socketHeader, InputServiceBody serviceBody) {
        SocketServiceResponse socketServiceResponse = new SocketServiceResponse();
        socketServiceResponse.setF1ClientSeq(String.valueOf(serviceBody.getClientSeq()));
        socketServiceResponse.setOptionalKey(optionalKey);
        socketRequestHashMap.put(String.valueOf(serviceBody.getClientSeq()), socketServiceResponse);
        socketEmit(socketHeader, serviceBody.getServiceBodyJson());
    }

    /**
     * Same as the overload above, but takes raw JSON and an explicit sequence number, with no
     * InputServiceBody.
     */
    public void socketEmit(String optionalKey, String socketHeader, String sJson, int clientSeq) {
        SocketServiceResponse socketServiceResponse = new SocketServiceResponse();
        socketServiceResponse.setF1ClientSeq(String.valueOf(clientSeq));
        socketServiceResponse.setOptionalKey(optionalKey);
        socketRequestHashMap.put(String.valueOf(clientSeq), socketServiceResponse);
        socketEmit(socketHeader, sJson);
    }

    /**
     * Sends without registering a reply entry. With no socket yet, the message is dropped and
     * restartSystem is called instead.
     */
    void socketEmit(String socketHeader, String sJson) {
        if (mSocket == null) {
            restartSystem();
            return;
        }

        Log.d(TAG, "socketEmit socketHeader: " + socketHeader);
        mSocket.emit(socketHeader, sJson);
    }


    /**
     * Reflects the rotation done by changeSocketConnection, so it names the address the current
     * socket was built for.
     */
    public String getCurrentDomain() {
        return ipStringArray[socketIndex];
    }

    /**
     * Pending requests keyed by client sequence as a string, filled by socketEmit and looked up by
     * the RES_MSG and MKT_INFO_RES listeners.
     */
    private LinkedHashMap<String, SocketServiceResponse> socketRequestHashMap = new LinkedHashMap<>();
    private Emitter.Listener onMarketTopInfoListener = new Emitter.Listener() {
        public void call(final Object... args) {
            if (args.length > 0) {
                JSONObject jsonObject = (JSONObject) args[0];
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            String MsgKey = jsonObject.getString("MsgKey");
                            String Data = jsonObject.getString("Data");
                            Log.d(TAG, "onMarketTopInfoListener MsgKey: " + MsgKey + " --- Data: " + Data);
                            MarketTopMessage marketTopMessage = MarketTopMessage.getMarketTopMessage(jsonObject.toString());
                            EventBus.getDefault().post(marketTopMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 10);
            }
        }
    };

    /**
     * All six keys must be present: one missing key throws JSONException, and the whole reply is
     * ignored. A reply whose ClientSeq is not in the map is also ignored.
     */
    private Emitter.Listener onMarketInfoResponseListener = (args) -> {
        if (args.length > 0) {
            JSONObject jsonObject = (JSONObject) args[0];

            handler.postDelayed(() -> {
                try {
                    String ClientSeq = jsonObject.getString("ClientSeq");
                    String MsgTp = jsonObject.getString("MsgTp");
                    String MsgKey = jsonObject.getString("MsgKey");
                    String Data = jsonObject.getString("Data");
                    String Code = jsonObject.getString("Code");
                    String Message = jsonObject.getString("Message");

                    Log.d(TAG, "onMarketResponse MsgTp: " + MsgTp + " - " + Data);
                    SocketServiceResponse socketServiceResponse = socketRequestHashMap.get(ClientSeq);
                    if (socketServiceResponse != null) {
                        socketServiceResponse.setF3Data(Data);
                        // A Message such as "MORE..." or "MORE... rows" is not stored, so the
                        // entry keeps any message it had before. Any other non-empty message
                        // replaces it.
                        if (!StringUtils.isNullString(Message) && !Message.startsWith("MORE...")) {
                            socketServiceResponse.setF5Message(Message);
                        }
                        socketServiceResponse.setMessageType(MsgTp);

                        try {
                            // Failures inside addMarket are caught here, so a bad entry cannot
                            // stop later replies from being processed.
                            MarketInfoManager.getInstance().addMarket(socketServiceResponse);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, 10);
        }
    };

    // get realtime data
    private Emitter.Listener onMarketInfoListener = (args) -> {
        // Unlike the other data listeners, this one parses and hands the data on directly on the
        // socket's callback thread, with no handler post.
        if (args.length > 0) {
            JSONObject jsonObject = (JSONObject) args[0];

            try {
                RealtimeMarketInfo realtimeMarketInfo = RealtimeMarketInfo.getRealtimeMarketInfo(jsonObject);
                MarketInfoManager.getInstance().addRealtimeData(realtimeMarketInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Resets the error count and sets the connected flag, then publishes CONNECTED. It lets
     * MarketInfoManager react to the reconnect before any single-domain login step runs.
     */
    private Emitter.Listener onSocketConnectListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Log.d(TAG, "onSocketConnectListener: " + args.toString());
            iSocketErrorTimer = 0;
            isSocketConnected = true;

            SocketConnectionStatus status = new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.PUBLIC, SocketConnectionStatus.ConnectionStatus.CONNECTED);
            EventBus.getDefault().post(status);
            ConnectionStatusUtil.getInstance().setConnectionStatus(status);

            MarketInfoManager.getInstance().onSocketReconnect();

            // With no user info cached, a stored account is verified; otherwise the existing
            // session is logged in again over the new socket.
            if (MainBaseApplication.getInstance().isSingleDomain()) {
                if (AccountHelper.getInstance().getUserInfo() == null) {
                    verifyStoredAccount();
                } else {
                    reLogin();
                }
            }
        }
    };

    private Emitter.Listener onResponseListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            final JSONObject jsonObject = (JSONObject) args[0];
            // Posted with no delay, so replies are processed in the order the handler receives
            // them.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Seven keys are required; a missing one makes getString throw, and the
                        // reply is discarded in the catch.
                        String ClientSeq = jsonObject.getString("ClientSeq");
                        String Result = jsonObject.getString("Result");
                        String Data = jsonObject.getString("Data");
                        String Message = jsonObject.getString("Message");
                        String Code = jsonObject.getString("Code");
                        String Packet = jsonObject.getString("Packet");
                        String TransId = jsonObject.getString("TransId");

                        Log.d(TAG, "onResponseListener Code:" + Code + " - Message: " + Message + " - Data: " + Data);
                        // Replies to sequences that were never registered are ignored.
                        if (socketRequestHashMap.containsKey(ClientSeq)) {
                            SocketServiceResponse socketServiceResponse = socketRequestHashMap.get(ClientSeq);
                            socketServiceResponse.setF6Result(Result);
                            socketServiceResponse.setF3Data(Data);
                            socketServiceResponse.setF2Packet(Packet);
                            if (!StringUtils.isNullString(Message) && !Message.startsWith("MORE...")) {
                                socketServiceResponse.setF5Message(Message);
                            }
                            socketServiceResponse.setF4Code(Code);

                            // Only login replies are handled here, and they are not forwarded as a
                            // SocketServiceResponse. Result "1" means success: authentication is
                            // set to SUCCESS, user info is parsed from Data, the string event
                            // "LOGIN_SUCCESS" is posted and the notification count is requested.
                            if (socketServiceResponse.getOptionalKey().equals(KEY_LOGIN)) {
                                if (socketServiceResponse.getF6Result().equals("1")) {
                                    AuthenticationManager.getInstance().setAuthenticationStatus(AuthenticationManager.AuthenticationStatus.SUCCESS);

                                    UserInfoItem userInfoItem = UserInfoItem.getUserInfo(socketServiceResponse.getF3Data());
                                    AccountHelper.getInstance().setUserInfo(userInfoItem);
                                    EventBus.getDefault().post("LOGIN_SUCCESS");
                                    NotificationManager.getInstance().getNotifyNumberService();
                                    Log.d(TAG, "Login success");

                                } else {
                                    // Any other Result logs the account out and clears the saved
                                    // password, so a later verifyStoredAccount has no credentials
                                    // to reuse.
                                    Log.d(TAG, "Login failed");
                                    AccountHelper.getInstance().logout();
                                    AccountHelper.getInstance().clearAccountPassword();
                                }
                            } else {
                                // All other replies go to EventBus as the filled response.
                                // Subscribers tell them apart by optionalKey or by client
                                // sequence.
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
}
