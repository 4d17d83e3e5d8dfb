/*
 * Binds each StandardResModel in the list to one stock_assets_item row: the symbol as plain text,
 * several numeric string fields parsed as doubles and formatted, and the C20 ratio with two
 * decimals and a percent sign. The sign of C20 also picks one color for the symbol, profit value
 * and ratio views. Subclasses implement OnItemClicked for a tap on the row and
 * OnStockSymbolClicked for a tap on the symbol text; both receive the position and model captured
 * when the row was bound. The list is kept by reference and its current size is the item count.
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

public abstract class StockAssetRecyclerAdapter extends RecyclerView.Adapter<StockAssetRecyclerAdapter.ViewHolder> {
    private final ArrayList<StandardResModel> stockAssets;
    private final Context context;

    protected StockAssetRecyclerAdapter(Context context, ArrayList<StandardResModel> stockAssets) {
        this.context = context;
        this.stockAssets = stockAssets;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StandardResModel stockAsset = stockAssets.get(position);

        holder.tvStockSymbol.setText(stockAsset.getC2());
        // Every parsed field must hold numeric text; parseDouble throws NumberFormatException
        // otherwise, which aborts the bind.
        holder.tvExchange.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(stockAsset.getC4())));
        // Three fields are summed before formatting, for example C11 "100", C12 "50" and C13 "0"
        // give 150.0.
        holder.tvChoVe.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(stockAsset.getC11()) + Double.parseDouble(stockAsset.getC12()) + Double.parseDouble(stockAsset.getC13())));
        // C5 and C14 are shown as one total, for example "200" and "30" give 230.0.
        holder.tvQuyenChoVe.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(stockAsset.getC5()) + Double.parseDouble(stockAsset.getC14())));
        holder.tvGiaVon.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(stockAsset.getC17())));
        holder.tvGiaTT.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(stockAsset.getC15())));
        holder.tvGiaTri.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(stockAsset.getC18())));
        holder.tvGiaTriTT.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(stockAsset.getC16())));
        holder.tvProfitValues.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(stockAsset.getC19())));
        // C20 goes through formatTwoDecimal and gets a "%" suffix; the same C20 drives the
        // coloring below.
        holder.tvIncomeStatementRatio.setText(StringUtils.formatTwoDecimal(Double.parseDouble(stockAsset.getC20())) + "%");

        // Listeners are set again on every bind so a recycled holder reports the item it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(position, stockAsset);
            }
        });

        // The symbol view has its own listener, so a tap on it calls OnStockSymbolClicked and not
        // the row's OnItemClicked.
        holder.tvStockSymbol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnStockSymbolClicked(position, stockAsset);
            }
        });

        /* Coloring profit values and ratio */
        if (Double.parseDouble(stockAsset.getC20()) == 0) {
            // A zero ratio gives all three views the primary text color; each branch writes all
            // three colors because holders are reused.
            holder.tvStockSymbol.setTextColor(ContextCompat.getColor(context, R.color.primaryTextColor));
            holder.tvIncomeStatementRatio.setTextColor(ContextCompat.getColor(context, R.color.primaryTextColor));
            holder.tvProfitValues.setTextColor(ContextCompat.getColor(context, R.color.primaryTextColor));
        } else if (Double.parseDouble(stockAsset.getC20()) > 0) {
            // A positive ratio uses getBuySellColor with index 0.
            holder.tvStockSymbol.setTextColor(ColorUtils.getBuySellColor(context, 0));
            holder.tvIncomeStatementRatio.setTextColor(ColorUtils.getBuySellColor(context, 0));
            holder.tvProfitValues.setTextColor(ColorUtils.getBuySellColor(context, 0));
        } else if (Double.parseDouble(stockAsset.getC20()) < 0) {
            // A negative ratio uses index 1; a NaN ratio matches none of the branches and leaves
            // the earlier colors in place.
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
        // attachToRoot is false because RecyclerView attaches the item view itself; parent is
        // still passed so the layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_assets_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the ten TextViews of stock_assets_item so binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvStockSymbol;
        private final TextView tvExchange;
        private final TextView tvChoVe;
        private final TextView tvQuyenChoVe;
        private final TextView tvGiaVon;
        private final TextView tvGiaTT;
        private final TextView tvGiaTri;
        private final TextView tvGiaTriTT;
        private final TextView tvProfitValues;
        private final TextView tvIncomeStatementRatio;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvStockSymbol = itemView.findViewById(R.id.tvStockSymbol);
            tvExchange = itemView.findViewById(R.id.tvExchange);
            tvChoVe = itemView.findViewById(R.id.tvChoVe);
            tvQuyenChoVe = itemView.findViewById(R.id.tvQuyenChoVe);
            tvGiaVon = itemView.findViewById(R.id.tvGiaVon);
            tvGiaTT = itemView.findViewById(R.id.tvGiaTT);
            tvGiaTri = itemView.findViewById(R.id.tvGiaTri);
            tvGiaTriTT = itemView.findViewById(R.id.tvGiaTriTT);
            tvProfitValues = itemView.findViewById(R.id.tvProfitValues);
            tvIncomeStatementRatio = itemView.findViewById(R.id.tvIncomeStatementRatio);
        }
    }

    /**
     * Called for a tap anywhere on the row outside the symbol view.
     */
    public abstract void OnItemClicked(int position, StandardResModel data);

    public abstract void OnStockSymbolClicked(int position, StandardResModel data);
}
