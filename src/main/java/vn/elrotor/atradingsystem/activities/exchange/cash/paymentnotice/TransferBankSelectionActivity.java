/*
 * Shows the bank list passed in the intent, filters it as the user types in the toolbar search,
 * and returns the tapped bank to the caller with RESULT_OK. The adapter and the filter share one
 * list that is rebuilt in place, while a second copy keeps the full list so that clearing the
 * query restores it.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.paymentnotice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.exchange.paymentnotice.BankTransferListRecyclerAdapter;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public class TransferBankSelectionActivity extends BaseToolbarActivity {

    BankTransferListRecyclerAdapter bankTransferListRecyclerAdapter;
    RecyclerView recyclerViewBankList;
    SearchView searchView;
    /**
     * The adapter displays this list, so filtering must change it in place rather than replace it.
     */
    ArrayList<StandardResModel> transferBanksFiltered = new ArrayList<>();
    ArrayList<StandardResModel> transferBanksOriginal = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list_selection);
        setTitle(R.string.choose_transfer_bank);

        recyclerViewBankList = findViewById(R.id.recyclerViewBankList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewBankList.setLayoutManager(linearLayoutManager);
        // The extra replaces the initial empty list before the adapter is built, so the adapter
        // holds the same instance that onQueryTextChange later edits.
        transferBanksFiltered = getIntent().getParcelableArrayListExtra("TRANSFER_BANK_LIST");
        transferBanksOriginal.addAll(transferBanksFiltered);

        bankTransferListRecyclerAdapter = new BankTransferListRecyclerAdapter(this, transferBanksFiltered) {
            @Override
            public void OnItemClicked(int position, StandardResModel standardResModel) {
                // The caller reads the chosen bank from the "TRANSFER_BANK_RESULT" extra.
                Intent intent = new Intent();
                intent.putExtra("TRANSFER_BANK_RESULT", standardResModel);
                setResult(RESULT_OK, intent);
                finish();
            }
        };
        recyclerViewBankList.setAdapter(bankTransferListRecyclerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.order_search_menu, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView, because filtering
                // already happens on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                transferBanksFiltered.clear();
                // A query of only spaces counts as empty and restores the full list.
                if (s.trim().isEmpty()) {
                    transferBanksFiltered.addAll(transferBanksOriginal);
                } else {
                    for (StandardResModel order : transferBanksOriginal) {
                        // This is a case-insensitive substring match on C3 or C1; for example,
                        // "AB" matches a C1 of "xabc". Only the empty-check is trimmed, so spaces
                        // inside a query still take part in matching.
                        if (order.getC3().toLowerCase().contains(s.toLowerCase())
                                || order.getC1().toLowerCase().contains(s.toLowerCase())) {
                            transferBanksFiltered.add(order);
                        }
                    }
                }
                // A full refresh is needed because the list was rebuilt in place.
                bankTransferListRecyclerAdapter.notifyDataSetChanged();
                return true;
            }
        });
        return true;
    }
}
