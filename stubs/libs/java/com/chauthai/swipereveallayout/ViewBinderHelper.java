// Stand-in for SwipeRevealLayout's ViewBinderHelper: for recycled rows, remembers which item ids
// are open, restores that state when a layout is bound to an id, and with setOpenOnlyOne(true)
// closes every other row when one opens.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {

    private final Set<String> openIds = new HashSet<>();
    private final Map<SwipeRevealLayout, String> layoutIds = new HashMap<>();
    private boolean openOnlyOne = false;

    private final SwipeRevealLayout.StateListener stateListener = new SwipeRevealLayout.StateListener() {
        @Override
        public void onStateChanged(SwipeRevealLayout layout, boolean opened) {
            String id = layoutIds.get(layout);
            if (id == null) {
                return;
            }
            if (!opened) {
                openIds.remove(id);
                return;
            }
            if (openOnlyOne) {
                openIds.clear();
                for (Map.Entry<SwipeRevealLayout, String> entry : layoutIds.entrySet()) {
                    if (entry.getKey() != layout && entry.getKey().isOpened()) {
                        entry.getKey().close(true);
                    }
                }
            }
            openIds.add(id);
        }
    };

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    /** Call from onBindViewHolder: ties the (possibly recycled) layout to the item's id. */
    public void bind(SwipeRevealLayout swipeLayout, String id) {
        // The listener is detached while the stored state is applied, so that is not taken as a
        // user action.
        swipeLayout.setStateListener(null);
        layoutIds.put(swipeLayout, id);
        if (openIds.contains(id)) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
        swipeLayout.setStateListener(stateListener);
    }
}
