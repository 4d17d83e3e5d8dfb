/*
 * Shows StandardResModel entries as rows inflated from suggest_comment_item, with C2 in the user
 * view and C1 in the content view. C3 is read as a yyyyMMddHHmmss timestamp and formatted by
 * DateTimeUtils.convert_to_HHmmss_ddMMyyyy into the time view. The adapter is concrete and
 * attaches no click listener.
 */
package vn.elrotor.atradingsystem.adapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;

public class SuggestCommentRecyclerAdapter extends RecyclerView.Adapter<SuggestCommentRecyclerAdapter.ViewHolder> {

    Context context;
    /**
     * The caller's list is kept rather than a copy, and getItemCount and every bind read it
     * directly.
     */
    ArrayList<StandardResModel> standardResModels;

    public SuggestCommentRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;        
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setComment(standardResModels.get(position));
    }

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.suggest_comment_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvUser;
        public TextView tvContent;
        public TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            tvUser = (TextView) itemView.findViewById(R.id.tvUser);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }

        /**
         * Each call overwrites all three views, so a recycled holder shows nothing from its
         * previous row.
         */
        void setComment(StandardResModel model) {
            tvUser.setText(model.getC2());
            tvContent.setText(model.getC1());
            tvTime.setText(DateTimeUtils.convert_to_HHmmss_ddMMyyyy(model.getC3(),"yyyyMMddHHmmss"));
        }
    }
}
