/*
 * Plays back a recorded video file given by path and lets the user choose to reload or to use it.
 * Each choice ends the screen with RESULT_OK and a boolean extra, "is_reload" or "is_using", which
 * the recording screen reads in onActivityResult.
 */
package vn.elrotor.atradingsystem.activities.accounts.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BasePrimaryTransparentToolbarActivity;

public class VideoReviewActivity extends BasePrimaryTransparentToolbarActivity {

    VideoView mVideoView;
    ImageView ivReload, ivCheck, ivPlay;
    String TAG = VideoReviewActivity.class.getSimpleName();

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before super.onCreate.
        setContentView(R.layout.activity_video_review);
        super.onCreate(savedInstanceState);
        setTitle("");
        mVideoView = findViewById(R.id.mVideoView);
        ivReload = findViewById(R.id.ivReload);
        ivPlay = findViewById(R.id.ivPlay);
        ivCheck = findViewById(R.id.ivCheck);

        ivReload.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("is_reload", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Checking the view's playing state stops repeated taps from restarting
                // playback, and still lets a tap resume after a pause or completion.
                if (!mVideoView.isPlaying()) {
                    mVideoView.start();
                }
            }
        });

        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("is_using", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        videoPath = getIntent().getStringExtra("video_path");
        Log.d(TAG, "videoPath: " + videoPath);
        mVideoView.setMediaController(new MediaController(VideoReviewActivity.this));
        mVideoView.requestFocus();
        mVideoView.setVideoPath(String.valueOf(Uri.fromFile(new File(videoPath))));
        // Playback waits for a tap on ivPlay; before that, the view is moved to the 5 ms position.
        mVideoView.seekTo(5);
        // Puts the video surface above the window's other content.
        mVideoView.setZOrderOnTop(true);
    }

    @Override public void onResume() {
        super.onResume();
    }

    /**
     * The empty default is replaced in onCreate before any use.
     */
    String videoPath = "";
}
