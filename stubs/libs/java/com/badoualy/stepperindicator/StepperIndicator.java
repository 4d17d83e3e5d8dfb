// Stand-in for StepperIndicator: a View that draws one dot per step joined by a line, the done
// steps and the current one filled in the theme's accent colour (the current one larger), the rest
// outlined. It can follow a ViewPager's page, and a tap on a dot is reported to the step click
// listeners.
package com.badoualy.stepperindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class StepperIndicator extends View {

    public interface OnStepClickListener {
        void onStepClicked(int step);
    }

    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final List<OnStepClickListener> onStepClickListeners = new ArrayList<>();
    private int stepCount = 2;
    private int currentStep = 0;

    public StepperIndicator(Context context) {
        this(context, null);
    }

    public StepperIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepperIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only two theme colours are read here, and the layout's attributes reach only super. The
        // step count, colours and sizes therefore cannot be set from XML, which the library's
        // widget allows through its own attributes.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent, android.R.attr.textColorSecondary});
        int accent = a.getColor(0, 0xFF2196F3);
        int inactive = a.getColor(1, 0xFF9E9E9E);
        a.recycle();

        float density = context.getResources().getDisplayMetrics().density;
        radius = 6 * density;
        donePaint.setStyle(Paint.Style.FILL);
        donePaint.setStrokeWidth(2 * density);
        donePaint.setColor(accent);
        todoPaint.setStyle(Paint.Style.STROKE);
        todoPaint.setStrokeWidth(2 * density);
        todoPaint.setColor(inactive);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(inactive);
    }

    /**
     * Follows the pager's current page. With keepLastPage the pager's last page is not shown as a
     * step of its own.
     */
    public void setViewPager(ViewPager pager, boolean keepLastPage) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            setStepCount(Math.max(1, adapter.getCount() - (keepLastPage ? 1 : 0)));
        }
        setCurrentStep(Math.min(pager.getCurrentItem(), stepCount));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentStep(Math.min(position, stepCount));
            }
        });
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
        currentStep = Math.min(currentStep, stepCount);
        invalidate();
    }

    /** A step equal to the step count shows every step as done. */
    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
        // The view just redraws in its new state, while the library's widget animates the move
        // from one step to the next.
        invalidate();
    }

    public void addOnStepClickListener(OnStepClickListener listener) {
        if (!onStepClickListeners.contains(listener)) {
            onStepClickListeners.add(listener);
        }
    }

    public void removeOnStepClickListener(OnStepClickListener listener) {
        onStepClickListeners.remove(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float stepCenterX(int step) {
        float left = getPaddingLeft() + radius * 2;
        float right = getWidth() - getPaddingRight() - radius * 2;
        if (stepCount <= 1) {
            return (left + right) / 2f;
        }
        return left + (right - left) * step / (stepCount - 1);
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = centerY();
        for (int i = 0; i < stepCount - 1; i++) {
            canvas.drawLine(stepCenterX(i) + radius * 1.5f, cy, stepCenterX(i + 1) - radius * 1.5f, cy,
                    i < currentStep ? donePaint : linePaint);
        }
        for (int i = 0; i < stepCount; i++) {
            float cx = stepCenterX(i);
            if (i == currentStep) {
                canvas.drawCircle(cx, cy, radius * 1.5f, donePaint);
            } else if (i < currentStep) {
                canvas.drawCircle(cx, cy, radius, donePaint);
            } else {
                canvas.drawCircle(cx, cy, radius, todoPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onStepClickListeners.isEmpty() || stepCount <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            for (int i = 1; i < stepCount; i++) {
                if (Math.abs(stepCenterX(i) - event.getX()) < Math.abs(stepCenterX(nearest) - event.getX())) {
                    nearest = i;
                }
            }
            for (OnStepClickListener listener : new ArrayList<>(onStepClickListeners)) {
                listener.onStepClicked(nearest);
            }
        }
        return true;
    }
}
