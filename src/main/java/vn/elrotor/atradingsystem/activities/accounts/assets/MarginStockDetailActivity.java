/*
 * Shows one margin stock's details and lets the user place an order for it. The intent supplies
 * the stock row under "CURRENT_MARGIN_STOCK" and the sub-account under "ORDER_ACCOUNT". Fields
 * fill thirteen text views: C2 is shown as it is, and C7, C14 and C22 get a " %" suffix. The order
 * button makes the passed sub-account current in AccountHelper, then opens a normal order for C2.
 */
package vn.elrotor.atradingsystem.activities.accounts.assets;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.order.OrderUtils;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class MarginStockDetailActivity extends BaseToolbarActivity {

    StandardResModel marginAssetInfo;
    TextView tvBtnOrder;
    SubAccountInfo currentOrderSubAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_stock_detail);

        setTitle(getString(R.string.margin_stock_info));

        tvBtnOrder = findViewById(R.id.tvBtnOrder);

        currentOrderSubAccount = getIntent().getParcelableExtra("ORDER_ACCOUNT");
        // Unlike the other margin screens, these values go to formatSeparatorGroup without being
        // parsed to double first.
        marginAssetInfo = getIntent().getParcelableExtra("CURRENT_MARGIN_STOCK");

        ((TextView) findViewById(R.id.tvDebitInfo1)).setText(marginAssetInfo.getC2());
        ((TextView) findViewById(R.id.tvDebitInfo2)).setText(StringUtils.formatSeparatorGroup(marginAssetInfo.getC3()));
        ((TextView) findViewById(R.id.tvDebitInfo3)).setText(StringUtils.formatSeparatorGroup(marginAssetInfo.getC4()));
        ((TextView) findViewById(R.id.tvDebitInfo4)).setText(StringUtils.formatSeparatorGroup(marginAssetInfo.getC5()));
        ((TextView) findViewById(R.id.tvDebitInfo5)).setText(StringUtils.formatSeparatorGroup(marginAssetInfo.getC7())+" %");
        ((TextView) findViewById(R.id.tvDebitInfo6)).setText(StringUtils.formatSeparatorGroup(marginAssetInfo.getC11()));
        ((TextView) findViewById(R.id.tvDebitInfo7)).setText(StringUtils.formatSeparatorGroup(marginAssetInfo.getC14())+" %");
        ((TextView) findViewById(R.id.tvDebitInfo8)).setText(StringUtils.formatSeparatorGroup(marginAssetInfo.getC15()));
        ((TextView) findViewById(R.id.tvDebitInfo9)).setText(StringUtils.formatSeparatorGroup(marginAssetInfo.getC13()));
        ((TextView) findViewById(R.id.tvDebitInfo10)).setText(StringUtils.formatSeparatorGroup(marginAssetInfo.getC16()));
        ((TextView) findViewById(R.id.tvDebitInfo11)).setText(StringUtils.formatSeparatorGroup(marginAssetInfo.getC18()));
        ((TextView) findViewById(R.id.tvDebitInfo12)).setText(StringUtils.formatSeparatorGroup(marginAssetInfo.getC20()));
        ((TextView) findViewById(R.id.tvDebitInfo13)).setText(StringUtils.formatSeparatorGroup(marginAssetInfo.getC22())+" %");

        tvBtnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startNormalOrder takes no sub-account argument, so the sub-account this screen
                // was opened with is set in AccountHelper first, replacing whatever was current.
                AccountHelper.getInstance().setCurrentSubAccount(currentOrderSubAccount);
                OrderUtils.startNormalOrder(MarginStockDetailActivity.this,marginAssetInfo.getC2(),1,0.0);
            }
        });

    }
}
