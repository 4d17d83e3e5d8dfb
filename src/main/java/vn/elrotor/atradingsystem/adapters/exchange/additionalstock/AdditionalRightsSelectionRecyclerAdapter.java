/*
 * Lists StandardResModel rows for choosing a stock, each showing a symbol, an account text and a
 * formatted quantity. The fields read depend on the app-wide stock_additional_option flag, which
 * is checked on every bind, so a changed flag shows as rows rebind. Subclasses receive taps
 * through OnItemClicked with the bound position and model.
 */
package vn.elrotor.atradingsystem.adapters.exchange.additionalstock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class AdditionalRightsSelectionRecyclerAdapter extends RecyclerView.Adapter<AdditionalRightsSelectionRecyclerAdapter.ViewHolder> {

    private Context context;
    private ArrayList<StandardResModel> standardResModels;

    public AdditionalRightsSelectionRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final StandardResModel standardResModel = standardResModels.get(position);

        holder.tvStockSymbol.setText(standardResModel.getC1());

        // When the flag is 0, the row shows getC4 alone and takes the quantity from getC12. Any
        // other value appends getC5 after a dot and takes the quantity from getC13; for example
        // getC4 "X" and getC5 "Y" show "X.Y".
        if (MainBaseApplication.getInstance().getAppConfig().features.freeze_features.stock_additional_option == 0) {
            holder.tvSubAccount.setText(standardResModel.getC4());
            // parseDouble throws on null or non-numeric text, so whichever field the flag selects
            // must hold a numeric string.
            holder.tvQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC12())));
        } else {
            holder.tvSubAccount.setText(standardResModel.getC4() + "." + standardResModel.getC5());
            holder.tvQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC13())));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set again on every bind, so a reused row passes its current
                // position and model.
                OnItemClicked(position, standardResModel);
            }
        });
    }

    public abstract void OnItemClicked(int position, StandardResModel standardResModel);

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    @Override
    public AdditionalRightsSelectionRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.addition_rights_selection_item, viewGroup, false);
        return new AdditionalRightsSelectionRecyclerAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /* ---------------------------------------------------- */
        /* --------------------- Elements --------------------- */
        /* ---------------------------------------------------- */
        public TextView tvSubAccount, tvStockSymbol, tvQuantity;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSubAccount = itemView.findViewById(R.id.tvSubAccount);
            tvStockSymbol = itemView.findViewById(R.id.tvStockSymbol);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
        }
    }
}
