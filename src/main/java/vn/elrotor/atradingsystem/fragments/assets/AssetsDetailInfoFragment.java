/*
 * Shows the assets screen for one trading account as two swipeable pages: an overview page and a
 * margin page, each a child fragment. Above them sit an account header and a row of sub-account
 * buttons. The current sub-account is kept in currentSubAccount and mirrored into the
 * AccountHelper singleton, while orderSubAccounts holds the sub-accounts of the account shown.
 * onViewCreated builds the pager, tabs and listeners and, on a fresh start, picks the starting
 * sub-account in verifyAssetsUI. Later changes come from the button row, a page swipe, loadAssets
 * or the account picker activities, and each ends by asking a child fragment to load data for
 * currentSubAccount.
 */
package vn.elrotor.atradingsystem.fragments.assets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.BrokerOrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.activities.order.normal.OrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.adapters.common.StandardViewPagerAdapter;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.fragments.base.BaseFragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.modules.OnSubAccountSelectionCallBack;
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.exchange.ExchangeUtils;
import vn.elrotor.atradingsystem.widgets.customview.OrderSubBtnToggleGroupView;
import vn.elrotor.atradingsystem.widgets.customview.SwipeViewPager;

public class AssetsDetailInfoFragment extends BaseFragment {
    public static final int ASSETS_TAB_INDEX = 2;
    private static final String TAG = AssetsDetailInfoFragment.class.getSimpleName();
    /**
     * Request code for the customer account picker. onActivityResult tests it before
     * brokerChooseAccountRequestCode, so a result reaches the broker branch only when the two
     * codes differ.
     */
    private static final int         chooseAccountRequestCode       = NumberUtils.getIntAutoNumber(9999);
    private       TextView           tvAccountInfo;
    private       RelativeLayout     rlAccountSelection;
    private       TabLayout          tabLayout;
    private       SwipeViewPager     viewPager;
    private static final int         brokerChooseAccountRequestCode = NumberUtils.getIntAutoNumber(9999);
    private       View               rootView;
    private SubAccountInfo currentSubAccount;
    private OrderSubBtnToggleGroupView subSelectionView;
    private CommonAssetsInfoFragment   commonAssetsInfoFragment;
    private MarginAssetsInfoFragment   marginAssetsInfoFragment;
    /**
     * Pages and their tab titles are kept in matching order. Index 0 is the overview page and
     * index 1 the margin page, and the page listener below depends on these positions.
     */
    private ArrayList<Fragment>        fragments                      = new ArrayList<>();
    private ArrayList<String>          fragmentTitles                 = new ArrayList<>();
    /**
     * Sub-accounts of the account shown; button positions in the sub-account row follow this
     * list's order.
     */
    private ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<>();
    /**
     * Taken from AccountHelper once, when the fragment object is built; the fragment keeps this
     * reference and never fetches it again.
     */
    private UserInfoItem              userInfo         = AccountHelper.getInstance().getUserInfo();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate savedInstanceStonCreateViewate " + (savedInstanceState == null ? "NULL" : "NOT null"));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d(TAG, "onViewStateRestored");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    /**
     * No arguments are passed; the empty bundle only gives the fragment an arguments object.
     */
    public static AssetsDetailInfoFragment newInstance() {
        AssetsDetailInfoFragment assetsDetailInfoFragment = new AssetsDetailInfoFragment();
        Bundle                   bundle                   = new Bundle();
        assetsDetailInfoFragment.setArguments(bundle);
        return assetsDetailInfoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The views found here are used by onViewCreated, which runs after this returns.
        rootView = inflater.inflate(R.layout.fragment_assests_info, container, false);
        rlAccountSelection = rootView.findViewById(R.id.rlAccountSelection);
        tvAccountInfo = rootView.findViewById(R.id.tvAccountInfo);
        subSelectionView = rootView.findViewById(R.id.subSelectionView);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated savedInstanceState: " + (savedInstanceState == null ? "NULL" : "NOT null"));
        super.onViewCreated(view, savedInstanceState);

        // Clearing first keeps both lists at two entries when the view is created again for the
        // same fragment object.
        fragmentTitles.clear();
        fragments.clear();
        fragmentTitles.add(getString(R.string.overview));
        fragmentTitles.add(getString(R.string.margin_assets));

        // New child fragment objects are made on each view creation and stored in the fields that
        // the listeners and loaders below call.
        commonAssetsInfoFragment = CommonAssetsInfoFragment.newInstance();
        marginAssetsInfoFragment = MarginAssetsInfoFragment.newInstance();

        fragments.add(commonAssetsInfoFragment);
        fragments.add(marginAssetsInfoFragment);

        StandardViewPagerAdapter pagerAdapter = new StandardViewPagerAdapter(getActivity(), getChildFragmentManager(), fragments, fragmentTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit equal to the page count (2) keeps both pages alive while the other one is shown.
        viewPager.setOffscreenPageLimit(fragmentTitles.size());
        //Custom Tab UI
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each tab gets a TextView as its custom view so its style can be changed. Tab 0
            // starts in the selected style (bold, primary color, size 14) and the others in the
            // unselected style (size 12, unselected tab color), the same styles the tab listener
            // applies later.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView tvTabItem = new TextView(getActivity());
                tab.setCustomView(tvTabItem);
                tvTabItem.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tvTabItem.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tvTabItem.setText(tab.getText());

                if (i == 0) {
                    tvTabItem.setTypeface(null, Typeface.BOLD);
                    tvTabItem.setTextColor(ContextCompat.getColor(getActivity(), R.color.primaryColor));
                    tvTabItem.setTextSize(14);
                } else {
                    tvTabItem.setTextSize(12);
                    tvTabItem.setTextColor(ContextCompat.getColor(getActivity(), R.color.tabUnselectedTextColor));
                }
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager. The restyling below casts the tab's custom
                // view, which the loop above set to a TextView.
                viewPager.setCurrentItem(tab.getPosition());
                TextView view = (TextView) tab.getCustomView();
                view.setTypeface(null, Typeface.BOLD);
                view.setTextColor(ContextCompat.getColor(getActivity(), R.color.primaryColor));
                view.setTextSize(14);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView view = (TextView) tab.getCustomView();
                view.setTypeface(null, Typeface.NORMAL);
                view.setTextColor(ContextCompat.getColor(getContext(), R.color.tabUnselectedTextColor));
                view.setTextSize(12);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // There is nothing to sync before a sub-account is known, for example for a broker
                // who has not yet picked an account.
                if (currentSubAccount == null) {return;}
                //Page selection
                tabLayout.getTabAt(position).select();
                // The highlight on the last sub-account is cleared here and set again below,
                // possibly on a different button, once the page decides which sub-account it
                // shows.
                int indexOf = ExchangeUtils.indexOfAccount(currentSubAccount, orderSubAccounts);
                //Last selection offset
                subSelectionView.setInActive(indexOf);
                if (position == 0) {
                    subSelectionView.setActive(indexOf);
                    commonAssetsInfoFragment.getCustomerAssetInfo(currentSubAccount);
                } else if (position == 1) {
                    // The margin page does not use sub-account 00. Example: with list [00, 01],
                    // current 00 and a margin page never loaded, swiping to page 1 makes the entry
                    // at index 1 current, highlights button 1 and loads margin data for it. If the
                    // margin page already holds a sub-account, that one becomes current again and
                    // is highlighted, without a reload.
                    if (currentSubAccount.get_02SubNo().equals("00")) {
                        if (marginAssetsInfoFragment.getCurrentSubAccount() == null) {
                            // When the list holds only one entry, nothing is loaded and no button
                            // stays highlighted.
                            if (orderSubAccounts.size() > 1) {
                                currentSubAccount = orderSubAccounts.get(1);
                                indexOf = ExchangeUtils.indexOfAccount(currentSubAccount, orderSubAccounts);
                                subSelectionView.setActive(indexOf);
                                marginAssetsInfoFragment.getMarginAssetInfo(currentSubAccount);
                            }
                        } else {
                            indexOf = ExchangeUtils.indexOfAccount(marginAssetsInfoFragment.getCurrentSubAccount(), orderSubAccounts);
                            currentSubAccount = orderSubAccounts.get(indexOf);
                            subSelectionView.setActive(indexOf);
                        }
                    } else {
                        indexOf = ExchangeUtils.indexOfAccount(currentSubAccount, orderSubAccounts);
                        subSelectionView.setActive(indexOf);
                        marginAssetsInfoFragment.getMarginAssetInfo(currentSubAccount);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rlAccountSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A customer opens the picker only when holding more than one account. A broker
                // always gets the broker picker, which returns a whole sub-account list.
                if (userInfo.isCustomer()) {
                    if (userInfo.getAccountInfoHashMap().size() > 1) {
                        Intent intent = new Intent(getActivity(), OrderAccountSelectionActivity.class);
                        startActivityForResult(intent, chooseAccountRequestCode);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), BrokerOrderAccountSelectionActivity.class);
                    startActivityForResult(intent, brokerChooseAccountRequestCode);
                }
            }
        });
        // After a state restore, the starting sub-account is not chosen again here.
        if(savedInstanceState == null) verifyAssetsUI();
    }

    /**
     * Picks the starting sub-account. For a customer, the one cached in AccountHelper is used
     * together with its account's sub-account list. With none cached, the list the account map's
     * iterator yields first is taken, and its first entry becomes current and is cached. For a
     * broker nothing is chosen, so the screen waits for the picker result.
     */
    private void verifyAssetsUI() {
        if (userInfo.isCustomer()) {
            if (userInfo.getAccountInfoHashMap().size() > 0) {
                if (userInfo.getAccountInfoHashMap().size() == 1) {
                    // The picker arrow is hidden when there is exactly one account to choose from.
                    rootView.findViewById(R.id.ivAccountSelection).setVisibility(View.GONE);
                }
            }
            currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
            orderSubAccounts.clear();
            if (currentSubAccount == null) {
                orderSubAccounts.addAll(userInfo.getAccountInfoHashMap().values().iterator().next());
                if (orderSubAccounts.size() > 0) {
                    currentSubAccount = orderSubAccounts.get(0);
                    AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
                }
            } else {
                orderSubAccounts.addAll(userInfo.getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
            }
        } else {
            rootView.findViewById(R.id.ivAccountSelection).setVisibility(View.VISIBLE);
        }

        if (currentSubAccount != null) {
            initSubAccountInfo(currentSubAccount);
        }
    }

    /**
     * Rebuilds the header and sub-account row for the list in orderSubAccounts and returns to page
     * 0. With a single sub-account the tabs are hidden and swiping is turned off. The header shows
     * the account number, then the name in brackets: account 123 with name N reads "123 (N)".
     */
    private void initSubAccountInfo(SubAccountInfo subAccountInfo) {
        viewPager.setCurrentItem(0);
        if (orderSubAccounts.size() == 1) {
            viewPager.setSwipeable(false);
            tabLayout.setVisibility(View.GONE);
        } else {
            viewPager.setSwipeable(true);
            tabLayout.setVisibility(View.VISIBLE);
        }
        tvAccountInfo.setText(subAccountInfo.get_01AcntNo() + " (" + subAccountInfo.get_03AcntNm() + ")");
        subSelectionView.setSubAccountList(orderSubAccounts);
        int indexOf = ExchangeUtils.indexOfAccount(subAccountInfo, orderSubAccounts);
        subSelectionView.setActive(indexOf);
        // Tapping a button makes that sub-account current both here and in AccountHelper.
        // Sub-account 00 is always shown on page 0; any other loads whichever page is open.
        subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
            @Override
            public void onAccountSelected(SubAccountInfo subAccountInfo) {
                currentSubAccount = subAccountInfo;
                AccountHelper.getInstance().setCurrentSubAccount(subAccountInfo);
                if (subAccountInfo.get_02SubNo().equals("00")) {
                    if (viewPager.getCurrentItem() != 0) {
                        viewPager.setCurrentItem(0);
                    }
                    commonAssetsInfoFragment.getCustomerAssetInfo(currentSubAccount);
                } else {
                    getAssets();
                }
            }
        });

    }

    /**
     * Loads the overview page for the current sub-account, and does nothing while none is set.
     */
    public void onAssetsViewCreated() {
        if (currentSubAccount != null) {
            commonAssetsInfoFragment.getCustomerAssetInfo(currentSubAccount);
        }
    }

    /**
     * Brings this screen in line with the sub-account cached in AccountHelper, which may differ
     * from currentSubAccount. Same account but another sub-account: the highlight moves from the
     * old button to the new one, current is replaced, and the open page reloads. Another account:
     * its sub-account list replaces orderSubAccounts, the row is rebuilt, and the overview page is
     * loaded.
     */
    public void loadAssets() {
        if (currentSubAccount == null) return;
        SubAccountInfo cacheSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
        if (cacheSubAccount == null) {return;}
        if (cacheSubAccount.get_01AcntNo().equals(currentSubAccount.get_01AcntNo())) {
            if (!cacheSubAccount.get_02SubNo().equals(currentSubAccount.get_02SubNo())) {
                subSelectionView.setInActive(ExchangeUtils.indexOfAccount(currentSubAccount, orderSubAccounts));
                subSelectionView.setActive(ExchangeUtils.indexOfAccount(cacheSubAccount, orderSubAccounts));
                currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
            }
            getAssets();
        } else {
            currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
            orderSubAccounts.clear();
            orderSubAccounts.addAll(userInfo.getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
            initSubAccountInfo(currentSubAccount);
            viewPager.setCurrentItem(0);
            commonAssetsInfoFragment.getCustomerAssetInfo(currentSubAccount);
        }

    }

    /**
     * Loads data for currentSubAccount on the open page. On the margin page, sub-account 00 sends
     * the pager back to page 0 and loads the overview there instead.
     */
    private void getAssets() {
        if (viewPager.getCurrentItem() == 0) {
            commonAssetsInfoFragment.getCustomerAssetInfo(currentSubAccount);
        } else {
            if (currentSubAccount.get_02SubNo().equals("00")) {
                viewPager.setCurrentItem(0);
                commonAssetsInfoFragment.getCustomerAssetInfo(currentSubAccount);
            } else {
                marginAssetsInfoFragment.getMarginAssetInfo(currentSubAccount);
            }
        }
    }


    /**
     * Both picker results first call reset on the two child fragments. They then replace the
     * sub-account list, rebuild the row and load the overview page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == chooseAccountRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                commonAssetsInfoFragment.reset();
                marginAssetsInfoFragment.reset();
                // The customer picker returns one sub-account in the OrderSubAccount extra. Its
                // full list is looked up in the user's account map under its account number.
                currentSubAccount = data.getParcelableExtra("OrderSubAccount");
                orderSubAccounts.clear();
                orderSubAccounts.addAll(userInfo.getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
                initSubAccountInfo(currentSubAccount);
                commonAssetsInfoFragment.getCustomerAssetInfo(currentSubAccount);
            }
        } else if (requestCode == brokerChooseAccountRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                commonAssetsInfoFragment.reset();
                marginAssetsInfoFragment.reset();
                currentSubAccount = null;
                viewPager.setCurrentItem(0);
                // The broker picker returns the whole SubAccountList, and its first entry becomes
                // current; the pager has already been moved to page 0 above.
                ArrayList<SubAccountInfo> subAccountInfos = data.getParcelableArrayListExtra("SubAccountList");
                orderSubAccounts.clear();
                orderSubAccounts.addAll(subAccountInfos);
                currentSubAccount = orderSubAccounts.get(0);
                initSubAccountInfo(currentSubAccount);
                commonAssetsInfoFragment.getCustomerAssetInfo(currentSubAccount);
            }
        }
    }
}
