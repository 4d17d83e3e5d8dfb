package vn.elrotor.atradingsystem.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.material.textview.MaterialTextView;

/**
 * setPaintFlags replaces the paint flags with UNDERLINE_TEXT_FLAG alone; it does not add to the
 * existing flags.
 */
public class UnderlineMaterialTextView extends MaterialTextView {

    public UnderlineMaterialTextView(Context context) {
        super(context);
        setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    public UnderlineMaterialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    }
}
