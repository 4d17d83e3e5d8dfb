package vn.elrotor.atradingsystem.fragments.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import java.util.ArrayList;
import java.util.Arrays;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.fragments.news.NewsFragment;

/**
 * The News tab: the main-tab header with the hot news list under it. The list is a NewsFragment
 * sending the same hot-news request as the market overview; tapping an item opens
 * NewsDetailActivity.
 */
public class NewsTabFragment extends BaseMainFragment {

    public static NewsTabFragment newInstance() {
        NewsTabFragment fragment = new NewsTabFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void loadLayoutFromResIdToViewStub(View mainView, ViewGroup parent) {
        ViewStub viewStubContainer = mainView.findViewById(R.id.baseContainerViewStub);
        viewStubContainer.setLayoutResource(R.layout.fragment_news_tab);
        viewStubContainer.inflate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A restored child list is kept; only a first show adds one.
        if (getChildFragmentManager().findFragmentById(R.id.flNewsContainer) == null) {
            // "01" with "5": the hot news request of OverviewFragment.
            ArrayList<String> hotNewsParams = new ArrayList<>(Arrays.asList("01", "5"));
            getChildFragmentManager().beginTransaction()
                    .add(R.id.flNewsContainer, NewsFragment.newInstance(hotNewsParams))
                    .commit();
        }
    }
}
