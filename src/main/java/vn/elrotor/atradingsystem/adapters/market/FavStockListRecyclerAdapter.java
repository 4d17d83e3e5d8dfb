/*
 * Adapts a list of StandardResModel rows into items inflated from the favourite swipe stock
 * layout. A tap on a whole row is passed to the subclass's OnItemClicked with that row's model.
 * onBindViewHolder attaches only that click listener. The adapter keeps the caller's list
 * reference, and getItemCount reads its current size.
 */
package vn.elrotor.atradingsystem.adapters.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public abstract class FavStockListRecyclerAdapter extends RecyclerView.Adapter<FavStockListRecyclerAdapter.StockViewHolder> {

    Context context;
    ArrayList<StandardResModel> standardResModels;

    public FavStockListRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    @Override
    public void onBindViewHolder(StockViewHolder holder, int position) {
        final StandardResModel standardResModel = standardResModels.get(position);
        // Set on each bind, so a recycled row reports the model now at its position rather than
        // the one it first showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(standardResModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    @Override
    public StockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favourite_swipe_stock_item, parent, false);
        return new StockViewHolder(view);
    }

    /**
     * Looks up the four text views once per inflated row, so later binds can reach them without
     * searching the view tree again.
     */
    public class StockViewHolder extends RecyclerView.ViewHolder {
        public TextView tvStockSymbol;
        public TextView tvStockName;
        public TextView tvMatchPrice;
        public TextView tvMatchChange;

        public StockViewHolder(View itemView) {
            super(itemView);
            tvStockSymbol = (TextView) itemView.findViewById(R.id.tvStockSymbol);
            tvStockName = (TextView) itemView.findViewById(R.id.tvStockName);
            tvMatchPrice = (TextView) itemView.findViewById(R.id.tvMatchPrice);
            tvMatchChange = (TextView) itemView.findViewById(R.id.tvMatchChange);
        }
    }

    /**
     * Called from the row's click listener with the model bound to that row.
     */
    public abstract void OnItemClicked(StandardResModel standardResModel);
}
