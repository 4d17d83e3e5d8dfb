/*
 * Shows title and value pairs from StandardResModel rows, using getC0() as the title and getC1()
 * as the value, both as given. A tap on a row goes to the subclass's OnItemClicked. The adapter
 * keeps the caller's list reference, so getItemCount and each bind read that list as it stands at
 * the time.
 */
package vn.elrotor.atradingsystem.adapters.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public abstract class InsightStockInfoRecyclerAdapter extends RecyclerView.Adapter<InsightStockInfoRecyclerAdapter.ViewHolder> {
    private ArrayList<StandardResModel> standardResModels;
    private Context context;

    public InsightStockInfoRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final StandardResModel standardResModel = standardResModels.get(position);
        holder.tvTitle.setText(standardResModel.getC0());
        holder.tvValue.setText(standardResModel.getC1());

        // Set again on every bind, so a recycled row reports the model now at its position.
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.insight_info_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Both text views are found once when the row is inflated and reused on every later bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvValue;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvValue = itemView.findViewById(R.id.tvValue);
        }
    }

    public abstract void OnItemClicked(StandardResModel standardResModel);
}
