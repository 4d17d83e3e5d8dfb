/*
 * Runs the main screen, where a bottom navigation bar switches among five tab fragments in one
 * container; it hides inactive tabs rather than removing them. The current tab is tracked both as
 * a menu id and as an index from 0 to 4, and the index is saved so it can be restored when the
 * activity is recreated. On first start it handles the phone-state permission, may show release
 * notes, and sends a token check through the socket presenter. Every socket reply reaches
 * processResponseData, which routes it by the random key of its request. The activity also
 * fetches, shows and answers event popups, shows system messages from EventBus while resumed, and
 * handles back presses and quitting.
 */
package vn.elrotor.atradingsystem.activities.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseActivity;
import vn.elrotor.atradingsystem.activities.common.LoginActivity;
import vn.elrotor.atradingsystem.activities.events.EventAwardActivity;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.fragments.base.ConfigInfoFragment;
import vn.elrotor.atradingsystem.fragments.base.FeaturesFragment;
import vn.elrotor.atradingsystem.fragments.base.HomeMarketFragment;
import vn.elrotor.atradingsystem.fragments.base.NewsTabFragment;
import vn.elrotor.atradingsystem.fragments.base.WatchListFragment;
import vn.elrotor.atradingsystem.models.marketinfomessages.SystemMessage;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.models.socket.SocketConnectionStatus;
import vn.elrotor.atradingsystem.services.LatestFirebaseMessagingService;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.ViewUtils;
import vn.elrotor.atradingsystem.utils.helpers.LocaleHelper;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.common.VersionNotesConfirmDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.event.AdvEventDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.event.ResEventDialog;

import static vn.elrotor.atradingsystem.R.id.navigation_account;
import static vn.elrotor.atradingsystem.R.id.navigation_exchange_features;
import static vn.elrotor.atradingsystem.R.id.navigation_home;
import static vn.elrotor.atradingsystem.R.id.navigation_news;
import static vn.elrotor.atradingsystem.R.id.navigation_watchlist;

public class MainTabbarActivity extends BaseActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {
    public static final int NEWS_TAB_INDEX = 2;
    /**
     * Log tag used by every Log.d call in this activity.
     */
    String TAG = MainTabbarActivity.class.getSimpleName();
    private final String KEY_CURRENT_TAB_INDEX = "KEY_CURRENT_TAB_INDEX";
    /**
     * Links the permission request in requestPermission to the matching branch in
     * onRequestPermissionsResult.
     */
    final int READ_PHONE_STATE_REQUEST_CODE = 343;

    // Random keys used to match socket responses to their requests
    private final String KEY_TERM_CHECK = StringUtils.random();
    /**
     * Each activity instance draws fresh keys, so processResponseData ignores any reply whose
     * optional key matches none of the three.
     */
    private final String KEY_GET_EVENT_LIST = StringUtils.random();
    private final String KEY_EVENT_REGISTER = StringUtils.random();

    BottomNavigationView bottomNavigationView;

    HomeMarketFragment homeMarketFragment;
    WatchListFragment watchListFragment;
    NewsTabFragment newsTabFragment;
    FeaturesFragment featuresFragment;
    ConfigInfoFragment configInfoFragment;

    /**
     * Menu id of the tab on screen. The navigation listener compares against it to ignore
     * reselection, and onBackPressed uses it to choose the back behaviour.
     */
    int navItemSelected;
    ALTPresenter altPresenter;

    /**
     * Event that the once-per-fetch popup in showEventDialog() considers; it is always the first
     * entry of the latest event list.
     */
    StandardResModel eventObj;
    /**
     * Set once a popup has been shown for the current list. Only getEventList clears it, so after
     * a re-fetch a popup can appear again.
     */
    boolean isEventPopupHasShown;
    TextView tvConnectionStatus;


    /**
     * The locale is applied before super.onCreate and before the layout is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());
        super.onCreate(savedInstanceState);

        //Status bar color
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#1C172F"));

        setContentView(R.layout.activity_main);
        tvConnectionStatus = findViewById(R.id.tvConnectionStatus);
        bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        altPresenter = new ALTPresenterImpl(this, this, this);


        // A null bundle means a fresh start: home becomes the tab, and only then does the
        // permission, release-note and token-check sequence run.
        if (savedInstanceState == null) {
            setDefaultHomeFragment();
            // request permission android.permission.READ_PHONE_STATE
            requestPermission();
        } else {
            // On recreation the saved index picks the tab, and the tab's setter adds a new
            // fragment instance after the existing ones are hidden. For example, a saved index of
            // 3 leads to setTradingFragmentView.
            hideAllFragments();
            bottomTabIndex = savedInstanceState.getInt(KEY_CURRENT_TAB_INDEX);
            // The default label shares the case 0 body, so any value outside 1 to 4 opens the home
            // tab. getInt also returns 0 when the key is absent.
            switch (bottomTabIndex) {
                default:
                case 0:
                    setDefaultHomeFragment();
                    break;
                case 4:
                    setConfigFragmentView();
                    break;
                case 3:
                    setTradingFragmentView();
                    break;
                case 2:
                    setNewsFragmentView();
                    break;
                case 1:
                    setWatchListFragmentView();
                    break;
            }
        }
    }

    /**
     * Each tab setter follows the same steps: record the index, build a new fragment, record the
     * menu id, then add the fragment to the container.
     */
    private void setDefaultHomeFragment() {
        bottomTabIndex = 0;
        homeMarketFragment = HomeMarketFragment.newInstance();
        navItemSelected = navigation_home;
        showFragmentView(homeMarketFragment);
    }

    private void setWatchListFragmentView() {
        bottomTabIndex = 1;
        watchListFragment = WatchListFragment.newInstance();
        navItemSelected = navigation_watchlist;
        showFragmentView(watchListFragment);
    }

    private void setNewsFragmentView() {
        bottomTabIndex = 2;
        newsTabFragment = NewsTabFragment.newInstance();
        navItemSelected = navigation_news;
        showFragmentView(newsTabFragment);
    }

    private void setTradingFragmentView() {
        bottomTabIndex = 3;
        featuresFragment = FeaturesFragment.newInstance();
        navItemSelected = navigation_exchange_features;
        showFragmentView(featuresFragment);
    }

    private void setConfigFragmentView() {
        bottomTabIndex = 4;
        configInfoFragment = ConfigInfoFragment.newInstance();
        navItemSelected = navigation_account;
        showFragmentView(configInfoFragment);
    }

    /**
     * The transaction is committed without waiting, so the fragment is not attached yet when this
     * method returns.
     */
    private void showFragmentView(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        t.add(R.id.main_frame_layout_container, fragment);
        t.commit();
    }

    /**
     * If the permission is missing, the system dialog is shown and onRequestPermissionsResult then
     * sends only the token check. The release notes are checked only when the permission is
     * already held.
     */
    private void requestPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "requestPermission READ_PHONE_STATE != PERMISSION_GRANTED");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_REQUEST_CODE);
        } else {
            checkNoteVersion();
            getCheckCommonObj();
        }
    }

    /**
     * The locale is applied again on every resume, not just at creation.
     */
    @Override
    protected void onResume() {
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());
        super.onResume();
        Log.d(TAG, "onResume");
        // EventBus delivery is limited to the resumed period; onPause undoes this registration.
        registerBusEvent();
        checkSystemMessage();
    }

    private void checkSystemMessage() {
    }

    /**
     * Clearing the reference makes the next visit to the trading tab build a new FeaturesFragment.
     * The watch list is told to log out only if it has been created.
     */
    public void logout() {
        featuresFragment = null;
        if (watchListFragment != null) {
            watchListFragment.logout();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        unregisterBusEvent();
    }

    void registerBusEvent() {
        Log.d(TAG, "registerEvent");
        // The isRegistered check makes repeated calls harmless, because EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterBusEvent() {
        Log.d(TAG, "unregisterEvent");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * All fragments in the manager are hidden in a single transaction. Every tab switch calls this
     * before it shows or adds its own fragment, so only one tab stays visible.
     */
    private void hideAllFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        for (int i = 0; i < fm.getFragments().size(); i++) {
            t.hide(fm.getFragments().get(i));
        }
        t.commit();
    }

    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Each case runs only when the tab differs from navItemSelected. It creates the
            // fragment on first use, shows it if already added and adds it otherwise, then returns
            // true so the bar highlights the item. Reselecting the current tab breaks out and
            // returns false.
            switch (item.getItemId()) {
                case navigation_home:
                    if (navItemSelected != navigation_home) {
                        bottomTabIndex = 0;
                        hideAllFragments();
                        if (homeMarketFragment == null) {
                            homeMarketFragment = HomeMarketFragment.newInstance();
                        }
                        if (homeMarketFragment.isAdded()) {
                            getSupportFragmentManager().beginTransaction().show(homeMarketFragment).commit();
                            // Revisiting an already added home tab reloads its assets; a newly
                            // added fragment is not called here.
                            homeMarketFragment.loadAssets();
                        } else {
                            getSupportFragmentManager().beginTransaction().add(R.id.main_frame_layout_container, homeMarketFragment).commit();
                        }
                        navItemSelected = navigation_home;
                        return true;
                    }
                    break;
                case navigation_watchlist:
                    if (navItemSelected != navigation_watchlist) {
                        bottomTabIndex = 1;
                        hideAllFragments();
                        if (watchListFragment == null) {
                            watchListFragment = WatchListFragment.newInstance();
                        }
                        if (watchListFragment.isAdded()) {
                            getSupportFragmentManager().beginTransaction().show(watchListFragment).commit();
                        } else {
                            getSupportFragmentManager().beginTransaction().add(R.id.main_frame_layout_container, watchListFragment).commit();
                        }
                        navItemSelected = navigation_watchlist;
                        return true;
                    }
                    break;
                case navigation_account:
                    if (navItemSelected != navigation_account) {
                        bottomTabIndex = 4;
                        hideAllFragments();
                        if (configInfoFragment == null) {
                            configInfoFragment = ConfigInfoFragment.newInstance();
                        }
                        if (configInfoFragment.isAdded()) {
                            getSupportFragmentManager().beginTransaction().show(configInfoFragment).commit();
                        } else {
                            getSupportFragmentManager().beginTransaction().add(R.id.main_frame_layout_container, configInfoFragment).commit();
                        }
                        navItemSelected = navigation_account;
                        return true;
                    }
                    break;
                case navigation_news:
                    if (navItemSelected != navigation_news) {
                        bottomTabIndex = 2;
                        hideAllFragments();
                        if (newsTabFragment == null) {
                            newsTabFragment = NewsTabFragment.newInstance();
                        }
                        if (newsTabFragment.isAdded()) {
                            getSupportFragmentManager().beginTransaction().show(newsTabFragment).commit();
                        } else {
                            getSupportFragmentManager().beginTransaction().add(R.id.main_frame_layout_container, newsTabFragment).commit();
                        }
                        navItemSelected = navigation_news;
                        return true;
                    }
                    break;
                case navigation_exchange_features:
                    if (navItemSelected != navigation_exchange_features) {
                        bottomTabIndex = 3;
                        hideAllFragments();
                        // Without a logged-in user, the login screen opens after 500 ms, and the
                        // trading fragment below is still shown behind it.
                        if (AccountHelper.getInstance().getUserInfo() == null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(MainTabbarActivity.this, LoginActivity.class));
                                }
                            }, 500);
                        } else {
                            // With a logged-in user, an existing fragment reloads its assets
                            // before it is shown again. A fragment built further down is not asked
                            // to load here.
                            if (featuresFragment != null) {
                                featuresFragment.loadAssets();
                            }
                        }

                        if (featuresFragment == null) {
                            featuresFragment = FeaturesFragment.newInstance();
                        }
                        if (featuresFragment.isAdded()) {
                            getSupportFragmentManager().beginTransaction().show(featuresFragment).commit();
                        } else {
                            getSupportFragmentManager().beginTransaction().add(R.id.main_frame_layout_container, featuresFragment).commit();
                        }
                        navItemSelected = navigation_exchange_features;
                        return true;
                    }
            }
            // Reached on reselection or for an unknown item id, so the bar keeps its current
            // highlight.
            return false;
        }
    };

    /**
     * Release notes appear when no version has been stored or the stored version differs from the
     * configured clt_version. The JSON file named in the config is read from assets, and its "vi"
     * array is used for Vietnamese with the "en" array for any other language. An empty array
     * shows nothing.
     */
    private void checkNoteVersion() {
        if(StringUtils.isNullString(SessionUtils.getInstance().getStoredVersion()) || !MainBaseApplication.getInstance().getAppConfig().common.clt_version.equals(SessionUtils.getInstance().getStoredVersion())) {
            String jsonFileName = "configurations/release_notes/" + MainBaseApplication.getInstance().getAppConfig().constConfig.release_notes;
            String jsonStr = StringUtils.loadJSONFromAsset(this, jsonFileName);
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray jsonArray;
                if(MainBaseApplication.getInstance().getLanguage().equals("vi")){
                    jsonArray = jsonObj.getJSONArray("vi");
                }else{
                    jsonArray = jsonObj.getJSONArray("en");
                }
                if(jsonArray.length() > 0) {
                    new VersionNotesConfirmDialog(this, jsonArray).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a CHECK request with the app token through the token-management service, marked as a
     * public request. The reply is matched by KEY_TERM_CHECK.
     */
    private void getCheckCommonObj() {
        String functionID = "ALTxCommon02";
        String remoteService = "ALTxCommon02_Token_Mgt";
        String[] sendingData = new String[]{"CHECK", SessionUtils.getInstance().getAppTokenID()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_TERM_CHECK, SocketHeader.REQ_MSG.toString(), functionID, remoteService, sendingData);
        ioServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Created with the no-argument constructor, so posted tasks run on the thread that built the
     * activity.
     */
    Handler handler = new Handler();
    /**
     * Index of the current tab from 0 to 4, matching the order in the onCreate switch; it is saved
     * in onSaveInstanceState.
     */
    int bottomTabIndex = 0;

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onResponse(SocketServiceResponse serviceResponse) {
        processResponseData(serviceResponse);
    }

    /**
     * Late replies take the same path as timely ones, so results still apply after a timeout.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse serviceResponse) {
        processResponseData(serviceResponse);
    }

    /**
     * Routes a reply by its optional key, and for every key only an F6 result of "1" is acted on.
     * Replies with any other result, or with an unknown key, change nothing.
     */
    void processResponseData(SocketServiceResponse serviceResponse) {
        if (serviceResponse.getOptionalKey().equals(KEY_TERM_CHECK)) {
            if (serviceResponse.getF6Result().equals("1")) {
                try {
                    List<StandardResModel> list = StandardResModel.getStandardResModels(serviceResponse.getF3Data());
                    // Only the first parsed model is stored. An empty list throws in get(0), the
                    // catch below handles it, and nothing is stored.
                    SessionUtils.getInstance().setCheckCommonObj(list.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (serviceResponse.getOptionalKey().equals(KEY_GET_EVENT_LIST)) {
            if (serviceResponse.getF6Result().equals("1")) {
                // Blank data ends the handling here, leaving both the stored list and the popup
                // state unchanged.
                if (StringUtils.isNullString(serviceResponse.getF3Data().trim())) {
                    return;
                }

                try {
                    // The session receives its own copy of the parsed list, and only the first
                    // event is offered for the popup. For example, a list [A, B] stores both and
                    // considers only A.
                    List<StandardResModel> eventList = new ArrayList<>(StandardResModel.getStandardResModels(serviceResponse.getF3Data()));
                    SessionUtils.getInstance().setEventList(new ArrayList<>(eventList));
                    if (eventList.size() > 0) {
                        eventObj = eventList.get(0);
                        showEventDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (serviceResponse.getOptionalKey().equals(KEY_EVENT_REGISTER)) {
            // After a successful registration the server message is shown and the cached list is
            // cleared. The list is then fetched again, which also resets the popup flag.
            if (serviceResponse.getF6Result().equals("1")) {
                Toast.makeText(this, serviceResponse.getF5Message(), Toast.LENGTH_LONG).show();
                SessionUtils.getInstance().getEventList().clear();
                getEventList();
            }
        }

    }

    /**
     * The grant results are only logged. The token check is sent whether or not the permission was
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case READ_PHONE_STATE_REQUEST_CODE: {
                int backGroundLength = permissions.length;
                for (int ii = 0; ii < backGroundLength; ii++) {
                    String permission = permissions[ii];
                    int grantResult = grantResults[ii];
                    Log.d(TAG, "onRequestPermissionsResult permission: " + permission + " === grantResult: " + grantResult);
                }

                getCheckCommonObj();
            }
        }
    }

    /**
     * Connection status events from the bus call checkSystemMessage while the activity is resumed.
     */
    @Subscribe
    public void onConnectionUpdate(SocketConnectionStatus connectionStatus) {
        checkSystemMessage();
    }

    /**
     * Only NEWS_TAB_INDEX (2) is handled, and any other value does nothing. Selecting the item
     * goes through the navigation listener, which performs the fragment switch.
     */
    public void gotoTab(int tabIndex) {
        if (tabIndex == NEWS_TAB_INDEX) {
            bottomNavigationView.setSelectedItemId(R.id.navigation_news);
        }
    }

    /**
     * Runs on the thread that posted the event; showSystemMessage moves the display onto the UI
     * thread.
     */
    @Subscribe
    public void onSystemMessage(SystemMessage systemMessage) {
        showSystemMessage(systemMessage);
    }

    //Do event actions
    public void startEventProcess() {
        // Uses the cached session list when it has entries, otherwise fetches one. In the fetch
        // case the popup is decided when the reply arrives.
        List<StandardResModel> eventList = new ArrayList<>(SessionUtils.getInstance().getEventList());
        if (eventList.size() == 0) {
            getEventList();
        } else {
            eventObj = eventList.get(0);
            showEventDialog();
        }
    }

    private void getEventList() {
        // Clearing the flag before the request lets the reply show a popup again, even if one was
        // shown for an earlier list.
        isEventPopupHasShown = false;
        String functionID = "ALTxCommon02";
        String remoteService = "ALTxCommon02_Event_Mgt";
        String[] sendingData = new String[]{"CHK_EVENT"};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_EVENT_LIST, SocketHeader.REQ_MSG.toString(), functionID, remoteService, sendingData);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Shows at most one automatic popup per fetched list, and only for an event whose C13 is "Y".
     * For example, if the first event has C13 "N", nothing appears and the flag stays false.
     */
    private void showEventDialog() {
        Log.d(TAG, "showEventDialog isEventPopupHasShown: " + isEventPopupHasShown);
        Log.d(TAG, "showEventDialog eventObj C13: " + eventObj.getC13());
        if (isEventPopupHasShown) {
            return;
        }
        if (eventObj.getC13().equals("Y")) {
            Log.d(TAG, "showEventDialog eventObj C4: " + eventObj.getC4());
            showEventDialog(eventObj);
            isEventPopupHasShown = true;
        }
    }

    /**
     * Shows the dialog for a cached event by code; an unknown code shows nothing.
     */
    public void showEventDialog(String eventCode) {
        StandardResModel eventObj = getEventObj(eventCode);
        if (eventObj != null) {
            showEventDialog(eventObj);
        }
    }

    /**
     * Searches a copy of the session list by C0 and returns the first match, or null when there is
     * none.
     */
    private StandardResModel getEventObj(String eventCode) {
        List<StandardResModel> eventList = new ArrayList<>(SessionUtils.getInstance().getEventList());
        for (StandardResModel standardResModel : eventList) {
            if (standardResModel.getC0().equals(eventCode)) {
                return standardResModel;
            }
        }
        return null;
    }

    /**
     * C4 selects the dialog type: "REG" opens the registration dialog and "ADV" opens the
     * advertising dialog. Any other value shows nothing.
     */
    private void showEventDialog(final StandardResModel eventObj) {
        if (eventObj.getC4().equals("REG")) {
            ResEventDialog resEventDialog = new ResEventDialog(this, eventObj) {
                @Override
                public void onRegister(String eventCode) {
                    // Each button sends its own action code with the event code. This one sends
                    // "R", abort sends "U" and skip sends "D".
                    sendEventRegister(eventCode, "R");
                }

                @Override
                public void onAbort(String eventCode) {
                    sendEventRegister(eventCode, "U");
                }

                @Override
                public void onSkip(String eventCode) {
                    sendEventRegister(eventCode, "D");
                }

                @Override
                public void onGotoTopList() {
                    Intent intent = new Intent(MainTabbarActivity.this, EventAwardActivity.class);
                    intent.putExtra("EVENT_CODE", eventObj.getC0());
                    startActivity(intent);
                }
            };
            resEventDialog.setCanceledOnTouchOutside(true);
            resEventDialog.show();
        } else if (eventObj.getC4().equals("ADV")) {
            AdvEventDialog advEventDialog = new AdvEventDialog(this, eventObj) {
                @Override
                public void onConfirm(boolean isFinish) {
                    // Only a confirm with isFinish true reports back, sending action "D" for this
                    // event's C0.
                    if (isFinish) {
                        sendEventRegister(eventObj.getC0(), "D");
                    }
                }
            };
            advEventDialog.setCanceledOnTouchOutside(true);
            advEventDialog.show();
        }
    }

    /**
     * Every event action shares KEY_EVENT_REGISTER, so all of their replies take the same branch
     * in processResponseData.
     */
    private void sendEventRegister(String eventCode, String action) {
        String functionID = "ALTxCommon02";
        String remoteService = "ALTxCommon02_Event_Mgt";
        String[] sendingData = new String[]{"REG_EVENT", eventCode, action};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_EVENT_REGISTER, SocketHeader.REQ_MSG.toString(), functionID, remoteService, sendingData);
        altPresenter.sendRequest(ioServiceHandle);
    }

    private void showSystemMessage(SystemMessage systemMessage) {
        // The click handler passed here logs the user out and ends the app if the message's action
        // is triggered.
        runOnUiThread(() -> ViewUtils.showSystemMessage(MainTabbarActivity.this, systemMessage, new LogoutOnClick(MainTabbarActivity.this)));
    }

    /**
     * Requires the trading fragment to exist; this is called before the tab has been opened,
     * featuresFragment is null and the call throws.
     */
    public void onAssetsViewCreated() {
        featuresFragment.onAssetsViewCreated();
    }

    public void gotoAssetsTab() {
        bottomNavigationView.setSelectedItemId(R.id.navigation_exchange_features);
        // setSelectedItemId switches the tab through the listener, which creates the fragment if
        // needed. The 500 ms delay lets the add transaction, which is committed without waiting,
        // take effect before the fragment is used.
        handler.postDelayed(() -> featuresFragment.gotoAssetsTab(), 500);
    }

    /**
     * Requires the home fragment to exist, which holds from onCreate onward because every start
     * path creates it.
     */
    public void setMarketViewPagerSwipe(boolean enable) {
        homeMarketFragment.setSwipeViewPager(enable);
    }

    /**
     * Asks for confirmation first. On yes, the messaging service is stopped before the app is
     * ended, and on no nothing happens.
     */
    private void quitApp() {
        new StandardDialog.StandardDialogBuilder(this)
                .setTitle(getString(R.string.quit_app_title))
                .setMessage(getString(R.string.quit_app_content))
                .setPositiveText(getString(R.string.yes))
                .setNegativeText(getString(R.string.no))
                .onPositive((dialog, action) -> {
                    Intent intent = new Intent(MainTabbarActivity.this, LatestFirebaseMessagingService.class);
                    stopService(intent);

                    quitApplication();
                }).show();
    }

    /**
     * Package-private so that LogoutOnClick can call it. It records the current time under
     * LATEST_ACCESS_TIME before the activities close.
     */
    final void quitApplication() {
        SharedPreferenceHelper.getInstance().saveItem("LATEST_ACCESS_TIME", Calendar.getInstance().getTimeInMillis());
        finishAffinity();
        // Ends the process, so no code after this line runs.
        System.exit(0);
    }

    /**
     * On home, the fragment's own back stack is popped first. When that stack is empty, the quit
     * dialog appears only on the fragment's first tab, and otherwise nothing happens. On the watch
     * list, its back stack is popped or the app returns to home, and every other tab goes straight
     * to home.
     */
    @Override
    public void onBackPressed() {
        if (navItemSelected == navigation_home) {
            if (homeMarketFragment.getBackStackEntryCount() > 0) {
                homeMarketFragment.popBackStack();
            } else if (homeMarketFragment.isFirstTab()) {
                quitApp();
            }
        } else if (navItemSelected == R.id.navigation_watchlist) {
            if (watchListFragment.getBackStackEntryCount() > 0) {
                watchListFragment.popBackStack();
            } else {
                bottomNavigationView.setSelectedItemId(R.id.navigation_home);
            }
        } else {
            bottomNavigationView.setSelectedItemId(R.id.navigation_home);
        }
    }

    /**
     * Only the tab index is saved; onCreate turns it back into a fragment and a menu id.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_TAB_INDEX, bottomTabIndex);
    }

    /**
     * Runs after onCreate has already read the same key, so the value it sets is the same one.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        bottomTabIndex = savedInstanceState.getInt(KEY_CURRENT_TAB_INDEX);
    }
}
