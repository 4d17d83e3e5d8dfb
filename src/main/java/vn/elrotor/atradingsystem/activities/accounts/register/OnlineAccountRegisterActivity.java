/*
 * Runs a four-step online account registration wizard in a pager that cannot be swiped, with a
 * stepper indicator showing progress. Step fragments report back through public methods:
 * setAccountInfo moves to page index 1, setNationID to 2 and updatePortraitInfo to 4. Each of
 * these also forwards its data to later step fragments, mostly step 4. Back navigation moves one
 * page back until the first page, where it asks to quit, and quitting deletes the captured ID
 * images and video. The same files are also deleted on creation, and the saved phone number and
 * nation ID are blanked on every start.
 */
package vn.elrotor.atradingsystem.activities.accounts.register;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.badoualy.stepperindicator.StepperIndicator;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseActivity;
import vn.elrotor.atradingsystem.adapters.common.StandardViewPagerAdapter;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.fragments.account.register.AccountRegisterStep1Fragment;
import vn.elrotor.atradingsystem.fragments.account.register.AccountRegisterStep2Fragment;
import vn.elrotor.atradingsystem.fragments.account.register.AccountRegisterStep3Fragment;
import vn.elrotor.atradingsystem.fragments.account.register.AccountRegisterStep4Fragment;
import vn.elrotor.atradingsystem.models.account.RegisterInfoConfirm;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.helpers.FileHelper;
import vn.elrotor.atradingsystem.utils.helpers.LocaleHelper;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;
import vn.elrotor.atradingsystem.widgets.customview.SwipeViewPager;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class OnlineAccountRegisterActivity extends BaseActivity {
    String TAG = OnlineAccountRegisterActivity.class.getSimpleName();

    SwipeViewPager registerStepViewPager;
    StepperIndicator stepperIndicator;
    Toolbar toolbar;
    TextView tvTitle;
    Button btnClose;

    AccountRegisterStep1Fragment accountRegisterStep1Fragment;
    AccountRegisterStep2Fragment accountRegisterStep2Fragment;
    AccountRegisterStep3Fragment accountRegisterStep3Fragment;
    AccountRegisterStep4Fragment accountRegisterStep4Fragment;
    /**
     * One empty title per page, kept parallel to fragments for the pager adapter.
     */
    ArrayList<String> fragmentTitles = new ArrayList<>();
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Latest captures handed in by the step fragments; each is stored here and forwarded to step
     * 4.
     */
    Bitmap nationID01Bitmap;
    File nationID01File;
    Bitmap nationID02Bitmap;
    File nationID02File;
    Bitmap portraitBitmap;
    File videoFileCompressed;

    /**
     * Starts as an empty string rather than null until updatePortraitInfo sets it.
     */
    String videoAuthPath = "";

    ArrayList<StandardResModel> remisierList = new ArrayList<>();

    private String nationID;
    private String phoneNumber;
    private String otp;
    /**
     * Registration values given to setAccountInfo; index 4 is read there, so the array needs at
     * least five entries.
     */
    private String[] registerInval;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the saved phone number
        // and nation ID are blanked each time.
        SharedPreferenceHelper.getInstance().saveItem("KEY_PHONE_NUMBER", "");
        SharedPreferenceHelper.getInstance().saveItem("KEY_NATION_ID", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the inflated layout and strings use the
        // app's chosen language.
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());

        setContentView(R.layout.activity_online_account_register);

        // Clears ID images and an auth video left on disk by an earlier run before any new
        // capture.
        removeAuthFiles();

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_blue_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow uses the same step-by-step back handling as the system back button.
        toolbar.setNavigationOnClickListener(v -> {
            onBackPressEvent();
        });

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.register_info));
        tvTitle.setTextColor(Color.BLACK);

        btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitDialog();
            }
        });

        stepperIndicator = findViewById(R.id.stepperIndicator);
        registerStepViewPager = findViewById(R.id.registerStepViewPager);
        // With swiping off, pages change only through gotoStep, back handling and, when enabled,
        // stepper taps.
        registerStepViewPager.setSwipeable(false);

        accountRegisterStep1Fragment = AccountRegisterStep1Fragment.newInstance();
        accountRegisterStep2Fragment = AccountRegisterStep2Fragment.newInstance();
        accountRegisterStep3Fragment = AccountRegisterStep3Fragment.newInstance();
        accountRegisterStep4Fragment = AccountRegisterStep4Fragment.newInstance();

        fragmentTitles.add("");
        fragmentTitles.add("");
        fragmentTitles.add("");
        fragmentTitles.add("");

        fragments.add(accountRegisterStep1Fragment);
        fragments.add(accountRegisterStep2Fragment);
        fragments.add(accountRegisterStep3Fragment);
        fragments.add(accountRegisterStep4Fragment);

        StandardViewPagerAdapter adapter = new StandardViewPagerAdapter(this, getSupportFragmentManager(), fragments, fragmentTitles);
        registerStepViewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every step's fragment alive, so data forwarded to
        // later steps and input in earlier ones survive page changes.
        registerStepViewPager.setOffscreenPageLimit(fragments.size());

        stepperIndicator.setViewPager(registerStepViewPager, true);
        // The step count is set explicitly to the page count, which is four.
        stepperIndicator.setStepCount(fragments.size());
        stepperIndicator.setCurrentStep(0);
        requestPermission();
        // Step taps stay disabled until a caller enables them through setStepperIndicatorEnable.
        setStepperIndicatorEnable(false);
    }

    public ArrayList<StandardResModel> getRemisierList() {
        return remisierList;
    }

    /**
     * Stores the list and passes the same list on to step 4.
     */
    public void setRemisierList(ArrayList<StandardResModel> remisierList) {
        this.remisierList = remisierList;
        accountRegisterStep4Fragment.setRemisierList(remisierList);
    }

    public void setCurrentRemisier(StandardResModel selectedRemisier) {
        accountRegisterStep4Fragment.setCurrentRemisier(selectedRemisier);
    }

    public void requestPermission() {
        // Asks in one batch for camera, microphone and storage access. A rationale prompt is
        // answered by continuing the request, and a Dexter error shows a short toast. onSameThread
        // delivers these callbacks on the calling thread.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(error -> Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show())
                .onSameThread()
                .check();
    }

    private void showQuitDialog() {
        // Confirming deletes the auth files and finishes the activity, ending the wizard.
        new StandardDialog.StandardDialogBuilder(this)
                .setMessage(getString(R.string.warning_open_account_dismiss))
                .setNegativeText(getString(R.string.button_text_skip))
                .setBackgroundColor(ContextCompat.getColor(this, R.color.white_dialog_bg))
                .onPositive(new StandardDialog.ButtonCallback() {
                    @Override
                    public void onClick(StandardDialog dialog, DialogAction which) {
                        removeAuthFiles();
                        finish();
                    }
                })
                .show();
    }

    private void removeAuthFiles() {
        Log.d(TAG, "removeAuthFiles");
        // All three paths are in app-specific external storage, with the ID images under Pictures
        // and the video under DCIM, named by FileHelper constants. Each file is deleted only if it
        // exists, and a failed delete just skips its log line.
        File citizenID01 = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + FileHelper.KEY_NATION_ID_01_FILE_NAME);
        File citizenID02 = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + FileHelper.KEY_NATION_ID_02_FILE_NAME);
        File authVideo = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath() + File.separator + FileHelper.KEY_VIDEO_AUTH_FILE_NAME);

        if (citizenID01.exists()) {
            if (citizenID01.delete()) {
                Log.d(TAG, "File deleted citizenID01");
            }
        }

        if (citizenID02.exists()) {
            if (citizenID02.delete()) {
                Log.d(TAG, "File deleted citizenID02");
            }
        }

        if (authVideo.exists()) {
            if (authVideo.delete()) {
                Log.d(TAG, "File deleted authVideo");
            }
        }
    }

    private void showSettingsDialog() {
        new StandardDialog.StandardDialogBuilder(this)
                .setTitle(getString(R.string.message_need_permission))
                .setMessage(getString(R.string.message_permission))
                .onPositive(new StandardDialog.ButtonCallback() {
                    @Override
                    public void onClick(StandardDialog dialog, DialogAction which) {
                        openSettings();
                    }
                })
                .show();
    }

    private void openSettings() {
        // Opens this app's system details page, where permissions can be changed; request code 101
        // tags the return.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Adding or removing the same listener instance switches whether tapping a step in the
     * indicator jumps the pager to it.
     */
    public void setStepperIndicatorEnable(boolean enable) {
        if (enable) {
            stepperIndicator.addOnStepClickListener(stepperIndicatorListener);
        } else {
            stepperIndicator.removeOnStepClickListener(stepperIndicatorListener);
        }
    }

    /**
     * Set as a field initialiser, so the listener exists before onCreate calls
     * setStepperIndicatorEnable.
     */
    StepperIndicator.OnStepClickListener stepperIndicatorListener = new StepperIndicator.OnStepClickListener() {
        @Override
        public void onStepClicked(int step) {
            registerStepViewPager.setCurrentItem(step, true);
        }
    };

    public void setAccountInfo(String nationID,
                               String phoneNumber,
                               String otp,
                               String[] registerInval,
                               RegisterInfoConfirm infoConfirmRes) {
        this.nationID = nationID;
        this.phoneNumber = phoneNumber;
        this.otp = otp;
        this.registerInval = registerInval;

        // Step 2 gets registerInval[4], and step 3 gets the confirmed identity fields together
        // with that same value.
        accountRegisterStep2Fragment.setParams(registerInval[4]);
        accountRegisterStep3Fragment.setAuthInfo(infoConfirmRes.name, infoConfirmRes.birthday, infoConfirmRes.nationID,
                infoConfirmRes.releaseDate, infoConfirmRes.releaseDate, registerInval[4]);

        accountRegisterStep4Fragment.setAccountInfo(nationID, phoneNumber, otp, registerInval, infoConfirmRes);
        gotoStep(1);
    }

    public void updatePortraitInfo(Bitmap portraitBitmap, File videoFileCompressed, String videoAuthPath) {
        this.portraitBitmap = portraitBitmap;
        this.videoAuthPath = videoAuthPath;
        this.videoFileCompressed = videoFileCompressed;
        accountRegisterStep4Fragment.updatePortraitInfo(portraitBitmap, videoFileCompressed, videoAuthPath);
        // fragments.size() is 4, so this target also triggers gotoStep's scroll of the step 4
        // fragment back to its top.
        gotoStep(4);
    }

    public void setNationID(Bitmap nationID01Bitmap,
                            Bitmap nationID02Bitmap,
                            File nationID01File,
                            File nationID02File) {
        this.nationID01Bitmap = nationID01Bitmap;
        this.nationID02Bitmap = nationID02Bitmap;
        this.nationID01File = nationID01File;
        this.nationID02File = nationID02File;

        // Step 3 is told to show its user guide when the ID images arrive, before the pager moves
        // to it.
        accountRegisterStep3Fragment.showUserGuide();
        accountRegisterStep4Fragment.setNationID(this.nationID01Bitmap,
                this.nationID02Bitmap,
                this.nationID01File,
                this.nationID02File);
        gotoStep(2);
    }

    /**
     * Takes a zero-based page index. Only a step equal to the page count, as passed by
     * updatePortraitInfo, also scrolls step 4 to its top.
     */
    public void gotoStep(int step) {
        Log.d(TAG, "gotoStep step: " + step);
        registerStepViewPager.setCurrentItem(step, true);

        if (step == fragments.size())
            accountRegisterStep4Fragment.scrollToTop();
    }

    @Override
    public void onBackPressed() {
        onBackPressEvent();
    }

    /**
     * On the first page, back means leaving, so it asks to quit; on any other page it moves one
     * page back, for example from index 2 to 1.
     */
    private void onBackPressEvent() {
        int currentStep = registerStepViewPager.getCurrentItem();
        Log.d(TAG, "onBackPressEvent currentStep: " + currentStep);
        if (currentStep == 0) {
            showQuitDialog();
        } else {
            --currentStep;
            gotoStep(currentStep);
        }
    }

    /**
     * Null until setAccountInfo has stored it.
     */
    public String getOtp() {
        return otp;
    }
}
