/*
 * Builds a horizontal row of tappable sub-account labels, one per entry of the list passed to
 * setSubAccountList, and tracks which one is styled active in activeIndex. Each label is inflated
 * into the container from sub_no_group_view. On tap, a label restyles the previously active label
 * as inactive, marks itself active and hands its SubAccountInfo to the registered callback. The
 * public setActive, setInActive and setDefaultActive index subTextViews directly, so they work
 * only after setSubAccountList has built the labels.
 */
package vn.elrotor.atradingsystem.widgets.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.modules.OnSubAccountSelectionCallBack;

public class OrderSubBtnToggleGroupView extends RelativeLayout {
    LinearLayout subNoGroupView;
    /**
     * Labels in the same order as subAccountList, so a position in the account list is also the
     * position of its label here.
     */
    ArrayList<AppCompatTextView> subTextViews;
    /**
     * -1 means no label is styled active; it is reset to -1 whenever the list is replaced.
     */
    int activeIndex = -1;

    ArrayList<SubAccountInfo> subAccountList;
    OnSubAccountSelectionCallBack onSubAccountSelectionCallBack;

    public OrderSubBtnToggleGroupView(Context context) {
        super(context);
        init();
    }

    public OrderSubBtnToggleGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderSubBtnToggleGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        subTextViews = new ArrayList<>();

        inflate(getContext(), R.layout.sub_no_group_view, this);

        subNoGroupView = (LinearLayout) findViewById(R.id.subNoGroupView);
    }

    /**
     * Rebuilds from scratch: old labels and the active state are dropped first, so the new labels
     * are numbered from 0 and line up with the new list; an empty list leaves an empty row.
     */
    public void setSubAccountList(ArrayList<SubAccountInfo> subAccountList) {
        subNoGroupView.removeAllViews();
        subTextViews.clear();
        activeIndex = -1;

        this.subAccountList = subAccountList;
        for (int i = 0; i < subAccountList.size(); i++) {
            addSubNoButton(i);
        }
    }

    private void addSubNoButton(int subIndex) {
        SubAccountInfo subAccountInfo = subAccountList.get(subIndex);
        LayoutInflater vi = LayoutInflater.from(getContext());
        // Inflating with a null parent means the item's own layout parameters are not used; the
        // LinearLayout params set below take their place.
        AppCompatTextView textView = (AppCompatTextView) vi.inflate(R.layout.order_sub_no_btn_item, null);
        textView.setText(subAccountInfo.get_02SubNo());
        // The tag records the position, but the click handler relies on the captured subIndex
        // instead.
        textView.setTag(subIndex);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is restyled when no label is active yet; tapping the already active
                // label restyles it inactive and then active again, and the callback still fires.
                if (activeIndex != -1) {
                    setInActive(activeIndex);
                }
                // update new
                onSubAccountSelected(subIndex, subAccountInfo);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, so two neighbouring labels end up 20 px apart.
        params.setMargins(10, 0, 10, 0);

        textView.setLayoutParams(params);

        subNoGroupView.addView(textView);
        subTextViews.add(textView);
    }

    /**
     * Restyles before notifying, so the callback already sees activeIndex updated.
     */
    void onSubAccountSelected(int subIndex, SubAccountInfo subAccountInfo) {
        setActive(subIndex);

        if (onSubAccountSelectionCallBack != null) {
            onSubAccountSelectionCallBack.onAccountSelected(subAccountInfo);
        }
    }

    public void setInActive(int index) {
        setInActiveDrawable(subTextViews.get(index));
    }

    /**
     * The index must lie within 0 to size-1 of the built list.
     */
    public void setDefaultActive(int activeIndex) {
        if (this.activeIndex >= 0) {
            setInActive(this.activeIndex);
        }
        setActive(activeIndex);
    }

    /**
     * Activates the first label without restyling any previously active one; the list must not be
     * empty.
     */
    public void setDefaultActive() {
        setActive(0);
    }

    public void setActive(int activeIndex) {
        setActiveDrawable(subTextViews.get(activeIndex));
        this.activeIndex = activeIndex;
    }

    /**
     * mutate() keeps background changes on this label from affecting other users of the same
     * drawable resource; Typeface.DEFAULT drops the bold set by setActiveDrawable.
     */
    private void setInActiveDrawable(TextView textView) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.sub_no_inactive_selector);
        drawable.mutate();

        textView.setBackground(drawable);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.DEFAULT);
    }

    private void setActiveDrawable(TextView textView) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.sub_no_active_selector);
        drawable.mutate();

        textView.setBackground(drawable);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    }

    public void setOnSubAccountSelectionCallBack(OnSubAccountSelectionCallBack onSubAccountSelectionCallBack) {
        this.onSubAccountSelectionCallBack = onSubAccountSelectionCallBack;
    }
}
