// Stand-in for TableFixHeaders: a ViewGroup that lays out every cell of its TableAdapter in a
// grid, the header row (-1) on top and the header column (-1) on the left, each cell sized by the
// adapter's getWidth/getHeight (pixels). It rebuilds the cells when the adapter's data changes,
// reusing the old cell views by view type. It does not scroll.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.TableAdapter;

import java.util.ArrayList;

/**
 * Puts every cell in a fixed grid at once, whereas the library creates only the cells on screen,
 * recycles the rest as the user scrolls, and keeps the header row and column pinned.
 */
public class TableFixHeaders extends ViewGroup {

    private TableAdapter adapter;
    private int rowCount;
    private int columnCount;
    private final SparseArray<ArrayList<View>> recycledViews = new SparseArray<>();
    // View type of each child, in child order.
    private final ArrayList<Integer> cellTypes = new ArrayList<>();

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildCells();
        }

        @Override
        public void onInvalidated() {
            buildCells();
        }
    };

    public TableFixHeaders(Context context) {
        super(context);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TableAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        recycledViews.clear();
        removeAllViews();
        cellTypes.clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        buildCells();
    }

    /** Children are stored row by row, rows -1..rowCount-1, columns -1..columnCount-1. */
    private void buildCells() {
        // The old cells become convert views for the new ones of the same type.
        for (int i = 0; i < getChildCount() && i < cellTypes.size(); i++) {
            int type = cellTypes.get(i);
            ArrayList<View> list = recycledViews.get(type);
            if (list == null) {
                list = new ArrayList<>();
                recycledViews.put(type, list);
            }
            list.add(getChildAt(i));
        }
        removeAllViews();
        cellTypes.clear();
        if (adapter == null) {
            rowCount = 0;
            columnCount = 0;
            requestLayout();
            return;
        }
        rowCount = adapter.getRowCount();
        columnCount = adapter.getColumnCount();
        // Unlike the library, this creates every cell, (rowCount+1)×(columnCount+1) views, so 100
        // rows and 5 columns make 101×6 = 606 children.
        for (int row = -1; row < rowCount; row++) {
            for (int column = -1; column < columnCount; column++) {
                int type = adapter.getItemViewType(row, column);
                ArrayList<View> list = recycledViews.get(type);
                View convertView = list == null || list.isEmpty() ? null : list.remove(list.size() - 1);
                View cell = adapter.getView(row, column, convertView, this);
                cellTypes.add(type);
                addView(cell);
            }
        }
        recycledViews.clear();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalWidth = 0;
        int totalHeight = 0;
        if (adapter != null) {
            for (int column = -1; column < columnCount; column++) {
                totalWidth += adapter.getWidth(column);
            }
            for (int row = -1; row < rowCount; row++) {
                totalHeight += adapter.getHeight(row);
            }
            int index = 0;
            for (int row = -1; row < rowCount; row++) {
                int height = adapter.getHeight(row);
                for (int column = -1; column < columnCount; column++) {
                    getChildAt(index++).measure(
                            MeasureSpec.makeMeasureSpec(adapter.getWidth(column), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                }
            }
        }
        totalWidth += getPaddingLeft() + getPaddingRight();
        totalHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec), resolveSize(totalHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int index = 0;
        int top = getPaddingTop();
        for (int row = -1; row < rowCount; row++) {
            int height = adapter.getHeight(row);
            int left = getPaddingLeft();
            for (int column = -1; column < columnCount; column++) {
                int width = adapter.getWidth(column);
                getChildAt(index++).layout(left, top, left + width, top + height);
                left += width;
            }
            top += height;
        }
    }
}
