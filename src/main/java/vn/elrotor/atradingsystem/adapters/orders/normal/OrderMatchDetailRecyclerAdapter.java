/*
 * Lists the match entries of an order in order_match_detail_row, each with a time text, a quantity
 * and a price. onBindViewHolder copies getC1 as it is and formats getC3 and getC4 with
 * StringUtils.formatCurrency after parsing them as doubles. Row taps go to the subclass's
 * OnItemClicked with the bound position and model.
 */
package vn.elrotor.atradingsystem.adapters.orders.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class OrderMatchDetailRecyclerAdapter extends RecyclerView.Adapter<OrderMatchDetailRecyclerAdapter.ViewHolder>{
    Context context;
    ArrayList<StandardResModel> standardResModels;
    public abstract void OnItemClicked(int position, StandardResModel StandardResModel);
    public OrderMatchDetailRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels){
        this.context = context;
        this.standardResModels = standardResModels;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        final StandardResModel StandardResModel = standardResModels.get(position);

        // getC1 is shown without reformatting, unlike the announcement list, which parses its time
        // with HHmmss first.
        holder.tvTime.setText(StandardResModel.getC1());

        // The quantity goes through formatCurrency here, while the other order lists use
        // formatSeparatorGroup. Text that is not numeric throws NumberFormatException from
        // Double.parseDouble and stops the bind.
        holder.tvQuantity.setText(StringUtils.formatCurrency(Double.parseDouble(StandardResModel.getC3())));
        holder.tvPrice.setText(StringUtils.formatCurrency(Double.parseDouble(StandardResModel.getC4())));

        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                OnItemClicked(position, StandardResModel);
            }
        });
    }
    @Override
    public int getItemCount(){
        // Reads the live size of the list held by reference, so changes to that list show only
        // after the adapter is notified.
        return standardResModels.size();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_match_detail_row, parent, false);
        ViewHolder viewHolder = new OrderMatchDetailRecyclerAdapter.ViewHolder(view);
        return viewHolder;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTime,
                tvQuantity,
                tvPrice;
        public ViewHolder(View itemView){
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvQuantity = (TextView) itemView.findViewById(R.id.tvQuantity);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
        }
    }
}
