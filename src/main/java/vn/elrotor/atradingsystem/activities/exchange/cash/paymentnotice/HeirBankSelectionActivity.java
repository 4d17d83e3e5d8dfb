/*
 * Lets the user pick one entry from the list passed in the "HEIR_BANK_LIST" extra and returns it
 * as "HEIR_BANK_RESULT" with RESULT_OK. The adapter is bound to heirBanksFiltered, and
 * heirBanksOriginal holds a full copy of the entries. Each change in the search box rebuilds the
 * filtered list in place from that copy and notifies the adapter.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.paymentnotice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.exchange.paymentnotice.HeirBankListRecyclerAdapter;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public class HeirBankSelectionActivity extends BaseToolbarActivity {
    RecyclerView recyclerViewBankList;
    SearchView searchView;
    HeirBankListRecyclerAdapter heirBankListRecyclerAdapter;

    /**
     * The adapter shares this list by reference, so filtering must change this list rather than
     * replace it; onCreate swaps in the intent's list before the adapter is built.
     */
    ArrayList<StandardResModel> heirBanksFiltered = new ArrayList<>();
    ArrayList<StandardResModel> heirBanksOriginal = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list_selection);

        setTitle(R.string.choose_heir_bank);
        recyclerViewBankList = findViewById(R.id.recyclerViewBankList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewBankList.setLayoutManager(layoutManager);

        heirBanksFiltered = getIntent().getParcelableArrayListExtra("HEIR_BANK_LIST");
        // Copies the elements into a separate list; without this copy, clear() in
        // onQueryTextChange would empty the source of the filter as well.
        heirBanksOriginal.addAll(heirBanksFiltered);
        heirBankListRecyclerAdapter = new HeirBankListRecyclerAdapter(this, heirBanksFiltered) {
            @Override
            public void OnItemClicked(int position, StandardResModel item) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("HEIR_BANK_RESULT", item);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        };
        recyclerViewBankList.setAdapter(heirBankListRecyclerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.order_search_menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) menuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // already happens on each keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                heirBanksFiltered.clear();
                // A blank or all-space query restores every entry. trim is used only for this
                // test, so a query such as " ab" still needs its leading space to match.
                if (s.trim().isEmpty()) {
                    heirBanksFiltered.addAll(heirBanksOriginal);
                } else {
                    for (StandardResModel item : heirBanksOriginal) {
                        // Case-insensitive substring match on either of two fields; e.g. the query
                        // "AB" keeps an item whose C1 or C2 contains "ab" in any case.
                        if (item.getC2().toLowerCase().contains(s.toLowerCase()) || item.getC1().toLowerCase().contains(s.toLowerCase()))
                            heirBanksFiltered.add(item);
                    }
                }
                heirBankListRecyclerAdapter.notifyDataSetChanged();
                return true;
            }
        });
        return true;
    }
}
