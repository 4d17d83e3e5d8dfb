/*
 * Lets the user pick one bank from a list supplied by the caller and returns that bank as the
 * activity result. onCreate copies the incoming list into a second, unfiltered list and hands the
 * incoming list to the adapter. On every keystroke, the action-bar search clears that bound list
 * and refills it from the unfiltered copy. Tapping a row puts the chosen model under
 * "TRANSFER_BANK_RESULT", sets RESULT_OK and closes the screen.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.withdrawal;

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
import vn.elrotor.atradingsystem.adapters.exchange.cash.withdrawal.WithdrawalTransferBankRecyclerAdapter;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public class WithdrawBankListSelectionActivity extends BaseToolbarActivity{

    SearchView searchView;

    WithdrawalTransferBankRecyclerAdapter withdrawalTransferBankRecyclerAdapter;
    RecyclerView recyclerViewBankList;

    /**
     * Bound to the adapter. onCreate replaces this initial list with the one from the intent.
     * Filtering then clears and refills that same list object rather than reassigning the field,
     * so the list the adapter was given stays the one being changed.
     */
    ArrayList<StandardResModel> transferBanksFiltered=new ArrayList<>();
    /**
     * Unfiltered snapshot of the intent's list, which every search rebuilds from.
     */
    ArrayList<StandardResModel> transferBanksOriginal=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list_selection);
        setTitle(R.string.choose_transfer_bank);

        recyclerViewBankList=findViewById(R.id.recyclerViewBankList);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getApplicationContext());
        recyclerViewBankList.setLayoutManager(linearLayoutManager);
        
        transferBanksFiltered=getIntent().getParcelableArrayListExtra("TRANSFER_BANK_LIST");
        // Copied before any filtering so that an empty query can restore every bank.
        transferBanksOriginal.addAll(transferBanksFiltered);
        
        withdrawalTransferBankRecyclerAdapter=new WithdrawalTransferBankRecyclerAdapter(this,transferBanksFiltered) {
            @Override
            public void OnItemClicked(int position, StandardResModel model) {
                Intent intent=new Intent();
                intent.putExtra("TRANSFER_BANK_RESULT",model);
                setResult(Activity.RESULT_OK,intent);

                finish();
            }
        };
        recyclerViewBankList.setAdapter(withdrawalTransferBankRecyclerAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.order_search_menu, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; the list was
                // already filtered while typing.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Rebuilds the bound list on each change. Blank or whitespace-only text restores
                // the whole snapshot. Otherwise a bank is kept when either of its two compared
                // fields contains the text, ignoring case; for example, typing "bc" keeps a row
                // whose field reads "ABC Bank".
                transferBanksFiltered.clear();

                if(newText.trim().isEmpty()){
                    transferBanksFiltered.addAll(transferBanksOriginal);
                }
                else{
                    for (StandardResModel standardResModel : transferBanksOriginal) {
                        if (standardResModel.getC3().toLowerCase().contains(newText.toLowerCase()) ||
                                standardResModel.getC1().toLowerCase().contains(newText.toLowerCase()))
                            transferBanksFiltered.add(standardResModel);
                    }
                }

                withdrawalTransferBankRecyclerAdapter.notifyDataSetChanged();
                return true;
            }
        });

        return true;
    }
}
