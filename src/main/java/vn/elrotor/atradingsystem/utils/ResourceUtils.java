/*
 * Looks up Android resource IDs by name. It uses Resources.getIdentifier for strings and
 * drawables, or reflection on a class such as a generated R inner class.
 */
package vn.elrotor.atradingsystem.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class ResourceUtils {

    /**
     * Builds a new Resources from the app's assets and current configuration, with empty
     * DisplayMetrics. It returns 0 when no string resource has that name.
     */
    public static int getStringResourceID(Context context, String paramString) {

        Configuration configuration = context.getResources().getConfiguration();
        DisplayMetrics dm = new DisplayMetrics();
        Resources r = new Resources(context.getAssets(), dm, configuration);
        int resourceID = r.getIdentifier(paramString, "string", context.getPackageName());
        return resourceID;
    }

    /**
     * Reads the static int field named resName from c. Any lookup or access error is printed and
     * -1 is returned, so callers must check for -1, not 0.
     */
    public static int getResId(String resName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns 0 if no drawable has that name in the app package.
     */
    public static int getDrawableResourceID(Context context, String paramString) {
        int resourceID = context.getResources().getIdentifier(paramString, "drawable", context.getPackageName());
        return resourceID;
    }
}
