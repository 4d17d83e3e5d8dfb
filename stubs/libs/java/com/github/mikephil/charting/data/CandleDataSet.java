// Stand-in for MPAndroidChart (v3.1.0 API): the candles of one series and their style (not drawn).
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

/**
 * Only stores candle style values; unlike the library, setBarSpace does not clamp to 0–0.45 and
 * setShadowWidth stores dp without converting to pixels.
 */
public class CandleDataSet extends DataSet<CandleEntry> implements ICandleDataSet {

    private int neutralColor;
    private int decreasingColor;
    private int increasingColor;
    private int shadowColor;
    private float shadowWidth = 3f;
    private float barSpace = 0.1f;
    private boolean showCandleBar = true;
    private Paint.Style decreasingPaintStyle = Paint.Style.FILL;
    private Paint.Style increasingPaintStyle = Paint.Style.STROKE;

    public CandleDataSet(List<CandleEntry> entries, String label) {
        super(entries, label);
    }

    public void setNeutralColor(int color) {
        this.neutralColor = color;
    }

    public void setDecreasingColor(int color) {
        this.decreasingColor = color;
    }

    public void setIncreasingColor(int color) {
        this.increasingColor = color;
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    public void setShadowWidth(float width) {
        this.shadowWidth = width;
    }

    public void setBarSpace(float space) {
        this.barSpace = space;
    }

    public void setShowCandleBar(boolean showCandleBar) {
        this.showCandleBar = showCandleBar;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        this.decreasingPaintStyle = style;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        this.increasingPaintStyle = style;
    }
}
