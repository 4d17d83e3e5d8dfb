/*
 * Lists a caller-supplied set of StandardResModel rows in margin_postpone_item rows. Each bind
 * fills two date texts and a numeric text using the DateTimeUtils and StringUtils helpers, and
 * shows getC52 as plain text. Unlike the other row adapters, the click callback here receives only
 * the model, not the position. The list is held by reference, and OnItemClicked is left to a
 * concrete subclass.
 */
package vn.elrotor.atradingsystem.adapters.exchange.marginpostpone;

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

public abstract class MarginPostponeRecyclerAdapter extends RecyclerView.Adapter<MarginPostponeRecyclerAdapter.ViewHolder>{

    Context context;
    ArrayList<StandardResModel> standardResModels;

    public MarginPostponeRecyclerAdapter(Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        // The caller's list is kept as the same object, so row count and content follow it once
        // RecyclerView is told to rebind.
        this.standardResModels = standardResModels;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final StandardResModel standardResModel = standardResModels.get(position);
        // Both dates are passed to DateTimeUtils with the pattern string "ddMMyyyy", taken from
        // getC5 for the loan day and from getC4 for the expiry.
        holder.tvLoanDay.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(standardResModel.getC5(), "ddMMyyyy"));
        holder.tvExpireDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(standardResModel.getC4(), "ddMMyyyy"));
        // getC28 is parsed as a number before grouping, for example "5000000" becomes 5000000.0.
        // Null or non-numeric text throws during binding.
        holder.tvCashLeft.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC28())));
        // getC52 is set unchanged, with no parsing or formatting.
        holder.tvRenewalDays.setText(standardResModel.getC52());

        // Each bind replaces the listener, which keeps the model captured at that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClicked(standardResModel);
            }
        });
    }

    /**
     * The concrete subclass handles a tapped row and gets only its model.
     */
    public abstract void OnItemClicked(StandardResModel standardResModel);

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row; parent is used only for layout
        // params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.margin_postpone_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvLoanDay;
        public TextView tvExpireDate;
        public TextView tvCashLeft;
        public TextView tvRenewalDays;

        public ViewHolder(@NonNull View view) {
            super(view);
            tvLoanDay = view.findViewById(R.id.tvLoanDay);
            tvExpireDate = view.findViewById(R.id.tvExpireDate);
            tvCashLeft = view.findViewById(R.id.tvCashLeft);
            tvRenewalDays = view.findViewById(R.id.tvRenewalDays);

        }
    }
}
