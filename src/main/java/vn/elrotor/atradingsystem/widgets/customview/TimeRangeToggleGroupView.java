/*
 * Runs a fixed row of six time-range buttons from a layout, with button 0 highlighted after
 * construction. A tap clears the old highlight, highlights the tapped button and reports its index
 * and label to the callback. Labels come from setStatictisValues. When that list is empty they
 * come from a default set of six: a localised today string followed by 1M, 3M, 6M, 1Y and 3Y.
 * setDefaultActive moves the highlight back to button 0 without firing the callback.
 */
package vn.elrotor.atradingsystem.widgets.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;

public class TimeRangeToggleGroupView extends RelativeLayout {

    public interface OnTimeRangeCallback {
        void onResult(int selectedIndex, String value);
    }

    OnTimeRangeCallback onTimeRangeCallback;

    ArrayList<AppCompatTextView> subTextViews;
    /**
     * Kept from the constructor for the colour lookup in setActiveDrawable.
     */
    private Context context;

    int activeIndex = -1;

    ArrayList<String> values;

    public TimeRangeToggleGroupView(Context context) {
        super(context);
        init(context);
    }

    public TimeRangeToggleGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeRangeToggleGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        subTextViews = new ArrayList<>();
        values = new ArrayList<>();
        inflate(getContext(),R.layout.time_range_toggle_group_view,this);
        AppCompatTextView tvBtn1 = findViewById(R.id.tvBtn1);
        AppCompatTextView tvBtn2 = findViewById(R.id.tvBtn2);
        AppCompatTextView tvBtn3 = findViewById(R.id.tvBtn3);
        AppCompatTextView tvBtn4 = findViewById(R.id.tvBtn4);
        AppCompatTextView tvBtn5 = findViewById(R.id.tvBtn5);
        AppCompatTextView tvBtn6 = findViewById(R.id.tvBtn6);
        // Registration order sets each button's index, which is also its position in the label
        // list. Registration must finish before setDefaultActive indexes into subTextViews.
        addSubNoButton(tvBtn1,0);
        addSubNoButton(tvBtn2,1);
        addSubNoButton(tvBtn3,2);
        addSubNoButton(tvBtn4,3);
        addSubNoButton(tvBtn5,4);
        addSubNoButton(tvBtn6,5);
        setDefaultActive();
    }

    private void addSubNoButton(AppCompatTextView subTextView, int index) {

        subTextView.setTag(index);

        subTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeIndex != -1) {
                    setInActive(activeIndex);
                }
                setActive(index);
                // The callback is called directly, so setOnTimeRangeCallback must run before the
                // first tap.
                onTimeRangeCallback.onResult(activeIndex,getValue(activeIndex));
            }
        });

        subTextViews.add(subTextView);
    }

    private void setInActive(int index) {

        AppCompatTextView subTextView = subTextViews.get(index);
        setInActiveDrawable(subTextView);
    }

    public void setDefaultActive() {
        // Clear the currently active tab
        if(activeIndex != -1) {
            setInActive(activeIndex);
        }
        activeIndex = 0;
        setActive(activeIndex);
    }


    private void setActive(int index) {

        AppCompatTextView subTextView = subTextViews.get(index);
        setActiveDrawable(subTextView);

        this.activeIndex = index;
    }

    private void setInActiveDrawable(TextView textView) {
        Drawable background = ContextCompat.getDrawable(getContext(),(R.drawable.time_range_inactive_selector));
        background.mutate();
        textView.setBackground(background);
        textView.setTypeface(Typeface.DEFAULT);
    }

    private void setActiveDrawable(TextView textView) {

        Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.time_range_active_selector);
        background.mutate();
        textView.setBackground(background);
        // Active text uses the primaryTextColor resource, resolved through the stored constructor
        // context.
        int mColor = ContextCompat.getColor(context,R.color.primaryTextColor);
        textView.setTextColor(mColor);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    }

    public void setStatictisValues(ArrayList<String> values) {
        // The list is used by reference; if it is empty, the first tap appends the six defaults to
        // it.
        this.values = values;
    }

    public void setOnTimeRangeCallback(OnTimeRangeCallback onTimeRangeCallback) {
        this.onTimeRangeCallback = onTimeRangeCallback;
    }

    private void addDefaultValues() {
        values.add(getContext().getString(R.string.today));
        values.add("1M");
        values.add("3M");
        values.add("6M");
        values.add("1Y");
        values.add("3Y");
    }

    private String getValue(int index) {

        // Example: with no labels set, tapping button 2 fills in the six defaults and returns
        // "3M".
        if (values.size() == 0) {
            addDefaultValues();
        }
        return values.get(index);
    }
}
