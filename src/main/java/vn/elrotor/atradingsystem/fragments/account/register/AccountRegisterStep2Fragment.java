/*
 * Registration step where the user photographs identity-document images with the system camera.
 * Tapping an image checks the camera permission and requests it if needed. It then launches the
 * camera with a FileProvider URI pointing at a freshly created file, which stays "pending" until
 * the result arrives. Pending paths are kept in the instance state, so they survive the fragment
 * being recreated while the camera is open. On RESULT_OK the pending file becomes the accepted
 * file and is decoded into the bitmap shown on screen. setParams decides from the document code
 * whether a back image is needed. Continue checks that the required bitmaps exist and hands the
 * bitmaps and files to OnlineAccountRegisterActivity.
 */
package vn.elrotor.atradingsystem.fragments.account.register;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.accounts.register.OnlineAccountRegisterActivity;
import vn.elrotor.atradingsystem.utils.helpers.FileHelper;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.account.RegisterStep2UserGuideDialog;

public class AccountRegisterStep2Fragment extends Fragment {
    private final String TAG = AccountRegisterStep2Fragment.class.getSimpleName();

    /**
     * Kept so that setParams can later find the back-image group.
     */
    private View rootView;
    /**
     * The guide popup appears on each setParams call until the user confirms it once. This flag is
     * not saved in the instance state.
     */
    boolean isShow = true;
    private TextView tvTitleFrontNation;
    private ImageView ivNationID01, ivNationID02;
    private AppCompatButton btnContinue;
    /**
     * Bitmaps decoded from the captured files and passed on by Continue; each is null until its
     * capture returns RESULT_OK.
     */
    private Bitmap nationID01CroppedBitmap;
    private Bitmap nationID02CroppedBitmap;
    private File nationID01File;
    private File nationID02File;
    /**
     * Created just before the camera launches and promoted to nationID01File or nationID02File
     * only on success, so a cancelled capture does not replace an already accepted photo.
     */
    private File pendingNationID01File;
    private File pendingNationID02File;
    /**
     * Starts empty, which takes the front-only path; the code "234" requires both images.
     */
    private String nationIDCode = "";


    //get instance
    public static AccountRegisterStep2Fragment newInstance() {
        Bundle bundle = new Bundle();

        AccountRegisterStep2Fragment fragment = new AccountRegisterStep2Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Restores the pending paths so that a camera result arriving after recreation can still
        // find its file.
        if (savedInstanceState != null) {
            String path01 = savedInstanceState.getString("pendingNationID01File");
            if (path01 != null) pendingNationID01File = new File(path01);
            String path02 = savedInstanceState.getString("pendingNationID02File");
            if (path02 != null) pendingNationID02File = new File(path02);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingNationID01File != null) outState.putString("pendingNationID01File", pendingNationID01File.getAbsolutePath());
        if (pendingNationID02File != null) outState.putString("pendingNationID02File", pendingNationID02File.getAbsolutePath());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");


        rootView = inflater.inflate(R.layout.fragment_account_register_step2, container, false);

        //title to show
        tvTitleFrontNation = rootView.findViewById(R.id.tvTitleFrontNation);

        ivNationID01 = rootView.findViewById(R.id.ivNationID01);
        ivNationID02 = rootView.findViewById(R.id.ivNationID02);
        btnContinue = (AppCompatButton) rootView.findViewById(R.id.btnContinue);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG, "onViewCreated");

        //setup events
        ivNationID01.setOnClickListener(nationID01ClickListener);
        ivNationID02.setOnClickListener(nationID02ClickListener);

        // Continue once the required ID images are captured
        btnContinue.setOnClickListener(view1 -> {
            // A missing front image shows a warning whose positive button launches the capture
            // directly.
            if (nationID01CroppedBitmap == null) {
                new StandardDialog.StandardDialogBuilder(getActivity())
                        .setMessage(getString(R.string.warning_nation_id_auth))
                        .setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.bg_primary_white))
                        .onPositive(((dialog, which) ->
                        {
                            startNationID01Capture();
                        }))
                        .show();
            } else {
                // Only code "234" also requires the back image. For other codes, the back bitmap
                // passed on is normally null, because setParams clears it.
                if (nationIDCode.equals("234")) {
                    if (nationID02CroppedBitmap == null) {
                        new StandardDialog.StandardDialogBuilder(getActivity())
                                .setMessage(getString(R.string.warning_nation_id_auth))
                                .setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.bg_primary_white))
                                .onPositive(((dialog, which) ->
                                {
                                    startNationID02Capture();
                                }))
                                .show();
                    } else {
                        ((OnlineAccountRegisterActivity) requireActivity()).setNationID(nationID01CroppedBitmap,
                                nationID02CroppedBitmap, nationID01File, nationID02File);
                    }

                } else {
                    ((OnlineAccountRegisterActivity) requireActivity()).setNationID(nationID01CroppedBitmap, nationID02CroppedBitmap, nationID01File, nationID02File);
                }

            }

        });
    }

    //region Custom methods
    private static final int Nation_ID_Image_Capture_01 = 1111;
    /**
     * The CAMERA_REQUEST_CODE values tag permission requests; the Nation_ID_Image_Capture values
     * tag camera launches. All four must stay distinct, because onActivityResult and
     * onRequestPermissionsResult branch on them.
     */
    private static final int CAMERA_REQUEST_CODE_01 = 111;
    /**
     * Asks for the camera permission first and launches immediately if it is already granted.
     * After a request, onRequestPermissionsResult continues the flow.
     */
    View.OnClickListener nationID01ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE_01);
            } else {
                startNationID01Capture();
            }
        }
    };

    /**
     * Before launching, replaces the process-wide StrictMode VM policy with one that has no checks
     * enabled.
     */
    private void startNationID01Capture() {
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // The camera writes the full-size photo into this file through EXTRA_OUTPUT. The
            // authority must match a provider declared as the package name plus ".provider", or
            // getUriForFile throws and control reaches the catch below.
            pendingNationID01File = FileHelper.createImageFile(requireActivity(), "NATION_ID_01");
            Uri apkURI = FileProvider.getUriForFile(
                    requireActivity(),
                    requireActivity().getPackageName() + ".provider", pendingNationID01File);

            Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cIntent.putExtra(MediaStore.EXTRA_OUTPUT, apkURI);
            startActivityForResult(cIntent, Nation_ID_Image_Capture_01);
        } catch (Exception e) {
            // Shows the error message with a retry button that calls this method again, so
            // repeated failures loop through the dialog.
            e.printStackTrace();
            new StandardDialog.StandardDialogBuilder(getActivity())
                    .setMessage(e.getMessage())
                    .setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.bg_primary_white))
                    .onPositive((which, dialog) ->
                    {
                        startNationID01Capture();
                    })
                    .show();
        }
    }

    private static final int Nation_ID_Image_Capture_02 = 2222;
    private static final int CAMERA_REQUEST_CODE_02 = 222;
    /**
     * Same flow as the front listener, using the back-image request code.
     */
    View.OnClickListener nationID02ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE_02);
            } else {
                startNationID02Capture();
            }
        }
    };

    /**
     * Mirrors the front capture, using the back-image pending file and request code.
     */
    private void startNationID02Capture() {
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            pendingNationID02File = FileHelper.createImageFile(requireActivity(), "NATION_ID_02.jpg");
            Uri apkURI = FileProvider.getUriForFile(
                    requireActivity(),
                    requireActivity().getPackageName() + ".provider", pendingNationID02File);

            Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cIntent.putExtra(MediaStore.EXTRA_OUTPUT, apkURI);
            startActivityForResult(cIntent, Nation_ID_Image_Capture_02);
        } catch (Exception e) {
            e.printStackTrace();
            new StandardDialog.StandardDialogBuilder(getActivity())
                    .setMessage(e.getMessage())
                    .setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.bg_primary_white))
                    .onPositive((which, dialog) ->
                    {
                        startNationID02Capture();
                    })
                    .show();
        }

    }

    /**
     * Opens this app's system details screen, where permissions can be changed, in a new task.
     */
    private void gotoSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requireActivity().getPackageName(), null)
        );
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Uses tvTitleFrontNation and rootView, so it must run after onCreateView; before that they
     * are null and this throws. A null code also throws at the equals call. For any code other
     * than "234", it hides the back group, drops the back bitmap and restores the placeholder
     * image.
     */
    public void setParams(String nationIDCode) {
        this.nationIDCode = nationIDCode;
        if (nationIDCode.equals("234")) {
            tvTitleFrontNation.setText(getString(R.string.nation_id_front));
            rootView.findViewById(R.id.llGroupNationIDBack).setVisibility(View.VISIBLE);
        } else {
            tvTitleFrontNation.setText(getString(R.string.main_id_card));
            rootView.findViewById(R.id.llGroupNationIDBack).setVisibility(View.GONE);
            nationID02CroppedBitmap = null;
            ivNationID02.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_back_id));
        }

        // show guide capture
        showCaptureNoticePopup();
    }

    /**
     * The anonymous dialog's onConfirm clears isShow, so later setParams calls skip the guide.
     */
    private void showCaptureNoticePopup() {
        if (isShow) {
            new RegisterStep2UserGuideDialog(getActivity()) {
                @Override
                public void onConfirm() {
                    AccountRegisterStep2Fragment.this.isShow = false;
                }
            }.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only when the first result is a grant. A denial ends the flow silently, and the
        // user can tap the image again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == CAMERA_REQUEST_CODE_01) {
                startNationID01Capture();
            } else if (requestCode == CAMERA_REQUEST_CODE_02) {
                startNationID02Capture();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result carrying a permission request code restarts the matching capture, whatever its
        // resultCode. The two capture codes act only on RESULT_OK.
        if (requestCode == CAMERA_REQUEST_CODE_01) {
            startNationID01Capture();
        } else if (requestCode == Nation_ID_Image_Capture_01) {
            if (resultCode == Activity.RESULT_OK) {
                // Promotes the pending file and decodes it at full resolution for display and for
                // Continue.
                nationID01File = pendingNationID01File;
                nationID01CroppedBitmap = BitmapFactory.decodeFile(nationID01File.getAbsolutePath());
                ivNationID01.setImageBitmap(nationID01CroppedBitmap);

            }
        } else if (requestCode == CAMERA_REQUEST_CODE_02) {
            startNationID02Capture();
        } else if (requestCode == Nation_ID_Image_Capture_02) {
            if (resultCode == Activity.RESULT_OK) {
                // Same promotion for the back image; after this, Continue can pass both files for
                // code "234".
                nationID02File = pendingNationID02File;
                nationID02CroppedBitmap = BitmapFactory.decodeFile(nationID02File.getPath());
                ivNationID02.setImageBitmap(nationID02CroppedBitmap);
            }
        }
    }
    //endregion
}
