/*
 * Shows market index rows with a name, point value, change and percent, coloured by the sign of
 * the change. A tap on a row goes to the subclass through OnItemClicked. onBindViewHolder sets the
 * full name once through setIndexInfo. setIndexData fills the values and colours, and updateIndex
 * also reaches it, so a caller can refresh a visible row's figures without a full rebind.
 * setIndexData rewrites the code stored in the IndexInfo itself, so the shared list then holds the
 * short names.
 */
package vn.elrotor.atradingsystem.adapters.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.marketinfomessages.IndexInfo;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class IndexInfoRecyclerAdapter_V2 extends RecyclerView.Adapter<IndexInfoRecyclerAdapter_V2.IndexViewHolder> {
    ArrayList<IndexInfo> indexInfos;
    String TAG = IndexInfoRecyclerAdapter_V2.class.getSimpleName();
    Context context;
    public IndexInfoRecyclerAdapter_V2(Context context, ArrayList<IndexInfo> indexInfos) {
        this.context = context;
        this.indexInfos = indexInfos;
    }

    /**
     * Refreshes only the values and colours of a holder that is already bound; the full-name text
     * is left as it was.
     */
    public void updateIndex(IndexViewHolder indexViewHolder, IndexInfo indexInfo) {
        setIndexData(indexViewHolder, indexInfo);
    }

    @Override
    public void onBindViewHolder(IndexViewHolder indexViewHolder, int position) {
        IndexInfo indexInfo = indexInfos.get(position);
        // Captured by the listener below; a new listener on each bind keeps the tap tied to the
        // item now shown.
        setIndexInfo(indexViewHolder, indexInfo);

        indexViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(indexInfo);
            }
        });
    }

    void setIndexInfo(IndexViewHolder holder, IndexInfo indexInfo) {
        holder.tvIndexFullName.setText(indexInfo.getT18());
        setIndexData(holder, indexInfo);
    }

    /**
     * Writes getT3() to the point view and getT5() to the change view, each through
     * formatTwoDecimal. getT6() goes to the percent view the same way, followed by " %".
     */
    void setIndexData(IndexViewHolder holder, IndexInfo indexInfo) {
        // Replace exchange index codes with their short display names
        if (indexInfo.getT2().equals("HSXIndex")) {
            // The short name is stored back into the model. On later binds getT2() already holds
            // it, so none of the three branches match and it is shown as is; any other code is
            // also shown unchanged.
            indexInfo.setT2("VNI");
        } else if(indexInfo.getT2().equals("HNXIndex")){
            indexInfo.setT2("HNX");
        } else if(indexInfo.getT2().equals("HNXUpcomIndex")){
            indexInfo.setT2("UPCOM");
        }
        holder.tvIndexName.setText(indexInfo.getT2());
        holder.tvIndexPoint.setText(StringUtils.formatTwoDecimal(indexInfo.getT3()));
        holder.tvIndexChange.setText(StringUtils.formatTwoDecimal(indexInfo.getT5()));
        holder.tvIndexPercent.setText(StringUtils.formatTwoDecimal(indexInfo.getT6()) + " %");
        // The colour follows the sign of getT5(): 0 gives refPrice, above 0 gives higherRefPrice
        // and below 0 gives lowerRefPrice. For example, -1.25 colours all three views
        // lowerRefPrice. getT6() is not checked, so the percent always takes the change's colour.
        if (indexInfo.getT5() == 0) {
            holder.tvIndexPoint.setTextColor(ContextCompat.getColor(context, R.color.refPrice));
            holder.tvIndexChange.setTextColor(ContextCompat.getColor(context, R.color.refPrice));
            holder.tvIndexPercent.setTextColor(ContextCompat.getColor(context, R.color.refPrice));
        } else if (indexInfo.getT5() > 0) {
            holder.tvIndexPoint.setTextColor(ContextCompat.getColor(context, R.color.higherRefPrice));
            holder.tvIndexChange.setTextColor(ContextCompat.getColor(context, R.color.higherRefPrice));
            holder.tvIndexPercent.setTextColor(ContextCompat.getColor(context, R.color.higherRefPrice));
        } else {
            holder.tvIndexPoint.setTextColor(ContextCompat.getColor(context, R.color.lowerRefPrice));
            holder.tvIndexChange.setTextColor(ContextCompat.getColor(context, R.color.lowerRefPrice));
            holder.tvIndexPercent.setTextColor(ContextCompat.getColor(context, R.color.lowerRefPrice));
        }
    }

    @Override
    public int getItemCount() {
        return indexInfos.size();
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.index_info_item_v2, parent, false);
        return new IndexViewHolder(view);
    }

    /**
     * The point, change and percent views are public, so code holding a holder can reach them
     * directly; the name views stay private to this adapter.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {
        private TextView tvIndexName;
        private TextView tvIndexFullName;
        private TextView tvLastUpdateTime;
        public TextView tvIndexPoint;
        public TextView tvIndexChange;
        public TextView tvIndexPercent;

        public IndexViewHolder(View itemView) {
            super(itemView);
            tvIndexName = (TextView) itemView.findViewById(R.id.tvIndexName);
            tvIndexFullName = (TextView) itemView.findViewById(R.id.tvIndexFullName);
            tvLastUpdateTime = (TextView) itemView.findViewById(R.id.tvLastUpdateTime);
            tvIndexPoint = (TextView) itemView.findViewById(R.id.tvIndexPoint);
            tvIndexChange = (TextView) itemView.findViewById(R.id.tvIndexChange);
            tvIndexPercent = (TextView) itemView.findViewById(R.id.tvIndexPercent);
        }
    }
    public abstract void OnItemClicked(IndexInfo indexInfo);
}
