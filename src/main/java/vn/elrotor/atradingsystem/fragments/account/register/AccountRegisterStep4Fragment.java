/*
 * Shows the final confirmation step of account registration and submits it. Code outside this
 * fragment fills the screen through setAccountInfo, setNationID and updatePortraitInfo, which
 * store the identity values, the shared registerInval request array, the one or two ID images and
 * the auth video. These setters write into rootView, so they need onCreateView to have run first.
 * When Register is pressed with the terms box ticked, a contract-option dialog opens, and its
 * confirm starts an OkHttp multipart upload of the images and video behind a progress dialog. A
 * successful upload writes the server's file names into registerInval and sends the whole array
 * through the socket presenter; processResponseData then routes the reply by its request key to a
 * success dialog, which finishes the activity, or to an error dialog.
 */
package vn.elrotor.atradingsystem.fragments.account.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.accounts.register.RemisierSelectionActivity;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.fragments.base.BaseFragment;
import vn.elrotor.atradingsystem.models.account.RegisterInfoConfirm;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.OpenAccountSuccessDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.account.RegisterContractReceiveOptionDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.preorder.CircularProgressBarDialog;
import vn.elrotor.okhttp_helper.CountingRequestBody;

public class AccountRegisterStep4Fragment extends BaseFragment {
    /**
     * Log tag shared by every Log call here and by the upload task's constructor.
     */
    String TAG = AccountRegisterStep4Fragment.class.getSimpleName();

    /**
     * Created on first use by showUploadProgressDialog. hideUploadProgressDialog and the progress
     * listener dereference it without a null check, so they rely on the dialog having been shown
     * before they run.
     */
    private CircularProgressBarDialog circularProgressBarDialog;
    RelativeLayout rlSharingCode;
    View rootView;
    AppCompatButton btnRegister;
    AppCompatCheckBox checkboxRule;
    NestedScrollView nestedScrollView;

    ImageView ivNationID01;
    ImageView ivNationID02;
    ImageView ivPortrait;

    Bitmap nationID01Bitmap;
    Bitmap nationID02Bitmap;
    File nationID01File;
    File nationID02File;
    File videoAuthFile;
    /**
     * Starts as an empty string so onResume skips the video preview until updatePortraitInfo
     * supplies a path.
     */
    String videoAuthPath = "";

    String nationID;
    String phoneNumber;
    String otp;
    /**
     * Request payload shared with the earlier registration steps and sent as a whole in
     * sendOpenAccountRequest. This class reads slot 4 and writes slots 28 to 31, 37, 38 and 42, so
     * the array must hold at least 43 entries.
     */
    String[] registerInval;

    ALTPresenter altPresenter;
    /**
     * Request code used for the remisier picker; onActivityResult accepts a result only when its
     * request code equals this value.
     */
    static int remisierRequestCode = NumberUtils.getIntAutoNumber(10000);
    /**
     * Each instance gets its own tag for each request kind. The presenter echoes the tag back as
     * the optional key, and processResponseData uses it to tell the two replies apart.
     */
    private String KEY_GET_REMISIER_LIST = StringUtils.random();
    private String KEY_OPEN_ACCOUNT = StringUtils.random();

    /**
     * Filled either by setRemisierList or by appending the rows of a remisier-list reply, and
     * passed to the picker screen. The value in currentRemisier ends up in slot 42 of the
     * open-account request.
     */
    ArrayList<StandardResModel> remisierList;
    StandardResModel currentRemisier;

    /**
     * Tracks whether the preview is playing so that a tap on the video toggles between start and
     * pause. It is reset by setVideoView and when playback completes.
     */
    boolean isVideoPlaying = false;
    VideoView videoView;
    ImageView ivVideoPlay;

    /**
     * Safety timer that closes the upload progress dialog if no final progress callback arrives in
     * time.
     */
    CountDownTimer uploadImageCountDownTimer;

    /**
     * Safe to call before any timer exists. Both the final progress callback and onFailure use it
     * so that the timer cannot hide the dialog a second time later.
     */
    private void cancelUploadTimer() {
        if (uploadImageCountDownTimer != null) {
            uploadImageCountDownTimer.cancel();
        }
    }

    /**
     * Cancels any running timer before starting a new one, so only one timer is active. The timer
     * runs for 10000 ms with 1000 ms ticks, and the ticks are ignored. When it finishes, the
     * dialog is hidden whether or not the upload is done.
     */
    private void restartUploadTimer() {
        cancelUploadTimer();
        uploadImageCountDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Timer callbacks run on the thread that created the timer, which here is the main
                // thread inside startImageUploadProcess.
                hideUploadProgressDialog();
            }
        };
        uploadImageCountDownTimer.start();
    }

    /**
     * Can be called from a non-UI thread because the show itself is posted to the UI thread. The
     * dialog is created only once and reused on later uploads.
     */
    private void showUploadProgressDialog() {
        if (circularProgressBarDialog == null) {
            circularProgressBarDialog = new CircularProgressBarDialog(getActivity());
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                circularProgressBarDialog.show();
            }
        });
    }

    /**
     * Posted to the UI thread because the progress listener and the OkHttp failure callback run on
     * OkHttp's worker threads.
     */
    private void hideUploadProgressDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                circularProgressBarDialog.hide();
            }
        });
    }

    /**
     * Attaches an empty argument bundle. All data arrives afterwards through the public setters.
     */
    public static AccountRegisterStep4Fragment newInstance() {
        AccountRegisterStep4Fragment fragment = new AccountRegisterStep4Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts with an empty list so that appending a remisier-list reply works even when
     * setRemisierList was never called.
     */
    public AccountRegisterStep4Fragment() {
        remisierList = new ArrayList<>();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Applies the video preview again on resume, which also resets the play flag. It is
        // skipped while no video path has been supplied.
        if (!StringUtils.isNullString(videoAuthPath)) {
            setVideoView(videoAuthPath);
        }
    }

    /**
     * Only binds the views here. The presenter and the click listeners are attached in
     * onViewCreated, after this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_account_register_step4, container, false);
        nestedScrollView = rootView.findViewById(R.id.nestedScrollView);

        rlSharingCode = rootView.findViewById(R.id.rlSharingCode);
        rlSharingCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ivNationID01 = rootView.findViewById(R.id.ivNationID01);
        ivNationID02 = rootView.findViewById(R.id.ivNationID02);
        ivPortrait = rootView.findViewById(R.id.ivPortrait);
        videoView = rootView.findViewById(R.id.videoView);
        ivVideoPlay = rootView.findViewById(R.id.ivVideoPlay);

        checkboxRule = rootView.findViewById(R.id.checkboxRule);

        btnRegister = rootView.findViewById(R.id.btnRegister);

        return rootView;
    }

    /**
     * Keeps the list reference it is given, so later replies to the remisier request append to the
     * caller's list.
     */
    public void setRemisierList(ArrayList<StandardResModel> models) {
        this.remisierList = models;
    }

    /**
     * A null model clears both the stored selection and the shown code, so the open-account
     * request then sends an empty slot 42. Otherwise the code shown comes from getC1, while the
     * request uses getC0.
     */
    public void setCurrentRemisier(StandardResModel model) {
        if (model == null) {
            this.currentRemisier = null;
            ((TextView) rootView.findViewById(R.id.tvSharingCode)).setText("");
            return;
        }

        this.currentRemisier = model;
        ((TextView) rootView.findViewById(R.id.tvSharingCode)).setText(currentRemisier.getC1());
    }

    /**
     * Handles both on-time and late presenter replies. The optional key is compared against the
     * two per-instance keys, and replies with any other key are ignored. Result "1" counts as
     * success; any other result shows F5Message in a dialog.
     */
    private void processResponseData(SocketServiceResponse response) {
        if (response.getOptionalKey().equals(KEY_OPEN_ACCOUNT)) {
            if (response.getF6Result().equals("1")) {
                // Colons become pipes so that the first token ends at the first ':' or '|',
                // whichever comes first.
                String[] arrResponse = response.getF5Message().replace(":", "|").split("\\|");
                // Drops that first token and its separator. For example, "OK:Account 123 opened"
                // gives arrResponse[0] = "OK", of length 2, so substring(3) leaves "Account 123
                // opened" for the dialog.
                String message = response.getF5Message().substring(arrResponse[0].length() + 1);
                OpenAccountSuccessDialog openAccountSuccessDialog = new OpenAccountSuccessDialog(getActivity(), message) {
                    @Override
                    public void onConfirm(boolean isConfirmed) {
                        // Confirming the success dialog closes the whole hosting activity, which
                        // ends the registration flow.
                        getActivity().finish();
                    }
                };
                openAccountSuccessDialog.show();
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity())
                        .setMessage(response.getF5Message())
                        .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white_dialog_bg))
                        .show();
            }
            return;
        }

        if (response.getOptionalKey().equals(KEY_GET_REMISIER_LIST)) {
            if (response.getF6Result().equals("1")) {
                try {
                    // Appends the parsed rows without clearing, so each repeated remisier request
                    // adds its rows again. Any parse failure is only printed, and the list keeps
                    // whatever was added before it.
                    remisierList.addAll(StandardResModel.getStandardResModels(response.getF3Data()));
                    int totalRecord = Integer.parseInt(response.getF2Packet());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity())
                        .setMessage(response.getF5Message())
                        .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white_dialog_bg))
                        .show();
            }
        }
    }

    /**
     * Builds the presenter here because it needs the activity. Its loading callbacks go to
     * BaseFragment's showLoading and hideLoading, and a timeout only shows a message.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        altPresenter = new ALTPresenterImpl(getActivity(), new ALTView() {
            @Override
            public void showLoading() {
                AccountRegisterStep4Fragment.super.showLoading();
            }

            @Override
            public void hideLoading() {
                AccountRegisterStep4Fragment.super.hideLoading();
            }
        }, new ALTPresenter.OnALTPresenterResponse() {
            @Override
            public void onResponse(SocketServiceResponse response) {
                processResponseData(response);
            }

            @Override
            public void onResponseAfterTimeout(SocketServiceResponse response) {
                processResponseData(response);
            }

            @Override
            public void onTimeout() {
                showErrMessage(getString(R.string.request_timeout));
            }
        });

        checkboxRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload and account request start only when the terms box is ticked;
                // otherwise a warning dialog is shown and nothing is sent.
                if (checkboxRule.isChecked()) {
                    showReceiveContractOptionDialog();
                } else {
                    new StandardDialog.StandardDialogBuilder(getActivity())
                            .setMessage(getString(R.string.warning_service_term_accept))
                            .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white_dialog_bg))
                            .show();
                }
            }
        });
    }

    /**
     * Passes the current list to the picker. The chosen item comes back through onActivityResult
     * under remisierRequestCode.
     */
    private void gotoRemisierSelection() {
        Intent intent = new Intent(getActivity(), RemisierSelectionActivity.class);
        intent.putParcelableArrayListExtra("TRANSFER_BANK_LIST", remisierList);
        startActivityForResult(intent, remisierRequestCode);
    }

    /**
     * Must run after onCreateView because it writes into rootView's text views. It stores the
     * values that later become the upload headers and the request array, then fills every summary
     * row.
     */
    public void setAccountInfo(String nationID, String phoneNumber, String OTPNumber, String[] registerInval, RegisterInfoConfirm registerInfoConfirm) {
        this.nationID = nationID;
        this.phoneNumber = phoneNumber;
        this.otp = OTPNumber;
        this.registerInval = registerInval;

        // Slot 4 of registerInval picks the title of the front-image row. The same comparison
        // later picks the service name in sendOpenAccountRequest.
        if (registerInval[4].equals("234")) {
            ((TextView) rootView.findViewById(R.id.tvTitleFrontNation)).setText(getString(R.string.nation_id_front));
        } else {
            ((TextView) rootView.findViewById(R.id.tvTitleFrontNation)).setText(getString(R.string.main_id_card));
        }

        ((TextView) rootView.findViewById(R.id.tvTitleDocType)).setText(registerInfoConfirm.titleDocumentType);
        ((TextView) rootView.findViewById(R.id.tvFullName)).setText(registerInfoConfirm.name);
        ((TextView) rootView.findViewById(R.id.tvGender)).setText(registerInfoConfirm.gender);
        ((TextView) rootView.findViewById(R.id.tvBirthDate)).setText(registerInfoConfirm.birthday);
        ((TextView) rootView.findViewById(R.id.tvBirthPlace)).setText(registerInfoConfirm.birthplace);
        ((TextView) rootView.findViewById(R.id.tvNation)).setText(registerInfoConfirm.nation);
        ((TextView) rootView.findViewById(R.id.tvPhoneNumber)).setText(registerInfoConfirm.phone);
        ((TextView) rootView.findViewById(R.id.tvEmail)).setText(registerInfoConfirm.email);
        ((TextView) rootView.findViewById(R.id.tvContactAddress)).setText(registerInfoConfirm.contactAddress);
        ((TextView) rootView.findViewById(R.id.tvNationID)).setText(registerInfoConfirm.nationID);
        ((TextView) rootView.findViewById(R.id.tvReleaseDate)).setText(registerInfoConfirm.releaseDate);
        ((TextView) rootView.findViewById(R.id.tvReleasePlace)).setText(registerInfoConfirm.releasePlace);

        // The helper returns true only when every optional field is blank after trimming. The
        // whole group is hidden in that case; otherwise each row is shown only if its own field is
        // non-empty.
        if (isOptionalFieldVisible(registerInfoConfirm)) {
            rootView.findViewById(R.id.llOptionalFieldsGroup).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.llOptionalFieldsGroup).setVisibility(View.VISIBLE);
            if (!StringUtils.isNullString(registerInfoConfirm.optionalRegisterInfo.permanentAddress)) {
                rootView.findViewById(R.id.rlPermanentAddress).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tvPermanentAddress)).setText(registerInfoConfirm.optionalRegisterInfo.permanentAddress);
            } else {
                rootView.findViewById(R.id.rlPermanentAddress).setVisibility(View.GONE);
            }

            if (!StringUtils.isNullString(registerInfoConfirm.optionalRegisterInfo.landlinePhone)) {
                rootView.findViewById(R.id.rlLandlinePhone).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tvLandlinePhone)).setText(registerInfoConfirm.optionalRegisterInfo.landlinePhone);
            } else {
                rootView.findViewById(R.id.rlLandlinePhone).setVisibility(View.GONE);
            }

            if (!StringUtils.isNullString(registerInfoConfirm.optionalRegisterInfo.faxNumber)) {
                rootView.findViewById(R.id.rlFaxNumber).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tvFaxNumber)).setText(registerInfoConfirm.optionalRegisterInfo.faxNumber);
            } else {
                rootView.findViewById(R.id.rlFaxNumber).setVisibility(View.GONE);
            }

            if (!StringUtils.isNullString(registerInfoConfirm.optionalRegisterInfo.job)) {
                rootView.findViewById(R.id.rlJob).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tvJob)).setText(registerInfoConfirm.optionalRegisterInfo.job);
            } else {
                rootView.findViewById(R.id.rlJob).setVisibility(View.GONE);
            }

            if (!StringUtils.isNullString(registerInfoConfirm.optionalRegisterInfo.workAddress)) {
                rootView.findViewById(R.id.rlJobAddress).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tvJobAddress)).setText(registerInfoConfirm.optionalRegisterInfo.workAddress);
            } else {
                rootView.findViewById(R.id.rlJobAddress).setVisibility(View.GONE);
            }

            if (!StringUtils.isNullString(registerInfoConfirm.optionalRegisterInfo.taxCode)) {
                rootView.findViewById(R.id.rlTaxCode).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tvTaxCode)).setText(registerInfoConfirm.optionalRegisterInfo.taxCode);
            } else {
                rootView.findViewById(R.id.rlTaxCode).setVisibility(View.GONE);
            }
        }

        // The helper returns true when any of the three bank fields is blank, so the bank group is
        // shown only when number, name and branch are all present. The public-info row is always
        // hidden.
        if (isBankInfoFieldVisible(registerInfoConfirm)) {
            rootView.findViewById(R.id.llBankInfoGroup).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.llBankInfoGroup).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rlPublicInfoCode).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.tvBankNumber)).setText(registerInfoConfirm.optionalRegisterInfo.bankNumber);
            ((TextView) rootView.findViewById(R.id.tvBankName)).setText(registerInfoConfirm.optionalRegisterInfo.bankName);
            ((TextView) rootView.findViewById(R.id.tvBankBranch)).setText(registerInfoConfirm.optionalRegisterInfo.bankBranch);
        }
    }

    /**
     * Calls trim on each field before the check, so every optional field must be non-null or this
     * throws. A field that holds only spaces counts as blank.
     */
    private boolean isOptionalFieldVisible(RegisterInfoConfirm registerInfoConfirm) {
        return StringUtils.isNullString(registerInfoConfirm.optionalRegisterInfo.permanentAddress.trim()) &&
                StringUtils.isNullString(registerInfoConfirm.optionalRegisterInfo.landlinePhone.trim()) &&
                StringUtils.isNullString(registerInfoConfirm.optionalRegisterInfo.faxNumber.trim()) &&
                StringUtils.isNullString(registerInfoConfirm.optionalRegisterInfo.job.trim()) &&
                StringUtils.isNullString(registerInfoConfirm.optionalRegisterInfo.workAddress.trim()) &&
                StringUtils.isNullString(registerInfoConfirm.optionalRegisterInfo.taxCode.trim());
    }

    /**
     * Uses OR, so a single blank bank field is enough to return true. As above, each field must be
     * non-null because it is trimmed first.
     */
    private boolean isBankInfoFieldVisible(RegisterInfoConfirm registerInfoConfirm) {
        return StringUtils.isNullString(registerInfoConfirm.optionalRegisterInfo.bankNumber.trim()) ||
                StringUtils.isNullString(registerInfoConfirm.optionalRegisterInfo.bankName.trim()) ||
                StringUtils.isNullString(registerInfoConfirm.optionalRegisterInfo.bankBranch.trim());
    }

    /**
     * The back image is optional: a null second bitmap hides the back-image group here and also
     * makes uploadAuthFiles send only the front part.
     */
    public void setNationID(Bitmap nationID01Bitmap, Bitmap nationID02Bitmap, File nationID01File, File nationID02File) {
        this.nationID01Bitmap = nationID01Bitmap;
        this.nationID02Bitmap = nationID02Bitmap;
        this.nationID01File = nationID01File;
        this.nationID02File = nationID02File;
        ivNationID01.setImageBitmap(nationID01Bitmap);
        ivNationID02.setImageBitmap(nationID02Bitmap);

        if (nationID02Bitmap == null) {
            rootView.findViewById(R.id.llGroupNationIDBack).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.llGroupNationIDBack).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the compressed video file for upload, while the preview plays from videoAuthPath.
     * Both logs dereference their values, so a null file throws here.
     */
    public void updatePortraitInfo(Bitmap portraitBitmap, File videoFileCompressed, String videoAuthPath) {
        this.videoAuthPath = videoAuthPath;
        this.videoAuthFile = videoFileCompressed;

        ivPortrait.setImageBitmap(portraitBitmap);
        setVideoView(videoAuthPath);

        Log.d(TAG, "videoFileCompressed: " + videoFileCompressed.getAbsolutePath());
        Log.d(TAG, "videoAuthPath: " + videoAuthPath);
    }

    /**
     * Resets the play flag and wires a tap-to-toggle listener. It runs again on each resume,
     * replacing the earlier listeners.
     */
    private void setVideoView(String videoAuthPath) {
        isVideoPlaying = false;
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(!isVideoPlaying);
            }
        });

        videoView.requestFocus();
        videoView.setVideoPath(String.valueOf(Uri.fromFile(new File(videoAuthPath))));
        // Moves to 5 ms into the clip before any playback starts.
        videoView.seekTo(5);
        // Places the video surface above the window's other content.
        videoView.setZOrderOnTop(true);
        // When the clip ends, the flag is cleared so the next tap starts playback again instead of
        // pausing.
        videoView.setOnCompletionListener(mp -> {
            isVideoPlaying = false;
        });
    }

    /**
     * true starts or resumes playback, and false pauses it, keeping the flag in step with the
     * VideoView.
     */
    private void playVideo(boolean isContinue) {
        if (isContinue) {
            isVideoPlaying = true;
            videoView.start();
        } else {
            isVideoPlaying = false;
            videoView.pause();
        }
    }

    /**
     * Public hook that smoothly scrolls the confirmation form back to its top.
     */
    public void scrollToTop() {
        nestedScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Builds the dialog on the UI thread, because its callers include OkHttp callback threads.
     */
    private void showErrMessage(String errMessage) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new StandardDialog.StandardDialogBuilder(getActivity())
                        .setMessage(errMessage).show();
            }
        });
    }

    /**
     * Finds the MIME type from the file's extension; the extension is lowercased first so that
     * case does not matter. For example, "front.JPG" becomes "jpg", which the platform map
     * resolves to image/jpeg.
     */
    private String getMediaType(File file) {
        String url = Uri.fromFile(file).toString();
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(extension.toLowerCase());
        return type;
    }

    /**
     * Runs inside UploadAuthFilesAsyncTask.doInBackground but returns as soon as the call is
     * enqueued, because OkHttp performs the transfer and invokes the callbacks on its own threads.
     * The target URL is field C15 of the session's common object.
     */
    public void uploadAuthFiles() {
        String clientHost = SessionUtils.getInstance().getCheckCommonObj().getC15();
        Log.d(TAG, "uploadAuthFiles host url: " + clientHost);
        // The body has two form parts without a back bitmap and three with one. The choice depends
        // on nationID02Bitmap, not on whether nationID02File is set.
        MultipartBody requestBody;
        if (nationID02Bitmap == null) {//Loại cccd chỉ có 1 mặt
            requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("nation_id_01", nationID01File.getName(),
                            RequestBody.create(nationID01File, MediaType.parse(getMediaType(nationID01File))))
                    .addFormDataPart("auth_video", videoAuthFile.getName(),
                            RequestBody.create(videoAuthFile, MediaType.parse(getMediaType(videoAuthFile))))
                    .build();
        } else {
            requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("nation_id_01", nationID01File.getName(),
                            RequestBody.create(nationID01File, MediaType.parse(getMediaType(nationID01File))))
                    .addFormDataPart("nation_id_02", nationID02File.getName(),
                            RequestBody.create(nationID02File, MediaType.parse(getMediaType(nationID02File))))
                    .addFormDataPart("auth_video", videoAuthFile.getName(),
                            RequestBody.create(videoAuthFile, MediaType.parse(getMediaType(videoAuthFile))))
                    .build();
        }

        // Receives the byte counts from CountingRequestBody as the body is written.
        CountingRequestBody.Listener progressListener = new CountingRequestBody.Listener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength) {
                // The fragment is detached once the user has left, so the progress is dropped.
                if (getActivity() == null) {
                    return;
                }
                // Once the written bytes reach the total length, the safety timer is cancelled and
                // the dialog is hidden. A length of 0 takes this branch on the first call.
                if (bytesWritten >= contentLength) {//Loaded
                    cancelUploadTimer();
                    hideUploadProgressDialog();
                } else {
                    if (contentLength > 0) {
                        // Converts bytes to a percentage. For example, 250000 of 1000000 bytes
                        // gives 25.0, which is posted to the dialog on the UI thread.
                        float progress = (float) ((double) bytesWritten / (double) contentLength * 100.0);
                        Log.d(TAG, "onRequestProgress progress: " + progress);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                circularProgressBarDialog.setProgress(progress);
                            }
                        });
                    }
                }
            }
        };

        // A network interceptor wraps every request body in a counting body so the listener sees
        // the real upload progress. Requests without a body pass through unchanged.
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (request.body() == null) {
                    return chain.proceed(request);
                }

                Request compressedRequest = request.newBuilder()
                        .method(request.method(),
                                new CountingRequestBody(request.body(), progressListener))
                        .build();
                return chain.proceed(compressedRequest);
            }
        }).build();

        // The ID number, phone and OTP from setAccountInfo travel as plain headers alongside the
        // multipart body.
        Request request = new Request.Builder()
                .url(clientHost)
                .header("cmnd", nationID)
                .header("phone", phoneNumber)
                .header("otp", otp)
                .post(requestBody).build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The fragment is detached once the user has left, so the failure is dropped.
                if (getActivity() == null) {
                    return;
                }
                // Before the error dialog is shown, the timer is cancelled and the dialog is
                // hidden, so a failure leaves neither the progress dialog nor a pending timer.
                String mMessage = e.getMessage().toString();
                Log.d(TAG, "onFailure Error uploading file mMessage: " + mMessage);
                cancelUploadTimer();
                hideUploadProgressDialog();
                showErrMessage("[CLT_E0001] Error uploading file. Error message: " + mMessage);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The body is read in full on OkHttp's thread, so the network read stays off the
                // main thread. Only the parsed text and the status are handed to the UI thread.
                String mMessage = response.body().string();
                boolean isSuccessful = response.isSuccessful();
                // The fragment is detached once the user has left, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                // A 2xx status leads to parsing the file names and then the account request. Any
                // other status is passed to the error-message parser.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "onResponse: " + mMessage);
                        if (isSuccessful) {
                            parseImageResult(mMessage);
                        } else {
                            processErrUploadMessage(mMessage);
                        }
                    }
                });
            }
        });
    }

    /**
     * Expects a JSON object keyed by form-part name, where each entry holds an internalName.
     * Missing parts become "-", and slot 30 is always "-". Any JSON error, or an exception thrown
     * while sending the request, falls through to the error parser with the raw body.
     */
    private void parseImageResult(String jsonResponse) {
        try {
            JSONObject responseObject = new JSONObject(jsonResponse);
            if (responseObject.has("nation_id_01")) {
                JSONObject nation01Obj = responseObject.getJSONObject("nation_id_01");
                // The front image's server name fills slot 28; slots 29 and 31 take the back image
                // and the video in the same way.
                registerInval[28] = nation01Obj.getString("internalName");
            } else {
                registerInval[28] = "-";
            }

            if (responseObject.has("nation_id_02")) {
                JSONObject nation02Obj = responseObject.getJSONObject("nation_id_02");
                registerInval[29] = nation02Obj.getString("internalName");
            } else {
                registerInval[29] = "-";
            }

            registerInval[30] = "-";

            if (responseObject.has("auth_video")) {
                JSONObject authVideoFileObj = responseObject.getJSONObject("auth_video");
                registerInval[31] = authVideoFileObj.getString("internalName");
            } else {
                registerInval[31] = "-";
            }

            // The account request is sent only after all four upload slots have been set.
            sendOpenAccountRequest();

        } catch (Exception e) {
            e.printStackTrace();
            processErrUploadMessage(jsonResponse);
        }

    }

    /**
     * Reads statusCode and message from a JSON error body. If the body is not JSON or lacks either
     * key, the exception's own message is shown instead.
     */
    private void processErrUploadMessage(String response) {
        try {
            JSONObject respjsonObject = new JSONObject(response);
            String statusCode = respjsonObject.getString("statusCode");
            String message = respjsonObject.getString("message");
            showErrMessage("processErrUploadMessage " + "statusCode: " + statusCode + " ---  " + "message: " + message);
        } catch (Exception e1) {
            e1.printStackTrace();
            showErrMessage(e1.getMessage());
        }
    }

    /**
     * Slot 4 is passed to the dialog. Skipping does nothing, and the dialog cannot be dismissed by
     * tapping outside it, so the upload starts only after confirm.
     */
    private void showReceiveContractOptionDialog() {
        RegisterContractReceiveOptionDialog registerContractReceiveOptionDialog = new RegisterContractReceiveOptionDialog(getActivity(), registerInval[4]) {
            @Override
            public void onSkip() {

            }

            @Override
            public void OnConfirm(int option, boolean useOPT) {
                // Stores the chosen receive option in slot 37, and the OTP choice as "Y" or "N" in
                // slot 38, before the upload begins.
                registerInval[37] = String.valueOf(option);
                registerInval[38] = useOPT ? "Y" : "N";
                startImageUploadProcess();
            }
        };
        registerContractReceiveOptionDialog.setCanceledOnTouchOutside(false);
        registerContractReceiveOptionDialog.show();
    }

    /**
     * Moves the multipart build and the enqueue off the UI thread. As an inner class it holds a
     * reference to the fragment.
     */
    class UploadAuthFilesAsyncTask extends AsyncTask<Void, Void, Void> {
        public UploadAuthFilesAsyncTask() {
            Log.d(TAG, "UploadAuthFilesAsyncTask constructor");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            uploadAuthFiles();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Starts the safety timer and shows the dialog before the task runs, so the dialog is visible
     * from the first progress callback.
     */
    private void startImageUploadProcess() {
        restartUploadTimer();
        showUploadProgressDialog();
        new UploadAuthFilesAsyncTask().execute();
    }

    /**
     * Writes the selected remisier's C0 value into slot 42, or an empty string when none is
     * selected. It then sends the full array through the presenter, and the reply comes back under
     * KEY_OPEN_ACCOUNT.
     */
    private void sendOpenAccountRequest() {
        registerInval[42] = currentRemisier == null ? "" : currentRemisier.getC0();

        String cusType = "";
        // The same slot-4 value used for the titles chooses between the two service names.
        if (registerInval[4].equals("234")) {
            cusType = "ALTxAccount_OpenAccount_Online";
        } else {
            cusType = "ALTxAccount_0101_1_online";
        }
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_OPEN_ACCOUNT, SocketHeader.REQ_MSG.toString(),
                "ALTxAccount", cusType, registerInval);
        // Sends the request with operation "I" and marks it as public.
        ioServiceHandle.setOperation("I");
        ioServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(ioServiceHandle);
    }

    private void getRemisierList() {
        // Fixed query parameters for the common lookup service. The reply is appended to
        // remisierList under KEY_GET_REMISIER_LIST.
        String[] pData = {"USERINFO", "%", "r", "%", "%"};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_REMISIER_LIST, SocketHeader.REQ_MSG.toString(),
                "ALTqCommon", "ALTqCommon_00000_1", pData);
        altPresenter.sendRequest(ioServiceHandle);
    }

    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    /**
     * Cancels the timer before teardown so its onFinish cannot touch the dialog or the activity
     * after the fragment is gone.
     */
    public void onDestroy() {
        cancelUploadTimer();
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful return from the picker started with remisierRequestCode. The
        // chosen item is read from the "TRANSFER_BANK_RESULT" extra and shown through
        // setCurrentRemisier.
        if (requestCode == remisierRequestCode && resultCode == Activity.RESULT_OK) {
            StandardResModel transferBankResult = data.getParcelableExtra("TRANSFER_BANK_RESULT");
            setCurrentRemisier(transferBankResult);
        }
    }
}
