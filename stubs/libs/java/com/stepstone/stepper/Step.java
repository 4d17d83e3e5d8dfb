// Stand-in for material-stepper: a page of a StepperLayout (the app's step Fragments implement it).
package com.stepstone.stepper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Step {

    /** null when the user may leave this step, otherwise the reason why not. */
    @Nullable
    VerificationError verifyStep();

    /** Called when the StepperLayout shows this step. */
    void onSelected();

    void onError(@NonNull VerificationError error);
}
