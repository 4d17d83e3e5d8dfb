/*
 * Lists odd-lot order history as rows that can be swiped open to reveal a remove area, and reports
 * taps and remove requests to a subclass. onBindViewHolder writes symbol, quantity, price and
 * status text from the entry, picks an icon and text colour from a status code, then binds the
 * row's SwipeRevealLayout through a shared ViewBinderHelper. The helper keeps each key's open or
 * closed state while views are recycled, and because open-only-one is set, opening one row closes
 * the row that was open. Taps on the front frame go to OnItemClicked and taps on the remove area
 * to OnAbort, both with the bound position and entry.
 */
package vn.elrotor.atradingsystem.adapters.orders.oddlot;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class OddLotHistoryAdapter extends RecyclerView.Adapter<OddLotHistoryAdapter.ViewHolder> {

    Context context;
    ArrayList<StandardResModel> standardResModels;
    /**
     * One helper per adapter holds the swipe state of every row, so the stored states last as long
     * as the adapter does.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    public OddLotHistoryAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
        // Set once here before any bind, so at most one row can be revealed at a time.
        binderHelper.setOpenOnlyOne(true);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.odd_lot_his_order_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final StandardResModel standardResModel = standardResModels.get(position);
        holder.tvStockSymbol.setText(standardResModel.getC2());
        holder.tvQuantity.setText(standardResModel.getC3());
        // getC4 is parsed as a double for currency formatting, so a null or non-numeric value
        // throws during bind.
        holder.tvPrice.setText(StringUtils.formatCurrency(Double.parseDouble(standardResModel.getC4())));

        holder.tvStatus.setText(standardResModel.getC6());

        // A null status code throws on equals; "4" gets the success icon and primary colour, "3"
        // the waiting icon and colour, and any other value falls through to the denied icon and
        // colour.
        String orderStatus = standardResModel.getC5();
        if (orderStatus.equals("4")) {
            // Clears the strike-through and underline flags left on this recycled TextView. The
            // denied branch leaves the flags as they were.
            holder.tvStockSymbol.setPaintFlags(holder.tvStockSymbol.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
            holder.ivStatus.setImageResource(R.drawable.ic_success);
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.primaryColor));
        } else if (orderStatus.equals("3")) {
            holder.tvStockSymbol.setPaintFlags(holder.tvStockSymbol.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG));
            holder.ivStatus.setImageResource(R.drawable.ic_wating_approval);
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.waitingStatusColor));
        } else {
            holder.ivStatus.setImageResource(R.drawable.ic_denied);
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.deniedStatusColor));
        }

        // The key joins the order number, symbol and price with a line break between them, so each
        // order keeps its own swipe state.
        binderHelper.bind(holder.swipeLayout, standardResModel.getC0() + "\n" + standardResModel.getC2() + "\n" + standardResModel.getC4());

        // Both listeners are set again on every bind, so a recycled holder always reports the
        // entry it currently shows.
        holder.rlRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnAbort(position, standardResModel);
            }
        });

        holder.mainFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(position, standardResModel);
            }
        });
    }

    /**
     * The adapter itself never removes the entry, so the subclass has to change the list and
     * notify the adapter after a remove.
     */
    public abstract void OnAbort(int position, StandardResModel standardResModel);

    public abstract void OnItemClicked(int position, StandardResModel standardResModel);

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        SwipeRevealLayout swipeLayout;
        FrameLayout mainFrameLayout;
        RelativeLayout rlRemove;
        public TextView tvStockSymbol, tvQuantity, tvPrice, tvStatus;
        private ImageView ivStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipeLayout);
            mainFrameLayout = (FrameLayout) itemView.findViewById(R.id.mainFrameLayout);
            rlRemove = (RelativeLayout) itemView.findViewById(R.id.rlRemove);


            tvStockSymbol = (TextView) itemView.findViewById(R.id.tvStockSymbol);
            tvQuantity = (TextView) itemView.findViewById(R.id.tvQuantity);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            ivStatus = itemView.findViewById(R.id.ivStatus);
        }
    }
}
