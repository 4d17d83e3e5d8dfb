/*
 * Shows the settings screen, where tapping the theme group opens a list dialog. The chosen list
 * position is turned into "light" or "dark", stored under THEME_PREF and applied at once through
 * ThemeHelper.
 */
package vn.elrotor.atradingsystem.activities.common;

import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BasePrimaryTransparentToolbarActivity;
import vn.elrotor.atradingsystem.utils.ThemeHelper;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

public class AppSettingActivityTransparent extends BasePrimaryTransparentToolbarActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_settings);

        setTitle(getString(R.string.settings));

        // The dialog lists R.array.themeListArray and always uses the dark dialog theme, whatever
        // theme the app is in; selecting an item passes its zero-based index to applyTheme.
        findViewById(R.id.rlGroupThemeSelector).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new MaterialDialog.Builder(AppSettingActivityTransparent.this)
                        .content("Theme selector")
                        .items(R.array.themeListArray)
                        .itemsCallback(new MaterialDialog.ListCallback()
                        {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text)
                            {
                                applyTheme(position);
                            }
                        })
                        .negativeText(R.string.close)
                        .theme(Theme.DARK)
                        .show();
            }
        });
    }

    /**
     * Position 0 means "light" and every other position means "dark", so if the array has more
     * than two entries, all entries after the first map to dark. The same string is both saved and
     * applied, so the stored preference and the active theme agree.
     */
    private void applyTheme(int position)
    {
        if (position == 0)
        {
            SharedPreferenceHelper.getInstance().saveItem("THEME_PREF", "light");
            ThemeHelper.applyTheme("light");
        }
        else
        {
            SharedPreferenceHelper.getInstance().saveItem("THEME_PREF", "dark");
            ThemeHelper.applyTheme("dark");
        }
    }
}
