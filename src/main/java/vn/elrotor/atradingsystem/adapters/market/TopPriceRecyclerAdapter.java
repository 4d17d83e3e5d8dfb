/*
 * Lists order-book depth rows for one stock. Each TopPriceItem fills one row, with best buy
 * quantity and price on one side and best sell price and quantity on the other. The holder's
 * setTopPrice shows zeros as "-" and the two special price codes as labels. It then colors each
 * side by passing its price and the shared StockInfo to ColorUtils. Tapping the buy or sell area
 * sends a side flag, the price and the position to the subclass's OnItemClicked.
 */
package vn.elrotor.atradingsystem.adapters.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.marketinfomessages.StockInfo;
import vn.elrotor.atradingsystem.models.marketinfomessages.TopPriceItem;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class TopPriceRecyclerAdapter extends RecyclerView.Adapter<TopPriceRecyclerAdapter.TopPriceViewHolder> {
    String TAG = TopPriceRecyclerAdapter.class.getSimpleName();
    Context context;
    /**
     * One StockInfo shared by every row and used only as the reference for price colors. A new
     * value takes effect only on rows bound after it is set.
     */
    StockInfo stockInfo;
    ArrayList<TopPriceItem> topPriceMessages;

    public TopPriceRecyclerAdapter(Context context, StockInfo stockInfo, ArrayList<TopPriceItem> topPriceMessages) {
        this.context = context;
        this.stockInfo = stockInfo;
        this.topPriceMessages = topPriceMessages;
    }

    @Override
    public void onBindViewHolder(TopPriceViewHolder holder, final int position) {
        final TopPriceItem topPrice = topPriceMessages.get(position);
        holder.setTopPrice(this.stockInfo, topPrice);
        holder.llBestBuyPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Side 1 marks the buy area and passes T132 as a raw number, even when the cell
                // shows "-", "ATO" or "ATC". The sell listener below passes 0 and T133.
                OnItemClicked(1, topPrice.getT132(), position);
            }
        });
        holder.llBestSellPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClicked(0, topPrice.getT133(), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topPriceMessages.size();
    }

    @Override
    public TopPriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_price_item, parent, false);
        return new TopPriceViewHolder(view);
    }

    public class TopPriceViewHolder extends RecyclerView.ViewHolder {
        public TextView tvBuyQty;
        public TextView tvBuyPrice;
        public TextView tvSellPrice;
        public TextView tvSellQty;
        private final LinearLayout llBestBuyPrice;
        private final LinearLayout llBestSellPrice;

        public TopPriceViewHolder(View v) {
            super(v);

            tvBuyQty = v.findViewById(R.id.tvBuyQty);
            tvBuyPrice = v.findViewById(R.id.tvBuyPrice);
            tvSellPrice = v.findViewById(R.id.tvSellPrice);
            tvSellQty = v.findViewById(R.id.tvSellQty);
            llBestBuyPrice = v.findViewById(R.id.llBestBuyPrice);
            llBestSellPrice = v.findViewById(R.id.llBestSellPrice);
        }

        /**
         * Sets all four cells and both colors on every call, so a recycled row keeps nothing from
         * its previous item.
         */
        public void setTopPrice(StockInfo stockInfo, TopPriceItem topPrice) {
            double buyQty = topPrice.getT1321();
            // An exact zero quantity shows as "-" instead of a formatted number.
            if (buyQty == 0) {
                String displayBuyQty = "-";
                tvBuyQty.setText(displayBuyQty);
            } else {
                String displayBuyQty = StringUtils.formatSeparatorGroup(buyQty);
                tvBuyQty.setText(displayBuyQty);
            }

            // 7.7777771E11 / 7.7777772E11 are the special price codes for ATO / ATC orders
            double bestBuyPrice = topPrice.getT132();
            String displayBuyPrice;
            // Zero is tested first, then the two exact special codes, and any other value is
            // formatted. Because the tests use ==, only exact values match; for example, 0 shows
            // "-" and 25000 is formatted.
            if (bestBuyPrice == 0) {
                displayBuyPrice = "-";
            } else if (bestBuyPrice == 7.7777771E11) {
                displayBuyPrice = "ATO";
            } else if (bestBuyPrice == 7.7777772E11) {
                displayBuyPrice = "ATC";
            } else {
                displayBuyPrice = StringUtils.formatSeparatorGroup(bestBuyPrice);
            }

            tvBuyPrice.setText(displayBuyPrice);

            double bestSellPrice = topPrice.getT133();
            String displaySellPrice;
            if (bestSellPrice == 0) {
                displaySellPrice = "-";
            } else if (bestSellPrice == 7.7777771E11) {
                displaySellPrice = "ATO";
            } else if (bestSellPrice == 7.7777772E11) {
                displaySellPrice = "ATC";
            } else {
                displaySellPrice = StringUtils.formatSeparatorGroup(bestSellPrice);
            }

            tvSellPrice.setText(displaySellPrice);

            double sellQty = topPrice.getT1331();
            String displaySellQty;
            if (sellQty == 0) {
                displaySellQty = "-";
            } else {
                displaySellQty = StringUtils.formatSeparatorGroup(sellQty);
            }

            tvSellQty.setText(displaySellQty);

            // Colors are computed from the raw price, so a cell showing "-", ATO or ATC is still
            // colored by ColorUtils for that number. Each quantity takes the color of its own
            // side's price.
            int buyPriceColor = ColorUtils.getPriceColor(context, bestBuyPrice, stockInfo);
            tvBuyPrice.setTextColor(buyPriceColor);
            tvBuyQty.setTextColor(buyPriceColor);

            int sellPriceColor = ColorUtils.getPriceColor(context, bestSellPrice, stockInfo);
            tvSellPrice.setTextColor(sellPriceColor);
            tvSellQty.setTextColor(sellPriceColor);
        }
    }

    /**
     * side is 1 for the buy area and 0 for the sell area; price is the item's raw double, and
     * position is the adapter position at bind time.
     */
    public abstract void OnItemClicked(int side, double price, int position);
}
