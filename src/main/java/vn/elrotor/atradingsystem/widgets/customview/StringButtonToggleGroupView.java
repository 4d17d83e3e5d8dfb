/*
 * Builds a row of toggle buttons from a list of strings and keeps at most one of them highlighted.
 * setValuesArray clears any earlier buttons and inflates one item per string into the container,
 * tagging each with its position. A tap removes the highlight from the previous button, highlights
 * the tapped one and passes its string to the optional callback. getSelectedItem reads the string
 * at the highlighted position, with a fixed fallback when no strings were supplied.
 */
package vn.elrotor.atradingsystem.widgets.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;

public class StringButtonToggleGroupView extends  RelativeLayout{

    ArrayList<AppCompatTextView> subTextViews;

    /**
     * Container from the inflated layout that holds the generated buttons.
     */
    LinearLayout subNoGroupView;

    ArrayList<String> valuesArray = new ArrayList<>();

    /**
     * -1 means nothing is highlighted, which is the state after every setValuesArray call.
     */
    int activeIndex = -1;

    public interface OnToggleCallBack {
        void onResult(String value);
    }

    OnToggleCallBack onToggleCallBack;

    public  StringButtonToggleGroupView(Context context) {
        super(context);
        init();
    }

    public  StringButtonToggleGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public  StringButtonToggleGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        subTextViews = new ArrayList<>();
        inflate(getContext(),R.layout.sub_no_group_view,this);
        subNoGroupView = findViewById(R.id.subNoGroupView);
    }

    public void setValuesArray(ArrayList<String> valuesArray) {

        // Old buttons, the button list and the selection are dropped together, so positions in
        // subTextViews keep matching positions in valuesArray.
        subNoGroupView.removeAllViews();
        subTextViews.clear();
        activeIndex = -1;

        this.valuesArray = valuesArray;

        for (int i=0;i<this.valuesArray.size();i++) {
            addSubNoButton(i);
        }
    }

    private void addSubNoButton(int index) {

        String value = valuesArray.get(index);

        //Create TextView dynamically;
        AppCompatTextView subTextView = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(R.layout.sub_no_button_item,null);
        subTextView.setText(value);
        subTextView.setTag(index);

        subTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captured index and value when the button was built, so it keeps
                // reporting them until setValuesArray rebuilds the row.
                if (activeIndex != -1) {
                    setInActive(activeIndex);
                }
                onSubAccountSelected(index,value);
            }
        });

        // The item was inflated without a parent, so its layout parameters are set here: 10 px on
        // each side and a fixed 70 px height, in raw pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(10,0,10,0);
        lp.height = 70;
        subTextView.setLayoutParams(lp);
        subTextView.setGravity(Gravity.CENTER);
        subNoGroupView.addView(subTextView);
        subTextViews.add(subTextView);
    }


    /**
     * Highlights first, then notifies, so a callback that reads getSelectedItem already sees the
     * new choice.
     */
    void onSubAccountSelected(int selectedIndex, String value) {
        setActive(selectedIndex);

        //Send Callback to parent;
        if (onToggleCallBack != null) {
            onToggleCallBack.onResult(value);
        }
    }

    private void setInActive(int index) {
        AppCompatTextView subTextView = subTextViews.get(index);
        setInActiveDrawable(subTextView);
    }

    /**
     * Highlights the first button without firing the callback and without clearing an existing
     * highlight; it needs at least one value.
     */
    public void setDefaultActive() {
        setActive(0);
    }

    private void setActive(int index) {
        AppCompatTextView subTextView = subTextViews.get(index);
        setActiveDrawable(subTextView);
        this.activeIndex = index;
    }

    private void setInActiveDrawable(TextView textView) {

        Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.sub_no_inactive_selector);
        background.mutate();
        textView.setBackground(background);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.DEFAULT);
    }

    private void setActiveDrawable(TextView textView) {

        Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.sub_no_active_selector);
        background.mutate();
        textView.setBackground(background);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    }

    public void setToggleCallBack(OnToggleCallBack onToggleCallBack) {
        this.onToggleCallBack = onToggleCallBack;
    }

    /**
     * With an empty list, a fixed string is returned. Otherwise the entry at activeIndex is
     * returned, so a button must first have been highlighted by a tap or by setDefaultActive.
     */
    public String getSelectedItem() {
        if (valuesArray.size() == 0) {
            return "LO";
        }
        return valuesArray.get(this.activeIndex);
    }
}
