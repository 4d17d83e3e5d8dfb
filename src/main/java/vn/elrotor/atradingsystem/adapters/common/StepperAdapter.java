/*
 * Feeds a stepstone stepper layout with prebuilt step fragments and their titles, paired by index.
 * getCount follows the step list, and createStep hands back the existing Step for a position
 * instead of creating one. getViewModel builds a view model carrying only that step's title, so
 * stepTitles needs at least as many entries as stepFragments.
 */
package vn.elrotor.atradingsystem.adapters.common;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

import java.util.ArrayList;

public class StepperAdapter extends AbstractFragmentStepAdapter {
    ArrayList<String> stepTitles;
    ArrayList<Step> stepFragments;
    Context context;

    public StepperAdapter(FragmentManager fm, Context context, ArrayList<String> stepTitles, ArrayList<Step> stepFragments) {
        super(fm, context);
        this.context = context;
        this.stepTitles = stepTitles;
        this.stepFragments = stepFragments;
    }

    @Override
    public Step createStep(int position) {
        return this.stepFragments.get(position);
    }

    @Override
    public int getCount() {
        return this.stepFragments.size();
    }

    @Override
    public StepViewModel getViewModel(int position) {
        // Built fresh on every call with just a title, so step labels follow the current contents
        // of stepTitles.
        return new StepViewModel.Builder(this.context)
                .setTitle(this.stepTitles.get(position))
                .create();
    }
}
