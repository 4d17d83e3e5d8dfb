/*
 * Shows a stock news screen that only inflates its layout, with no data loading or shared state.
 */
package vn.elrotor.atradingsystem.fragments.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import vn.elrotor.atradingsystem.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class StockNewsFragment extends Fragment {

    String TAG = StockNewsFragment.class.getSimpleName();

    View rootView;

    public StockNewsFragment() {
        // Required empty public constructor
    }

    /**
     * An empty bundle is attached anyway, so getArguments returns a bundle rather than null.
     */
    public static StockNewsFragment newInstance() {

        StockNewsFragment fragment = new StockNewsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only calls the superclass; the fragment keeps no state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_stock_news, container, false);
        return rootView;
    }
}
