/*
 * Shows a filter screen for margin refund history with four criteria (contract type, contract
 * status, start date and end date) and returns the chosen values to the activity that opened it.
 * The caller's current filter arrives as intent extras holding codes and yyyyMMdd date strings.
 * These are turned into list indexes and Calendar objects that the click handlers then edit. Type
 * and status are picked in SingleFilterSelectorActivity and come back through onActivityResult.
 * Dates are picked in a DatePickerDialog. Confirm sends the result back using the same extra keys
 * it read.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.marginrefund;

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
import vn.elrotor.atradingsystem.activities.common.exchange.SingleFilterSelectorActivity;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.common.SingleSelectionModel;
import vn.elrotor.atradingsystem.models.exchange.marginrefund.MarLendContractStatus;
import vn.elrotor.atradingsystem.models.exchange.marginrefund.MarLendContractType;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;

public class MarginRefundHisFilterActivity extends BaseActivity {
    public static final String TAG = MarginRefundHisFilterActivity.class.getSimpleName();
    Toolbar toolbar;
    TextView tvClearFilter;
    TextView tvContractType, tvContractStatus, tvFromDate, tvToDate;
    RelativeLayout rlContractSelector, rlContractStatusSelector, rlFromDate, rlToDate;
    AppCompatButton btnConfirm;

    /**
     * The two request codes let onActivityResult tell which selector is returning, so they must
     * differ.
     */
    final int contractTypeRequestCode = 888, contractStatusRequestCode = 999;
    ArrayList<MarLendContractType> marLendContractTypes = new ArrayList<>();
    ArrayList<MarLendContractStatus> marLendContractStatuses = new ArrayList<>();
    /**
     * Positions in marLendContractTypes and marLendContractStatuses; they are used as indexes
     * wherever a name or code is needed.
     */
    int iContractType, iContractStatus;

    String contractType, contractStatus, sStartDate, sEndDate;
    /**
     * These hold the chosen range. The date labels are only rendered copies, so confirm reads
     * these calendars and not the text.
     */
    Calendar fromCalendar, toCalendar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_his_filter);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvClearFilter = (TextView) findViewById(R.id.tvClearFilter);
        tvContractType = (TextView) findViewById(R.id.tvContractType);
        tvContractStatus = (TextView) findViewById(R.id.tvContractStatus);
        tvFromDate = (TextView) findViewById(R.id.tvFromDate);
        tvToDate = (TextView) findViewById(R.id.tvToDate);
        rlContractSelector = (RelativeLayout) findViewById(R.id.rlContractSelector);
        rlContractStatusSelector = (RelativeLayout) findViewById(R.id.rlContractStatusSelector);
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
                // Index 0 is the reset value here and the fallback in onActivityResult, so the
                // first entry of each list is the default choice.
                iContractType = 0;
                iContractStatus = 0;
                tvContractType.setText(marLendContractTypes.get(0).getName());
                tvContractStatus.setText(marLendContractStatuses.get(0).getName());

                // Default range: one month back from the server date
                Date serverDate = SessionUtils.getInstance().getServerDate();
                fromCalendar = Calendar.getInstance();
                fromCalendar.setTime(serverDate);
                // Calendar.add clamps the day to the end of the shorter month, so the 31st of a
                // month becomes the 30th when the month before has 30 days.
                fromCalendar.add(Calendar.MONTH, -1);

                // This reuses the calendar created further down in onCreate, and it only runs on a
                // click after that point.
                toCalendar.setTime(serverDate);
                tvFromDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(fromCalendar.getTime()));
                tvToDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(toCalendar.getTime()));
            }
        });

        rlContractSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<SingleSelectionModel> singleSelectionModels = new ArrayList<>();
                for (int i = 0; i < marLendContractTypes.size(); i++) {
                    SingleSelectionModel singleSelectionModel = new SingleSelectionModel();
                    singleSelectionModel.content = marLendContractTypes.get(i).getName();
                    // Every entry starts at 0, and then only the current index is set to 1, so the
                    // selector opens with exactly one item marked.
                    singleSelectionModel.selectedValue = 0;
                    singleSelectionModels.add(singleSelectionModel);
                }
                // List positions match marLendContractTypes one to one, so the index the selector
                // returns can be used directly against that list.
                singleSelectionModels.get(iContractType).selectedValue = 1;
                Intent intent = new Intent(MarginRefundHisFilterActivity.this, SingleFilterSelectorActivity.class);
                intent.putExtra("SELECTION_LIST", singleSelectionModels);
                intent.putExtra("SELECTED_INDEX", iContractType);
                startActivityForResult(intent, contractTypeRequestCode);
            }
        });

        rlContractStatusSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<SingleSelectionModel> singleSelectionModels = new ArrayList<>();
                for (int i = 0; i < marLendContractStatuses.size(); i++) {
                    SingleSelectionModel singleSelectionModel = new SingleSelectionModel();
                    singleSelectionModel.content = marLendContractStatuses.get(i).getName();
                    singleSelectionModel.selectedValue = 0;
                    singleSelectionModels.add(singleSelectionModel);
                }
                singleSelectionModels.get(iContractStatus).selectedValue = 1;
                Intent intent = new Intent(MarginRefundHisFilterActivity.this, SingleFilterSelectorActivity.class);
                intent.putExtra("SELECTION_LIST", singleSelectionModels);
                intent.putExtra("SELECTED_INDEX", iContractStatus);
                startActivityForResult(intent, contractStatusRequestCode);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dates go back as yyyyMMdd strings without separators, the same format onCreate
                // parses from the incoming extras, so the caller can pass them straight back next
                // time.
                sStartDate = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(fromCalendar.getTime());
                sEndDate = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(toCalendar.getTime());
                Intent intent = new Intent();
                // The result carries codes, not display names, which is what indexOfContractType
                // and indexOfContractStatus look up when the screen opens again.
                intent.putExtra("ContractType", marLendContractTypes.get(iContractType).getCode());
                intent.putExtra("ContractStatus", marLendContractStatuses.get(iContractStatus).getCode());
                intent.putExtra("StartDate", sStartDate);
                intent.putExtra("EndDate", sEndDate);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Both lists must be filled before the index lookups below, because those lookups scan
        // these lists.
        marLendContractTypes.addAll(MarLendContractType.getMarLendContractTypes(getApplicationContext()));
        marLendContractStatuses.addAll(MarLendContractStatus.getMarLendContractStatuses(getApplicationContext()));

        // The caller is expected to provide all four extras, with dates in yyyyMMdd form, since
        // they are parsed with that pattern.
        contractType = getIntent().getStringExtra("ContractType");
        contractStatus = getIntent().getStringExtra("ContractStatus");
        sStartDate = getIntent().getStringExtra("StartDate");
        sEndDate = getIntent().getStringExtra("EndDate");

        iContractType = indexOfContractType(contractType);
        iContractStatus = indexOfContractStatus(contractStatus);

        tvContractType.setText(marLendContractTypes.get(iContractType).getName());
        tvContractStatus.setText(marLendContractStatuses.get(iContractStatus).getName());
        // The stored yyyyMMdd value is reformatted for display as dd/MM/yyyy, for example 20240105
        // becomes 05/01/2024.
        tvFromDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(sStartDate, "yyyyMMdd"));
        tvToDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(sEndDate, "yyyyMMdd"));

        // Both calendars are created here, after the text has been set from the same strings, so
        // the labels and calendars start out equal.
        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
        fromCalendar.setTime(DateTimeUtils.convert_to_date(sStartDate, "yyyyMMdd"));
        toCalendar.setTime(DateTimeUtils.convert_to_date(sEndDate, "yyyyMMdd"));

        rlFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based like Calendar's, so it is passed
                        // through unchanged; January arrives as 0. set() leaves the time-of-day
                        // fields as they were, which does not matter because only the date part is
                        // formatted.
                        fromCalendar.set(year, monthOfYear, dayOfMonth);
                        tvFromDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(fromCalendar.getTime()));
                    }
                },
                        fromCalendar.get(Calendar.YEAR),
                        fromCalendar.get(Calendar.MONTH),
                        fromCalendar.get(Calendar.DAY_OF_MONTH)
                );
                // The dialog opens on the day currently stored in fromCalendar, so it reflects
                // earlier picks and a cleared filter.
                datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });

        rlToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // Each picker only changes its own calendar; nothing here compares the two
                        // dates.
                        toCalendar.set(year, monthOfYear, dayOfMonth);
                        tvToDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(toCalendar.getTime()));
                    }
                },
                        toCalendar.get(Calendar.YEAR),
                        toCalendar.get(Calendar.MONTH),
                        toCalendar.get(Calendar.DAY_OF_MONTH)
                );
                datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });
    }

    /**
     * This is a linear search that compares each entry's code with equals and returns the first
     * matching position, or -1 when no entry matches.
     */
    int indexOfContractType(String code) {
        for (int i = 0; i < marLendContractTypes.size(); i++) {
            if (marLendContractTypes.get(i).getCode().equals(code)) return i;
        }
        return -1;
    }

    /**
     * Same search as indexOfContractType, but over the status list.
     */
    int indexOfContractStatus(String code) {
        for (int i = 0; i < marLendContractStatuses.size(); i++) {
            if (marLendContractStatuses.get(i).getCode().equals(code)) return i;
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == contractTypeRequestCode) {
            if (resultCode == RESULT_OK) {
                // A missing SELECTED_INDEX extra falls back to 0, the first entry. Results other
                // than RESULT_OK leave the current choice and its label as they were.
                iContractType = data.getIntExtra("SELECTED_INDEX", 0);
                tvContractType.setText(marLendContractTypes.get(iContractType).getName());
            }
        } else if (requestCode == contractStatusRequestCode) {
            if (resultCode == RESULT_OK) {
                // Same handling for status: the returned index points into marLendContractStatuses
                // because the list sent out was built from it in the same order.
                iContractStatus = data.getIntExtra("SELECTED_INDEX", 0);
                tvContractStatus.setText(marLendContractStatuses.get(iContractStatus).getName());
            }
        }
    }
}
