/*
 * Shows a list of StandardResModel entries as single-line rows from the bank_info_item layout and
 * passes a tapped entry, with its position, to the subclass's OnItemClicked. The adapter reads the
 * caller's list by position and never changes it, so list edits need an explicit notify from the
 * caller.
 */
package vn.elrotor.atradingsystem.adapters.exchange.paymentnotice;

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

public abstract class HeirBankListRecyclerAdapter extends RecyclerView.Adapter<HeirBankListRecyclerAdapter.ViewHolder> {
    Context context;
    ArrayList<StandardResModel> standardResModels;

    public HeirBankListRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row text is getC2() and getC1() joined by a spaced dash, so "A" and "B" give "A -
        // B". This differs from the sibling bank-transfer adapter, which uses getC3().
        final StandardResModel standardResModel = standardResModels.get(position);

        //Data
        holder.tvBankInfo.setText(standardResModel.getC2() + " - " + standardResModel.getC1());

        //Event
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on each bind, so reused views never report an entry they
                // no longer display.
                OnItemClicked(position, standardResModel);
            }
        });
    }

    public abstract void OnItemClicked (int position, StandardResModel standardResModel);

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bank_info_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvBankInfo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvBankInfo = itemView.findViewById(R.id.tvBankInfo);
        }
    }
}
