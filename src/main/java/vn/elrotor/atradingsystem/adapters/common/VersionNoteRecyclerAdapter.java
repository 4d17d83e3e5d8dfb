/*
 * Shows a list of plain strings, one per row, with a divider between rows and no click handling.
 * onCreateViewHolder inflates a row whose ViewHolder caches the text view and divider.
 * onBindViewHolder sets the string at that position and shows or hides the divider by position.
 * The list is held by reference, and getItemCount reads its current size.
 */
package vn.elrotor.atradingsystem.adapters.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;

public class VersionNoteRecyclerAdapter extends RecyclerView.Adapter<VersionNoteRecyclerAdapter.ViewHolder> {
    /**
     * Holds the row strings by reference, one per position, in display order.
     */
    ArrayList<String> exchangeConfirms;
    Context context;

    public VersionNoteRecyclerAdapter(Context context, ArrayList<String> exchangeConfirms) {
        this.context = context;
        this.exchangeConfirms = exchangeConfirms;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        String content = this.exchangeConfirms.get(position);
        viewHolder.tvContent.setText(content);

        // Hide the divider after the last item only; recycled holders need it shown again
        if (position == this.exchangeConfirms.size() - 1) {
            // With four notes only position 3 hides its divider; a one-note list shows no divider
            // at all.
            viewHolder.llDivView.setVisibility(View.GONE);
        } else {
            viewHolder.llDivView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Also bounds the last-row check in onBindViewHolder, so both stay consistent as the
        // shared list changes, provided the adapter is notified.
        return this.exchangeConfirms.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.version_note_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private LinearLayout llDivView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            this.llDivView = (LinearLayout) itemView.findViewById(R.id.llDivView);
        }
    }
}
