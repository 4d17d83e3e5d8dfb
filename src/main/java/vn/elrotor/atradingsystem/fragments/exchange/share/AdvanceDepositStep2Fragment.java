/*
 * Deposit step that shows an advance-deposit summary and takes the amount to deposit.
 * setAdvanceDeposit fills three totals from a response row, and a text watcher on the amount field
 * regroups the typed digits with commas as the user edits. verifyStep never blocks, so the stepper
 * can always move on.
 */
package vn.elrotor.atradingsystem.fragments.exchange.share;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

/**
 * Step 2: deposit case, input amount
 */
public class AdvanceDepositStep2Fragment extends Fragment implements Step {
    String TAG = AdvanceDepositStep2Fragment.class.getSimpleName();
    View rootView;
    Button btnConfirm;
    TextView tvAdvDepCashTotal, tvAdvDepMax, tvApprovalWaitingMoney;
    /**
     * Holds the amount as digits grouped by commas; a reader must strip the commas before parsing.
     */
    EditText etQuantity;

    public static AdvanceDepositStep2Fragment newInstance() {
        AdvanceDepositStep2Fragment advanceDepositStep2Fragment = new AdvanceDepositStep2Fragment();
        Bundle args = new Bundle();
        advanceDepositStep2Fragment.setArguments(args);
        return advanceDepositStep2Fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_advance_deposit_step2, container, false);
        tvAdvDepCashTotal = rootView.findViewById(R.id.tvAdvDepCashTotal);
        tvAdvDepMax = rootView.findViewById(R.id.tvAdvDepMax);
        tvApprovalWaitingMoney = rootView.findViewById(R.id.tvApprovalWaitingMoney);
        etQuantity = rootView.findViewById(R.id.etQuantity);
        etQuantity.addTextChangedListener(onVolumeTextChangedListener());
        btnConfirm = rootView.findViewById(R.id.btnConfirm);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
    }

    /**
     * Views are bound in onCreateView, so this must be called after it. Columns C8, C10 and C11
     * are parsed as doubles for the cash total, the maximum and the money awaiting approval; a
     * non-numeric value throws NumberFormatException to the caller.
     */
    public void setAdvanceDeposit(StandardResModel advanceDeposit) {
        tvAdvDepCashTotal.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(advanceDeposit.getC8())));
        tvAdvDepMax.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(advanceDeposit.getC10())));
        tvApprovalWaitingMoney.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(advanceDeposit.getC11())));
    }

    private TextWatcher onVolumeTextChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself so its own setText does not re-enter
                // afterTextChanged, and it is re-attached on every exit path.
                etQuantity.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();
                    // Empty text is left as it is, with the watcher restored before returning.
                    if (originalString.length() == 0) {
                        etQuantity.addTextChangedListener(this);
                        return;
                    }

                    Long longval;
                    // Drop earlier grouping first, e.g. "12,3456" becomes "123456" and is
                    // regrouped below as "123,456".
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // Non-digit text or a value beyond the long range throws here; the catch
                    // leaves the text unformatted.
                    longval = Long.parseLong(originalString);
                    DecimalFormat formatter = (DecimalFormat)
                            NumberFormat.getInstance(Locale.US);
                    // Locale.US with this pattern always groups with commas, whatever the device
                    // locale, matching the comma stripping above.
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longval);
                    //setting text after format to EditText
                    etQuantity.setText(formattedString);
                    // Replacing the text resets the cursor, so it is moved back to the end for
                    // continued typing.
                    etQuantity.setSelection(etQuantity.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                etQuantity.addTextChangedListener(this);
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public VerificationError verifyStep() {
        // Always null, so the stepper never blocks on this step.
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }
}
