/*
 * Gives fragments a shared modal loading spinner that closes itself after 15 seconds, plus helpers
 * for a timeout dialog and a full app restart. The spinner is built in onCreate, so showLoading
 * and hideLoading may only be called after it. showLoading starts the timer, and hideLoading, the
 * timer's finish and onDestroy each dismiss the spinner.
 */
package vn.elrotor.atradingsystem.fragments.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.fragment.app.Fragment;

import com.kaopiz.kprogresshud.KProgressHUD;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.main.SplashActivity;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class BaseFragment extends Fragment {
    private String TAG = BaseFragment.class.getSimpleName();
    private KProgressHUD progressHUD;
    /**
     * Holds the one running timeout timer; each new start cancels the previous one, so repeated
     * showLoading calls restart the 15-second window.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        hideLoading();
        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not cancellable, so the back key cannot close the spinner; only hideLoading or the
        // timer's finish does.
        progressHUD = KProgressHUD.create(requireActivity())
                .setDimAmount(0.3f)
                .setCancellable(false)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
    }

    public void showLoading() {
        progressHUD.show();
        startLoadingTimeoutTimer();
    }

    public void hideLoading() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        progressHUD.dismiss();
    }

    public void startLoadingTimeoutTimer() {
        if (countDownTimer != null)
            countDownTimer.cancel();

        // Timeout in milliseconds; the one-second ticks do nothing, and only onFinish acts.
        int timeoutValue = 15000;
        countDownTimer = new CountDownTimer(timeoutValue, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                hideLoading();
            }
        };
        countDownTimer.start();
    }


    public void onTimeout() {
        new StandardDialog.StandardDialogBuilder(getActivity())
                .setMessage(R.string.request_timeout)
                .show();
    }


    public void restartApplication() {
        // finishAffinity closes this task's activities, the splash screen is requested, and
        // System.exit then ends the process.
        requireActivity().finishAffinity();
        startActivity(new Intent(getActivity(), SplashActivity.class));
        System.exit(0);
    }
}
