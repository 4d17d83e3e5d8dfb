/*
 * Lists one sub account per entry of the signed-in user's account map and returns the tapped one
 * to the caller as the "OrderSubAccount" extra with RESULT_OK. Unless the caller passes
 * IS_ACCOUNT_STORED_EXTRA as false, the choice is also saved as AccountHelper's current sub
 * account.
 */
package vn.elrotor.atradingsystem.activities.order.normal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Map;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.orders.normal.AccountSelectorRecyclerAdapter;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.utils.helpers.LocaleHelper;

/**
 * Desc: lists the user's accounts and returns the chosen one as "OrderSubAccount"
 */
public class OrderAccountSelectionActivity extends BaseToolbarActivity {

    String TAG = OrderAccountSelectionActivity.class.getSimpleName();

    ArrayList<SubAccountInfo> subAccountInfoList = new ArrayList<>();
    RecyclerView accountRecyclerView;

    /**
     * The intent key that says whether the chosen account is stored in AccountHelper; a missing
     * extra counts as true.
     */
    public static String IS_ACCOUNT_STORED_EXTRA = "IS_ACCOUNT_STORED_EXTRA";
    boolean isStored;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setTitle(R.string.choose_exchange_account);
        // The app's saved language is applied before the layout is inflated.
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());
        setContentView(R.layout.activity_order_account_selection);

        isStored = getIntent().getBooleanExtra(IS_ACCOUNT_STORED_EXTRA, true);

        accountRecyclerView = (RecyclerView) findViewById(R.id.accountRecyclerView);
        accountRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Only the first sub account of each map entry is listed, so every list must be non-empty
        // or get(0) throws. The list order follows the map's iteration order.
        for (Map.Entry<String, ArrayList<SubAccountInfo>> subAccountInfoArrayListEntry :
                AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().entrySet()) {

            ArrayList<SubAccountInfo> subAccountInfos = subAccountInfoArrayListEntry.getValue();
            subAccountInfoList.add(subAccountInfos.get(0));
        }
        Log.d(TAG, "subAccountInfoList size: " + subAccountInfoList.size());

        AccountSelectorRecyclerAdapter accountSelectorRecyclerAdapter = new AccountSelectorRecyclerAdapter(this, subAccountInfoList) {
            @Override
            public void OnItemClicked(SubAccountInfo subAccountInfo) {
                // Storing happens before finish, so the caller finds the new current sub account
                // as well as the returned extra.
                if (isStored)
                    AccountHelper.getInstance().setCurrentSubAccount(subAccountInfo);
                Intent intent = new Intent();
                intent.putExtra("OrderSubAccount", subAccountInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        };

        accountRecyclerView.setAdapter(accountSelectorRecyclerAdapter);
    }

}
