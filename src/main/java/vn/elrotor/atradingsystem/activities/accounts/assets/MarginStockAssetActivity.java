/*
 * Shows a margin account's stock asset figures: the StandardResModel passed under
 * "StandardResModel" in the intent supplies fields C20, C25, C26, C27 and C14, each parsed to a
 * double and formatted with group separators into five text views.
 */
package vn.elrotor.atradingsystem.activities.accounts.assets;

import android.os.Bundle;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class MarginStockAssetActivity extends BaseToolbarActivity {

    StandardResModel marginAssetInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_stock_asset_info);

        setTitle(getString(R.string.stock_assets));

        // Every field shown must hold text that Double.parseDouble accepts, since none of them is
        // checked first.
        marginAssetInfo = getIntent().getParcelableExtra("StandardResModel");

        ((TextView)findViewById(R.id.tvStockAssetDetail1)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginAssetInfo.getC20())));
        ((TextView)findViewById(R.id.tvStockAssetDetail2)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginAssetInfo.getC25())));
        ((TextView)findViewById(R.id.tvStockAssetDetail3)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginAssetInfo.getC26())));
        ((TextView)findViewById(R.id.tvStockAssetDetail4)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginAssetInfo.getC27())));
        ((TextView)findViewById(R.id.tvStockAssetDetail5)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginAssetInfo.getC14())));
    }
}
