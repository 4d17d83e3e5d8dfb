/*
 * Lists rights entries, one rights_info_item row per StandardResModel, showing a date from C2 and
 * the texts of C33 and C34 as they are. onCreateViewHolder inflates the row, and ViewHolder finds
 * its three text views once. onBindViewHolder fills them and sends taps, with the bind-time
 * position, to OnItemClicked, which a subclass supplies.
 */
package vn.elrotor.atradingsystem.adapters.exchange.others;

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

public abstract class RightsRecyclerAdapter extends RecyclerView.Adapter<RightsRecyclerAdapter.ViewHolder> {
    Context context;
    ArrayList<StandardResModel> rightInfos;

    public RightsRecyclerAdapter(Context context, ArrayList<StandardResModel> rightInfos) {
        this.context = context;
        this.rightInfos = rightInfos;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final StandardResModel rightInfo = rightInfos.get(position);

        // C2 is read with the pattern ddMMyyyy and rewritten with slashes by DateTimeUtils.
        holder.tvNgayDKCC.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(rightInfo.getC2(), "ddMMyyyy"));
        holder.tvRightType.setText(rightInfo.getC33());
        holder.tvRightStatus.setText(rightInfo.getC34());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when the row was bound. It can differ from the
                // row's current adapter position if the list changed without a rebind.
                OnItemClicked(position, rightInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor directly, so changes to it show only after the
        // adapter is notified.
        return rightInfos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rights_info_item, parent, false);
        return new ViewHolder(view);
    }

    public abstract void OnItemClicked(int position, StandardResModel rightInfo);

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNgayDKCC;
        public TextView tvRightType;
        public TextView tvRightStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNgayDKCC = (TextView) itemView.findViewById(R.id.tvNgayDKCC);
            tvRightType = (TextView) itemView.findViewById(R.id.tvRightType);
            tvRightStatus = (TextView) itemView.findViewById(R.id.tvRightStatus);
        }
    }
}
