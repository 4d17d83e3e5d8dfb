/*
 * Lists pre-orders as swipeable rows. Each bind chooses a buy or sell badge in Vietnamese or
 * English, fills symbol, session, trade type, price, quantity and two effect dates, sets a status
 * icon, and binds the row's swipe layer through a shared ViewBinderHelper. The helper remembers
 * open or closed state per key while views are recycled and, with open-only-one set, closes the
 * open row when another one opens. Taps on the front frame go to OnItemClicked and taps on the
 * remove area to OnAbortOrder, each with the bound entry but not its position.
 */
package vn.elrotor.atradingsystem.adapters.orders.preorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.orders.OrderTradeTypeUtils;

/**
 * An adapter for displaying the pre-order list
 */

public abstract class PreOrderListRecyclerAdapter extends RecyclerView.Adapter<PreOrderListRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<StandardResModel> standardResModels;
    /**
     * Shared by all rows, so swipe states outlive individual view holders for as long as the
     * adapter exists.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    public PreOrderListRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
        binderHelper.setOpenOnlyOne(true);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pre_order_his_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final StandardResModel standardResModel = standardResModels.get(position);
        // Only the exact string "1" selects the buy badge; any other value shows the sell badge,
        // and a null value throws.
        if (standardResModel.getC3().equals("1")) { //buy
            // The language is read from the application singleton on every bind, so a language
            // change shows up once rows rebind; only the exact code "vi" picks the Vietnamese
            // drawables, and every other code picks the English ones.
            if (MainBaseApplication.getInstance().getLanguage().equals("vi"))
                holder.ivOrderType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_buy_vn));
            else
                holder.ivOrderType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_buy_en));
        } else {
            if (MainBaseApplication.getInstance().getLanguage().equals("vi"))
                holder.ivOrderType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sell_vn));
            else
                holder.ivOrderType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sell_en));
        }

        holder.tvStockSymbol.setText(standardResModel.getC4());
        holder.tvSession.setText(standardResModel.getC21());
        // The trade-type code is mapped through OrderTradeTypeUtils rather than shown raw.
        holder.tvOrderType.setText(OrderTradeTypeUtils.getOrderTradeTypeSymbol(standardResModel.getC5()));
        // Price and quantity are handed to StringUtils.formatSeparatorGroup as strings, with no
        // parsing to double here.
        holder.tvPrice.setText(StringUtils.formatSeparatorGroup(standardResModel.getC7()));
        holder.tvQty.setText(StringUtils.formatSeparatorGroup(standardResModel.getC6()));
        // Both dates are passed to DateTimeUtils together with the pattern string ddMMyyyy to get
        // the slash-separated display form.
        holder.tvEffectDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(standardResModel.getC9(), "ddMMyyyy"));
        holder.tvEndEffectDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(standardResModel.getC10(), "ddMMyyyy"));

        // Codes other than 1, 2, 3, 4 and 9 clear the icon. A null code throws.
        String statusCode = standardResModel.getC8();
        if (statusCode.equals("1") || statusCode.equals("4")) {
            holder.ivStatus.setImageResource(R.drawable.ic_wating_approval);
        } else if (statusCode.equals("3") || statusCode.equals("9")) {
            holder.ivStatus.setImageResource(R.drawable.ic_denied);
        } else if (statusCode.equals("2")) {
            holder.ivStatus.setImageResource(R.drawable.ic_success);
        } else {
            // Clearing the drawable matters because a recycled holder may still carry the icon of
            // the row it showed before.
            holder.ivStatus.setImageDrawable(null);
        }

        // Both listeners are recreated on every bind, so a recycled holder always reports the
        // entry it now shows.
        holder.mainFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(standardResModel);
            }
        });

        holder.rlRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnAbortOrder(standardResModel);
            }
        });

        // The key joins five fields with a line break between them and the row position, so each
        // row keeps its own open or closed state.
        binderHelper.bind(holder.swipeLayout, standardResModel.getC4() + "\n" + standardResModel.getC21() + "\n" + standardResModel.getC5() + "\n" + standardResModel.getC7() + "\n" + standardResModel.getC6() + "\n" + position);
    }

    /**
     * The adapter never removes the entry itself, so the subclass has to change the list and
     * notify the adapter after an abort.
     */
    public abstract void OnAbortOrder(StandardResModel standardResModel);

    public abstract void OnItemClicked(StandardResModel standardResModel);

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout mainFrameLayout;
        /**
         * These fields are private, but onBindViewHolder can still read them because Java lets an
         * outer class reach the private members of its inner class.
         */
        private TextView tvStockSymbol, tvSession, tvOrderType, tvPrice, tvQty, tvEffectDate, tvEndEffectDate;
        private ImageView ivStatus, ivOrderType;
        private SwipeRevealLayout swipeLayout;
        RelativeLayout rlRemove;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipeLayout);
            ivOrderType = itemView.findViewById(R.id.ivOrderType);
            tvStockSymbol = itemView.findViewById(R.id.tvStockSymbol);
            tvSession = itemView.findViewById(R.id.tvSession);
            tvOrderType = itemView.findViewById(R.id.tvOrderType);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvQty = itemView.findViewById(R.id.tvQty);
            ivStatus = itemView.findViewById(R.id.ivStatus);
            tvEffectDate = itemView.findViewById(R.id.tvEffectDate);
            tvEndEffectDate = itemView.findViewById(R.id.tvEndEffectDate);
            mainFrameLayout = (FrameLayout) itemView.findViewById(R.id.mainFrameLayout);
            rlRemove = (RelativeLayout) itemView.findViewById(R.id.rlRemove);
        }
    }
}
