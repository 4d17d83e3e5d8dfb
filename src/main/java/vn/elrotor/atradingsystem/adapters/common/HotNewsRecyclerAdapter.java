/*
 * Lists HotNewsModel news items as cards with a thumbnail, title, excerpt, time and source, and
 * passes taps to a subclass. onCreateViewHolder inflates a card whose ViewHolder exposes its five
 * views. onBindViewHolder loads the thumbnail from getC7 through Glide, builds the title from
 * getC12 and getC4, reformats getC6 through DateTimeUtils, and attaches a listener that calls
 * OnItemClicked with the bound item.
 */
package vn.elrotor.atradingsystem.adapters.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.news.HotNewsModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class HotNewsRecyclerAdapter extends RecyclerView.Adapter<HotNewsRecyclerAdapter.ViewHolder> {
    ArrayList<HotNewsModel> standardResModels;
    Context context;

    public HotNewsRecyclerAdapter(Context context, ArrayList<HotNewsModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        final HotNewsModel standardResModel = this.standardResModels.get(position);
        // Glide ties the request to the adapter's context, and into() replaces any earlier load on
        // a recycled ImageView, so a scrolled card never shows the previous item's image.
        Glide.with(context).load(standardResModel.getC7()).into(viewHolder.ivNewsThumb);
        // getC12 is used as a prefix only if, once trimmed, StringUtils.isNullString rejects it
        // and it is not "%". For example, C12 "ABC" with C4 "Title" gives "ABC - Title", while "%"
        // or blank gives just "Title". getC12 must not be null, since trim() runs before the
        // check, and the joined title uses the untrimmed prefix.
        String title = (StringUtils.isNullString(standardResModel.getC12().trim()) || standardResModel.getC12().trim().equals("%")) ?
                standardResModel.getC4() : standardResModel.getC12() + " - " + standardResModel.getC4();
        viewHolder.tvTitle.setText(title);
        viewHolder.tvShortContent.setText(standardResModel.getC8());
        // getC6 is parsed with the pattern yyyyMMddHHmmss and shown in slash-separated day, month,
        // year and time form.
        viewHolder.tvTime.setText(DateTimeUtils.convert_to_ddMMyyyy_HHmmss_with_forward_slash(standardResModel.getC6(), "yyyyMMddHHmmss"));
        viewHolder.tvNewsSource.setText(standardResModel.getC9());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClicked(standardResModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.standardResModels.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hot_news_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    /**
     * Gets the item captured when the card was bound, not a fresh lookup by position.
     */
    public abstract void OnItemClicked(HotNewsModel StandardResModels);

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivNewsThumb;
        public TextView tvTitle;
        public TextView tvShortContent;
        public TextView tvTime;
        public TextView tvNewsSource;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.ivNewsThumb = (ImageView) itemView.findViewById(R.id.ivNewsThumb);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            this.tvShortContent = (TextView) itemView.findViewById(R.id.tvShortContent);
            this.tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            this.tvNewsSource = (TextView) itemView.findViewById(R.id.tvNewsSource);
        }
    }
}
