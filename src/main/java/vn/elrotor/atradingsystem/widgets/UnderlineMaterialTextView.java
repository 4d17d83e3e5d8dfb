package vn.elrotor.atradingsystem.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.material.textview.MaterialTextView;

/**
 * setPaintFlags adds UNDERLINE_TEXT_FLAG to the existing paint flags; it does not replace them.
 */
public class UnderlineMaterialTextView extends MaterialTextView {

    public UnderlineMaterialTextView(Context context) {
        super(context);
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public UnderlineMaterialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
