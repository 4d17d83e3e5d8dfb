/*
 * Inflates the account-info-update layout when the activity is created and holds no state or other
 * logic of its own.
 */
package vn.elrotor.atradingsystem.activities.accounts;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import vn.elrotor.atradingsystem.R;

public class AccountInfoUpdate extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info_update);

    }
}
