/*
 * Shows one history row read from the launching intent as read-only fields, mapping each column to
 * a text view. It sends no requests and returns no result.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.marginrefund;

import android.os.Bundle;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class MarginRefundDetailActivity extends BaseToolbarActivity {

    TextView tvAccount;
    TextView tvContractNumber;
    TextView tvLendingDate;
    TextView tvExpireDate;
    TextView tvLendingTerm;

    TextView tvLendingCash;

    TextView tvDuNoConLai;
    TextView tvLaiVayDuTinh;

    TextView tvCashRefund;
    TextView tvLaiVayDaTra;
    TextView tvMoneyAvailable;

    StandardResModel marginLendingDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_refund_detail);

        tvAccount = (TextView) findViewById(R.id.tvAccount);
        tvContractNumber = (TextView) findViewById(R.id.tvContractNumber);
        tvLendingDate = (TextView) findViewById(R.id.tvLendingDate);
        tvExpireDate = (TextView) findViewById(R.id.tvExpireDate);
        tvLendingTerm = (TextView) findViewById(R.id.tvLendingTerm);

        tvLendingCash = (TextView) findViewById(R.id.tvLendingCash);

        tvDuNoConLai = (TextView) findViewById(R.id.tvDuNoConLai);
        tvLaiVayDuTinh = (TextView) findViewById(R.id.tvLaiVayDuTinh);

        tvCashRefund = (TextView) findViewById(R.id.tvCashRefund);
        tvLaiVayDaTra = (TextView) findViewById(R.id.tvLaiVayDaTra);
        tvMoneyAvailable = (TextView) findViewById(R.id.tvMoneyAvailable);

        setTitle(getString(R.string.margin_lending_detail));

        // The extra key is the one MarginRefundActivity uses; without the extra the next line
        // throws.
        marginLendingDetail = (StandardResModel) getIntent().getParcelableExtra("MarginLendingDetailActivity");

        // The account is shown as the c3 and c4 columns joined by a dot.
        tvAccount.setText(marginLendingDetail.getC3() + "." + marginLendingDetail.getC4());
        tvContractNumber.setText(marginLendingDetail.getC0());
        // The date columns arrive as ddMMyyyy and are shown with slashes.
        tvLendingDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(marginLendingDetail.getC1(), "ddMMyyyy"));
        tvExpireDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(marginLendingDetail.getC5(), "ddMMyyyy"));
        tvLendingTerm.setText(marginLendingDetail.getC6());

        // Each amount is parsed as a double, then grouped with separators. A non-numeric column
        // throws NumberFormatException and stops onCreate before the remaining fields are set.
        tvLendingCash.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC8())));

        tvCashRefund.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC10())));
        tvLaiVayDaTra.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC11())));
        tvMoneyAvailable.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC20())));

        tvDuNoConLai.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC9())));
        tvLaiVayDuTinh.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginLendingDetail.getC21())));
    }
}
