/*
 * Shows a margin account's debit figures, taken from a StandardResModel that the launching intent
 * must carry under the key "StandardResModel", writing each formatted field into one of eight text
 * views.
 */
package vn.elrotor.atradingsystem.activities.accounts.assets;

import android.os.Bundle;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class MarginDebitInfoActivity extends BaseToolbarActivity {

    StandardResModel marginAssetInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_debit_info);

        setTitle(getString(R.string.debit_info));

        // Fields C33 to C36 and C47 go through Double.parseDouble, so they must hold numeric text.
        // Only C48 and C49 are checked with StringUtils.isNullString and show "0" when missing.
        // C32 is passed to formatSeparatorGroup without parsing.
        marginAssetInfo = getIntent().getParcelableExtra("StandardResModel");

        ((TextView) findViewById(R.id.tvDebitInfo1)).setText(StringUtils.formatSeparatorGroup(marginAssetInfo.getC32()));
        ((TextView) findViewById(R.id.tvDebitInfo2)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginAssetInfo.getC33())));
        ((TextView) findViewById(R.id.tvDebitInfo3)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginAssetInfo.getC34())));
        ((TextView) findViewById(R.id.tvDebitInfo4)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginAssetInfo.getC35())));
        ((TextView) findViewById(R.id.tvDebitInfo5)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginAssetInfo.getC36())));
        ((TextView) findViewById(R.id.tvDebitInfo6)).setText(StringUtils.formatSeparatorGroup(Double.parseDouble(marginAssetInfo.getC47())));
        ((TextView) findViewById(R.id.tvDebitInfo7)).setText(!StringUtils.isNullString(marginAssetInfo.getC48())?StringUtils.formatSeparatorGroup(Double.parseDouble(marginAssetInfo.getC48())):"0");
        ((TextView) findViewById(R.id.tvDebitInfo8)).setText(!StringUtils.isNullString(marginAssetInfo.getC49())?StringUtils.formatSeparatorGroup(Double.parseDouble(marginAssetInfo.getC49())):"0");

    }
}
