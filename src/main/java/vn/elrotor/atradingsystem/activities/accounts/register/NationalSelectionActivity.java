/*
 * Shows a searchable list of nationalities from the launching intent and returns the tapped one as
 * the activity result. The intent list is kept as nationalitiesOriginal, and a copy of it is what
 * the adapter displays. Typing in the toolbar search box either restores the full copy or, through
 * filterNational, rebuilds it on the main-thread handler. In both cases the adapter is notified
 * afterwards.
 */
package vn.elrotor.atradingsystem.activities.accounts.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.account.NationalSelectionRecyclerAdapter;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public class NationalSelectionActivity extends BaseToolbarActivity {

    NationalSelectionRecyclerAdapter nationalSelectionRecyclerAdapter;
    RecyclerView recyclerViewNationalList;

    SearchView searchView;

    boolean isLightTheme;

    /**
     * Bound to the main thread's looper because the activity is created there, so posted filter
     * runs can update the adapter.
     */
    Handler handler = new Handler();
    ArrayList<StandardResModel> nationalitiesOriginal = new ArrayList<>();
    /**
     * Displayed list the adapter was built with; after onCreate it is only cleared and refilled.
     */
    ArrayList<StandardResModel> nationalitiesFiltered = new ArrayList<>();

    //region -------------------------- Activity lifecycle --------------------------
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_national_selection);

        isLightTheme = getIntent().getBooleanExtra("isLightTheme", false);
        if (isLightTheme) {
            rlBaseToolbarRootView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_primary_white));
            baseToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.md_black_1000));
        }
        setTitle(getString(R.string.register_national));

        recyclerViewNationalList = (RecyclerView) findViewById(R.id.recyclerViewNationalList);

        // Here the original is the intent list itself and the displayed list is a copy of it, the
        // reverse of the bank-branch screen.
        nationalitiesOriginal = getIntent().getParcelableArrayListExtra("NATIONAL_LIST");
        nationalitiesFiltered.addAll(nationalitiesOriginal);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewNationalList.setLayoutManager(mLayoutManager);
        // The theme flag is passed to the adapter as well as used for the toolbar colours.
        nationalSelectionRecyclerAdapter = new NationalSelectionRecyclerAdapter(getApplicationContext(),
                nationalitiesFiltered, isLightTheme) {
            @Override
            public void OnItemClicked(int position, StandardResModel item) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("NATIONAL_RESULT", item);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        };
        recyclerViewNationalList.setAdapter(nationalSelectionRecyclerAdapter);
    }
    //endregion

    //region -------------------------- Action Bar --------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.order_search_menu, menu);

        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();

        TextView tvSearch = (TextView) searchView.findViewById(R.id.search_src_text);
        ImageView icSearch = (ImageView) searchView.findViewById(R.id.search_button);
        ImageView icClear = (ImageView) searchView.findViewById(R.id.search_close_btn);
        if (isLightTheme) {
            tvSearch.setTextColor(Color.BLACK);
            icSearch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_search_black));
            icClear.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_clear_black));
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Cancelled before either branch, so a pending filter from an earlier keystroke
                // cannot refill the list after the text is cleared.
                handler.removeCallbacksAndMessages(null);
                // Emptiness is tested on trimmed text, so a query of only spaces restores the full
                // list. filterNational still receives the untrimmed text, so " a" matches only
                // names that contain a space followed by "a".
                if (TextUtils.isEmpty(newText.trim())) {
                    nationalitiesFiltered.clear();
                    nationalitiesFiltered.addAll(nationalitiesOriginal);
                    nationalSelectionRecyclerAdapter.notifyDataSetChanged();
                } else {
                    filterNational(newText);
                }
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }
    //endregion

    //region -------------------------- Logic --------------------------
    private void filterNational(final String filterText) {
        // Emptied right away and refilled by the posted runnable; the earlier pending run was
        // already cancelled in onQueryTextChange.
        nationalitiesFiltered.clear();

        Runnable filterRnb = new Runnable() {
            @Override
            public void run() {
                for (StandardResModel item : nationalitiesOriginal) {
                    // An item is kept when the query occurs, ignoring case, in either c1 or c2.
                    // For example, "vn" keeps an item whose c2 is "VN" even if its c1 lacks those
                    // letters.
                    if (item.getC1().toLowerCase().contains(filterText.toLowerCase())
                            || item.getC2().toLowerCase().contains(filterText.toLowerCase()))
                        nationalitiesFiltered.add(item);
                }

                nationalSelectionRecyclerAdapter.notifyDataSetChanged();
            }
        };

        handler.post(filterRnb);
    }
    //endregion
}
