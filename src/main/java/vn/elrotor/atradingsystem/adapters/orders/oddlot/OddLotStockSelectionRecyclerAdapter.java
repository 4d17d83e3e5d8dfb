/*
 * Shows odd-lot stock choices, one row per entry with a symbol and a grouped quantity, and passes
 * the tapped entry back to a subclass. onCreateViewHolder inflates the row, ViewHolder caches its
 * two text views, and onBindViewHolder fills them from the entry at the bound position. It then
 * sets a click listener that calls OnItemClicked with that position and entry.
 */
package vn.elrotor.atradingsystem.adapters.orders.oddlot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

/**
 * An adapter to display odd lot stock selection
 */

public abstract class OddLotStockSelectionRecyclerAdapter extends RecyclerView.Adapter<OddLotStockSelectionRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<StandardResModel> normalOrderResults;

    public OddLotStockSelectionRecyclerAdapter(Context context, ArrayList<StandardResModel> normalOrderResults) {
        this.context = context;
        this.normalOrderResults = normalOrderResults;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.odd_lot_order_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final StandardResModel normalOrderResult = normalOrderResults.get(position);
        holder.tvStockSymbol.setText(normalOrderResult.getC0());
        // getC9 is parsed as a double before grouping, so a null or non-numeric value throws while
        // the row binds; "2500" becomes 2500.0 and is then formatted with group separators.
        holder.tvBuyAbleQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(normalOrderResult.getC9())));

        // The listener is replaced on each bind, so a recycled row never reports a stale entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(position, normalOrderResult);
            }
        });
    }

    @Override
    public int getItemCount() {
        return normalOrderResults.size();
    }

    /**
     * Implemented by the subclass; it gets the row position as it was when the row was last bound
     * and the entry shown there.
     */
    public abstract void OnItemClicked(int position, StandardResModel normalOrderResult);

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvStockSymbol, tvBuyAbleQuantity;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvStockSymbol = (TextView) itemView.findViewById(R.id.tvStockSymbol);
            tvBuyAbleQuantity = (TextView) itemView.findViewById(R.id.tvBuyAbleQuantity);
        }
    }
}
