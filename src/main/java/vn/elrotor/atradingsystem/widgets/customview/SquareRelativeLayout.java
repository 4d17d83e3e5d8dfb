/*
 * Measures as a RelativeLayout, then squares itself to the smaller measured side, falling back to
 * the larger side when one side is zero.
 */
package vn.elrotor.atradingsystem.widgets.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    /**
     * Remembers the smallest side from any pass. The large start value lets the first pass set it,
     * and later passes can only shrink it.
     */
    int squareDim = 1000000000;

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredHeight();
        int height = getMeasuredWidth();

        int measuredDim = Math.min(width, height);

        // Example: a 0x400 pass gives a minimum of 0, so 400 is used instead; a following 350x400
        // pass lowers the size to 350.
        if(measuredDim == 0) {
            measuredDim = Math.max(width, height);
        }

        if (measuredDim < squareDim) {
            squareDim = measuredDim;
        }

        setMeasuredDimension(squareDim, squareDim);
    }
}
