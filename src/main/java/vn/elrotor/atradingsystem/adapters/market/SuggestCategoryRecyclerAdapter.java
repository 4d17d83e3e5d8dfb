/*
 * Feeds a RecyclerView from a list of SuggestCategory entries and picks one of two row layouts for
 * each entry by its type: type 0 becomes a rated category row, and any other type becomes a
 * single-text row. getItemViewType returns the entry's type, RecyclerView passes that type to
 * onCreateViewHolder to choose the layout, and onBindViewHolder branches on the same type to cast
 * the holder, so both methods must keep the same test against 0. Taps are passed to the two
 * abstract callbacks, which a subclass supplies.
 */
package vn.elrotor.atradingsystem.adapters.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.news.SuggestCategory;

/* 0: suggest category item, any other type: "show more" latest item */

public abstract class SuggestCategoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * The caller's own list, assigned without copying, so edits the caller makes to it change what
     * later counts and binds return.
     */
    ArrayList<SuggestCategory> standardResModels;

    public SuggestCategoryRecyclerAdapter(Context context, ArrayList<SuggestCategory> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here reaches onCreateViewHolder as its type argument, where any value
        // other than 0 selects the show-more layout.
        return standardResModels.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderRoot, int position) {
        SuggestCategory suggestCategory = standardResModels.get(position);

        // This uses the same test against 0 as onCreateViewHolder, so the cast below matches the
        // holder created for this position's type.
        if (suggestCategory.getType() == 0) {
            SuggestViewHolder viewHolder = (SuggestViewHolder) viewHolderRoot;
            viewHolder.tvCategoryName.setText(suggestCategory.getC2());
            // C4 must parse as a float; for example "4.5" sets four and a half stars, while a null
            // or non-numeric string throws here.
            viewHolder.ratingBar.setRating(Float.parseFloat(suggestCategory.getC4()));
            // C5 is wrapped in parentheses, so "12" shows as "(12)".
            viewHolder.tvRating.setText("(" + suggestCategory.getC5() + ")");

            // Listeners are set again on each bind, so a recycled holder reports the entry now at
            // this position rather than one it showed before.
            viewHolder.llRatingGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnRatingAction(suggestCategory);
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnItemClicked(suggestCategory);
                }
            });

        } else {
            LatestViewHolder latestViewHolder = (LatestViewHolder) viewHolderRoot;
            latestViewHolder.tvContent.setText(suggestCategory.getC2());

            latestViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnItemClicked(suggestCategory);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Type 0 gets the category layout, and every other value, negative ones included, gets the
        // show-more layout.
        if (type == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.suggest_category_item, viewGroup, false);
            return new SuggestViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.suggest_show_more_lastest_item, viewGroup, false);
            return new LatestViewHolder(view);
        }
    }

    /**
     * Looks up the four child views of a category row once per inflated view, so binding does no
     * view lookups.
     */
    public class SuggestViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCategoryName;
        private LinearLayout llRatingGroup;
        private AppCompatRatingBar ratingBar;
        private TextView tvRating;

        public SuggestViewHolder(View itemView) {
            super(itemView);

            tvCategoryName = (TextView) itemView.findViewById(R.id.tvCategoryName);
            llRatingGroup = (LinearLayout) itemView.findViewById(R.id.llRatingGroup);
            ratingBar = (AppCompatRatingBar) itemView.findViewById(R.id.ratingBar);
            tvRating = (TextView) itemView.findViewById(R.id.tvRating);
        }
    }

    public class LatestViewHolder extends RecyclerView.ViewHolder {
        public TextView tvContent;

        public LatestViewHolder(View itemView) {
            super(itemView);

            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        }
    }

    /**
     * Both callbacks receive the entry bound at the time of the tap: one for the whole row, one
     * for the rating group only.
     */
    public abstract void OnItemClicked(SuggestCategory suggestCategory);
    public abstract void OnRatingAction(SuggestCategory suggestCategory);
}
