/*
 * Keeps an optional clear button on the end side in step with the text. The watcher set up in init
 * and setClearButton both call updateClearButton, which shows the drawable only while the field
 * has text. onTouchEvent uses isOnClearButton to catch taps on that drawable and empties the
 * field, which fires the watcher and hides the button.
 */
package vn.elrotor.atradingsystem.widgets.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Auto-complete input that can sit in a TextInputLayout and shows a clear button at its end while
 * it holds text; tapping the button empties the input.
 */
public class TextInputAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private Drawable clearButton;

    public TextInputAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public TextInputAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextInputAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
    }

    public void setClearButton(Drawable drawable) {
        clearButton = drawable;
        if (clearButton != null) {
            // setCompoundDrawablesRelative draws with the drawable's own bounds, so a drawable
            // whose bounds were never set would not show.
            clearButton.setBounds(0, 0, clearButton.getIntrinsicWidth(), clearButton.getIntrinsicHeight());
        }
        updateClearButton();
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable end = (clearButton != null && length() > 0) ? clearButton : null;
        // Only the end slot changes, so start, top and bottom drawables set elsewhere are kept.
        setCompoundDrawablesRelative(drawables[0], drawables[1], end, drawables[3]);
    }

    private boolean isOnClearButton(MotionEvent event) {
        if (clearButton == null || length() == 0) {
            return false;
        }
        // The hit area is measured from the end edge. In a 400 px view with 16 px right padding, a
        // 48 px button and 8 px drawable padding, taps at x 328 or more count.
        int buttonWidth = clearButton.getBounds().width() + getCompoundDrawablePadding();
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            return event.getX() <= getPaddingLeft() + buttonWidth;
        }
        return event.getX() >= getWidth() - getPaddingRight() - buttonWidth;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOnClearButton(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            // Every event over the button is consumed so the text view gets none of it, and only
            // the release clears the text.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
