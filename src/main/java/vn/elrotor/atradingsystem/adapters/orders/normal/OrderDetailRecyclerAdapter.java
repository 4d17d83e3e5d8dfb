/*
 * Shows the detail rows of an order in detail_order_item: quantity, price, matched and unmatched
 * quantities, and a text field from getC19. onCreateViewHolder inflates each row and caches its
 * TextViews. onBindViewHolder fills them and links each row's tap to the subclass's OnItemClicked.
 */
package vn.elrotor.atradingsystem.adapters.orders.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class OrderDetailRecyclerAdapter extends RecyclerView.Adapter<OrderDetailRecyclerAdapter.ViewHolder>{
    Context context;
    /**
     * The field and the local variable in onBindViewHolder are spelled like the class
     * StandardResModel. Inside that method the local obscures the type name, so static members of
     * the class can't be reached by simple name there.
     */
    List<StandardResModel> StandardResModels;
    public abstract void OnItemClicked(int position, StandardResModel StandardResModel);
    public OrderDetailRecyclerAdapter(Context context, List<StandardResModel> StandardResModels){
        this.context = context;
        this.StandardResModels = StandardResModels;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        final StandardResModel StandardResModel = StandardResModels.get(position);

        // Each of getC5, getC6, getC8 and getC7 goes through Double.parseDouble, so each must be
        // numeric text or the bind throws. The unmatched quantity is read from getC7 and the
        // matched quantity from getC8.
        holder.tvQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(StandardResModel.getC5())));
        holder.tvPrice.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(StandardResModel.getC6())));
        holder.tvMatchQtty.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(StandardResModel.getC8())));
        holder.tvNotMatchQtty.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(StandardResModel.getC7())));
        //load mã đặt lệnh với sở
        holder.tvExchange.setText(StandardResModel.getC19());
        // The anonymous listener reads position, which is a plain parameter. Java 8 allows this
        // because position is effectively final.
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                OnItemClicked(position, StandardResModel);
            }
        });
    }
    @Override
    public int getItemCount(){
        return StandardResModels.size();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // The row is inflated with attachToRoot false, and RecyclerView adds it to parent later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_order_item, parent, false);
        ViewHolder viewHolder = new OrderDetailRecyclerAdapter.ViewHolder(view);
        return viewHolder;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvQuantity,
            tvPrice,
            tvMatchQtty,
            tvNotMatchQtty,
            tvExchange;
        public ViewHolder(View itemView){
            super(itemView);
            tvQuantity = (TextView) itemView.findViewById(R.id.tvQuantity);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvMatchQtty = (TextView) itemView.findViewById(R.id.tvMatchQtty);
            tvNotMatchQtty = (TextView) itemView.findViewById(R.id.tvNotMatchQtty);
            tvExchange = (TextView) itemView.findViewById(R.id.tvExchange);
        }
    }
}
