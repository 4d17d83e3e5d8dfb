/*
 * Shows one rights record, received under the intent key "RightInfo", as read-only text fields. It
 * also offers a confirm button that opens AdditionalStockReleaseActivity with the current
 * sub-account and the same record. The button group starts visible, and three independent checks
 * can each hide it, so it stays only when all three pass.
 */
package vn.elrotor.atradingsystem.activities.exchange.share.rights;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.activities.exchange.share.additionalstock.AdditionalStockReleaseActivity;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.EnumUtils;

public class RightsDetailInfoActivity extends BaseToolbarActivity {

    TextView tvRightCode;
    TextView tvStockSymbol;
    TextView tvNgayDKCC;
    TextView tvRightType;
    TextView tvProgressStatus;
    TextView tvTiLePhanBo;
    TextView tvTiLeThucHien;
    TextView tvNgayGDKHQ;

    StandardResModel rightInfo;
    LinearLayout rlGroupButton;
    Button btnConfirm;

    String TAG = RightsDetailInfoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_rights_detail_info);
        setTitle(getString(R.string.rights_information));

        tvRightCode = findViewById(R.id.tvRightCode);
        tvStockSymbol = findViewById(R.id.tvStockSymbol);
        tvNgayDKCC = findViewById(R.id.tvNgayDKCC);
        tvRightType = findViewById(R.id.tvRightType);
        tvProgressStatus = findViewById(R.id.tvProgressStatus);
        tvTiLePhanBo = findViewById(R.id.tvTiLePhanBo);
        tvTiLeThucHien = findViewById(R.id.tvTiLeThucHien);
        tvNgayGDKHQ = findViewById(R.id.tvNgayGDKHQ);
        rlGroupButton = findViewById(R.id.rlGroupButton);
        btnConfirm = findViewById(R.id.btnConfirm);

        // RightsInfoActivity puts the tapped list row under this key, so both sides must use the
        // same key string.
        rightInfo = getIntent().getParcelableExtra("RightInfo");

        tvRightCode.setText(rightInfo.getC0()); // Mã thực hiện quyền
        tvStockSymbol.setText(rightInfo.getC1()); // Mã CK
        // C2 is parsed as ddMMyyyy and shown in slashed form, as C29 is further down.
        tvNgayDKCC.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(rightInfo.getC2(), "ddMMyyyy")); // Ngày đăng ký cuối cùng

        tvRightType.setText(rightInfo.getC33()); // Loại quyền
        tvProgressStatus.setText(rightInfo.getC34()); // Trạng thái tiến trình

        // Each ratio joins two raw fields with a colon, so C6 "10" and C7 "1" show as "10:1"; the
        // values are not reduced or formatted.
        tvTiLePhanBo.setText(rightInfo.getC6() + ":" + rightInfo.getC7()); // Tỉ lệ phân bổ
        tvTiLeThucHien.setText(rightInfo.getC8() + ":" + rightInfo.getC9()); // Tỉ lệ thực hiện

        tvNgayGDKHQ.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(rightInfo.getC29(), "ddMMyyyy")); // Ngày giao dịch không hưởng quyền

        // Check quyền giao dịch
        if (!AccountHelper.getInstance().getUserInfo().getC2().equals(EnumUtils.UserType.CUSTOMER.toString())) {
            // Hidden for any user whose type code is not the CUSTOMER value.
            rlGroupButton.setVisibility(View.GONE);
        }

        // Hidden unless the record's C3 code is exactly "01", so the buttons stay only for that
        // kind of record.
        if (!rightInfo.getC3().equals("01")) {
            rlGroupButton.setVisibility(View.GONE);
        }

        // Check danh sách tài khoản con
        if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() == 0) {
            // With an empty sub-account map, there would be no account to pass to the release
            // screen.
            rlGroupButton.setVisibility(View.GONE);
        }

        // The listener is attached even when the group is hidden; it only fires if the button is
        // visible.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RightsDetailInfoActivity.this, AdditionalStockReleaseActivity.class);
                // The sub-account is read at click time, not when the screen was built.
                intent.putExtra("OrderSubAccount", AccountHelper.getInstance().getCurrentSubAccount());
                intent.putExtra("RIGHTS_INFO", rightInfo);
                startActivity(intent);
            }
        });
    }
}
