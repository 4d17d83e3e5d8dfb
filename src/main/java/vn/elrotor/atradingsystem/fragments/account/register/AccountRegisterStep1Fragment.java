/*
 * Collects the first step of an online account registration, checks it locally and sends it to the
 * server as one positional string array. initData, run from onViewCreated, requests document
 * types; the final document-type reply requests nationalities, and the final nationality reply
 * picks a default nationality, filters document types and may request bank branches. Every server
 * reply reaches processResponse, which routes it by the random key given to its request. The
 * register button either sends a new registration or, when an OTP is held and the ID number and
 * phone are unchanged, passes the stored values to the host activity.
 */
package vn.elrotor.atradingsystem.fragments.account.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.paris.Paris;
import com.google.android.material.textfield.TextInputLayout;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.accounts.register.BankBranchSelectionActivity;
import vn.elrotor.atradingsystem.activities.accounts.register.NationalSelectionActivity;
import vn.elrotor.atradingsystem.activities.accounts.register.OnlineAccountRegisterActivity;
import vn.elrotor.atradingsystem.activities.accounts.register.RemisierSelectionActivity;
import vn.elrotor.atradingsystem.activities.common.WebviewActivity;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.presenter.RegisterOtpPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.base.presenter.trading.OpenAccountOtpProtocol;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.fragments.common.SingleSelectionBottomSheetFragment;
import vn.elrotor.atradingsystem.models.account.RegisterInfoConfirm;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.account.RegisterStep1UserGuideDialog;

/**
 * Acts as view and response listener for one ALTPresenterImpl, and as OTP protocol target for one
 * RegisterOtpPresenter; both are created in onCreateView. Several methods cast getActivity() to
 * OnlineAccountRegisterActivity, so the fragment must be hosted by that activity.
 */
public class AccountRegisterStep1Fragment extends Fragment implements ALTView, ALTPresenter.OnALTPresenterResponse,
        OpenAccountOtpProtocol {

    /**
     * Request code for the nationality picker, taken from NumberUtils when the class loads.
     * onActivityResult tells results apart only by comparing against
     * BANK_BRANCH_SELECTION_REQUEST_CODE, this value and remisierRequestCode, in that if/else
     * order, so the three values must differ.
     */
    private static int NATIONAL_REQUEST_CODE = NumberUtils.getIntAutoNumber(100);
    String TAG = AccountRegisterStep1Fragment.class.getSimpleName();
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private KProgressHUD progressHUD;
    private ALTPresenter altPresenter;
    private Handler checkCommonHandler;
    private final int BANK_BRANCH_SELECTION_REQUEST_CODE = 1111;
    /**
     * Preference keys under which setOtp stores the phone number and ID number that were last
     * submitted and verified; isRegisterInfoChanged compares the current fields against them, and
     * setNationality(StandardResModel) blanks them.
     */
    public static final String KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER";
    public static final String KEY_NATION_ID = "KEY_NATION_ID";

    RelativeLayout rlSharingCode;

    TextView tvSharingCode;
    ImageView ivArrow9;

    /**
     * Each request key is a fresh random string per fragment instance. It is passed as the
     * optional key of an IOServiceHandle and compared in processResponse to decide which branch
     * handles a reply.
     */
    private String KEY_GET_REMISIER_LIST = StringUtils.random();

    private String KEY_GET_NATIONALITY = StringUtils.random();
    private String KEY_GET_DOCUMENT_TYPE = StringUtils.random();
    private String KEY_GET_BANK_BRANCH_LIST = StringUtils.random();
    private String KEY_TERM_CHECK = StringUtils.random();
    private String KEY_REGISTER_ACCOUNT = StringUtils.random();

    AppCompatButton btnRegister;

    TextInputLayout fullNameTextInputLayout, aliasTextInputLayout, contactAddressTextInputLayout, birthPlaceTextInputLayout;
    TextInputLayout phoneNumberTextInputLayout, emailTextInputLayout, soDKNSHTextInputLayout, noiCapTextInputLayout;

    AppCompatEditText etFullName, etAliasName, etBirthPlace, etSoDKNSH, etReleasePlace;
    AppCompatEditText etCurrentAddress, etEmail, etMobilePhone, etBankAccountNumber, etBankAccountName, etPublicInfoCode;

    ArrayList<String> genders = new ArrayList<>();
    TextView tvGender;

    /**
     * Index into genders; getRegisterInval maps 0 to M, 1 to F and anything else to O, so the
     * order in which genders is filled must stay male, female, undefined.
     */
    int iGender = 0;
    SingleSelectionBottomSheetFragment genderBottomSelection;

    ArrayList<StandardResModel> nationalities = new ArrayList<>();

    TextView tvQuocTich;

    LinearLayout llAccountInfoGroup;
    RelativeLayout rlBankBranchCodeSelector;
    TextView tvBankBranch;

    ArrayList<StandardResModel> documentTypes = new ArrayList<>();
    ArrayList<String> documentArray = new ArrayList<>();
    /**
     * Selected position in documentArray, or -1 before any document-type list has arrived;
     * isRegisterValid refuses to submit while it is -1.
     */
    int iDocument = -1;
    SingleSelectionBottomSheetFragment documentTypeBottomSellection;

    TextView tvDocumentType;

    ArrayList<String> addressPriorityArray = new ArrayList<>();
    int iAddressPriority = 0;
    SingleSelectionBottomSheetFragment addressBottomSellection;

    ArrayList<String> phonePriorityArray = new ArrayList<>();
    int iPhonePriority = 0;
    SingleSelectionBottomSheetFragment phoneBottomSellection;

    ArrayList<StandardResModel> bankBranch = new ArrayList<>();
    /**
     * Created fresh by each register() call and filled by getRegisterInval; handed to the host
     * activity as the readable copy of what was submitted.
     */
    private RegisterInfoConfirm registerInfoConfirm;

    /**
     * Both calendars stay null until their date picker is first opened, which runs initBirthDay or
     * initReleaseDate. getRegisterInval reads them directly, so it relies on isRegisterValid
     * having checked sBirthDate and sReleaseDate, which are set in those same init methods.
     */
    Calendar birthDateCalendar;
    Calendar releaseDateCalendar;

    public AccountRegisterStep1Fragment() {
    }

    /**
     * Attaches an empty argument bundle; no arguments are read back anywhere in this class.
     */
    public static AccountRegisterStep1Fragment newInstance() {
        AccountRegisterStep1Fragment fragment = new AccountRegisterStep1Fragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Only finds views, fills titles and hints and creates the two presenters; listeners that
        // depend on data lists are attached later in initData, which onViewCreated calls after
        // this returns.
        rootView = inflater.inflate(R.layout.fragment_account_register_step1, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        rlSharingCode = rootView.findViewById(R.id.rlSharingCode);
        tvSharingCode = rootView.findViewById(R.id.tvSharingCode);
        ivArrow9 = rootView.findViewById(R.id.ivArrow9);

        // The remisier list is fetched on the first tap only; in that case the picker opens from
        // processResponse once the last packet arrives, while later taps reuse the cached list and
        // open it at once.
        rlSharingCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (remisierList.size() == 0) {
                    getRemisierList();
                } else {
                    gotoRemisierSelection();
                }
            }
        });

        // The arrow doubles as a clear button: with nothing selected it opens the picker,
        // otherwise it clears the current remisier, and setCurrentRemisier swaps the icon to
        // match.
        ivArrow9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentRemisier == null) {
                    gotoRemisierSelection();
                } else {
                    setCurrentRemisier(null);
                }
            }
        });

        ((TextView) rootView.findViewById(R.id.tvTitleRequire)).setText(getString(R.string.required_information) + " (*)");
        ((TextView) rootView.findViewById(R.id.tvTitleGender)).setText(getString(R.string.register_sex) + " (*)");
        ((TextView) rootView.findViewById(R.id.tvTitleBirthday)).setText(getString(R.string.register_birthdate) + " (*)");
        ((TextView) rootView.findViewById(R.id.tvTitleNational)).setText(getString(R.string.register_national) + " (*)");
        ((TextView) rootView.findViewById(R.id.tvTitleDocType)).setText(getString(R.string.register_giay_to) + " (*)");
        ((TextView) rootView.findViewById(R.id.tvTitleReleaseDate)).setText(getString(R.string.register_ngaycap) + " (*)");

        // The terms text is built as HTML so that only the terms phrase gets the colored font;
        // Html.fromHtml turns the font tag into styled spans.
        String sDesc = getString(R.string.i_read_and_agree_with) + " <font color='#263985'>" + getString(R.string.term_of_service).toLowerCase() + "</font>";
        ((TextView) rootView.findViewById(R.id.tvTerm)).setText(Html.fromHtml(sDesc));
        rootView.findViewById(R.id.tvTerm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link does nothing until SessionUtils holds a check-common object, either
                // from earlier or from the delayed request scheduled in onViewCreated; that
                // object's C16 column supplies the page URL.
                if (SessionUtils.getInstance().getCheckCommonObj() != null) {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title", "Example Trading");
                    intent.putExtra("url", SessionUtils.getInstance().getCheckCommonObj().getC16());
                    startActivity(intent);
                }
            }
        });
        //================================================================================================================

        // Text input layout views
        fullNameTextInputLayout = rootView.findViewById(R.id.fullNameTextInputLayout);
        // Required fields get a trailing (*) marker appended to their localized hint at runtime
        // rather than in the layout.
        fullNameTextInputLayout.setHint(getString(R.string.register_cus_name) + " (" + getString(R.string.write_uppercase_with_sign) + " " + "*" + ")");
        aliasTextInputLayout = rootView.findViewById(R.id.aliasTextInputLayout);

        birthPlaceTextInputLayout = rootView.findViewById(R.id.birthPlaceTextInputLayout);
        birthPlaceTextInputLayout.setHint(getString(R.string.register_birthplace) + " (*)");

        soDKNSHTextInputLayout = rootView.findViewById(R.id.soDKNSHTextInputLayout);
        noiCapTextInputLayout = rootView.findViewById(R.id.noiCapTextInputLayout);
        noiCapTextInputLayout.setHint(getString(R.string.register_noi_cap) + " (*)");

        phoneNumberTextInputLayout = rootView.findViewById(R.id.phoneNumberTextInputLayout);
        phoneNumberTextInputLayout.setHint(getString(R.string.register_dt_dicong) + " (*)");

        emailTextInputLayout = rootView.findViewById(R.id.emailTextInputLayout);
        emailTextInputLayout.setHint(getString(R.string.register_email) + " (*)");

        contactAddressTextInputLayout = rootView.findViewById(R.id.contactAddressTextInputLayout);
        contactAddressTextInputLayout.setHint(getString(R.string.register_home_address) + " (*)");

        // Edit text views
        etFullName = rootView.findViewById(R.id.etFullName);
        etAliasName = rootView.findViewById(R.id.etAliasName);

        etBirthPlace = rootView.findViewById(R.id.etBirthPlace);
        etSoDKNSH = rootView.findViewById(R.id.etSoDKNSH);

        etReleasePlace = rootView.findViewById(R.id.etReleasePlace);
        etCurrentAddress = rootView.findViewById(R.id.etHomeAddress);
        etEmail = rootView.findViewById(R.id.etEmail);
        etMobilePhone = rootView.findViewById(R.id.etMobilePhone);

        etPublicInfoCode = rootView.findViewById(R.id.etPublicInfoCode);

        etBankAccountNumber = rootView.findViewById(R.id.etBankAccountNumber);
        etBankAccountName = rootView.findViewById(R.id.etBankAccountName);
        // The bank account name cannot be edited; the full-name watcher in initData copies each
        // non-blank name into it, and getRegisterInval sends this text as publicInfoCode when a
        // bank branch is chosen.
        etBankAccountName.setEnabled(false);

        tvGender = rootView.findViewById(R.id.tvGender);
        tvQuocTich = rootView.findViewById(R.id.tvQuocTich);
        tvDocumentType = rootView.findViewById(R.id.tvDocumentType);

        llAccountInfoGroup = rootView.findViewById(R.id.llAccountInfoGroup);
        rlBankBranchCodeSelector = rootView.findViewById(R.id.rlBankBranchCodeSelector);
        tvBankBranch = rootView.findViewById(R.id.tvBankBranch);

        btnRegister = rootView.findViewById(R.id.btnRegister);
        // Both presenters must exist before onViewCreated runs initData, because initData ends by
        // sending the first request through altPresenter.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this);
        otpPresenter = new RegisterOtpPresenter(getActivity(), this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        initData();
        // Pull-to-refresh repeats the load chain from the earliest step that has no data: with no
        // document types it restarts from getDocumentTypes, whose final reply requests
        // nationalities itself; otherwise only the nationality list is reloaded.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (documentTypes.size() == 0) {
                    getDocumentTypes();
                } else {
                    getNationalList();
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh server registration is needed when the ID number or phone differs from
                // what was last verified, or when no OTP is held; otherwise the array is rebuilt
                // from the current form and passed up with the existing OTP. The else branch runs
                // only after register() has created registerInfoConfirm, since otp gets a
                // non-empty value only in setOtp, which follows a registration reply.
                if (isRegisterValid()) {
                    if (isRegisterInfoChanged() || StringUtils.isNullString(otp)) {
                        register();
                    } else {
                        registerInval = getRegisterInval();
                        setRegisterInfoInParent();
                    }
                }
            }
        });

        // With no check-common object in the session yet, it is requested once after a 10000 ms
        // delay; onDestroy removes the pending callback so it never runs after the fragment is
        // destroyed.
        if (SessionUtils.getInstance().getCheckCommonObj() == null) {
            checkCommonHandler = new Handler();
            checkCommonHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getCheckCommonObject();
                }
            }, 10000);
        }
    }

    //================================================= SHARING CODE =========================================
    private StandardResModel currentRemisier;
    /**
     * Static, so every instance shares one remisier request code; it must not equal the other two
     * codes checked in onActivityResult.
     */
    static int remisierRequestCode = NumberUtils.getIntAutoNumber(10000);
    private ArrayList<StandardResModel> remisierList = new ArrayList<>();

    /**
     * Keeps the selection, its C1 text and the arrow icon in step, and mirrors every change,
     * including clearing with null, into the host activity so the parent holds the same remisier
     * as this screen.
     */
    private void setCurrentRemisier(StandardResModel remisier) {
        if (remisier == null) {
            currentRemisier = null;
            tvSharingCode.setText("");
            ivArrow9.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_right_arrow_blue));
        } else {
            currentRemisier = remisier;
            tvSharingCode.setText(currentRemisier.getC1());
            ivArrow9.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_close_blue));
        }
        ((OnlineAccountRegisterActivity) getActivity()).setCurrentRemisier(remisier);
    }

    /**
     * Builds a five-field query for the ALTqCommon service; the reply may arrive in several
     * packets, which processResponse appends to remisierList.
     */
    private void getRemisierList() {
        String subCode = "USERINFO";
        String f2 = "%";
        String f3 = "2";
        String f4 = "%";
        String f5 = "%";

        String[] RQ_INVAL = new String[]{subCode, f2, f3, f4, f5};

        IOServiceHandle IOServiceHandle = new IOServiceHandle(
                getActivity(),
                KEY_GET_REMISIER_LIST,
                SocketHeader.REQ_MSG.toString(),
                "ALTqCommon",
                "ALTqCommon_00000_1",
                RQ_INVAL);
        altPresenter.sendRequest(IOServiceHandle);
    }

    /**
     * Passes the cached list to the picker; the chosen item comes back in onActivityResult under
     * TRANSFER_BANK_RESULT and is applied through setCurrentRemisier.
     */
    private void gotoRemisierSelection() {
        Intent intent = new Intent(getActivity(), RemisierSelectionActivity.class);
        intent.putParcelableArrayListExtra("TRANSFER_BANK_LIST", remisierList);
        startActivityForResult(intent, remisierRequestCode);
    }

    /**
     * Sends the CHECK operation with the app token ID; on success processResponse stores the first
     * returned row in SessionUtils, where the terms link and the null check in onViewCreated read
     * it.
     */
    private void getCheckCommonObject() {
        String check_type = "CHECK";
        String code = SessionUtils.getInstance().getAppTokenID();
        String[] RQ_INVAL = new String[]{check_type, code};
        IOServiceHandle IOServiceHandle = new IOServiceHandle(
                getActivity(),
                KEY_TERM_CHECK,
                SocketHeader.REQ_MSG.toString(),
                "ALTxCommon02",
                "ALTxCommon02_Token_Mgt",
                RQ_INVAL);

        IOServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(IOServiceHandle);
    }

    /**
     * Shown once per successful document-type load; confirming the dialog triggers no further
     * action here.
     */
    private void showUserGuide() {
        new RegisterStep1UserGuideDialog(getActivity()) {
            @Override
            public void onConfirm() {

            }
        }.show();
    }

    //============================================= REGISTER ==============================================
    private String otp;
    RegisterOtpPresenter otpPresenter;
    private String nationID;
    private String phoneNumber;
    private String[] registerInval;

    /**
     * Pushes ID number, phone, OTP, the positional request array and the confirmation model to the
     * host activity; callers run getRegisterInval first so registerInval and registerInfoConfirm
     * match the current form.
     */
    private void setRegisterInfoInParent() {
        ((OnlineAccountRegisterActivity) getActivity()).setAccountInfo(nationID, phoneNumber, otp, registerInval, registerInfoConfirm);
    }

    //============================================= INIT DATA ============================================
    private boolean isRegisterInfoChanged() {
        // Compares against the values saved by setOtp, defaulting to empty strings when none are
        // saved, so before any OTP succeeds a non-empty ID number or phone counts as changed.
        if (!etSoDKNSH.getText().toString().equals(SharedPreferenceHelper.getInstance().getItem(KEY_NATION_ID, "")) ||
                !etMobilePhone.getText().toString().equals(SharedPreferenceHelper.getInstance().getItem(KEY_PHONE_NUMBER, ""))) {
            return true;
        }
        return false;
    }

    /**
     * Attaches all field watchers and selectors, seeds the gender and priority lists, then starts
     * the load chain with getDocumentTypes. The progress HUD is created here, so showLoading must
     * not run before this method.
     */
    private void initData() {
        Paris.style(btnRegister).apply(R.style.positiveBlueButtonStyle);
        progressHUD = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.3f).setCancellable(true);

        // Field watchers give live feedback only: a value that is blank after trimming shows the
        // default empty-content error, any other value clears it. They fire only on edits, so
        // isRegisterValid sets errors itself for fields never touched.
        etFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isNullString(s.toString().trim())) {
                    setTextInputLayoutError(fullNameTextInputLayout, true, null);
                } else {
                    // Mirrors the untrimmed full name into the disabled bank account name field on
                    // each non-blank edit; clearing the name leaves the last copy in place.
                    etBankAccountName.setText(s.toString());
                    setTextInputLayoutError(fullNameTextInputLayout, false, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etAliasName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isNullString(s.toString().trim())) {
                    setTextInputLayoutError(aliasTextInputLayout, true, null);
                } else {
                    setTextInputLayoutError(aliasTextInputLayout, false, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etBirthPlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isNullString(s.toString().trim())) {
                    setTextInputLayoutError(birthPlaceTextInputLayout, true, null);
                } else {
                    setTextInputLayoutError(birthPlaceTextInputLayout, false, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etMobilePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isNullString(s.toString().trim())) {
                    setTextInputLayoutError(phoneNumberTextInputLayout, true, null);
                } else {
                    setTextInputLayoutError(phoneNumberTextInputLayout, false, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank input gets the generic empty message; non-blank input must also match
                // Patterns.EMAIL_ADDRESS, otherwise the invalid-email message is shown instead.
                if (StringUtils.isNullString(s.toString().trim())) {
                    setTextInputLayoutError(emailTextInputLayout, true, null);
                } else if (!Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                    setTextInputLayoutError(emailTextInputLayout, true, getString(R.string.invalid_email_address));
                } else {
                    setTextInputLayoutError(emailTextInputLayout, false, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etCurrentAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isNullString(s.toString().trim())) {
                    setTextInputLayoutError(contactAddressTextInputLayout, true, null);
                } else {
                    setTextInputLayoutError(contactAddressTextInputLayout, false, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etSoDKNSH.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isNullString(s.toString().trim())) {
                    setTextInputLayoutError(soDKNSHTextInputLayout, true, null);
                } else {
                    setTextInputLayoutError(soDKNSHTextInputLayout, false, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etReleasePlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isNullString(s.toString().trim())) {
                    setTextInputLayoutError(noiCapTextInputLayout, true, null);
                } else {
                    setTextInputLayoutError(noiCapTextInputLayout, false, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //=========================== GENDER
        genders.add(getString(R.string.gender_male));
        // Gender labels are appended in male, female, undefined order, matching the index-to-code
        // mapping in getRegisterInval.
        genders.add(getString(R.string.gender_female));
        genders.add(getString(R.string.gender_undefine));

        // getRegisterInval sends only the first character of the selected address-priority label
        // as sendAddress, so editing these localized strings changes the value sent.
        addressPriorityArray.add(getString(R.string.home_address));
        addressPriorityArray.add(getString(R.string.organization_address));

        phonePriorityArray.add(getString(R.string.phone_priority_1));
        phonePriorityArray.add(getString(R.string.phone_priority_2));

        // Each selector shows index 0 as its default label before the user picks anything.
        tvGender.setText(genders.get(iGender));
        rootView.findViewById(R.id.rlMaleGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new bottom sheet is built on each tap with the current index preselected; the
                // callback updates the index and label, then dismisses the sheet itself.
                genderBottomSelection = new SingleSelectionBottomSheetFragment(genders, iGender, (pos, content) -> {
                    iGender = pos;
                    tvGender.setText(genders.get(iGender));
                    genderBottomSelection.dismiss();
                }, true);
                genderBottomSelection.show(getActivity().getSupportFragmentManager(), genderBottomSelection.getTag());
            }
        });

        // Birth Date
        rootView.findViewById(R.id.rlBirthDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBirthDateDialog();
            }
        });
        // nationality
        rootView.findViewById(R.id.rlNationalSelection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker receives the nationality list as loaded so far; its choice returns
                // under NATIONAL_RESULT with NATIONAL_REQUEST_CODE.
                Intent intent = new Intent(getActivity(), NationalSelectionActivity.class);
                intent.putParcelableArrayListExtra("NATIONAL_LIST", nationalities);
                intent.putExtra("isLightTheme", true);
                startActivityForResult(intent, NATIONAL_REQUEST_CODE);
            }
        });
        // release date
        rootView.findViewById(R.id.rlReleaseDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNgayCapDialog();
            }
        });
        // address priority
        ((TextView) rootView.findViewById(R.id.tvPriorityAddress)).setText(addressPriorityArray.get(iAddressPriority));
        rootView.findViewById(R.id.rlPriorityAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the gender sheet, through the named callback interface; only
                // iAddressPriority and its label change.
                addressBottomSellection = new SingleSelectionBottomSheetFragment(addressPriorityArray, iAddressPriority, new SingleSelectionBottomSheetFragment.SingleSelectionCallback() {
                    @Override
                    public void onItemSelected(int pos, String content) {
                        iAddressPriority = pos;
                        ((TextView) rootView.findViewById(R.id.tvPriorityAddress)).setText(addressPriorityArray.get(iAddressPriority));
                        addressBottomSellection.dismiss();
                    }
                });
                addressBottomSellection.show(getActivity().getSupportFragmentManager(), addressBottomSellection.getTag());
            }
        });
        // phone priority
        ((TextView) rootView.findViewById(R.id.tvPriorityPhone)).setText(phonePriorityArray.get(iPhonePriority));
        rootView.findViewById(R.id.rlPriorityPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the phone priority choice in iPhonePriority and refreshes its label.
                phoneBottomSellection = new SingleSelectionBottomSheetFragment(phonePriorityArray, iPhonePriority, new SingleSelectionBottomSheetFragment.SingleSelectionCallback() {
                    @Override
                    public void onItemSelected(int pos, String content) {
                        iPhonePriority = pos;
                        ((TextView) rootView.findViewById(R.id.tvPriorityPhone)).setText(phonePriorityArray.get(iPhonePriority));
                        phoneBottomSellection.dismiss();
                    }
                });
                phoneBottomSellection.show(getActivity().getSupportFragmentManager(), phoneBottomSellection.getTag());
            }
        });

        // bank branch
        rlBankBranchCodeSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch picker opens only after processNationality has loaded branches;
                // before that, taps do nothing.
                if (bankBranch.size() > 0) {
                    Intent intent = new Intent(getActivity(), BankBranchSelectionActivity.class);
                    intent.putParcelableArrayListExtra("BANK_BRANCH_LIST", bankBranch);
                    intent.putExtra("isLightTheme", true);
                    startActivityForResult(intent, BANK_BRANCH_SELECTION_REQUEST_CODE);
                }
            }
        });

        // Starts the load chain: document types, then nationalities once the last document-type
        // packet arrives, then bank branches when the chosen nationality needs them.
        getDocumentTypes();
    }

    /**
     * Opening the picker the first time sets birthDateCalendar to 20 years before now and fills
     * sBirthDate, so merely opening and dismissing it satisfies the birth-date check in
     * isRegisterValid.
     */
    private void showBirthDateDialog() {
        if (birthDateCalendar == null) initBirthDay();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based like Calendar.MONTH, so it is set
                        // straight through; sBirthDate keeps the ddMMyyyy form without slashes
                        // while the label shows the slashed form.
                        birthDateCalendar.set(year, monthOfYear, dayOfMonth);
                        sBirthDate = DateTimeUtils.convert_to_ddMMyyyy_without_forward_slash(birthDateCalendar.getTime());
                        ((TextView) rootView.findViewById(R.id.tvBirthDate)).setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(birthDateCalendar.getTime()));
                    }
                },
                birthDateCalendar.get(Calendar.YEAR),
                birthDateCalendar.get(Calendar.MONTH),
                birthDateCalendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setThemeDark(false); // light theme
        datePickerDialog.show(getActivity().getSupportFragmentManager(), "DatePickerDialog");
    }

    /**
     * Release-date twin of showBirthDateDialog: the first open defaults releaseDateCalendar to 10
     * years before now and fills sReleaseDate.
     */
    private void showNgayCapDialog() {
        if (releaseDateCalendar == null) initReleaseDate();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        releaseDateCalendar.set(year, monthOfYear, dayOfMonth);
                        sReleaseDate = DateTimeUtils.convert_to_ddMMyyyy_without_forward_slash(releaseDateCalendar.getTime());
                        ((TextView) rootView.findViewById(R.id.tvReleaseDate)).setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(releaseDateCalendar.getTime()));
                    }
                },
                releaseDateCalendar.get(Calendar.YEAR),
                releaseDateCalendar.get(Calendar.MONTH),
                releaseDateCalendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setThemeDark(false); // light theme
        datePickerDialog.show(getActivity().getSupportFragmentManager(), "DatePickerDialog");
    }

    /**
     * Non-null once the matching calendar has been created; isRegisterValid uses them as the
     * signal that a date exists.
     */
    String sBirthDate, sReleaseDate;

    /**
     * Subtracts 20 years from the current time, keeping today's month and day, and shows the
     * result right away.
     */
    private void initBirthDay() {
        birthDateCalendar = Calendar.getInstance();
        birthDateCalendar.add(Calendar.YEAR, -20);
        sBirthDate = DateTimeUtils.convert_to_ddMMyyyy_without_forward_slash(birthDateCalendar.getTime());
        ((TextView) rootView.findViewById(R.id.tvBirthDate)).setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(birthDateCalendar.getTime()));
    }

    /**
     * Subtracts 10 years from the current time, keeping today's month and day, and shows the
     * result right away.
     */
    private void initReleaseDate() {
        releaseDateCalendar = Calendar.getInstance();
        releaseDateCalendar.add(Calendar.YEAR, -10);
        sReleaseDate = DateTimeUtils.convert_to_ddMMyyyy_without_forward_slash(releaseDateCalendar.getTime());
        ((TextView) rootView.findViewById(R.id.tvReleaseDate)).setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(releaseDateCalendar.getTime()));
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
        // The handler exists only if the delayed check was scheduled; removing all its messages
        // stops the pending check-common request.
        if (checkCommonHandler != null) {
            checkCommonHandler.removeCallbacksAndMessages(null);
        }
        // Called without a null check, relying on onCreateView having created the presenter.
        altPresenter.onDestroy();
    }

    //============================================ DATA HANDLING ========================

    private void setTextInputLayoutError(TextInputLayout textInputLayout, boolean isError, String msg) {
        // A null or empty message falls back to the generic empty-content text; the false branch
        // both turns off the error state and removes its text.
        if (isError) {
            textInputLayout.setErrorEnabled(true);
            if (StringUtils.isNullString(msg)) {
                textInputLayout.setError(getString(R.string.this_content_is_empty));
            } else {
                textInputLayout.setError(msg);
            }
        } else {
            textInputLayout.setErrorEnabled(false);
            textInputLayout.setError(null);
        }
    }

    @Override
    public void showLoading() {
        // Relies on progressHUD having been built in initData.
        progressHUD.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing when the HUD was never built or is not visible.
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponse(response);
    }

    /**
     * Late replies go through the same routing as normal ones, so a slow list request still fills
     * its list.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processResponse(response);
    }

    /**
     * Every reply stops the refresh spinner and hides the HUD first, then is matched by optional
     * key. A result of "1" counts as success; any other result shows the server message in a
     * dialog, except for the term check, which ignores failures. Parsing errors are caught and
     * printed, leaving whatever data had already been appended.
     */
    void processResponse(SocketServiceResponse response) {
        swipeRefreshLayout.setRefreshing(false);
        hideLoading();
        if (response.getOptionalKey().equals(KEY_GET_NATIONALITY)) {
            if (response.getF6Result().equals("1")) {
                try {
                    String data = response.getF3Data();
                    // Before parsing, each run of CR, LF or single-quote characters in the
                    // nationality data is replaced with the two characters backslash and n; for
                    // example, a'b becomes a\nb written literally.
                    nationalities.addAll(StandardResModel.getStandardResModels(data.replaceAll("(\\r|\\n|\\r\\n|')+", "\\\\n")));
                    int packetID = Integer.parseInt(response.getF2Packet());
                    // Packets append to nationalities; the follow-up work runs only when the
                    // packet number is zero or below, which this code treats as the last packet of
                    // the list.
                    if (packetID <= 0) {
                        // A default nationality is picked only when none is set, so a user's
                        // choice survives a refresh. With a language code starting with zh it
                        // takes the first row matching isChinaNational, otherwise the first
                        // matching isVietNamNational; if none matches, processNationality still
                        // runs with null and hides the account group.
                        if (currentNationality == null) {
                            if (MainBaseApplication.getInstance().getLanguage().startsWith("zh")) {
                                for (StandardResModel model : nationalities) {
                                    if (isChinaNational(model)) {
                                        currentNationality = model;
                                        break;
                                    }
                                }
                            } else {
                                for (StandardResModel model : nationalities) {
                                    if (isVietNamNational(model)) {
                                        currentNationality = model;
                                        break;
                                    }
                                }
                            }
                        }
                        if (currentNationality != null) {
                            setNationality();
                        }
                        processNationality();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(response.getF5Message()).show();
            }
        } else if (response.getOptionalKey().equals(KEY_GET_DOCUMENT_TYPE)) {
            if (response.getF6Result().equals("1")) {
                try {
                    String data = response.getF3Data();
                    // Document types accumulate across packets like nationalities;
                    // getDocumentTypes empties documentTypes before each request.
                    documentTypes.addAll(StandardResModel.getStandardResModels(data));
                    int packetID = Integer.parseInt(response.getF2Packet());
                    // On the last packet the labels are listed and index 0 preselected, then
                    // nationalities are requested and the user guide shown; processNationality
                    // later rebuilds documentArray for the chosen nationality.
                    if (packetID <= 0) {
                        for (StandardResModel model : documentTypes) {
                            documentArray.add(model.getC1());
                        }
                        if (documentArray.size() > 0) {
                            iDocument = 0;
                            setDocumentTypeSelection();
                        }
                        getNationalList();
                        showUserGuide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(response.getF5Message()).show();
            }
        } else if (response.getOptionalKey().equals(KEY_REGISTER_ACCOUNT)) {
            if (response.getF6Result().equals("1")) {
                Log.d(TAG, "KEY_OTP_AUTH response received");
                try {
                    StandardResModel model = StandardResModel.getStandardResModels(response.getF3Data()).get(0);
                    // The first row decides the next step: a C1 of X stores C0 through setOtp at
                    // once, skipping the dialog; any other C1 has C0 parsed as an integer and
                    // passed to the OTP dialog with the current ID number and phone.
                    if (model.getC1().equals("X")) {
                        setOtp(model.getC0());
                    } else {
                        otpPresenter.showOTPDialog(Integer.parseInt(model.getC0()), etSoDKNSH.getText().toString(), etMobilePhone.getText().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The failure dialog's positive button has an empty handler.
                new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(response.getF5Message())
                        .onPositive((dialog, which) -> {
                        }).show();
            }
        } else if (response.getOptionalKey().equals(KEY_GET_BANK_BRANCH_LIST)) {
            if (response.getF6Result().equals("1")) {
                Log.d(TAG, "KEY_GET_BANK_BRANCH_LIST: " + response.getF3Data());
                try {
                    // Branch rows are appended without a packet check; the list is fetched only
                    // while empty and read only by the branch picker.
                    bankBranch.addAll(StandardResModel.getStandardResModels(response.getF3Data()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(response.getF5Message()).show();
            }
        } else if (response.getOptionalKey().equals(KEY_TERM_CHECK)) {
            if (response.getF6Result().equals("1")) {
                try {
                    ArrayList<StandardResModel> models = StandardResModel.getStandardResModels(response.getF3Data());
                    // Only the first returned row is kept as the check-common object.
                    SessionUtils.getInstance().setCheckCommonObj(models.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (response.getOptionalKey().equals(KEY_GET_REMISIER_LIST)) {
            if (response.getF6Result().equals("1")) {
                try {
                    // On the last packet the full list is shared with the host activity and the
                    // picker opens, completing the tap that started getRemisierList.
                    remisierList.addAll(StandardResModel.getStandardResModels(response.getF3Data()));
                    int packetID = Integer.parseInt(response.getF2Packet());
                    if (packetID <= 0) {
                        ((OnlineAccountRegisterActivity) getActivity()).setRemisierList(remisierList);
                        gotoRemisierSelection();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(response.getF5Message())
                        .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white_dialog_bg)).show();
            }
        }
    }

    /**
     * A timeout stops the refresh spinner and shows the timeout message in a dialog.
     */
    @Override
    public void onTimeout() {
        swipeRefreshLayout.setRefreshing(false);
        new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(getString(R.string.request_timeout)).show();
    }

    /**
     * currentNationality is either the default picked in processResponse or the picker result;
     * currentDocType is set only by processDocTypeWithNational.
     */
    StandardResModel currentNationality;
    StandardResModel currentDocType;

    /**
     * Entry point for a nationality chosen in the picker. Blanking the saved phone and ID number
     * makes isRegisterInfoChanged report a change, so the next register tap sends a new request;
     * the bank branch is dropped since the branch group is shown for one nationality only.
     */
    public void setNationality(StandardResModel model) {
        SharedPreferenceHelper.getInstance().saveItem(KEY_PHONE_NUMBER, "");
        SharedPreferenceHelper.getInstance().saveItem(KEY_NATION_ID, "");
        currentBankBranch = null;
        tvBankBranch.setText("");
        currentNationality = model;
        setNationality();
        processNationality();
    }

    /**
     * The row matching isVietNamNational shows its C1 text, every other row its C2 text; null
     * clears the label.
     */
    private void setNationality() {
        if (currentNationality == null) {
            tvQuocTich.setText("");
        } else if (isVietNamNational(currentNationality)) {
            tvQuocTich.setText(currentNationality.getC1());
        } else {
            tvQuocTich.setText(currentNationality.getC2());
        }
    }

    /**
     * Shows the bank-account group only for the nationality matching isVietNamNational and
     * otherwise clears branch, public info code and branch label; for any non-null nationality it
     * then re-filters the document types.
     */
    private void processNationality() {
        if (currentNationality == null) {
            llAccountInfoGroup.setVisibility(View.GONE);
            currentBankBranch = null;
            etPublicInfoCode.setText("");
            tvBankBranch.setText("");
        } else {
            if (isVietNamNational(currentNationality)) {
                llAccountInfoGroup.setVisibility(View.VISIBLE);
                // Bank branches are requested once per fragment, the first time that nationality
                // is applied, as a public request to ALTqAccount_Common.
                if (bankBranch.size() == 0) {
                    String bankCode = "18";
                    String f2 = "%";
                    String f3 = "%";
                    String[] RQ_INVAL = new String[]{bankCode, f2, f3};

                    IOServiceHandle IOServiceHandle = new IOServiceHandle(
                            getActivity(),
                            KEY_GET_BANK_BRANCH_LIST,
                            SocketHeader.REQ_MSG.toString(),
                            "ALTqAccount",
                            "ALTqAccount_Common",
                            RQ_INVAL);
                    IOServiceHandle.setPublicRequest(true);
                    altPresenter.sendRequest(IOServiceHandle);
                }
            } else {
                llAccountInfoGroup.setVisibility(View.GONE);
                currentBankBranch = null;
                etPublicInfoCode.setText("");
                tvBankBranch.setText("");
            }
            processDocTypeWithNational(currentNationality);
        }
    }

    /**
     * Rebuilds documentArray and a parallel filteredDocTypes list, so one position indexes both.
     * The selection resets to the first entry and the click listener is replaced with one that
     * also updates currentDocType.
     */
    private void processDocTypeWithNational(StandardResModel model) {
        ArrayList<StandardResModel> filteredDocTypes = new ArrayList<>();
        documentArray.clear();
        if (isVietNamNational(currentNationality)) {
            for (StandardResModel doctype : documentTypes) {
                // Codes 02 and 06 are kept only for other nationalities and excluded for the
                // isVietNamNational one; with types 01, 02, 03 and 06, that nationality gets 01
                // and 03 and any other gets 02 and 06.
                if (doctype.getC0().equals("02") || doctype.getC0().equals("06")) {
                } else {
                    filteredDocTypes.add(doctype);
                    documentArray.add(doctype.getC1());
                }
            }
        } else {
            for (StandardResModel doctype : documentTypes) {
                if (doctype.getC0().equals("02") || doctype.getC0().equals("06")) {
                    filteredDocTypes.add(doctype);
                    documentArray.add(doctype.getC1());
                }
            }
        }
        iDocument = 0;
        currentDocType = filteredDocTypes.get(iDocument);
        tvDocumentType.setText(documentArray.get(iDocument));
        soDKNSHTextInputLayout.setHint(documentArray.get(iDocument) + " (*)");
        rootView.findViewById(R.id.rlDocumentTypeSelection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                documentTypeBottomSellection = new SingleSelectionBottomSheetFragment(documentArray, iDocument, (pos, content) -> {
                    iDocument = pos;
                    currentDocType = filteredDocTypes.get(iDocument);
                    tvDocumentType.setText(documentArray.get(iDocument));
                    soDKNSHTextInputLayout.setHint(documentArray.get(iDocument) + " (*)");
                    documentTypeBottomSellection.dismiss();
                }, true);
                documentTypeBottomSellection.show(getActivity().getSupportFragmentManager(), documentTypeBottomSellection.getTag());
            }
        });
    }

    /**
     * Matches only a C0 code of 049; used to choose the default nationality under a zh language
     * setting.
     */
    private boolean isChinaNational(StandardResModel model) {
        if (model.getC0().equals("049")) return true;
        return false;
    }

    /**
     * Matches only a C0 code of 234; used to choose the default nationality, the label column, the
     * bank-account group and the document-type filter.
     */
    private boolean isVietNamNational(StandardResModel model) {
        if (model.getC0().equals("234")) return true;
        return false;
    }

    /**
     * Sets up the first document selection before any nationality is applied; this listener
     * changes the index, label and hint, while currentDocType is set by
     * processDocTypeWithNational.
     */
    private void setDocumentTypeSelection() {
        tvDocumentType.setText(documentArray.get(iDocument));
        rootView.findViewById(R.id.rlDocumentTypeSelection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                documentTypeBottomSellection = new SingleSelectionBottomSheetFragment(documentArray, iDocument, (pos, content) -> {
                    iDocument = pos;
                    tvDocumentType.setText(documentArray.get(iDocument));
                    soDKNSHTextInputLayout.setHint(documentArray.get(iDocument) + " (*)");
                    documentTypeBottomSellection.dismiss();
                }, true);
                documentTypeBottomSellection.show(getActivity().getSupportFragmentManager(), documentTypeBottomSellection.getTag());
            }
        });
    }

    /**
     * Chosen bank branch, or null; getRegisterInval uses null to send the bank fields empty.
     */
    StandardResModel currentBankBranch;

    private void getNationalList() {
        // Cleared before each request because every reply packet appends to the list; a refresh
        // would otherwise repeat entries.
        nationalities.clear();
        String paraCode = "04";
        String f2 = "%";
        String[] RQ_INVAL = new String[]{paraCode, f2};

        IOServiceHandle IOServiceHandle = new IOServiceHandle(
                getActivity(),
                KEY_GET_NATIONALITY,
                SocketHeader.REQ_MSG.toString(),
                "ALTqAccount",
                "ALTqAccount_Common",
                RQ_INVAL);
        IOServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(IOServiceHandle);
    }

    /**
     * Clears documentTypes and requests the list again; the reply continues the load chain in
     * processResponse.
     */
    private void getDocumentTypes() {
        documentTypes.clear();
        String paraCode = "15";
        String f2 = "id_tp_ots";
        String f3 = "%";

        String[] RQ_INVAL = new String[]{paraCode, f2, f3};
        IOServiceHandle IOServiceHandle = new IOServiceHandle(
                getActivity(),
                KEY_GET_DOCUMENT_TYPE,
                SocketHeader.REQ_MSG.toString(),
                "ALTqAccount",
                "ALTqAccount_Common",
                RQ_INVAL);
        IOServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(IOServiceHandle);
    }

    /**
     * Checks required values in a fixed order and stops at the first failure, so one tap reports
     * one problem. Text fields get an inline error, a missing date opens a dialog whose button
     * reopens its picker, and a missing nationality or document type shows a toast.
     */
    private boolean isRegisterValid() {
        //========================================= REGISTER INFO VALIDATION ===============================================
        // name
        if (StringUtils.isNullString(etFullName.getText().toString())) {
            setTextInputLayoutError(fullNameTextInputLayout, true, null);
            return false;
        }
        // birth date
        if (StringUtils.isNullString(sBirthDate)) {
            // sBirthDate stays null until the birth-date picker has been opened once, so passing
            // this check also means birthDateCalendar exists for getRegisterInval.
            new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(getString(R.string.notify_warning_ngay_sinh))
                    .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white_dialog_bg))
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            showBirthDateDialog();
                        }
                    }).show();
            return false;
        }
// phone number
        if (StringUtils.isNullString(((AppCompatEditText) rootView.findViewById(R.id.etMobilePhone)).getText().toString())) {
            setTextInputLayoutError(phoneNumberTextInputLayout, true, null);
            return false;
        }
// email
        if (StringUtils.isNullString(etEmail.getText().toString())) {
            setTextInputLayoutError(emailTextInputLayout, true, null);
            return false;
        }
// current address
        if (StringUtils.isNullString(etCurrentAddress.getText().toString())) {
            setTextInputLayoutError(contactAddressTextInputLayout, true, null);
            return false;
        }
        // nationality
        if (currentNationality == null) {
            Toast.makeText(getActivity(), getString(R.string.notify_warning_quoc_tich), Toast.LENGTH_SHORT).show();
            return false;
        }
        // document type
        if (iDocument == -1 || documentArray.size() == 0 || currentDocType == null) {
            // Requires a loaded list, a chosen index and a currentDocType; currentDocType is set
            // only by processDocTypeWithNational, so a nationality must have been applied.
            Toast.makeText(getActivity(), getString(R.string.notify_warning_loai_giay_to), Toast.LENGTH_SHORT).show();
            return false;
        }
        // gcn sdkpn
        if (StringUtils.isNullString(etSoDKNSH.getText().toString())) {
            setTextInputLayoutError(soDKNSHTextInputLayout, true, null);
            return false;
        }
        // sReleaseDate
        if (StringUtils.isNullString(sReleaseDate)) {
            new StandardDialog.StandardDialogBuilder(getActivity())
                    .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white_dialog_bg))
                    .setMessage(getString(R.string.notify_warning_ngay_cap)).onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction which) {
                            showNgayCapDialog();
                        }
                    }).show();
            return false;
        }
        if (StringUtils.isNullString(etReleasePlace.getText().toString())) {
            setTextInputLayoutError(noiCapTextInputLayout, true, null);
            return false;
        }
        return true;
    }

    /**
     * Clears any held OTP and starts a new confirmation model before building the request, because
     * getRegisterInval writes into registerInfoConfirm; the reply is handled under
     * KEY_REGISTER_ACCOUNT.
     */
    private void register() {
        otp = "";
        registerInfoConfirm = new RegisterInfoConfirm();
        IOServiceHandle IOServiceHandle = new IOServiceHandle(
                getActivity(),
                KEY_REGISTER_ACCOUNT,
                SocketHeader.REQ_MSG.toString(),
                "ALTxCommon02",
                "ALTxCommon02_OpenOnlineAct",
                getRegisterInval());

        IOServiceHandle.setOperation("I");
        IOServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(IOServiceHandle);
    }

    // Online account registration
    public String[] getRegisterInval() {
        // Reads the form into a 43-element array where position is each value's only
        // identification, records ID number and phone for setOtp, and fills registerInfoConfirm
        // with readable copies. Needs birthDateCalendar, releaseDateCalendar, currentNationality,
        // currentDocType and registerInfoConfirm to be set.
        String customerName = etFullName.getText().toString();
        // Index 0 maps to M, 1 to F and any other index to O.
        String gender = iGender == 0 ? "M" : iGender == 1 ? "F" : "O";
        // Dates go into the request as yyyyMMdd without separators, while registerInfoConfirm gets
        // dd/MM/yyyy.
        String birthday = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(birthDateCalendar.getTime());
        String birthplace = etBirthPlace.getText().toString();
        String nationality = currentNationality.getC0();
        String nationid = etSoDKNSH.getText().toString();
        String encode = currentDocType.getC0();
        String releaseDate = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(releaseDateCalendar.getTime());
        String releasePlace = etReleasePlace.getText().toString();
        String address1 = etCurrentAddress.getText().toString();
        String address2 = ((AppCompatEditText) rootView.findViewById(R.id.etContactAddress)).getText().toString();
        String landlinePhone = ((AppCompatEditText) rootView.findViewById(R.id.etLandlinePhone)).getText().toString();
        String mobilePhone = ((AppCompatEditText) rootView.findViewById(R.id.etMobilePhone)).getText().toString();
        String fax = ((AppCompatEditText) rootView.findViewById(R.id.etFaxNumber)).getText().toString();
        String email = etEmail.getText().toString();
        // Only the first character of the localized address-priority label is sent.
        String sendAddress = String.valueOf(addressPriorityArray.get(iAddressPriority).charAt(0));
        String salesInstitution = "1";
        String job = ((AppCompatEditText) rootView.findViewById(R.id.etJob)).getText().toString();
        String jobAddress = ((AppCompatEditText) rootView.findViewById(R.id.etJobAddress)).getText().toString();
        String taxCode = ((AppCompatEditText) rootView.findViewById(R.id.etTaxCode)).getText().toString();
        String deliveryCheck = "N";
        String controlNumber1 = "";
        String controlNumber2 = "";
        String controlNumber3 = "";
        String controlNumber4;
        if (MainBaseApplication.getInstance().getAppConfig().features.freeze_features.is_sharing_code) {
            controlNumber4 = "";
        } else {
            controlNumber4 = "";
        }
        String stockMarginCode = "";
        String movingClassification = "";
        String customerAlias = etAliasName.getText().toString();
        String tradingAuthority = "-";
        String commodityAuthority = "-";
        String restAuthority = "-";
        String loanAuthority = "-";
        String personalBankNumber = "";
        String otherInfo = "";
        // Bank fields are sent only when a branch was chosen; without one, account number, account
        // name and branch code go as empty strings even if the fields hold text.
        String personalCode = currentBankBranch == null ? "" : etBankAccountNumber.getText().toString();

        String publicInfoCode = currentBankBranch == null ? "" : etBankAccountName.getText().toString();
        String personalBankCode = currentBankBranch == null ? "" : currentBankBranch.getC0();
        String constACGroup = "1";

        String config_autoSignCA = "-";
        String config_autoVerifyCA = "";
        String config_autoVerifyCAPass = "";
        String config_autoVerifyCAExpired = "";
        // Carries the selected remisier's C0, or an empty string when none is selected.
        String autoRegisterServiceSubCode = currentRemisier == null ? "" : currentRemisier.getC0();

        registerInfoConfirm.titleDocumentType = documentArray.get(iDocument);
        // Stored here so setOtp saves the values that were submitted, not whatever the fields hold
        // when the OTP step finishes.
        nationID = etSoDKNSH.getText().toString();
        phoneNumber = etMobilePhone.getText().toString();

        // Values in fixed order; the lines below read positions 0 and 3 back, so inserting an
        // element before them shifts those reads.
        registerInval = new String[]{
                customerName,
                gender,
                birthday,
                birthplace,
                nationality,
                nationid,
                encode,
                releaseDate,
                releasePlace,
                address1,
                address2,
                landlinePhone,
                mobilePhone,
                fax,
                email,
                sendAddress,
                salesInstitution,
                job,
                jobAddress,
                taxCode,
                deliveryCheck,
                controlNumber1,
                controlNumber2,
                controlNumber3,
                controlNumber4,
                stockMarginCode,
                movingClassification,
                customerAlias,
                tradingAuthority,
                commodityAuthority,
                restAuthority,
                loanAuthority,
                personalBankNumber,
                otherInfo,
                personalCode,
                publicInfoCode,
                personalBankCode,
                constACGroup,

                config_autoSignCA,
                config_autoVerifyCA,
                config_autoVerifyCAPass,
                config_autoVerifyCAExpired,
                autoRegisterServiceSubCode
        };

        // The confirmation model holds readable values: the gender label instead of its code,
        // slashed dates, the nationality's C1 text and the branch label.
        registerInfoConfirm.name = registerInval[0];
        registerInfoConfirm.gender = String.valueOf(genders.get(iGender));
        registerInfoConfirm.birthday = DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(birthDateCalendar.getTime());
        registerInfoConfirm.birthplace = registerInval[3];
        registerInfoConfirm.nation = currentNationality.getC1();
        registerInfoConfirm.phone = etMobilePhone.getText().toString();
        registerInfoConfirm.email = etEmail.getText().toString();
        registerInfoConfirm.contactAddress = etCurrentAddress.getText().toString();
        registerInfoConfirm.nationID = etSoDKNSH.getText().toString();
        registerInfoConfirm.releaseDate = DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(releaseDateCalendar.getTime());
        registerInfoConfirm.releasePlace = etReleasePlace.getText().toString();

        registerInfoConfirm.optionalRegisterInfo = new RegisterInfoConfirm.OptionalRegisterInfo();
        registerInfoConfirm.optionalRegisterInfo.permanentAddress = getTextFromID(R.id.etContactAddress);
        registerInfoConfirm.optionalRegisterInfo.faxNumber = getTextFromID(R.id.etFaxNumber);
        registerInfoConfirm.optionalRegisterInfo.job = getTextFromID(R.id.etJob);
        registerInfoConfirm.optionalRegisterInfo.workAddress = getTextFromID(R.id.etJobAddress);
        registerInfoConfirm.optionalRegisterInfo.taxCode = getTextFromID(R.id.etTaxCode);
        // Optional info copies the bank fields as typed, even when no branch was chosen and the
        // request sent them empty.
        registerInfoConfirm.optionalRegisterInfo.bankNumber = getTextFromID(R.id.etBankAccountNumber);
        registerInfoConfirm.optionalRegisterInfo.bankName = getTextFromID(R.id.etBankAccountName);
        registerInfoConfirm.optionalRegisterInfo.bankBranch = tvBankBranch.getText().toString();
        return registerInval;
    }

    /**
     * Expects the id to name an AppCompatEditText inside rootView.
     */
    private String getTextFromID(int id) {
        return ((AppCompatEditText) rootView.findViewById(id)).getText().toString();
    }

    /**
     * Results other than RESULT_OK are ignored, so cancelling a picker keeps the previous
     * selection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BANK_BRANCH_SELECTION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                currentBankBranch = data.getParcelableExtra("BANK_BRANCH_RESULT");
                tvBankBranch.setText(currentBankBranch.getC1());
            }
        } else if (requestCode == NATIONAL_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // setNationality(StandardResModel) assigns currentNationality again, clears saved
                // verification data and the bank branch, and re-filters document types.
                currentNationality = data.getParcelableExtra("NATIONAL_RESULT");
                setNationality(currentNationality);
            }
        } else if (requestCode == remisierRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                setCurrentRemisier(data.getParcelableExtra("TRANSFER_BANK_RESULT"));
            }
        }
    }

    /**
     * Success path of the OTP dialog; stores the code the same way as the direct X path in
     * processResponse.
     */
    @Override
    public void onOtpAuthSuccess(String otpCode) {
        setOtp(otpCode);
    }

    /**
     * The only place otp gets a non-empty value. Saving phone and ID number here makes later taps
     * skip the server request while those fields stay the same, and the host activity receives the
     * full registration data at once.
     */
    private void setOtp(String otpCode) {
        otp = otpCode;
        SharedPreferenceHelper.getInstance().saveItem(KEY_PHONE_NUMBER, phoneNumber);
        SharedPreferenceHelper.getInstance().saveItem(KEY_NATION_ID, nationID);
        setRegisterInfoInParent();
    }

    /**
     * Clearing otp makes the next register tap send a new registration request.
     */
    @Override
    public void onOtpAuthFailed() {
        otp = "";
    }

    /**
     * Same effect as a failed OTP: otp is cleared and the next tap registers again.
     */
    @Override
    public void onSkipOtp() {
        otp = "";
    }

    /**
     * Same effect as a failed OTP: otp is cleared and the next tap registers again.
     */
    @Override
    public void onOtpTimeOut() {
        otp = "";
    }
}
