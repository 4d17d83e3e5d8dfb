// Stand-in for PinView: a pin/OTP input (an AppCompatEditText). When the layout sets
// app:itemCount (declared in stubs/libs/res), input is limited to that many characters.
package com.chaos.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PinView extends AppCompatEditText {

    public PinView(Context context) {
        super(context);
        init(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Only itemCount is read here, and the text is drawn as a plain edit text. The library's
     * PinView draws one box per item and limits input even when itemCount is absent.
     */
    private void init(Context context, AttributeSet attrs) {
        int attr = context.getResources().getIdentifier("itemCount", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            int itemCount = a.getInt(0, 0);
            a.recycle();
            if (itemCount > 0) {
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemCount)});
            }
        }
    }
}
