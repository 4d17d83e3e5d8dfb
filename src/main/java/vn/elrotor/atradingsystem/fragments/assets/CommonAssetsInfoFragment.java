/*
 * Shows the asset summary and per-stock holdings of a chosen sub-account, which it fetches over a
 * socket service through a presenter. getCustomerAssetInfo sends a summary request tagged
 * KEY_GET_ASSET_01. When the final summary packet arrives, processResponseData sends a second
 * request tagged KEY_GET_ASSET_02 and appends the holdings it returns into the list behind the
 * recycler adapter. A successful holdings response starts a 30-second countdown that asks for the
 * summary again, so the two requests repeat until pause, destroy or reset cancels the countdown.
 * currentSubAccountInfo is the state that the timer, swipe refresh and delayed follow-up request
 * all read.
 */
package vn.elrotor.atradingsystem.fragments.assets;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.market.StockDetailActivity;
import vn.elrotor.atradingsystem.adapters.assets.StockAssetRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.order.OrderUtils;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class CommonAssetsInfoFragment extends Fragment implements ALTView, ALTPresenter.OnALTPresenterResponse {
    String TAG = CommonAssetsInfoFragment.class.getSimpleName();
    /**
     * Each instance draws its own pair of random keys and sends them as the request's optional
     * key, so processResponseData can tell summary responses from holdings responses.
     */
    String KEY_GET_ASSET_01 = StringUtils.random();
    String KEY_GET_ASSET_02 = StringUtils.random();

    View rootView;
    /**
     * Binds to the looper of the thread that constructs the fragment; it delays spinner dismissal
     * and the follow-up holdings request.
     */
    Handler handler = new Handler();

    SwipeRefreshLayout swipeRefreshLayout;

    TextView tvTienKhaDung, tvTempCusAmount, tvBanChoVe, tvBaoLanhDaSuDung, tvGiaTriThiTruongCk;
    TextView tvDuNoUngTruoc, tvDuNoKyQuy, tvRightsMoneyWait, tvRightsStockWait, tvTempAsset, tvTotalProfit ,tvReallyAsset, tvStar;
    LinearLayout llRightsStockWaitGroup;
    RecyclerView recyclerViewCustomerAsset;

    /**
     * This same list instance is handed to the adapter and is only cleared or appended in place,
     * never reassigned.
     */
    ArrayList<StandardResModel> stockAssets = new ArrayList<>();
    StockAssetRecyclerAdapter stockAssetRecyclerAdapter;

    /**
     * The sub-account last requested; null means none is selected, and swipe refresh then only
     * hides the spinner.
     */
    SubAccountInfo currentSubAccountInfo;
    StandardResModel customerAssets;

    ALTPresenter altPresenter;

    private CountDownTimer refreshTimer;
    /**
     * Cancels any earlier countdown first, so at most one is pending; the 1000 ms ticks do
     * nothing, and only the finish after 30000 ms matters.
     */
    private void startAssetsTimer(){
        if(refreshTimer != null){
            stopAssetsTimer();
        }
        refreshTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Re-requests with whatever sub-account is current when the countdown ends; reset
                // clears that field but also cancels the timer.
                getCustomerAssetInfo(currentSubAccountInfo);
            }
        };
        refreshTimer.start();
    }

    /**
     * Accepts a null timer and always leaves the field null, so the next start creates a fresh
     * countdown.
     */
    private void stopAssetsTimer(){
        if(refreshTimer != null){
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }

    public CommonAssetsInfoFragment() {

    }

    /**
     * The argument bundle is empty; the fragment reads no arguments.
     */
    public static CommonAssetsInfoFragment newInstance() {
        CommonAssetsInfoFragment fragment = new CommonAssetsInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // The fragment serves as both the view and the response listener, and the presenter must
        // exist before any request is sent.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        rootView = inflater.inflate(R.layout.fragment_common_assets_info,container,false);

        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayout);
        tvTienKhaDung = (TextView)rootView.findViewById(R.id.tvTienKhaDung);
        tvTempCusAmount = (TextView)rootView.findViewById(R.id.tvTempCusAmount);
        tvBanChoVe = (TextView)rootView.findViewById(R.id.tvBanChoVe);
        tvBaoLanhDaSuDung = (TextView)rootView.findViewById(R.id.tvBaoLanhDaSuDung);
        tvGiaTriThiTruongCk = (TextView)rootView.findViewById(R.id.tvGiaTriThiTruongCk);
        tvDuNoUngTruoc = (TextView)rootView.findViewById(R.id.tvDuNoUngTruoc);
        tvDuNoKyQuy = (TextView)rootView.findViewById(R.id.tvDuNoKyQuy);
        tvRightsMoneyWait = (TextView)rootView.findViewById(R.id.tvRightsMoneyWait);
        llRightsStockWaitGroup = (LinearLayout)rootView.findViewById(R.id.llRightsStockWaitGroup);
        tvRightsStockWait = (TextView)rootView.findViewById(R.id.tvRightsStockWait);
        tvStar = (TextView)rootView.findViewById(R.id.tvStar);
        // The star label starts hidden, and reset hides it again.
        tvStar.setVisibility(View.GONE);
        tvTempAsset = (TextView)rootView.findViewById(R.id.tvTempAsset);
        tvReallyAsset = (TextView)rootView.findViewById(R.id.tvReallyAsset);
        tvTotalProfit = (TextView)rootView.findViewById(R.id.tvTotalProfit);

        recyclerViewCustomerAsset = (RecyclerView)rootView.findViewById(R.id.recyclerViewCustomerAsset);
        recyclerViewCustomerAsset.setLayoutManager(new LinearLayoutManager(getActivity()));

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        // With no sub-account selected there is nothing to fetch, so the spinner is hidden after a
        // delay; otherwise the spinner stays until a response or a timeout clears it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(currentSubAccountInfo == null){
                    dismissRefreshBackgroundThread();
                }else {
                    getCustomerAssetInfo(currentSubAccountInfo);
                }
            }
        });

        // The adapter is created here, so getStockAssetInfo and reset, which notify it, need the
        // view to exist first.
        stockAssetRecyclerAdapter = new StockAssetRecyclerAdapter(getActivity(), stockAssets) {
            @Override
            public void OnItemClicked(int position, StandardResModel standardResModel) {
                // Opens an order screen for the row's C2 value, the same value passed to the
                // detail screen as the stock symbol.
                OrderUtils.startNormalOrder(getActivity(), standardResModel.getC2(), 1, 0d);
            }

            @Override
            public void OnStockSymbolClicked(int position, StandardResModel standardResModel) {
                Intent intent = new Intent(getActivity(), StockDetailActivity.class);
                intent.putExtra("EXTRA_STOCK_SYMBOL", standardResModel.getC2());
                startActivity(intent);
            }
        };
        recyclerViewCustomerAsset.setAdapter(stockAssetRecyclerAdapter);

        FragmentActivity activity = getActivity();
        // Assumes the fragment is attached here, because getActivity() is dereferenced.
        Log.d(TAG,  activity.getClass().getName());
    }


    /**
     * Hides the swipe spinner after 1000 ms instead of immediately.
     */
    private void dismissRefreshBackgroundThread(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    /**Thuc hien lay thong tin asset cua khach hang theo tai khoan con user chon*/
    public void getCustomerAssetInfo(SubAccountInfo subAccountInfo) {
        // Stops any pending countdown so it cannot fire a second request while this one is in
        // flight; the countdown restarts only after holdings succeed. subAccountInfo must be
        // non-null, because the log line dereferences it.
        stopAssetsTimer();
        currentSubAccountInfo = subAccountInfo;
        Log.d(TAG, "getCustomerAssetInfo: " + subAccountInfo.get_01AcntNo()+"."+subAccountInfo.get_02SubNo());

        // The summary and holdings requests use the same service and function names and differ
        // only in the first input field ("01" or "02") and in their key.
        String[] inputFields = new String[]{"01", subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_ASSET_01, SocketHeader.REQ_MSG.toString(), "ALTqAsset", "ALTqAsset_1801_1", inputFields, subAccountInfo);
        altPresenter.sendRequest(ioServiceHandle);
    }

    private void getStockAssetInfo(SubAccountInfo subAccountInfo){
        // The old holdings are cleared before the request because responses are appended packet by
        // packet.
        stockAssets.clear();
        stockAssetRecyclerAdapter.notifyDataSetChanged();

        String[] inputFields = new String[]{"02", subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_ASSET_02, SocketHeader.REQ_MSG.toString(), "ALTqAsset", "ALTqAsset_1801_1", inputFields, subAccountInfo);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**Thuc hien hien thi thong tin asset khách hàng, xoá bỏ asset cũ nếu có lên giao diện*/
    private void setCustomerAssetData(StandardResModel assetModel){
        customerAssets = assetModel;
        tvTienKhaDung.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetModel.getC5())));
        tvTempCusAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetModel.getC3())));
        tvBanChoVe.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetModel.getC8())));
        tvBaoLanhDaSuDung.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetModel.getC7())));
        tvGiaTriThiTruongCk.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetModel.getC10())));

        tvDuNoUngTruoc.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetModel.getC18())));
        tvDuNoKyQuy.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetModel.getC16())));
        tvRightsMoneyWait.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetModel.getC9())));
        tvRightsStockWait.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetModel.getC11())));

        tvTempAsset.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetModel.getC23())));
        tvReallyAsset.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetModel.getC24())));

    }

    /**
     * Clears the selection, stops the countdown, and empties every field and the holdings list;
     * the views must already be created.
     */
    public void reset(){
        currentSubAccountInfo = null;
        customerAssets = null;
        stopAssetsTimer();

        tvTienKhaDung.setText("");
        tvTempCusAmount.setText("");
        tvBanChoVe.setText("");
        tvBaoLanhDaSuDung.setText("");
        tvGiaTriThiTruongCk.setText("");

        tvDuNoUngTruoc.setText("");
        tvDuNoKyQuy.setText("");
        tvRightsMoneyWait.setText("");
        tvRightsStockWait.setText("");
        tvStar.setVisibility(View.GONE);

        tvTempAsset.setText("");
        tvReallyAsset.setText("");
        tvTotalProfit.setText("");

        stockAssets.clear();
        stockAssetRecyclerAdapter.notifyDataSetChanged();
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Pausing stops auto-refresh, and onResume does not restart it; it resumes only after
        // another getCustomerAssetInfo call.
        stopAssetsTimer();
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
        stopAssetsTimer();
    }

    /**
     * The loading hooks are intentionally empty, and the swipe spinner is the only progress
     * indicator.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onTimeout() {
        // A timeout only stops the spinner; no retry is made.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponseData(response);

    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        // A response that arrives after its timeout is discarded, and only the spinner is cleared.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**Thuc hien lay du lieu server tra ve cho asset cua khach hang*/
    private void processResponseData(SocketServiceResponse response) {
        // The spinner is cleared for every response, whatever its key; responses whose key matches
        // neither request are otherwise ignored.
        swipeRefreshLayout.setRefreshing(false);

        if (response.getOptionalKey().equals(KEY_GET_ASSET_01)) {
            // "1" marks success; any other result shows the server message in a dialog and leaves
            // the screen unchanged.
            if (response.getF6Result().equals("1")) {
                try {
                    ArrayList<StandardResModel> result = StandardResModel.getStandardResModels(response.getF3Data());
                    // Only the first returned row is used as the summary.
                    setCustomerAssetData(result.get(0));
                    // An F2Packet value of 0 or less marks the last packet. The holdings request
                    // then goes out after a 100 ms delay and uses the sub-account that is current
                    // at that moment.
                    if (Integer.parseInt(response.getF2Packet()) <= 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getStockAssetInfo(currentSubAccountInfo);
                            }
                        }, 100);

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity())
                        .setMessage(response.getF5Message())
                        .show();
            }
        }else if(response.getOptionalKey().equals(KEY_GET_ASSET_02)){
            if (response.getF6Result().equals("1")) {
                // Runs for every successful holdings packet; because startAssetsTimer cancels the
                // previous countdown, the 30 s interval counts from the last packet.
                startAssetsTimer();
                try {
                    ArrayList<StandardResModel> result = StandardResModel.getStandardResModels(response.getF3Data());
                    // Rows from each packet are added to those already in the list, which
                    // getStockAssetInfo emptied before the request.
                    stockAssets.addAll(result);
                    stockAssetRecyclerAdapter.notifyDataSetChanged();

                    // Totals are computed once, after the last packet, over all accumulated rows:
                    // the C19 values are summed as profit and the C18 values as money. For
                    // example, rows with C19 50 and -20 and C18 1000 and 500 give a profit of 30
                    // on 1500, which is 2 percent.
                    if(Integer.parseInt(response.getF2Packet()) <= 0){
                        double totalProfitAmount = 0d, totalProfitPercent;
                        double totalMoneyAmount = 0d;
                        for (StandardResModel stockAsset : stockAssets) {
                            totalProfitAmount += Double.parseDouble(stockAsset.getC19());
                            totalMoneyAmount += Double.parseDouble(stockAsset.getC18());
                        }
                        // A zero money total would divide by zero, so "0" is shown in the
                        // reference color even if the summed profit is nonzero.
                        if(totalMoneyAmount == 0d){
                            tvTotalProfit.setText("0");
                            tvTotalProfit.setTextColor(ColorUtils.getRefColor(getActivity()));
                        }else {
                            totalProfitPercent = (totalProfitAmount / totalMoneyAmount) * 100;
                            tvTotalProfit.setText(StringUtils.formatSeparatorGroup(totalProfitAmount) + " (" + StringUtils.formatTwoDecimal(totalProfitPercent) + "%)");
                            // A positive total uses buy/sell color 0, a negative total uses color
                            // 1, and exactly zero uses the reference color.
                            if(totalProfitAmount > 0) {
                                tvTotalProfit.setTextColor(ColorUtils.getBuySellColor(getActivity(), 0));
                            }else if(totalProfitAmount < 0){
                                tvTotalProfit.setTextColor(ColorUtils.getBuySellColor(getActivity(), 1));
                            }else {
                                tvTotalProfit.setTextColor(ColorUtils.getRefColor(getActivity()));
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // On a parse failure the total is blanked, but rows already added stay in the
                    // list.
                    tvTotalProfit.setText("");
                }

            } else {
                new StandardDialog.StandardDialogBuilder(getActivity())
                        .setMessage(response.getF5Message())
                        .show();
            }
        }

    }
}
