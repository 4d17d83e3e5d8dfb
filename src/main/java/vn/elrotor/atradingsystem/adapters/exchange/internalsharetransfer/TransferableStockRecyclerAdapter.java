/*
 * Shows a caller-supplied list of StandardResModel rows in stock_transferable_item rows. Each bind
 * writes getC4 as text and parses getC5 and getC6 as numbers formatted with
 * StringUtils.formatCurrency. The list is kept by reference and sized live by getItemCount. Each
 * tapped row is forwarded to the subclass's OnItemClicked.
 */
package vn.elrotor.atradingsystem.adapters.exchange.internalsharetransfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class TransferableStockRecyclerAdapter extends RecyclerView.Adapter<TransferableStockRecyclerAdapter.ViewHolder>{

    Context context;
    ArrayList<StandardResModel> standardResModels;

    public TransferableStockRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        // Stored without copying, so the adapter reflects later edits to the caller's list.
        this.standardResModels = standardResModels;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final StandardResModel standardResModel = standardResModels.get(position);
        holder.tvStockSymbol.setText(standardResModel.getC4());
        // getC5 and getC6 must hold numeric text: "200" becomes 200.0 before formatting. Null or
        // non-numeric input throws from Double.parseDouble during binding.
        holder.tvOwnQuantity.setText(StringUtils.formatCurrency(Double.parseDouble(standardResModel.getC5())));
        holder.tvTransferableQty.setText(StringUtils.formatCurrency(Double.parseDouble(standardResModel.getC6())));

        // The listener is replaced on every bind and keeps the position and model captured at that
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClicked(position, standardResModel);
            }
        });
    }

    /**
     * The concrete subclass supplies the tap handling, receiving the position from bind time and
     * the row's model.
     */
    public abstract void OnItemClicked(int position, StandardResModel standardResModel);

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stock_transferable_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the three text views per inflated row so that recycled rows are rebound without new
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvStockSymbol;
        public TextView tvOwnQuantity;
        public TextView tvTransferableQty;

        public ViewHolder(@NonNull View view) {
            super(view);

            tvStockSymbol = view.findViewById(R.id.tvStockSymbol);
            tvOwnQuantity = view.findViewById(R.id.tvOwnQuantity);
            tvTransferableQty = view.findViewById(R.id.tvTransferableQty);
        }
    }
}
