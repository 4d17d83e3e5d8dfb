/*
 * Hosts a two-step stock transfer wizard in a StepperLayout, made of a step-one fragment and a
 * confirmation step-two fragment. setShareTransferParams hands the chosen sub-account and transfer
 * to step two and jumps to it. reset reloads step one's stock list and returns to the start. The
 * back action walks the stepper back before leaving the screen, and both fragments are kept in
 * fields so these methods can reach them directly.
 */
package vn.elrotor.atradingsystem.activities.exchange.share.sharetransfer;

import android.os.Bundle;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.StepperLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.common.StepperAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.fragments.exchange.share.internaltransfer.InternalShareTransferStep1Fragment;
import vn.elrotor.atradingsystem.fragments.exchange.share.internaltransfer.InternalShareTransferStep2Fragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public class InternalShareTransferActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {
    private StepperLayout stepperLayout;

    private ArrayList<String> stepTitles = new ArrayList<>();
    private ArrayList<Step> stepFragments = new ArrayList<>();

    ALTPresenterImpl altPresenter;

    private InternalShareTransferStep1Fragment internalShareTransferStep1Fragment;
    private InternalShareTransferStep2Fragment internalShareTransferStep2Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_tranfer);

        setTitle(R.string.stock_transfer_full);
        this.baseToolbar.setNavigationOnClickListener(view -> onBackPressed());

        stepperLayout = findViewById(R.id.stepperLayout);
        altPresenter = new ALTPresenterImpl(this, this, this);

        // Titles and fragments are added in matching order, so index 0 is the account-selection
        // step and index 1 is the confirmation step; the fixed positions 0 and 1 used in reset and
        // setShareTransferParams depend on that order.
        stepTitles.add(getString(R.string.choose_exchange_account));
        stepTitles.add(getString(R.string.trading_confirm));

        internalShareTransferStep1Fragment = InternalShareTransferStep1Fragment.newInstance();
        internalShareTransferStep2Fragment = InternalShareTransferStep2Fragment.newInstance();

        stepFragments.add(internalShareTransferStep1Fragment);
        stepFragments.add(internalShareTransferStep2Fragment);

        // An offscreen limit equal to the step count keeps both step pages loaded together instead
        // of rebuilding them on each move.
        stepperLayout.setOffscreenPageLimit(stepFragments.size());
        stepperLayout.setAdapter(new StepperAdapter(getSupportFragmentManager(), this, stepTitles, stepFragments));
    }

    public void setShareTransferParams(SubAccountInfo currentSubAccount, StandardResModel stockTransfer) {
        // Step two receives its data before the stepper switches to position 1, so the
        // confirmation page is populated when it comes into view.
        internalShareTransferStep2Fragment.setShareTransferParams(currentSubAccount, stockTransfer);
        stepperLayout.setCurrentStepPosition(1);
    }

    public void reset() {
        // Step one's stock list is requested again before the stepper goes back to position 0.
        internalShareTransferStep1Fragment.getStockList();;
        stepperLayout.setCurrentStepPosition(0);
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {

    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {

    }

    @Override
    public void onBackPressed() {
        // At any step after the first, back moves the stepper one step; only at step 0 does it
        // close the activity.
        if (stepperLayout.getCurrentStepPosition() != 0) {
            stepperLayout.onBackClicked();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }
}
