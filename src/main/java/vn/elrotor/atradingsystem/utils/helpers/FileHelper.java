package vn.elrotor.atradingsystem.utils.helpers;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileHelper {
    public static final String TAG = FileHelper.class.getSimpleName();

    public static String KEY_NATION_ID_01_FILE_NAME = "NATION_ID_01.jpg";
    public static String KEY_NATION_ID_02_FILE_NAME = "NATION_ID_02.jpg";
    public static String KEY_PORTRAIT_FILE_NAME = "PORTRAIT.jpg";
    public static String KEY_VIDEO_AUTH_FILE_NAME = "VID_PORTRAIT_AUTH.mp4";

    /**
     * Creates a temporary .jpg file in the app's external pictures directory.
     *
     * @param baseFolder prefix of the temporary file name
     */

    public static File createImageFile( Context context , String baseFolder ) throws IOException {

        // createTempFile puts random characters between the prefix and ".jpg", so every call makes
        // a new file. The prefix needs at least three characters. If the directory is null, the
        // JVM temp directory is used.
        return File.createTempFile(baseFolder , ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

}
