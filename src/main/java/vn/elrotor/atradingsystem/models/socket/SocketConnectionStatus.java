/*
 * Pairs a server, TRADING or PUBLIC, with its current connection state; both enums carry a string
 * value equal to the constant's own name. ConnectionStatusUtil builds one of these per server and
 * changes only its state.
 */
package vn.elrotor.atradingsystem.models.socket;

public class SocketConnectionStatus {
    public enum ConnectionServer {
        TRADING("TRADING"),
        PUBLIC("PUBLIC");
        
        private final String value;
        
        ConnectionServer(String value) {
            this.value = value;
        }
        
        /**
         * Exact, case-sensitive match against the stored value; for example
         * TRADING.equalsName("trading") is false, and a null argument returns false.
         */
        public boolean equalsName(String otherName) {
            return value.equals(otherName);
        }
        
        @Override
        public String toString() {
            return this.value;
        }
    }
    
    /**
     * Six states; ERROR is the starting state that ConnectionStatusUtil.init sets, and CONNECTED
     * is the only one its checks treat as up.
     */
    public enum ConnectionStatus {
        CONNECTED("CONNECTED"),
        ERROR("ERROR"),
        CONNECTING("CONNECTING"),
        RECONNECTING("RECONNECTING"),
        RECONNECT_ERROR("RECONNECT_ERROR"),
        DISCONNECT("DISCONNECT");
        
        private final String value;
        
        ConnectionStatus(String value) {
            this.value = value;
        }
        
        public boolean equalsName(String otherName) {
            return value.equals(otherName);
        }
        
        @Override
        public String toString() {
            return this.value;
        }
    }
    
    private ConnectionServer connectionServer;
    private ConnectionStatus connectionStatus;
    
    /**
     * Stores both arguments as given; nulls are not rejected.
     */
    public SocketConnectionStatus(ConnectionServer connectionServer, ConnectionStatus connectionStatus) {
        this.connectionServer = connectionServer;
        this.connectionStatus = connectionStatus;
    }
    
    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }
    
    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }
    
    public ConnectionServer getConnectionServer() {
        return connectionServer;
    }
    
    public void setConnectionServer(ConnectionServer connectionServer) {
        this.connectionServer = connectionServer;
    }
}
