/*
 * Shows cash transfer history as rows of the cash_transfer_history_item layout, one
 * StandardResModel per row, and passes taps to a subclass. onCreateViewHolder inflates a row and
 * ViewHolder caches its views together with the status text's starting colours. onBindViewHolder
 * then fills those views from the model at that position, picking an icon and colour from a status
 * code. The row count is the size of the list given to the constructor, which is stored as is
 * rather than copied, so the caller's later edits to that list are what the adapter reads.
 * Subclasses must implement OnItemClicked.
 */
package vn.elrotor.atradingsystem.adapters.exchange.cash.internaltransfer;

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

public abstract class CashTransferHistoryRecyclerAdapter extends RecyclerView.Adapter<CashTransferHistoryRecyclerAdapter.ViewHolder> {

    /**
     * Used only to resolve status colours in onBindViewHolder; inflation takes its context from
     * the parent view instead.
     */
    Context context;
    ArrayList<StandardResModel> standardResModels;

    public CashTransferHistoryRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTransferAccount, tvTransferAccountName, tvReceiveAccount, tvReceiveAccountName, tvCashAmount, tvStatus;
        private ImageView ivStatus;
        private ColorStateList defaultStatusColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTransferAccount = itemView.findViewById(R.id.tvTransferAccount);
            tvTransferAccountName = itemView.findViewById(R.id.tvTransferAccountName);
            tvReceiveAccount = itemView.findViewById(R.id.tvReceiveAccount);
            tvReceiveAccountName = itemView.findViewById(R.id.tvReceiveAccountName);
            tvCashAmount = itemView.findViewById(R.id.tvCashAmount);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            // Read before any bind changes the colour, so it holds the layout's own text colours,
            // which the default branch puts back on a recycled row.
            defaultStatusColors = tvStatus.getTextColors();
            ivStatus = itemView.findViewById(R.id.ivStatus);

        }

    }

    @Override
    public void onBindViewHolder(@NonNull CashTransferHistoryRecyclerAdapter.ViewHolder holder, int position) {
        final StandardResModel standardResModel = standardResModels.get(position);

        // Show data to UI
        holder.tvTransferAccount.setText(standardResModel.getC3() + "." + standardResModel.getC5());
        holder.tvTransferAccountName.setText(standardResModel.getC4());
        // Account labels join two fields with a dot, so values "A" and "B" show as "A.B"; string
        // concatenation prints a null field as the text null.
        holder.tvReceiveAccount.setText(standardResModel.getC26() + "." + standardResModel.getC6());
        holder.tvReceiveAccountName.setText(standardResModel.getC27());
        // C7 must hold a plain numeric string: parseDouble throws NumberFormatException on text
        // such as "" or "1,000" and NullPointerException on null, which stops the bind.
        holder.tvCashAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC7())));
        // The label text comes straight from C21, while the icon and colour below are chosen
        // separately from the code in C15.
        holder.tvStatus.setText(standardResModel.getC21());

        // A null status throws here, because a switch on a String calls hashCode. "D" and "R" get
        // the same denied look. Any other code clears the icon and restores the status text's
        // original colour so a recycled row shows no stale one.
        switch (standardResModel.getC15()) {
            case "N": // Waiting approval
                // Clears the strike-through and underline flags on the recycled amount view.
                holder.tvCashAmount.setPaintFlags(holder.tvCashAmount.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
                holder.ivStatus.setImageResource(R.drawable.ic_wating_approval);
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.waitingStatusColor));
                break;
            case "Y": // Succeed
                holder.tvCashAmount.setPaintFlags(holder.tvCashAmount.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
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

        // Each bind sets a new listener that replaces the old one; it hands OnItemClicked the
        // position and model captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(position, standardResModel);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Read from the constructor's list on every call, so additions or removals in that same
        // list show once the caller notifies the adapter.
        return standardResModels.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false so RecyclerView adds the row itself; passing parent still lets the
        // layout's size parameters apply.
        View contactView = inflater.inflate(R.layout.cash_transfer_history_item, parent, false);
        return new ViewHolder(contactView);
    }

    /**
     * Called from a row's click listener with that row's bound position and model; the subclass
     * decides what a tap does.
     */
    public abstract void OnItemClicked(int position, StandardResModel standardResModel);

}
