/*
 * Restarts the app whenever this screen starts: it closes the task's activities, launches
 * SplashActivity, and then ends the process.
 */
package vn.elrotor.atradingsystem.activities.others;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import vn.elrotor.atradingsystem.activities.main.SplashActivity;

public class CrashActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        restartApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void restartApplication() {
        ActivityCompat.finishAffinity(this);
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        startActivity(intent);
        // Kills the current process once the splash launch has been requested.
        System.exit(0);
    }

}
