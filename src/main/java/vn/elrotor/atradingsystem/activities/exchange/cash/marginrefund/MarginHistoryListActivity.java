/*
 * Lists a sub-account's margin lending contract history, filtered by contract type, contract
 * status and an effective date range. The spinners and date pickers only stage the filter values.
 * The query button reads them into indexes and Dates, then getMarginHistory sends an "OTSHIS"
 * request through ALTPresenter, tagged with a fresh random key. Replies come back through
 * onResponse or onResponseAfterTimeout. Only a reply whose key matches the latest request is
 * parsed into marginHistories, which the adapter shares. Tapping a row opens
 * MarginLendingDetailActivity with that record.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.marginrefund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.exchange.marginrefund.MarginLendingRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.exchange.marginrefund.MarLendContractStatus;
import vn.elrotor.atradingsystem.models.exchange.marginrefund.MarLendContractType;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class MarginHistoryListActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {

    RecyclerView recyclerViewHistory;
    MarginLendingRecyclerAdapter marginLendingRecyclerAdapter;
    Button btnQuery;
    AppCompatSpinner spinnerContractType, spinnerContractStatus;

    LinearLayout llGroupEffectDate;
    TextView tvFilterEffectDate;
    /**
     * This holds the start date as dd/MM/yyyy text. It is written by onStartDateListener and
     * parsed into startDate only when the query button is pressed.
     */
    String sEffectDate;

    LinearLayout llGroupEndEffectDate;
    TextView tvFilterEndEffectDate;
    String sEndEffectDate;

    String contractType,contractStatus;
    String sStartDate,sEndDate;
    ALTPresenter altPresenter;

    SubAccountInfo currentOrderSubAccount;

    /**
     * This tags the current history request. It is replaced with a new random value on each query,
     * so processResponseData drops replies that carry an older tag.
     */
    String KEY_GET_HISTORY_LIST = StringUtils.random();
    int historyRequestCode = NumberUtils.getIntAutoNumber(10000);

    /**
     * startDate and endDate are the dates actually sent. They start at the server date and change
     * only when a query is made, not when a date is picked.
     */
    Date serverDate,startDate,endDate;

    /**
     * The adapter is built on this same list object, so it is cleared and appended in place, never
     * reassigned.
     */
    ArrayList<StandardResModel> marginHistories = new ArrayList<>();

    ArrayList<MarLendContractType> marLendContractTypes = new ArrayList<>();
    ArrayList<MarLendContractStatus> marLendContractStatuses = new ArrayList<>();

    /**
     * These are positions into marLendContractTypes and marLendContractStatuses. The spinners list
     * names in the same order, so a spinner position picks the matching code in getMarginHistory.
     */
    int contractTypeIndex = 0;
    int contractStatusIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_lending_history);

        btnQuery=findViewById(R.id.btnQuery);
        recyclerViewHistory=findViewById(R.id.recyclerViewHistory);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerViewHistory.setLayoutManager(llm);

        spinnerContractType=findViewById(R.id.spinnerStatus);
        spinnerContractStatus=findViewById(R.id.spinnerContractStatus);

        llGroupEffectDate=findViewById(R.id.llGroupEffectDate);
        tvFilterEffectDate=findViewById(R.id.tvEffectDate);

        llGroupEndEffectDate=findViewById(R.id.llGroupEndEffectDate);
        tvFilterEndEffectDate=findViewById(R.id.tvEndEffectDate);

        // This activity fills every role the presenter takes, so replies arrive in onResponse,
        // onResponseAfterTimeout and onTimeout below.
        altPresenter = new ALTPresenterImpl(this, this, this);

        contractType=getIntent().getStringExtra("ContractType");
        contractStatus=getIntent().getStringExtra("ContractStatus");
        sStartDate=getIntent().getStringExtra("StartDate");
        sEndDate=getIntent().getStringExtra("EndDate");

        setTitle(getString(R.string.margin_lending_history));

        // Both ends of the range default to the server's current date, so a first query with no
        // picked dates covers that single day.
        serverDate = SessionUtils.getInstance().getServerDate();
        startDate=SessionUtils.getInstance().getServerDate();
        endDate=SessionUtils.getInstance().getServerDate();

        sEffectDate= DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(startDate);
        sEndEffectDate= DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(endDate);



        // Its account and sub numbers go into every request, and it is passed on to the detail
        // screen. It must be present in the intent, or getMarginHistory fails on the first query.
        currentOrderSubAccount = getIntent().getParcelableExtra("OrderSubAccount");

        marLendContractTypes = MarLendContractType.getMarLendContractTypes(getApplicationContext());
        marLendContractStatuses = MarLendContractStatus.getMarLendContractStatuses(getApplicationContext());

        // The spinner entries are the type names in list order. If the list is empty, the spinner
        // is empty too, and marLendContractTypes.get(0) in getMarginHistory would throw on query.
        ArrayAdapter<String> typeArrayAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_selected_dark_item, getContractTypesString());
        typeArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_dark_item);
        spinnerContractType.setAdapter(typeArrayAdapter);


        ArrayAdapter<String> statusArrayAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_selected_dark_item, getContractStatuesString());
        statusArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_dark_item);
        spinnerContractStatus.setAdapter(statusArrayAdapter);


        // The adapter's click hook is overridden here, so each row tap starts the detail screen
        // for the tapped record.
        marginLendingRecyclerAdapter = new MarginLendingRecyclerAdapter(getApplicationContext(), marginHistories) {
            @Override
            public void OnItemClicked(int position, StandardResModel marginHistoryDetail) {
                // The detail screen receives the sub-account, the tapped record, and a true
                // MarginLending_History flag marking that it was opened from this history list.
                Intent intent = new Intent(MarginHistoryListActivity.this, MarginLendingDetailActivity.class);
                intent.putExtra("OrderSubAccount", MarginHistoryListActivity.this.currentOrderSubAccount);
                intent.putExtra("MarginLendingDetailActivity", marginHistoryDetail);
                intent.putExtra("MarginLending_History", true);
                MarginHistoryListActivity.this.startActivity(intent);
            }
        };
        recyclerViewHistory.setAdapter(marginLendingRecyclerAdapter);

        llGroupEffectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // The picker opens on the last queried start date, not the last picked one,
                // because startDate changes only on query.
                now.setTime(startDate);

                DatePickerDialog dpd = DatePickerDialog.newInstance(onStartDateListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dpd.setThemeDark(true);
                dpd.setVersion(DatePickerDialog.Version.VERSION_2);
                dpd.show(getSupportFragmentManager(), "StartDatePickerDialog");
            }
        });

        llGroupEndEffectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // As with the start picker, this opens on the last queried end date.
                now.setTime(endDate);

                DatePickerDialog dpd = DatePickerDialog.newInstance(onEndDateListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dpd.setThemeDark(true);
                dpd.setVersion(DatePickerDialog.Version.VERSION_2);
                dpd.show(getSupportFragmentManager(), "EndDatePickerDialog");
            }
        });

        spinnerContractType.setSelection(contractTypeIndex);
        spinnerContractStatus.setSelection(contractTypeIndex);

        tvFilterEffectDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(startDate));
        tvFilterEndEffectDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(endDate));

        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//Get History Details
                // Filters are read only here. Changing a spinner or a date without pressing the
                // button sends nothing.
                contractTypeIndex = spinnerContractType.getSelectedItemPosition();
                contractStatusIndex = spinnerContractStatus.getSelectedItemPosition();

                // The picked dd/MM/yyyy strings become Dates again and are reformatted for the
                // request in getMarginHistory.
                startDate= DateTimeUtils.convert_to_date(sEffectDate,"dd/MM/yyyy");
                endDate= DateTimeUtils.convert_to_date(sEndEffectDate,"dd/MM/yyyy");

                getMarginHistory();
            }
        });

    }

    private void getMarginHistory() {
        // Old rows are removed and the list is redrawn empty before sending, so only this query's
        // results are shown once the reply arrives.
        marginHistories.clear();
        marginLendingRecyclerAdapter.notifyDataSetChanged();
        // A new key per request means a slow reply to an earlier query no longer matches and is
        // ignored.
        KEY_GET_HISTORY_LIST = StringUtils.random();
        // These are positional request fields: the command code, account number, sub number, type
        // code, status code, and the start and end dates in the compact form from
        // convert_to_yyyyMMdd_without_forward_slash.
        String[] data = new String[]{ "OTSHIS",
                currentOrderSubAccount.get_01AcntNo(),
                currentOrderSubAccount.get_02SubNo(),
                marLendContractTypes.get(contractTypeIndex).getCode(),
                marLendContractStatuses.get(contractStatusIndex).getCode(),
                DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(startDate),
                DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(endDate)};
        // The request is sent as a REQ_MSG to the ALTqLendingMargin service with the sub-account.
        // The key comes back on the reply as its optional key.
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_HISTORY_LIST, SocketHeader.REQ_MSG.toString(), "ALTqLendingMargin", "ALTqLendingMargin_1402_1",
                data, currentOrderSubAccount);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Names are kept in list order, so array index equals list index, and a spinner position maps
     * straight back to a code.
     */
    private String[] getContractTypesString() {
        String[] data = new String[marLendContractTypes.size()];
        for (int i = 0; i < marLendContractTypes.size(); i++) {
            data[i] = marLendContractTypes.get(i).getName();
        }
        return data;
    }

    /**
     * This mirrors getContractTypesString for statuses, with the same index correspondence.
     */
    private String[] getContractStatuesString() {
        String[] data = new String[marLendContractStatuses.size()];
        for (int i = 0; i < marLendContractStatuses.size(); i++) {
            data[i] = marLendContractStatuses.get(i).getName();
        }
        return data;
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        altPresenter.onDestroy();
    }

    /**
     * A timeout only shows a notice. A reply that arrives later still reaches
     * onResponseAfterTimeout and fills the list.
     */
    @Override
    public void onTimeout() {
        StandardDialog.StandardDialogBuilder dialogBuilder = new StandardDialog.StandardDialogBuilder(MarginHistoryListActivity.this);
        dialogBuilder.setMessage(getString(R.string.request_timeout));
        dialogBuilder.show();
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponseData(response);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processResponseData(response);
    }

    private void processResponseData(SocketServiceResponse response) {
        // Replies with any other key, including those from earlier queries, are dropped.
        if(response.getOptionalKey().equals(KEY_GET_HISTORY_LIST)){
            // Result "1" is success. Any other result shows the server's message in a dialog, and
            // the list stays as cleared.
            if(response.getF6Result().equals("1")){
                try {
                    // Parsed rows are appended to the list the adapter holds. If parsing throws,
                    // the exception message is shown in a dialog instead.
                    marginHistories.addAll(StandardResModel.getStandardResModels(response.getF3Data()));
                    marginLendingRecyclerAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                    StandardDialog.StandardDialogBuilder dialogBuilder = new StandardDialog.StandardDialogBuilder(MarginHistoryListActivity.this);
                    dialogBuilder.setMessage(e.getMessage());
                    dialogBuilder.show();
                }
            } else {
                StandardDialog.StandardDialogBuilder dialogBuilder = new StandardDialog.StandardDialogBuilder(MarginHistoryListActivity.this);
                dialogBuilder.setMessage(response.getF5Message());
                dialogBuilder.show();
            }
        }


    }

    DatePickerDialog.OnDateSetListener onStartDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear counts from 0, so 1 is added: picking March gives monthOfYear 2 and
            // month 3 in the text. The day/month/year order matches the dd/MM/yyyy pattern used on
            // query.
            sEffectDate = NumberUtils.zeroAdjust(dayOfMonth) + "/" + NumberUtils.zeroAdjust(monthOfYear + 1) + "/" + year;
            tvFilterEffectDate.setText(sEffectDate);
        }
    };

    DatePickerDialog.OnDateSetListener onEndDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // This builds the end date string the same way, with the zero-based month shifted by
            // 1, to feed endDate on query.
            sEndEffectDate = NumberUtils.zeroAdjust(dayOfMonth) + "/" + NumberUtils.zeroAdjust(monthOfYear + 1) + "/" + year;
            tvFilterEndEffectDate.setText(sEndEffectDate);
        }
    };
}
