/*
 * Lists bank entries as single-line rows of the bank_info_item layout, each built from one
 * StandardResModel, and passes taps to a subclass. onCreateViewHolder inflates a row, ViewHolder
 * caches its one text view, and onBindViewHolder writes C3 and C2 joined by " - ". Subclasses must
 * implement OnItemClicked to act on the chosen entry.
 */
package vn.elrotor.atradingsystem.adapters.exchange.cash.withdrawal;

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

public abstract class WithdrawalTransferBankRecyclerAdapter extends RecyclerView.Adapter<WithdrawalTransferBankRecyclerAdapter.ViewHolder> {

    Context context;
    /**
     * Kept as the caller's own list; its size is the row count and each bind reads from it.
     */
    ArrayList<StandardResModel> standardResModels;

    public WithdrawalTransferBankRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvBankInfo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvBankInfo = itemView.findViewById(R.id.tvBankInfo);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull WithdrawalTransferBankRecyclerAdapter.ViewHolder holder, int position) {
        // The label on the next line puts C3 before C2, so "A" and "B" show as "A - B"; a null
        // part prints as null.
        final StandardResModel standardResModel = standardResModels.get(position);

        // Show data to UI
        holder.tvBankInfo.setText(standardResModel.getC3() + " - " + standardResModel.getC2());

        // Replaced on every bind; the tap reports the position and model captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(position, standardResModel);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Follows the caller's list size, so changes show once the adapter is notified.
        return standardResModels.size();
    }

    @NonNull
    @Override
    public WithdrawalTransferBankRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false since RecyclerView attaches rows itself; parent only provides
        // layout parameters.
        View contactView = inflater.inflate(R.layout.bank_info_item, parent, false);
        return new WithdrawalTransferBankRecyclerAdapter.ViewHolder(contactView);
    }

    /**
     * Receives the tapped entry's position and model; the subclass decides what choosing it does.
     */
    public abstract void OnItemClicked(int position, StandardResModel standardResModel);

}
