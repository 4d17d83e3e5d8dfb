// Stand-in for TextDrawable: a Drawable that fills a circle in the given colour and draws the
// given text centred on it in white (builder().beginConfig().fontSize().bold().endConfig().buildRound()).
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * The library's TextDrawable extends ShapeDrawable and uses an oval shape for buildRound; this
 * stub extends Drawable and draws the circle and text itself.
 */
public class TextDrawable extends Drawable {

    public interface IConfigBuilder {
        IConfigBuilder fontSize(int size);

        IConfigBuilder bold();

        IShapeBuilder endConfig();
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        TextDrawable buildRound(String text, int color);
    }

    private final String text;
    private final int fontSize;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(Builder builder, String text, int color) {
        this.text = text == null ? "" : text;
        this.fontSize = builder.fontSize;
        shapePaint.setStyle(Paint.Style.FILL);
        shapePaint.setColor(color);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(builder.bold ? Typeface.create(Typeface.DEFAULT, Typeface.BOLD) : Typeface.DEFAULT);
        textPaint.setFakeBoldText(builder.bold);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        int size = Math.min(bounds.width(), bounds.height());
        canvas.drawCircle(cx, cy, size / 2f, shapePaint);

        // Without a font size the text takes half the circle's diameter.
        textPaint.setTextSize(fontSize > 0 ? fontSize : size / 2f);
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, cx, baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static class Builder implements IShapeBuilder, IConfigBuilder {
        private int fontSize = -1;
        private boolean bold;

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        /** Text size in pixels. */
        @Override
        public IConfigBuilder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        @Override
        public IConfigBuilder bold() {
            this.bold = true;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
