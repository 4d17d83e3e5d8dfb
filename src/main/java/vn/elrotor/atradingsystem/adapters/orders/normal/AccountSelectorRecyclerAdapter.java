/*
 * Lists SubAccountInfo entries as account number and name rows in account_selector_item and hands
 * the tapped entry to a subclass. onCreateViewHolder inflates the row and the ViewHolder caches
 * its single TextView. onBindViewHolder writes the text and attaches a click listener that calls
 * OnItemClicked with the SubAccountInfo bound to that row.
 */
package vn.elrotor.atradingsystem.adapters.orders.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;

public abstract class AccountSelectorRecyclerAdapter extends RecyclerView.Adapter<AccountSelectorRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<SubAccountInfo> subAccountInfoList;

    /**
     * Receives the SubAccountInfo captured at bind time, so the handler needs no position lookup
     * when the row is tapped.
     */
    public abstract void OnItemClicked(SubAccountInfo subAccountInfo);

    public AccountSelectorRecyclerAdapter(Context context, ArrayList<SubAccountInfo> subAccountInfoList) {
        this.context = context;
        this.subAccountInfoList = subAccountInfoList;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SubAccountInfo subAccountInfo = subAccountInfoList.get(position);
        // The text is the account number, a spaced dash, then the name, so 001 and A gives 001 -
        // A. A null field is printed as the word null by string concatenation.
        holder.tvAccountInfo.setText(subAccountInfo.get_01AcntNo() + " - " + subAccountInfo.get_03AcntNm());

        // fire event when item is clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(subAccountInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live size of the list passed to the constructor on each call, so that list
        // must not be null.
        return subAccountInfoList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_selector_item, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvAccountInfo;

        public ViewHolder(View itemView) {
            super(itemView);

            tvAccountInfo = (TextView) itemView.findViewById(R.id.tvAccountInfo);
        }
    }
}
