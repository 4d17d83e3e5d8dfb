/*
 * Shows a margin sub-account's asset summary and its stock holdings table, and keeps them current
 * by polling. getMarginAssetInfo blanks the screen and sends the asset request. Its reply is
 * routed by this instance's request key, fills the summary and then triggers the stock request. A
 * successful stock reply appends rows and starts a 30-second timer that calls getMarginAssetInfo
 * again. The current sub-account, the last summary and the row list are shared by the click
 * listeners, the timer and the reply handler. onViewCreated must run before getMarginAssetInfo or
 * reset, because both use the adapter it builds.
 */
package vn.elrotor.atradingsystem.fragments.assets;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.accounts.assets.MarginDebitInfoActivity;
import vn.elrotor.atradingsystem.activities.accounts.assets.MarginStockAssetActivity;
import vn.elrotor.atradingsystem.activities.accounts.assets.MarginStockDetailActivity;
import vn.elrotor.atradingsystem.adapters.assets.MarginStockAssetAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

/**
 * Implements both presenter interfaces itself, which is what lets onCreate pass this as both the
 * view and the response listener.
 */
public class MarginAssetsInfoFragment extends Fragment implements ALTView, ALTPresenter.OnALTPresenterResponse {

    String TAG = MarginAssetsInfoFragment.class.getSimpleName();

    View rootView;
    TextView tvCMRRatio, tvTotalPushAsset, tvGuaranteeAsset, tvNetAsset,
            tvTotalCashAsset, tvAvailableAmount, tvLockedAndHold,
            tvCashRightsWait, tvCashSaleAvailable, tvTotalStockAssessed, tvTotalDebit;

    SwipeRefreshLayout swipeRefreshLayout;
    TableFixHeaders tableStockAsset;
    LinearLayout llGroupStockAsset, llGroupDebit;

    /**
     * At most one timer exists at a time, because every start cancels the old one first; null
     * means polling is off.
     */
    private CountDownTimer refreshTimer;

    ALTPresenter altPresenter;

    /**
     * Last parsed summary row. Null means nothing is shown, which keeps the timer from starting
     * and makes both group taps do nothing.
     */
    StandardResModel marginAssetInfo;

    /**
     * The adapter is built over this same list object, so the code only clears it or appends to it
     * and never replaces it; changes reach the table only after notifyDataSetChanged.
     */
    ArrayList<StandardResModel> stockAssetList = new ArrayList<>();
    MarginStockAssetAdapter marginStockAssetAdapter;

    /**
     * Set by getMarginAssetInfo and cleared by reset. It is checked before the stock request is
     * chained, so a reset between the two requests stops the chain.
     */
    SubAccountInfo currentSubAccountInfo;

    /**
     * Random per-instance keys tag each request so processResponseData can tell the two replies
     * apart; a reply carrying neither key only stops the spinner.
     */
    String KEY_GET_ASSET_INFO = StringUtils.random();
    String KEY_GET_STOCK_INFO = StringUtils.random();

    /**
     * Restarts the 30-second countdown and does nothing when no summary is loaded. The one-second
     * tick is empty and only onFinish matters; it begins a new cycle, which re-arms this timer
     * only if both replies succeed again.
     */
    private void startAssetsTimer() {
        if (refreshTimer != null)
            stopAssetsTimer();

        if (marginAssetInfo == null)
            return;

        // Reload the asset info every 30 seconds
        refreshTimer = new CountDownTimer(30000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // getMarginAssetInfo stops this timer first, so the next timer is created only by
                // the following successful stock reply.
                getMarginAssetInfo(currentSubAccountInfo);
            }
        };

        refreshTimer.start();
    }

    /**
     * Works when no timer is running. Nulling the field lets startAssetsTimer and later callers
     * see that polling is off.
     */
    private void stopAssetsTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        refreshTimer = null;
    }

    /**
     * Attaches an empty argument bundle; nothing in this fragment reads arguments.
     */
    public static MarginAssetsInfoFragment newInstance() {
        MarginAssetsInfoFragment fragment = new MarginAssetsInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Replies from the presenter arrive in onResponse, onTimeout and onResponseAfterTimeout.
        // The presenter is released in onDestroy.
        altPresenter = new ALTPresenterImpl(getActivity(), this, this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_margin_assets_info, container, false);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        tvCMRRatio = rootView.findViewById(R.id.tvCMRRatio);
        tvTotalPushAsset = rootView.findViewById(R.id.tvTotalPushAsset);
        tvGuaranteeAsset = rootView.findViewById(R.id.tvGuaranteeAsset);
        tvNetAsset = rootView.findViewById(R.id.tvNetAsset);
        tvTotalCashAsset = rootView.findViewById(R.id.tvTotalCashAsset);
        tvAvailableAmount = rootView.findViewById(R.id.tvAvailableAmount);
        tvLockedAndHold = rootView.findViewById(R.id.tvLockedAndHold);
        tvCashRightsWait = rootView.findViewById(R.id.tvCashRightsWait);
        tvCashSaleAvailable = rootView.findViewById(R.id.tvCashSaleAvailable);
        tvTotalStockAssessed = rootView.findViewById(R.id.tvTotalStockAssessed);
        tvTotalDebit = rootView.findViewById(R.id.tvTotalDebit);

        tableStockAsset = rootView.findViewById(R.id.tableStockAsset);

        llGroupStockAsset = rootView.findViewById(R.id.llGroupStockAsset);
        llGroupDebit = rootView.findViewById(R.id.llGroupDebit);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no account there is nothing to load, so the spinner is hidden after a short
                // delay instead of staying on.
                if (currentSubAccountInfo == null) {
                    dismissRefreshBackgroundThread();
                } else {
                    getMarginAssetInfo(currentSubAccountInfo);
                }
            }
        });

        llGroupStockAsset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first summary arrives, or after reset, are ignored. The extra
                // key string must match what the started activity reads.
                if (marginAssetInfo != null) {
                    Intent intent = new Intent(getActivity(), MarginStockAssetActivity.class);
                    intent.putExtra("StandardResModel", marginAssetInfo);
                    startActivity(intent);
                }
            }
        });

        llGroupDebit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marginAssetInfo != null) {
                    Intent intent = new Intent(getActivity(), MarginDebitInfoActivity.class);
                    intent.putExtra("StandardResModel", marginAssetInfo);
                    startActivity(intent);
                }
            }
        });

        // A row tap opens the detail screen with that row and the sub-account current at tap time.
        marginStockAssetAdapter = new MarginStockAssetAdapter(getActivity(), stockAssetList) {
            @Override
            public void OnItemClicked(int rowPosition, StandardResModel item) {
                Intent intent = new Intent(MarginAssetsInfoFragment.this.getActivity(), MarginStockDetailActivity.class);
                intent.putExtra("CURRENT_MARGIN_STOCK", item);
                intent.putExtra("ORDER_ACCOUNT", MarginAssetsInfoFragment.this.currentSubAccountInfo);
                MarginAssetsInfoFragment.this.startActivity(intent);
            }
        };
        tableStockAsset.setAdapter(marginStockAssetAdapter);
    }

    public SubAccountInfo getCurrentSubAccount() {
        return currentSubAccountInfo;
    }

    /**
     * Clears the account, timer, summary and rows so the fragment shows a blank state, and needs
     * the adapter from onViewCreated. Passing null to setMarginAssetInfo empties every text view.
     */
    public void reset() {
        currentSubAccountInfo = null;
        stopAssetsTimer();
        marginAssetInfo = null;
        setMarginAssetInfo(null);
        stockAssetList.clear();
        marginStockAssetAdapter.notifyDataSetChanged();
    }

    /**
     * The Handler uses the calling thread's looper, which is the main thread when called from the
     * refresh listener. It hides the spinner one second later so the pull gesture still gets
     * visible feedback.
     */
    private void dismissRefreshBackgroundThread() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * Each value is parsed with Double.parseDouble, so a missing or non-numeric field throws and
     * leaves only the views before it updated; processResponseData catches that. Passing null
     * blanks the texts but leaves the ratio's text color as it was.
     */
    public void setMarginAssetInfo(StandardResModel assetInfo) {
        if (assetInfo != null) {
            tvCMRRatio.setText(StringUtils.formatTwoDecimal(Double.parseDouble(assetInfo.getC2())) + " %");
            tvTotalPushAsset.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetInfo.getC51())));
            tvGuaranteeAsset.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetInfo.getC50())));
            tvNetAsset.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetInfo.getC52())));
            tvTotalCashAsset.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetInfo.getC11())));
            tvAvailableAmount.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetInfo.getC12())));

            double d13 = Double.parseDouble(assetInfo.getC13());
            double d14 = Double.parseDouble(assetInfo.getC14());
            double d15 = Double.parseDouble(assetInfo.getC15());

            // For example, fields of 1000, 250 and 0 display as 1250 before grouping.
            double lockedAndHold = d13 + d14 + d15;

            tvLockedAndHold.setText(StringUtils.formatSeparatorGroup(lockedAndHold));
            tvCashRightsWait.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetInfo.getC18())));
            tvCashSaleAvailable.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetInfo.getC16())));
            tvTotalStockAssessed.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetInfo.getC20())));
            tvTotalDebit.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(assetInfo.getC31())));

            double c3 = Double.parseDouble(assetInfo.getC3());
            double c4 = Double.parseDouble(assetInfo.getC4());
            double c5 = Double.parseDouble(assetInfo.getC5());
            double c6 = Double.parseDouble(assetInfo.getC6());

            // The checks run top down and the first match wins, so with C4 ≥ C5 ≥ C6 they form
            // bands. Example: C3 = 120, C4 = 150, C5 = 130, C6 = 100 fails the first two tests and
            // takes the yellow resource; C3 = 90 falls through to red.
            if (c3 >= c4) {
                tvCMRRatio.setTextColor(Color.parseColor("#18FFFF"));
            } else if (c3 >= c5) {
                tvCMRRatio.setTextColor(Color.parseColor("#FF5722"));
            } else if (c3 >= c6) {
                tvCMRRatio.setTextColor(ContextCompat.getColor(getActivity(), R.color.md_yellow_500));
            } else {
                tvCMRRatio.setTextColor(ContextCompat.getColor(getActivity(), R.color.md_red_500));
            }

        } else {
            tvCMRRatio.setText("");
            tvTotalPushAsset.setText("");
            tvGuaranteeAsset.setText("");
            tvNetAsset.setText("");
            tvTotalCashAsset.setText("");
            tvAvailableAmount.setText("");
            tvLockedAndHold.setText("");
            tvCashRightsWait.setText("");
            tvCashSaleAvailable.setText("");
            tvTotalStockAssessed.setText("");
            tvTotalDebit.setText("");
        }
    }

    /**
     * Starts a refresh cycle. It stops polling, records the account, and blanks the table and
     * summary so old figures are not shown during the request, then sends the asset request.
     * subAccountInfo must not be null.
     */
    public void getMarginAssetInfo(SubAccountInfo subAccountInfo) {
        stopAssetsTimer();

        currentSubAccountInfo = subAccountInfo;

        stockAssetList.clear();
        marginStockAssetAdapter.notifyDataSetChanged();

        marginAssetInfo = null;

        setMarginAssetInfo(marginAssetInfo);

        // Both requests send the account number and the sub number as their options.
        String optData[] = new String[]{subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_ASSET_INFO, SocketHeader.REQ_MSG.toString(),
                "ALTqLendingMargin", "ALTqLendingMargin_Online_1450_1", optData, subAccountInfo);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Called only from the asset reply handler. Rows are appended, so this relies on
     * getMarginAssetInfo having cleared the list.
     */
    private void getStockAssetInfo(SubAccountInfo subAccountInfo) {
        String optData[] = new String[]{subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo()};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_STOCK_INFO, SocketHeader.REQ_MSG.toString(),
                "ALTqLendingMargin", "ALTqLendingMargin_Online_1480_12", optData, subAccountInfo);
        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Polling stops while paused. onResume does not restart it, so it resumes only after the
        // next getMarginAssetInfo call, from a swipe or from outside.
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
        altPresenter.onDestroy();
        // Stopping the timer here means no pending countdown can fire a new request after the
        // presenter is released.
        stopAssetsTimer();
    }

    @Override
    public void onTimeout() {
        // The asset timer was stopped when the cycle began, and only a successful stock reply
        // restarts it, so polling halts after a timeout unless a late reply arrives.
        swipeRefreshLayout.setRefreshing(false);
        new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(R.string.request_timeout).show();
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponseData(response);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        // Late replies are still applied, so data can fill in after the timeout dialog has been
        // shown.
        processResponseData(response);
    }

    private void processResponseData(SocketServiceResponse response) {
        // Any reply ends the pull-to-refresh spinner, whatever its key or result.
        swipeRefreshLayout.setRefreshing(false);

        if (response.getOptionalKey().equals(KEY_GET_ASSET_INFO)) {
            // Result "1" means success. Any other value shows the server message and ends the
            // cycle without a stock request or a timer.
            if (response.getF6Result().equals("1")) {
                try {
                    ArrayList<StandardResModel> marginAssetInfoList = new ArrayList<>(StandardResModel.getStandardResModels(response.getF3Data()));
                    // Only the first row is used. An empty result leaves the summary blank and
                    // marginAssetInfo null, so the later stock reply cannot start the timer.
                    if (marginAssetInfoList.size() > 0) {
                        marginAssetInfo = marginAssetInfoList.get(0);
                        setMarginAssetInfo(marginAssetInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Chained even when the reply held no rows or failed to parse, as long as the
                // result code was "1" and a sub-account is still set.
                if (currentSubAccountInfo != null)
                    getStockAssetInfo(currentSubAccountInfo);
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(response.getF5Message()).show();
            }
            return;
        }

        if (response.getOptionalKey().equals(KEY_GET_STOCK_INFO)) {
            if (response.getF6Result().equals("1")) {

                // Armed before parsing and again on every successful packet, so each packet
                // restarts the 30 seconds.
                startAssetsTimer();

                try {
                    stockAssetList.addAll(StandardResModel.getStandardResModels(response.getF3Data()));
                    // Rows from every packet are appended, but the table redraws only when the
                    // packet value parses to zero or less; replies with a positive value only add
                    // rows.
                    if (Integer.parseInt(response.getF2Packet()) <= 0) {
                        marginStockAssetAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(getActivity()).setMessage(response.getF5Message()).show();
            }
            return;
        }
    }

    /**
     * Both loading hooks do nothing, so the swipe spinner is the only progress indicator shown.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
