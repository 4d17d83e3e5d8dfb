/*
 * Shows a list of rights types and marks with a check icon the entry whose getC0() equals that of
 * the entry given at construction. Reacting to a tap is left to the subclass's OnItemClicked.
 * Nothing in this class reassigns currentRightsType after the constructor, so a tap only reports
 * the chosen entry and does not move the check by itself.
 */
package vn.elrotor.atradingsystem.adapters.exchange.rights;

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
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public abstract class RightsSelectorRecyclerAdapter extends RecyclerView.Adapter<RightsSelectorRecyclerAdapter.ViewHolder> {
    Context context;
    ArrayList<StandardResModel> rightTypes;
    StandardResModel currentRightsType;

    public RightsSelectorRecyclerAdapter(Context context, ArrayList<StandardResModel> rightTypes, StandardResModel currentRightsType) {
        this.context = context;
        this.rightTypes = rightTypes;
        this.currentRightsType = currentRightsType;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final StandardResModel rightsType = rightTypes.get(position);

        //Data
        holder.tvRights.setText(rightsType.getC1());

        // Matching compares getC0() values with equals, not object identity, so a different
        // instance with the same C0 still shows as checked. Both branches set an icon, so recycled
        // rows never keep a stale check. currentRightsType must be non-null here.
        if (rightsType.getC0().equals(currentRightsType.getC0())) {
            holder.ivCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_primary));
        }
        else {
            holder.ivCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_uncheck_primary));
        }

        //Event
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the entry is passed, not its position, unlike the payment-notice adapters.
                OnItemClicked(rightsType);
            }
        });
    }

    public abstract void OnItemClicked (StandardResModel rightsType);

    @Override
    public int getItemCount() {
        return rightTypes.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rights_info_type_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvRights;
        private ImageView ivCheck;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvRights = itemView.findViewById(R.id.tvRights);
            ivCheck = itemView.findViewById(R.id.ivCheck);
        }
    }
}
