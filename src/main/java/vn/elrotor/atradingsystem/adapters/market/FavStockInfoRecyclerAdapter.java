/*
 * Binds a list of StockInfo items into swipeable favourite-stock rows and passes user actions back
 * to a subclass through OnItemClicked and OnRemove. onCreateViewHolder inflates one layout for
 * every row. onBindViewHolder fills that row through FavStockViewHolder.setData and attaches the
 * two click listeners. A single ViewBinderHelper, shared by all rows, remembers which row is
 * swiped open. The adapter keeps the caller's list reference, so each bind reads whatever that
 * list holds at the time.
 */
package vn.elrotor.atradingsystem.adapters.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.marketinfomessages.StockInfo;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class FavStockInfoRecyclerAdapter extends RecyclerView.Adapter<FavStockInfoRecyclerAdapter.FavStockViewHolder> {
    private ArrayList<StockInfo> standardResModels;
    private Context context;

    public FavStockInfoRecyclerAdapter(Context context, ArrayList<StockInfo> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
        // Field initializers run before this constructor body, so binderHelper already exists here
        // even though it is declared below. With this setting, opening one row's swipe menu closes
        // any other row that is open.
        binderHelper.setOpenOnlyOne(true);
    }

    /**
     * Shared by every holder: it tracks the open or closed swipe state for each row key, so a
     * recycled view shows the state of the item now bound to it.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    @Override
    public void onBindViewHolder(FavStockViewHolder holder, int position) {
        final StockInfo stockInfo = standardResModels.get(position);
        holder.setData(stockInfo);
        // The key is stockInfo.toString(), so two items with equal toString() text share one swipe
        // state.
        binderHelper.bind(holder.swipeLayout, stockInfo.toString());
        // Listeners are set again on each bind, so the stockInfo they capture always matches the
        // row now shown in a recycled holder.
        holder.rlRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnRemove(stockInfo);
            }
        });

        holder.llGroupStockInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(stockInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    @Override
    public FavStockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favourite_swipe_stock_item, parent, false);
        return new FavStockViewHolder(view);
    }

    public class FavStockViewHolder extends RecyclerView.ViewHolder {

        private SwipeRevealLayout swipeLayout;
        private RelativeLayout rlRemove;
        private LinearLayout llGroupStockInfo;
        private TextView tvStockSymbol;
        private TextView tvStockName;
        private TextView tvMatchChange;
        public TextView tvMatchPrice;

        public FavStockViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            llGroupStockInfo = itemView.findViewById(R.id.llBestPriceGroup);
            tvStockSymbol = itemView.findViewById(R.id.tvStockSymbol);
            tvStockName = itemView.findViewById(R.id.tvStockName);
            tvMatchPrice = itemView.findViewById(R.id.tvMatchPrice);
            tvMatchChange = itemView.findViewById(R.id.tvMatchChange);
            rlRemove = itemView.findViewById(R.id.rlRemove);
        }

        /**
         * Fills the symbol, name, price and change text. Example: getT31() 25000 and getT260()
         * 24000 give matchChange 1000 and percent 1000 / 24000 * 100 ≈ 4.17. The change view then
         * shows the grouped change followed by the two-decimal percent in brackets.
         */
        void setData(StockInfo stockInfo) {
            tvStockSymbol.setText(stockInfo.getT55());
            tvStockName.setText(stockInfo.getU9());
            double matchChange = stockInfo.getT31() - stockInfo.getT260();
            double percent = matchChange / stockInfo.getT260() * 100;
            // When getT31() is 0, the price falls back to getT260() and the change stays blank. If
            // both values are 0, price and change are both blank.
            if (stockInfo.getT31() == 0) {
                if (stockInfo.getT260() == 0) {
                    tvMatchPrice.setText("");
                    tvMatchChange.setText("");
                } else {
                    tvMatchPrice.setText(StringUtils.formatSeparatorGroup(stockInfo.getT260()));
                    tvMatchChange.setText("");
                }
            } else {
                tvMatchPrice.setText(StringUtils.formatSeparatorGroup(stockInfo.getT31()));
                // When getT31() equals getT260(), the change view is left blank instead of showing
                // a zero.
                if (matchChange == 0) {
                    tvMatchChange.setText("");
                } else {
                    tvMatchChange.setText(StringUtils.formatSeparatorGroup(matchChange)
                            + " (" + StringUtils.formatTwoDecimal(percent) + "%)");
                }
            }

            // One colour from ColorUtils.getPriceColor, computed from getT31() and the whole item,
            // is applied to the symbol, price and change alike.
            int textColor = ColorUtils.getPriceColor(context, stockInfo.getT31(), stockInfo);
            tvStockSymbol.setTextColor(textColor);
            tvMatchPrice.setTextColor(textColor);
            tvMatchChange.setTextColor(textColor);
        }
    }

    public abstract void OnItemClicked(StockInfo stockInfo);

    public abstract void OnRemove(StockInfo stockInfo);
}
