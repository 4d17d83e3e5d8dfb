// Stand-in for CircleProgressBar: a determinate ProgressBar drawn as a ring (track + progress arc
// in the theme's accent colour) with the text of its ProgressFormatter in the middle.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {

    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float strokeWidth;
    private ProgressFormatter progressFormatter = new ProgressFormatter() {
        @Override
        public CharSequence format(int progress, int max) {
            return (max > 0 ? progress * 100 / max : 0) + "%";
        }
    };

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(false);

        // Only the theme's accent and primary text colours are used. The library's bar takes its
        // colours, stroke width, text size and line or solid style from its own layout attributes,
        // none of which are read here.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent, android.R.attr.textColorPrimary});
        int accent = a.getColor(0, 0xFF2196F3);
        int textColor = a.getColor(1, 0xFF333333);
        a.recycle();

        strokeWidth = 3 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(accent);
        trackPaint.setAlpha(60);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(accent);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressFormatter(ProgressFormatter progressFormatter) {
        this.progressFormatter = progressFormatter;
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a size from the layout the ring is 48dp across.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(
                resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The ring replaces ProgressBar's own drawables, so super.onDraw is not called.
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float cx = left + width / 2f;
        float cy = top + height / 2f;
        float radius = (size - strokeWidth) / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawOval(arcBounds, trackPaint);
        int max = getMax();
        float sweep = max > 0 ? 360f * getProgress() / max : 0f;
        canvas.drawArc(arcBounds, -90f, sweep, false, progressPaint);

        if (progressFormatter != null) {
            CharSequence text = progressFormatter.format(getProgress(), max);
            if (text != null) {
                textPaint.setTextSize(size / 4f);
                float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
                canvas.drawText(text, 0, text.length(), cx, baseline, textPaint);
            }
        }
    }
}
