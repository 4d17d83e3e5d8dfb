/*
 * Lets the user pick the app language from the list in the app configuration, saving the choice
 * and recreating the activity so its strings reload. onCreate checks the current language against
 * that list, falling back to "en", and applies the locale before the layout is inflated. onResume
 * rebuilds the selectable list each time and marks the current language. A tap moves the single
 * mark and, after 500 ms, applyLanguage saves and applies the code and recreates the activity.
 * Back, toolbar navigation and the confirm button all go through backAction, which sets the
 * first-launch flag and closes the screen.
 */
package vn.elrotor.atradingsystem.activities.main;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.adapters.system.LanguageSingleSelectorRecyclerAdapter;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.models.common.SingleSelectionModel;
import vn.elrotor.atradingsystem.utils.ResourceUtils;
import vn.elrotor.atradingsystem.utils.helpers.LocaleHelper;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

public class LanguagePickupActivity extends AppCompatActivity
{
    String TAG = LanguagePickupActivity.class.getSimpleName();

    RecyclerView recyclerViewLangList;
    Toolbar toolbar;
    LanguageSingleSelectorRecyclerAdapter languageSingleSelectorRecyclerAdapter;

    String appLanguage;
    ArrayList<String> languageList = new ArrayList<>();
    /**
     * Index into languageList of the marked row; the click handler reads it to clear the old mark
     * before storing the new position.
     */
    int languageSelectedIndex = 0;
    AppCompatButton btnSelection;
    Handler handler = new Handler();
    ArrayList<String> supportedLangList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        appLanguage = MainBaseApplication.getInstance().getLanguage();
        if (supportedLangList.size() == 0) {
            supportedLangList.addAll(Arrays.asList(MainBaseApplication.getInstance().getAppConfig().features.freeze_features.language_array));
        }
        languageSelectedIndex = supportedLangList.indexOf(appLanguage);
        // If "en" is also missing the index stays -1 here, but loadLanguage recomputes it in
        // onResume before it is used.
        if(languageSelectedIndex < 0) {
            appLanguage = "en";
            languageSelectedIndex = supportedLangList.indexOf(appLanguage);
        }
        // The locale is switched before setContentView so the inflated layout takes the chosen
        // language's resources.
        LocaleHelper.changeLocale(this, appLanguage);

        setContentView(R.layout.activity_language_pickup);

        toolbar = findViewById(R.id.toolbar);

        recyclerViewLangList = findViewById(R.id.recyclerViewLangList);
        recyclerViewLangList.setLayoutManager(new LinearLayoutManager(this));

        btnSelection = findViewById(R.id.btnSelection);

        // Toolbar
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_primary_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> backAction());
    }

    void backAction() {
        // The flag is stored as the string "true", not a boolean.
        SharedPreferenceHelper.getInstance().saveItem("IS_FIRST_LAUNCH", "true");
        super.onBackPressed();
    }

    private void loadLanguage() {
        languageList.clear();
        languageList.addAll(Arrays.asList(MainBaseApplication.getInstance().getAppConfig().features.freeze_features.language_array));

        ArrayList<SingleSelectionModel> selectionModelArrayList = new ArrayList<>();
        for (String lang : languageList) {
            SingleSelectionModel model = new SingleSelectionModel();
            // Each label is a string resource looked up by name, language code plus "_name"; for
            // example "en" reads the resource named "en_name".
            model.content     = getString(ResourceUtils.getStringResourceID(this, lang + "_name"));
            selectionModelArrayList.add(model);
        }

        String sLang = MainBaseApplication.getInstance().getLanguage();
        Log.d(TAG, "sLang: " + sLang);
        languageSelectedIndex = languageList.indexOf(sLang);
        // An unsupported stored language falls back to "en" and is applied at once, which saves it
        // and recreates the activity.
        if(languageSelectedIndex == -1) {
            languageSelectedIndex = languageList.indexOf("en");
            applyLanguage(languageSelectedIndex);
        }
        // Exactly one model carries selectedValue 1; the click handler keeps it that way by
        // clearing the old index first.
        selectionModelArrayList.get(languageSelectedIndex).selectedValue = 1;

        languageSingleSelectorRecyclerAdapter = new LanguageSingleSelectorRecyclerAdapter(LanguagePickupActivity.this, selectionModelArrayList) {
            @Override
            public void OnItemClicked(int position, SingleSelectionModel singleSelectionModel) {
                selectionModelArrayList.get(languageSelectedIndex).selectedValue = 0;
                selectionModelArrayList.get(position).selectedValue = 1;
                languageSingleSelectorRecyclerAdapter.notifyDataSetChanged();

                languageSelectedIndex = position;
                // The 500 ms delay lets the list redraw the new mark before recreate; the runnable
                // reads the field when it runs, so two taps within 500 ms both apply the last
                // tapped language.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyLanguage(languageSelectedIndex);
                    }
                }, 500);
            }
        };
        recyclerViewLangList.setAdapter(languageSingleSelectorRecyclerAdapter);
    }

    private void applyLanguage(int selectedIndex){
        SharedPreferenceHelper.getInstance().saveItem("KEY_LANGUAGE", languageList.get(selectedIndex));
        LocaleHelper.changeLocale(this, languageList.get(selectedIndex));
        MainBaseApplication.getInstance().setLanguage(languageList.get(selectedIndex));
        // recreate is skipped once the activity is finishing.
        if (!isFinishing()) {
            recreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        // Applies the application's language each time the activity returns to the foreground,
        // before loadLanguage reads labels with getString.
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());

        loadLanguage();

        getSupportActionBar().setTitle("");
        btnSelection.setText(getString(R.string.confirm));
        btnSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // System back is routed through backAction so the first-launch flag is saved before
        // closing.
        backAction();
    }
}
