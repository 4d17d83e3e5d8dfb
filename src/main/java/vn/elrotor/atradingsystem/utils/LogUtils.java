package vn.elrotor.atradingsystem.utils;

import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;

import vn.elrotor.atradingsystem.models.configurations.ApplicationConfiguaration;

public class LogUtils {

    /**
     * Logs message followed by the configuration as JSON ("null" when there is none).
     */
    public static void showLog(String tag, String message, ApplicationConfiguaration config) {
        String configText = "null";
        if (config != null) {
            try {
                configText = LoganSquare.serialize(config);
            } catch (Exception e) {
                configText = e.toString();
            }
        }
        Log.d(tag, message + configText);
    }
}
