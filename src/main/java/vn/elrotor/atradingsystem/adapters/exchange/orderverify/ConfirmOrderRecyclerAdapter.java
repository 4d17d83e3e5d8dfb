/*
 * Lists orders awaiting confirmation, each as a swipeable confirm_order_item row. onBindViewHolder
 * fills symbol, quantity, price and status from a StandardResModel and colours the symbol by C3
 * through ColorUtils. Taps on the main area go to OnItemClicked and taps on the revealed rlRemove
 * panel go to OnVerifyOrder; a subclass supplies both. A single ViewBinderHelper tracks the open
 * or closed state of each row's SwipeRevealLayout by a string key, so that state follows the data
 * rather than the recycled view.
 */
package vn.elrotor.atradingsystem.adapters.exchange.orderverify;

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
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class ConfirmOrderRecyclerAdapter extends RecyclerView.Adapter<ConfirmOrderRecyclerAdapter.ViewHolder> {
    Context context;
    ArrayList<StandardResModel> orderVerifies;
    /**
     * One helper for the whole adapter keeps swipe state under the key passed to bind. The key is
     * C2, C3, C4, C5, C10 and the position joined by newlines, so two rows with identical fields
     * still get distinct keys.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    public ConfirmOrderRecyclerAdapter(Context context, ArrayList<StandardResModel> orderVerifies) {
        this.context = context;
        this.orderVerifies = orderVerifies;
        // With this set, opening one row's swipe panel closes any other open panel.
        binderHelper.setOpenOnlyOne(true);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final StandardResModel orderVerify = orderVerifies.get(position);

        holder.tvStockSymbol.setText(orderVerify.getC2());
        holder.tvStockSymbol.setTextColor(ColorUtils.getBuySellColor(context,orderVerify.getC3()));
        // C4 and C5 must be numeric strings; Double.parseDouble throws on anything else, including
        // null, during binding.
        holder.tvQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderVerify.getC4())));
        holder.tvPrice.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(orderVerify.getC5())));
        holder.tvStatus.setText(getOrderVerifyProgressType(orderVerify.getC9()));

        holder.rlRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the index captured when the row was bound. It is passed along with
                // the model so the subclass can act on that row.
                OnVerifyOrder(position, orderVerify);
            }
        });

        holder.llMainItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClicked(position, orderVerify);
            }
        });

        // Bind swipe row item
        binderHelper.bind(holder.swipeLayout,
                orderVerify.getC2() + "\n" +
                        orderVerify.getC3() + "\n" +
                        orderVerify.getC4() + "\n" +
                        orderVerify.getC5() + "\n" +
                        orderVerify.getC10() + "\n" +
                        position);
    }

    @Override
    public int getItemCount() {
        return orderVerifies.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.confirm_order_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Any C9 other than exactly "Y" (case-sensitive) shows the unverified label; a null C9 throws
     * because equals is called on it.
     */
    private String getOrderVerifyProgressType(String progress) {
        if (progress.equals("Y"))
            return context.getResources().getString(R.string.verified);
        else
            return context.getResources().getString(R.string.unverified);
    }

    public abstract void OnItemClicked(int position, StandardResModel standardCustomerModel);

    /**
     * Fired from the rlRemove panel revealed by swiping, not from the main row area.
     */
    public abstract void OnVerifyOrder(int position, StandardResModel standardCustomerModel);

    public class ViewHolder extends RecyclerView.ViewHolder {
        private SwipeRevealLayout swipeLayout;
        LinearLayout llMainItem;
        RelativeLayout rlRemove;

        public TextView tvStockSymbol;
        public TextView tvQuantity;
        public TextView tvPrice;
        public TextView tvStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipeLayout);
            llMainItem = (LinearLayout) itemView.findViewById(R.id.llMainItem);
            rlRemove = (RelativeLayout) itemView.findViewById(R.id.rlRemove);
            tvStockSymbol = (TextView) itemView.findViewById(R.id.tvStockSymbol);
            tvQuantity = (TextView) itemView.findViewById(R.id.tvQuantity);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
        }
    }
}
