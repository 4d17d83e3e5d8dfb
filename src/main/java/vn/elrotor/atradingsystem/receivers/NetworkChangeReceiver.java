package vn.elrotor.atradingsystem.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import vn.elrotor.atradingsystem.models.socket.NetworkStatus;
import vn.elrotor.atradingsystem.utils.NetworkUtil;

/**
 * Registered at run time for android.net.conn.CONNECTIVITY_CHANGE; posts the new network state as
 * a NetworkStatus event (0 = no network).
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new NetworkStatus(NetworkUtil.getConnectivityStatusString(context)));
    }
}
