/*
 * Minimal AppCompatActivity subclass whose onCreate only delegates to its superclass.
 */
package vn.elrotor.atradingsystem.activities.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseThemeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
