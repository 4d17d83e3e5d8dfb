/*
 * Lists lending history StandardResModel records, each with a date, a formatted cash amount,
 * status text and a status icon. onCreateViewHolder inflates lending_history_item and captures the
 * status text's starting colours before any bind. onBindViewHolder fills the texts, picks the icon
 * and status colour from getC12, and attaches a click listener that passes the bound position and
 * model to the subclass's OnItemClicked. The list is held by reference, so the caller changes it
 * and then notifies the adapter for the rows to refresh.
 */
package vn.elrotor.atradingsystem.adapters.exchange.advancedeposit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class LendingAdvanceHistoryRecyclerAdapter extends RecyclerView.Adapter<LendingAdvanceHistoryRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<StandardResModel> standardResModels;

    public LendingAdvanceHistoryRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    @Override
    public void onBindViewHolder(LendingAdvanceHistoryRecyclerAdapter.ViewHolder holder, int position) {
        final StandardResModel standardResModel = standardResModels.get(position);

        // getC3 is read as a ddMMyyyy string and passed to DateTimeUtils, which gives the
        // slash-separated form shown.
        holder.tvPayDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(standardResModel.getC3(), "ddMMyyyy"));
        // parseDouble throws on null or non-numeric text, so getC7 must hold a numeric string for
        // the row to bind.
        holder.tvCashAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC7())));
        holder.tvStatus.setText(standardResModel.getC17());

        // A String switch throws NullPointerException when C12 is null. N, Y, and D or R map to
        // waiting, success and denied. Any other code clears the icon and restores the status
        // text's original colour.
        switch (standardResModel.getC12()) {
            case "N":
                // Clears the strike-through and underline flags on the amount text for N and Y rows,
                // dropping any decoration left on this reused view.
                holder.tvCashAmount.setPaintFlags(holder.tvCashAmount.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
                holder.ivStatus.setImageResource(R.drawable.ic_wating_approval);
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.waitingStatusColor));
                break;
            case "Y":
                holder.tvCashAmount.setPaintFlags(holder.tvCashAmount.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
                holder.ivStatus.setImageResource(R.drawable.ic_success);
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));
                break;
            // D and R share one branch. Neither it nor the default branch changes the amount's
            // paint flags, so those keep what they already held.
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

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set again on every bind, so a reused row reports its current
                // position and model.
                OnItemClicked(position, standardResModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    public abstract void OnItemClicked(int position, StandardResModel standardResModel);

    @Override
    public LendingAdvanceHistoryRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.lending_history_item, viewGroup, false);
        return new LendingAdvanceHistoryRecyclerAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /* ---------------------------------------------------- */
        /* --------------------- Elements --------------------- */
        /* ---------------------------------------------------- */
        public TextView tvPayDate, tvCashAmount, tvStatus;
        private ImageView ivStatus;
        /**
         * Read in the constructor before any bind recolours tvStatus, so the default branch
         * restores the layout's own colour.
         */
        private ColorStateList defaultStatusColors;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPayDate = itemView.findViewById(R.id.tvPayDate);
            tvCashAmount = itemView.findViewById(R.id.tvCashAmount);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            defaultStatusColors = tvStatus.getTextColors();
            ivStatus = itemView.findViewById(R.id.ivStatus);
        }
    }
}
