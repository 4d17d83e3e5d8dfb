/*
 * Runs the third step of online account registration, where the user records a verification video,
 * previews it and passes it on. Identity details stored by setAuthInfo go as extras to
 * VideoRecordActivity, whose returned file path is kept in onActivityResult and bound to the
 * VideoView in the following onResume. Continue either warns and restarts capture when nothing is
 * recorded, or hands the host activity a fixed output file plus the recorded path. The
 * isVideoPlaying flag and the play/pause icon are kept in step by playVideo, setVideoView and the
 * completion listener.
 */
package vn.elrotor.atradingsystem.fragments.account.register;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.accounts.register.OnlineAccountRegisterActivity;
import vn.elrotor.atradingsystem.activities.accounts.register.VideoRecordActivity;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.FileHelper;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.account.RegisterStep3UserGuideDialog;

public class AccountRegisterStep3Fragment extends Fragment {
    String TAG = AccountRegisterStep3Fragment.class.getSimpleName();

    /**
     * Only results carrying this code and RESULT_OK are taken up in onActivityResult.
     */
    private final static int CAMERA_VIDEO_REQUEST_CODE = 2222;

    RelativeLayout rlVideoContainerView;
    AppCompatButton btnReloadNewVideo;
    ImageView imgBtnPlayPause;
    ImageView imgBtnRecord;
    VideoView videoView;
    AppCompatButton btnContinue;

    /**
     * An empty path means nothing has been recorded yet; the record button, Continue,
     * showUserGuide and onResume all branch on it.
     */
    String videoAuthPath = "";
    String fullName;
    String birthDay;
    String nationID;
    String releaseDate;
    String releasePlace;
    /**
     * Unlike the other identity fields, which stay null until setAuthInfo runs, this starts as an
     * empty string.
     */
    String nationIDCode = "";

    boolean isVideoPlaying;
    /**
     * Set in onActivityResult and cleared in onResume, so only the first resume after a new
     * recording starts playback.
     */
    boolean playOnResume;

    View rootView;

    public AccountRegisterStep3Fragment() {
    }

    public static AccountRegisterStep3Fragment newInstance() {
        AccountRegisterStep3Fragment fragment = new AccountRegisterStep3Fragment();
        final Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_account_register_step3, container, false);
        rlVideoContainerView = rootView.findViewById(R.id.rlVideoContainerView);
        btnReloadNewVideo = rootView.findViewById(R.id.btnReloadNewVideo);
        imgBtnPlayPause = rootView.findViewById(R.id.imgBtnPlayPause);

        // Both controls stay hidden until setVideoView shows them for a recorded file.
        btnReloadNewVideo.setVisibility(View.GONE);
        imgBtnPlayPause.setVisibility(View.GONE);

        imgBtnRecord = rootView.findViewById(R.id.imgBtnRecord);
        videoView = rootView.findViewById(R.id.videoView);
        btnContinue = rootView.findViewById(R.id.btnContinue);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        imgBtnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before a recording exists this button starts capture; afterwards it toggles
                // playback like the play/pause button.
                if (StringUtils.isNullString(videoAuthPath)) {
                    startVideoCaptureForResult();
                } else {
                    playVideo(!isVideoPlaying);
                }
            }
        });

        imgBtnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo(!isVideoPlaying);
            }
        });

        btnReloadNewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVideoCaptureForResult();
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a recording, a warning dialog is shown and its positive button starts
                // capture instead of moving on.
                if (StringUtils.isNullString(videoAuthPath)) {
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(getString(R.string.warning_portrait_video_auth))
                            .onPositive(new StandardDialog.ButtonCallback() {
                                @Override
                                public void onClick(@NonNull StandardDialog dialog, @NonNull DialogAction which) {
                                    startVideoCaptureForResult();
                                }
                            })
                            .show();
                } else {
                    // The cast requires the host to be OnlineAccountRegisterActivity; the first
                    // argument is passed as null and the compressed file is only a path built
                    // here.
                    videoFileCompressed = getCompressOutputMediaFile();
                    ((OnlineAccountRegisterActivity) getActivity()).updatePortraitInfo(null, videoFileCompressed, videoAuthPath);
                }

            }
        });
    }

    /**
     * Sends whichever identity values setAuthInfo last stored, or null ones if it has not run yet,
     * under the keys VideoRecordActivity reads.
     */
    private void startVideoCaptureForResult() {
        Intent videoCapture = new Intent(getActivity(), VideoRecordActivity.class);
        videoCapture.putExtra("fullname", fullName);
        videoCapture.putExtra("birthdate", birthDay);
        videoCapture.putExtra("nation_id", nationID);
        videoCapture.putExtra("release_date", releaseDate);
        videoCapture.putExtra("release_place", releasePlace);
        videoCapture.putExtra("nation_id_code", nationIDCode);
        startActivityForResult(videoCapture, CAMERA_VIDEO_REQUEST_CODE);
    }

    private File videoFileCompressed;

    /**
     * Builds a File under the app's DCIM files directory with a constant name, so every Continue
     * yields the same target path.
     */
    private File getCompressOutputMediaFile() {
        File mediaStorageDir = requireActivity().getExternalFilesDir(
                Environment.DIRECTORY_DCIM);

        File path = new File(mediaStorageDir.getPath() + File.separator + FileHelper.KEY_VIDEO_AUTH_FILE_NAME);

        return path;
    }

    /**
     * Should be called before capture starts, since the values are read only when the recording
     * intent is built.
     */
    public void setAuthInfo(String fullName, String birthDay, String nationID, String releaseDate, String releasePlace, String nationIDCode) {
        this.fullName = fullName;
        this.birthDay = birthDay;
        this.nationID = nationID;
        this.releaseDate = releaseDate;
        this.releasePlace = releasePlace;
        this.nationIDCode = nationIDCode;
    }

    public void showUserGuide() {
        // The guide appears only while no video has been recorded.
        if (!videoAuthPath.isEmpty()) return;

        new RegisterStep3UserGuideDialog(getActivity()) {
            @Override
            public void onConfirm() {
            }
        }.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    /**
     * onActivityResult runs before onResume, so binding the view here also picks up a recording
     * that has just come back.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Re-binds the view to the recorded file each time the fragment resumes, leaving it
        // paused unless a new recording has just come back.
        if (!StringUtils.isNullString(videoAuthPath)) {
            setVideoView(videoAuthPath, playOnResume);
            playOnResume = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        Log.d(TAG, "onActivityResult");
        // A cancelled or failed recording leaves any earlier path and the current preview
        // untouched.
        if (requestCode == CAMERA_VIDEO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // On RESULT_OK the intent must be non-null and carry this extra; a missing extra
            // stores null, which the null-string checks treat like no recording.
            String localPath = resultData.getStringExtra("video_auth_path");
            videoAuthPath = localPath;
            playOnResume = true;
        }
    }

    private void setVideoView(String videoPath, boolean autoPlay) {

        // Clearing the background removes the empty-state placeholder behind the video.
        rlVideoContainerView.setBackgroundResource(0);
        btnReloadNewVideo.setVisibility(View.VISIBLE);
        imgBtnPlayPause.setVisibility(View.VISIBLE);
        imgBtnPlayPause.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_play_blue));
        // Each rebind starts in the paused state, matching the play icon set just above.
        isVideoPlaying = false;

        videoAuthPath = videoPath;
        Log.d(TAG, "setVideoView videoPath: " + videoAuthPath);
        videoView.setVisibility(View.VISIBLE);
        videoView.requestFocus();
        videoView.setVideoPath(Uri.fromFile(new File(videoPath)).toString());

        // Positions playback 5 ms into the clip before anything is started.
        videoView.seekTo(5);
        // Puts the video surface above the window's other content.
        videoView.setZOrderOnTop(true);
        // When playback ends the flag and icon return to paused, so the next tap plays the clip
        // again from the start.
        videoView.setOnCompletionListener(player -> {
            isVideoPlaying = false;
            imgBtnPlayPause.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_play_blue));
        });
        if (autoPlay) {
            playVideo(true);
        }
    }

    /**
     * The argument is the state to switch to, not the current one: callers pass !isVideoPlaying,
     * so a tap while playing (true) calls playVideo(false) and pauses.
     */
    private void playVideo(boolean isPlaying) {
        if (isPlaying) {
            isVideoPlaying = true;
            videoView.start();
            imgBtnPlayPause.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_pause));
        } else {
            isVideoPlaying = false;
            videoView.pause();
            imgBtnPlayPause.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_play_blue));
        }
    }
}
