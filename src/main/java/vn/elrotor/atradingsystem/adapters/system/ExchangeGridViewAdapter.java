/*
 * Supplies a grid with one cell per exchange item, each cell showing a title and an icon. getCount
 * and getItem read the same list given to the constructor. getView fills each cell in one of two
 * ways, depending on whether the item's type is set.
 */
package vn.elrotor.atradingsystem.adapters.system;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.configurations.ExchangeItem;
import vn.elrotor.atradingsystem.utils.ResourceUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class ExchangeGridViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ExchangeItem> exchangeItems;
    public ExchangeGridViewAdapter(Context context, ArrayList<ExchangeItem> exchangeItems) {
        this.context = context;
        this.exchangeItems = exchangeItems;
    }

    @Override
    public int getCount() {
        return exchangeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return exchangeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ExchangeItem exchangeItem = exchangeItems.get(position);

        view = LayoutInflater.from(context).inflate(R.layout.exchange_item, null);

        ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);

        TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);

        // An empty type means the title and icon are names of string and drawable resources,
        // resolved through ResourceUtils. Hyphens in the resolved text become line breaks, so a
        // string "Buy-Order" shows on two lines.
        if (StringUtils.isNullString(exchangeItem.type)) {
            tvTitle.setText(context.getString(ResourceUtils.getStringResourceID(context, exchangeItem.title)).replace("-","\n"));
            ivIcon.setImageResource(ResourceUtils.getDrawableResourceID(context, exchangeItem.icon));
        } else {
            // Otherwise the title is HTML markup, and the icon is a source that Glide loads into
            // the image view asynchronously.
            tvTitle.setText(Html.fromHtml(exchangeItem.title));

            Glide.with(context).load(exchangeItem.icon).into(ivIcon);
        }

        return view;
    }
}
