/*
 * Lists StandardResModel entries as single-text rows from bank_info_item, showing field C1. A tap
 * passes the row's bound position and model to the subclass's OnItemClicked. The list is kept by
 * reference, so the owner changes it and then calls the adapter's notify methods.
 */
package vn.elrotor.atradingsystem.adapters.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public abstract class RemisierListRecyclerAdapter extends RecyclerView.Adapter<RemisierListRecyclerAdapter.ViewHolder> {
    Context context;

    ArrayList<StandardResModel> standardResModels;

    public RemisierListRecyclerAdapter(final Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.bank_info_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // getItemCount reads the same list, so the counts match only if every change is followed
        // by a notify call. If the list shrinks without one, this lookup by position can throw.
        final StandardResModel standardResModel = standardResModels.get(position);

        holder.tvBankInfo.setText(standardResModel.getC1());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(position, standardResModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvBankInfo;

        public ViewHolder(View view) {
            super(view);
            // The row has only this one text view, so each entry is shown by its C1 value alone.
            tvBankInfo = (TextView) view.findViewById(R.id.tvBankInfo);
        }
    }

    public abstract void OnItemClicked(int pos, StandardResModel standardResModel);
}
