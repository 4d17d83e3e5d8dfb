/*
 * Shows a read-only list of StandardResModel entries that the launching screen passes in the
 * "STOCK_ASSETS_LIST" intent extra. The entries are rendered one per row in a vertical
 * RecyclerView through WaitingStockRightsAdapter.
 */
package vn.elrotor.atradingsystem.activities.accounts.assets;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.assets.WaitingStockRightsAdapter;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public class WaitingShareRightsListActivity extends BaseToolbarActivity {

    WaitingStockRightsAdapter waitingStockRightsAdapter;
    RecyclerView recyclerViewCustomerAsset;
    ArrayList<StandardResModel> stockAssets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_stock_rights);
        setTitle(getString(R.string.buying_waitting_stock_of_rights));
        recyclerViewCustomerAsset=findViewById(R.id.recyclerViewCustomerAsset);
        recyclerViewCustomerAsset.setLayoutManager(new LinearLayoutManager(this));
        // Replaces the empty default list with the caller's list. Android returns null here when
        // the extra is absent, and the adapter then receives null rather than an empty list.
        stockAssets = getIntent().getParcelableArrayListExtra("STOCK_ASSETS_LIST");
        waitingStockRightsAdapter = new WaitingStockRightsAdapter(this, stockAssets);
        recyclerViewCustomerAsset.setAdapter(waitingStockRightsAdapter);
    }
}
