/*
 * Maps the device's active network to a small code (no network, Wi-Fi, mobile data or other). Each
 * call reads it fresh from ConnectivityManager and keeps no state.
 */
package vn.elrotor.atradingsystem.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device network state.
 */
public class NetworkUtil {

    /**
     * 0 = no network, 1 = Wi-Fi, 2 = mobile data, 3 = another connected network.
     */
    public static int getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts the same as a disconnected one and gives
        // 0.
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) return 0;
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) return 2;
        return 3;
    }
}
