/*
 * Shows a searchable list of bank branches passed in by the launching intent and returns the
 * tapped branch as the activity result. onCreate copies the intent list into
 * orderSubAccountsOriginal and gives the intent list itself to the adapter as the displayed list.
 * Text changes in the toolbar search box either restore the full list or call filterAccount.
 * Either way, the same list object the adapter was built with is refilled from the original copy,
 * and then the adapter is notified.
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
import vn.elrotor.atradingsystem.adapters.account.BankBranchRecyclerAdapter;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public class BankBranchSelectionActivity extends BaseToolbarActivity {
    String TAG = BankBranchSelectionActivity.class.getSimpleName();

    BankBranchRecyclerAdapter orderSubAccountRecyclerAdapter;
    RecyclerView recyclerViewOrderAccountList;

    SearchView searchView;

    boolean isLightTheme;

    /**
     * Unfiltered source for every filter pass; it is filled once in onCreate and not changed
     * afterwards.
     */
    ArrayList<StandardResModel> orderSubAccountsOriginal = new ArrayList<>();
    /**
     * Displayed list; it is replaced once in onCreate before the adapter is built, and after that
     * it is only cleared and refilled, never reassigned.
     */
    ArrayList<StandardResModel> orderSubAccountsFiltered = new ArrayList<>();

    /**
     * Created while the activity is constructed on the main thread, so posted filter runs execute
     * on the UI thread and may update the adapter.
     */
    Handler handler = new Handler();

    //region -------------------------- Activity lifecycle --------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_branch_list);

        // Callers opt into the light toolbar and search colours with this extra; the default false
        // leaves the base toolbar colours unchanged.
        isLightTheme = getIntent().getBooleanExtra("isLightTheme", false);
        if (isLightTheme) {
            rlBaseToolbarRootView.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.bg_primary_white));
            baseToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.md_black_1000));
        }
        setTitle(getString(R.string.bank));

        // The intent list becomes the displayed list and the original is a separate copy, so later
        // clear() calls on the displayed list leave the original intact.
        orderSubAccountsFiltered = getIntent().getParcelableArrayListExtra("BANK_BRANCH_LIST");
        orderSubAccountsOriginal.addAll(orderSubAccountsFiltered);

        recyclerViewOrderAccountList = (RecyclerView) findViewById(R.id.recyclerViewOrderAccountList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewOrderAccountList.setLayoutManager(mLayoutManager);
        orderSubAccountRecyclerAdapter = new BankBranchRecyclerAdapter(this,
                orderSubAccountsFiltered, true) {
            @Override
            public void OnItemClicked(StandardResModel item) {
                // Returns the chosen branch under BANK_BRANCH_RESULT with RESULT_OK and closes
                // this screen.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("BANK_BRANCH_RESULT", item);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        };
        recyclerViewOrderAccountList.setAdapter(orderSubAccountRecyclerAdapter);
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
        // Recolours the SearchView's internal text and icons so they stay visible on the light
        // toolbar.
        if (isLightTheme) {
            tvSearch.setTextColor(Color.BLACK);
            icSearch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_search_black));
            icClear.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_clear_black));
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already runs on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query cancels any pending filter run and restores the full list at
                // once. Only the raw text is tested, so a query of spaces is still filtered as
                // text.
                if (TextUtils.isEmpty(newText)) {
                    handler.removeCallbacksAndMessages(null);
                    orderSubAccountsFiltered.clear();
                    orderSubAccountsFiltered.addAll(orderSubAccountsOriginal);
                    orderSubAccountRecyclerAdapter.notifyDataSetChanged();
                } else {
                    filterAccount(newText);
                }
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }
    //endregion

    //region -------------------------- Logic --------------------------
    private void filterAccount(final String filterText) {
        // Drops a filter run from an earlier keystroke that has not executed yet, so only the
        // latest query rebuilds the list.
        handler.removeCallbacksAndMessages(null);
        // The list is emptied now and refilled later, when the posted runnable runs.
        orderSubAccountsFiltered.clear();

        Runnable filterRnb = new Runnable() {
            @Override
            public void run() {
                for (StandardResModel item : orderSubAccountsOriginal) {
                    // Case-insensitive substring match on c1 only. For example, the query "HAN"
                    // keeps an item whose c1 is "Hanoi Branch", because "hanoi branch" contains
                    // "han".
                    if (item.getC1().toLowerCase().contains(filterText.toLowerCase()))
                        orderSubAccountsFiltered.add(item);
                }

                orderSubAccountRecyclerAdapter.notifyDataSetChanged();
            }
        };

        handler.post(filterRnb);
    }
    //endregion
}
