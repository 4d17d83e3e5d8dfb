/*
 * Shows withdrawal history as rows of the withdraw_history_item layout, one StandardResModel each,
 * and passes taps to a subclass. onCreateViewHolder inflates a row and ViewHolder caches its views
 * plus the status text's starting colours. onBindViewHolder fills account, name, amount and status
 * label, then chooses the icon and status colour from a status code and clears the amount's
 * strike-through and underline for waiting and successful rows. The list is read directly from the
 * caller, and subclasses must implement OnItemClicked.
 */
package vn.elrotor.atradingsystem.adapters.exchange.cash.withdrawal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class WithdrawHistoryRecyclerAdapter extends RecyclerView.Adapter<WithdrawHistoryRecyclerAdapter.ViewHolder> {

    /**
     * Needed only to resolve the status colours with ContextCompat during binding.
     */
    Context context;

    ArrayList<StandardResModel> paymentHistories;

    public WithdrawHistoryRecyclerAdapter(Context context, ArrayList<StandardResModel> paymentHistories) {
        this.context = context;
        this.paymentHistories = paymentHistories;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvAccNo, tvAccName, tvAmount, tvStatus;
        private ImageView ivStatus;
        private ColorStateList defaultStatusColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAccNo = itemView.findViewById(R.id.tvAccNo);
            tvAccName = itemView.findViewById(R.id.tvAccName);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            // Captured before any bind recolours the view, so it is the layout's own colour set,
            // restored by the default branch.
            defaultStatusColors = tvStatus.getTextColors();
            ivStatus = itemView.findViewById(R.id.ivStatus);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The account label on the next line joins C2 and C3 with a dot, so "A" and "B" show as
        // "A.B"; a null part prints as null.
        final StandardResModel standardResModel = paymentHistories.get(position);

        // Show data to UI
        holder.tvAccNo.setText(standardResModel.getC2() + "." + standardResModel.getC3());
        holder.tvAccName.setText(standardResModel.getC4());
        // C8 must be a plain numeric string; parseDouble throws on null, empty or grouped text
        // such as "1,000", ending the bind.
        holder.tvAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC8())));
        holder.tvStatus.setText(standardResModel.getC30());

        // The label text comes from C30, but the icon and colour come from the code in C24. A null
        // code throws. Unknown codes clear the icon and restore the status text's original colour.
        switch (standardResModel.getC24()) {
            case "N": // Waiting approval
                // Clears the strike-through and underline flags on the recycled amount view.
                holder.tvAmount.setPaintFlags(holder.tvAmount.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
                holder.ivStatus.setImageResource(R.drawable.ic_wating_approval);
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.waitingStatusColor));
                break;
            case "Y": // Succeed
                holder.tvAmount.setPaintFlags(holder.tvAmount.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
                holder.ivStatus.setImageResource(R.drawable.ic_success);
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));
                break;
            case "D": // Denied
            case "R":
                holder.ivStatus.setImageResource(R.drawable.ic_denied);
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.deniedStatusColor));
                break;
            default:
                holder.ivStatus.setImageDrawable(null);
                holder.tvStatus.setTextColor(holder.defaultStatusColors);
                break;
        }

        // A fresh listener replaces the old one on each bind and hands OnItemClicked the position
        // and model captured here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(position, standardResModel);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Read from the caller's list on every call, so the count tracks changes to it once the
        // adapter is notified.
        return paymentHistories.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false so RecyclerView adds the row itself; parent only supplies layout
        // parameters.
        View contactView = inflater.inflate(R.layout.withdraw_history_item, parent, false);
        return new ViewHolder(contactView);
    }

    /**
     * Called with the tapped row's bound position and model; subclasses decide the response.
     */
    public abstract void OnItemClicked(int position, StandardResModel standardResModel);

}
