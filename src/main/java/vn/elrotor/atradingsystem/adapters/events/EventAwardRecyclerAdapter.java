/*
 * Shows a ranked list of StandardResModel rows, with the getC1, getC2 and getC3 values of each row
 * in three text views, and recolours the top three rows. RecyclerView calls onCreateViewHolder to
 * inflate event_award_item and capture each text view's starting colours. It then calls
 * onBindViewHolder for each position to fill the text, pick the colours and attach a click
 * listener. Subclasses supply OnItemClicked, which receives the tapped row's model. The
 * constructor stores the caller's list itself, so changes to it show only after the caller
 * notifies the adapter.
 */
package vn.elrotor.atradingsystem.adapters.events;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public abstract class EventAwardRecyclerAdapter extends RecyclerView.Adapter<EventAwardRecyclerAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference and read directly by getItemCount and onBindViewHolder, so a null list
     * fails on the first size() call.
     */
    ArrayList<StandardResModel> standardResModels;

    public EventAwardRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final StandardResModel standardResModel = standardResModels.get(position);

        holder.tvPosition.setText(standardResModel.getC1()); // Hang
        holder.tvName.setText(standardResModel.getC2()); // Ho va ten
        holder.tvPoint.setText(standardResModel.getC3());

        // Only the first three rows are recoloured here: index 0 primary, 1 waiting, 2 denied.
        // Rows from index 3 on get back the layout's own text colours.
        if (position == 0) {
            holder.tvPosition.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));
            holder.tvPoint.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));
        } else if (position == 1) {
            holder.tvPosition.setTextColor(ContextCompat.getColor(context, R.color.waitingStatusColor));
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.waitingStatusColor));
            holder.tvPoint.setTextColor(ContextCompat.getColor(context, R.color.waitingStatusColor));
        } else if (position == 2) {
            holder.tvPosition.setTextColor(ContextCompat.getColor(context, R.color.deniedStatusColor));
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.deniedStatusColor));
            holder.tvPoint.setTextColor(ContextCompat.getColor(context, R.color.deniedStatusColor));
        } else {
            holder.tvPosition.setTextColor(holder.defaultPositionColors);
            holder.tvName.setTextColor(holder.defaultNameColors);
            holder.tvPoint.setTextColor(holder.defaultPointColors);
        }

        // A new listener replaces the old one on every bind, so a reused view reports the model it
        // currently shows, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClicked(standardResModel);
            }
        });
    }

    /**
     * Called from the row's click with the model bound to that row; what a tap does is left to the
     * implementation.
     */
    public abstract void OnItemClicked(StandardResModel standardResModel);

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's own layout parameters are applied.
        View view = inflater.inflate(R.layout.event_award_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPosition, tvName, tvPoint;
        /**
         * Read in the constructor before any bind recolours the views, so these hold the layout's
         * colours and can restore a holder that earlier showed a top-three row.
         */
        final ColorStateList defaultPositionColors, defaultNameColors, defaultPointColors;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPosition = itemView.findViewById(R.id.tvPosition);
            tvName = itemView.findViewById(R.id.tvName);
            tvPoint = itemView.findViewById(R.id.tvPoint);
            defaultPositionColors = tvPosition.getTextColors();
            defaultNameColors = tvName.getTextColors();
            defaultPointColors = tvPoint.getTextColors();
        }
    }
}
