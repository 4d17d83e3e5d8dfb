/*
 * Robolectric tests that drive online account registration from the login screen through the four
 * pager steps, while the test itself plays the devices. Each step is reached by tapping through
 * real views. Dialogs are found by a view id they hold, and step pages by their fragment class.
 * Camera intents are answered by writing a noise JPEG to the intent's EXTRA_OUTPUT and returning
 * RESULT_OK. The recorder opens a front camera that frontCamera registers beforehand, and the test
 * overwrites the recorder's file with an mp4 built by mp4parser before stopping it. Requests the
 * app sent are read back from the test server as JSON, and uploaded files are compared byte for
 * byte with the photos and the video file.
 */
package vn.elrotor.atradingsystem.activities.accounts.register;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Size;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.LoginActivity;
import vn.elrotor.atradingsystem.fragments.account.register.AccountRegisterStep1Fragment;
import vn.elrotor.atradingsystem.fragments.account.register.AccountRegisterStep2Fragment;
import vn.elrotor.atradingsystem.fragments.account.register.AccountRegisterStep3Fragment;
import vn.elrotor.atradingsystem.fragments.account.register.AccountRegisterStep4Fragment;
import vn.elrotor.atradingsystem.widgets.dialogs.account.RegisterStep2UserGuideDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.account.RegisterStep3UserGuideDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.preorder.CircularProgressBarDialog;

/**
 * J10: online registration from the login screen (the shipped setting), through the SMS OTP, the ID
 * photos, the portrait video and the upload. The camera and microphone are devices: the test plays
 * the camera app (it writes a photo where the capture intent says) and the recorder (a camera in
 * Robolectric's camera service, a texture the compositor would make available, and an mp4 file
 * where the recorder writes).
 */
@Config(shadows = OnlineAccountRegisterTest.CaptureSession.class)
public class OnlineAccountRegisterTest extends AppTestBase {
    @Override
    protected int node() {
        return 0; // the test starts its screens without the app's start, which would connect
    }

    /** Robolectric's capture session, which cannot stop or close, given the no-op stop and close of a camera at rest. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class CaptureSession extends ShadowCameraCaptureSessionImpl {
        /**
         * The three overrides are empty, so the recorder's stop, abort and close calls on the
         * session return without doing anything.
         */
        @Implementation
        protected void stopRepeating() {
        }

        @Implementation
        protected void abortCaptures() {
        }

        @Implementation
        protected void close() {
        }
    }

    /**
     * Shared by the helpers: permissions are granted on it, started activities are read from its
     * shadow, and the Pictures and DCIM directories are resolved under its external files dir.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The newest showing dialog that holds the view {@code id} (a progress HUD may show above it). */
    private static Dialog showing(int id) {
        // Walks the list from its end so the most recently shown match wins, for example the guide
        // under a progress HUD. Dialogs stay in this list after they are dismissed, so isShowing
        // is checked too.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        // Returns null when no showing dialog holds the id; nextDialog keeps polling until this
        // becomes non-null.
        return null;
    }

    /** Runs until a dialog of this class shows, and confirms it (the step guides). */
    private void confirmGuide(Class<? extends Dialog> type) {
        // Waits up to 8000 ms of host time, using the dialog class's simple name as the failure
        // message.
        assertTrue(type.getSimpleName(), host.runUntil(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> type.isInstance(d) && d.isShowing()), 8000));
        // Takes the first match in shown order, unlike showing(), which takes the newest.
        ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing()).findFirst().get()
                .findViewById(R.id.btnConfirm).performClick();
    }

    /**
     * Fails with the resource entry name of id, for example "a dialog with passwordPinView", if
     * nothing shows within 8000 ms. Otherwise it returns the same newest match that showing()
     * finds.
     */
    private Dialog nextDialog(int id) {
        assertTrue("a dialog with " + app.getResources().getResourceEntryName(id), host.runUntil(() -> showing(id) != null, 8000));
        return showing(id);
    }

    /**
     * Returns the root view of the fragment of the given class. The view is live, so later reads
     * of it see current text. Throws AssertionError, named after the class, if no such fragment is
     * attached.
     */
    private static View page(OnlineAccountRegisterActivity reg, Class<? extends Fragment> step) {
        for (Fragment f : reg.getSupportFragmentManager().getFragments()) {
            if (step.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(step.getSimpleName());
    }

    /**
     * Gives the selection screen 100 ms to bind its rows, then taps row 0 of the list in the top
     * activity. If no holder is bound at position 0, this throws NullPointerException.
     */
    private void pickFirst(int listId) {
        host.run(100);
        RecyclerView list = host.top().findViewById(listId);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** A front camera with one 720p stream in Robolectric's camera service. */
    private void frontCamera() {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(camera);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        // Only one PRIVATE-format output size, 1280x720, is listed, so the recorder has exactly
        // one size to choose.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, new Size(1280, 720)).build());
        ShadowCameraManager manager = Shadow.extract(app.getSystemService(Context.CAMERA_SERVICE));
        // Registered under id "1". The tests call this before opening any screen, so the camera
        // exists by the time the recorder looks for it.
        manager.addCamera("1", camera);
    }

    /** The camera app: answers the last ACTION_IMAGE_CAPTURE with a photo written to its EXTRA_OUTPUT. */
    private byte[] takePhoto(Activity activity, long seed) throws Exception {
        Intent capture;
        // Skips other started activities until an ACTION_IMAGE_CAPTURE appears. Reaching null ends
        // the loop and fails the assertion below.
        do {
            capture = shadowOf(app).getNextStartedActivity();
        } while (capture != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction()));
        assertNotNull("a capture intent", capture);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes into the external Pictures directory under the last segment of the EXTRA_OUTPUT
        // URI, so the app's capture URI must name a file there.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        // The noise is seeded, so seed 1 (front) and seed 2 (back) give different images that the
        // upload checks can tell apart.
        Random noise = new Random(seed);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, noise.nextInt());
            }
        }
        // JPEG encoding changes the data, so the bytes are read back from the file and returned
        // for the later byte-for-byte comparison.
        ImageIO.write(image, "jpg", file);
        // The result carries no data Intent, so the app has to read the photo from the file it
        // named.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        return Files.readAllBytes(file.toPath());
    }

    /** What the recorder writes: an mp4 whose first sample lasts 12 s, a delta the app's remux step mends. */
    private static void recording(File file) throws Exception {
        // The text track only serves to fix the sample durations. Line one spans 0 to 12000 ms and
        // line two 12000 to 16000 ms, which makes a 16 s file.
        TextTrackImpl track = new TextTrackImpl();
        track.getSubs().add(new TextTrackImpl.Line(0, 12000, "portrait"));
        track.getSubs().add(new TextTrackImpl.Line(12000, 16000, "video"));
        Movie movie = new Movie();
        movie.addTrack(track);
        Container mp4 = new DefaultMp4Builder().build(movie);
        // The channel is closed before returning, so the file is complete when the recorder is
        // stopped.
        try (FileChannel channel = new FileOutputStream(file).getChannel()) {
            mp4.writeContainer(channel);
        }
    }

    private JsonNode request(String service) throws Exception {
        // The server keeps the raw last request per service name. Parsing starts at the first '{',
        // which drops any text before the JSON body.
        String sent = server.lastRequest(service);
        return new ObjectMapper().readTree(sent.substring(sent.indexOf('{')));
    }

    /** Login screen → "open an account" (the shipped setting names the online form); step 1's guide is read. */
    private OnlineAccountRegisterActivity openOnlineForm(LoginActivity login) {
        // Grants camera, audio and storage permissions up front, so the flow sees them already
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login.findViewById(R.id.llGroupRegister).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof OnlineAccountRegisterActivity, 5000));
        OnlineAccountRegisterActivity reg = (OnlineAccountRegisterActivity) host.top();
        // The first dialog holding tvNationIDNote is step 1's guide, and it is confirmed here.
        nextDialog(R.id.tvNationIDNote).findViewById(R.id.btnConfirm).performClick();
        View step1 = page(reg, AccountRegisterStep1Fragment.class);
        // Waits up to 5000 ms for nationality to show Việt Nam, the default that the step 1 checks
        // start from.
        assertTrue(host.runUntil(() -> ((TextView) step1.findViewById(R.id.tvQuocTich)).getText().toString().equals("Việt Nam"), 5000));
        return reg;
    }

    private static CharSequence error(View page, int layout) {
        // Returns null when the field passed validation.
        return ((TextInputLayout) page.findViewById(layout)).getError();
    }

    @Test
    public void stepOneChecksItsFieldsFiltersDocumentsByNationalityAndKeepsAVerifiedOtp() throws Exception {
        OnlineAccountRegisterActivity reg = openOnlineForm((LoginActivity) host.launch(new Intent(app, LoginActivity.class)));
        View step1 = page(reg, AccountRegisterStep1Fragment.class);
        assertEquals("ID card", ((TextView) step1.findViewById(R.id.tvDocumentType)).getText().toString());
        assertEquals(View.VISIBLE, step1.findViewById(R.id.llAccountInfoGroup).getVisibility());
        // Submitting the empty form flags full name as empty.
        step1.findViewById(R.id.btnRegister).performClick();
        assertEquals(reg.getString(R.string.this_content_is_empty), error(step1, R.id.fullNameTextInputLayout));
        type(step1, R.id.etFullName, "TANAKA KENJI");
        // Typing clears the error at once, with no second submit.
        assertEquals(null, error(step1, R.id.fullNameTextInputLayout));
        // An address without '@' is flagged while typing, before any submit.
        type(step1, R.id.etEmail, "kenji.at.example");
        assertEquals(reg.getString(R.string.invalid_email_address), error(step1, R.id.emailTextInputLayout));
        type(step1, R.id.etEmail, "kenji@127.0.0.1");
        step1.findViewById(R.id.btnRegister).performClick();
        // With no birth date picked, submit stops at this warning. Confirming it opens the date
        // picker, whose OK button then accepts the picker's default date.
        Dialog birth = nextDialog(R.id.tvMessage);
        assertTrue(texts(birth).contains(reg.getString(R.string.notify_warning_ngay_sinh)));
        birth.findViewById(R.id.btnConfirm).performClick(); // opens the picker at a default date
        host.run(200);
        ((com.wdullaer.materialdatetimepicker.date.DatePickerDialog) reg.getSupportFragmentManager().findFragmentByTag("DatePickerDialog")).getDialog().findViewById(
                com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        type(step1, R.id.etMobilePhone, "0977000444");
        type(step1, R.id.etHomeAddress, "5 Loopback Street");
        step1.findViewById(R.id.rlNationalSelection).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof NationalSelectionActivity, 3000));
        host.run(100);
        ((RecyclerView) host.top().findViewById(R.id.recyclerViewNationalList)).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(host.runUntil(() -> host.top() == reg, 3000));
        assertEquals("JAPAN", ((TextView) step1.findViewById(R.id.tvQuocTich)).getText().toString());
        // A non-Vietnamese nationality switches the document to Passport and hides the account
        // info group.
        assertEquals("Passport", ((TextView) step1.findViewById(R.id.tvDocumentType)).getText().toString());
        assertEquals(View.GONE, step1.findViewById(R.id.llAccountInfoGroup).getVisibility());
        step1.findViewById(R.id.btnRegister).performClick();
        // The document number is the next required field to be reported.
        assertEquals(reg.getString(R.string.this_content_is_empty), error(step1, R.id.soDKNSHTextInputLayout));
        type(step1, R.id.etSoDKNSH, "TK1234567");
        AccountRegisterTest.pickDate(host, reg, R.id.rlReleaseDate, 2019, 8, 1);
        type(step1, R.id.etReleasePlace, "Tokyo");
        step1.findViewById(R.id.btnRegister).performClick();
        // A complete form sends the OTP request and shows the PIN dialog.
        Dialog otp = nextDialog(R.id.passwordPinView);
        // Element 6 of the request's InVal array is checked after the nationality change.
        assertEquals("02", request("ALTxCommon02_OpenOnlineAct").path("InVal").get(6).asText());
        // The server issues one code per ID and phone pair. Filling the PIN view with it is enough
        // to submit, with no button tap.
        String code = server.registerOtp("TK1234567", "0977000444");
        ((TextView) otp.findViewById(R.id.passwordPinView)).setText(code);
        confirmGuide(RegisterStep2UserGuideDialog.class);
        View step2 = page(reg, AccountRegisterStep2Fragment.class);
        // For a passport the ID-back group is hidden on step 2.
        assertEquals(View.GONE, step2.findViewById(R.id.llGroupNationIDBack).getVisibility());

        // back to step 1 with the same ID and phone: the verified OTP is kept, nothing is sent again
        reg.onBackPressed();
        host.run(100);
        step1.findViewById(R.id.btnRegister).performClick();
        host.run(300);
        ViewPager pager = reg.findViewById(R.id.registerStepViewPager);
        // Page 1 is step 2, so the repeat submit skipped the PIN dialog.
        assertEquals(1, pager.getCurrentItem());
        // The last request to this service is still the verification, and the server's code for
        // the pair is unchanged, so no new OTP was sent.
        assertEquals("VERI_OTP_OPN_ACT", request("ALTxCommon02_OpenOnlineAct").path("InVal").get(0).asText());
        assertEquals(code, server.registerOtp("TK1234567", "0977000444"));

        // leaving from step 1 asks first
        reg.onBackPressed();
        // The first back goes from step 2 to step 1. The second back asks before leaving.
        reg.onBackPressed();
        // The quit dialog is recognised by its cancel button.
        Dialog quit = nextDialog(R.id.btnCancel);
        assertTrue(texts(quit).contains(reg.getString(R.string.warning_open_account_dismiss)));
        quit.findViewById(R.id.btnConfirm).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity, 3000));
    }

    @Test
    public void aNewCustomerRegistersOnlineWithPhotosAndVideoAndTheFilesAreUploaded() throws Exception {
        // Registered before login opens, so the recorder later finds the camera.
        frontCamera();
        LoginActivity login = (LoginActivity) host.launch(new Intent(app, LoginActivity.class));
        OnlineAccountRegisterActivity reg = openOnlineForm(login);

        // step 1: the person, the bank branch and the remisier; then the SMS OTP
        View step1 = page(reg, AccountRegisterStep1Fragment.class);
        type(step1, R.id.etFullName, "NGUYEN VAN THANH");
        AccountRegisterTest.pickDate(host, reg, R.id.rlBirthDate, 1992, 10, 3);
        type(step1, R.id.etBirthPlace, "Ha Noi");
        type(step1, R.id.etMobilePhone, "0988000333");
        type(step1, R.id.etEmail, "thanh@127.0.0.1");
        type(step1, R.id.etHomeAddress, "4 Loopback Street");
        type(step1, R.id.etSoDKNSH, "001092000777");
        AccountRegisterTest.pickDate(host, reg, R.id.rlReleaseDate, 2021, 4, 10);
        type(step1, R.id.etReleasePlace, "Cuc CS QLHC");
        type(step1, R.id.etBankAccountNumber, "0011000222333");
        step1.findViewById(R.id.rlBankBranchCodeSelector).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof BankBranchSelectionActivity, 3000));
        pickFirst(R.id.recyclerViewOrderAccountList);
        assertTrue(host.runUntil(() -> host.top() == reg, 3000));
        step1.findViewById(R.id.rlSharingCode).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof RemisierSelectionActivity, 5000));
        pickFirst(R.id.recyclerViewBankList);
        assertTrue(host.runUntil(() -> host.top() == reg, 3000));
        // Picking the first remisier row fills the sharing code field with that remisier's name.
        assertEquals("Nguyen Van Minh", ((TextView) step1.findViewById(R.id.tvSharingCode)).getText().toString());
        step1.findViewById(R.id.btnRegister).performClick();
        Dialog otp = nextDialog(R.id.passwordPinView);
        String code = server.registerOtp("001092000777", "0988000333");
        ((TextView) otp.findViewById(R.id.passwordPinView)).setText(code.equals("000000") ? "111111" : "000000");
        // The dialog stays open and shows the server's error, so the correct code is then typed
        // into the same view.
        assertTrue(host.runUntil(() -> texts(otp).contains("Wrong OTP code."), 5000));
        ((TextView) otp.findViewById(R.id.passwordPinView)).setText(code);

        // step 2: both sides of the citizen ID
        assertTrue(host.runUntil(() -> !otp.isShowing(), 5000));
        confirmGuide(RegisterStep2UserGuideDialog.class);
        // Page 1 is step 2.
        assertEquals(1, ((ViewPager) reg.findViewById(R.id.registerStepViewPager)).getCurrentItem());
        View step2 = page(reg, AccountRegisterStep2Fragment.class);
        step2.findViewById(R.id.ivNationID01).performClick();
        // The seed 1 photo becomes the front side.
        byte[] front = takePhoto(reg, 1);
        step2.findViewById(R.id.ivNationID01).performClick(); // a second shot, cancelled in the camera app
        // The retake's capture intent is answered with RESULT_CANCELED. The final upload check
        // shows the seed 1 front photo survived it.
        Intent retake = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, retake.getAction());
        shadowOf(reg).receiveResult(retake, Activity.RESULT_CANCELED, null);
        // Continuing with only the front side stops at a warning.
        step2.findViewById(R.id.btnContinue).performClick();
        Dialog needBack = nextDialog(R.id.tvMessage);
        assertTrue(texts(needBack).contains(reg.getString(R.string.warning_nation_id_auth)));
        needBack.findViewById(R.id.btnConfirm).performClick(); // opens the camera for the back
        // The seed 2 photo becomes the back side.
        byte[] back = takePhoto(reg, 2);
        step2.findViewById(R.id.btnContinue).performClick();

        // step 3: the portrait video
        confirmGuide(RegisterStep3UserGuideDialog.class);
        // Continuing before any video is recorded shows a warning instead of moving on.
        page(reg, AccountRegisterStep3Fragment.class).findViewById(R.id.btnContinue).performClick();
        Dialog needVideo = nextDialog(R.id.tvMessage);
        assertTrue(texts(needVideo).contains(reg.getString(R.string.warning_portrait_video_auth)));
        needVideo.findViewById(R.id.btnConfirm).performClick(); // opens the recorder
        assertTrue(host.runUntil(() -> host.top() instanceof VideoRecordActivity, 3000));
        VideoRecordActivity recorder = (VideoRecordActivity) host.top();
        TextureView texture = recorder.findViewById(R.id.mTextureView);
        // Robolectric composites nothing, so a real SurfaceTexture is attached and the listener is
        // called by hand with a 720 by 1280 surface.
        SurfaceTexture surface = new SurfaceTexture(false);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 720, 1280);
        host.run(200);
        // The first tap starts recording.
        recorder.findViewById(R.id.mRecordVideo).performClick();
        host.run(300);
        // The recorder's current file is replaced with the 16 s mp4 while recording runs.
        recording(recorder.getCurrentFile());
        // Stopping after 300 ms is refused with the too-short toast.
        recorder.findViewById(R.id.mRecordVideo).performClick();
        assertEquals(recorder.getString(R.string.video_auth_too_short_warning), ShadowToast.getTextOfLatestToast());
        // After 300 + 15200 = 15500 ms of host time since the start, the next tap stops recording
        // and opens the review screen.
        host.run(15200);
        recorder.findViewById(R.id.mRecordVideo).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof VideoReviewActivity, 3000));
        // Accepting the review returns to the form.
        host.top().findViewById(R.id.ivCheck).performClick();
        assertTrue(host.runUntil(() -> host.top() == reg, 3000));
        page(reg, AccountRegisterStep3Fragment.class).findViewById(R.id.btnContinue).performClick();

        // step 4: confirm, accept the terms, choose how the contract comes, upload, open
        View step4 = page(reg, AccountRegisterStep4Fragment.class);
        assertEquals("NGUYEN VAN THANH", ((TextView) step4.findViewById(R.id.tvFullName)).getText().toString());
        // Registering with the terms box unchecked shows the terms warning.
        step4.findViewById(R.id.btnRegister).performClick();
        Dialog terms = nextDialog(R.id.tvMessage);
        assertTrue(texts(terms).contains(reg.getString(R.string.warning_service_term_accept)));
        terms.findViewById(R.id.btnConfirm).performClick();
        ((android.widget.CompoundButton) step4.findViewById(R.id.checkboxRule)).setChecked(true);
        step4.findViewById(R.id.btnRegister).performClick();
        // The dialog holding rbOption1 is confirmed as it opens, with whatever option it shows
        // selected.
        nextDialog(R.id.rbOption1).findViewById(R.id.btnConfirm).performClick();
        // The closing dialog is recognised by its back-to-login link.
        Dialog done = nextDialog(R.id.tvBackToLogin);
        assertTrue(texts(done), texts(done).contains("Thank you, NGUYEN VAN THANH. Your application"));

        // InVal is checked by position. The file names at 28, 29 and 31 are looked up in the
        // server's uploads and compared byte for byte.
        JsonNode sent = request("ALTxAccount_OpenAccount_Online");
        JsonNode in = sent.path("InVal");
        assertEquals("R001", in.get(42).asText());
        assertEquals("2", in.get(37).asText());
        assertArrayEquals(front, server.uploaded(in.get(28).asText()));
        assertArrayEquals(back, server.uploaded(in.get(29).asText()));
        // The video is compared with the file the app keeps in DCIM under this name, not with the
        // recorder's file.
        File uploadedVideo = new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "VID_PORTRAIT_AUTH.mp4");
        assertArrayEquals(Files.readAllBytes(uploadedVideo.toPath()), server.uploaded(in.get(31).asText()));
        // The upload progress dialog is still in the shown list, and its bar has moved above zero.
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CircularProgressBarDialog).findFirst().get();
        assertTrue(((CircularProgressBar) progress.findViewById(R.id.circularProgressBar)).getProgress() > 0);

        // Going back to login returns to the same LoginActivity instance the test launched.
        done.findViewById(R.id.tvBackToLogin).performClick();
        assertTrue(host.runUntil(() -> host.top() == login, 3000));
    }

    @Test
    public void theVideoScriptOfAForeignNationalReadsTheBirthDateThatWasTyped() {
        frontCamera();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // what step 3 hands the recorder for a Japanese passport holder born on 3 November 1992
        VideoRecordActivity recorder = (VideoRecordActivity) host.launch(new Intent(app, VideoRecordActivity.class)
                .putExtra("fullname", "TANAKA KENJI").putExtra("birthdate", "03/11/1992")
                .putExtra("nation_id", "TK1234567").putExtra("nation_id_code", "112"));
        // The typed dd/MM/yyyy date 03/11/1992 appears in the script as 1992/11/03 after the
        // birthdate label.
        String script = ((TextView) recorder.findViewById(R.id.tvSpeakingContent)).getText().toString();
        assertTrue(script, script.contains(recorder.getString(R.string.birthdate) + " 1992/11/03"));
    }
}
