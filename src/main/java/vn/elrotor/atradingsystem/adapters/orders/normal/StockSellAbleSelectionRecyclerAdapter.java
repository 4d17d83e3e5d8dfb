/*
 * Shows each sellable-stock result as a row and hands the tapped row back to a subclass.
 * onCreateViewHolder inflates the row layout, StockViewHolder looks up its four text views once,
 * and onBindViewHolder fills them from the list entry at the bound position. It then installs a
 * click listener that calls the abstract OnItemClicked with that position and entry. The list is
 * kept by reference and read on every bind and count, so whoever owns it must notify the adapter
 * after changing it.
 */
package vn.elrotor.atradingsystem.adapters.orders.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.order.OrderSellAbleResult;
import vn.elrotor.atradingsystem.utils.StringUtils;

/**
 * An adapter to display sellable stocks for selection
 */

public abstract class StockSellAbleSelectionRecyclerAdapter extends RecyclerView.Adapter<StockSellAbleSelectionRecyclerAdapter.StockViewHolder> {

    Context context;
    ArrayList<OrderSellAbleResult> orderSellAbleResults;

    public StockSellAbleSelectionRecyclerAdapter(Context context, ArrayList<OrderSellAbleResult> orderSellAbleResults)
    {
        this.context = context;
        this.orderSellAbleResults = orderSellAbleResults;
    }

    @NonNull
    @Override
    public StockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching the view to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stock_sell_able_item,parent,false);
        return new StockSellAbleSelectionRecyclerAdapter.StockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StockViewHolder holder, final int position) {
        final OrderSellAbleResult orderSellAbleResult = orderSellAbleResults.get(position);
        holder.tvStockSymbol.setText(orderSellAbleResult.getC0());
        holder.tvStockExchange.setText(StringUtils.getExchange(orderSellAbleResult.getC12()));
        // Both quantity strings are parsed as doubles before grouping, so a null value or text
        // that is not a number throws while the row binds; for example "1500" becomes 1500.0
        // before StringUtils.formatSeparatorGroup formats it.
        holder.tvOwnQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderSellAbleResult.getC2())));
        holder.tvStockSellAble.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderSellAbleResult.getC3())));
        // A new listener replaces the old one on each bind, so a recycled row reports the entry it
        // now shows, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(position, orderSellAbleResult);
            }
        });
    }

    /**
     * Implemented by the subclass to react to a tap; it receives the position as it was when the
     * row was bound.
     */
    public abstract void OnItemClicked(int position, OrderSellAbleResult orderSellAbleResult);

    @Override
    public int getItemCount() {
        return orderSellAbleResults.size();
    }


    public class StockViewHolder extends RecyclerView.ViewHolder{

        public TextView tvStockSymbol, tvStockExchange, tvStockSellAble, tvOwnQuantity;



        public StockViewHolder(@NonNull View itemView) {
            super(itemView);

            tvStockSymbol = (TextView) itemView.findViewById(R.id.tvStockSymbol);
            tvStockExchange = (TextView) itemView.findViewById(R.id.tvStockExchange);
            tvStockSellAble = (TextView) itemView.findViewById(R.id.tvStockSellAble);
            tvOwnQuantity = (TextView) itemView.findViewById(R.id.tvOwnQuantity);
        }
    }
}
