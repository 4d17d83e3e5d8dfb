/*
 * Lets the user pick a contract type and a from/to date range for a lending-advance history
 * search, then hands them back to the launching screen as an activity result. onCreate reads the
 * current filter from the launching intent, parses the two yyyyMMdd strings into fromCalendar and
 * toCalendar, and wires the date pickers and the clear action to change those calendars and their
 * labels together. The contract type is chosen in ContractTypeSelectorActivity through
 * startActivityForResult, and onActivityResult stores the returned index. Confirm formats both
 * calendars back to yyyyMMdd and returns them with the index under the same three extra keys it
 * was started with.
 */
package vn.elrotor.atradingsystem.activities.exchange.share.advancedeposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseActivity;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.exchange.advancedeposit.LendAdvContractType;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;

public class AdvanceDepositFilterActivity extends BaseActivity {

    public static final String TAG = AdvanceDepositFilterActivity.class.getSimpleName();
    /**
     * Request code for the contract-type selector; onActivityResult acts only on results carrying
     * this value.
     */
    final int hisFilterRequestCode = 888;
    /**
     * Filled once in onCreate from getLendingDealTypes; contractTypeIndex is a position in this
     * list, so every index received must be below its size or get() throws.
     */
    ArrayList<LendAdvContractType> lendAdvContractTypes = new ArrayList<>();

    Toolbar toolbar;
    TextView tvClearFilter;
    RelativeLayout rlContractSelector;
    RelativeLayout rlFromDate;
    RelativeLayout rlToDate;
    TextView tvContractType;
    TextView tvFromDate;
    TextView tvToDate;
    AppCompatButton btnConfirm;

    /**
     * The calendars are the values confirm actually returns; the date labels only mirror them, so
     * every change must update both.
     */
    Calendar fromCalendar;
    Calendar toCalendar;

    /**
     * Position of the chosen contract type, also sent to and received from the selector screen.
     */
    int contractTypeIndex;

    /**
     * yyyyMMdd strings: first the incoming filter, then overwritten with the outgoing one when
     * confirm is pressed.
     */
    String sFromDate;
    String sToDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_filter);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvClearFilter = (TextView) findViewById(R.id.tvClearFilter);
        tvContractType = (TextView) findViewById(R.id.tvContractType);
        tvFromDate = (TextView) findViewById(R.id.tvFromDate);
        tvToDate = (TextView) findViewById(R.id.tvToDate);
        rlContractSelector = (RelativeLayout) findViewById(R.id.rlContractSelector);
        rlFromDate = (RelativeLayout) findViewById(R.id.rlFromDate);
        rlToDate = (RelativeLayout) findViewById(R.id.rlToDate);
        btnConfirm = (AppCompatButton) findViewById(R.id.btnConfirm);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_primary_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the filter to the first contract type and a one-month window ending on
                // the server date; Calendar.add clamps the day, so from the 31st it lands on the
                // last day of the previous month.
                contractTypeIndex = 0;
                tvContractType.setText(lendAdvContractTypes.get(contractTypeIndex).getName());

                Date serverDate = SessionUtils.getInstance().getServerDate();
                // Replacing fromCalendar is harmless because the picker listeners read the field
                // each time they run, not a captured copy.
                fromCalendar = Calendar.getInstance();
                fromCalendar.setTime(serverDate);
                fromCalendar.add(Calendar.MONTH, -1);
                // toCalendar already exists here because onCreate creates it before any click can
                // be delivered.
                toCalendar.setTime(serverDate);

                tvFromDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(fromCalendar.getTime()));
                tvToDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(toCalendar.getTime()));
            }
        });

        rlContractSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdvanceDepositFilterActivity.this, ContractTypeSelectorActivity.class);
                // Passes the current index so the selector can mark it as selected on open.
                intent.putExtra("ContractTypeIndex", contractTypeIndex);
                startActivityForResult(intent, hisFilterRequestCode);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the calendars, not the labels, and reduces each to yyyyMMdd, the same form
                // the caller supplied.
                sFromDate = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(fromCalendar.getTime());
                sToDate = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(toCalendar.getTime());

                Intent intent = new Intent();
                intent.putExtra("ContractTypeIndex", contractTypeIndex);
                intent.putExtra("FromDate", sFromDate);
                intent.putExtra("ToDate", sToDate);
                // Leaving through the toolbar arrow finishes without setResult, so the caller then
                // gets RESULT_CANCELED and no extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The list must be filled before the label below is set; the click listeners registered
        // above only run after onCreate returns.
        lendAdvContractTypes.addAll(LendAdvContractType.getLendingDealTypes(this));

        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();

        // The index defaults to 0 when absent, but the two dates have no default and are parsed as
        // yyyyMMdd, so the caller is expected to always send both.
        contractTypeIndex = getIntent().getIntExtra("ContractTypeIndex", 0);
        sFromDate = getIntent().getStringExtra("FromDate");
        sToDate = getIntent().getStringExtra("ToDate");

        fromCalendar.setTime(DateTimeUtils.convert_to_date(sFromDate, "yyyyMMdd"));
        toCalendar.setTime(DateTimeUtils.convert_to_date(sToDate, "yyyyMMdd"));

        tvContractType.setText(lendAdvContractTypes.get(contractTypeIndex).getName());
        // Labels come from the same strings as the calendars, so a yyyyMMdd input shows as
        // dd/MM/yyyy and both stay in agreement.
        tvFromDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(sFromDate, "yyyyMMdd"));
        tvToDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(sToDate, "yyyyMMdd"));

        rlFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // The picker's month is zero-based like Calendar.MONTH, so it
                                // passes straight through; set() changes only the date fields and
                                // leaves the time of day as it was.
                                fromCalendar.set(year, monthOfYear, dayOfMonth);
                                tvFromDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(fromCalendar.getTime()));
                            }
                        },
                        fromCalendar.get(Calendar.YEAR), // Initial year selection
                        fromCalendar.get(Calendar.MONTH), // Initial month selection
                        fromCalendar.get(Calendar.DAY_OF_MONTH) // Initial day selection
                );
                // The picker opens on the date currently held in fromCalendar.
                datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });

        rlToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // Same flow as the from-date picker, applied to toCalendar.
                                toCalendar.set(year, monthOfYear, dayOfMonth);
                                tvToDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(toCalendar.getTime()));
                            }
                        },
                        toCalendar.get(Calendar.YEAR), // Initial year selection
                        toCalendar.get(Calendar.MONTH), // Initial month selection
                        toCalendar.get(Calendar.DAY_OF_MONTH) // Initial day selection
                );
                datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled selector, for example via back, leaves contractTypeIndex and its label
        // unchanged.
        if (requestCode == hisFilterRequestCode) {
            if (resultCode == RESULT_OK) {
                // The selector always attaches an intent with the index when it returns RESULT_OK,
                // so data is present on this path.
                contractTypeIndex = data.getIntExtra("ContractTypeIndex", 0);
                tvContractType.setText(lendAdvContractTypes.get(contractTypeIndex).getName());
            }
        }
    }
}
