/*
 * Edits the early-order history filter and hands the chosen values back to the caller. The current
 * filter (symbol, status code, start and end dates as yyyyMMdd) arrives as intent extras. The
 * symbol is picked in SearchActivity and the status in SingleFilterSelectorActivity; both return
 * through onActivityResult, while the dates come from date pickers that write into fromCalendar
 * and toCalendar. The status is held as an index into earlyOrderStatuses, which onCreate fills
 * before reading the intent. Confirm turns that index back into a status code and returns all four
 * values with RESULT_OK.
 */
package vn.elrotor.atradingsystem.activities.order.preorder;

import android.app.Activity;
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
import vn.elrotor.atradingsystem.activities.common.SearchActivity;
import vn.elrotor.atradingsystem.activities.common.exchange.SingleFilterSelectorActivity;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.order.EarlyOrderStatus;
import vn.elrotor.atradingsystem.models.common.SingleSelectionModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.NumberUtils;

public class PreOrderHisFilterActivity extends BaseActivity {
    public static final String TAG = PreOrderHisFilterActivity.class.getSimpleName();
    /**
     * Request code for the symbol search, matched in onActivityResult.
     */
    private static final int chooseBuyStockRequestCode = NumberUtils.getIntAutoNumber(10000);
    /**
     * Request code for the status selector, matched in onActivityResult.
     */
    final int contractStatusRequestCode = 999;
    Toolbar toolbar;
    RelativeLayout rlStockSelector, rlContractStatusSelector, rlFromDate, rlToDate;
    TextView tvClearFilter, tvStockSymbol, tvContractStatus, tvFromDate, tvToDate;
    AppCompatButton btnConfirm;

    String filterStockSymbol, filterOrderStatus, sStartDate, sEndDate;
    /**
     * Position in earlyOrderStatuses, not a status code. Every read of it indexes that list, so it
     * has to stay within the list's bounds.
     */
    int iOrderStatus;

    Calendar fromCalendar, toCalendar;

    /**
     * List order is meaningful: a position here is what the status selector receives and returns,
     * and index 0 is the "%" entry that the clear action falls back to.
     */
    ArrayList<EarlyOrderStatus> earlyOrderStatuses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_order_his_filter);
        toolbar = findViewById(R.id.toolbar);
        tvClearFilter = findViewById(R.id.tvClearFilter);
        tvStockSymbol = findViewById(R.id.tvStockSymbol);
        tvContractStatus = findViewById(R.id.tvContractStatus);
        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        rlStockSelector = findViewById(R.id.rlStockSelector);
        rlContractStatusSelector = findViewById(R.id.rlContractStatusSelector);
        rlFromDate = findViewById(R.id.rlFromDate);
        rlToDate = findViewById(R.id.rlToDate);
        btnConfirm = findViewById(R.id.btnConfirm);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_primary_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreOrderHisFilterActivity.this.finish();
            }
        });

        tvClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets the symbol to the "%" wildcard, the status to index 0 (code
                // "%"), and the range to the month ending on the server date. For example, the
                // 15th of a month gives a range from the 15th of the previous month. fromCalendar
                // is rebuilt here, while toCalendar is reused from onCreate and only has its time
                // reset.
                filterStockSymbol = "%";
                tvStockSymbol.setText("% - " + getString(R.string.common_all));
                iOrderStatus = 0;
                tvContractStatus.setText(earlyOrderStatuses.get(iOrderStatus).getName());
                Date serverDate = SessionUtils.getInstance().getServerDate();
                fromCalendar = Calendar.getInstance();
                fromCalendar.setTime(serverDate);
                fromCalendar.add(Calendar.MONTH, -1);
                toCalendar.setTime(serverDate);
                tvFromDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(fromCalendar.getTime()));
                tvToDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(toCalendar.getTime()));
            }
        });

        rlStockSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreOrderHisFilterActivity.this, SearchActivity.class);
                intent.putExtra("IS_PUSH_RESULT", true);
                // The search screen's reply is handled in onActivityResult under
                // chooseBuyStockRequestCode.
                startActivityForResult(intent, chooseBuyStockRequestCode);
            }
        });
        rlContractStatusSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds one selector row per status, all marked unselected, then flags the
                // current index with 1. The list and the index are both passed so the selector can
                // show the current choice.
                ArrayList<SingleSelectionModel> filterSelectionModels = new ArrayList<>();
                for (int i = 0; i < earlyOrderStatuses.size(); i++) {
                    SingleSelectionModel singleSelectionModel = new SingleSelectionModel();
                    singleSelectionModel.content = earlyOrderStatuses.get(i).getName();
                    singleSelectionModel.selectedValue = 0;
                    filterSelectionModels.add(singleSelectionModel);
                }
                filterSelectionModels.get(iOrderStatus).selectedValue = 1;
                Intent intentFilter = new Intent(PreOrderHisFilterActivity.this, SingleFilterSelectorActivity.class);
                intentFilter.putExtra("SELECTION_LIST", filterSelectionModels);
                intentFilter.putExtra("SELECTED_INDEX", iOrderStatus);
                startActivityForResult(intentFilter, contractStatusRequestCode);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dates are written back in the same yyyyMMdd form that onCreate reads, so
                // reopening the filter round-trips them. The status is returned as its code; for
                // example, index 2 yields "2".
                sStartDate = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(fromCalendar.getTime());
                sEndDate = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(toCalendar.getTime());
                Intent intent = new Intent();
                intent.putExtra("FilterStockSymbol", filterStockSymbol);
                intent.putExtra("FilterOrderStatus", earlyOrderStatuses.get(iOrderStatus).getCode());
                intent.putExtra("EffectDate", sStartDate);
                intent.putExtra("EndEffectDate", sEndDate);
                setResult(Activity.RESULT_OK, intent);
                PreOrderHisFilterActivity.this.finish();
            }
        });

        // Six statuses, with the "%" all-statuses entry first. The codes here must match the codes
        // the caller passes in as FilterOrderStatus.
        earlyOrderStatuses.add(new EarlyOrderStatus("%", getString(R.string.early_order_status_1)));
        earlyOrderStatuses.add(new EarlyOrderStatus("1", getString(R.string.early_order_status_2)));
        earlyOrderStatuses.add(new EarlyOrderStatus("2", getString(R.string.early_order_status_3)));
        earlyOrderStatuses.add(new EarlyOrderStatus("3", getString(R.string.early_order_status_4)));
        earlyOrderStatuses.add(new EarlyOrderStatus("4", getString(R.string.early_order_status_5)));
        earlyOrderStatuses.add(new EarlyOrderStatus("9", getString(R.string.reject)));

        filterStockSymbol = getIntent().getStringExtra("FilterStockSymbol");
        filterOrderStatus = getIntent().getStringExtra("FilterOrderStatus");
        sStartDate = getIntent().getStringExtra("EffectDate");
        sEndDate = getIntent().getStringExtra("EndEffectDate");

        // Converts the incoming status code into its list position. A code not in the list gives
        // -1.
        iOrderStatus = indexOfStatus(filterOrderStatus);

        // The "%" wildcard is shown with the "all" label rather than as a bare symbol.
        if (filterStockSymbol.equals("%")) {
            tvStockSymbol.setText("% - " + getString(R.string.common_all));
        } else {
            tvStockSymbol.setText(filterStockSymbol);
        }
        tvContractStatus.setText(earlyOrderStatuses.get(iOrderStatus).getName());
        // Before the first list request has gone out there are no dates yet: the clear button's range.
        if (sStartDate == null || sEndDate == null) {
            // The end date is taken before the same Calendar is moved back one month, so one
            // instance yields both bounds.
            Calendar range = Calendar.getInstance();
            range.setTime(SessionUtils.getInstance().getServerDate());
            sEndDate = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(range.getTime());
            range.add(Calendar.MONTH, -1);
            sStartDate = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(range.getTime());
        }
        // Stored values are yyyyMMdd, while the views show slashed dates.
        tvFromDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(sStartDate, "yyyyMMdd"));
        tvToDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(sEndDate, "yyyyMMdd"));

        // Seeded from the date strings, so the pickers open on the current range and confirm reads
        // the range back from these calendars.
        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
        fromCalendar.setTime(DateTimeUtils.convert_to_date(sStartDate, "yyyyMMdd"));
        toCalendar.setTime(DateTimeUtils.convert_to_date(sEndDate, "yyyyMMdd"));

        rlFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DatePickerDialog datePickerDialog =
                        DatePickerDialog.newInstance(
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePickerDialog view, int year, int month, int dayOfMonth) {
                                        // The picker's month is zero-based, like Calendar's. Only
                                        // the year, month and day change, and the time of day is
                                        // kept.
                                        fromCalendar.set(year, month, dayOfMonth);
                                        tvFromDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(fromCalendar.getTime()));
                                    }
                                },
                                fromCalendar.get(Calendar.YEAR), // Initial year selection
                                fromCalendar.get(Calendar.MONTH), // Initial month selection
                                fromCalendar.get(Calendar.DAY_OF_MONTH) // Initial day selection
                        );
                datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });
        rlToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DatePickerDialog datePickerDialog =
                        DatePickerDialog.newInstance(
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePickerDialog view, int year, int month, int dayOfMonth) {
                                        // Same as the start picker, but it writes the end of the
                                        // range.
                                        toCalendar.set(year, month, dayOfMonth);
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

    /**
     * Linear search by code. It returns the first matching position, or -1 when no status has that
     * code.
     */
    int indexOfStatus(String status) {
        for (int i = 0; i < earlyOrderStatuses.size(); i++) {
            if (earlyOrderStatuses.get(i).getCode().equals(status)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == chooseBuyStockRequestCode) {
            // A cancelled or failed result leaves the current symbol untouched.
            if (resultCode == Activity.RESULT_OK) {
                filterStockSymbol = data.getStringExtra("EXTRA_STOCK_SYMBOL");
                tvStockSymbol.setText(filterStockSymbol);
            }
        } else if (requestCode == contractStatusRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // If the selector returns no index, the default of 0 falls back to the
                // all-statuses entry.
                iOrderStatus = data.getIntExtra("SELECTED_INDEX", 0);
                tvContractStatus.setText(earlyOrderStatuses.get(iOrderStatus).getName());
            }
        }
    }
}
