/*
 * Shows favourite groups as a list with two row kinds chosen by UserFavorite.getType(). Type 0 is
 * a group row with an optional check mark and swipe actions; any other type is a simple text row.
 * Three constructors chain so the two flags are set after the list. isSelection controls the check
 * mark. isSwipe picks the swipeable layout, moves the tap target to the row's frame and makes a
 * tap toggle the checked flag. Taps, removes and edits reach the subclass through OnItemClicked,
 * OnRemove and OnEdit, each with the item bound to that row.
 */
package vn.elrotor.atradingsystem.adapters.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.notifymodels.UserFavorite;

public abstract class FavouriteCategoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<UserFavorite> standardResModels;
    /**
     * When true, group rows show a check mark that mirrors isChecked(); when false, the check view
     * is set to GONE.
     */
    boolean isSelection;
    /**
     * When true, group rows use the swipe layout, share open state through binderHelper and toggle
     * isChecked() on tap.
     */
    boolean isSwipe;

    /**
     * Base constructor: both flags stay false, so group rows use the expanded layout with no check
     * mark.
     */
    public FavouriteCategoryRecyclerAdapter(Context context, ArrayList<UserFavorite> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    public FavouriteCategoryRecyclerAdapter(Context context, ArrayList<UserFavorite> standardResModels, boolean isSelection, boolean isSwipe) {
        // The delegated constructors run the field initializer for binderHelper first, so it is
        // ready when setOpenOnlyOne is called below.
        this(context, standardResModels, isSelection);
        this.isSwipe = isSwipe;
        if (isSwipe) {
            // Only one group row may be swiped open at a time, and only in swipe mode.
            binderHelper.setOpenOnlyOne(true);
        }

    }

    public FavouriteCategoryRecyclerAdapter(Context context, ArrayList<UserFavorite> standardResModels, boolean isSelection) {
        this(context, standardResModels);
        this.isSelection = isSelection;
    }

    @Override
    public int getItemViewType(int position) {
        // The same getType() value chooses the holder class in onCreateViewHolder and the cast in
        // onBindViewHolder. Type 0 means FavouriteViewHolder; any other value means
        // LatestViewHolder.
        return standardResModels.get(position).getType();
    }

    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UserFavorite userFavorite = standardResModels.get(position);
        if (userFavorite.getType() == 0) {
            FavouriteViewHolder favouriteViewHolder = (FavouriteViewHolder) holder;
            if (isSwipe) {
                // Keyed by group ID, so the swipe state follows the group rather than the adapter
                // position.
                binderHelper.bind(favouriteViewHolder.swipeLayout, String.valueOf(userFavorite.getGroupID()));
            }
            favouriteViewHolder.tvFavGroupName.setText(userFavorite.getGroupName());
            // Example: isChecked() true shows ic_check_primary and checks the view; false shows
            // ic_uncheck_primary and unchecks it.
            if (isSelection) {
                boolean isChecked = userFavorite.isChecked();
                if (isChecked) {
                    favouriteViewHolder.tvCheckedTextView.setCheckMarkDrawable(R.drawable.ic_check_primary);
                } else {
                    favouriteViewHolder.tvCheckedTextView.setCheckMarkDrawable(R.drawable.ic_uncheck_primary);
                }

                favouriteViewHolder.tvCheckedTextView.setChecked(isChecked);
            } else {
                favouriteViewHolder.tvCheckedTextView.setVisibility(View.GONE);
            }
            // In swipe mode the whole frame is the tap target, and the item's checked flag is
            // flipped before OnItemClicked, so the subclass receives the new value. Otherwise only
            // the name text takes taps, and the flag is left as it is.
            if (isSwipe) {
                favouriteViewHolder.favCateFrameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userFavorite.setChecked(!userFavorite.isChecked());
                        OnItemClicked(userFavorite);
                    }
                });
            } else {
                favouriteViewHolder.tvFavGroupName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnItemClicked(userFavorite);
                    }
                });
            }

            // Remove and edit listeners are set in both modes, on the views FavouriteViewHolder
            // found by id.
            favouriteViewHolder.rlRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnRemove(userFavorite);
                }
            });

            favouriteViewHolder.rlEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnEdit(userFavorite);
                }
            });
        } else {
            // Any non-zero type is bound as a plain text row showing the group name, with the
            // whole row as the tap target.
            LatestViewHolder latestViewHolder = (LatestViewHolder) holder;
            latestViewHolder.tvContent.setText(userFavorite.getGroupName());

            latestViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnItemClicked(userFavorite);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 0 chooses between the swipe layout and the expanded layout by isSwipe. Both feed
        // FavouriteViewHolder, which looks up the same ids in either one.
        if (viewType == 0) {
            if (isSwipe) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.favourite_swipe_item, parent, false);
                return new FavouriteViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.favourite_expanded_item, parent, false);
                return new FavouriteViewHolder(view);
            }
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_category_lastest_item, parent, false);
            return new LatestViewHolder(view);
        }

    }

    /**
     * Holds the views of a group row; this one holder class serves both the swipe layout and the
     * expanded layout.
     */
    public class FavouriteViewHolder extends RecyclerView.ViewHolder {
        SwipeRevealLayout swipeLayout;
        TextView tvFavGroupName;
        CheckedTextView tvCheckedTextView;
        FrameLayout favCateFrameLayout;
        RelativeLayout rlRemove;
        RelativeLayout rlEdit;

        public FavouriteViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            favCateFrameLayout = itemView.findViewById(R.id.favCateFrameLayout);
            tvFavGroupName = (TextView) itemView.findViewById(R.id.tvFavGroupName);
            tvCheckedTextView = itemView.findViewById(R.id.tvCheckedTextView);
            rlEdit = itemView.findViewById(R.id.rlEdit);
            rlRemove = itemView.findViewById(R.id.rlRemove);

        }
    }

    public class LatestViewHolder extends RecyclerView.ViewHolder {
        public TextView tvContent;

        public LatestViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        }
    }

    public abstract void OnItemClicked(UserFavorite userFavorite);
    public abstract void OnRemove(UserFavorite userFavorite);
    public abstract void OnEdit(UserFavorite userFavorite);
}
