/*
 * Connects to the public market server, listens for connection and market events, and sends
 * requests. The constructor stores the addresses and the callback and builds the first socket
 * through init; startConnection then registers every listener and connects. Connection events
 * publish a SocketConnectionStatus through EventBus and ConnectionStatusUtil, and after
 * LIMIT_ERROR_CONNECTIONS connect errors the adapter switches to the next address. Each request
 * sent with a key is recorded in socketRequestHashMap under its client sequence, and the response
 * listeners look it up by ClientSeq, fill it and route it. Most listeners move their JSON handling
 * onto the main thread through a Handler.
 */
package vn.elrotor.atradingsystem.base.socket_threads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.socket.emitter.Emitter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import vn.elrotor.atradingsystem.base.global.MarketInfoManager;
import vn.elrotor.atradingsystem.base.global.NotificationManager;
import vn.elrotor.atradingsystem.base.global.SocketAdapterSingleton;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.AuthenticationManager;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.models.market.MarketTopMessage;
import vn.elrotor.atradingsystem.models.marketinfomessages.RealtimeMarketInfo;
import vn.elrotor.atradingsystem.models.request.InputServiceBody;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.socket.ConnectionStatusUtil;
import vn.elrotor.atradingsystem.models.socket.SocketConnectionStatus;
import vn.elrotor.atradingsystem.modules.ISocketConnection;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class MarketSocketAdapter extends BaseSocketAdapter {
    /**
     * Hides the base class TAG, so listeners declared here log under this class name and the base
     * listeners under the base name.
     */
    String TAG = MarketSocketAdapter.class.getSimpleName();

    public MarketSocketAdapter(String[] ipStringArray, ISocketConnection iSocketConnection) {
        this.ipStringArray = new String[ipStringArray.length];
        // The caller's array itself is kept, not a copy, so later changes to it by the caller
        // affect which addresses the adapter rotates through.
        this.ipStringArray = ipStringArray;
        this.iSocketConnection = iSocketConnection;

        // Must come after ipStringArray is set, because init builds the socket for
        // ipStringArray[0].
        init();
    }

    /**
     * Start connection
     */
    public void startConnection() {
        // Listeners are registered before connect so that the first connect or error event is not
        // missed. A socket built by changeSocketConnection gets its listeners and its connection
        // only through this method.
        socketListening();
        // Connect to server
        mSocket.connect();
    }

    // region LISTENER FUNCTION
    void socketListening() {
        // Clears earlier registrations so that calling startConnection again does not attach each
        // listener twice.
        mSocket.off();
        //region CONNECTION_ERROR
        mSocket.on("connect", onSocketConnectListener);

        mSocket.on("connecting", args -> {
            // Every lifecycle event except connect marks market data as not reloaded.
            MarketInfoManager.getInstance().setMarketDataReload(false);
            SocketConnectionStatus socketConnectionStatus = new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.PUBLIC, SocketConnectionStatus.ConnectionStatus.CONNECTING);
            EventBus.getDefault().post(socketConnectionStatus);
            ConnectionStatusUtil.getInstance().setConnectionStatus(socketConnectionStatus);
        });

        // In single-domain mode any connect error marks authentication as failed at once. With
        // LIMIT_ERROR_CONNECTIONS at 5, errors 1 to 4 only publish ERROR; the fifth calls
        // changeSocketConnection, which resets the count to 0 and builds a socket for the next
        // address.
        mSocket.on("connect_error", args -> {
            if (SocketAdapterSingleton.getInstance().isSingleDomain())
                AuthenticationManager.getInstance().setAuthenticationStatus(AuthenticationManager.AuthenticationStatus.FAILED);

            // change socket domain with multi domain
            iSocketErrorTimer++;
            Log.d(TAG, "onSocketConnectErrorListener iSocketErrorTimer: " + iSocketErrorTimer);
            isSocketConnected = false;
            MarketInfoManager.getInstance().setMarketDataReload(false);
            SocketConnectionStatus socketConnectionStatus = new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.PUBLIC, SocketConnectionStatus.ConnectionStatus.ERROR);
            EventBus.getDefault().post(socketConnectionStatus);
            ConnectionStatusUtil.getInstance().setConnectionStatus(socketConnectionStatus);
            if (iSocketErrorTimer >= LIMIT_ERROR_CONNECTIONS) {
                changeSocketConnection();
            }
        });

        mSocket.on("reconnecting", args -> {
            Log.d(TAG, "Socket.EVENT_RECONNECTING");
            MarketInfoManager.getInstance().setMarketDataReload(false);
            SocketConnectionStatus socketConnectionStatus = new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.PUBLIC, SocketConnectionStatus.ConnectionStatus.RECONNECTING);
            EventBus.getDefault().post(socketConnectionStatus);
            ConnectionStatusUtil.getInstance().setConnectionStatus(socketConnectionStatus);
        });

        mSocket.on("reconnect_error", args -> {
            Log.d(TAG, "Socket.EVENT_RECONNECT_ERROR");
            MarketInfoManager.getInstance().setMarketDataReload(false);
            SocketConnectionStatus socketConnectionStatus = new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.PUBLIC, SocketConnectionStatus.ConnectionStatus.RECONNECT_ERROR);
            EventBus.getDefault().post(socketConnectionStatus);
            ConnectionStatusUtil.getInstance().setConnectionStatus(socketConnectionStatus);
        });

        //endregion
        //region DISCONNECT_ERROR
        mSocket.on("disconnect", (args) -> {
            Log.d(TAG, "onSocketDisconnectListener: " + args.toString());
            isSocketConnected = false;
            MarketInfoManager.getInstance().setMarketDataReload(false);
            SocketConnectionStatus socketConnectionStatus = new
                    SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.PUBLIC, SocketConnectionStatus.ConnectionStatus.DISCONNECT);
            EventBus.getDefault().post(socketConnectionStatus);
            ConnectionStatusUtil.getInstance().setConnectionStatus(socketConnectionStatus);
        });
        //endregion

        // platform - market data
        mSocket.on("MKT_INFO", onMarketInfoListener);
        mSocket.on("MKT_INFO_RES", onMarketInfoResponseListener);
        mSocket.on("RES_MSG", onResponseListener);
        mSocket.on("MKT_TOP", onMarketTopInfoListener);
        mSocket.on("SYS_MSG", onSystemMessageListener);
        mSocket.on("NTF_MSG", onNotificationListener);

        // Handled the same way as MKT_TOP: parsed on the main thread and posted as a
        // MarketTopMessage.
        mSocket.on("market_depth_news", args -> {
            if (args.length > 0) {
                JSONObject jsonObject = (JSONObject) args[0];
                // Posting to the main looper means parsing and the EventBus post run on the main
                // thread, so subscribers using EventBus's default posting mode also run there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // getString throws JSONException when a key is missing, so a message
                            // without MsgKey or Data is caught below and dropped.
                            String msgKey = jsonObject.getString("MsgKey");
                            String data = jsonObject.getString("Data");

                            Log.d(TAG, "onMarketTopInfoListener MsgKey: " + msgKey + " --- Data: " + data);

                            MarketTopMessage marketTopMessage = MarketTopMessage.getMarketTopMessage(jsonObject.toString());

                            EventBus.getDefault().post(marketTopMessage);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
    // endregion

    // region LISTENER
    private Emitter.Listener onMarketTopInfoListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // An event with no arguments is ignored.
            if (args.length > 0) {
                JSONObject jsonObject = (JSONObject) args[0];
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String msgKey = jsonObject.getString("MsgKey");
                            String data = jsonObject.getString("Data");

                            Log.d(TAG, "onMarketTopInfoListener MsgKey: " + msgKey + " --- Data: " + data);

                            MarketTopMessage marketTopMessage = MarketTopMessage.getMarketTopMessage(jsonObject.toString());

                            EventBus.getDefault().post(marketTopMessage);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    /**
     * Fills the pending request that matches ClientSeq from a market info response and hands it to
     * MarketInfoManager instead of EventBus. The values of MsgKey and Code are not kept, but
     * reading them means a response missing either key throws and is dropped.
     */
    private Emitter.Listener onMarketInfoResponseListener = args -> {
        if (args.length > 0) {
            JSONObject jsonObject = (JSONObject) args[0];
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String clientSeq = jsonObject.getString("ClientSeq");
                        String msgType = jsonObject.getString("MsgTp");
                        jsonObject.getString("MsgKey");
                        String data = jsonObject.getString("Data");
                        jsonObject.getString("Code");
                        String message = jsonObject.getString("Message");

                        Log.d(TAG, "onMarketResponse MsgTp: " + msgType + " - " + data);

                        // A ClientSeq with no entry in the map is ignored.
                        SocketServiceResponse model = socketRequestHashMap.get(clientSeq);
                        if (model != null) {
                            model.setF3Data(data);
                            if (!StringUtils.isNullString(message)) {
                                // A message starting with "MORE..." is not stored, so the model
                                // keeps any message it already had.
                                if (!message.startsWith("MORE...")) {
                                    model.setF5Message(message);
                                }
                            }

                            model.setMessageType(msgType);
                            MarketInfoManager.getInstance().addMarket(model);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Unlike the other data listeners, this one parses and stores realtime data on the socket's
     * own thread, without a Handler.
     */
    private Emitter.Listener onMarketInfoListener = args -> {
        if (args.length > 0) {
            JSONObject jsonObject = (JSONObject) args[0];
            try {
                RealtimeMarketInfo model = RealtimeMarketInfo.getRealtimeMarketInfo(jsonObject);
                MarketInfoManager.getInstance().addRealtimeData(model);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener onSocketConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d(TAG, "onSocketConnectListener");
            // Resetting the count here means only errors since the last successful connect move
            // the adapter to the next address.
            iSocketErrorTimer = 0;
            isSocketConnected = true;
            SocketConnectionStatus socketConnectionStatus = new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.PUBLIC, SocketConnectionStatus.ConnectionStatus.CONNECTED);
            EventBus.getDefault().post(socketConnectionStatus);
            ConnectionStatusUtil.getInstance().setConnectionStatus(socketConnectionStatus);
            // Runs on every connect event, so the callback is also invoked after the client
            // reconnects by itself.
            iSocketConnection.success();
        }
    };

    /**
     * Completes a pending request from a RES_MSG response. Every key from ClientSeq to TransId
     * must be present, or JSONException is caught and the response is dropped.
     */
    private Emitter.Listener onResponseListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject jsonObject = (JSONObject) args[0];
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String clientSeq = jsonObject.getString("ClientSeq");
                        String result = jsonObject.getString("Result");
                        String data = jsonObject.getString("Data");
                        String message = jsonObject.getString("Message");
                        String code = jsonObject.getString("Code");
                        String packet = jsonObject.getString("Packet");
                        jsonObject.getString("TransId");

                        Log.d(TAG, "onResponseListener Code: " + code + " - Message: " + message + " - Data: " + data);

                        // Only responses to requests recorded by the keyed socketEmit methods are
                        // handled.
                        if (socketRequestHashMap.containsKey(clientSeq)) {
                            SocketServiceResponse model = socketRequestHashMap.get(clientSeq);
                            model.setF6Result(result);
                            model.setF3Data(data);
                            model.setF2Packet(packet);

                            if (!StringUtils.isNullString(message)) {
                                if (!message.startsWith("MORE...")) {
                                    model.setF5Message(message);
                                }
                            }

                            model.setF4Code(code);

                            // Login responses are handled here and not posted as a model. A Result
                            // of "1" marks authentication as successful, stores the user info
                            // parsed from Data, posts "LOGIN_SUCCESS" and asks for the
                            // notification count. Any other Result, such as "0", logs out and
                            // clears the saved password.
                            if (model.getOptionalKey().equals(KEY_LOGIN)) {
                                if (model.getF6Result().equals("1")) {
                                    AuthenticationManager.getInstance().setAuthenticationStatus(AuthenticationManager.AuthenticationStatus.SUCCESS);
                                    UserInfoItem userInfoItem = UserInfoItem.getUserInfo(model.getF3Data());
                                    AccountHelper.getInstance().setUserInfo(userInfoItem);
                                    EventBus.getDefault().post("LOGIN_SUCCESS");
                                    NotificationManager.getInstance().getNotifyNumberService();

                                    Log.d(TAG, "Login success");
                                } else {
                                    Log.d(TAG, "Login failed");
                                    AccountHelper.getInstance().logout();
                                    AccountHelper.getInstance().clearAccountPassword();
                                }
                            } else {
                                // Requests with any other key are posted as the filled model, so
                                // subscribers must tell them apart by client sequence or optional
                                // key.
                                EventBus.getDefault().post(model);
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    //endregion

    /**
     * Emit socket
     */
    public void socketEmit(String optionalKey, String sHeader, String sJson, int clientSeq) {
        // Records the request before emitting it; the response is handled on the main thread after
        // this put, so the lookup finds the entry. Reusing a clientSeq replaces the earlier entry
        // with the same key.
        SocketServiceResponse socketServiceModel = new SocketServiceResponse();
        socketServiceModel.setF1ClientSeq(clientSeq + "");
        socketServiceModel.setOptionalKey(optionalKey);
        socketRequestHashMap.put(String.valueOf(clientSeq), socketServiceModel);

        socketEmit(sHeader, sJson);
    }

    /**
     * Emit socket
     */
    public void socketEmit(String optionalKey, String sHeader, InputServiceBody body) {
        // Same as the overload above, but the sequence and the JSON both come from the body.
        SocketServiceResponse socketServiceModel = new SocketServiceResponse();
        socketServiceModel.setF1ClientSeq(body.getClientSeq() + "");
        socketServiceModel.setOptionalKey(optionalKey);
        socketRequestHashMap.put(String.valueOf(body.getClientSeq()), socketServiceModel);

        socketEmit(sHeader, body.getServiceBodyJson());
    }

    /**
     * Emit socket
     */
    void socketEmit(String sHeader, String sJson) {
        // Emits without recording a request, so a RES_MSG or MKT_INFO_RES reply to it is ignored
        // unless its sequence is already in the map.
        Log.d(TAG, "socketEmit socketHeader: " + sHeader);
        mSocket.emit(sHeader, sJson);
    }
}
