package vn.elrotor.atradingsystem.models.socket;

/**
 * EventBus event for a change of the device network; status as NetworkUtil.getConnectivityStatusString
 * (0 = no network).
 */
public class NetworkStatus {
    private int status;

    public NetworkStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
