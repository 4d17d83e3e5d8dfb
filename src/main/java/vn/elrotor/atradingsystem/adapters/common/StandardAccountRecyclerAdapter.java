/*
 * Lists StandardResModel accounts, one text row each showing getC2, and reports taps to a
 * subclass. onCreateViewHolder inflates the row, and the holder keeps its single TextView.
 * onBindViewHolder sets the text and installs a click listener that calls OnItemClicked. The list
 * is shared with the caller, and getItemCount reads its current size.
 */
package vn.elrotor.atradingsystem.adapters.common;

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

public abstract class StandardAccountRecyclerAdapter extends RecyclerView.Adapter<StandardAccountRecyclerAdapter.OrderAccountViewHolder> {
    Context context;
    ArrayList<StandardResModel> accounts;

    public StandardAccountRecyclerAdapter(Context context, ArrayList<StandardResModel> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderAccountViewHolder viewHolder, final int position) {
        // Used only for the label; the click handler reads the list again instead.
        final StandardResModel model = this.accounts.get(position);
        viewHolder.tvAccountName.setText(model.getC2());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the list at click time with the position captured at bind, so the model
                // passed is whatever then sits at that index, not necessarily the one on screen if
                // the list changed without a rebind.
                OnItemClicked(accounts.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.accounts.size();
    }

    @NonNull
    @Override
    public OrderAccountViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.standard_account_item, viewGroup, false);
        return new OrderAccountViewHolder(itemView);
    }

    /**
     * Receives the account found at the clicked row's bound position.
     */
    public abstract void OnItemClicked(StandardResModel model);

    public class OrderAccountViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAccountName;

        public OrderAccountViewHolder(@NonNull View itemView) {
            super(itemView);

            this.tvAccountName = (TextView) itemView.findViewById(R.id.tvAccountName);
        }
    }
}
