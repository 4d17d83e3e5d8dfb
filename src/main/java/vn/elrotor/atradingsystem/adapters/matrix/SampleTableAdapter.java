package vn.elrotor.atradingsystem.adapters.matrix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

/**
 * Table adapter whose cells are plain text. Subclasses name the cell layout and its text; each
 * cell layout holds a TextView with the id android.R.id.text1 (it may be the layout's root).
 */
public abstract class SampleTableAdapter extends BaseTableAdapter {
    private final LayoutInflater inflater;

    public SampleTableAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * A convert view is reused as it is, so it must come from the same layout, which holds while
     * getItemViewType and getLayoutResource agree.
     */
    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutResource(row, column), parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getCellString(row, column));
        return convertView;
    }

    public abstract String getCellString(int row, int column);

    public abstract int getLayoutResource(int row, int column);
}
