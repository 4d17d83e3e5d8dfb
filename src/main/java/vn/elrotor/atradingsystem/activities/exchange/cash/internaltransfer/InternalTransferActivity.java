/*
 * Hosts a two-step cash transfer flow in a StepperLayout: step 0 chooses accounts and step 1
 * confirms. The step fragments are created once in onCreate and handed to the adapter. As a
 * result, gotoStep2, setTransaction and reset act on the same instances shown on screen. Back
 * presses move to the previous step before they leave the activity.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.internaltransfer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.fragments.exchange.cash.internaltransfer.InternalTransferStep1Fragment;
import vn.elrotor.atradingsystem.fragments.exchange.cash.internaltransfer.InternalTransferStep2Fragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public class InternalTransferActivity extends BaseToolbarActivity {
    String TAG = InternalTransferActivity.class.getSimpleName();

    StepperLayout stepperLayout;

    InternalTransferStep1Fragment internalTransferStep1Fragment;

    InternalTransferStep2Fragment internalTransferStep2Fragment;

    /**
     * Parallel to stepFragments: index n holds the title of fragment n, so both lists must keep
     * the same length and order.
     */
    ArrayList<String> stepTitles = new ArrayList<>();

    ArrayList<Step> stepFragments = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_transfer);
        stepperLayout = (StepperLayout) findViewById(R.id.stepperLayout);

        // Any hyphen in the title string becomes a space, e.g. "Cash-Transfer" shows as "Cash
        // Transfer".
        setTitle(getString(R.string.title_money_transfer).replace("-", " "));
        // Toolbar navigation goes through onBackPressed, so on the confirm step it steps back
        // instead of closing the activity.
        baseToolbar.setNavigationOnClickListener(v -> onBackPressed());

        stepTitles.add(getString(R.string.choose_exchange_account));
        stepTitles.add(getString(R.string.trading_confirm));

        internalTransferStep1Fragment = InternalTransferStep1Fragment.newInstance();
        internalTransferStep2Fragment = InternalTransferStep2Fragment.newInstance();

        stepFragments.add(internalTransferStep1Fragment);
        stepFragments.add(internalTransferStep2Fragment);

        // The page limit equals the step count (2), which keeps both step pages loaded while
        // either one is shown.
        stepperLayout.setOffscreenPageLimit(stepFragments.size());
        stepperLayout.setAdapter(new CashTransferStepperAdapter(getSupportFragmentManager(), this, stepTitles, stepFragments));
    }

    /**
     * Passes null as the second account, so the confirm step gets the transfer account and a
     * receiving StandardResModel record. setTransaction instead passes both accounts and a balance
     * record. Both methods then jump to position 1.
     */
    public void gotoStep2(SubAccountInfo transferAccount, StandardResModel receiveAccount) {
        internalTransferStep2Fragment.setParams(transferAccount, null, receiveAccount);
        stepperLayout.setCurrentStepPosition(1);
    }

    public void setTransaction(SubAccountInfo transferAccount, SubAccountInfo receiveAccount, StandardResModel balance) {
        internalTransferStep2Fragment.setParams(transferAccount, receiveAccount, balance);
        stepperLayout.setCurrentStepPosition(1);
    }

    /**
     * Refreshes step 1's available cash before returning to it.
     */
    public void reset() {
        internalTransferStep1Fragment.getAvailableCash();
        stepperLayout.setCurrentStepPosition(0);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed tab index: " + stepperLayout.getCurrentStepPosition());
        // On any step after the first, back moves one step back; only on step 0 does it close the
        // activity.
        if (stepperLayout.getCurrentStepPosition() != 0) {
            stepperLayout.onBackClicked();
        } else {
            super.onBackPressed();
        }
    }

    class CashTransferStepperAdapter extends AbstractFragmentStepAdapter {

        Context context;
        ArrayList<String> stepTitles;
        ArrayList<Step>  stepFragments;

        public CashTransferStepperAdapter(FragmentManager fm, Context context, ArrayList<String> stepTitles,  ArrayList<Step>  stepFragments) {
            super(fm, context);
            this.context = context;
            this.stepTitles = stepTitles;
            this.stepFragments = stepFragments;
        }

        @Override
        public Step createStep(int position) {
            // Returns the prebuilt instance rather than a new fragment, so the activity's fields
            // keep pointing at the displayed steps.
            return stepFragments.get(position);
        }

        @Override
        public int getCount() {
            return stepFragments.size();
        }

        @Override
        public StepViewModel getViewModel(int position) {
            // Titles are read by the same position; if a title is missing for a position, get
            // throws IndexOutOfBoundsException.
            return new StepViewModel.Builder(context)
                    .setTitle(stepTitles.get(position))
                    .create();
        }
    }

}
