/*
 * Shows one exchange statement row, received as the "ExchangeStatementDetail" parcelable extra
 * from the list screen. Its positional columns C0 to C12 are mapped to labelled fields, and the
 * optional groups for symbol, quantity, value and note are hidden when their columns carry nothing
 * to show. The stock-symbol and note groups go by the column being empty; the quantity and value
 * groups also hide when the column is the string "0".
 */
package vn.elrotor.atradingsystem.activities.exchange.others;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class ExchangeStatementDetailActivity extends BaseToolbarActivity {
    String TAG = ExchangeStatementDetailActivity.class.getSimpleName();

    private StandardResModel exchangeStatementDetail;

    TextView tvAccount;
    TextView tvExchangeDate;
    TextView tvExchangeType;
    TextView tvStockSymbol;
    TextView tvChange;
    TextView tvQuantity;
    TextView tvValue;
    TextView tvNote;
    TextView tvChanel;
    TextView tvApplyPerson;
    TextView tvApplyDateTime;

    LinearLayout llGroupStockSymbol;
    LinearLayout llGroupChange;
    LinearLayout llGroupQuantity;
    LinearLayout llGroupValue;
    LinearLayout llGroupNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_statement_detail);

        setTitle(getString(R.string.exchange_detail));

        TextView tvTitleChange = findViewById(R.id.tvTitleChange);
        tvTitleChange.setText(getString(R.string.increase) + "/" + getString(R.string.decrease) + "(+/-)");

        tvAccount = findViewById(R.id.tvAccount);
        tvExchangeDate = findViewById(R.id.tvExchangeDate);
        tvExchangeType = findViewById(R.id.tvExchangeType);
        tvStockSymbol = findViewById(R.id.tvStockSymbol);
        tvChange = findViewById(R.id.tvChange);
        tvQuantity = findViewById(R.id.tvQuantity);
        tvValue = findViewById(R.id.tvValue);
        tvNote = findViewById(R.id.tvNote);
        tvChanel = findViewById(R.id.tvChanel);
        tvApplyPerson = findViewById(R.id.tvApplyPerson);
        tvApplyDateTime = findViewById(R.id.tvApplyDateTime);

        llGroupStockSymbol = findViewById(R.id.llGroupStockSymbol);
        llGroupChange = findViewById(R.id.llGroupChange);
        llGroupQuantity = findViewById(R.id.llGroupQuantity);
        llGroupValue = findViewById(R.id.llGroupValue);
        llGroupNote = findViewById(R.id.llGroupNote);

        exchangeStatementDetail = getIntent().getParcelableExtra("ExchangeStatementDetail");
        // The account is shown as C2 and C3 joined with a dot.
        tvAccount.setText(exchangeStatementDetail.getC2() + "." + exchangeStatementDetail.getC3());
        // C0 is read with the pattern ddMMyyyy and shown with slashes, so a value written as
        // ddMMyyyy becomes dd/MM/yyyy.
        tvExchangeDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(exchangeStatementDetail.getC0(), "ddMMyyyy"));
        tvExchangeType.setText(exchangeStatementDetail.getC12());
        // The symbol row is hidden when C4 is empty.
        if (!StringUtils.isNullString(exchangeStatementDetail.getC4()))
            tvStockSymbol.setText(exchangeStatementDetail.getC4());
        else {
            llGroupStockSymbol.setVisibility(View.GONE);
        }
        tvChange.setText(exchangeStatementDetail.getC5());
        // The quantity row is hidden when C6 is empty or exactly "0". A value such as "0.0" still
        // shows, because only that exact string is tested. Otherwise C6 is parsed as a double and
        // shown with group separators.
        if (!StringUtils.isNullString(exchangeStatementDetail.getC6()) && !exchangeStatementDetail.getC6().equals("0"))
            tvQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(exchangeStatementDetail.getC6())));
        else {
            llGroupQuantity.setVisibility(View.GONE);
        }

        // Same rule as for quantity, applied to C7, with the currency label from R.string.vnd
        // appended after the formatted amount.
        if (!StringUtils.isNullString(exchangeStatementDetail.getC7()) && !exchangeStatementDetail.getC7().equals("0"))
            tvValue.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(exchangeStatementDetail.getC7())) + " " + getString(R.string.vnd));
        else {
            llGroupValue.setVisibility(View.GONE);
        }
        if (!StringUtils.isNullString(exchangeStatementDetail.getC8()))
            tvNote.setText(exchangeStatementDetail.getC8());
        else {
            llGroupNote.setVisibility(View.GONE);
        }
        tvChanel.setText(exchangeStatementDetail.getC9());
        tvApplyPerson.setText(exchangeStatementDetail.getC10());
        // C11 is read with the pattern ddMMyyyyHHmmss and shown as a slashed date followed by the
        // time.
        tvApplyDateTime.setText(DateTimeUtils.convert_to_ddMMyyyy_HHmmss_with_forward_slash(exchangeStatementDetail.getC11(), "ddMMyyyyHHmmss"));
    }
}
