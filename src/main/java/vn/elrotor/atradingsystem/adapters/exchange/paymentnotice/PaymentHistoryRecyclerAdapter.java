/*
 * Lists payment entries with account, name, amount, a status label and a status icon, colouring
 * the label to match the icon. A tapped entry is passed with its position to the subclass's
 * OnItemClicked. The ViewHolder records the label's layout-defined text colours when it is built,
 * so onBindViewHolder can restore them for codes it does not recognise. Entries are read by
 * position from the caller's list and are not modified here.
 */
package vn.elrotor.atradingsystem.adapters.exchange.paymentnotice;

import android.content.Context;
import android.content.res.ColorStateList;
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

public abstract class PaymentHistoryRecyclerAdapter extends RecyclerView.Adapter<PaymentHistoryRecyclerAdapter.ViewHolder> {
    Context context;
    ArrayList<StandardResModel> paymentHistories;

    public PaymentHistoryRecyclerAdapter(Context context, ArrayList<StandardResModel> paymentHistories) {
        this.context = context;
        this.paymentHistories = paymentHistories;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The account text is getC2() and getC3() joined by a dot, so "12" and "3" give "12.3".
        // The status label is getC27() shown as is.
        final StandardResModel paymentHistory = paymentHistories.get(position);

        //Data
        holder.tvAccNo.setText(paymentHistory.getC2() + "." + paymentHistory.getC3());
        holder.tvAccName.setText(paymentHistory.getC4());
        // C11 must parse as a double, for example "2000000". An unparseable value makes
        // Double.parseDouble throw while the row is being bound.
        holder.tvAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(paymentHistory.getC11())));
        holder.tvStatus.setText(paymentHistory.getC27());

        // Each branch sets both the icon and the label colour, so a recycled row never mixes two
        // states. R or D maps to denied, N to waiting, and Y to the success icon with primaryColor
        // text.
        if (paymentHistory.getC21().equals("R") || paymentHistory.getC21().equals("D")) {
            holder.ivStatus.setImageResource(R.drawable.ic_denied);
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.deniedStatusColor));
        }
        else if (paymentHistory.getC21().equals("N"))  {
            holder.ivStatus.setImageResource(R.drawable.ic_wating_approval);
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.waitingStatusColor));
        }
        else if (paymentHistory.getC21().equals("Y")) {
            holder.ivStatus.setImageResource(R.drawable.ic_success);
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));
        }
        else {
            holder.ivStatus.setImageDrawable(null);
            // The colours captured in the ViewHolder constructor undo any status colour left on
            // this reused view by a previous binding.
            holder.tvStatus.setTextColor(holder.defaultStatusColors);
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_history_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAccNo;
        public TextView tvAccName;
        public TextView tvAmount;
        public TextView tvStatus;
        private ImageView ivStatus;
        private ColorStateList defaultStatusColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAccNo = itemView.findViewById(R.id.tvAccNo);
            tvAccName = itemView.findViewById(R.id.tvAccName);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            // This is read before any bind can change the colour, so it holds the colours defined
            // by the layout itself.
            defaultStatusColors = tvStatus.getTextColors();
            ivStatus = itemView.findViewById(R.id.ivStatus);
        }
    }
}
