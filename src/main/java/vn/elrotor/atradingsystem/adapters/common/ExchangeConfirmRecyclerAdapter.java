/*
 * Renders ExchangeConfirmItem entries as title and content rows separated by dividers, with no
 * click handling. onCreateViewHolder inflates a row whose ViewHolder caches its two text views and
 * the divider. onBindViewHolder copies title and content from the entry at that position and shows
 * or hides the divider according to where the row sits. The list is held by reference, so later
 * changes to it appear only after the adapter is notified.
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
import vn.elrotor.atradingsystem.models.exchange.ExchangeConfirmItem;

public class ExchangeConfirmRecyclerAdapter extends RecyclerView.Adapter<ExchangeConfirmRecyclerAdapter.ViewHolder> {
    /**
     * Shared with the caller rather than copied; getItemCount and the divider check both read its
     * current size.
     */
    ArrayList<ExchangeConfirmItem> exchangeConfirms;
    Context context;

    public ExchangeConfirmRecyclerAdapter(Context context, ArrayList<ExchangeConfirmItem> exchangeConfirms) {
        this.context = context;
        this.exchangeConfirms = exchangeConfirms;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        ExchangeConfirmItem exchangeConfirm = this.exchangeConfirms.get(position);
        viewHolder.tvTitle.setText(exchangeConfirm.title);
        viewHolder.tvContent.setText(exchangeConfirm.content);

        // Hide the divider after the last item only; recycled holders need it shown again
        if (position == this.exchangeConfirms.size() - 1) {
            // With three entries only position 2 hides its divider; with a single entry, that one
            // row has none.
            viewHolder.llDivView.setVisibility(View.GONE);
        } else {
            viewHolder.llDivView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return this.exchangeConfirms.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exchange_confirm_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvContent;
        private LinearLayout llDivView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            this.tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            this.llDivView = (LinearLayout) itemView.findViewById(R.id.llDivView);
        }
    }
}
