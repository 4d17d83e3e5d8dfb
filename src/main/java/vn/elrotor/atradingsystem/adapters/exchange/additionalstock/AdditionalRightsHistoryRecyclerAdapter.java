/*
 * Lists StandardResModel history records as swipeable rows: the front shows a symbol, a formatted
 * quantity, a date and status text with an icon, and a swipe reveals a remove area.
 * onCreateViewHolder inflates addition_rights_history_item and records the status text's starting
 * colours. onBindViewHolder fills the row, picks the icon and colour from getC15, wires two click
 * listeners and binds the swipe state through one ViewBinderHelper that every row shares.
 * Subclasses supply OnItemClicked for taps on the front frame and OnAbort for taps on the revealed
 * remove area, and both receive the bound position and model.
 */
package vn.elrotor.atradingsystem.adapters.exchange.additionalstock;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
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
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class AdditionalRightsHistoryRecyclerAdapter extends RecyclerView.Adapter<AdditionalRightsHistoryRecyclerAdapter.ViewHolder> {

    private Context context;
    private ArrayList<StandardResModel> standardResModels;
    /**
     * One helper for the whole adapter keeps each row's open or closed state by key as views are
     * reused. With setOpenOnlyOne(true), opening a row closes the row that was open before.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    public AdditionalRightsHistoryRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
        binderHelper.setOpenOnlyOne(true);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final StandardResModel standardResModel = standardResModels.get(position);

        holder.tvStockSymbol.setText(standardResModel.getC3());
        // Double.parseDouble throws NullPointerException on null and NumberFormatException on
        // non-numeric text, so getC9 must hold a numeric string for the row to bind.
        holder.tvQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC9())));
        // getC4 is read as a ddMMyyyy string and passed to DateTimeUtils, which gives the
        // slash-separated form shown.
        holder.tvNgayDKCC.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(standardResModel.getC4(), "ddMMyyyy"));
        holder.tvStatus.setText(standardResModel.getC22());

        // A String switch throws NullPointerException when C15 is null. N, Y, and D or R pick the
        // waiting, success and denied icon and colour. Any other code clears the icon and restores
        // the status text's original colour.
        switch (standardResModel.getC15()) {
            case "N":
                // Clears the strike-through and underline flags on the symbol text for N and Y rows,
                // so a decoration set earlier on this reused view is dropped.
                holder.tvStockSymbol.setPaintFlags(holder.tvStockSymbol.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
                holder.ivStatus.setImageResource(R.drawable.ic_wating_approval);
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.waitingStatusColor));
                break;
            case "Y":
                holder.tvStockSymbol.setPaintFlags(holder.tvStockSymbol.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
                holder.ivStatus.setImageResource(R.drawable.ic_success);
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));
                break;
            // D and R share one branch. Neither it nor the default branch changes the symbol's
            // paint flags, so those keep whatever they already held.
            case "D":
            case "R":
                holder.ivStatus.setImageResource(R.drawable.ic_denied);
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.deniedStatusColor));
                break;
            default:
                // Clearing the drawable stops a reused row from keeping the previous row's icon
                // when the code is not recognised.
                holder.ivStatus.setImageDrawable(null);
                holder.tvStatus.setTextColor(holder.defaultStatusColors);
                break;
        }

        holder.mainFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position given to this bind together with its model; the listener is
                // replaced on each bind, so a reused view reports its current row.
                OnItemClicked(position, standardResModel);
            }
        });

        holder.rlRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fired only from the area that a swipe reveals; what aborting means is left to
                // the subclass.
                OnAbort(position, standardResModel);
            }
        });

        // Swipe state is keyed by seven fields joined with line breaks. Rows that produce the same
        // string share one open or closed state, so the combination must differ per row.
        binderHelper.bind(holder.swipeLayout, standardResModel.getC4() + "\n" + standardResModel.getC21() + "\n" + standardResModel.getC5() + "\n" + standardResModel.getC7() + "\n" + standardResModel.getC6() + "\n" + standardResModel.getC13() + "\n" + standardResModel.getC20());
    }

    /**
     * Both callbacks receive the bound position and model. An implementation that changes the list
     * has to notify the adapter so the rows and positions match it again.
     */
    public abstract void OnAbort(int position, StandardResModel standardResModel);

    public abstract void OnItemClicked(int position, StandardResModel standardResModel);

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    @Override
    public AdditionalRightsHistoryRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.addition_rights_history_item, viewGroup, false);
        return new AdditionalRightsHistoryRecyclerAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /* ---------------------------------------------------- */
        /* --------------------- Elements --------------------- */
        /* ---------------------------------------------------- */
        public TextView tvStockSymbol, tvQuantity, tvNgayDKCC;
        private TextView tvStatus;
        /**
         * Taken from tvStatus right after the lookup, before any bind recolours it, so the default
         * branch can put back the layout's colour.
         */
        private ColorStateList defaultStatusColors;
        private ImageView ivStatus;
        private SwipeRevealLayout swipeLayout;
        FrameLayout mainFrameLayout;
        RelativeLayout rlRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            mainFrameLayout = itemView.findViewById(R.id.mainFrameLayout);
            rlRemove = itemView.findViewById(R.id.rlRemove);
            tvStockSymbol = itemView.findViewById(R.id.tvStockSymbol);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            tvNgayDKCC = itemView.findViewById(R.id.tvNgayDKCC);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            defaultStatusColors = tvStatus.getTextColors();
            ivStatus = itemView.findViewById(R.id.ivStatus);
        }
    }
}
