/*
 * Shows a trading account's assets on two swipeable pages, an overview page and a margin page, and
 * keeps the visible page, the highlighted sub-account in subSelectionView and the AccountHelper
 * current sub-account in step. onCreate builds the pager and styled tabs, then picks the starting
 * sub-account: for a customer, the stored one or the first of an account; for a broker, none until
 * one is picked. Page swipes, sub-account taps and results from the two account pickers all update
 * currentSubAccount and orderSubAccounts, then ask a fragment to fetch data for that sub-account.
 * initSubAccountInfo must run whenever orderSubAccounts is replaced, since it rebinds
 * subSelectionView to the list.
 */
package vn.elrotor.atradingsystem.activities.accounts.assets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.activities.common.BrokerOrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.activities.order.normal.OrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.adapters.common.StandardViewPagerAdapter;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.fragments.assets.CommonAssetsInfoFragment;
import vn.elrotor.atradingsystem.fragments.assets.MarginAssetsInfoFragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.modules.OnSubAccountSelectionCallBack;
import vn.elrotor.atradingsystem.utils.exchange.ExchangeUtils;
import vn.elrotor.atradingsystem.widgets.customview.OrderSubBtnToggleGroupView;
import vn.elrotor.atradingsystem.widgets.customview.SwipeViewPager;

public class AssetsDetailInfoActivity extends BaseToolbarActivity {

    TabLayout tabLayout;
    SwipeViewPager viewPager;
    TextView tvAccountInfo;

    RelativeLayout rlAccountSelection;
    OrderSubBtnToggleGroupView subSelectionView;
    /**
     * Request codes that tell onActivityResult which picker answered: 777 for the customer account
     * picker, 888 for the broker picker.
     */
    private final int chooseAccountRequestCode = 777;
    private final int brokerChooseAccountRequestCode = 888;

    CommonAssetsInfoFragment commonAssetsInfoFragment;
    MarginAssetsInfoFragment marginAssetsInfoFragment;

    /**
     * Sub-account whose data is shown; null until one is found or picked, and onPageSelected and
     * onViewCreated do nothing while it is null.
     */
    SubAccountInfo currentSubAccount;
    /**
     * Parallel lists: index 0 is the overview page and index 1 the margin page, and onPageSelected
     * relies on those positions.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> fragmentTitles = new ArrayList<>();
    /**
     * Sub-accounts of the one account shown; positions in this list are the indexes
     * subSelectionView highlights.
     */
    ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assests_info);

        rlAccountSelection = findViewById(R.id.rlAccountSelection);
        tvAccountInfo = findViewById(R.id.tvAccountInfo);
        subSelectionView = findViewById(R.id.subSelectionView);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        fragmentTitles.add(getString(R.string.overview));
        fragmentTitles.add(getString(R.string.margin_assets));
        commonAssetsInfoFragment = CommonAssetsInfoFragment.newInstance();
        marginAssetsInfoFragment = MarginAssetsInfoFragment.newInstance();
        fragments.add(commonAssetsInfoFragment);
        fragments.add(marginAssetsInfoFragment);

        StandardViewPagerAdapter pagerAdapter = new StandardViewPagerAdapter(this, getSupportFragmentManager(), fragments, fragmentTitles);
        // The limit equals the page count (2), so both fragments stay alive off screen and keep
        // their state, such as the margin fragment's current sub-account read in onPageSelected.
        viewPager.setOffscreenPageLimit(fragmentTitles.size());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView tabTextView = new TextView(this);
                tab.setCustomView(tabTextView);
                // Layout params are read only after setCustomView, which places the TextView
                // inside the tab and gives it params.
                tabTextView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabTextView.setText(tab.getText());
                // Tab 0 starts selected, so it is styled here; the selection listener only runs on
                // later changes.
                if (i == 0) {
                    tabTextView.setTypeface(null, Typeface.BOLD);
                    tabTextView.setTextColor(ContextCompat.getColor(this, R.color.primaryColor));
                    tabTextView.setTextSize(14);
                } else {
                    tabTextView.setTextSize(12);
                }
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // The cast holds because the loop above gave every tab a TextView custom view.
                TextView tabTextView = (TextView) tab.getCustomView();
                tabTextView.setTypeface(null, Typeface.BOLD);
                tabTextView.setTextColor(ContextCompat.getColor(AssetsDetailInfoActivity.this, R.color.primaryColor));
                tabTextView.setTextSize(14);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTextView = (TextView) tab.getCustomView();
                tabTextView.setTypeface(null, Typeface.NORMAL);
                tabTextView.setTextColor(ContextCompat.getColor(AssetsDetailInfoActivity.this, R.color.tabUnselectedTextColor));
                tabTextView.setTextSize(12);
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
                // Nothing to load before a sub-account exists, for example for a broker who has
                // not picked one yet.
                if (currentSubAccount == null) return;
                tabLayout.getTabAt(position).select();
                int currentAccIndex = ExchangeUtils.indexOfAccount(currentSubAccount, orderSubAccounts);
                // Clears the old highlight first; each branch below re-highlights the index of the
                // sub-account that ends up current.
                subSelectionView.setInActive(currentAccIndex);
                if (position == 0) {
                    subSelectionView.setActive(currentAccIndex);
                    commonAssetsInfoFragment.getCustomerAssetInfo(currentSubAccount);
                } else if (position == 1) {
                    // Sub-account "00" is never sent to the margin fragment; this page shows
                    // another sub-account instead.
                    if (currentSubAccount.get_02SubNo().equals("00")) {
                        if (marginAssetsInfoFragment.getCurrentSubAccount() == null) {
                            if (orderSubAccounts.size() > 1) {
                                // First visit with list [00, 01, 06] and current 00: current
                                // becomes 01, index 1 is highlighted and its margin data fetched.
                                // With only 00 in the list nothing is highlighted, but
                                // initSubAccountInfo hides the tabs in that case.
                                currentSubAccount = orderSubAccounts.get(1);
                                currentAccIndex = ExchangeUtils.indexOfAccount(currentSubAccount, orderSubAccounts);
                                subSelectionView.setActive(currentAccIndex);
                                marginAssetsInfoFragment.getMarginAssetInfo(currentSubAccount);
                            }
                        } else {
                            // Coming back to the margin page restores the sub-account it showed
                            // before, without fetching again.
                            currentAccIndex = ExchangeUtils.indexOfAccount(marginAssetsInfoFragment.getCurrentSubAccount(), orderSubAccounts);
                            currentSubAccount = orderSubAccounts.get(currentAccIndex);
                            subSelectionView.setActive(currentAccIndex);
                        }
                    } else {
                        // Any other sub-account is shown on the margin page as it is, and its
                        // margin data is fetched.
                        currentAccIndex = ExchangeUtils.indexOfAccount(currentSubAccount, orderSubAccounts);
                        subSelectionView.setActive(currentAccIndex);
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
            public void onClick(View v) {
                // A customer with a single account gets no picker, so the click does nothing; a
                // broker always gets the broker picker.
                if (AccountHelper.getInstance().getUserInfo().isCustomer()) {
                    if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 1) {
                        Intent intent = new Intent(AssetsDetailInfoActivity.this, OrderAccountSelectionActivity.class);
                        startActivityForResult(intent, chooseAccountRequestCode);
                    }
                } else {
                    Intent intent1 = new Intent(AssetsDetailInfoActivity.this, BrokerOrderAccountSelectionActivity.class);
                    startActivityForResult(intent1, brokerChooseAccountRequestCode);
                }
            }
        });

        // Hides the picker arrow when the customer has exactly one account, matching the click
        // handler that ignores that case.
        if (AccountHelper.getInstance().getUserInfo().isCustomer()) {
            if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 0) {
                if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() == 1) {
                    findViewById(R.id.ivAccountSelection).setVisibility(View.GONE);
                }
            }
            currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
            if (currentSubAccount == null) {
                if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 0) {
                    // No stored sub-account: take the sub-account list of whichever map entry the
                    // iterator yields first, and make its first sub-account the current one in
                    // AccountHelper too.
                    orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().values().iterator().next());
                }
                if (orderSubAccounts.size() > 0) {
                    currentSubAccount = orderSubAccounts.get(0);
                    AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
                }
            } else {
                // Otherwise load all sub-accounts that share the stored sub-account's account
                // number.
                orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
            }
        } else {
            // A broker starts with currentSubAccount null, so nothing is bound until
            // onActivityResult receives a list.
            findViewById(R.id.ivAccountSelection).setVisibility(View.VISIBLE);
        }
        if (currentSubAccount != null) {
            initSubAccountInfo(currentSubAccount);
        }

    }

    private void initSubAccountInfo(SubAccountInfo info) {
        // Every rebinding starts on the overview page.
        viewPager.setCurrentItem(0);
        // A single sub-account locks the pager on the overview page: swiping is disabled and the
        // tabs are hidden.
        if (orderSubAccounts.size() == 1) {
            viewPager.setSwipeable(false);
            tabLayout.setVisibility(View.GONE);
        } else {
            viewPager.setSwipeable(true);
            tabLayout.setVisibility(View.VISIBLE);
        }
        // The header reads account number then name, e.g. "0001234 (Name)".
        tvAccountInfo.setText(info.get_01AcntNo() + " (" + info.get_03AcntNm() + ")");
        subSelectionView.setSubAccountList(orderSubAccounts);
        subSelectionView.setActive(ExchangeUtils.indexOfAccount(info, orderSubAccounts));
        subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
            @Override
            public void onAccountSelected(SubAccountInfo accountInfo) {
                // A tapped sub-account becomes current both here and in the shared AccountHelper.
                currentSubAccount = accountInfo;
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
                // Sub-account "00" is always shown on the overview page, switching to it if
                // needed; any other sub-account refreshes whichever page is visible.
                if (accountInfo.get_02SubNo().equals("00")) {
                    if (viewPager.getCurrentItem() != 0) {
                        viewPager.setCurrentItem(0);
                    }
                    commonAssetsInfoFragment.getCustomerAssetInfo(currentSubAccount);
                } else {
                    if (viewPager.getCurrentItem() == 0) {
                        commonAssetsInfoFragment.getCustomerAssetInfo(currentSubAccount);
                    } else {
                        marginAssetsInfoFragment.getMarginAssetInfo(currentSubAccount);
                    }
                }

            }
        });
    }

    /**
     * Fetches overview data for the current sub-account, or does nothing while none is chosen.
     */
    public void onViewCreated() {
        if (currentSubAccount != null) {
            commonAssetsInfoFragment.getCustomerAssetInfo(currentSubAccount);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == chooseAccountRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Both fragments are reset before the list is replaced, then the pager and
                // selector are rebound and overview data is fetched for the new sub-account.
                this.commonAssetsInfoFragment.reset();
                this.marginAssetsInfoFragment.reset();
                // The customer picker returns one sub-account; its siblings come from the user's
                // account map, keyed by account number.
                currentSubAccount = data.getParcelableExtra("OrderSubAccount");
                orderSubAccounts.clear();
                orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
                initSubAccountInfo(currentSubAccount);
                commonAssetsInfoFragment.getCustomerAssetInfo(currentSubAccount);
            }
        } else if (requestCode == brokerChooseAccountRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                this.commonAssetsInfoFragment.reset();
                this.marginAssetsInfoFragment.reset();
                // The broker picker returns the whole sub-account list, and its first entry
                // becomes current.
                ArrayList<SubAccountInfo> subAccountInfos = data.getParcelableArrayListExtra("SubAccountList");
                currentSubAccount = subAccountInfos.get(0);
                orderSubAccounts.clear();
                orderSubAccounts.addAll(subAccountInfos);
                initSubAccountInfo(currentSubAccount);
                commonAssetsInfoFragment.getCustomerAssetInfo(currentSubAccount);
            }
        }
    }
}
