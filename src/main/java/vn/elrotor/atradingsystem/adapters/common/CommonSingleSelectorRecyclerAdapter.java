/*
 * Shows a list of SingleSelectionModel entries as rows with a text label and a check icon, and
 * passes row taps to a subclass. onCreateViewHolder inflates each row, and its ViewHolder caches
 * the label and icon views. onBindViewHolder fills those views from the list entry at that
 * position and picks the icon from selectedValue. The adapter only reads the list: it never
 * changes selectedValue or notifies itself, so updating and refreshing after a tap is up to the
 * OnItemClicked implementation.
 */
package vn.elrotor.atradingsystem.adapters.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.common.SingleSelectionModel;

public abstract class CommonSingleSelectorRecyclerAdapter extends RecyclerView.Adapter<CommonSingleSelectorRecyclerAdapter.ViewHolder> {
    private Context context;
    private ArrayList<SingleSelectionModel> lendAdvContractTypes;
    /**
     * Stays false when the two-argument constructor is used, so rows keep the layout's own text
     * colour.
     */
    private boolean isLightTheme;
    public CommonSingleSelectorRecyclerAdapter(Context context, ArrayList<SingleSelectionModel> lendAdvContractTypes, boolean isLightTheme) {
        this(context, lendAdvContractTypes);
        this.isLightTheme = isLightTheme;
    }

    public CommonSingleSelectorRecyclerAdapter(Context context, ArrayList<SingleSelectionModel> lendAdvContractTypes) {
        this.context = context;
        this.lendAdvContractTypes = lendAdvContractTypes;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        final SingleSelectionModel lendAdvContractType = this.lendAdvContractTypes.get(position);
        viewHolder.tvContractType.setText(lendAdvContractType.content);
        // The colour is only ever set, never reset, which holds because isLightTheme is fixed for
        // the adapter's lifetime and every row gets the same treatment.
        if (isLightTheme) {
            viewHolder.tvContractType.setTextColor(ContextCompat.getColor(context, R.color.md_black_1000));
        }
        // Only a selectedValue of exactly 1 counts as checked, so 0, 2 or any other value shows
        // the unchecked icon. Both branches set a drawable, so a recycled holder never keeps a
        // stale icon.
        if (lendAdvContractType.selectedValue == 1) {
            viewHolder.ivCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_primary));
        } else {
            viewHolder.ivCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_uncheck_primary));
        }

        // The listener captures this bind's position and entry, and each rebind replaces it.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClicked(position, lendAdvContractType);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.lendAdvContractTypes.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.advance_contract_type_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    /**
     * Receives the position and entry captured at bind time; a subclass that changes selection
     * must update the models and notify the adapter itself.
     */
    public abstract void OnItemClicked(int position, SingleSelectionModel lendAdvContractType);

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContractType;
        private ImageView ivCheck;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.tvContractType = (TextView) itemView.findViewById(R.id.tvContractType);
            this.ivCheck = (ImageView) itemView.findViewById(R.id.ivCheck);
        }
    }
}
