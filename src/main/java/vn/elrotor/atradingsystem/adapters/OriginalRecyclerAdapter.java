/*
 * Displays a list of StandardResModel items as rows inflated from server_info_item and passes a
 * tapped row's model to the subclass through OnItemClicked. The adapter keeps the caller's list by
 * reference rather than copying it. After changing that list, the owner must call the adapter's
 * notify methods itself. Each bound row shows a fixed " - " in its symbol view, whatever the model
 * holds.
 */
package vn.elrotor.atradingsystem.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public abstract class OriginalRecyclerAdapter extends RecyclerView.Adapter<OriginalRecyclerAdapter.ViewHolder> {
    Context context;

    ArrayList<StandardResModel> standardResModels;

    public OriginalRecyclerAdapter(final Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.server_info_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The model is captured here so the click listener below reports the item that was bound
        // at this moment.
        final StandardResModel standardResModel = standardResModels.get(position);

        holder.tvStockSymbol.setText(" - ");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(standardResModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvStockSymbol;
        public TextView tvMatchQtty;
        public TextView tvPrice;
        public TextView tvQuantity;
        public TextView tvStatus;

        public ViewHolder(View view) {
            super(view);
            // Only this view is looked up; tvMatchQtty, tvPrice, tvQuantity and tvStatus are never
            // assigned here and stay null.
            tvStockSymbol = view.findViewById(R.id.tvServerNodeName);
        }
    }

    public abstract void OnItemClicked(StandardResModel standardResModel);
}
