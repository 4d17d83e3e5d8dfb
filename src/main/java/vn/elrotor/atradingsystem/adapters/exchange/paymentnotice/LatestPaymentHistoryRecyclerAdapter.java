/*
 * Lists recent payment entries, each row showing a dotted account pair, a name, a formatted amount
 * and a status icon picked from a one-letter code. A tapped entry is passed with its position to
 * the subclass's OnItemClicked. Rows are inflated from payment_latest_rounded_item once per holder
 * and refilled in onBindViewHolder from the caller's list, which the adapter only reads.
 */
package vn.elrotor.atradingsystem.adapters.exchange.paymentnotice;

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

public abstract class LatestPaymentHistoryRecyclerAdapter extends RecyclerView.Adapter<LatestPaymentHistoryRecyclerAdapter.ViewHolder> {
    Context context;
    ArrayList<StandardResModel> paymentHistories;

    public LatestPaymentHistoryRecyclerAdapter(Context context, ArrayList<StandardResModel> paymentHistories) {
        this.context = context;
        this.paymentHistories = paymentHistories;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The account text is getC2() and getC3() joined by a dot, so "12" and "3" give "12.3".
        // The name comes straight from getC4().
        final StandardResModel paymentHistory = paymentHistories.get(position);

        //Data
        holder.tvAccNo.setText(paymentHistory.getC2() + "." + paymentHistory.getC3());
        holder.tvAccName.setText(paymentHistory.getC4());
        // C10 must hold a string that Double.parseDouble accepts, such as "1500", or binding this
        // row throws. The parsed value is handed to StringUtils.formatSeparatorGroup for display.
        holder.tvAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(paymentHistory.getC10())));

        // Codes R and D share the denied icon, N shows waiting and Y shows success. The equals
        // checks are case-sensitive, so "y" falls through to the last branch.
        if (paymentHistory.getC12().equals("R") || paymentHistory.getC12().equals("D")) {
            holder.ivStatus.setImageResource(R.drawable.ic_denied);
        }
        else if (paymentHistory.getC12().equals("N"))  {
            holder.ivStatus.setImageResource(R.drawable.ic_wating_approval);
        }
        else if (paymentHistory.getC12().equals("Y")) {
            holder.ivStatus.setImageResource(R.drawable.ic_success);
        }
        else {
            // Clearing the image matters because holders are reused. Without it, an unrecognised
            // code would keep the icon of whatever row this view showed before.
            holder.ivStatus.setImageDrawable(null);
        }

        //Event
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(position, paymentHistory);
            }
        });
    }

    public abstract void OnItemClicked (int position, StandardResModel paymentHistory);

    @Override
    public int getItemCount() {
        return paymentHistories.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_latest_rounded_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAccNo;
        public TextView tvAccName;
        public TextView tvAmount;
        private ImageView ivStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAccNo = itemView.findViewById(R.id.tvAccNo);
            tvAccName = itemView.findViewById(R.id.tvAccName);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            ivStatus = itemView.findViewById(R.id.ivStatus);
        }
    }
}
