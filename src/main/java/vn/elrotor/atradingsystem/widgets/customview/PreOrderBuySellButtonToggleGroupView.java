/*
 * Shows a two-button buy/sell switch inflated from a layout. Button 0 is buy, button 1 is sell,
 * and one of them is highlighted at a time. Construction wires both buttons, records each button's
 * original text colours, then highlights buy. A tap removes the highlight from the current button,
 * highlights the tapped one and reports its index and label to the registered callback. Labels
 * come from a list the caller supplies, or from the buy and sell order strings when that list is
 * empty.
 */
package vn.elrotor.atradingsystem.widgets.customview;

import android.content.Context;
import android.content.res.ColorStateList;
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

public class PreOrderBuySellButtonToggleGroupView extends RelativeLayout {

    public interface OnBuySellCallback {
        void onResult(int selectedIndex, String value);
    }

    /**
     * Receives the index and label after each tap. It is invoked directly, so it has to be set
     * before the user can tap.
     */
    OnBuySellCallback onBuySellCallback;

    ArrayList<AppCompatTextView> subTextViews;

    /**
     * Text colours captured when each button is registered, in the same order as subTextViews, so
     * the inactive style can restore the layout's own colour by the button's tag index.
     */
    ArrayList<ColorStateList> defaultTextColors;

    /**
     * Index of the highlighted button; it is -1 only until the constructor's setDefaultActive
     * runs.
     */
    int activeIndex = -1;

    /**
     * Labels reported to the callback, indexed like the buttons; getValue fills it lazily when it
     * is empty.
     */
    ArrayList<String> values;

    public  PreOrderBuySellButtonToggleGroupView(Context context) {
        super(context);
        init();
    }

    public  PreOrderBuySellButtonToggleGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public  PreOrderBuySellButtonToggleGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        subTextViews = new ArrayList<>();
        defaultTextColors = new ArrayList<>();
        values = new ArrayList<>();
        // Both buttons must be registered at indices 0 and 1 before setDefaultActive, because
        // highlighting looks them up by index in subTextViews and defaultTextColors.
        inflate(getContext(),R.layout.pre_order_buy_sell_button_toggle_group_view,this);
        AppCompatTextView tvBtnBuy = findViewById(R.id.tvBtnBuy);
        AppCompatTextView tvBtnSell = findViewById(R.id.tvBtnSell);
        addSubNoButton(tvBtnBuy,0);
        addSubNoButton(tvBtnSell,1);
        setDefaultActive();
    }

    private void addSubNoButton(AppCompatTextView subTextView, int index) {

        // The tag carries the index so the styling methods can tell buy from sell and find the
        // saved text colour.
        subTextView.setTag(index);

        subTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeIndex != -1) {
                    setInActive(activeIndex);
                }
                setActive(index);
                onBuySellCallback.onResult(activeIndex,getValue(activeIndex));
            }
        });

        subTextViews.add(subTextView);
        defaultTextColors.add(subTextView.getTextColors());
    }

    private void setInActive(int index) {

        AppCompatTextView subTextView = subTextViews.get(index);
        setInActiveDrawable(subTextView);
    }

    public void setDefaultActive() {
        setActive(0);
        setInActive(1);
    }


    /**
     * Any index other than 0 selects sell: for example, 5 highlights button 1 and resets button 0.
     * Unlike a tap, this fires no callback.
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

    private void setActive(int index) {

        AppCompatTextView subTextView = subTextViews.get(index);
        setActiveDrawable(subTextView);

        this.activeIndex = index;
    }

    private void setInActiveDrawable(TextView textView) {
        // mutate gives this button its own drawable state, so changes to it do not spill into
        // other drawables loaded from the same resource.
        Drawable background = ContextCompat.getDrawable(getContext(),(R.drawable.buy_sell_button_inactive_selector));
        background.mutate();
        textView.setBackground(background);
        textView.setTypeface(Typeface.DEFAULT);
        textView.setTextColor(defaultTextColors.get((int) textView.getTag()));
    }

    private void setActiveDrawable(TextView textView) {

        int index = (int) textView.getTag();

        if (index == 0) {
            Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.primary_green_button);
            background.mutate();
            textView.setBackground(background);
            textView.setTextColor(Color.WHITE);
            // Bold is applied on top of the current typeface; setInActiveDrawable later resets it
            // to Typeface.DEFAULT.
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        } else {
            Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.sell_button_background);
            background.mutate();
            textView.setBackground(background);
            textView.setTextColor(Color.WHITE);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
    }

    public void setStatictisValues(ArrayList<String> values) {
        // The list is kept by reference. If it is empty at the first tap, getValue appends the two
        // default labels to this same list.
        this.values = values;
    }

    public void setOnBuySellCallback(OnBuySellCallback onBuySellCallback) {
        this.onBuySellCallback = onBuySellCallback;
    }

    private void addDefaultValues() {

        values.add(getContext().getString(R.string.buy_order));
        values.add(getContext().getString(R.string.sell_order));
    }


    private String getValue(int index) {

        // A non-empty list is used as given; only an empty one triggers the default labels.
        if (values.size() == 0) {
            addDefaultValues();
        }

        return values.get(index);
    }


}
