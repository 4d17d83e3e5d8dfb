/*
 * Shows one toggle button per sub-account, labelled with the account's sub-number, and keeps at
 * most one highlighted. setSubAccountList rebuilds the whole row from the list and leaves nothing
 * selected; setDefaultActive can then highlight an entry without notifying anyone. A tap removes
 * the highlight from the previous button, highlights the tapped one and hands that account object
 * to the optional selection callback. Styling swaps between an active and an inactive background
 * drawable, with white text in both states.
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

public class SubNoButtonToggleGroupView extends  RelativeLayout{

    ArrayList<AppCompatTextView> subTextViews;

    LinearLayout subNoGroupView;

    /**
     * Accounts in button order: the button at position i was built from entry i.
     */
    ArrayList<SubAccountInfo> subAccountList;

    int activeIndex = -1;


    OnSubAccountSelectionCallBack onSubAccountSelectionCallBack;

    public  SubNoButtonToggleGroupView(Context context) {
        super(context);
        init();
    }

    public  SubNoButtonToggleGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public  SubNoButtonToggleGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        subTextViews = new ArrayList<>();
        inflate(getContext(),R.layout.sub_no_group_view,this);
        subNoGroupView = findViewById(R.id.subNoGroupView);
    }

    /**
     * Views, the button list and the selection are cleared together, which keeps button positions
     * aligned with the new list. An empty list leaves an empty row.
     */
    public void setSubAccountList(ArrayList<SubAccountInfo> subAccountList) {

        subNoGroupView.removeAllViews();
        subTextViews.clear();
        activeIndex = -1;

        this.subAccountList = subAccountList;

        for (int i=0;i<subAccountList.size();i++) {
            addSubNoButton(i);
        }
    }

    private void addSubNoButton(int index) {

        SubAccountInfo subAccountInfo = subAccountList.get(index);

        //Create TextView dynamically;
        AppCompatTextView subTextView = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(R.layout.sub_no_button_item,null);
        subTextView.setText(subAccountInfo.get_02SubNo());
        subTextView.setTag(index);

        subTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listener captured its own index and account when it was built, so a tap
                // does no lookup into subAccountList.
                if (activeIndex != -1) {
                    setInActive(activeIndex);
                }
                onSubAccountSelected(index,subAccountInfo);
            }
        });

        // The item was inflated with no parent, so its parameters are set here: wrap content, with
        // 10 px margins left and right.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(10,0,10,0);
        subTextView.setLayoutParams(lp);
        subNoGroupView.addView(subTextView);
        subTextViews.add(subTextView);
    }


    /**
     * The highlight is updated before the callback runs, so the callback sees the new activeIndex.
     */
    void onSubAccountSelected(int selectedIndex, SubAccountInfo subAccountInfo) {
        setActive(selectedIndex);

        //Send Callback to parent;
        if (onSubAccountSelectionCallBack != null) {
            onSubAccountSelectionCallBack.onAccountSelected(subAccountInfo);
        }
    }

    private void setInActive(int index) {
        AppCompatTextView subTextView = subTextViews.get(index);
        setInActiveDrawable(subTextView);
    }

    /**
     * Highlights the given position but, unlike a tap, neither clears the previous highlight nor
     * fires the callback.
     */
    public void setDefaultActive(int index) {
        setActive(index);
    }

    /**
     * Same as setDefaultActive(0); the list must hold at least one account.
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
        // mutate keeps this button's background state separate from other drawables loaded from
        // the same resource.
        background.mutate();
        textView.setBackground(background);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    }

    public void setOnSubAccountSelectionCallBack(OnSubAccountSelectionCallBack onSubAccountSelectionCallBack) {
        this.onSubAccountSelectionCallBack = onSubAccountSelectionCallBack;
    }
}
