/*
 * Shows recent StandardResModel records as rounded rows, each with an account text, a formatted
 * amount and a status icon. onBindViewHolder joins getC0 and getC1 with a dot, formats getC7 and
 * picks the icon from getC12. onCreateViewHolder inflates advance_deposit_latest_rounded_item and
 * looks up the three views once per holder. Taps go to the subclass's OnItemClicked with the bound
 * position and model.
 */
package vn.elrotor.atradingsystem.adapters.exchange.advancedeposit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class LatestAdvanceDepositRecyclerAdapter extends RecyclerView.Adapter<LatestAdvanceDepositRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<StandardResModel> standardResModels;

    public LatestAdvanceDepositRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    @Override
    public void onBindViewHolder(LatestAdvanceDepositRecyclerAdapter.ViewHolder holder, int position) {
        final StandardResModel standardResModel = standardResModels.get(position);

        // For getC0 "X" and getC1 "Y" the text is "X.Y"; a null part shows as "null" because of
        // string concatenation.
        holder.tvAccNo.setText(standardResModel.getC0() + "." + standardResModel.getC1());
        // parseDouble throws on null or non-numeric text, so getC7 must hold a numeric string.
        holder.tvAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC7())));

        // A String switch throws NullPointerException on a null getC12. N, Y, and D or R pick the
        // waiting, success and denied icons. Only the icon changes here; no status text or colour
        // is set.
        switch (standardResModel.getC12()) {
            case "N":
                holder.ivStatus.setImageResource(R.drawable.ic_wating_approval);
                break;
            case "Y":
                holder.ivStatus.setImageResource(R.drawable.ic_success);
                break;
            case "D":
            case "R":
                holder.ivStatus.setImageResource(R.drawable.ic_denied);
                break;
            default:
                // Clearing the drawable for an unrecognised code stops a reused row from keeping
                // the previous row's icon.
                holder.ivStatus.setImageDrawable(null);
                break;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is replaced on every bind, so it reports the position and model of
                // this bind.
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
    public LatestAdvanceDepositRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.advance_deposit_latest_rounded_item, viewGroup, false);
        return new LatestAdvanceDepositRecyclerAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /* ---------------------------------------------------- */
        /* --------------------- Elements --------------------- */
        /* ---------------------------------------------------- */
        private TextView tvAccNo, tvAmount;
        private ImageView ivStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAccNo = itemView.findViewById(R.id.tvAccNo);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            ivStatus = itemView.findViewById(R.id.ivStatus);
        }
    }
}
