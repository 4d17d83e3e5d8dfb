/*
 * Shows a searchable list of StandardResModel entries that the caller passes in the Intent, and
 * returns the tapped entry to the caller as the activity result. Two lists are kept: an untouched
 * copy of the full list, and a working list that the adapter displays. Each search-text change
 * rebuilds the working list in place from the full copy and refreshes the adapter.
 */
package vn.elrotor.atradingsystem.activities.accounts.register;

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
import vn.elrotor.atradingsystem.adapters.account.RemisierListRecyclerAdapter;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public class RemisierSelectionActivity extends BaseToolbarActivity {
    RecyclerView recyclerViewBankList;
    RemisierListRecyclerAdapter bankTransferListRecyclerAdapter;
    /**
     * The adapter holds this exact list object, so filtering must clear and refill it and never
     * assign a new list to the field.
     */
    ArrayList<StandardResModel> transferBanksFiltered = new ArrayList<>();
    ArrayList<StandardResModel> transferBanksOriginal = new ArrayList<>();
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bank_list_selection);
        setTitle(R.string.sharing_code);

        recyclerViewBankList = findViewById(R.id.recyclerViewBankList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
        recyclerViewBankList.setLayoutManager(layoutManager);

        // The "TRANSFER_BANK_LIST" extra must be present here, since the next line copies it
        // without a check.
        transferBanksFiltered = getIntent().getParcelableArrayListExtra("TRANSFER_BANK_LIST");
        transferBanksOriginal.addAll(transferBanksFiltered);

        // A tap ends the screen with RESULT_OK and puts the chosen entry under
        // "TRANSFER_BANK_RESULT" for the caller's onActivityResult.
        bankTransferListRecyclerAdapter = new RemisierListRecyclerAdapter(RemisierSelectionActivity.this, transferBanksFiltered) {
            @Override
            public void OnItemClicked(int position, StandardResModel broker) {
                Intent result = new Intent();
                result.putExtra("TRANSFER_BANK_RESULT", broker);
                setResult(RESULT_OK, result);
                finish();
            }
        };

        recyclerViewBankList.setAdapter(bankTransferListRecyclerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.order_search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                transferBanksFiltered.clear();
                // An empty or whitespace-only query shows the full list again.
                if(newText.trim().isEmpty()) {
                    transferBanksFiltered.addAll(transferBanksOriginal);
                }
                else {
                    for(StandardResModel broker : transferBanksOriginal) {
                        // Matching is a case-insensitive substring test on c0 and c1 joined by a
                        // space, so the query "b a" matches c0 "XB" with c1 "AY", because the
                        // label is "XB AY".
                        String label = broker.getC0() + " " + broker.getC1();
                        if(label.toLowerCase().contains(newText.toLowerCase()))
                            transferBanksFiltered.add(broker);
                    }
                }
                bankTransferListRecyclerAdapter.notifyDataSetChanged();
                return true;
            }
        });
        return true;
    }
}
