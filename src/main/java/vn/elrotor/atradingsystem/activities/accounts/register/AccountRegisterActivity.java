/*
 * Collects the fields of a new-account registration form and submits them to the socket service
 * through ALTPresenter. Loading is chained: initData requests document types, the final
 * document-type packet triggers the nationality request, and the final nationality packet picks a
 * default nationality. Every request is tagged with one of three per-instance keys, and
 * processResponse routes each reply by that key. Pickers (bottom sheets, date dialogs,
 * NationalSelectionActivity) only store a chosen index, calendar or model in fields. register
 * reads those fields after isRegisterValid accepts the form, and confirming a reply whose result
 * is "1" closes the screen.
 */
package vn.elrotor.atradingsystem.activities.accounts.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BasePrimaryTransparentToolbarActivity;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.fragments.common.SingleSelectionBottomSheetFragment;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class AccountRegisterActivity extends BasePrimaryTransparentToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {

    private SwipeRefreshLayout swipeRefreshLayout;
    AppCompatEditText etFullName, etBirthPlace, etSoDKNSH, etReleasePlace, etHomeAddress, etEmail;
    TextView tvQuocTich, tvDocumentType, tvGender;
    AppCompatButton btnRegister;
    ALTPresenter altPresenter;

    /**
     * Each request carries one of these keys, and processResponse compares getOptionalKey against
     * them to tell which call a reply answers. They are generated once per activity instance.
     */
    private String KEY_GET_NATIONALITY = StringUtils.random();
    private String KEY_GET_DOCUMENT_TYPE = StringUtils.random();
    private String KEY_REGISTER = StringUtils.random();
    /**
     * Request code for NationalSelectionActivity, checked in onActivityResult. Because it is
     * static, it is computed once per process rather than once per screen.
     */
    private static int NATIONAL_REQUEST_CODE = NumberUtils.getIntAutoNumber(100);

    /**
     * Calendars seed the date pickers and hold the picked dates. The matching strings stay null
     * until the user confirms a date, which is what isRegisterValid checks, while register formats
     * the calendars themselves.
     */
    Calendar birthDateCalendar;
    String sBirthDate;
    Calendar releaseDateCalendar;
    String sReleaseDate;

    /**
     * Null until it is chosen in NationalSelectionActivity or defaulted from the nationality list.
     * register sends its getC0 value.
     */
    StandardResModel currentNationality;
    /**
     * Display labels in a fixed order. register sends only the first character of the selected
     * label, so both the index and the label text matter.
     */
    ArrayList<String> genders = new ArrayList<>();
    int iGender = 0;
    ArrayList<StandardResModel> nationalities = new ArrayList<>();
    ArrayList<StandardResModel> documentTypes = new ArrayList<>();
    ArrayList<String> documentArray = new ArrayList<>();
    /**
     * -1 means no document types have been loaded yet. It becomes 0 once the final document-type
     * packet is processed.
     */
    int iDocument = -1;

    ArrayList<String> addressPriorityArray = new ArrayList<>();
    int iAddressPriority = 0;
    ArrayList<String> phonePriorityArray = new ArrayList<>();
    int iPhonePriority = 0;

    /**
     * Kept as fields so that each selection callback can dismiss the sheet that invoked it. A new
     * sheet is built on every tap, with the current index preselected.
     */
    SingleSelectionBottomSheetFragment genderBottomSellection, documentTypeBottomSellection,
            addressBottomSellection, phoneBottomSellection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_register);

        // init view
        rootView = findViewById(R.id.rootView);
        setTitle(getResources().getString(R.string.register_info));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        etFullName = (AppCompatEditText) findViewById(R.id.etFullName);
        etBirthPlace = (AppCompatEditText) findViewById(R.id.etBirthPlace);
        etSoDKNSH = (AppCompatEditText) findViewById(R.id.etSoDKNSH);
        etReleasePlace = (AppCompatEditText) findViewById(R.id.etReleasePlace);
        etHomeAddress = (AppCompatEditText) findViewById(R.id.etHomeAddress);
        etEmail = (AppCompatEditText) findViewById(R.id.etEmail);
        tvGender = (TextView) findViewById(R.id.tvGender);
        tvQuocTich = (TextView) findViewById(R.id.tvQuocTich);
        tvDocumentType = (TextView) findViewById(R.id.tvDocumentType);
        btnRegister = (AppCompatButton) findViewById(R.id.btnRegister);

        // init presenter
        altPresenter = new ALTPresenterImpl(this, this, this);

        // init data
        initData();

        // action
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no document types loaded, the whole chain restarts, because the
                // document-type reply itself requests nationalities. Otherwise only the
                // nationality list is reloaded.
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


                // The first missing field shows a toast and stops the flow, so nothing is sent
                // unless every check passes.
                if (isRegisterValid()) {
                    if (currentNationality == null) {
                        new StandardDialog.StandardDialogBuilder(AccountRegisterActivity.this)
                                .setMessage(R.string.notify_current_nationality)
                                .show();
                    } else {
                        register();
                    }
                }
            }
        });
    }

    private void initData() {
        // The pickers open at these offsets, 19 and 10 years before now, until a date is chosen.
        // The offsets are only starting positions and no check is made against them.
        birthDateCalendar = Calendar.getInstance();
        birthDateCalendar.add(Calendar.YEAR, -19);

        releaseDateCalendar = Calendar.getInstance();
        releaseDateCalendar.add(Calendar.YEAR, -10);

        genders.add(getString(R.string.gender_male));
        genders.add(getString(R.string.gender_female));
        genders.add(getString(R.string.gender_undefine));

        addressPriorityArray.add(getString(R.string.home_address));
        addressPriorityArray.add(getString(R.string.organization_address));

        phonePriorityArray.add(getString(R.string.phone_priority_1));
        phonePriorityArray.add(getString(R.string.phone_priority_2));

        // The default label is shown at once, so gender needs no picker tap before register.
        tvGender.setText(genders.get(iGender));
        findViewById(R.id.rlMaleGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderBottomSellection = new SingleSelectionBottomSheetFragment(genders, iGender,
                        new SingleSelectionBottomSheetFragment.SingleSelectionCallback() {
                            @Override
                            public void onItemSelected(int i, String itemString) {
                                iGender = i;
                                tvGender.setText(genders.get(iGender));
                                genderBottomSellection.dismiss();
                            }
                        });

                genderBottomSellection.show(getSupportFragmentManager(), genderBottomSellection.getTag());
            }
        });

        findViewById(R.id.rlBirthDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker was seeded with Calendar.MONTH, so monthOfYear is passed back
                        // on the same scale. Calendar.set changes only year, month and day and
                        // keeps the time fields.
                        birthDateCalendar.set(year, monthOfYear, dayOfMonth);
                        // Keeps two renderings. sBirthDate, ddMMyyyy without slashes, marks that a
                        // date was picked, and the TextView shows the slashed form.
                        sBirthDate = DateTimeUtils.convert_to_ddMMyyyy_without_forward_slash(birthDateCalendar.getTime());
                        ((TextView) findViewById(R.id.tvBirthDate)).setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(birthDateCalendar.getTime()));
                    }
                }, birthDateCalendar.get(Calendar.YEAR),
                        birthDateCalendar.get(Calendar.MONTH),
                        birthDateCalendar.get(Calendar.DAY_OF_MONTH)
                );

                datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });

        findViewById(R.id.rlNationalSelection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the nationality list as it stands. If that list is still loading or its
                // request failed, the picker gets whatever has accumulated, possibly nothing.
                Intent intent = new Intent(getApplicationContext(), NationalSelectionActivity.class);
                intent.putParcelableArrayListExtra("NATIONAL_LIST", nationalities);
                startActivityForResult(intent, NATIONAL_REQUEST_CODE);
            }
        });

        findViewById(R.id.rlReleaseDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        releaseDateCalendar.set(year, monthOfYear, dayOfMonth);
                        sReleaseDate = DateTimeUtils.convert_to_ddMMyyyy_without_forward_slash(releaseDateCalendar.getTime());
                        ((TextView) findViewById(R.id.tvReleaseDate)).setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(releaseDateCalendar.getTime()));
                    }
                }, releaseDateCalendar.get(Calendar.YEAR),
                        releaseDateCalendar.get(Calendar.MONTH),
                        releaseDateCalendar.get(Calendar.DAY_OF_MONTH)
                );

                datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });

        ((TextView) findViewById(R.id.tvPriorityAddress)).setText(addressPriorityArray.get(iAddressPriority));
        findViewById(R.id.rlPriorityAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressBottomSellection = new SingleSelectionBottomSheetFragment(addressPriorityArray, iAddressPriority,
                        new SingleSelectionBottomSheetFragment.SingleSelectionCallback() {
                            @Override
                            public void onItemSelected(int i, String itemString) {
                                iAddressPriority = i;
                                ((TextView) findViewById(R.id.tvPriorityAddress)).setText(addressPriorityArray.get(iAddressPriority));
                                addressBottomSellection.dismiss();
                            }
                        });


                addressBottomSellection.show(getSupportFragmentManager(), addressBottomSellection.getTag());
            }
        });

        ((TextView) findViewById(R.id.tvPriorityPhone)).setText(phonePriorityArray.get(iPhonePriority));
        findViewById(R.id.rlPriorityPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneBottomSellection = new SingleSelectionBottomSheetFragment(phonePriorityArray, iPhonePriority,
                        new SingleSelectionBottomSheetFragment.SingleSelectionCallback() {
                            @Override
                            public void onItemSelected(int i, String itemString) {
                                iPhonePriority = i;
                                ((TextView) findViewById(R.id.tvPriorityPhone)).setText(phonePriorityArray.get(iPhonePriority));
                                phoneBottomSellection.dismiss();
                            }
                        });


                phoneBottomSellection.show(getSupportFragmentManager(), phoneBottomSellection.getTag());
            }
        });

        // Shows the sharing-code input only when the app config flag is set. register checks the
        // same flag when it fills the last field, so the two must stay in step.
        if (MainBaseApplication.getInstance().getAppConfig().features.freeze_features.is_sharing_code) {
            findViewById(R.id.textInputLayoutSharingCode).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.textInputLayoutSharingCode).setVisibility(View.GONE);
        }

        // get data
        getDocumentTypes();
    }

    /**
     * Called once document types are loaded. It shows entry iDocument and only then wires the
     * row's click listener, so the row does nothing before the list exists.
     */
    private void setDocumentTypeSelection() {
        tvDocumentType.setText(documentArray.get(iDocument));
        findViewById(R.id.rlDocumentTypeSelection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                documentTypeBottomSellection = new SingleSelectionBottomSheetFragment(documentArray, iDocument,
                        new SingleSelectionBottomSheetFragment.SingleSelectionCallback() {
                            @Override
                            public void onItemSelected(int i, String itemString) {
                                iDocument = i;
                                tvDocumentType.setText(documentArray.get(iDocument));
                                documentTypeBottomSellection.dismiss();
                            }
                        });

                documentTypeBottomSellection.show(getSupportFragmentManager(), documentTypeBottomSellection.getTag());
            }
        });
    }

    private void getNationalList() {
        // Replies are appended with addAll across packets, so clearing first keeps a refresh from
        // duplicating entries.
        nationalities.clear();

        String fIELD[] = {"04", "%"};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_NATIONALITY,
                SocketHeader.REQ_MSG.toString(), "ALTqAccount",
                "ALTqAccount_Common", fIELD);
        ioServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(ioServiceHandle);
    }

    private void getDocumentTypes() {
        // Cleared so that appended packets start from an empty list.
        documentTypes.clear();

        String fIELD[] = {"15","id_tp", "%"};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_DOCUMENT_TYPE,
                SocketHeader.REQ_MSG.toString(), "ALTqAccount",
                "ALTqAccount_Common", fIELD);
        ioServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Checks required fields in a fixed order and returns false at the first empty one, after a
     * short toast naming it. Contact address, landline, fax, job, job address, tax code and
     * sharing code are not checked.
     */
    private boolean isRegisterValid() {

        if (StringUtils.isNullString(etFullName.getText().toString())) {
            Toast.makeText(this, getString(R.string.notify_warning_ten_kh), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isNullString(sBirthDate)) {
            Toast.makeText(this, getString(R.string.notify_warning_ngay_sinh), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isNullString(etBirthPlace.getText().toString())) {
            Toast.makeText(this, getString(R.string.notify_warning_noisinh), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Fails before document types arrive, when iDocument is still -1, and also when the server
        // returned none.
        if (iDocument == -1 || documentArray.size() == 0) {
            Toast.makeText(this, getString(R.string.notify_warning_loai_giay_to), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (currentNationality == null) {
            Toast.makeText(this, getString(R.string.notify_warning_quoc_tich), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isNullString(etSoDKNSH.getText().toString())) {
            Toast.makeText(this, getString(R.string.notify_warning_so_dknsh), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isNullString(sReleaseDate)) {
            Toast.makeText(this, getString(R.string.notify_warning_ngay_cap), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isNullString(etReleasePlace.getText().toString())) {
            Toast.makeText(this, getString(R.string.notify_warning_noi_cap), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isNullString(etHomeAddress.getText().toString())) {
            Toast.makeText(this, getString(R.string.notify_warning_dc_nha), Toast.LENGTH_SHORT).show();
            return false;
        }

        // The mobile number is the phone field required here. The landline field is read only in
        // register.
        if (StringUtils.isNullString(((AppCompatEditText) findViewById(R.id.etMobilePhone)).getText().toString())) {
            Toast.makeText(this, getString(R.string.notify_warning_dt_codinh), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isNullString(etEmail.getText().toString())) {
            Toast.makeText(this, getString(R.string.notify_warning_email), Toast.LENGTH_SHORT).show();
            return false;
        }


        return true;
    }

    private void register() {

        // Values are positional, so their order must match what ALTxAccount_0101_1_online expects.
        // Codes are cut from labels: gender, address priority and phone priority send the label's
        // first character, and the document type sends the first two characters of "C0. C1", so
        // "01. X" gives "01". Both dates go out as yyyyMMdd, formatted from the calendars.
        String fIELD[] = {etFullName.getText().toString(), String.valueOf(genders.get(iGender).charAt(0)),
                DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(birthDateCalendar.getTime()), etBirthPlace.getText().toString(),
                currentNationality.getC0(), etSoDKNSH.getText().toString(), documentArray.get(iDocument).substring(0, 2),
                DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(releaseDateCalendar.getTime()),
                etReleasePlace.getText().toString(), etHomeAddress.getText().toString(),
                ((AppCompatEditText) findViewById(R.id.etContactAddress)).getText().toString(),
                ((AppCompatEditText) findViewById(R.id.etLandlinePhone)).getText().toString(),
                ((AppCompatEditText) findViewById(R.id.etMobilePhone)).getText().toString(),
                ((AppCompatEditText) findViewById(R.id.etFaxNumber)).getText().toString(),
                etEmail.getText().toString(), addressPriorityArray.get(iAddressPriority).charAt(0) + "",
                phonePriorityArray.get(iPhonePriority).charAt(0) + "",
                ((AppCompatEditText) findViewById(R.id.etJob)).getText().toString(),
                ((AppCompatEditText) findViewById(R.id.etJobAddress)).getText().toString(),
                ((AppCompatEditText) findViewById(R.id.etTaxCode)).getText().toString(),
                "N",
                MainBaseApplication.getInstance().getAppConfig().features.freeze_features.is_sharing_code ? ((AppCompatEditText) findViewById(R.id.etSharingCode)).getText().toString().toUpperCase() : ""
        };

        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_REGISTER,
                SocketHeader.REQ_MSG.toString(), "ALTxAccount",
                "ALTxAccount_0101_1_online", fIELD);
        // Sent with operation "I" and the same public flag as the two lookups. The reply comes
        // back under KEY_REGISTER.
        ioServiceHandle.setOperation("I");
        ioServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(ioServiceHandle);
    }


    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponse(response);
    }

    /**
     * Late replies after a timeout get the same handling, so a list that timed out can still fill
     * in afterwards.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processResponse(response);
    }

    void processResponse(SocketServiceResponse response) {
        // Any reply ends the pull-to-refresh spinner, whichever request it answers.
        swipeRefreshLayout.setRefreshing(false);
        hideLoading();

        if (response.getOptionalKey().equals(KEY_GET_NATIONALITY)) {
            // Result "1" counts as success. Any other value shows the server's F5 message in a
            // dialog.
            if (response.getF6Result().equals("1")) {

                try {
                    // Each run of carriage returns, line feeds or single quotes becomes the two
                    // characters backslash and n before parsing. For example, the run "'\r\n"
                    // between two words collapses into one literal backslash-n.
                    nationalities.addAll(StandardResModel.getStandardResModels(response.getF3Data().replaceAll("(\\r|\\n|\\r\\n|')+", "\\\\n")));
                    // Packets are appended as they arrive, and the finishing work runs only when
                    // F2Packet parses to zero or less. A non-numeric F2Packet throws and lands in
                    // the catch.
                    if (Integer.parseInt(response.getF2Packet()) <= 0) {
                        // default to Vietnam

                        if (currentNationality == null) {
                            // Runs only while nothing is selected, so a refresh keeps the user's
                            // choice. It takes the first entry whose C3 is "VN" or whose C2 is
                            // either spelling.
                            for (StandardResModel standardResModel : nationalities) {
                                if (standardResModel.getC3().equals("VN") ||
                                        standardResModel.getC2().equals("VIETNAM") ||
                                        standardResModel.getC2().equals("VIET NAM")) {
                                    currentNationality = standardResModel;
                                    break;
                                }
                            }
                        }


                        if (currentNationality != null) {
                            setNationality();
                        }
                    }

                } catch (Exception ex) {
                    // Parse errors are logged and swallowed, so the form stays as it was and no
                    // dialog is shown.
                    ex.printStackTrace();
                }

            } else {
                new StandardDialog.StandardDialogBuilder(this)
                        .setMessage(response.getF5Message())
                        .show();
            }
        } else if (response.getOptionalKey().equals(KEY_GET_DOCUMENT_TYPE)) {
            if (response.getF6Result().equals("1")) {

                try {
                    // Document-type data is parsed as it arrives, without the newline replacement
                    // applied to nationalities.
                    documentTypes.addAll(StandardResModel.getStandardResModels(response.getF3Data()));

                    if (Integer.parseInt(response.getF2Packet()) <= 0) {
                        for (StandardResModel standardResModel : documentTypes) {
                            // Labels take the form "C0. C1", and register later cuts the code back
                            // out of them.
                            documentArray.add(standardResModel.getC0() + ". " + standardResModel.getC1());
                        }
                        // Selects the first type by default. Then it requests nationalities, which
                        // is the only place that request is made on first load.
                        iDocument = 0;

                        setDocumentTypeSelection();
                        getNationalList();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                new StandardDialog.StandardDialogBuilder(this)
                        .setMessage(response.getF5Message())
                        .show();
            }
        } else if (response.getOptionalKey().equals(KEY_REGISTER)) {
            // The register reply always shows the server message. Confirming the dialog closes the
            // screen only when the result is "1", so a failure leaves the form filled for
            // correction.
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(response.getF5Message())
                    .onPositive((dialog, action) -> {
                        if (response.getF6Result().equals("1")) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onTimeout() {
        // Clears the spinner but leaves lists and selections untouched, so the user can pull to
        // refresh and retry.
        swipeRefreshLayout.setRefreshing(false);
        new StandardDialog.StandardDialogBuilder(AccountRegisterActivity.this)
                .setMessage(getString(R.string.request_timeout))
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NATIONAL_REQUEST_CODE) {
            // Only a RESULT_OK return replaces currentNationality. Cancelling keeps the previous
            // or defaulted choice.
            if (resultCode == Activity.RESULT_OK) {
                currentNationality = data.getParcelableExtra("NATIONAL_RESULT");
                setNationality();
            }
        }
    }

    /**
     * Shows C1 when the app language is "vi" and C2 otherwise, and clears the label when nothing
     * is selected.
     */
    private void setNationality(){
        if(currentNationality == null)
            tvQuocTich.setText("");
        else if(MainBaseApplication.getInstance().getLanguage().equals("vi"))
            tvQuocTich.setText(currentNationality.getC1());
        else
            tvQuocTich.setText(currentNationality.getC2());
    }
}
