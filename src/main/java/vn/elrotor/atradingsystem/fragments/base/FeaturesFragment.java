/*
 * Shows a tabbed pager of trading features to a logged-in user, and a login button to anyone else.
 * onResume calls initFeaturesViews, which switches between the two view groups and, while the
 * fragment list is empty, runs initTabConfig. initTabConfig reads a JSON asset named by the app
 * config, picks its "customer" or "broker" section by user type, builds one
 * ExchangeTabConfigFragment per configured tab plus a trailing assets tab, and links the TabLayout
 * with the ViewPager. Tab and page listeners keep the selection in sync and restyle the tab
 * labels. logout empties the lists and removes the listeners, so the next resume builds the tabs
 * again.
 */
package vn.elrotor.atradingsystem.fragments.base;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bluelinelabs.logansquare.LoganSquare;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONObject;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.LoginActivity;
import vn.elrotor.atradingsystem.adapters.common.HomeViewPagerAdapter;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.fragments.assets.AssetsDetailInfoFragment;
import vn.elrotor.atradingsystem.fragments.transactions.ExchangeTabConfigFragment;
import vn.elrotor.atradingsystem.models.configurations.ExchangeTabConfig;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ResourceUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class FeaturesFragment extends BaseMainFragment {

    String TAG = FeaturesFragment.class.getSimpleName();

    LinearLayout llMenuTabGroup;
    TabLayout marketTabLayout;
    ViewPager marketViewPager;
    RelativeLayout rlBtnLogin;
    AppCompatButton btnLogin;

    private HomeViewPagerAdapter homeViewPagerAdapter;
    ArrayList<String> fragmentTitles;
    ArrayList<Fragment> fragments;
    ExchangeTabConfig exchangeTabConfig;
    /**
     * Assigned only inside initTabConfig; onAssetsViewCreated, loadAssets and the page listener
     * dereference it, so they need the tabs to have been built first.
     */
    private AssetsDetailInfoFragment assetsDetailInfoFragment;

    /**
     * Held in a field so that logout can remove this same listener instance from the pager.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {
            // Mirrors a swipe onto the tab strip so the selected label and the visible page stay
            // in step.
            marketTabLayout.getTabAt(position).select();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Page index 2 is the position this class treats as the assets page; with two
                    // configured tabs that is the appended AssetsDetailInfoFragment, which reloads
                    // each time it is shown.
                    if (position == 2) {
                        assetsDetailInfoFragment.loadAssets();
                    }
                }
            });
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public FeaturesFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment with empty arguments.
     *
     * @return A new instance of fragment FeaturesFragment.
     */
    public static FeaturesFragment newInstance() {
        FeaturesFragment fragment = new FeaturesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fields and child fragments across configuration changes
        // instead of recreating them.
        setRetainInstance(true);
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        llMenuTabGroup = (LinearLayout) view.findViewById(R.id.llMenuTabGroup);
        marketTabLayout = (TabLayout) view.findViewById(R.id.marketTabLayout);
        marketViewPager = (ViewPager) view.findViewById(R.id.marketViewPager);
        rlBtnLogin = (RelativeLayout) view.findViewById(R.id.rlBtnLogin);
        btnLogin = (AppCompatButton) view.findViewById(R.id.btnLogin);
        // New empty lists on every view creation make initFeaturesViews see size 0 and rebuild the
        // tabs on the next resume.
        fragments = new ArrayList<>();
        fragmentTitles = new ArrayList<>();
    }

    /**
     * Builds the pager contents once per empty fragment list; it must run after onViewCreated,
     * because it fills the lists and views created there.
     */
    void initTabConfig() {
        String exchange_configs = MainBaseApplication.getInstance().getAppConfig().features.exchange_configs;
        // With no config name, no asset is read and exchangeTabConfig keeps whatever value it
        // already holds.
        if (!StringUtils.isNullString(exchange_configs)) {
            String jsonString = StringUtils.loadJSONFromAsset(getActivity(), "configurations/" + exchange_configs);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // Without user info no section is parsed, so a fresh instance leaves
                // exchangeTabConfig null and the method returns below.
                if (AccountHelper.getInstance().getUserInfo() != null) {
                    if (AccountHelper.getInstance().getUserInfo().isCustomer()) {
                        exchangeTabConfig = LoganSquare.parse(jsonObject.getString("customer"), ExchangeTabConfig.class);
                    } else {
                        exchangeTabConfig = LoganSquare.parse(jsonObject.getString("broker"), ExchangeTabConfig.class);
                    }
                }

            } catch (Exception ex) {
                // A missing key, malformed JSON or a parse failure is only printed;
                // exchangeTabConfig keeps its previous value.
                ex.printStackTrace();
            }
        }

        // Returning here leaves both lists empty, so the next onResume tries the whole setup
        // again.
        if (exchangeTabConfig == null) {
            return;
        }

        Log.d(TAG, "initTabConfig: " + exchangeTabConfig.tab_config.length);
        Log.d(TAG, "initTabConfig: " + exchangeTabConfig.tabs.size());

        // tab_config and tabs are paired by index, so tabs needs at least as many entries as
        // tab_config has.
        for (int i = 0; i < exchangeTabConfig.tab_config.length; i++) {
            String tabTitleStringIdName = exchangeTabConfig.tab_config[i].title;
            // The configured title is a string resource name, which is resolved to an id and then
            // to the localized text.
            String tabTitleString = getString(ResourceUtils.getStringResourceID(getActivity(), tabTitleStringIdName));
            fragmentTitles.add(tabTitleString);
            // The fragment receives the raw resource name as its title, not the localized text
            // added to fragmentTitles.
            ExchangeTabConfigFragment exchangeTabConfigFragment = ExchangeTabConfigFragment.newInstance(exchangeTabConfig.tabs.get(i), exchangeTabConfig.tab_config[i].title);
            fragments.add(exchangeTabConfigFragment);
        }

        //hardcode assets tab
        fragmentTitles.add(getString(R.string.assets));
        assetsDetailInfoFragment = AssetsDetailInfoFragment.newInstance();
        fragments.add(assetsDetailInfoFragment);

        homeViewPagerAdapter = new HomeViewPagerAdapter(getContext(), getChildFragmentManager(), fragments, fragmentTitles);
        marketViewPager.setAdapter(homeViewPagerAdapter);
        // Setting the limit to the page count keeps every page alive, so switching tabs never
        // destroys a child fragment.
        marketViewPager.setOffscreenPageLimit(fragments.size());
        marketTabLayout.setupWithViewPager(marketViewPager);

        // Replaces each default tab label with a TextView styled here; tab 0 starts bold, 14sp and
        // in the primary color to match the initial page.
        for (int i = 0; i < marketTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = marketTabLayout.getTabAt(i);
            if (tab != null) {
                TextView textView = new TextView(getActivity());
                tab.setCustomView(textView);
                textView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                textView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                textView.setText(tab.getText());
                if (i == 0) {
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.primaryColor));
                    textView.setTextSize(14);
                } else {
                    textView.setTextSize(12);
                }
            }
        }

        marketTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager, and the page listener selects the tab back,
                // which keeps both widgets in step.
                marketViewPager.setCurrentItem(tab.getPosition());
                TextView textView = (TextView) tab.getCustomView();
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.primaryColor));
                textView.setTextSize(14);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                textView.setTypeface(null, Typeface.NORMAL);
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.tabUnselectedTextColor));
                textView.setTextSize(12);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        marketViewPager.addOnPageChangeListener(onPageChangeListener);

        // Events stored in SessionUtils go to the first page, which is cast to
        // ExchangeTabConfigFragment, so that page must be a configured tab.
        ArrayList<StandardResModel> eventList = new ArrayList<>(SessionUtils.getInstance().getEventList());
        Log.d(TAG, "initTabConfig eventList size: " + eventList.size());
        if (eventList.size() > 0) {
            for (StandardResModel item : eventList) {
                ExchangeTabConfigFragment exchangeTabConfigFragment = (ExchangeTabConfigFragment) fragments.get(0);
                exchangeTabConfigFragment.addEventItem(item);
            }
        } else {
            // When no events exist yet, one retry is scheduled instead.
            addEventItemDelay();
        }
    }

    /**
     * Retries the event hand-off once, 2000 ms later, on the looper of the calling thread. If the
     * list is still empty, or logout has cleared the fragments, nothing is added and no further
     * retry follows.
     */
    private void addEventItemDelay() {
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<StandardResModel> eventList = SessionUtils.getInstance().getEventList();
                        Log.d(TAG, "addEventItemDelay eventList size: " + eventList.size());
                        if (eventList.size() > 0 && fragments.size() > 0) {
                            for (StandardResModel item : eventList) {
                                ExchangeTabConfigFragment exchangeTabConfigFragment = (ExchangeTabConfigFragment) fragments.get(0);
                                exchangeTabConfigFragment.addEventItem(item);
                            }
                        }
                    }
                }, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Runs on every resume, so a login finished in LoginActivity shows the tabs once the user
        // returns here.
        initFeaturesViews();
    }

    /**
     * Clears the lists so that the next initFeaturesViews with a logged-in user calls
     * initTabConfig again, and removes the listeners so a rebuild does not stack duplicates.
     */
    public void logout() {
        fragmentTitles.clear();
        fragments.clear();
        marketTabLayout.clearOnTabSelectedListeners();
        marketViewPager.removeOnPageChangeListener(onPageChangeListener);
    }

    private void initFeaturesViews() {
        Log.d(TAG, "initFeaturesViews");
        if (AccountHelper.getInstance().getUserInfo() == null) {
            setLoginViews();
        } else {
            llMenuTabGroup.setVisibility(View.VISIBLE);
            rlBtnLogin.setVisibility(View.GONE);

            // An empty list means the tabs were never built, or were cleared by logout or by a new
            // view; otherwise the existing pager is kept.
            if (fragments.size() == 0) {
                initTabConfig();
            }
        }
    }

    /**
     * The click listener is set again on every logged-out resume, replacing the previous one.
     */
    private void setLoginViews() {
        llMenuTabGroup.setVisibility(View.GONE);
        rlBtnLogin.setVisibility(View.VISIBLE);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
    }

    public void onAssetsViewCreated() {
        assetsDetailInfoFragment.onAssetsViewCreated();
    }

    /**
     * Moves the pager only when it is not already on index 2; the page listener then loads the
     * assets.
     */
    public void gotoAssetsTab() {
        if (marketViewPager.getCurrentItem() != 2) {
            marketViewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /**
     * Inflates fragment_exchange_features into the baseContainerViewStub of mainView, which
     * supplies the ids that onViewCreated looks up.
     */
    @Override
    public void loadLayoutFromResIdToViewStub(View mainView, ViewGroup parent) {
        setRetainInstance(true);
        ViewStub viewStubContainer = mainView.findViewById(R.id.baseContainerViewStub);
        viewStubContainer.setLayoutResource(R.layout.fragment_exchange_features);
        viewStubContainer.inflate();
    }

    /**
     * Loads the assets only while index 2 is visible; otherwise onPageSelected loads them when
     * that page is reached.
     */
    public void loadAssets() {
        Log.d(TAG, "loadAssets");
        if (marketViewPager.getCurrentItem() == 2) {
            assetsDetailInfoFragment.loadAssets();
        }
    }
}
