/*
 * Lists index statistics rows, each a StandardResModel whose string columns are parsed and
 * formatted into time, floor, top, volume, value and change cells. It has no click handling and no
 * abstract hooks; it only displays the list it was given. The numeric columns go through
 * Double.parseDouble during binding. A column that does not parse as a number throws
 * NumberFormatException at that point.
 */
package vn.elrotor.atradingsystem.adapters.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class IndexStatisticsDetailRecyclerAdapter extends RecyclerView.Adapter<IndexStatisticsDetailRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<StandardResModel> standardResModels;

    public IndexStatisticsDetailRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StandardResModel standardResModel = standardResModels.get(position);
        // getC1() is shown as given. getC2() and getC4() go through formatSepGroupWithDecimal, and
        // getC6() and getC7() through formatCurrency.
        holder.tvTime.setText(standardResModel.getC1());
        holder.tvFloor.setText(StringUtils.formatSepGroupWithDecimal(Double.parseDouble(standardResModel.getC2())));
        holder.tvTop.setText(StringUtils.formatSepGroupWithDecimal(Double.parseDouble(standardResModel.getC4())));
        holder.tvVol.setText(StringUtils.formatCurrency(Double.parseDouble(standardResModel.getC6())));
        holder.tvValue.setText(StringUtils.formatCurrency(Double.parseDouble(standardResModel.getC7())));
        // A change value that StringUtils.isNullString reports as blank leaves the cell empty.
        // Otherwise the colour starts as higherRefPrice and switches to lowerRefPrice only for a
        // leading '-', so a plain '0' also shows in higherRefPrice.
        if (!StringUtils.isNullString(standardResModel.getC9())) {
            holder.tvChange.setTextColor(ContextCompat.getColor(context, R.color.higherRefPrice));
            if (standardResModel.getC9().startsWith("-")) {
                // The sign is stripped and a 0 put in front, so '-.5' parses as 0.5 and shows as
                // '- ' followed by the formatted 0.5 and '%'. A value such as '-1.2' becomes
                // '01.2', which still parses as 1.2.
                holder.tvChange.setText("- " + StringUtils.formatTwoDecimal(Double.parseDouble(0 + standardResModel.getC9().substring(1))) + "%");
                holder.tvChange.setTextColor(ContextCompat.getColor(context, R.color.lowerRefPrice));
            } else if (standardResModel.getC9().startsWith(".")) {
                // A value with a bare leading dot, such as '.75', gets a 0 in front and parses as
                // 0.75.
                holder.tvChange.setText(StringUtils.formatTwoDecimal(Double.parseDouble(0 + standardResModel.getC9())) + "%");
            } else {
                holder.tvChange.setText(StringUtils.formatTwoDecimal(Double.parseDouble(standardResModel.getC9())) + "%");
            }
        } else {
            holder.tvChange.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.index_statistics_detail_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's views once at inflation, so each bind only sets text and colour on them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llRootView;
        private TextView tvTime;
        private TextView tvFloor;
        private TextView tvTop;
        private TextView tvChange;
        private TextView tvVol;
        private TextView tvValue;

        public ViewHolder(View itemView) {
            super(itemView);
            llRootView = itemView.findViewById(R.id.llRootView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvFloor = (TextView) itemView.findViewById(R.id.tvFloor);
            tvTop = (TextView) itemView.findViewById(R.id.tvTop);
            tvChange = (TextView) itemView.findViewById(R.id.tvChange);
            tvVol = (TextView) itemView.findViewById(R.id.tvVol);
            tvValue = (TextView) itemView.findViewById(R.id.tvValue);
        }
    }
}
