/*
 * Shows eighteen labelled financial figures for one stock symbol as rows of a RecyclerView.
 * onCreate reads the symbol from the arguments and builds an ALTPresenterImpl that reports back to
 * this fragment. onViewCreated wires the adapter and pull-to-refresh, then seeds insightData with
 * the label rows and empty values. getInsightInfo sends a socket request tagged with a
 * per-instance key. Both normal and late responses go through processResponseData, which checks
 * the key and result, parses the first record and writes values into the rows by position, so the
 * rows must be seeded before any response arrives. It also passes the stock name to the hosting
 * StockDetailActivity.
 */
package vn.elrotor.atradingsystem.fragments.market;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.market.StockDetailActivity;
import vn.elrotor.atradingsystem.adapters.market.InsightStockInfoRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class InsightStockInfoFragment extends Fragment implements ALTView, ALTPresenter.OnALTPresenterResponse {

    String TAG = InsightStockInfoFragment.class.getSimpleName();

    ALTPresenter altPresenter;

    private View rootView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;

    private boolean isViewCreated;

    String stockSymbol;

    /**
     * Generated per fragment instance and sent with each request. processResponseData compares it
     * with the response's optional key, so responses to other requests reaching this listener are
     * ignored.
     */
    String KEY_GET_INSIGHT_INFO = StringUtils.random();
    private InsightStockInfoRecyclerAdapter insightStockInfoRecyclerAdapter;

    /**
     * Row order matters: processInsightData writes values by index 0 to 17, matching the order
     * initInsightData adds the labels.
     */
    private ArrayList<StandardResModel> insightData = new ArrayList<>();

    /**
     * The symbol is stored under "EXTRA_STOCK_SYMBOL", which onCreate reads back. Creating the
     * fragment without this factory leaves getArguments() null there.
     */
    public static InsightStockInfoFragment newInstance(String stockSymbol) {
        InsightStockInfoFragment insightStockInfoFragment = new InsightStockInfoFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_STOCK_SYMBOL", stockSymbol);
        insightStockInfoFragment.setArguments(args);

        return insightStockInfoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        stockSymbol = getArguments().getString("EXTRA_STOCK_SYMBOL");

        init();
    }

    private void init() {
        // The fragment is passed twice, as the ALTView and as the response listener whose
        // onResponse callbacks land below.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        isViewCreated = false;

        rootView = inflater.inflate(R.layout.fragment_insight_stock_info, container, false);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given insightData. Every later change to that list is followed by
        // notifyDataSetChanged on this adapter. Item clicks do nothing.
        insightStockInfoRecyclerAdapter = new InsightStockInfoRecyclerAdapter(getActivity(), insightData) {
            @Override
            public void OnItemClicked(StandardResModel model) {

            }
        };
        recyclerView.setAdapter(insightStockInfoRecyclerAdapter);

        // A pull reissues the request for the current stockSymbol, and processResponseData stops
        // the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getInsightInfo();
            }
        });

        isViewCreated = true;

        // Must run after the adapter is created, because initInsightData ends by calling
        // notifyDataSetChanged on it.
        initInsightData();
    }

    private void initInsightData() {
        // Clearing first keeps the count at eighteen when the view is recreated, and drops values
        // from any earlier response.
        insightData.clear();
        // Each row is an anonymous StandardResModel subclass built with an instance initializer.
        // getString needs the fragment attached to a context.
        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.stock_exchange_sort));
            setC1("");
        }});

        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.career));
            setC1("");
        }});

        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.listed_date));
            setC1("");
        }});
        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.listed_share_amount));
            setC1("");
        }});
        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.charter_capital_vn_bil));
            setC1("");
        }});
        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.capitalisation_bil));
            setC1("");
        }});
        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.book_value));
            setC1("");
        }});
        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.total_liabilities_assets_ratio));
            setC1("");
        }});
        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.total_liabilities_equity_ratio));
            setC1("");
        }});
        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.liability_asset_ratio));
            setC1("");
        }});
        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.quick_ratio));
            setC1("");
        }});
        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.avg_trading_vol_per_month));
            setC1("");
        }});
        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.avg_trading_vol_6m));
            setC1("");
        }});
        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.eps_index));
            setC1("");
        }});
        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.roa_index));
            setC1("");
        }});
        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.roe_index));
            setC1("");
        }});
        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.pe_index));
            setC1("");
        }});
        insightData.add(new StandardResModel() {{
            setC0(getString(R.string.pb_index));
            setC1("");
        }});

        insightStockInfoRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * The cast requires the host to be StockDetailActivity. A different host throws
     * ClassCastException, which the catch in processResponseData absorbs before any row is
     * updated.
     */
    private void processInsightData(StandardResModel stockInsightInfo) {
        String stockName = stockInsightInfo.getC12();

        ((StockDetailActivity) getActivity()).setStockName(stockName);

        // Rows 0 to 6 take C10, C12, the C1 date read with pattern "ddMMyyyy", then C11, C2, C3
        // and C4 as formatted numbers.
        insightData.get(0).setC1(stockInsightInfo.getC10());
        insightData.get(1).setC1(stockName);
        insightData.get(2).setC1(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(stockInsightInfo.getC1(), "ddMMyyyy"));
        // Unlike parseRatio, Double.parseDouble throws on a null or empty field. Rows already set
        // stay changed, and notifyDataSetChanged at the end is skipped.
        insightData.get(3).setC1(StringUtils.formatCurrency(Double.parseDouble(stockInsightInfo.getC11())));

        insightData.get(4).setC1(StringUtils.formatCurrency(Double.parseDouble(stockInsightInfo.getC2())));

        insightData.get(5).setC1(StringUtils.formatCurrency(Double.parseDouble(stockInsightInfo.getC3())));

        insightData.get(6).setC1(StringUtils.formatCurrency(Double.parseDouble(stockInsightInfo.getC4())));

        // parseRatio reads a null or empty field as 0, and a bare fraction parses too: ".125"
        // becomes 0.125, then times 100 gives 12.5 before " %" is appended.
        double totalLiabAsset = parseRatio(stockInsightInfo.getC6()) * 100;
        double totalLiabEquity = parseRatio(stockInsightInfo.getC7()) * 100;
        double eps = parseRatio(stockInsightInfo.getC13()) * 100;
        double roa = parseRatio(stockInsightInfo.getC14()) * 100;
        double roe = parseRatio(stockInsightInfo.getC15()) * 100;

        // Rows 7 to 9 take the C13, C14 and C15 values scaled by 100 and followed by " %". Rows 14
        // and 15 below do the same with C6 and C7.
        insightData.get(7).setC1(StringUtils.formatCurrency(eps) + " %");

        insightData.get(8).setC1(StringUtils.formatCurrency(roa) + " %");

        insightData.get(9).setC1(StringUtils.formatCurrency(roe) + " %");

        // Rows 10, 16 and 17 use grouped decimal formatting, from C16, C8 and C9. Rows 11 to 13
        // use currency formatting, from C17, C18 and C5.
        insightData.get(10).setC1(StringUtils.formatSepGroupWithDecimal(Double.parseDouble(stockInsightInfo.getC16())));

        insightData.get(11).setC1(StringUtils.formatCurrency(Double.parseDouble(stockInsightInfo.getC17())));

        insightData.get(12).setC1(StringUtils.formatCurrency(Double.parseDouble(stockInsightInfo.getC18())));

        insightData.get(13).setC1(StringUtils.formatCurrency(Double.parseDouble(stockInsightInfo.getC5())));

        insightData.get(14).setC1(StringUtils.formatCurrency(totalLiabAsset) + " %");

        insightData.get(15).setC1(StringUtils.formatCurrency(totalLiabEquity) + " %");

        insightData.get(16).setC1(StringUtils.formatSepGroupWithDecimal(Double.parseDouble(stockInsightInfo.getC8())));

        insightData.get(17).setC1(StringUtils.formatSepGroupWithDecimal(Double.parseDouble(stockInsightInfo.getC9())));

        insightStockInfoRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Only null and the empty string map to 0. Any other non-numeric text still throws
     * NumberFormatException.
     */
    private static double parseRatio(String value) {
        return (value == null || value.isEmpty()) ? 0 : Double.parseDouble(value);
    }

    /**
     * Replaces the stored symbol before sending, so later pull-to-refresh calls use the new one.
     */
    public void getInsightInfo(String stockSymbol) {
        this.stockSymbol = stockSymbol;
        getInsightInfo();
    }

    public void getInsightInfo() {
        Log.d(TAG, "getInsightInfo");
        // The presenter is created here if the request comes in before onCreate has built it.
        if (altPresenter == null) {
            altPresenter = new ALTPresenterImpl(getActivity(), this, this);
        }

        String[] params = {
                "01",
                stockSymbol,  // product symbol
        };

        // The request carries KEY_GET_INSIGHT_INFO so the reply can be matched in
        // processResponseData.
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getContext(),
                KEY_GET_INSIGHT_INFO,
                SocketHeader.REQ_MSG.toString(),
                "ALTqMktInfo01",
                "ALTqMktInfo01_FinanceInfo",
                params);
        ioServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Builds a fresh presenter each time view state is restored, replacing the one from
        // onCreate.
        init();
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        // The spinner stops for every response, including ones whose key does not match.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (socketServiceResponse.getOptionalKey().equals(KEY_GET_INSIGHT_INFO)) {
            // Only result "1" is processed. Any other result leaves the rows unchanged with no
            // message.
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    String data = socketServiceResponse.getF3Data();
                    if (!StringUtils.isNullString(data)) {
                        ArrayList<StandardResModel> stockInsightInfo = StandardResModel.getStandardResModels(data);
                        // Only the first record is used. An empty list throws
                        // IndexOutOfBoundsException, which is caught below along with parse and
                        // cast failures.
                        processInsightData(stockInsightInfo.get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Timeouts need no handling here, because late replies still arrive through
     * onResponseAfterTimeout.
     */
    @Override
    public void onTimeout() {

    }

    /**
     * Loading is shown only by the swipe spinner, which processResponseData stops.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
