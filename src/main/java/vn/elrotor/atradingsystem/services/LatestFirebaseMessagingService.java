package vn.elrotor.atradingsystem.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Push message service; MainTabbarActivity only stops it.
 */
public class LatestFirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
