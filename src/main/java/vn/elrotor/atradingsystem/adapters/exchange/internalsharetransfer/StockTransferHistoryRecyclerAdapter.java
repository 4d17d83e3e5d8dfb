/*
 * Binds each element of a caller-supplied list of StandardResModel rows to a
 * stock_transfer_history_item row. onCreateViewHolder inflates the row and ViewHolder caches its
 * five views. onBindViewHolder then fills the views from getC4, getC6, getC8 and getC9 and picks a
 * status icon from getC23. The list is held by reference, so getItemCount and binding see whatever
 * it holds at that moment. Taps go to OnItemClicked, which a concrete subclass must supply.
 */
package vn.elrotor.atradingsystem.adapters.exchange.internalsharetransfer;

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

public abstract class StockTransferHistoryRecyclerAdapter extends RecyclerView.Adapter<StockTransferHistoryRecyclerAdapter.ViewHolder> {

    Context context;
    /**
     * Stored as given, not copied, so changes the caller makes to this list reach the screen once
     * RecyclerView is told to rebind.
     */
    ArrayList<StandardResModel> standardResModels;

    public StockTransferHistoryRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final StandardResModel standardResModel = standardResModels.get(position);
        holder.tvTransferAccount.setText(standardResModel.getC4());
        holder.tvReceiveAccount.setText(standardResModel.getC6());
        holder.tvStockSymbol.setText(standardResModel.getC8());
        // getC9 must be a numeric string: for example "1500" parses to 1500.0 before grouping. A
        // null value throws NullPointerException and non-numeric text throws
        // NumberFormatException, and neither is caught here.
        holder.tvStockQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC9())));

        // Approval status: R/D denied, N waiting, Y approved
        switch (standardResModel.getC23()){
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
            // Any other code clears the icon, so a recycled holder does not keep the icon from the
            // row it showed before.
            default:
                holder.ivStatus.setImageDrawable(null);
                break;
        }

        // Each bind sets a new listener that replaces the previous one, and it captures the
        // position and model as they were at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClicked(position, standardResModel);
            }
        });
    }

    /**
     * The concrete subclass implements this to react to a tapped row; it receives the position and
     * model captured when the row was bound.
     */
    public abstract void OnItemClicked(int position, StandardResModel standardResModel);

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to itself; parent is passed so
        // the layout's params resolve against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stock_transfer_history_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Finds the row's views once per inflated row, so rebinding a recycled row skips repeated
     * findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTransferAccount;
        private TextView tvReceiveAccount;
        private TextView tvStockSymbol;
        private TextView tvStockQuantity;
        private ImageView ivStatus;

        public ViewHolder(@NonNull View view) {
            super(view);
            tvTransferAccount = view.findViewById(R.id.tvTransferAccount);
            tvReceiveAccount = view.findViewById(R.id.tvReceiveAccount);
            tvStockSymbol = view.findViewById(R.id.tvStockSymbol);
            tvStockQuantity = view.findViewById(R.id.tvStockQuantity);
            ivStatus = view.findViewById(R.id.ivStatus);
        }
    }
}
