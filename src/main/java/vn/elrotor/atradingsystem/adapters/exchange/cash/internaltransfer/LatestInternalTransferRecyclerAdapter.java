/*
 * Shows the latest internal transfers as rows of the internal_transfer_latest_rounded_item layout,
 * each built from one StandardResModel, and forwards taps to a subclass. onCreateViewHolder
 * inflates a row, ViewHolder caches its account, name, amount and icon views, and onBindViewHolder
 * fills them from the model at that position. Status is shown only by an icon here, with no status
 * text or colour. Subclasses must implement OnItemClicked.
 */
package vn.elrotor.atradingsystem.adapters.exchange.cash.internaltransfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class LatestInternalTransferRecyclerAdapter extends RecyclerView.Adapter<LatestInternalTransferRecyclerAdapter.ViewHolder> {

    Context context;
    /**
     * Kept as the same list the caller passed in; getItemCount and onBindViewHolder both read it,
     * so its contents are the caller's to manage.
     */
    ArrayList<StandardResModel> paymentHistories;

    public LatestInternalTransferRecyclerAdapter(Context context, ArrayList<StandardResModel> paymentHistories) {
        this.context = context;
        this.paymentHistories = paymentHistories;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvAccNo, tvAccName, tvAmount;
        private ImageView ivStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAccNo = itemView.findViewById(R.id.tvAccNo);
            tvAccName = itemView.findViewById(R.id.tvAccName);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            ivStatus = itemView.findViewById(R.id.ivStatus);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull LatestInternalTransferRecyclerAdapter.ViewHolder holder, int position) {
        // The account label built next joins C6 and C7 with a dot, so "A" and "B" show as "A.B",
        // and a null part shows as null.
        final StandardResModel standardResModel = paymentHistories.get(position);

        // Show data to UI
        holder.tvAccNo.setText(standardResModel.getC6() + "." + standardResModel.getC7());
        holder.tvAccName.setText(standardResModel.getC8());
        // C9 must parse as a double; an empty, grouped or null value throws here instead of
        // showing a row.
        holder.tvAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC9())));

        // A switch on a String calls hashCode, so a null C11 throws NullPointerException. D and R
        // share the denied icon, and any other code clears the icon so a recycled row keeps none
        // from its previous item.
        switch (standardResModel.getC11()) {
            case "N": // Waiting approval
                holder.ivStatus.setImageResource(R.drawable.ic_wating_approval);
                break;
            case "Y": // Succeed
                holder.ivStatus.setImageResource(R.drawable.ic_success);
                break;
            case "D": // Denied
            case "R":
                holder.ivStatus.setImageResource(R.drawable.ic_denied);
                break;
            default:
                holder.ivStatus.setImageDrawable(null);
                break;
        }

        // The listener is replaced on every bind and reports the position and model captured at
        // this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(position, standardResModel);
            }
        });

    }

    @Override
    public int getItemCount() {
        return paymentHistories.size();
    }

    @NonNull
    @Override
    public LatestInternalTransferRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The parent is passed for layout parameters only; attachToRoot false leaves adding the
        // row to RecyclerView.
        View contactView = inflater.inflate(R.layout.internal_transfer_latest_rounded_item, parent, false);
        return new LatestInternalTransferRecyclerAdapter.ViewHolder(contactView);
    }

    /**
     * Receives the tapped row's bound position and model; what happens next is up to the subclass.
     */
    public abstract void OnItemClicked(int position, StandardResModel standardResModel);

}
