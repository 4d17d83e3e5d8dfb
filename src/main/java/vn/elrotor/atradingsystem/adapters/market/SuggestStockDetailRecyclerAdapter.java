/*
 * Shows one stock-suggestion row for each StandardResModel, all inflated from a single layout.
 * onBindViewHolder fills the texts from the model's C fields. It then picks text colors and a
 * trend icon from the sign of C7, a buy or sell label from whether C4 equals "1", and blanks the
 * suggested price when C5 is zero. Row taps and the two buttons are passed to abstract callbacks,
 * with the buttons tagged "BUY" or "SELL". Colors come from ColorUtils and from app resources
 * through the stored context.
 */
package vn.elrotor.atradingsystem.adapters.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class SuggestStockDetailRecyclerAdapter extends RecyclerView.Adapter<SuggestStockDetailRecyclerAdapter.SuggestStockViewHolder> {

    Context context;
    /**
     * The caller's own list, assigned without copying; getItemCount and binding read it directly.
     */
    ArrayList<StandardResModel> standardResModels;

    public SuggestStockDetailRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    @Override
    public void onBindViewHolder(SuggestStockViewHolder viewHolderRoot, int position) {
        SuggestStockViewHolder viewHolder = viewHolderRoot;
        StandardResModel standardResModel = standardResModels.get(position);

        viewHolder.tvStockSymbol.setText(standardResModel.getC2());
        viewHolder.tvMatchPrice.setText(StringUtils.formatSeparatorGroup(standardResModel.getC6()));
        // The change text joins the formatted C8 with C7 and a percent sign; for example, C7 "2.5"
        // ends the text with " (2.5%)".
        viewHolder.tvChangeValue.setText(StringUtils.formatSeparatorGroup(standardResModel.getC8()) + " (" + standardResModel.getC7() + "%)");

        // The sign of C7 sets the trend. Above zero gives the higher color and the increase icon,
        // below zero gives the lower color and the decrease icon, and exactly zero gives the
        // refPrice color with no icon. C7 is parsed twice and must be numeric, or parseDouble
        // throws.
        if (Double.parseDouble(standardResModel.getC7()) > 0) {
            viewHolder.tvStockSymbol.setTextColor(ColorUtils.getHigherColor(context));
            viewHolder.tvMatchPrice.setTextColor(ColorUtils.getHigherColor(context));
            viewHolder.tvChangeValue.setTextColor(ColorUtils.getHigherColor(context));
            viewHolder.ivChange.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_increase_green));

        } else if (Double.parseDouble(standardResModel.getC7()) < 0) {
            viewHolder.tvStockSymbol.setTextColor(ColorUtils.getLowerColor(context));
            viewHolder.tvMatchPrice.setTextColor(ColorUtils.getLowerColor(context));
            viewHolder.tvChangeValue.setTextColor(ColorUtils.getLowerColor(context));
            viewHolder.ivChange.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_decrease_red));
        } else {
            viewHolder.tvStockSymbol.setTextColor(ContextCompat.getColor(context, R.color.refPrice));
            viewHolder.tvMatchPrice.setTextColor(ContextCompat.getColor(context, R.color.refPrice));
            viewHolder.tvChangeValue.setTextColor(ContextCompat.getColor(context, R.color.refPrice));
            // Clearing the image matters because holders are recycled; without it, a zero-change
            // row could keep an icon from an earlier binding.
            viewHolder.ivChange.setImageDrawable(null);
        }


        // Only the exact string "1" counts as a buy suggestion, and anything else, including "0"
        // or "", shows as sell. A null C4 throws here.
        if (standardResModel.getC4().equals("1")) {
            viewHolder.tvBuySellSuggest.setText(context.getString(R.string.buy_suggestion));
            viewHolder.tvBuySellSuggest.setTextColor(ColorUtils.getHigherColor(context));
            viewHolder.tvSuggestPrice.setTextColor(ColorUtils.getHigherColor(context));
        } else {
            viewHolder.tvBuySellSuggest.setText(context.getString(R.string.sell_suggestion));
            viewHolder.tvBuySellSuggest.setTextColor(ColorUtils.getLowerColor(context));
            viewHolder.tvSuggestPrice.setTextColor(ColorUtils.getLowerColor(context));
        }

        // A C5 that parses to zero, such as "0" or "0.00", leaves the suggested price empty rather
        // than printing a zero. C5 must be numeric.
        if (Double.parseDouble(standardResModel.getC5()) == 0) {
            viewHolder.tvSuggestPrice.setText("");
        } else {
            viewHolder.tvSuggestPrice.setText(StringUtils.formatSeparatorGroup(standardResModel.getC5()));
        }

        // Listeners are replaced on each bind, so each one captures the model now at this
        // position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClicked(standardResModel);
            }
        });

        // Subclasses receive the literal side strings "BUY" and "SELL" and must compare against
        // exactly these.
        viewHolder.tvBtnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnBuySellActionClicked("BUY", standardResModel);
            }
        });


        viewHolder.tvBtnSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnBuySellActionClicked("SELL", standardResModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    @Override
    public SuggestStockViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // There is only one row type, so the type argument is ignored.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.suggest_stock_item, viewGroup, false);
        return new SuggestStockViewHolder(view);
    }


    public class SuggestStockViewHolder extends RecyclerView.ViewHolder {
        public TextView tvStockSymbol;
        public TextView tvMatchPrice;
        public ImageView ivChange;
        public TextView tvChangeValue;
        public TextView tvBuySellSuggest;
        public TextView tvSuggestPrice;
        public TextView tvBtnBuy;
        public TextView tvBtnSell;

        public SuggestStockViewHolder(View itemView) {
            super(itemView);

            tvStockSymbol = (TextView) itemView.findViewById(R.id.tvStockSymbol);
            tvMatchPrice = (TextView) itemView.findViewById(R.id.tvMatchPrice);
            ivChange = (ImageView) itemView.findViewById(R.id.ivChange);
            tvChangeValue = (TextView) itemView.findViewById(R.id.tvChangeValue);
            tvBuySellSuggest = (TextView) itemView.findViewById(R.id.tvBuySellSuggest);
            tvSuggestPrice = (TextView) itemView.findViewById(R.id.tvSuggestPrice);
            tvBtnBuy = (TextView) itemView.findViewById(R.id.tvBtnBuy);
            tvBtnSell = (TextView) itemView.findViewById(R.id.tvBtnSell);
        }
    }

    public abstract void OnItemClicked(StandardResModel standardResModel);
    public abstract void OnBuySellActionClicked(String side, StandardResModel standardResModel);
}
