/*
 * Lists the user's sellable holdings, and a tap on a row prefills the order form in the host
 * NormalOrderActivity. setSellAbleList rebuilds the adapter for each new list. Taps are throttled
 * by isClickWaiting and a one-second CountDownTimer, so a second tap within that second is
 * ignored.
 */
package vn.elrotor.atradingsystem.fragments.order;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.order.normal.NormalOrderActivity;
import vn.elrotor.atradingsystem.adapters.orders.normal.StockSellAbleSelectionRecyclerAdapter;
import vn.elrotor.atradingsystem.models.order.OrderSellAbleResult;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class OwnStockListFragment extends Fragment {

    String TAG=OwnStockListFragment.class.getSimpleName();
    private View rootView;
    private RecyclerView recyclerViewSellAbleList;
    public static OwnStockListFragment newInstance() {
        OwnStockListFragment fragment = new OwnStockListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sell_able_selection, container, false);
        recyclerViewSellAbleList = (RecyclerView) rootView.findViewById(R.id.recyclerViewSellAbleList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewSellAbleList.setLayoutManager(layoutManager);
        return rootView;
    }

    private StockSellAbleSelectionRecyclerAdapter stockSellAbleSelectionRecyclerAdapter;
    public void setSellAbleList(ArrayList<OrderSellAbleResult> OrderSellAbleResults) {
        // The clicked row is turned into a "C0 - exchange - C1" label, where the exchange comes
        // from StringUtils.getExchange on C12. That label goes to setOrder with 1 and 0.0.
        stockSellAbleSelectionRecyclerAdapter = new StockSellAbleSelectionRecyclerAdapter(getActivity(),OrderSellAbleResults) {

            @Override
            public void OnItemClicked(int position, OrderSellAbleResult orderSellAbleResult) {
                if (!isClickWaiting) {
                    String stockCode = orderSellAbleResult.getC0() + " - " + StringUtils.getExchange(orderSellAbleResult.getC12()) + " - " + orderSellAbleResult.getC1();
                    ((NormalOrderActivity) getActivity()).setOrder(stockCode, 1, 0.0);
                    // The flag is set before the timer starts, so repeat taps are dropped right
                    // away rather than after the first tick.
                    isClickWaiting = true;
                    resetTimer();
                }
            }
        };
        recyclerViewSellAbleList.setAdapter(stockSellAbleSelectionRecyclerAdapter);
    }

    boolean isClickWaiting=false;
    CountDownTimer countDownTimer;
    private void resetTimer () {
        // The timer runs for 1000 ms and ticks every 100 ms. Ticks keep the flag set, and onFinish
        // clears it so the next tap is accepted. A new timer is made only when a tap gets through.
        countDownTimer = new CountDownTimer(1000, 100) {

            public void onTick(long millisUntilFinished) {
                isClickWaiting=true;
            }


            public void onFinish() {
                isClickWaiting=false;
            }
        };
        countDownTimer.start();
    }
}
