/*
 * Runs a two-step flow for postponing a margin contract, with both step fragments shown in one
 * stepper layout. Step one loads and lists the contracts. When a contract is chosen, gotoStep2
 * passes the sub-account and contract to step two and moves the stepper to position 1. reset
 * reloads step one's list and returns to position 0. Back moves within the stepper before it
 * leaves the screen.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.marginpostpone;

import android.os.Bundle;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.StepperLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.common.StepperAdapter;
import vn.elrotor.atradingsystem.fragments.exchange.cash.marginpostpone.MarginPostponeStep1Fragment;
import vn.elrotor.atradingsystem.fragments.exchange.cash.marginpostpone.MarginPostponeStep2Fragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public class MarginPostponeActivity extends BaseToolbarActivity {
    StepperLayout stepperLayout;
    ArrayList<String> stepTitles = new ArrayList<>();

    /**
     * The position in this list is the stepper position: 0 is the contract list and 1 is the step
     * filled by gotoStep2. stepTitles must be kept in the same order.
     */
    ArrayList<Step> stepFragments = new ArrayList<>();
    MarginPostponeStep1Fragment marginPostponeStep1Fragment;
    MarginPostponeStep2Fragment marginPostponeStep2Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_tranfer);

        // Dashes in the string resource show as spaces in the toolbar title, so "A-B" becomes "A
        // B".
        setTitle(getString(R.string.margin_postpone_contract).replace("-", " "));

        baseToolbar.setNavigationOnClickListener(view -> onBackPressed());

        stepperLayout = findViewById(R.id.stepperLayout);

        stepTitles.add(getString(R.string.margin_postpone_step_2));
        stepTitles.add(getString(R.string.margin_postpone_step_3));

        marginPostponeStep1Fragment = MarginPostponeStep1Fragment.newInstance();
        marginPostponeStep2Fragment = MarginPostponeStep2Fragment.newInstance();

        stepFragments.add(marginPostponeStep1Fragment);
        stepFragments.add(marginPostponeStep2Fragment);

        // The limit equals the step count (2), so the page not on screen is kept rather than torn
        // down while gotoStep2 and reset call into both fragments.
        stepperLayout.setOffscreenPageLimit(stepFragments.size());
        stepperLayout.setAdapter(new StepperAdapter(getSupportFragmentManager(),
                MarginPostponeActivity.this, stepTitles, stepFragments));
    }

    /**
     * The data is handed to step two before the stepper switches, so step two already holds the
     * contract when it is shown.
     */
    public void gotoStep2(SubAccountInfo currentSubAccount, StandardResModel margincontractInfo){
        marginPostponeStep2Fragment.setMarginContract(currentSubAccount, margincontractInfo);
        stepperLayout.setCurrentStepPosition(1);
    }
    public void reset(){
        marginPostponeStep1Fragment.getMarginContracts(); // reload the contract list
        stepperLayout.setCurrentStepPosition(0);
    }

    @Override
    public void onBackPressed() {
        // On step two, back returns the stepper to step one. Only on step one does back close the
        // activity.
        if(stepperLayout.getCurrentStepPosition()!=0) {
            stepperLayout.onBackClicked();
        } else {
            super.onBackPressed();
        }
    }
}
