/*
 * Market home screen with five fixed tabs: an overview, shares, and three HomeStockListFragment
 * lists keyed by the product codes "CW", "BONDS_NY" and "CCQ_ETF". The child fragments are created
 * once in onCreate and kept by the retained instance; onViewCreated builds the page lists and the
 * adapter each time a view is created, links the TabLayout to the SwipeViewPager and styles the
 * tab labels. The public methods let the host reload one product list, turn swiping on or off,
 * return to the first tab and pass asset calls to the overview page.
 */
package vn.elrotor.atradingsystem.fragments.base;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.adapters.common.HomeViewPagerAdapter;
import vn.elrotor.atradingsystem.fragments.market.OverviewFragment;
import vn.elrotor.atradingsystem.fragments.market.ShareFragment;
import vn.elrotor.atradingsystem.fragments.market.home.HomeStockListFragment;
import vn.elrotor.atradingsystem.widgets.customview.SwipeViewPager;

public class HomeMarketFragment extends BaseMainFragment {

    /**
     * These indices match the order in which onViewCreated adds the fragments, and refresh relies
     * on that order.
     */
    private static final int CW_TAB_INDEX = 2;
    private static final int BONDS_TAB_INDEX = 3;
    private static final int CCQ_ETF_TAB_INDEX = 4;

    TabLayout marketTabLayout;
    SwipeViewPager marketViewPager;

    String TAG = HomeMarketFragment.class.getSimpleName();
    ArrayList<Fragment> fragments;
    ArrayList<String> fragmentTitles;

    OverviewFragment overviewFragment;
    ShareFragment shareFragment;
    HomeStockListFragment coveredWarrantStockListFragment;
    HomeStockListFragment bondStockListFragment;
    HomeStockListFragment fundCerAndETF;

    public HomeMarketFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment HomeMarketFragment.
     */
    public static HomeMarketFragment newInstance() {
        HomeMarketFragment fragment = new HomeMarketFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        Log.d(TAG, "onCreate");


        // The child fragments are built here rather than in onViewCreated, so a recreated view
        // reuses the same retained instances.
        overviewFragment = OverviewFragment.newInstance();
        shareFragment = ShareFragment.newInstance();
        coveredWarrantStockListFragment = HomeStockListFragment.newInstance("CW");
        // These product codes are the same strings that refresh compares against.
        bondStockListFragment = HomeStockListFragment.newInstance("BONDS_NY");
        fundCerAndETF = HomeStockListFragment.newInstance("CCQ_ETF");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void loadLayoutFromResIdToViewStub(View mainView, ViewGroup parent) {
        setRetainInstance(true);
        Log.d(TAG, "loadLayoutFromResIdToViewStub");
        ViewStub viewStubContainer = mainView.findViewById(R.id.baseContainerViewStub);
        viewStubContainer.setLayoutResource(R.layout.fragment_home_market);
        viewStubContainer.inflate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        marketTabLayout = (TabLayout) view.findViewById(R.id.marketTabLayout);
        marketViewPager = (SwipeViewPager) view.findViewById(R.id.marketViewPager);

        // If the inflated layout has no tab layout, setup stops here and the lists stay null.
        if (marketTabLayout == null) {
            Log.d(TAG, "marketTabLayout == null");
            return;
        }
        fragments = new ArrayList<>();
        fragmentTitles = new ArrayList<>();

        fragments.add(overviewFragment);
        fragments.add(shareFragment);
        fragments.add(coveredWarrantStockListFragment);
        fragments.add(bondStockListFragment);
        fragments.add(fundCerAndETF);

        fragmentTitles.add(getString(R.string.overview));
        fragmentTitles.add(getString(R.string.share_full));
        fragmentTitles.add(getString(R.string.covered_warrant));
        fragmentTitles.add(getString(R.string.bonds));
        // The combined title is made of two resource strings joined by " & ".
        fragmentTitles.add(getString(R.string.fund_certifi) + " & " + getString(R.string.etf));

        marketTabLayout.addTab(marketTabLayout.newTab().setText(getString(R.string.tabbar_menu_1)));
        marketTabLayout.addTab(marketTabLayout.newTab().setText(getString(R.string.tabbar_menu_2)));
        marketTabLayout.addTab(marketTabLayout.newTab().setText(getString(R.string.covered_warrant)));
        marketTabLayout.addTab(marketTabLayout.newTab().setText(getString(R.string.bonds)));
        marketTabLayout.addTab(marketTabLayout.newTab().setText(getString(R.string.fund_certifi) + " & " + getString(R.string.etf)));

        // The limit equals the five titles, so every page stays alive while the user switches
        // tabs.
        marketViewPager.setOffscreenPageLimit(fragmentTitles.size());

        HomeViewPagerAdapter homeViewPagerAdapter = new HomeViewPagerAdapter(getContext(), getChildFragmentManager(), fragments, fragmentTitles);
        marketViewPager.setAdapter(homeViewPagerAdapter);
        marketTabLayout.setupWithViewPager(marketViewPager);

        // Each tab gets a custom TextView; tab 0 starts bold, 14sp and in the primary color, and
        // the others start at 12sp in the unselected color, matching the listener below.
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
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.tabUnselectedTextColor));
                }
            }
        }

        marketTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager, and the page listener below selects the tab in
                // return.
                marketViewPager.setCurrentItem(tab.getPosition());
                TextView textView = (TextView) tab.getCustomView();
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.primaryColor));
                textView.setTextSize(14);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                textView.setTypeface(null, Typeface.NORMAL);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.tabUnselectedTextColor));
                textView.setTextSize(12);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        marketViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes between pages.
                marketTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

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

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    public void showAssetsInfo() {
        overviewFragment.showAssetsInfo();
    }

    /**
     * Reloads a list only if it is the page currently shown; for example, refresh("CW") on page 2
     * calls getCWStockList, while refresh("CW") on page 0 does nothing. productCode is compared
     * only after the index matches.
     */
    public void refresh(String productCode) {
        if (marketViewPager.getCurrentItem() == CW_TAB_INDEX && productCode.equals("CW")) {
            coveredWarrantStockListFragment.getCWStockList();
        } else if (marketViewPager.getCurrentItem() == BONDS_TAB_INDEX && productCode.equals("BONDS_NY")) {
            bondStockListFragment.getBONDS_NYStockList();
        } else if (marketViewPager.getCurrentItem() == CCQ_ETF_TAB_INDEX && productCode.equals("CCQ_ETF")) {
            fundCerAndETF.getCCQ_ETFStockList();
        }
    }

    /**
     * Turns user swiping on the SwipeViewPager on or off, without changing the selected page.
     */
    public void setSwipeViewPager(boolean isSwipe) {
        marketViewPager.setSwipeable(isSwipe);
    }

    /**
     * Returns true only when page 0 is already showing; otherwise it switches to page 0 and
     * returns false, so a second call right after returns true.
     */
    public boolean isFirstTab() {
        if (marketViewPager.getCurrentItem() == 0) {
            return true;
        } else {
            marketViewPager.setCurrentItem(0);
            return false;
        }
    }

    public void loadAssets() {
        // Defers the asset load by 250 ms on the looper of the calling thread; the null check
        // covers a call made before onCreate has created the overview page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (overviewFragment != null) {
                    overviewFragment.loadAssets();
                }
            }
        }, 250);

    }
}
