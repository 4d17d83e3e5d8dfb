/*
 * Forces the layout to be square, using the smaller measured side, or the larger one when the
 * smaller is zero.
 */
package vn.elrotor.atradingsystem.widgets.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {

    /**
     * Smallest side seen so far. It starts huge so the first measurement always replaces it, and
     * it never grows afterwards.
     */
    int squareDim = 1000000000;

    public SquareLinearLayout(Context context) {
        super(context);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredHeight();
        int height = getMeasuredWidth();

        int measuredDim = Math.min(width, height);

        if(measuredDim == 0) {
            measuredDim = Math.max(width, height);
        }

        // Example: a 300x500 pass gives 300, and a later 400x600 pass keeps 300.
        if (measuredDim < squareDim) {
            squareDim = measuredDim;
        }

        setMeasuredDimension(squareDim, squareDim);
    }
}
