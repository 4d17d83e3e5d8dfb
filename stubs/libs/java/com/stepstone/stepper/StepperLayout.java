// Stand-in for material-stepper: a layout that shows one step Fragment at a time. It has no tabs,
// buttons or pager: every step Fragment of the adapter is added to an inner container (with an id
// from View.generateViewId()) and the non-current ones are hidden, so all pages stay attached, as
// with a pager whose offscreen limit covers every page. Step.onSelected() is called on the step
// that is shown. Like the library's pager, which creates its pages at its first layout, the steps
// are added once the layout is attached to its window (after the activity's first onResume).
// Inflated from layouts as com.stepstone.stepper.StepperLayout; no ms_* attributes are read.
package com.stepstone.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

import java.util.ArrayList;
import java.util.List;

public class StepperLayout extends LinearLayout {

    private final FrameLayout stepContainer;
    private final List<Fragment> stepFragments = new ArrayList<>();
    private AbstractFragmentStepAdapter adapter;
    private int currentStepPosition;
    private int offscreenPageLimit = 1;

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        stepContainer = new FrameLayout(context);
        stepContainer.setId(View.generateViewId());
        addView(stepContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Adds the adapter's steps (each must be a Fragment) and shows the current step. */
    public void setAdapter(AbstractFragmentStepAdapter stepAdapter) {
        if (adapter != null && !stepFragments.isEmpty()) {
            FragmentTransaction removal = adapter.getFragmentManager().beginTransaction();
            for (Fragment fragment : stepFragments) {
                removal.remove(fragment);
            }
            removal.commitAllowingStateLoss();
        }
        adapter = stepAdapter;
        stepFragments.clear();
        if (isAttachedToWindow()) {
            addSteps();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null && stepFragments.isEmpty()) {
            addSteps();
        }
    }

    private void addSteps() {
        AbstractFragmentStepAdapter stepAdapter = adapter;
        FragmentManager fm = stepAdapter.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < stepAdapter.getCount(); i++) {
            Step step = stepAdapter.createStep(i);
            if (!(step instanceof Fragment)) {
                throw new IllegalArgumentException("Step " + i + " is not a Fragment");
            }
            Fragment fragment = (Fragment) step;
            String tag = tagFor(i);
            // A step restored by the FragmentManager after re-creation is replaced by the new one.
            Fragment previous = fm.findFragmentByTag(tag);
            if (previous != null && previous != fragment) {
                transaction.remove(previous);
            }
            if (!fragment.isAdded()) {
                transaction.add(stepContainer.getId(), fragment, tag);
            }
            stepFragments.add(fragment);
        }
        currentStepPosition = clamp(currentStepPosition);
        applyVisibility(transaction);
        transaction.commitAllowingStateLoss();
        notifySelected();
    }

    /** Keeps the pager-style setting; here every step stays attached whatever the limit. */
    public void setOffscreenPageLimit(int limit) {
        this.offscreenPageLimit = limit;
    }

    public void setCurrentStepPosition(int currentStepPosition) {
        if (adapter == null || stepFragments.isEmpty()) {
            this.currentStepPosition = currentStepPosition;
            return;
        }
        this.currentStepPosition = clamp(currentStepPosition);
        FragmentTransaction transaction = adapter.getFragmentManager().beginTransaction();
        applyVisibility(transaction);
        transaction.commitAllowingStateLoss();
        notifySelected();
    }

    public int getCurrentStepPosition() {
        return currentStepPosition;
    }

    /** Goes one step back; on the first step it does nothing. */
    public void onBackClicked() {
        if (currentStepPosition > 0) {
            setCurrentStepPosition(currentStepPosition - 1);
        }
    }

    private void applyVisibility(FragmentTransaction transaction) {
        for (int i = 0; i < stepFragments.size(); i++) {
            if (i == currentStepPosition) {
                transaction.show(stepFragments.get(i));
            } else {
                transaction.hide(stepFragments.get(i));
            }
        }
    }

    private void notifySelected() {
        if (currentStepPosition < stepFragments.size()) {
            ((Step) stepFragments.get(currentStepPosition)).onSelected();
        }
    }

    private int clamp(int position) {
        if (stepFragments.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(position, stepFragments.size() - 1));
    }

    private String tagFor(int position) {
        return "StepperLayout:" + getId() + ":" + position;
    }
}
