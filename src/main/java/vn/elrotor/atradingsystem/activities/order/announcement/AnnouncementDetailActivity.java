/*
 * Shows one announced order received from the announcement list as a parcelable extra and fills
 * the labels from its C0–C6 values. It also wires two taps: the contact row opens the phone dialer
 * with the C6 value, and the symbol row opens StockDetailActivity for the C2 symbol.
 */
package vn.elrotor.atradingsystem.activities.order.announcement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textview.MaterialTextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.activities.market.StockDetailActivity;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class AnnouncementDetailActivity extends BaseToolbarActivity {
    public TextView tvTitleStockSymbol;
    public TextView tvStockSymbol;
    public TextView tvQuantity;
    public TextView tvTime;
    public TextView tvPrice;
    public TextView tvMaTVGD;
    public MaterialTextView tvContact;

    StandardResModel announcementOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_announcement_detail);
        setTitle(R.string.order_detail);

        tvTitleStockSymbol = findViewById(R.id.tvTitleStockSymbol);
        tvStockSymbol = findViewById(R.id.tvStockSymbol);
        tvQuantity = findViewById(R.id.tvQuantity);
        tvTime = findViewById(R.id.tvTime);
        tvPrice = findViewById(R.id.tvPrice);
        tvMaTVGD = findViewById(R.id.tvMaTVGD);
        tvContact = findViewById(R.id.tvContact);

        // The extra key must match the one AnnouncementOrderActivity uses when it starts this
        // screen; every later line reads this object.
        announcementOrder = getIntent().getParcelableExtra("AnnouncementOrder");
        // C0 is parsed with the pattern HHmmss, so it is expected as six digits such as 093015,
        // then reformatted for display.
        tvTime.setText(DateTimeUtils.convert_to_HHmmss_with_colon(DateTimeUtils.convert_to_date(announcementOrder.getC0(), "HHmmss")));
        tvStockSymbol.setText(announcementOrder.getC2());
        tvStockSymbol.setTextColor(ColorUtils.getBuySellColor(getApplicationContext(), announcementOrder.getC3()));
        // C4 and C5 must be numeric strings, since they pass through Double.parseDouble before
        // group-separator formatting.
        tvQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(announcementOrder.getC4())));
        tvPrice.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(announcementOrder.getC5())));
        tvMaTVGD.setText(announcementOrder.getC1());
        tvContact.setText(announcementOrder.getC6());

        findViewById(R.id.rlContactGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only when C6 is non-empty and parses to a number above zero. For example,
                // "0" does nothing, and text that is not a number throws inside the try and is
                // only logged.
                if (!StringUtils.isNullString(announcementOrder.getC6())) {
                    try {
                        if ((Double.parseDouble(announcementOrder.getC6())) > 0) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // The URI uses the raw C6 string, not the parsed double, so a value
                            // like 0912345678 keeps its leading zero as tel:0912345678.
                            intent.setData(Uri.parse(String.format("%s:%s", "tel", announcementOrder.getC6())));
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        findViewById(R.id.rlStockSymbol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnnouncementDetailActivity.this, StockDetailActivity.class);
                // The symbol is trimmed so padding in C2 does not reach the stock detail screen.
                intent.putExtra("EXTRA_STOCK_SYMBOL", announcementOrder.getC2().trim());
                startActivity(intent);
            }
        });
    }
}
