/*
 * Renders a caller-supplied list of StandardResModel rows as margin_lending_item rows. Each bind
 * shows two dates from getC1 and getC5 through DateTimeUtils, and one grouped number parsed from
 * getC9. The list is held by reference and counted live by getItemCount. Tapping a row calls the
 * subclass's OnItemClicked with its position and model.
 */
package vn.elrotor.atradingsystem.adapters.exchange.marginrefund;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class MarginLendingRecyclerAdapter extends RecyclerView.Adapter<MarginLendingRecyclerAdapter.ViewHolder>{

    Context context;
    ArrayList<StandardResModel> standardResModels;

    public MarginLendingRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        // Kept as the caller's own list object, so changes to it show after RecyclerView rebinds.
        this.standardResModels = standardResModels;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final StandardResModel standardResModel = standardResModels.get(position);
        // getC1 feeds the margin date and getC5 the expiry, each passed with the pattern string
        // "ddMMyyyy".
        holder.tvMarginDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(standardResModel.getC1(), "ddMMyyyy"));
        holder.tvExpireDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(standardResModel.getC5(), "ddMMyyyy"));
        // getC9 must be numeric text, for example "1200000" parses to 1200000.0 before grouping.
        // Null or non-numeric text throws during binding.
        holder.tvRemainCash.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC9())));
        // Each bind sets a fresh listener holding the position and model captured at that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClicked(position, standardResModel);
            }
        });
    }

    /**
     * The concrete subclass reacts to a tapped row using the position and model from bind time.
     */
    public abstract void OnItemClicked(int position, StandardResModel standardResModel);

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row; parent is passed only for
        // layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.margin_lending_item , parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvMarginDate;
        public TextView tvExpireDate;
        public TextView tvRemainCash;

        public ViewHolder(@NonNull View view) {
            super(view);
            tvMarginDate = view.findViewById(R.id.tvMarginDate);
            tvExpireDate = view.findViewById(R.id.tvExpireDate);
            tvRemainCash = view.findViewById(R.id.tvRemainCash);
        }
    }
}
