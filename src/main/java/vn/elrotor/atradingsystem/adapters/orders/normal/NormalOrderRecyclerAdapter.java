/*
 * Shows a list of orders as swipeable rows in normal_order_item, each with a buy or sell badge, a
 * symbol, a quantity, a matched quantity, a price or order type, and a coloured status. A
 * ViewBinderHelper keeps each row's open or closed swipe state under a key built from the row's
 * fields and lets only one row stay open. Status labels come from OrderUtils.getOrderStatus,
 * loaded once in the constructor and indexed by the numeric value of getC11. Taps on the row body
 * go to OnItemClicked, and taps on the two revealed areas go to OnEdit and OnAbort, all supplied
 * by a subclass.
 */
package vn.elrotor.atradingsystem.adapters.orders.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.models.order.OrderUtils;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class NormalOrderRecyclerAdapter extends RecyclerView.Adapter<NormalOrderRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<StandardResModel> normalOrderResults;
    /**
     * Holds the swipe state of each SwipeRevealLayout by key, so a recycled holder shows the state
     * of the row it now binds and not the state of the row it showed before.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    /**
     * Status n reads entry n of this list, so it needs more entries than the largest code that
     * arrives, for example at least 11 to cover the X case that is mapped to 10.
     */
    ArrayList<String> orderStatuses;

    public abstract void OnItemClicked(int position, StandardResModel normalOrderResult);

    /**
     * Called when the revealed edit area is tapped. OnAbort does the same for the remove area, and
     * both receive the position captured at bind time.
     */
    public abstract void OnEdit(int position, StandardResModel normalOrderResult);

    public abstract void OnAbort(int position, StandardResModel normalOrderResult);

    public NormalOrderRecyclerAdapter(Context context, ArrayList<StandardResModel> normalOrderResults) {
        this.context = context;
        this.normalOrderResults = normalOrderResults;
        this.orderStatuses = OrderUtils.getOrderStatus(context);
        // only one row may be swiped open at a time
        binderHelper.setOpenOnlyOne(true);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final StandardResModel normalOrderResult = normalOrderResults.get(position);

        // key identifying this row's swipe state
        String all = normalOrderResult.getC0() + "\n" +
                normalOrderResult.getC1() + "\n" +
                normalOrderResult.getC2() + "\n" +
                normalOrderResult.getC3() + "\n" +
                normalOrderResult.getC4() + "\n" +
                normalOrderResult.getC5() + "\n" +
                normalOrderResult.getC6() + "\n" +
                normalOrderResult.getC7() + "\n" +
                normalOrderResult.getC13();
        // Rows whose joined fields are equal share one key and so one swipe state. The newline
        // separators keep fields such as 1 and 23 apart from 12 and 3, which would otherwise
        // produce the same key.
        binderHelper.bind(holder.swipeLayout, all);

        // mua/ban
        if (normalOrderResult.getC2().equals("1")) {
            // mua
            if (MainBaseApplication.getInstance().getLanguage().equals("vi")) {
                // A getC2 value of 1 picks a buy badge and any other value picks a sell badge. The
                // language code vi picks the Vietnamese image, and any other language picks the
                // English one.
                holder.ivOrderType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_buy_vn));
            } else {
                holder.ivOrderType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_buy_en));
            }
        } else {
            // ban
            if (MainBaseApplication.getInstance().getLanguage().equals("vi")) {
                holder.ivOrderType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sell_vn));
            } else {
                holder.ivOrderType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sell_en));
            }
        }

        // stock symbol
        holder.tvStockSymbol.setText(normalOrderResult.getC4());

        // order quantity
        holder.tvQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(normalOrderResult.getC5())));

        // khop
        holder.tvMatchQtty.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(normalOrderResult.getC8())));

        // dat/ato/...
        if (Double.parseDouble(normalOrderResult.getC6()) != 0) {
            // A getC6 of 0 counts as having no price, so the row shows StringUtils.getOrderType of
            // getC3. A value such as 25000 is shown through formatSeparatorGroup.
            holder.tvPrice.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(normalOrderResult.getC6())));
        } else {
            holder.tvPrice.setText(StringUtils.getOrderType(normalOrderResult.getC3()));
        }

        // set to X case -> 10
        if (normalOrderResult.getC11().equals("X")) {
            // This changes the model itself and not just the view, so later binds and the click
            // handlers see 10. It also makes the value parseable for the Integer.parseInt status
            // lookup below.
            normalOrderResult.setC11("10");
        }

        // order status
        holder.tvStatus.setText(orderStatuses.get(Integer.parseInt(normalOrderResult.getC11())));

        // status 7 -> red
        if (normalOrderResult.getC11().equals("7")) {
            // Code 7 gets the denied colour, 0, 3 and 5 get the waiting colour, 4 gets
            // primaryColor, and anything else gets the primary text colour. Every branch sets a
            // colour, so a recycled view does not keep the previous row's colour.
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.deniedStatusColor));
        } else if (normalOrderResult.getC11().equals("0") || normalOrderResult.getC11().equals("3") || normalOrderResult.getC11().equals("5")) {
            // cho khop
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.waitingStatusColor));
        } else if (normalOrderResult.getC11().equals("4")) {
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));
        } else {
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.primaryTextColor));
        }

        // The listeners are replaced on every bind, so a recycled holder reports the row it shows
        // now.
        holder.rlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnEdit(position, normalOrderResult);
            }
        });

        holder.rlRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnAbort(position, normalOrderResult);
            }
        });

        // The item tap is wired to orderframeLayout rather than to itemView.
        holder.orderframeLayout.setOnClickListener(new View.OnClickListener() {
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.normal_order_item, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivOrderType;
        public TextView tvStockSymbol,
                tvQuantity,
                tvPrice,
                tvMatchQtty,
                tvStatus;

        /**
         * Passed to binderHelper.bind on every bind, so the helper can restore or close it for the
         * current key.
         */
        SwipeRevealLayout swipeLayout;

        RelativeLayout rlEdit,
                rlRemove;

        FrameLayout orderframeLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipeLayout);

            rlEdit = (RelativeLayout) itemView.findViewById(R.id.rlEdit);
            rlRemove = (RelativeLayout) itemView.findViewById(R.id.rlRemove);
            orderframeLayout = (FrameLayout) itemView.findViewById(R.id.orderframeLayout);

            ivOrderType = (ImageView) itemView.findViewById(R.id.ivOrderType);
            tvStockSymbol = (TextView) itemView.findViewById(R.id.tvStockSymbol);
            tvQuantity = (TextView) itemView.findViewById(R.id.tvQuantity);
            tvMatchQtty = (TextView) itemView.findViewById(R.id.tvMatchQtty);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
        }
    }
}
