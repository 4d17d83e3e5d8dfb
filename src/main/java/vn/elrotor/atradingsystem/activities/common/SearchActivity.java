/*
 * Lets the user look up symbols by typing. Each edit restarts a 500 ms timer, and when the timer
 * fires the text is uppercased and sent through the presenter as a public "SYMBOL" request. The
 * reply comes back through onResponse or onResponseAfterTimeout into process, which appends the
 * parsed results to the list the adapter shows. While the field is empty, the same list instead
 * shows recent picks read from the default Realm, newest lastActionTime first. Tapping a result
 * stamps it in Realm, then either returns its symbol to the caller or opens an index or stock
 * detail screen. searchResultList is the adapter's backing list in both modes, so every change to
 * it is followed by a notify call.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseActivity;
import vn.elrotor.atradingsystem.activities.market.IndexDetailActivity;
import vn.elrotor.atradingsystem.activities.market.StockDetailActivity;
import vn.elrotor.atradingsystem.adapters.SearchRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.models.marketinfomessages.SearchResult;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class SearchActivity extends BaseActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {
    /**
     * Random key attached to this instance's search requests; process ignores any response whose
     * optional key differs.
     */
    String KEY_SEARCH = StringUtils.random();
    String TAG = SearchActivity.class.getSimpleName();

    RecyclerView recyclerViewSearchResult;
    RelativeLayout rlClearSearchContent;
    AppCompatEditText etSearchContent;
    MaterialTextView tvRecentSearchTitle;
    Toolbar toolbar;

    ALTPresenter altPresenter;
    /**
     * Set from the IS_PUSH_RESULT extra; when true, a tapped result is handed back to the caller
     * through setResult instead of opening a detail screen.
     */
    boolean isAddFavItem; //Them yeu thich
    Realm realm;
    RealmResults<SearchResult> realmRecentResults;

    /**
     * A cancelled Timer cannot schedule again, so afterTextChanged creates a new one for each
     * non-empty edit and onTextChanged cancels the previous one.
     */
    private Timer searchTimer = new Timer();
    private final long SEARCH_DELAY = 500;

    /**
     * Mirrors the rows read from Realm so that OnItemRemove can drop the same position from this
     * list and from the adapter.
     */
    ArrayList<SearchResult> recentSearchList = new ArrayList<>();
    ArrayList<SearchResult> searchResultList = new ArrayList<>();

    SearchRecyclerAdapter searchRecyclerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_primary_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(view -> finish());

        tvRecentSearchTitle = findViewById(R.id.tvRecentSearchTitle);
        recyclerViewSearchResult = findViewById(R.id.recyclerViewSearchResult);
        etSearchContent = findViewById(R.id.etSearchContent);
        rlClearSearchContent = findViewById(R.id.rlClearSearchContent);
        rlClearSearchContent.setVisibility(View.GONE);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewSearchResult.setLayoutManager(layoutManager);

        altPresenter = new ALTPresenterImpl(this, this,this);

        isAddFavItem = getIntent().getBooleanExtra("IS_PUSH_RESULT",false);

        // Replaces the default Realm configuration with one that deletes the stored file when a
        // migration would be needed, so recent searches can be lost when the schema changes. The
        // instance opened here is used by every Realm call below and closed in onDestroy.
        Realm.init(this);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
        Realm.setDefaultConfiguration(realmConfiguration);
        realm = Realm.getDefaultInstance();

        searchRecyclerAdapter = new SearchRecyclerAdapter(this,searchResultList) {
            @Override
            public void OnItemClicked(SearchResult searchResult) {
                // viewDetail writes to the Realm instance opened in onCreate and starts
                // activities, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewDetail(searchResult);
                    }
                });
            }

            @Override
            public void OnItemRemove(SearchResult searchResult, int position) {
                // Drops the row by position from both in-memory lists, then deletes the stored
                // records with that symbol.
                recentSearchList.remove(position);
                searchRecyclerAdapter.remove(position);
                removeRecent(searchResult);
                Log.d(TAG, "OnItemRemove position: " + position);
                Log.d(TAG, "OnItemRemove recentSearchList size: " + recentSearchList.size());
            }
        };
        recyclerViewSearchResult.setAdapter(searchRecyclerAdapter);

        rlClearSearchContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchContent.setText("");
            }
        });

        findViewById(R.id.ivSearchIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearchContent.requestFocus();
            }
        });

        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any keystroke cancels the pending search, so only the last edit within
                // SEARCH_DELAY is sent.
                if (searchTimer != null) {
                    searchTimer.cancel();
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Example: typing "V" and then "N" within 500 ms. "V" schedules a search, "N"
                // cancels it and schedules a new one, and only "VN" is searched. Clearing the
                // field hides the clear button and shows recent searches at once.
                if (s.length() != 0) {
                    rlClearSearchContent.setVisibility(View.VISIBLE);
                    searchTimer = new Timer();
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's background thread, while performSearch
                            // changes views and the adapter, so the call is posted to the UI
                            // thread.
                            runOnUiThread(() -> performSearch(s.toString()));
                        }
                    }, SEARCH_DELAY);
                } else {
                    rlClearSearchContent.setVisibility(View.GONE);
                    loadRecentSearches();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Setting empty text fires afterTextChanged with length 0, which reloads recent searches.
        // Returning from a detail screen therefore shows the updated recent list, not the old
        // results.
        etSearchContent.setText("");
        etSearchContent.requestFocus();
    }

    void performSearch(String keyword) {
        Log.d(TAG, "performSearch: " + keyword);
        // Falls back to the recent list whenever StringUtils.isNullString rejects the keyword.
        if (StringUtils.isNullString(keyword))
            loadRecentSearches();
        else {
            tvRecentSearchTitle.setVisibility(View.GONE);
            // Empties the shown list before sending, because process appends the reply to whatever
            // the list already holds.
            clearSearchContent();
            // A field name paired with the uppercased keyword; for example, "vnm" is sent as
            // {"SYMBOL", "VNM"}.
            String[] params = new String[2];
            params[0] = "SYMBOL";
            params[1] = keyword.toUpperCase();

            IOServiceHandle ioServiceHandle = new IOServiceHandle(SearchActivity.this, KEY_SEARCH, SocketHeader.REQ_MSG.toString(),
                "ALTqCommon02", "ALTqCommon02_Search_Mgt", params);
            ioServiceHandle.setPublicRequest(true);
            altPresenter.sendRequest(ioServiceHandle);
        }
    }

    void viewDetail(SearchResult searchResult) {
        // Stamps the current time so getRecentSearchFromDb sorts this pick first, and marks it
        // removable. insertOrUpdateSearchResult then writes it to Realm.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                searchResult.realmSet$lastActionTime(System.currentTimeMillis());
                searchResult.realmSet$isRemovable(true);
            }
        });

        insertOrUpdateSearchResult(searchResult);

        if (isAddFavItem) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_STOCK_SYMBOL", searchResult.realmGet$symbol());
            setResult(RESULT_OK, intent);
            finish();
        } else if (searchResult.realmGet$type().equals("INDEX")) {
            Intent intent = new Intent(this, IndexDetailActivity.class);
            intent.putExtra("INDEX_KEY", searchResult.realmGet$exchange() + "|I|" + searchResult.realmGet$symbol());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, StockDetailActivity.class);
            intent.putExtra("EXTRA_STOCK_SYMBOL", searchResult.realmGet$symbol());
            intent.putExtra("EXTRA_STOCK_NAME", searchResult.realmGet$name());
            startActivity(intent);
        }
    }

    void removeRecent(SearchResult searchResult) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Deletes every stored record with this symbol, not only the tapped row.
                realm.where(SearchResult.class)
                    .equalTo("symbol", searchResult.realmGet$symbol())
                    .findAll()
                    .deleteAllFromRealm();
            }
        });
    }

    void clearSearchContent() {
        searchResultList.clear();
        searchRecyclerAdapter.notifyDataSetChanged();
    }

    void loadRecentSearches() {
        Log.d(TAG, "loadRecentSearches");
        tvRecentSearchTitle.setVisibility(View.VISIBLE);
        searchResultList.clear();
        recentSearchList.clear();
        // Re-queries Realm on each call and copies the results into plain lists that the adapter
        // reads.
        realmRecentResults = getRecentSearchFromDb();
        recentSearchList.addAll(realmRecentResults);
        searchResultList.addAll(recentSearchList);
        if (searchRecyclerAdapter != null) {
            searchRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private RealmResults<SearchResult> getRecentSearchFromDb() {
        return realm.where(SearchResult.class)
            .findAll()
            .sort("lastActionTime", Sort.DESCENDING);
    }


    private void storeSearchList(List<SearchResult> searchResults) {
        // Wraps the list in a RealmList so a single insertOrUpdate call writes every entry inside
        // one transaction.
        realm.beginTransaction();
        RealmList<SearchResult> searchResultRealmList = new RealmList<>();
        searchResultRealmList.addAll(searchResults);
        realm.insertOrUpdate(searchResultRealmList);
        realm.commitTransaction();
    }

    private void insertOrUpdateSearchResult(SearchResult searchResult) {
        realm.beginTransaction();
        realm.insertOrUpdate(searchResult);
        realm.commitTransaction();
    }

    @Override
    protected void onDestroy() {
        // Stops a scheduled search from firing after the screen is gone. Realm is closed last,
        // after the superclass teardown.
        searchTimer.cancel();
        super.onDestroy();
        realm.close();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        // Timely and late replies are handled the same way, so a response arriving after the
        // timeout still fills the list.
        process(response);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        process(response);
    }

    @Override
    public void onTimeout() {

    }

    void process(SocketServiceResponse response) {
        // A response is handled only if it carries this screen's key. An F6Result of "1" means
        // F3Data is parsed and appended. If parsing throws, the exception is printed and the list
        // is left as it was. Any other result shows F5Message in a dialog.
        if(response.getOptionalKey().equals(KEY_SEARCH)){
            if (response.getF6Result().equals("1")) {
                Log.d(TAG, "KEY_SEARCH: " + response.getF3Data());
                try {
                    searchResultList.addAll(SearchResult.getSearchResultList(response.getF3Data()));
                    searchRecyclerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Log.d(TAG, "KEY_SEARCH Message: " + response.getF5Message());
                new StandardDialog.StandardDialogBuilder(this).setMessage(response.getF5Message()).show();
            }
        }
    }
}
