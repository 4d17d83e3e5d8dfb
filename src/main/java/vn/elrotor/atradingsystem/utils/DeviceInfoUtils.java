package vn.elrotor.atradingsystem.utils;

import android.content.Context;
import android.os.Build;

public class DeviceInfoUtils {

    /**
     * Plain text, e.g. "Google Pixel 6 (Android SDK 35)".
     */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " (Android SDK " + Build.VERSION.SDK_INT + ")";
    }
}
