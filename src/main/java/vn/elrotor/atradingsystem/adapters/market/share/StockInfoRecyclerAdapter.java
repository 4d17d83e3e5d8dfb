/*
 * Binds a list of StockInfo objects to rows inflated from stock_info_item: T55 and U9 go to the
 * symbol and name views, and the T31 value is shown with its change against T260 as an amount and
 * a percentage. The adapter is abstract, and each row's click listener passes the bound StockInfo
 * to the subclass's OnItemClicked. ViewHolder is a non-static inner class because it reads the
 * adapter's context to pick text colors, so it can only be created through an adapter instance.
 */
package vn.elrotor.atradingsystem.adapters.market.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.marketinfomessages.StockInfo;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class StockInfoRecyclerAdapter extends RecyclerView.Adapter<StockInfoRecyclerAdapter.ViewHolder> {

    Context context;
    /**
     * The constructor keeps the caller's list itself rather than a copy, so every bind and size
     * query reads its current contents.
     */
    ArrayList<StockInfo> stockInfos;

    public StockInfoRecyclerAdapter(Context context, ArrayList<StockInfo> stockInfos) {
        this.context = context;
        this.stockInfos = stockInfos;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The StockInfo is captured at bind time, so a click reports the object this row was bound
        // to.
        final int pos = position;
        final StockInfo stockInfo = stockInfos.get(pos);
        holder.setData(stockInfo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(stockInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stockInfos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stock_info_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public abstract void OnItemClicked(StockInfo stockInfo);

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvStockSymbol;
        public TextView tvStockName;
        public TextView tvMatchPrice;
        public TextView tvMatchChange;
        public TextView tvMatchChangeRatio;

        public ViewHolder(View itemView) {
            super(itemView);

            tvStockSymbol = itemView.findViewById(R.id.tvStockSymbol);
            tvStockName = itemView.findViewById(R.id.tvStockName);
            tvMatchPrice = itemView.findViewById(R.id.tvMatchPrice);
            tvMatchChange = itemView.findViewById(R.id.tvMatchChange);
            tvMatchChangeRatio = itemView.findViewById(R.id.tvMatchChangeRatio);
        }

        public void setData(StockInfo stockInfo) {
            tvStockSymbol.setText(stockInfo.getT55());
            tvStockName.setText(stockInfo.getU9());

            // A T31 of zero blanks all three numeric fields and uses the ColorUtils.getRefColor
            // color. Both branches set every text and color, so a recycled row keeps nothing from
            // its previous item.
            if(stockInfo.getT31() == 0) {
                tvMatchPrice.setText("");
                tvMatchChange.setText("");
                tvMatchChangeRatio.setText("");

                int color = ColorUtils.getRefColor(context);

                tvStockSymbol.setTextColor(color);
                tvMatchPrice.setTextColor(color);
                tvMatchChange.setTextColor(color);
                tvMatchChangeRatio.setTextColor(color);
            }
            else {
                tvMatchPrice.setText(StringUtils.formatSeparatorGroup(stockInfo.getT31()));

                // A T260 of zero skips the change fields, which also keeps the ratio below from
                // dividing by zero.
                if(stockInfo.getT260() == 0 ) {
                    tvMatchChange.setText("");
                    tvMatchChangeRatio.setText("");
                }
                else {
                    // Example: T31 10500 and T260 10000 give diff 500 and a ratio of 500 / 10000 *
                    // 100 = 5, which formatTwoDecimal formats before " %" is appended.
                    double diff = stockInfo.getT31() - stockInfo.getT260();
                    double diffRatio = diff / stockInfo.getT260() * 100;
                    
                    // An unchanged value leaves the change fields blank instead of showing zero.
                    if (diff == 0) {
                        tvMatchChange.setText("");
                        tvMatchChangeRatio.setText("");
                    } else {
                        tvMatchChange.setText(StringUtils.formatSeparatorGroup(diff));
                        tvMatchChangeRatio.setText(StringUtils.formatTwoDecimal(diffRatio) + " %");
                    }
                }

                // The color comes from T31 and the whole StockInfo, whichever change branch ran.
                int color = ColorUtils.getPriceColor(context, stockInfo.getT31(), stockInfo);

                tvStockSymbol.setTextColor(color);
                tvMatchPrice.setTextColor(color);
                tvMatchChange.setTextColor(color);
                tvMatchChangeRatio.setTextColor(color);
            }

        }

    }
}
