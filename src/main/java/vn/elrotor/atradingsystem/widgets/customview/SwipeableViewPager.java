package vn.elrotor.atradingsystem.widgets.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same widget as SwipeViewPager under the name the order screen uses.
 */
public class SwipeableViewPager extends SwipeViewPager {

    public SwipeableViewPager(Context context) {
        super(context);
    }

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
