// Stand-in for the absent cameravideo module's BaseCameraCaptureActivity: the base of a still
// capture screen whose layout holds the texture view named by getTextureResource(). The camera
// pipeline is not part of this build: no camera is opened and takePicture() produces no picture
// (it only logs).
package vn.elrotor.cameravideo;

import android.app.Activity;
import android.util.Log;

public abstract class BaseCameraCaptureActivity extends Activity {

    private static final String TAG = "BaseCameraCapture";

    /** The id of the AutoFitTextureView in the subclass's layout. */
    public abstract int getTextureResource();

    public void takePicture() {
        Log.w(TAG, "takePicture: no camera in this build, no picture taken");
    }
}
