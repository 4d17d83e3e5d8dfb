// Stand-in for AnchorBottomSheetBehavior's BottomSheetUtils: setupViewPager lets an anchored
// bottom sheet track the scrolling child of the pager's current page. No such behaviour exists
// in this build (layouts use no anchor bottom sheet), so a normal ViewPager needs nothing done.
package com.trafi.anchorbottomsheetbehavior;

import androidx.viewpager.widget.ViewPager;

public final class BottomSheetUtils {

    private BottomSheetUtils() {
    }

    public static void setupViewPager(ViewPager viewPager) {
    }
}
