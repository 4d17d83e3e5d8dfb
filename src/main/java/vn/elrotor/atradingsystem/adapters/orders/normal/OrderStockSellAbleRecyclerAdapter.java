/*
 * An ArrayAdapter over OrderSellAbleResult entries whose shown list can be narrowed by a symbol
 * prefix. The constructor keeps a separate copy of the first entries in originalSellAbleResults.
 * ListFilter builds its results from that copy in both branches, and publishResults points
 * orderSellAbleResults at the matching list, which getCount, getItem and getView then read. Each
 * entry is shown and returned as getC0, the exchange text from StringUtils.getExchange of getC12,
 * and getC1, joined by spaced dashes.
 */
package vn.elrotor.atradingsystem.adapters.orders.normal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.order.OrderSellAbleResult;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class OrderStockSellAbleRecyclerAdapter extends ArrayAdapter {
    private Context context;
    private int itemLayout;

    private ListFilter listFilter = new ListFilter();
    private ArrayList<OrderSellAbleResult> orderSellAbleResults;
    /**
     * This is a new list filled at construction, so entries added to the caller's list later are
     * not in it, and filtering works only on the entries present when the adapter was built.
     */
    private ArrayList<OrderSellAbleResult> originalSellAbleResults;

    public OrderStockSellAbleRecyclerAdapter(Context context, int layoutRes, ArrayList<OrderSellAbleResult> orderSellAbleResults) {
        super(context, layoutRes, orderSellAbleResults);
        this.context = context;
        this.orderSellAbleResults = orderSellAbleResults;
        this.itemLayout = layoutRes;

        originalSellAbleResults = new ArrayList<>();
        originalSellAbleResults.addAll(orderSellAbleResults);
    }

    @Override
    public int getCount() {
        return orderSellAbleResults.size();
    }

    @Override
    public Object getItem(int position) {
        OrderSellAbleResult orderSellAble = orderSellAbleResults.get(position);
        // Returns display text, not the model, so a selection handler receives the joined string.
        return orderSellAble.getC0() + " - " + StringUtils.getExchange(orderSellAble.getC12()) + " - " + orderSellAble.getC1();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(itemLayout, parent, false);
        }

        OrderSellAbleResult orderSellAble = orderSellAbleResults.get(position);
        TextView item = (TextView) view.findViewById(R.id.tvStockInfo);
        item.setText(orderSellAble.getC0() + " - " + StringUtils.getExchange(orderSellAble.getC12()) + " - " + orderSellAble.getC1());

        return view;
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    public class ListFilter extends Filter {
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty constraint gives back the full original list, which restores every
            // entry after a narrower search.
            if(constraint == null || constraint.length() == 0) {
                // Filter calls performFiltering on a worker thread, and this branch reads the
                // shared copy while holding lock.
                synchronized(lock) {
                    results.values = originalSellAbleResults;
                    results.count = originalSellAbleResults.size();
                }
            }
            else {
                // keep symbols that start with the typed prefix
                final String prefixString = constraint.toString().toUpperCase();
                final ArrayList<OrderSellAbleResult> newValues = new ArrayList<>();

                for (OrderSellAbleResult result : originalSellAbleResults) {
                    // The match is case-sensitive, comparing getC0 with the upper-cased prefix.
                    // For example, typing ab matches the symbol ABC but not Abc.
                    if (result.getC0().startsWith(prefixString)) {
                        newValues.add(result);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the UI thread, which is why the list field is swapped here
            // and not in performFiltering. With no matches the field keeps its previous list and
            // observers are only invalidated, so typing ZZ after AB leaves the AB matches in the
            // field.
            if (results.count > 0) {
                // notify data changed
                orderSellAbleResults = (ArrayList<OrderSellAbleResult>)results.values;
                notifyDataSetChanged();
            } else {
                // announce invalidation
                notifyDataSetInvalidated();
            }
        }
    }
}
