/*
 * Feeds a scrollable table of margin stock assets through SampleTableAdapter, where row -1 and
 * column -1 act as header positions. getItemViewType picks header or body for a cell,
 * getLayoutResource maps that type to a layout, and getCellString picks a header title from string
 * resources or cell text from the StandardResModel list. Subclasses supply OnItemClicked, which
 * getView wires to every non-header cell so a tap reports the row index and its model.
 */
package vn.elrotor.atradingsystem.adapters.assets;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.adapters.matrix.SampleTableAdapter;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class MarginStockAssetAdapter extends SampleTableAdapter {
    private final int width;
    /**
     * Fixed row height returned by getHeight for every row, the header row included.
     */
    private final int height;

    Resources res;

    /**
     * Kept by reference, so rows are looked up by index in it on each bind and each click, and its
     * current size is the row count.
     */
    ArrayList<StandardResModel> stockAssetList;

    public MarginStockAssetAdapter(Context context, ArrayList<StandardResModel> stockAssetList) {
        super(context);
        res = context.getResources();
        width = 150;
        height = 80;
        this.stockAssetList = stockAssetList;

    }

    @Override
    public int getRowCount() {
        return stockAssetList.size();
    }

    @Override
    public int getColumnCount() {
        // Column -1 (the symbol column) is handled by getHeaderTitle, getCellContent and
        // getColumnWidth besides the columns 0 to 3 counted here.
        return 4;
    }

    @Override
    public int getWidth(int column) {
        return getColumnWidth(column);
    }

    @Override
    public int getHeight(int row) {
        return height;
    }

    @Override
    public View getView(final int row, int column, View convertView, ViewGroup parent) {
        final View view = super.getView(row, column, convertView, parent);

        // The header row -1 has no entry in the list, so it gets no listener; body cells report
        // their row and the model at that index.
        if (row != -1) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnItemClicked(row, stockAssetList.get(row));
                }
            });
        }
        return view;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Any negative row maps to type 0 (header layout); getViewTypeCount must stay at 2 to
        // cover both types.
        return row < 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public String getCellString(int row, int column) {
        // For row -1, column 2 this yields the push_asset_ratio string; for row 0, column 2 it
        // yields the formatted C14 of the first item.
        return row == -1 ? getHeaderTitle(column) : getCellContent(row, column);
    }

    @Override
    public int getLayoutResource(int row, int column) {
        final int layoutResource;
        switch (getItemViewType(row, column)) {
            case 0:
                layoutResource = R.layout.item_table1_header;
                break;
            case 1:
                layoutResource = R.layout.item_table1;
                break;
            default:
                throw new RuntimeException("wtf?");
        }
        return layoutResource;
    }

    private String getHeaderTitle(int column) {
        switch (column) {
            case -1:
                return res.getString(R.string.stock_symbol);
            case 0:
                return res.getString(R.string.volume_evaluation);
            case 1:
                return res.getString(R.string.price_evaluation);
            case 2:
                return res.getString(R.string.push_asset_ratio);
            case 3:
                return res.getString(R.string.asset_for_buy_power);
        }
        // Columns outside -1 to 3 fall through to this placeholder.
        return "---";
    }

    private String getCellContent(int row, int column) {
        StandardResModel data = stockAssetList.get(row);
        switch (column) {
            case -1:
                return data.getC2();
            case 0:
                // Numeric fields arrive as strings; parseDouble throws NumberFormatException on
                // non-numeric text, so C3, C5, C14 and C15 must each hold a number.
                return StringUtils.formatSeparatorGroup(Double.parseDouble(data.getC3()));
            case 1:
                return StringUtils.formatSeparatorGroup(Double.parseDouble(data.getC5()));
            case 2:
                return StringUtils.formatSeparatorGroup(Double.parseDouble(data.getC14()));
            case 3:
                return StringUtils.formatSeparatorGroup(Double.parseDouble(data.getC15()));
        }
        return "---";
    }

    private int getColumnWidth(int column) {
        switch (column) {
            case -1:
                return 160;
            case 0:
            case 1:
                return 250;
        }
        // Columns 2, 3 and any other value get 330; for example column 0 gets 250 and column -1
        // gets 160.
        return 330;
    }

    public abstract void OnItemClicked(int position, StandardResModel data);
}
