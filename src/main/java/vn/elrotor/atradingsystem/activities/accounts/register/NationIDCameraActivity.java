/*
 * Displays the national ID camera screen by setting its layout inside the shared toolbar base
 * activity.
 */
package vn.elrotor.atradingsystem.activities.accounts.register;

import android.os.Bundle;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;

public class NationIDCameraActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nation_id_camera);
    }
}
