/*
 * Runs a two-step flow in a StepperLayout: a first step fragment and a confirmation step fragment,
 * with titles, placed in a StepperAdapter. An optional "RIGHTS_INFO" parcelable extra decides what
 * the first step starts from when onViewCreated runs. setRightsParams hands the chosen sub-account
 * and rights to the second step and moves forward. reset clears that extra and returns to the
 * first step, and back navigation steps backward before it leaves the activity.
 */
package vn.elrotor.atradingsystem.activities.exchange.share.additionalstock;

import android.os.Bundle;
import android.view.View;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.StepperLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.common.StepperAdapter;
import vn.elrotor.atradingsystem.fragments.exchange.share.additionalstock.AdditionalStockStep1Fragment;
import vn.elrotor.atradingsystem.fragments.exchange.share.additionalstock.AdditionalStockStep2Fragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public class AdditionalStockReleaseActivity extends BaseToolbarActivity {
    ArrayList<String> stepTitles = new ArrayList<>();
    ArrayList<Step> stepFragments = new ArrayList<>();
    StepperLayout stepperLayout;

    AdditionalStockStep1Fragment additionalStockStep1Fragment;
    AdditionalStockStep2Fragment additionalStockStep2Fragment;

    StandardResModel extraRights;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_additional_stock_release);
        setTitle(R.string.additional_stock_release);

        stepperLayout = (StepperLayout) findViewById(R.id.stepperLayout);

        baseToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        stepTitles.add(getString(R.string.choose_exchange_account));
        stepTitles.add(getString(R.string.trading_confirm));

        additionalStockStep1Fragment = AdditionalStockStep1Fragment.newInstance();
        additionalStockStep2Fragment = AdditionalStockStep2Fragment.newInstance();
        stepFragments.add(additionalStockStep1Fragment);
        stepFragments.add(additionalStockStep2Fragment);
        // A limit equal to the step count (2) keeps both step pages alive when off screen, so the
        // two fragment fields stay usable from any step.
        stepperLayout.setOffscreenPageLimit(stepFragments.size());
        stepperLayout.setAdapter(new StepperAdapter(getSupportFragmentManager(), this, stepTitles, stepFragments));

        // This is null when the intent carries no "RIGHTS_INFO" extra.
        extraRights = getIntent().getParcelableExtra("RIGHTS_INFO");

    }

    public void onViewCreated() {
        // Without preset rights, the first step loads its own stock list. Otherwise it is seeded
        // with the rights passed in the intent.
        if (extraRights == null) {
            additionalStockStep1Fragment.getStockList();
        } else {
            additionalStockStep1Fragment.setExtraRights(extraRights);
        }
    }

    public void setRightsParams(SubAccountInfo currentSubAccount, StandardResModel rights) {
        additionalStockStep2Fragment.setRightsParams( currentSubAccount, rights);
        // Position 1 is the confirmation step. It is reached only after its parameters are set on
        // the line above.
        stepperLayout.setCurrentStepPosition(1);
    }

    public void reset() {
        // Clearing the field makes a later onViewCreated call fetch the stock list instead of
        // reusing the old rights.
        extraRights = null;
        additionalStockStep1Fragment.setExtraRights(extraRights);
        stepperLayout.setCurrentStepPosition(0);
    }

    @Override
    public void onBackPressed() {
        // The toolbar arrow also lands here. Past the first step it moves back one step, and on
        // the first step it closes the activity.
        if (stepperLayout.getCurrentStepPosition() != 0) {
            stepperLayout.onBackClicked();
        } else {
            super.onBackPressed();
        }
    }
}
