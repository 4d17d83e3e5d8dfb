/*
 * Keeps the current connection state of a trading server and a public market server in one shared
 * instance. Callers get it through getInstance, call init once to create both records in the ERROR
 * state, then push updates with setConnectionStatus and read them with the two isConnected checks.
 */
package vn.elrotor.atradingsystem.models.socket;

import android.content.Context;

public class ConnectionStatusUtil {
    private static ConnectionStatusUtil _instance;
    private SocketConnectionStatus tradingConnectionStatus;
    private SocketConnectionStatus marketConnectionStatus;
    private Context appContext;
    
    /**
     * Creates the instance on first call and returns the same one afterwards; the check has no
     * locking.
     */
    public static ConnectionStatusUtil getInstance() {
        if (_instance == null) {
            _instance = new ConnectionStatusUtil();
        }
        
        return _instance;
    }
    
    /**
     * Keeps only the first context passed in; later calls leave it unchanged but still reset both
     * statuses to ERROR through init().
     */
    public void init(Context appContext) {
        if (this.appContext == null)
            this.appContext = appContext;
        
        init();
    }
    
    /**
     * Must run before setConnectionStatus or either isConnected check, since both status records
     * are null until here; calling it again discards the current states.
     */
    void init() {
        tradingConnectionStatus = new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.TRADING,
                                                             SocketConnectionStatus.ConnectionStatus.ERROR);
        marketConnectionStatus = new SocketConnectionStatus(SocketConnectionStatus.ConnectionServer.PUBLIC,
                                                            SocketConnectionStatus.ConnectionStatus.ERROR);
    }
    
    public void setConnectionStatus(SocketConnectionStatus connectionStatus) {
        setConnectionStatus(connectionStatus.getConnectionServer(), connectionStatus.getConnectionStatus());
    }
    
    void setConnectionStatus(
            SocketConnectionStatus.ConnectionServer connectionServer, SocketConnectionStatus.ConnectionStatus connectionStatus) {
        // Any server that is not TRADING goes to the market record; for example PUBLIC gives
        // equalsName("TRADING") false and updates marketConnectionStatus.
        if (connectionServer.equalsName(SocketConnectionStatus.ConnectionServer.TRADING.toString()))
            tradingConnectionStatus.setConnectionStatus(connectionStatus);
        else
            marketConnectionStatus.setConnectionStatus(connectionStatus);
    }
    
    /**
     * True only for CONNECTED; CONNECTING, RECONNECTING and every other state count as not
     * connected.
     */
    public boolean isMarketServerConnected() {
        return marketConnectionStatus.getConnectionStatus() == SocketConnectionStatus.ConnectionStatus.CONNECTED;
    }
    
    public boolean isTradingServerConnected() {
        return tradingConnectionStatus.getConnectionStatus() == SocketConnectionStatus.ConnectionStatus.CONNECTED;
    }
}
