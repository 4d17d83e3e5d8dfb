/*
 * Shows the details of one margin lending history record, which arrives as a StandardResModel
 * under the intent key "MarginHistoryDetailActivity". Seventeen text rows are filled from fields
 * C4 to C25. Date fields are reparsed from compact date strings into slash-separated text. Amount
 * fields are parsed as doubles and formatted with group separators, and text fields are shown
 * unchanged. Any amount row whose value is zero is hidden as a whole, so only nonzero amounts
 * appear.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.marginrefund;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class MarginHistoryDetailActivity extends BaseToolbarActivity {
    /**
     * There is one view per detail row. Numbers 1 to 17 match the layout ids of the same name and
     * the llMarHisDetailN row containers used below.
     */
    TextView tvMarHisDetail1,tvMarHisDetail2,tvMarHisDetail3,
            tvMarHisDetail4,tvMarHisDetail5,tvMarHisDetail6,
            tvMarHisDetail7,tvMarHisDetail8,tvMarHisDetail9,
            tvMarHisDetail10,tvMarHisDetail11,tvMarHisDetail12,
            tvMarHisDetail13,tvMarHisDetail14,tvMarHisDetail15,
            tvMarHisDetail16,tvMarHisDetail17;

    /**
     * This record must be present in the intent, because every row in onCreate reads from it.
     */
    StandardResModel marginLendingDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_history_detail);

        tvMarHisDetail1=findViewById(R.id.tvMarHisDetail1);
        tvMarHisDetail2=findViewById(R.id.tvMarHisDetail2);
        tvMarHisDetail3=findViewById(R.id.tvMarHisDetail3);
        tvMarHisDetail4=findViewById(R.id.tvMarHisDetail4);
        tvMarHisDetail5=findViewById(R.id.tvMarHisDetail5);
        tvMarHisDetail6=findViewById(R.id.tvMarHisDetail6);
        tvMarHisDetail7=findViewById(R.id.tvMarHisDetail7);
        tvMarHisDetail8=findViewById(R.id.tvMarHisDetail8);
        tvMarHisDetail9=findViewById(R.id.tvMarHisDetail9);
        tvMarHisDetail10=findViewById(R.id.tvMarHisDetail10);
        tvMarHisDetail11=findViewById(R.id.tvMarHisDetail11);
        tvMarHisDetail12=findViewById(R.id.tvMarHisDetail12);
        tvMarHisDetail13=findViewById(R.id.tvMarHisDetail13);
        tvMarHisDetail14=findViewById(R.id.tvMarHisDetail14);
        tvMarHisDetail15=findViewById(R.id.tvMarHisDetail15);
        tvMarHisDetail16=findViewById(R.id.tvMarHisDetail16);
        tvMarHisDetail17=findViewById(R.id.tvMarHisDetail17);

        setTitle(getString(R.string.margin_lending_history));

        marginLendingDetail = getIntent().getParcelableExtra("MarginHistoryDetailActivity");

        // C4 and C5 are parsed with pattern ddMMyyyy, an eight-character compact date, then
        // rewritten with slashes by the shared date helper.
        tvMarHisDetail1.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(marginLendingDetail.getC4(),"ddMMyyyy"));
        tvMarHisDetail2.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(marginLendingDetail.getC5(),"ddMMyyyy"));
        // C6 to C15 are numeric strings. Double.parseDouble throws NumberFormatException on
        // non-numeric text and NullPointerException on null, which would end onCreate at that row.
        tvMarHisDetail3.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC6())));
        // A zero amount hides the whole llMarHisDetail row, label included, not just the value.
        // The same parse-and-check pattern repeats for rows 4 to 12 with fields C7 to C15.
        if(Double.parseDouble(marginLendingDetail.getC6()) == 0){
            findViewById(R.id.llMarHisDetail3).setVisibility(View.GONE);
        }
        tvMarHisDetail4.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC7())));
        if(Double.parseDouble(marginLendingDetail.getC7()) == 0){
            findViewById(R.id.llMarHisDetail4).setVisibility(View.GONE);
        }
        tvMarHisDetail5.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC8())));
        if(Double.parseDouble(marginLendingDetail.getC8()) == 0){
            findViewById(R.id.llMarHisDetail5).setVisibility(View.GONE);
        }
        tvMarHisDetail6.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC9())));
        if(Double.parseDouble(marginLendingDetail.getC9()) == 0){
            findViewById(R.id.llMarHisDetail6).setVisibility(View.GONE);
        }
        tvMarHisDetail7.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC10())));
        if(Double.parseDouble(marginLendingDetail.getC10()) == 0){
            findViewById(R.id.llMarHisDetail7).setVisibility(View.GONE);
        }
        tvMarHisDetail8.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC11())));
        if(Double.parseDouble(marginLendingDetail.getC11()) == 0){
            findViewById(R.id.llMarHisDetail8).setVisibility(View.GONE);
        }
        tvMarHisDetail9.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC12())));
        if(Double.parseDouble(marginLendingDetail.getC12()) == 0){
            findViewById(R.id.llMarHisDetail9).setVisibility(View.GONE);
        }
        tvMarHisDetail10.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC13())));
        if(Double.parseDouble(marginLendingDetail.getC13()) == 0){
            findViewById(R.id.llMarHisDetail10).setVisibility(View.GONE);
        }
        tvMarHisDetail11.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC14())));
        if(Double.parseDouble(marginLendingDetail.getC14()) == 0){
            findViewById(R.id.llMarHisDetail11).setVisibility(View.GONE);
        }
        tvMarHisDetail12.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC15())));
        if(Double.parseDouble(marginLendingDetail.getC15()) == 0){
            findViewById(R.id.llMarHisDetail12).setVisibility(View.GONE);
        }
        // Rows 13, 15 and 17 show C16, C25 and C22 as plain text without formatting.
        tvMarHisDetail13.setText(marginLendingDetail.getC16());
        // C17 and C19 are parsed with the fourteen-character pattern ddMMyyyyHHmmss, then
        // rewritten as a slash-separated date with time.
        tvMarHisDetail14.setText(DateTimeUtils.convert_to_ddMMyyyy_HHmmss_with_forward_slash(marginLendingDetail.getC17(),"ddMMyyyyHHmmss"));
        // From here on, rows do not follow field order: row 15 reads C25, row 16 reads C19 and row
        // 17 reads C22.
        tvMarHisDetail15.setText(marginLendingDetail.getC25());
        tvMarHisDetail16.setText(DateTimeUtils.convert_to_ddMMyyyy_HHmmss_with_forward_slash(marginLendingDetail.getC19(),"ddMMyyyyHHmmss"));
        tvMarHisDetail17.setText(marginLendingDetail.getC22());
    }
}
