package vn.elrotor.atradingsystem.widgets.dialogs.account;

import android.content.Context;

import vn.elrotor.atradingsystem.R;

/**
 * Guide shown at registration step 3, on how to record the portrait video. Only the confirm
 * button reports back.
 */
public abstract class RegisterStep3UserGuideDialog extends RegisterStep2UserGuideDialog {

    public RegisterStep3UserGuideDialog(Context context) {
        super(context);
    }

    @Override
    int layoutResource() {
        return R.layout.register_step3_user_guide;
    }
}
