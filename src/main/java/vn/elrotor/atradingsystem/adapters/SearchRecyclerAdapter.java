/*
 * Shows search results as rows with a round text thumbnail, a symbol and a name. A tap on the
 * thumbnail or on the content area goes to OnItemClicked, and a tap on the remove area goes to
 * OnItemRemove; subclasses implement both. The remove area is visible only when the result's
 * removable flag is set. A subclass can then call remove(int), which drops the row from the shared
 * list and tells RecyclerView which rows to redraw.
 */
package vn.elrotor.atradingsystem.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.marketinfomessages.SearchResult;
import vn.elrotor.atradingsystem.utils.ColorUtils;

public abstract class SearchRecyclerAdapter extends RecyclerView.Adapter<SearchRecyclerAdapter.ViewHolder> {
    Context context;

    ArrayList<SearchResult> searchResults;

    public SearchRecyclerAdapter(final Context context, ArrayList<SearchResult> searchResults) {
        this.context = context;
        this.searchResults = searchResults;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.search_result_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final SearchResult searchResult = searchResults.get(position);

        // Builds a round TextDrawable whose text is the whole symbol, bold at font size 30, on a
        // color from ColorUtils.getRandomMaterialColor with shade "400"; the drawable is rebuilt
        // on every bind.
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .fontSize(30)
                .bold()
                .endConfig()
                .buildRound(searchResult.realmGet$symbol(), ColorUtils.getRandomMaterialColor(context, "400"));

        holder.ivSearchThumb.setImageDrawable(drawable);

        holder.tvSymbol.setText(searchResult.realmGet$symbol());

        holder.tvName.setText(searchResult.realmGet$name());

        // Visibility is set in both branches because holders are recycled; otherwise a holder last
        // bound to a removable result would keep showing the remove area.
        if (searchResult.realmGet$isRemovable()) {
            holder.rlRemove.setVisibility(View.VISIBLE);
        } else {
            holder.rlRemove.setVisibility(View.GONE);
        }

        holder.rlSearchThumb.setOnClickListener(view -> {
            OnItemClicked(searchResult);
        });

        holder.llSearchContent.setOnClickListener(view -> {
            OnItemClicked(searchResult);
        });

        // The listener is attached only for removable results. A recycled holder can still carry
        // an older listener, but the area is GONE then and cannot be tapped.
        if (searchResult.realmGet$isRemovable()) {
            holder.rlRemove.setOnClickListener(view -> {
                OnItemRemove(searchResult, position);
            });
        }
    }

    @Override
    public int getItemCount() {
        return searchResults.size();
    }

    /**
     * The list is changed first and then the adapter notifies RecyclerView, so getItemCount
     * already returns the new size. The range change rebinds the rows that follow, so their
     * lambdas, which captured position at bind time, get the updated index. For example, with 5
     * items, removing index 1 leaves 4, and the range starts at 1 with a count of 4. The position
     * must lie in 0..size-1, or ArrayList.remove throws.
     */
    public void remove(int position) {
        searchResults.remove(position);

        notifyItemRemoved(position);
        notifyItemRangeChanged(position, searchResults.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlSearchThumb;
        public ImageView ivSearchThumb;
        public LinearLayout llSearchContent;
        public TextView tvSymbol;
        public TextView tvName;
        public RelativeLayout rlRemove;
        public ImageView ivRemove;

        public ViewHolder(View view) {
            super(view);
            rlSearchThumb = (RelativeLayout) view.findViewById(R.id.rlSearchThumb);
            ivSearchThumb = (ImageView) view.findViewById(R.id.ivSearchThumb);
            llSearchContent = (LinearLayout) view.findViewById(R.id.llSearchContent);
            tvSymbol = (TextView) view.findViewById(R.id.tvSymbol);
            tvName = (TextView) view.findViewById(R.id.tvName);
            rlRemove = (RelativeLayout) view.findViewById(R.id.rlRemove);
            ivRemove = (ImageView) view.findViewById(R.id.ivRemove);
        }
    }

    public abstract void OnItemClicked(SearchResult searchResult);
    public abstract void OnItemRemove(SearchResult searchResult, int position);
}
