package vn.elrotor.atradingsystem.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import vn.elrotor.atradingsystem.base.global.NotificationManager;
import vn.elrotor.atradingsystem.common.SessionUtils;

/**
 * Push message service (declared for com.google.firebase.MESSAGING_EVENT; MainTabbarActivity stops
 * it on quit). A data message carries the same "MsgTp" and "Data" as the socket's NTF_MSG and is
 * handed to NotificationManager the same way; a new token replaces the session's app token.
 */
public class LatestFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data.containsKey("MsgTp") && data.containsKey("Data")) {
            NotificationManager.getInstance().addNotification(data.get("MsgTp"), data.get("Data"));
        }
    }

    @Override
    public void onNewToken(String token) {
        SessionUtils.getInstance().setAppTokenID(token);
    }
}
