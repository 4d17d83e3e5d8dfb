/*
 * Lets a broker find an exchange account by a prefix plus a numeric suffix, query it over the
 * socket service through ALTPresenter, and return the chosen account's sub-accounts to the calling
 * activity. Each edit restarts a one-second timer that runs performSearch on the UI thread. The
 * search clears the shared lists and map before sending the request. process then collects
 * response packets until the last one, groups sub-accounts by account number and shows one row per
 * account. Tapping a row saves it to Realm as a recent search, then returns its sub-accounts at
 * once or re-requests them with isReGetSubList set so that process finishes the activity. An empty
 * suffix shows the recent searches instead.
 */
package vn.elrotor.atradingsystem.activities.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.orders.normal.AccountSelectorRecyclerAdapter;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

public class BrokerOrderAccountSelectionActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse
{
    String TAG = BrokerOrderAccountSelectionActivity.class.getSimpleName();

    RecyclerView accountRecyclerView;
    AppCompatEditText etPrefix, etSuffix;

    RelativeLayout rlClearSearchContent;
    ALTPresenter altPresenter;
    /**
     * Random tag attached to every search request; process ignores any response whose optional key
     * differs.
     */
    String KEY_SEARCH = StringUtils.random();

    /**
     * Raw sub-accounts gathered from all packets of the current response; cleared at the start of
     * each search.
     */
    ArrayList<SubAccountInfo> subAccountInfoList = new ArrayList<>();
    /**
     * Backing list of the adapter: one row per distinct account number, or the recent searches
     * from Realm. It is cleared and refilled in place, followed by notifyDataSetChanged.
     */
    ArrayList<SubAccountInfo> accountList = new ArrayList<>();

    AccountSelectorRecyclerAdapter accountSelectorRecyclerAdapter;

    /**
     * Account number to all of its sub-accounts, filled in process and read when a row is tapped.
     */
    private LinkedHashMap<String, ArrayList<SubAccountInfo>> accountInfoHashMap;

    /**
     * Only one pending search exists at a time. A cancelled java.util.Timer cannot schedule again,
     * so each new delay gets a fresh Timer.
     */
    private Timer searchTimer = new Timer();
    /**
     * Debounce delay in milliseconds: a search runs only after typing has paused this long.
     */
    private final long SEARCH_DELAY = 1000;

    /**
     * Set when a tapped account had no cached sub-accounts; process then returns
     * latestRequestAccount's sub-accounts instead of refreshing the list.
     */
    boolean isReGetSubList;
    String latestRequestAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_broker_order_account_selection);

        setTitle(R.string.choose_exchange_account);

        etPrefix = findViewById(R.id.etPrefix);
        // The hint shows the configured default login prefix.
        etPrefix.setHint(MainBaseApplication.getInstance().getAppConfig().constConfig.login_id_default);
        etSuffix = findViewById(R.id.etSuffix);

        rlClearSearchContent = findViewById(R.id.rlClearSearchContent);
        accountRecyclerView = findViewById(R.id.accountRecyclerView);
        accountRecyclerView = findViewById(R.id.accountRecyclerView);
        accountRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Any change cancels the pending search; non-empty text schedules a new one. Clearing the
        // prefix cancels without rescheduling. TimerTask runs on the timer's own thread, so the
        // search is posted to the UI thread because it touches views and the adapter.
        etPrefix.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (searchTimer != null)
                {
                    searchTimer.cancel();
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.length() != 0)
                {
                    searchTimer = new Timer();
                    searchTimer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            runOnUiThread(() -> performSearch());
                        }
                    }, SEARCH_DELAY);
                }
            }
        });

        // Same debounce as the prefix, except that an empty suffix hides the clear button and
        // lists the recent searches instead of searching.
        etSuffix.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (searchTimer != null)
                {
                    searchTimer.cancel();
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.length() != 0)
                {
                    searchTimer = new Timer();
                    searchTimer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            runOnUiThread(() -> performSearch());
                        }
                    }, SEARCH_DELAY);
                }
                else
                {
                    rlClearSearchContent.setVisibility(View.GONE);

                    loadRecentSearches();
                }
            }
        });

        rlClearSearchContent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                etSuffix.setText("");
            }
        });

        // Row taps are routed to insertOrUpdateSearchResult.
        accountSelectorRecyclerAdapter = new AccountSelectorRecyclerAdapter(this, accountList)
        {
            @Override
            public void OnItemClicked(SubAccountInfo subAccountInfo)
            {
                insertOrUpdateSearchResult(subAccountInfo);
            }
        };
        accountRecyclerView.setAdapter(accountSelectorRecyclerAdapter);

        altPresenter = new ALTPresenterImpl(this, this, this);

        accountInfoHashMap = AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap();

        // Restores the last prefix that was used in a search. setText fires the prefix watcher,
        // but performSearch does nothing while the suffix is still empty.
        String prefix = SharedPreferenceHelper.getInstance().getItem("KEY_LATEST_SEARCH_PREFIX",
                MainBaseApplication.getInstance().getAppConfig().constConfig.login_id_default);
        etPrefix.setText(prefix);
    }

    /**
     * Entry point for typed searches. It resets the re-get state so that results fill the list
     * rather than finishing the activity.
     */
    private void performSearch()
    {
        isReGetSubList = false;
        latestRequestAccount = "";

        performSearch(etPrefix.getText().toString(), etSuffix.getText().toString());
    }

    /**
     * Both parts must be non-empty, or nothing happens. Example: suffix "123" becomes "000123" and
     * is appended to the prefix; suffixes of six or more characters are used unchanged. The prefix
     * is saved only when a search is actually sent.
     */
    private void performSearch(String prefix, String suffix)
    {
        if (!StringUtils.isNullString(prefix) && !StringUtils.isNullString(suffix))
        {
            SharedPreferenceHelper.getInstance().saveItem("KEY_LATEST_SEARCH_PREFIX", prefix);

            // Pad the account suffix with leading zeros to six digits
            while (suffix.length() < 6)
            {
                suffix = "0" + suffix;
            }

            performSearch(prefix + suffix);
        }
    }

    /**
     * Clears previous results and hides the recent title before sending, so the list stays empty
     * until the last packet arrives. Unlike the no-argument overload, this one leaves
     * isReGetSubList and latestRequestAccount alone.
     */
    private void performSearch(String searchContent)
    {
        Log.d(TAG, "performSearch searchContent: " + searchContent);

        findViewById(R.id.tvRecentSearchTitle).setVisibility(View.GONE);

        accountInfoHashMap.clear();
        subAccountInfoList.clear();
        accountList.clear();

        accountSelectorRecyclerAdapter.notifyDataSetChanged();

        if (!StringUtils.isNullString(searchContent))
        {
            // The account number is sent upper-cased as the single parameter.
            String[] params = {searchContent.toUpperCase()};
            IOServiceHandle ioServiceHandle = new IOServiceHandle(BrokerOrderAccountSelectionActivity.this, KEY_SEARCH, SocketHeader.REQ_MSG.toString(),
                    "ALTqAccount01", "ALTqAccount01_OnlineLogin_2", params);
            altPresenter.sendRequest(ioServiceHandle);
        }
    }

    /**
     * Stamps the tapped account with the current time and upserts it into Realm, which moves it to
     * the top of the recent searches. A Realm failure is only printed, and the selection still
     * continues.
     */
    private void insertOrUpdateSearchResult(SubAccountInfo subAccountInfo)
    {
        try (Realm realm = Realm.getDefaultInstance())
        {
            realm.executeTransaction(new Realm.Transaction()
            {
                @Override
                public void execute(Realm realm)
                {
                    subAccountInfo.lastActionTime = System.currentTimeMillis();
                    realm.insertOrUpdate(subAccountInfo);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Sub-accounts already collected by the current search are returned straight away. A row
        // from the recent list usually has no entry here, so the account is searched again by
        // number.
        if (accountInfoHashMap.containsKey(subAccountInfo.get_01AcntNo()) && accountInfoHashMap.get(subAccountInfo.get_01AcntNo()).size() != 0)
        {
            gotoActivityResult(accountInfoHashMap.get(subAccountInfo.get_01AcntNo()));
        }
        else
        {
            isReGetSubList = true;
            performSearch(subAccountInfo.get_01AcntNo());

            // Set after sending; performSearch(String) does not reset it, and process reads it
            // only once the last packet has arrived.
            latestRequestAccount = subAccountInfo.get_01AcntNo();
        }
    }

    /**
     * Hands the sub-account list back under the "SubAccountList" extra with RESULT_OK and closes
     * the screen.
     */
    void gotoActivityResult(ArrayList<SubAccountInfo> subAccountInfoShortcutList)
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("SubAccountList", subAccountInfoShortcutList);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Loads every stored SubAccountInfo, newest lastActionTime first. copyFromRealm detaches the
     * objects so they stay usable after try-with-resources closes the Realm. The account map is
     * left untouched.
     */
    void loadRecentSearches()
    {
        findViewById(R.id.tvRecentSearchTitle).setVisibility(View.VISIBLE);

        accountList.clear();

        try (Realm realm = Realm.getDefaultInstance())
        {
            RealmResults<SubAccountInfo> results = realm.where(SubAccountInfo.class)
                    .findAll()
                    .sort("lastActionTime", Sort.DESCENDING);

            accountList.addAll(realm.copyFromRealm(results));
            accountSelectorRecyclerAdapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Clearing the suffix runs the watcher's empty-text branch, so each return to this screen
        // shows the recent searches with the suffix focused.
        etSuffix.setText("");
        etSuffix.requestFocus();
    }

    @Override
    protected void onDestroy()
    {
        // Stops a pending search from running after the activity is gone.
        if (searchTimer != null)
        {
            searchTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onTimeout()
    {
        super.onTimeout();
    }

    /**
     * On-time and late responses go through the same handling, so a reply that arrives after a
     * timeout still fills the list.
     */
    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse)
    {
        process(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse)
    {
        process(socketServiceResponse);
    }

    /**
     * No loading indicator is shown on this screen.
     */
    @Override
    public void showLoading()
    {

    }

    @Override
    public void hideLoading()
    {

    }

    void process(SocketServiceResponse socketServiceResponse)
    {
        // Only responses tagged with this screen's KEY_SEARCH are handled.
        if (socketServiceResponse.getOptionalKey().equals(KEY_SEARCH))
        {
            // A result of "1" means success; otherwise the server message is only logged and the
            // list stays empty.
            if (socketServiceResponse.getF6Result().equals("1"))
            {
                Log.d(TAG, "KEY_SEARCH: " + socketServiceResponse.getF3Data());

                try
                {
                    // Each packet's sub-accounts are appended, so a multi-packet reply builds up
                    // across several calls.
                    subAccountInfoList.addAll(SubAccountInfo.getSubAccountList(socketServiceResponse.getF3Data()));
                    int indexPacket = Integer.parseInt(socketServiceResponse.getF2Packet());
                    // The last packet of the response has been received
                    if (indexPacket <= 0)
                    {
                        Log.d(TAG, "KEY_SEARCH subAccountInfoList size: " + subAccountInfoList.size());

                        // Example: sub-accounts A/1, A/2, B/1 give the map {A:[A/1, A/2], B:[B/1]}
                        // and the rows [A/1, B/1]. The first sub-account seen for each account
                        // becomes its row, and LinkedHashMap keeps first-seen order.
                        for (SubAccountInfo subAccountInfo : subAccountInfoList)
                        {
                            if (!accountInfoHashMap.containsKey(subAccountInfo.get_01AcntNo()))
                            {
                                accountInfoHashMap.put(subAccountInfo.get_01AcntNo(), new ArrayList<>());

                                accountList.add(subAccountInfo);
                            }

                            accountInfoHashMap.get(subAccountInfo.get_01AcntNo()).add(subAccountInfo);
                        }

                        // A re-fetch for a tapped account ends the activity with that account's
                        // sub-accounts instead of redrawing the list.
                        if (isReGetSubList)
                        {
                            if (!StringUtils.isNullString(latestRequestAccount))
                            {
                                gotoActivityResult(accountInfoHashMap.get(latestRequestAccount));
                            }
                        }
                        else
                        {
                            accountSelectorRecyclerAdapter.notifyDataSetChanged();
                        }
                    }
                }
                catch (Exception e)
                {
                    // A packet number or data that fails to parse is only printed; items already
                    // added stay in the lists.
                    e.printStackTrace();
                }
            }
            else
            {
                Log.d(TAG, "KEY_SEARCH Message: " + socketServiceResponse.getF5Message());
            }
        }
    }
}
