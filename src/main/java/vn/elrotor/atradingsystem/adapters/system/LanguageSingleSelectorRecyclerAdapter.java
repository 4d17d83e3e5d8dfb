/*
 * Shows a list of selectable text rows. A row gets a tick when its selectedValue is 1, and every
 * row but the last gets a divider. Taps go to the subclass through OnItemClicked. The adapter
 * never changes selectedValue itself, so the caller must update the models and refresh the adapter
 * to move the tick.
 */
package vn.elrotor.atradingsystem.adapters.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.common.SingleSelectionModel;

public abstract class LanguageSingleSelectorRecyclerAdapter extends RecyclerView.Adapter<LanguageSingleSelectorRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<SingleSelectionModel> lendAdvContractTypes;
    /**
     * Subclass hook that receives the tapped row's position as of its last bind, together with
     * that row's model.
     */
    public abstract void OnItemClicked(int position, SingleSelectionModel selectionModel);
    public LanguageSingleSelectorRecyclerAdapter(Context context, ArrayList<SingleSelectionModel> lendAdvContractTypes) {
        this.context = context;
        this.lendAdvContractTypes = lendAdvContractTypes;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final SingleSelectionModel lendAdvContractType = lendAdvContractTypes.get(position);
        holder.tvContractType.setText(lendAdvContractType.content);

        // Only the value 1 counts as selected. Any other value sets a transparent image, which
        // also clears a tick left on a recycled holder.
        if (lendAdvContractType.selectedValue == 1) {
            holder.ivCheck.setImageResource(R.drawable.ic_tick_green);
        } else {
            holder.ivCheck.setImageResource(android.R.color.transparent);
        }

        // With five rows, position 4 hides its divider so no trailing line appears. The else
        // branch restores the divider when the view is recycled for another row.
        if (position == lendAdvContractTypes.size() -1) {
            holder.divView.setVisibility(View.GONE);
        } else {
            holder.divView.setVisibility(View.VISIBLE);
        }

        // The listener captures the position and model from this bind, so the callback reports the
        // row as it was when last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(position, lendAdvContractType);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lendAdvContractTypes.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvContractType;
        private ImageView ivCheck;
        private View divView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvContractType = (TextView) itemView.findViewById(R.id.tvContractType);
            ivCheck = (ImageView) itemView.findViewById(R.id.ivCheck);
            divView = (View) itemView.findViewById(R.id.divView);
        }
    }
}
