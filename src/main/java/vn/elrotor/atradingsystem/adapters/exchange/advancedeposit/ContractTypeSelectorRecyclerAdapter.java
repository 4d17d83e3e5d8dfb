/*
 * Shows LendAdvContractType entries as a checklist, each row with a name and a check or uncheck
 * icon chosen from the model's isSelected. The adapter only reads the selection. A tap calls the
 * subclass's OnItemClicked with the position and model, and the icon changes only after that code
 * updates the models and notifies the adapter so the row binds again.
 */
package vn.elrotor.atradingsystem.adapters.exchange.advancedeposit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.exchange.advancedeposit.LendAdvContractType;

public abstract class ContractTypeSelectorRecyclerAdapter extends RecyclerView.Adapter<ContractTypeSelectorRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<LendAdvContractType> lendAdvContractTypes;

    public ContractTypeSelectorRecyclerAdapter(Context context, ArrayList<LendAdvContractType> lendAdvContractTypes) {
        this.context = context;
        this.lendAdvContractTypes = lendAdvContractTypes;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LendAdvContractType lendAdvContractType = lendAdvContractTypes.get(position);

        holder.tvContractType.setText(lendAdvContractType.getName());
        // Both branches set a drawable, so a reused row never keeps the previous row's icon.
        if (lendAdvContractType.isSelected())
            holder.ivCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_primary));
        else
            holder.ivCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_uncheck_primary));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClicked(position, lendAdvContractType);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lendAdvContractTypes.size();
    }

    /**
     * Called on a tap. The shown code changes no selection itself, so whether one or many types
     * may be selected is for the implementation to enforce.
     */
    public abstract void OnItemClicked(int position, LendAdvContractType lendAdvContractType);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.advance_contract_type_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /* ---------------------------------------------------- */
        /* --------------------- Elements --------------------- */
        /* ---------------------------------------------------- */
        private TextView tvContractType;
        private ImageView ivCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            tvContractType = itemView.findViewById(R.id.tvContractType);
            ivCheck = itemView.findViewById(R.id.ivCheck);
        }
    }
}
