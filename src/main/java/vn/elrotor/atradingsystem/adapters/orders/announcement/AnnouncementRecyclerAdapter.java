/*
 * Binds a list of StandardResModel rows to announcement_order_item rows in a RecyclerView, each
 * showing a time, a coloured symbol, a quantity and a price. onCreateViewHolder inflates the
 * layout and the ViewHolder looks up its four TextViews once. onBindViewHolder fills them from the
 * row at the given position and sets a click listener that hands that row to the subclass's
 * OnItemClicked. The list is held by reference, so a caller that changes it must notify the
 * adapter.
 */
package vn.elrotor.atradingsystem.adapters.orders.announcement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class AnnouncementRecyclerAdapter extends RecyclerView.Adapter<AnnouncementRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<StandardResModel> announcementOrders;

    /**
     * Called from a row's click listener with the position the row had when it was bound, together
     * with that row's model.
     */
    public abstract void OnItemClicked(int position, StandardResModel announcementOrderResult);

    public AnnouncementRecyclerAdapter(Context context, ArrayList<StandardResModel> announcementOrders) {
        this.context = context;
        this.announcementOrders = announcementOrders;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The time text comes from getC0, read with pattern HHmmss by
        // DateTimeUtils.convert_to_date and then passed to convert_to_HHmmss_with_colon.
        final StandardResModel announcementOrder = announcementOrders.get(position);
        //set time
        holder.tvTime.setText(DateTimeUtils.convert_to_HHmmss_with_colon(DateTimeUtils.convert_to_date(announcementOrder.getC0(), "HHmmss")));

        // The symbol's text colour is picked by ColorUtils.getBuySellColor from getC3, and it is
        // set on every bind so a recycled row does not keep the colour of the row it showed
        // before.
        holder.tvStockSymbol.setText(announcementOrder.getC2());

        //mua/ban -> mau
        holder.tvStockSymbol.setTextColor(ColorUtils.getBuySellColor(context, announcementOrder.getC3()));

        // getC4 and getC5 must hold numeric text, because Double.parseDouble throws
        // NumberFormatException on anything else, an empty string included, and
        // NullPointerException on null, which stops the bind.
        holder.tvQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(announcementOrder.getC4())));

        holder.tvPrice.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(announcementOrder.getC5())));

        // fire event when item is clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(position, announcementOrder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return announcementOrders.size();
    }

    @Override
    public AnnouncementRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent is
        // still passed so the layout params of the row resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.announcement_order_item, parent, false);

        // Return a new holder instance
        AnnouncementRecyclerAdapter.ViewHolder viewHolder = new AnnouncementRecyclerAdapter.ViewHolder(view);

        return viewHolder;
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvStockSymbol,
                tvQuantity,
                tvTime,
                tvPrice;

        /**
         * Each of the four ids must exist in announcement_order_item, otherwise the matching field
         * is null and setText in onBindViewHolder throws.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            tvStockSymbol = (TextView) itemView.findViewById(R.id.tvStockSymbol);
            tvQuantity = (TextView) itemView.findViewById(R.id.tvQuantity);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
        }
    }
}
