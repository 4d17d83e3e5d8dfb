/*
 * Shows a list of online banking records in a RecyclerView, one banking_history_item row per
 * StandardResModel. onCreateViewHolder inflates a row, and ViewHolder looks up its two text views
 * once. onBindViewHolder then fills them from the model at that position and hands taps to
 * OnItemClicked, which a subclass must supply. The list is kept by reference, so its size and
 * contents at bind time decide what appears.
 */
package vn.elrotor.atradingsystem.adapters.exchange.onlinebanking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class LatestOnlineBankingRecyclerAdapter extends RecyclerView.Adapter<LatestOnlineBankingRecyclerAdapter.ViewHolder> {
    Context context;
    ArrayList<StandardResModel> standardResModels;

    public LatestOnlineBankingRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final StandardResModel standardResModel = standardResModels.get(position);

        // Builds the row text from C2, a period, the transfer-quantity label, a colon, C8
        // formatted as currency, and then the currency label. C8 must parse as a number, or
        // Double.parseDouble throws while the row is being bound.
        holder.tvContent.setText(standardResModel.getC2() + ". " + context.getString(R.string.cash_transfer_quantity) +
                ": " + StringUtils.formatCurrency(Double.parseDouble(standardResModel.getC8())) + " " + context.getString(R.string.vnd));
        // C13 must match the pattern ddMMyyyyHHmmss; DateTimeUtils rewrites it in slash-separated
        // date-time form.
        holder.tvTime.setText(DateTimeUtils.convert_to_ddMMyyyy_HHmmss_with_forward_slash(standardResModel.getC13(), "ddMMyyyyHHmmss"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the model reaches the callback, not the position.
                OnItemClicked(standardResModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.banking_history_item, parent, false);
        return new ViewHolder(view);
    }

    public abstract void OnItemClicked(StandardResModel standardResModel);

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvContent;
        public TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }
}
