/*
 * Lists server nodes with their measured delay and a tick on the selected node. Position 0 uses a
 * header layout, so the first entry of serverNodes is never drawn as a node row. Taps go through
 * setSelected, which clears the previous tick, sets the new one, records the index and then calls
 * the subclass's OnItemClicked. setDelayTime lets the caller store a node's delay in milliseconds
 * and redraw only that row. For the ticks to stay consistent, the previousSelectedItem passed to
 * the constructor must be the index of the node whose isSelected is true.
 */
package vn.elrotor.atradingsystem.adapters.system;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.configurations.ServerNode;
import vn.elrotor.atradingsystem.utils.ResourceUtils;

public abstract class ServerNodeSelectionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String TAG = ServerNodeSelectionRecyclerAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<ServerNode> serverNodes;
    /**
     * Index into serverNodes of the ticked node. A negative value means nothing is ticked, and
     * setSelected then skips clearing the old row.
     */
    private int previousSelectedItem = 0;
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;

    /**
     * Subclass hook, called only after the selection has actually changed.
     */
    public abstract void OnItemClicked(int position, ServerNode serverNode);

    public ServerNodeSelectionRecyclerAdapter(Context context, ArrayList<ServerNode> serverNodes, int previousSelectedItem) {
        this.context = context;
        this.serverNodes = serverNodes;
        this.previousSelectedItem = previousSelectedItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ServerItemViewHolder) {
            ServerItemViewHolder holderItem = (ServerItemViewHolder) holder;
            // Adapter positions index serverNodes directly, so entry 0 sits under the header and
            // is never bound here.
            final ServerNode serverNode = serverNodes.get(position);

            try {
                // key_name is first tried as the name of a string resource. If the lookup or
                // getString throws, the raw key is shown instead.
                holderItem.tvServerNodeName.setText(context.getString(ResourceUtils.getResId(serverNode.key_name, R.string.class)));
            } catch (Exception ex) {
                holderItem.tvServerNodeName.setText(serverNode.key_name);
            }

            // delayTime is in milliseconds and is shown in seconds, so 1234 is shown as 1.234.
            // Zero means the delay has not been measured, and the row shows a dash.
            if (serverNode.delayTime != 0) {
                holderItem.tvDelaySecond.setText(formatDelayTime(serverNode.delayTime / 1000.0));
            } else {
                holderItem.tvDelaySecond.setText("-");
            }

            // Colour bands: 0 is orange (not measured), 1 to 500 ms is green, 501 to 1000 ms is
            // orange, and anything above 1000 ms is red.
            if (serverNode.delayTime == 0) {
                holderItem.tvDelaySecond.setTextColor(ContextCompat.getColor(context, R.color.md_orange_500));
            } else  if (serverNode.delayTime <= 500) {
                holderItem.tvDelaySecond.setTextColor(ContextCompat.getColor(context, R.color.md_green_500));
            } else if (serverNode.delayTime > 500 && serverNode.delayTime <= 1000) {
                holderItem.tvDelaySecond.setTextColor(ContextCompat.getColor(context, R.color.md_orange_500));
            } else {
                holderItem.tvDelaySecond.setTextColor(ContextCompat.getColor(context, R.color.md_red_400));
            }

            if (serverNode.isSelected) {
                holderItem.ivServerCheck.setImageResource(R.drawable.ic_tick_green);
            } else {
                holderItem.ivServerCheck.setImageResource(android.R.color.transparent);
            }

            holderItem.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(position, serverNode);
                }
            });
        }
    }

    /**
     * Does nothing when the tapped row is already selected, or when the position is 0, the header
     * slot. Otherwise it updates both the model flags and the affected rows before notifying the
     * subclass.
     */
    public void setSelected(int nodeIndex, ServerNode serverNode) {
        if (nodeIndex != previousSelectedItem) {
            if (nodeIndex == 0) {
                return;
            }

            // The old row is cleared and redrawn first, so only one node keeps isSelected set.
            if (previousSelectedItem>=0) {
                serverNodes.get(previousSelectedItem).isSelected = false;
                notifyItemChanged(previousSelectedItem);
            }

            serverNodes.get(nodeIndex).isSelected = true;
            notifyItemChanged(nodeIndex);

            previousSelectedItem = nodeIndex;

            OnItemClicked(nodeIndex, serverNode);
        }
    }

    @Override
    public int getItemCount() {
        return serverNodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)){
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    /**
     * nodeIndex is an adapter position, header included. notifyItemChanged rebinds just that row,
     * which recolours and reformats its delay.
     */
    public void setDelayTime(int nodeIndex, long delayTime) {
        serverNodes.get(nodeIndex).delayTime = delayTime;
        notifyItemChanged(nodeIndex);
        Log.d(TAG, "setDelayTime nodeIndex: " + nodeIndex + " -- delayTime: " + delayTime);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_info_item, parent, false);
            vh = new ServerItemViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_info_header, parent, false);
            vh = new ServerHeaderViewHolder(view);
        } else {
            // getItemViewType only ever returns the header or the item type, so this branch is
            // reached only through an unexpected viewType.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return vh;
    }

    class ServerHeaderViewHolder extends RecyclerView.ViewHolder {
        public ServerHeaderViewHolder(View view) {
            super(view);
        }
    }

    public class ServerItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvServerNodeName;
        public TextView tvDelaySecond;
        public ImageView ivServerCheck;
        public ServerItemViewHolder(View view) {
            super(view);
            tvServerNodeName = (TextView) view.findViewById(R.id.tvServerNodeName);
            tvDelaySecond = (TextView) view.findViewById(R.id.tvDelaySecond);
            ivServerCheck = (ImageView) view.findViewById(R.id.ivServerCheck);
        }
    }

    /**
     * Formats seconds with three decimals, a dot as the decimal separator and commas every three
     * digits, whatever the device locale. For example, 1234.5 becomes "1,234.500". Zero gives an
     * empty string, though onBindViewHolder only calls this for non-zero delays.
     */
    private String formatDelayTime(double delayTime) {
        if (delayTime == 0) {
            return "";
        }

        DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
        formatSymbols.setDecimalSeparator('.');
        formatSymbols.setGroupingSeparator(',');
        DecimalFormat df = new DecimalFormat("#,##0.000", formatSymbols);
        df.setGroupingSize(3);

        return df.format(delayTime);
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
