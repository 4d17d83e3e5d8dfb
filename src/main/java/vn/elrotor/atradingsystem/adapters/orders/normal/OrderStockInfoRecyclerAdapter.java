/*
 * An ArrayAdapter over SearchResult entries that shows and returns each entry as symbol, exchange
 * and name joined by spaced dashes. getCount, getItem and getView all read the allSearchResults
 * field rather than the superclass storage, so that field decides what is displayed. The filter
 * returned by getFilter passes the whole list through whatever the typed text is, and
 * publishResults stores what it gets back into the field before notifying observers.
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
import vn.elrotor.atradingsystem.models.marketinfomessages.SearchResult;

public class OrderStockInfoRecyclerAdapter extends ArrayAdapter {
    Context context;
    int itemLayout;

    private ListFilter listFilter = new ListFilter();
    ArrayList<SearchResult> allSearchResults;

    public OrderStockInfoRecyclerAdapter(Context context, int layoutRes, ArrayList<SearchResult> allSearchResults) {
        super(context, layoutRes, allSearchResults);
        this.context = context;
        this.allSearchResults = allSearchResults;
        this.itemLayout = layoutRes;
    }

    @Override
    public int getCount() {
        return allSearchResults.size();
    }

    /**
     * Returns the display string rather than the SearchResult, so a caller reading the chosen item
     * gets text of the form symbol - exchange - name.
     */
    @Override
    public Object getItem(int position) {
        SearchResult searchResult = allSearchResults.get(position);
        return searchResult.realmGet$symbol() + " - " + searchResult.realmGet$exchange()+ " - " + searchResult.realmGet$name();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // convertView is reused when one is given, and itemLayout is inflated only when there is
        // no view to recycle.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(itemLayout, parent, false);
        }

        SearchResult searchResult = allSearchResults.get(position);
        // itemLayout must contain a TextView with id tvStockInfo, otherwise findViewById returns
        // null and setText throws.
        TextView item = (TextView) view.findViewById(R.id.tvStockInfo);
        item.setText(searchResult.realmGet$symbol() + " - " + searchResult.realmGet$exchange()+ " - " + searchResult.realmGet$name());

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
            // The constraint is not read, and the results carry the same list object and its size.
            FilterResults results = new FilterResults();

            // keep data
            results.values = allSearchResults;
            results.count = allSearchResults.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                allSearchResults = (ArrayList<SearchResult>)results.values;
            } else {
                allSearchResults = null;
            }

            // notifyDataSetChanged refreshes the shown rows when there are entries, and
            // notifyDataSetInvalidated tells observers the data is no longer valid when the count
            // is zero.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
