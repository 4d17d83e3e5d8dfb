/*
 * A two-button buy/sell selector: index 0 is buy and index 1 is sell, and each button is tagged
 * with its index so the active styling can choose a green or sell background. activeIndex tracks
 * which button is highlighted. A tap restyles the buttons and reports the new index and its label
 * through OnBuySellCallback, whereas setActiveIndex and setDefaultActive change the highlight
 * without calling back.
 */
package vn.elrotor.atradingsystem.widgets.customview;

import android.content.Context;
import android.graphics.Color;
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

public class BuySellButtonToggleGroupView extends RelativeLayout {

    ArrayList<AppCompatTextView> subTextViews;
    ArrayList<String> values;
    /**
     * setDefaultActive sets this to 0 during init, so it is not -1 after construction.
     */
    int activeIndex = -1;
    OnBuySellCallback onBuySellCallback;

    public BuySellButtonToggleGroupView(Context context) {
        super(context);
        init();
    }

    public BuySellButtonToggleGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BuySellButtonToggleGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        subTextViews = new ArrayList<>();
        values = new ArrayList<>();
        inflate(getContext(), R.layout.buy_sell_button_toggle_group_view, this);

        AppCompatTextView tvBtnBuy = findViewById(R.id.tvBtnBuy);
        AppCompatTextView tvBtnSell = findViewById(R.id.tvBtnSell);

        addSubNoButton(tvBtnBuy, 0);
        addSubNoButton(tvBtnSell, 1);
        setDefaultActive();
    }

    /**
     * The tag must equal the list position, because setActive indexes subTextViews by position
     * while setActiveDrawable styles by tag. Tapping the already active button restyles it and
     * still fires the callback. onBuySellCallback must be set before the first tap.
     */
    private void addSubNoButton(AppCompatTextView tvSubNo, int subIndex) {
        tvSubNo.setTag(subIndex);
        tvSubNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeIndex != -1) {
                    setInActive(activeIndex);
                }
                setActive(subIndex);
                onBuySellCallback.onResult(activeIndex, getValue(activeIndex));
            }
        });
        subTextViews.add(tvSubNo);
    }

    private void setInActive(int activeIndex) {
        AppCompatTextView tvBtn = subTextViews.get(activeIndex);
        this.setInActiveDrawable(tvBtn);
    }

    public void setDefaultActive() {
        setActive(0);
        setInActive(1);
    }

    /**
     * Any index other than 0 selects sell.
     */
    public void setActiveIndex(int index) {
        if (index == 0) {
            setActive(0);
            setInActive(1);
        } else {
            setActive(1);
            setInActive(0);
        }
    }

    private void setActive(int activeIndex) {
        AppCompatTextView tvBtn = subTextViews.get(activeIndex);
        this.setActiveDrawable(tvBtn);
        this.activeIndex = activeIndex;
    }

    /**
     * mutate gives this button its own drawable state, so later changes do not reach other users
     * of the resource. The typeface goes back to plain, undoing the active bold.
     */
    private void setInActiveDrawable(TextView textViewSubAccount) {
        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.buy_sell_button_inactive_selector);
        d.mutate();
        textViewSubAccount.setBackground(d);
        textViewSubAccount.setTypeface(Typeface.DEFAULT);
    }

    private void setActiveDrawable(TextView textViewSubAccount) {
        int tag = (int) textViewSubAccount.getTag();
        if (tag == 0) {
            Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.primary_green_button);
            d.mutate();
            textViewSubAccount.setBackground(d);
            textViewSubAccount.setTextColor(Color.WHITE);
            textViewSubAccount.setTypeface(textViewSubAccount.getTypeface(), Typeface.BOLD);
        } else {
            Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.sell_button_background);
            d.mutate();
            textViewSubAccount.setBackground(d);
            textViewSubAccount.setTextColor(Color.WHITE);
            textViewSubAccount.setTypeface(textViewSubAccount.getTypeface(), Typeface.BOLD);
        }
    }

    /**
     * Stored by reference, not copied, and it needs at least two entries.
     */
    public void setStatictisValues(ArrayList<String> values) {
        this.values = values;
    }

    public void setOnBuySellCallback(OnBuySellCallback onBuySellCallback) {
        this.onBuySellCallback = onBuySellCallback;
    }

    private void addDefaultValues() {
        values.add(getContext().getString(R.string.buy_order));
        values.add(getContext().getString(R.string.sell_order));
    }

    /**
     * Falls back to the localized buy and sell strings only when the list is empty, adding them
     * into whatever list is stored, including one passed to setStatictisValues.
     */
    private String getValue(int index) {
        if (values.size() == 0) {
            addDefaultValues();
        }
        return values.get(index);
    }

    public interface OnBuySellCallback {
        void onResult(int activeIndex, String value);
    }
}
