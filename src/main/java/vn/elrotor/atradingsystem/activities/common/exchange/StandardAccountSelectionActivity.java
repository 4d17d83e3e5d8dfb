/*
 * Lets the user pick one account from a list passed in the intent, with a search box that narrows
 * the list. The adapter is bound to orderSubAccountsFiltered, so each filter step changes that
 * same list in place and calls notifyDataSetChanged. orderSubAccountsOriginal keeps a full copy
 * taken in onCreate and is the source each filter pass reads from. Filter passes run as runnables
 * on the handler, and clearing the query removes any that are still queued. Tapping a row finishes
 * with RESULT_OK and the chosen model under "ACCOUNT_RESULT".
 */
package vn.elrotor.atradingsystem.activities.common.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.common.StandardAccountRecyclerAdapter;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public class StandardAccountSelectionActivity extends BaseToolbarActivity {
    String TAG = StandardAccountSelectionActivity.class.getSimpleName();
    StandardAccountRecyclerAdapter orderSubAccountRecyclerAdapter;
    SearchView searchView;
    /**
     * Full account list, filled once in onCreate; it is never displayed directly, only read to
     * rebuild the filtered list.
     */
    ArrayList<StandardResModel> orderSubAccountsOriginal = new ArrayList<>();
    /**
     * The list the adapter displays. onCreate replaces it with the intent's list before the
     * adapter is built, so later code must mutate this instance, not reassign it, or the adapter
     * stops seeing changes.
     */
    ArrayList<StandardResModel> orderSubAccountsFiltered = new ArrayList<>();

    RecyclerView recyclerViewOrderAccountList;
    /**
     * Created with the looper of the thread that builds the activity, the main thread, so posted
     * filter passes run on the UI thread.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_account_selection);
        setTitle(getString(R.string.account_list));
        orderSubAccountsFiltered = getIntent().getParcelableArrayListExtra("ACCOUNT_LIST");
        // The copy must be taken before any filtering, because the filtered list is cleared and
        // refilled and would otherwise lose entries for good.
        orderSubAccountsOriginal.addAll(orderSubAccountsFiltered);
        recyclerViewOrderAccountList = findViewById(R.id.recyclerViewOrderAccountList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewOrderAccountList.setLayoutManager(linearLayoutManager);

        orderSubAccountRecyclerAdapter =
                new StandardAccountRecyclerAdapter(this, orderSubAccountsFiltered) {
                    @Override
                    public void OnItemClicked(StandardResModel model) {
                        Intent intent = new Intent();
                        intent.putExtra("ACCOUNT_RESULT", model);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                };
        recyclerViewOrderAccountList.setAdapter(orderSubAccountRecyclerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.order_search_menu, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String filter) {
                // Submit is not consumed; filtering already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String filter) {

                // An empty query first drops queued filter passes, so a pass for an older query
                // cannot run after the full list has been restored.
                if (TextUtils.isEmpty(filter)) {
                    handler.removeCallbacksAndMessages(null);
                    orderSubAccountsFiltered.clear();
                    orderSubAccountsFiltered.addAll(orderSubAccountsOriginal);
                    orderSubAccountRecyclerAdapter.notifyDataSetChanged();
                } else {
                    filterAccount(filter);
                }
                return true;
            }
        });
        return true;
    }

    /**
     * Keeps the accounts whose getC2() contains the text as a case-sensitive substring. The list
     * is cleared and refilled when the posted runnable runs later on the handler's thread.
     */
    private void filterAccount(final String filterText) {
        Runnable filterRunnable = new Runnable() {
            @Override
            public void run() {
                orderSubAccountsFiltered.clear();
                for (StandardResModel model : orderSubAccountsOriginal
                ) {
                    if (model.getC2().contains(filterText)) {
                        orderSubAccountsFiltered.add(model);
                    }
                }

                orderSubAccountRecyclerAdapter.notifyDataSetChanged();
            }
        };

        // Each keystroke posts its own pass, and passes run in posting order, so the last query
        // typed decides what the list shows.
        handler.post(filterRunnable);
    }
}
