// Stand-in for SwipeRevealLayout: a ViewGroup whose first child is the hidden back (secondary)
// view and whose last child is the main front view; a horizontal drag or fling slides the main
// view aside to reveal the back view, or back over it. The optional layout attribute
// app:dragEdge (left|right, declared in stubs/libs/res) picks the side the back view sits on.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SwipeRevealLayout extends ViewGroup {

    public static final int DRAG_EDGE_LEFT = 1;
    /**
     * Only the left and right edges exist here, while the library's layout also slides vertically
     * from top and bottom edges. Any dragEdge value other than DRAG_EDGE_RIGHT is laid out as
     * left.
     */
    public static final int DRAG_EDGE_RIGHT = 2;

    /** Fling speed in dp per second above which a release opens or closes by its direction. */
    private static final int FLING_VELOCITY_DP = 300;

    interface StateListener {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private final ViewDragHelper dragHelper;
    private final float flingVelocity;
    private int dragEdge = DRAG_EDGE_LEFT;
    private boolean opened;
    private int mainLeft;
    private View mainView;
    private View secondaryView;
    private StateListener stateListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only dragEdge is read here. The library's mode attribute is ignored, so the back view
        // always stays in place under the sliding main view, unlike the library's same-level mode,
        // where both views move.
        int attr = context.getResources().getIdentifier("dragEdge", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            dragEdge = a.getInt(0, DRAG_EDGE_LEFT);
            a.recycle();
        }
        // The fling threshold is fixed at 300 dp per second here, whereas the library's layout
        // reads it from a flingVelocity layout attribute.
        flingVelocity = FLING_VELOCITY_DP * context.getResources().getDisplayMetrics().density;
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animation) {
        moveTo(true, animation);
    }

    public void close(boolean animation) {
        moveTo(false, animation);
    }

    void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        int count = getChildCount();
        mainView = count > 0 ? getChildAt(count - 1) : null;
        secondaryView = count > 1 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findChildren();
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        if (secondaryView != null && secondaryView != mainView) {
            int width = secondaryView.getMeasuredWidth();
            int left = dragEdge == DRAG_EDGE_RIGHT ? r - l - getPaddingRight() - width : getPaddingLeft();
            secondaryView.layout(left, top, left + width, top + secondaryView.getMeasuredHeight());
        }
        if (mainView != null) {
            // While the user drags or the view settles, the drag helper owns the position.
            if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
                mainLeft = opened ? openLeft() : closedLeft();
            }
            mainView.layout(mainLeft, top, mainLeft + mainView.getMeasuredWidth(), top + mainView.getMeasuredHeight());
        }
    }

    private int closedLeft() {
        return getPaddingLeft();
    }

    private int openLeft() {
        int range = revealRange();
        return dragEdge == DRAG_EDGE_RIGHT ? closedLeft() - range : closedLeft() + range;
    }

    private int revealRange() {
        return secondaryView == null || secondaryView == mainView ? 0 : secondaryView.getWidth();
    }

    private void moveTo(boolean open, boolean animation) {
        boolean changed = opened != open;
        opened = open;
        if (mainView != null && animation && ViewCompat.isLaidOut(this)) {
            if (dragHelper.smoothSlideViewTo(mainView, open ? openLeft() : closedLeft(), mainView.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            dragHelper.abort();
            requestLayout();
        }
        if (changed && stateListener != null) {
            stateListener.onStateChanged(this, open);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mainView && revealRange() > 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return revealRange();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int min = Math.min(closedLeft(), openLeft());
            int max = Math.max(closedLeft(), openLeft());
            return Math.max(min, Math.min(max, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // Keeps a scrolling parent (RecyclerView) from taking the gesture mid-swipe.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mainLeft = left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Velocity towards the open side counts as positive.
            float towardsOpen = dragEdge == DRAG_EDGE_RIGHT ? -xvel : xvel;
            boolean open;
            if (towardsOpen > flingVelocity) {
                open = true;
            } else if (towardsOpen < -flingVelocity) {
                open = false;
            } else {
                open = Math.abs(releasedChild.getLeft() - closedLeft()) > revealRange() / 2;
            }
            boolean changed = opened != open;
            opened = open;
            dragHelper.settleCapturedViewAt(open ? openLeft() : closedLeft(), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            if (changed && stateListener != null) {
                stateListener.onStateChanged(SwipeRevealLayout.this, open);
            }
        }
    }
}
