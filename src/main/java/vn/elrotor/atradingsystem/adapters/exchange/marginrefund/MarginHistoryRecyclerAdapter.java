/*
 * Displays a caller-supplied list of StandardResModel rows in margin_history_item rows. Each bind
 * sets a date from getC4, a grouped number from getC11 and the raw text of getC25. It also chooses
 * a status icon from getC24. ViewHolder caches the four views per inflated row, the list is held
 * by reference, and taps go to the subclass's OnItemClicked.
 */
package vn.elrotor.atradingsystem.adapters.exchange.marginrefund;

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
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class MarginHistoryRecyclerAdapter extends RecyclerView.Adapter<MarginHistoryRecyclerAdapter.ViewHolder>{

    Context context;
    /**
     * Not copied, so edits the caller makes to this list are seen by getItemCount and later binds.
     */
    ArrayList<StandardResModel> standardResModels;

    public MarginHistoryRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final StandardResModel standardResModel = standardResModels.get(position);
        holder.tvPayDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(standardResModel.getC4(), "ddMMyyyy"));
        // getC11 must parse as a double, for example "750000" gives 750000.0 before grouping. A
        // null or non-numeric value throws from Double.parseDouble.
        holder.tvCashAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC11())));
        // getC25 is shown as the status text alongside the icon, while the icon is chosen from the
        // separate getC24 value.
        holder.tvStatus.setText(standardResModel.getC25());

        // Approval status: R/D denied, N waiting, Y approved
        switch (standardResModel.getC24()){
            case "R":
                holder.ivStatus.setImageResource(R.drawable.ic_denied);
                break;

            case "D":
                holder.ivStatus.setImageResource(R.drawable.ic_denied);
                break;

            case "N":
                holder.ivStatus.setImageResource(R.drawable.ic_wating_approval);
                break;
            case "Y":
                holder.ivStatus.setImageResource(R.drawable.ic_success);
                break;
            // Unknown codes clear the image, so a recycled holder never shows a stale icon from
            // its previous row.
            default:
                holder.ivStatus.setImageDrawable(null);
                break;
        }

        // The listener is replaced on each bind and captures this bind's position and model.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClicked(position, standardResModel);
            }
        });
    }

    /**
     * The concrete subclass implements the row tap, receiving the position and model from bind
     * time.
     */
    public abstract void OnItemClicked(int position, StandardResModel standardResModel);

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; parent supplies layout
        // params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.margin_history_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds the row's views so a recycled row is rebound without new lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvPayDate;
        public TextView tvCashAmount;
        public TextView tvStatus;
        private ImageView ivStatus;

        public ViewHolder(@NonNull View view) {
            super(view);
            tvPayDate = view.findViewById(R.id.tvPayDate);
            tvCashAmount = view.findViewById(R.id.tvCashAmount);
            tvStatus = view.findViewById(R.id.tvStatus);
            ivStatus = view.findViewById(R.id.ivStatus);
        }
    }
}
