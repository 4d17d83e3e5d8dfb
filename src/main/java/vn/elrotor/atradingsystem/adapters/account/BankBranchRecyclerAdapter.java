/*
 * Lists StandardResModel accounts as single-text rows from standard_account_item, showing field
 * C1, and passes the tapped account to the subclass's OnItemClicked. An optional light-theme flag
 * turns the row text black.
 */
package vn.elrotor.atradingsystem.adapters.account;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public abstract class BankBranchRecyclerAdapter extends RecyclerView.Adapter<BankBranchRecyclerAdapter.OrderAccountViewHolder> {
    Context context;
    boolean isLightTheme;

    ArrayList<StandardResModel> accounts;

    /**
     * Delegates to the two-argument constructor, which leaves isLightTheme false, and then sets
     * the flag.
     */
    public BankBranchRecyclerAdapter(final Context context, ArrayList<StandardResModel> accounts, boolean isLightTheme) {
        this(context, accounts);
        this.isLightTheme = isLightTheme;
    }

    public BankBranchRecyclerAdapter(final Context context, ArrayList<StandardResModel> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public OrderAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.standard_account_item, parent, false);
        return new OrderAccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderAccountViewHolder holder, final int position) {
        final StandardResModel account = accounts.get(position);

        holder.tvAccountName.setText(account.getC1());

        // Only the light case sets a color; otherwise the text keeps the color from the layout.
        if (isLightTheme) {
            holder.tvAccountName.setTextColor(Color.BLACK);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from the list at click time, using the position captured at
                // bind time, not the account variable above. If the list changed without a rebind,
                // the callback gets whatever now sits at that index. If the list shrank, the call
                // throws IndexOutOfBoundsException.
                OnItemClicked(accounts.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public class OrderAccountViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAccountName;

        public OrderAccountViewHolder(View view) {
            super(view);
            tvAccountName = (TextView) view.findViewById(R.id.tvAccountName);
        }
    }

    public abstract void OnItemClicked(StandardResModel account);
}
