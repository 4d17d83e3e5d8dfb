// Stand-in for MPAndroidChart (v3.1.0 API): what every data set offers.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    boolean addEntry(T e);

    int getEntryCount();

    float getXMin();

    float getXMax();

    void setVisible(boolean visible);

    boolean isVisible();
}
