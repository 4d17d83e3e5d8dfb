// Stand-in for MPAndroidChart (v3.1.0 API): turns axis values into label text. Charts here draw
// nothing, so the formatter is only held by the axis; subclasses override getFormattedValue.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
