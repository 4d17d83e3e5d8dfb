/*
 * Shows the latest withdrawals as rows of the withdrawal_latest_rounded_item layout, one
 * StandardResModel each, and forwards taps to a subclass. onCreateViewHolder inflates a row and
 * ViewHolder caches its views. onBindViewHolder fills the account label from C2 and C3, the name
 * from C4, the amount from C7 and a status icon from the code in C14. The adapter reads the
 * caller's list directly, and subclasses must implement OnItemClicked.
 */
package vn.elrotor.atradingsystem.adapters.exchange.cash.withdrawal;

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

public abstract class LatestWithdrawalRecyclerAdapter extends RecyclerView.Adapter<LatestWithdrawalRecyclerAdapter.ViewHolder> {

    Context context;
    /**
     * Stored as the same list the constructor receives; the row count and each bind read it
     * directly.
     */
    ArrayList<StandardResModel> paymentHistories;

    public LatestWithdrawalRecyclerAdapter(Context context, ArrayList<StandardResModel> paymentHistories) {
        this.context = context;
        this.paymentHistories = paymentHistories;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvAccNo, tvAccName, tvAmount;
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
    public void onBindViewHolder(@NonNull LatestWithdrawalRecyclerAdapter.ViewHolder holder, int position) {
        // Concatenation on the next line turns C2 "A" and C3 "B" into "A.B"; a null part prints as
        // null.
        final StandardResModel standardResModel = paymentHistories.get(position);

        // Show data to UI
        holder.tvAccNo.setText(standardResModel.getC2() + "." + standardResModel.getC3());
        holder.tvAccName.setText(standardResModel.getC4());
        // The amount in C7 is parsed with parseDouble, which throws on a null, empty or
        // non-numeric string and aborts the bind.
        holder.tvAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC7())));

        // A null C14 throws NullPointerException because a String switch calls hashCode. D and R
        // map to the same denied icon; an unknown code clears the icon so a recycled row does not
        // keep its old one.
        switch (standardResModel.getC14()) {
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

        // Set afresh on every bind; the click reports the position and model as they were at this
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(position, standardResModel);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Follows the size of the caller's list, so changes to it show once the adapter is
        // notified.
        return paymentHistories.size();
    }

    @NonNull
    @Override
    public LatestWithdrawalRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches rows itself; parent still supplies
        // layout parameters.
        View contactView = inflater.inflate(R.layout.withdrawal_latest_rounded_item, parent, false);
        return new LatestWithdrawalRecyclerAdapter.ViewHolder(contactView);
    }

    /**
     * Implemented by subclasses to handle a tapped row, given its bound position and model.
     */
    public abstract void OnItemClicked(int position, StandardResModel standardResModel);

}
