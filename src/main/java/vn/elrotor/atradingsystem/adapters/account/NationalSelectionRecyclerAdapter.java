/*
 * Shows a selectable list from national_register in which each StandardResModel row puts C1 in the
 * Vietnamese-name view and C2 in the English-name view. A tap reports both the bound position and
 * the model to the subclass's OnItemClicked. A light-theme flag switches both texts to
 * md_black_1000; it is set only through the three-argument constructor.
 */
package vn.elrotor.atradingsystem.adapters.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public abstract class NationalSelectionRecyclerAdapter extends RecyclerView.Adapter<NationalSelectionRecyclerAdapter.ViewHolder> {
    Context context;
    boolean isLightTheme;

    ArrayList<StandardResModel> standardResModels;

    /**
     * Chains to the two-argument constructor first, so the context and list are set before the
     * flag. The two-argument form on its own leaves the flag false.
     */
    public NationalSelectionRecyclerAdapter(final Context context, ArrayList<StandardResModel> standardResModels, boolean isLightTheme) {
        this(context, standardResModels);
        this.isLightTheme = isLightTheme;
    }

    public NationalSelectionRecyclerAdapter(final Context context, ArrayList<StandardResModel> standardResModels) {
        this.context = context;
        this.standardResModels = standardResModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.national_register, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final StandardResModel standardResModel = standardResModels.get(position);

        // Colors are resolved through ContextCompat from the adapter's stored context, not the
        // parent's. Nothing here sets a color when the flag is false, so the layout's colors apply
        // then.
        if (isLightTheme) {
            holder.tvVietnameseName.setTextColor(ContextCompat.getColor(context, R.color.md_black_1000));
            holder.tvEnglishName.setTextColor(ContextCompat.getColor(context, R.color.md_black_1000));
        }

        holder.tvVietnameseName.setText(standardResModel.getC1());
        holder.tvEnglishName.setText(standardResModel.getC2());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the position and the model were captured when the row was bound. If items
                // shift without notify calls, the position can differ from the row's current
                // index, while the model stays the one shown.
                OnItemClicked(position, standardResModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return standardResModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvVietnameseName;
        TextView tvEnglishName;

        public ViewHolder(View view) {
            super(view);
            tvVietnameseName = (TextView) view.findViewById(R.id.tvVietnameseName);
            tvEnglishName = (TextView) view.findViewById(R.id.tvEnglishName);
        }
    }

    public abstract void OnItemClicked(int pos, StandardResModel standardResModel);
}
