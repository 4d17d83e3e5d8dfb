/*
 * Records a short selfie video of the user reading a prompt built from the Intent's name, birth
 * date and ID number, then hands the file to VideoReviewActivity. The record button toggles
 * between starting and stopping, and a Handler ticks every 500 ms to show the seconds left. A stop
 * is refused under 15 seconds, and the ticker stops the recording itself at 30. After a stop,
 * parseVideo may rewrite the MP4 to a fixed file, and mOutputFilePath is updated to whichever file
 * is current. If the review screen returns "is_using", that path goes back to this activity's
 * caller; on "is_reload" the user stays here to record again.
 */
package vn.elrotor.atradingsystem.activities.accounts.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.List;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.camera2.AutoFitTextureView;
import vn.elrotor.atradingsystem.camera2.BaseCameraVideoActivity;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.FileHelper;

public class VideoRecordActivity extends BaseCameraVideoActivity {

    private static final int REVIEW_VIDEO_REQUEST_CODE = 1111;
    private static final int maximumVideoSecond = 30;
    /**
     * Holds the current recording's path, and after parseVideo the possibly rewritten file's path;
     * it is both sent to review and returned to the caller.
     */
    private String mOutputFilePath;

    AutoFitTextureView mTextureView;
    ImageView ivRecordPauseVideo, mPlayVideo;
    VideoView mVideoView;
    private TextView tvRecordTimer, tvSpeakingContent;
    private LinearLayout llRecordBottomView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before super.onCreate, and getTextureResource points at a view
        // inside this layout.
        setContentView(R.layout.activity_video_record);
        super.onCreate(savedInstanceState);
        setTitle("");
        tvRecordTimer = findViewById(R.id.tvRecordTimer);
        tvSpeakingContent = findViewById(R.id.tvSpeakingContent);
        mTextureView = findViewById(R.id.mTextureView);
        ivRecordPauseVideo = findViewById(R.id.mRecordVideo);
        mVideoView = findViewById(R.id.mVideoView);
        mPlayVideo = findViewById(R.id.mPlayVideo);
        llRecordBottomView = findViewById(R.id.llRecordBottomView);

        ivRecordPauseVideo.setOnClickListener(recordClickListener);
        mPlayVideo.setOnClickListener(recordClickListener);

        String fullname = getIntent().getStringExtra("fullname");
        String birthDate = getIntent().getStringExtra("birthdate");
        String nation_id = getIntent().getStringExtra("nation_id");
        String nationality = getIntent().getStringExtra("nation_id_code");

        // A missing name, birth date or ID is shown as "..." in the prompt.
        if(StringUtils.isNullString(fullname))fullname ="...";
        if(StringUtils.isNullString(birthDate))birthDate ="...";
        if(StringUtils.isNullString(nation_id))nation_id ="...";

        Date ngaysinh = DateTimeUtils.convert_to_date(birthDate, "dd/MM/yyyy");
        // When the "nation_id_code" extra equals "234", the birth date is shown as received;
        // otherwise it is parsed as dd/MM/yyyy and reformatted by DateTimeUtils.
        birthDate = nationality.equals("234") ? birthDate : DateTimeUtils.convert_to_yyyyMMdd_with_forward_slash(ngaysinh);

        // The pieces are joined with <br /> and passed through Html.fromHtml, so each one shows on
        // its own line.
        String speaking_intro = getString(R.string.my_name_is) + " " + fullname;
        speaking_intro += "<br />" + getString(R.string.birthdate) + " "+ birthDate;
        speaking_intro += "<br />" + getString(R.string.nation_id_number) + " " + nation_id;
        speaking_intro += "<br />" + getString(R.string.csi_open_account_rule);
        tvSpeakingContent.setText(Html.fromHtml(speaking_intro));
    }

    @Override
    public int getTextureResource() {
        return R.id.mTextureView;
    }

    View.OnClickListener recordClickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mRecordVideo:
                    if (mIsRecordingVideo) {
                        // videoSeconds is whole seconds rounded down, so at 14,999 ms it is 14 and
                        // the stop is refused; from 15,000 ms it is allowed.
                        if(videoSeconds < 15) {
                            Toast.makeText(VideoRecordActivity.this, getText(R.string.video_auth_too_short_warning), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // The timer stops first so that no tick can trigger autoStop while the
                            // recording is being finalized. If any step fails, the button goes
                            // back to the start icon and the exception text is shown.
                            try {
                                stopTimer();
                                stopRecordingVideo();
                                mOutputFilePath = parseVideo(mOutputFilePath);
                                gotoVideoReview();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                ivRecordPauseVideo.setImageResource(R.drawable.ic_start_record);
                                Toast.makeText(VideoRecordActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else {
                        startTimer();
                        startRecordingVideo();
                        ivRecordPauseVideo.setImageResource(R.drawable.ic_pause_record);
                        // The path is read after recording starts, so it names the file of this
                        // new recording.
                        mOutputFilePath = getCurrentFile().getAbsolutePath();
                    }
                    break;
                case R.id.mPlayVideo:
                    mVideoView.start();
                    break;
            }
        }
    };

    @Override public void onResume() {
        super.onResume();
        // Each return to this screen, including after a review that asked to reload, shows the
        // start icon again.
        ivRecordPauseVideo.setImageResource(R.drawable.ic_start_record);
    }

    private void gotoVideoReview() {
        Intent intent = new Intent(this, VideoReviewActivity.class);
        intent.putExtra("video_path", mOutputFilePath);
        startActivityForResult(intent, REVIEW_VIDEO_REQUEST_CODE);
    }

    /**
     * Same stop sequence as a manual stop, but with no minimum-length check, because it runs only
     * when the time limit is reached.
     */
    private void autoStop(){
        try {
            stopTimer();
            stopRecordingVideo();
            mOutputFilePath = parseVideo(mOutputFilePath);
            gotoVideoReview();
        }
        catch (Exception e) {
            e.printStackTrace();
            ivRecordPauseVideo.setImageResource(R.drawable.ic_start_record);
            Toast.makeText(VideoRecordActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both fields are written only by startTimer and timerRunnable, on the Handler's thread.
     */
    long startTime = 0;
    int videoSeconds = 0;
    //runs without a timer by reposting this handler at the end of the runnable
    Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Elapsed time is measured from startTime, not by counting ticks, so late ticks do not
            // make the countdown drift. For example, 12,400 ms gives videoSeconds 12 and shows
            // "18s".
            long millis = System.currentTimeMillis() - startTime;
            videoSeconds = (int) (millis / 1000);
            tvRecordTimer.setText(maximumVideoSecond - videoSeconds + "s");
            // The next tick is posted before autoStop runs. autoStop calls stopTimer, which
            // removes that pending tick, so the loop ends at the 30 s limit.
            timerHandler.postDelayed(this, 500);
            if(videoSeconds >= maximumVideoSecond) {
                autoStop();
            }
        }
    };

    private void startTimer() {
        startTime = System.currentTimeMillis();
        timerHandler.postDelayed(timerRunnable, 0);
    }

    /**
     * Removing the callbacks cancels any pending tick, and the label goes back to the full "30s".
     */
    private void stopTimer() {
        timerHandler.removeCallbacks(timerRunnable);
        tvRecordTimer.setText(maximumVideoSecond + "s");
    }

    /**
     * Ends this activity with RESULT_OK and the final video path under "video_auth_path".
     */
    private void sendVideoAuthResult(String mFilePath) {
        Log.d(TAG, "sendVideoAuthResult videoAuthPath: " + mFilePath);
        Intent intent = new Intent();
        intent.putExtra("video_auth_path", mFilePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void prepareViews() {
        if (mVideoView.getVisibility() == View.GONE) {
            mVideoView.setVisibility(View.VISIBLE);
            mPlayVideo.setVisibility(View.VISIBLE);
            mTextureView.setVisibility(View.GONE);
            try {
                setMediaForRecordVideo();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void setMediaForRecordVideo() throws IOException {
        mOutputFilePath = parseVideo(mOutputFilePath);
        MediaController mc = new MediaController(VideoRecordActivity.this);
        mVideoView.setMediaController(mc);
        mVideoView.requestFocus();
        mVideoView.setVideoPath(mOutputFilePath);
        mVideoView.seekTo(5);
        mVideoView.setOnCompletionListener(mp -> {

        });
    }

    private void showRecordView(boolean isRecord) {
        int visibileRecord = isRecord ? View.VISIBLE : View.GONE;
        mTextureView.setVisibility(visibileRecord);
        llRecordBottomView.setVisibility(visibileRecord);
    }

    private void showReviewView(boolean isReview) {
        int visibileRecord = isReview ? View.VISIBLE : View.GONE;
        mVideoView.setVisibility(visibileRecord);
        mPlayVideo.setVisibility(visibileRecord);
    }

    // Rewrites the recording when a track's first sample delta is implausibly large
    private String parseVideo(String mFilePath) throws IOException {
        Log.d(TAG, "parseVideo");
        boolean isError = false;
        FileDataSourceImpl file = new FileDataSourceImpl(mFilePath);
        try {
            IsoFile isoFile = new IsoFile(file);
            List<TrackBox> trackBoxes = isoFile.getMovieBox().getBoxes(TrackBox.class);
            for (TrackBox trackBox : trackBoxes) {
                // Only the first entry of each track is checked, and each track must have at least
                // one time-to-sample entry.
                TimeToSampleBox.Entry firstEntry = trackBox.getMediaBox().getMediaInformationBox().getSampleTableBox().getTimeToSampleBox().getEntries().get(0);
                if (firstEntry.getDelta() > 10000) {
                    firstEntry.setDelta(3000);
                    isError = true;
                }
            }
            // The corrected output always goes to the same file name, so each correction replaces
            // the last one.
            String localPathLockVideo = getOutputMediaFile().getAbsolutePath();
            Log.d(TAG, "parseVideo isError: " + isError);
            if (isError) {
                Movie movie = new Movie();
                for (TrackBox trackBox : trackBoxes) {
                    movie.addTrack(new Mp4TrackImpl(file.toString() + "[" + trackBox.getTrackHeaderBox().getTrackId() + "]", trackBox));
                }
                // The movie header's matrix is copied so the rebuilt file keeps the original
                // display transform, such as rotation.
                movie.setMatrix(isoFile.getMovieBox().getMovieHeaderBox().getMatrix());
                Container out = new DefaultMp4Builder().build(movie);
                FileChannel fc = new RandomAccessFile(localPathLockVideo, "rw").getChannel();
                // Truncating first removes leftover bytes from a longer earlier file at the same
                // path.
                fc.truncate(0);
                out.writeContainer(fc);
                fc.close();
                Log.d(TAG, "Finished correcting raw video");
                return localPathLockVideo;
            }

            Log.d(TAG, "parseVideo mFilePath: " + mFilePath);
            return mFilePath;
        } finally {
            file.close();
        }
    }


    /**
     * Builds a fixed path in the app-specific external DCIM folder, named by
     * FileHelper.KEY_VIDEO_AUTH_FILE_NAME.
     */
    private File getOutputMediaFile() {
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        return new File(storageDir.getPath() + File.separator + FileHelper.KEY_VIDEO_AUTH_FILE_NAME);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VideoReviewActivity always sends RESULT_OK with one flag set. Only "is_using" acts here;
        // "is_reload" is logged, and the user stays on this screen to record again.
        if (requestCode == REVIEW_VIDEO_REQUEST_CODE && resultCode == RESULT_OK) {
            boolean isReload = data.getBooleanExtra("is_reload", false);
            boolean isUsing = data.getBooleanExtra("is_using", false);
            Log.d(TAG, "onActivityResult REVIEW_VIDEO_REQUEST_CODE isReload: " + isReload + " --- isUsing: " + isUsing);
            if (isUsing) {
                sendVideoAuthResult(mOutputFilePath);
            }
        }
    }
}
