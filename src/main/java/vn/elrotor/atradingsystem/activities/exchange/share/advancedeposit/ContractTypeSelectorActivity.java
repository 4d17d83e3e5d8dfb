/*
 * Shows the lending contract types as a single-choice list and returns the tapped position to the
 * caller. On open it marks the item at the incoming "ContractTypeIndex" as selected. A tap moves
 * the selected flag from the previous item to the tapped one and refreshes the list. After a 100
 * ms delay it finishes with RESULT_OK and the position under the same key.
 */
package vn.elrotor.atradingsystem.activities.exchange.share.advancedeposit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.exchange.advancedeposit.ContractTypeSelectorRecyclerAdapter;
import vn.elrotor.atradingsystem.models.exchange.advancedeposit.LendAdvContractType;

public class ContractTypeSelectorActivity extends BaseToolbarActivity {
    public static final String TAG = ContractTypeSelectorActivity.class.getSimpleName();

    RecyclerView contractTypeRecyclerView;
    ContractTypeSelectorRecyclerAdapter contractTypeSelectorRecyclerAdapter;

    /**
     * Built fresh from getLendingDealTypes on each open, so selected flags set here never reach
     * the caller's copy; only the index is returned.
     */
    ArrayList<LendAdvContractType> lendAdvContractTypes = new ArrayList<>();

    int contractTypeIndex;

    /**
     * Created on the main thread in onCreate, so the delayed runnable also runs on the main
     * thread, where finish() may be called.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_type_selector);

        contractTypeRecyclerView = (RecyclerView) findViewById(R.id.contractTypeRecyclerView);

        setTitle(getString(R.string.lending_contract_type));

        handler = new Handler();

        lendAdvContractTypes.addAll(LendAdvContractType.getLendingDealTypes(this));
        contractTypeIndex = getIntent().getIntExtra("ContractTypeIndex", 0);
        // The incoming index must lie within the list or get() throws.
        lendAdvContractTypes.get(contractTypeIndex).setSelected(true);

        contractTypeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Anonymous adapter subclass; its OnItemClicked override receives the tapped position and
        // item.
        contractTypeSelectorRecyclerAdapter = new ContractTypeSelectorRecyclerAdapter(this, lendAdvContractTypes) {
            @Override
            public void OnItemClicked(final int pos, LendAdvContractType lendAdvContractType) {
                // Clearing through the old index keeps at most one item flagged; tapping the
                // already-selected item clears and then re-sets the same flag.
                ContractTypeSelectorActivity.this.lendAdvContractTypes.get(contractTypeIndex).setSelected(false);
                ContractTypeSelectorActivity.this.lendAdvContractTypes.get(pos).setSelected(true);
                contractTypeIndex = pos;
                contractTypeSelectorRecyclerAdapter.notifyDataSetChanged();
                // Short delay so the new selection is shown before closing
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        // Returns pos, the final value captured for this tap.
                        intent.putExtra("ContractTypeIndex", pos);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, 100);
            }
        };
        contractTypeRecyclerView.setAdapter(contractTypeSelectorRecyclerAdapter);
    }
}
