/*
 * Binds each StandardResModel to a waiting_stock_assets_item row showing the symbol, C14 as a
 * formatted number, C19 as a formatted profit value and C20 as a two-decimal percentage. The sign
 * of C20 colors the symbol, profit and ratio views by the same rule as StockAssetRecyclerAdapter.
 * Unlike that adapter this one is concrete and sets no click listeners.
 */
package vn.elrotor.atradingsystem.adapters.assets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class WaitingStockRightsAdapter extends RecyclerView.Adapter<WaitingStockRightsAdapter.ViewHolder> {

    /**
     * Kept by reference; getItemCount reads its size on each call.
     */
    private final ArrayList<StandardResModel> stockAssets;
    private final Context context;

    public WaitingStockRightsAdapter(Context context, ArrayList<StandardResModel> stockAssets) {

        this.context = context;
        this.stockAssets = stockAssets;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StandardResModel stockAsset = stockAssets.get(position);

        holder.tvStockSymbol.setText(stockAsset.getC2());
        // C14, C19 and C20 must be numeric strings; parseDouble throws NumberFormatException
        // otherwise.
        holder.tvChoVe.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(stockAsset.getC14())));
        // For example, C20 "-3.5" is passed through formatTwoDecimal with a trailing "%" and
        // selects the negative color below.
        holder.tvIncomeStatementRatio.setText(StringUtils.formatTwoDecimal(Double.parseDouble(stockAsset.getC20())) + "%");
        holder.tvProfitValues.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(stockAsset.getC19())));

        /* Coloring profit values and ratio */
        if (Double.parseDouble(stockAsset.getC20()) == 0) {
            // A zero ratio resets all three views to the primary text color; every branch writes
            // all three because holders are reused.
            holder.tvStockSymbol.setTextColor(ContextCompat.getColor(context, R.color.primaryTextColor));
            holder.tvIncomeStatementRatio.setTextColor(ContextCompat.getColor(context, R.color.primaryTextColor));
            holder.tvProfitValues.setTextColor(ContextCompat.getColor(context, R.color.primaryTextColor));
        } else if (Double.parseDouble(stockAsset.getC20()) > 0) {
            // A positive ratio uses getBuySellColor with index 0.
            holder.tvStockSymbol.setTextColor(ColorUtils.getBuySellColor(context, 0));
            holder.tvIncomeStatementRatio.setTextColor(ColorUtils.getBuySellColor(context, 0));
            holder.tvProfitValues.setTextColor(ColorUtils.getBuySellColor(context, 0));
        } else if (Double.parseDouble(stockAsset.getC20()) < 0) {
            // A negative ratio uses index 1; a NaN ratio matches no branch and keeps the earlier
            // colors.
            holder.tvStockSymbol.setTextColor(ColorUtils.getBuySellColor(context, 1));
            holder.tvIncomeStatementRatio.setTextColor(ColorUtils.getBuySellColor(context, 1));
            holder.tvProfitValues.setTextColor(ColorUtils.getBuySellColor(context, 1));
        }
    }

    @Override
    public int getItemCount() {
        return stockAssets.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.waiting_stock_assets_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds only the four views this layout fills, looked up once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvStockSymbol;
        private final TextView tvProfitValues;
        private final TextView tvChoVe;
        private final TextView tvIncomeStatementRatio;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvStockSymbol = itemView.findViewById(R.id.tvStockSymbol);
            tvProfitValues = itemView.findViewById(R.id.tvProfitValues);
            tvChoVe = itemView.findViewById(R.id.tvChoVe);
            tvIncomeStatementRatio = itemView.findViewById(R.id.tvIncomeStatementRatio);
        }
    }
}
