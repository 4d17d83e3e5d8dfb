/*
 * Wraps every activity's base context with the language held by the application singleton before
 * it is attached, so this activity's resources resolve in that language.
 */
package vn.elrotor.atradingsystem.activities.base;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.utils.helpers.LocaleHelper;

public class BaseLocaleActivity extends AppCompatActivity {
    String TAG = BaseLocaleActivity.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context newBase) {
        String languageCode = MainBaseApplication.getInstance().getLanguage();
        Log.d(TAG, "languageCode: " + languageCode);
        super.attachBaseContext(LocaleHelper.onAttach(newBase, languageCode));
    }
}
