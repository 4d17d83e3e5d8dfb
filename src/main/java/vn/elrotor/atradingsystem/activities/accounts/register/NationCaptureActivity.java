/*
 * Hosts a camera screen whose capture button takes a still picture through the shared camera base
 * activity. It inflates its own layout and tells the base class which view ID holds the camera
 * preview.
 */
package vn.elrotor.atradingsystem.activities.accounts.register;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.cameravideo.AutoFitTextureView;
import vn.elrotor.cameravideo.BaseCameraCaptureActivity;

public class NationCaptureActivity extends BaseCameraCaptureActivity{
    private ImageView mRecordVideo;
    AutoFitTextureView mTextureView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the superclass onCreate runs, so any view lookup made during
        // that call can find this layout's views.
        setContentView(R.layout.activity_nation_capture);
        super.onCreate(savedInstanceState);

        mRecordVideo = (ImageView) findViewById(R.id.mRecordVideo);
        mTextureView = (AutoFitTextureView) findViewById(R.id.mTextureView);

        mRecordVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    takePicture();
                }
        });
    }

    @Override
    public int getTextureResource() {
        // The base class receives this ID; it names the same preview view that onCreate looks up
        // from the layout.
        return R.id.mTextureView;
    }
}
