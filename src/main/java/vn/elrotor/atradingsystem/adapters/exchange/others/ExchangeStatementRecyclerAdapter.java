/*
 * Shows account statement entries, one exchange_statement_item row per StandardResModel.
 * onBindViewHolder picks an icon, a quantity text, a description and a date for each entry.
 * Entries with a C4 value get a round letter badge built with TextDrawable and have C4 appended to
 * the C12 narrative; other entries get a fixed exchange-money icon. Taps go to the subclass
 * through OnItemClicked with the bind-time position.
 */
package vn.elrotor.atradingsystem.adapters.exchange.others;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class ExchangeStatementRecyclerAdapter extends RecyclerView.Adapter<ExchangeStatementRecyclerAdapter.ViewHolder> {
    Context context;
    ArrayList<StandardResModel> exchangeStatementDetails;

    public ExchangeStatementRecyclerAdapter(Context context, ArrayList<StandardResModel> exchangeStatementDetails) {
        this.context = context;
        this.exchangeStatementDetails = exchangeStatementDetails;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final StandardResModel exchangeStatementDetail = exchangeStatementDetails.get(position);
        // Starts from C12 and may get ": " plus C4 appended below; for example, narrative "text"
        // and C4 "S1" give "text: S1".
        String narative = exchangeStatementDetail.getC12();

        // Set image symbol
        if (StringUtils.isNullString(exchangeStatementDetail.getC4())) {
            holder.ivType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_exchange_money));
        } else {
            narative += ": " + exchangeStatementDetail.getC4();
            // The badge shows the whole C4 text in bold at font size 30, on a round background
            // coloured by ColorUtils.getRandomMaterialColor with shade "400". That colour call
            // runs again on each bind.
            TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .fontSize(30)
                    .bold()
                .endConfig()
                .buildRound(exchangeStatementDetail.getC4(), ColorUtils.getRandomMaterialColor(context, "400"));
            holder.ivType.setImageDrawable(drawable);
        }

        // Set cash value
        holder.tvCashValue.setText("");
        // The text is cleared first because the holder may be recycled from another row. When
        // neither C6 nor C7 holds a non-empty value other than "0", the text stays blank.
        if (!StringUtils.isNullString(exchangeStatementDetail.getC6()) && !exchangeStatementDetail.getC6().equals("0"))
            holder.tvCashValue.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(exchangeStatementDetail.getC6())) + " " + context.getString(R.string.share));
        // Checked after C6, so when both are set the C7 amount with the currency label replaces
        // the share count. For example, C6 "100" and C7 "5000" show only the formatted 5000 and
        // the currency label. The test compares strings, so a value such as "0.0" is not treated
        // as zero.
        if (!StringUtils.isNullString(exchangeStatementDetail.getC7()) && !exchangeStatementDetail.getC7().equals("0"))
            holder.tvCashValue.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(exchangeStatementDetail.getC7())) + " " + context.getString(R.string.vnd));

        // Set content and time
        holder.tvExchangeContent.setText(narative);
        // C0 must match the pattern ddMMyyyy; only the date is shown, with no time.
        holder.tvTime.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(exchangeStatementDetail.getC0(), "ddMMyyyy"));


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClicked(position, exchangeStatementDetail);
            }
        });
    }

    @Override
    public int getItemCount() {
        return exchangeStatementDetails.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exchange_statement_item, parent, false);
        return new ViewHolder(view);
    }

    public abstract void OnItemClicked(int position, StandardResModel exchangeStatementDetail);

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvExchangeContent;
        private TextView tvTime;
        private ImageView ivType;
        private TextView tvCashValue;

        public ViewHolder(View itemView) {
            super(itemView);
            tvExchangeContent = (TextView) itemView.findViewById(R.id.tvExchangeContent);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            ivType = (ImageView) itemView.findViewById(R.id.ivType);
            tvCashValue = (TextView) itemView.findViewById(R.id.tvCashValue);
        }
    }
}
