/*
 * Displays one order received through the intent. Its getC* values fill the header fields, and two
 * pager tabs hold a match-detail list and an order-detail list. onCreate computes isModify and
 * isAbort, which decide whether the Edit and Abort buttons open a confirmation dialog or a
 * warning. If the user needs OTP and the session holds none, the OTP dialog comes first, and
 * onAuthenSuccess resumes the action saved in actionString. A confirmed dialog sends a string
 * array through altPresenter, tagged with a random per-instance key. processResponseData uses that
 * key to pick the reply's branch, shows the server message, and returns RESULT_OK when the result
 * is "1".
 */
package vn.elrotor.atradingsystem.activities.order.normal;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.common.HomeViewPagerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.base.presenter.trading.OtpAuthenticationCallback;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.fragments.order.normal.OrderDetailListFragment;
import vn.elrotor.atradingsystem.fragments.order.normal.OrderMatchDetailListFragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.order.OrderUtils;
import vn.elrotor.atradingsystem.models.request.DataCryption;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.orders.OrderEditConfirmDialog;

/**
 * Screen: Orders
 * Desc: show detailed information of an order request
 */
public class NormalOrderDetailActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {

    private LinearLayout llModifyGroup;
    private TextView tvBuySellOrder, tvStockSymbol, tvQuantity, tvMatchQtty, tvNotMatchQtty, tvPrice, tvOrderNo, tvAvgMatchPrice,
            tvMatchValueTotal, tvStatus, tvOrderType;
    private TextView tvBtnEdit, tvBtnAbort;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private OrderMatchDetailListFragment orderMatchDetailListFragment;
    private OrderDetailListFragment orderDetailListFragment;

    private ArrayList<String> orderStatuses;
    /**
     * The order shown on this screen, read from the "NormalOrderResult" extra. onCreate may
     * rewrite its getC11 value from "X" to "10". Its getC13 value is the first element of both the
     * edit and the cancel request.
     */
    private StandardResModel normalOrderResult;
    /**
     * The sub account read from the "OrderSubAccount" extra. It supplies the account and sub
     * numbers for both requests and is handed to both fragments.
     */
    private SubAccountInfo orderSubAccount;

    private String TAG = NormalOrderDetailActivity.class.getSimpleName();

    private ALTPresenter altPresenter;

    /**
     * A fresh random key for each activity instance tags edit requests, and KEY_ABORT_ORDER below
     * does the same for cancel requests. processResponseData compares each reply's optional key
     * against these two, so replies carrying any other key are ignored.
     */
    private String KEY_EDIT_ORDER = StringUtils.random();
    private String KEY_ABORT_ORDER = StringUtils.random();
    /**
     * Encrypts the OTP before it goes into a request; when StringUtils.isNullString reports the
     * OTP empty, "" is sent instead and nothing is encrypted.
     */
    private DataCryption dataCryption = new DataCryption();

    /**
     * Pages and tab titles are matched by index, so both lists must be filled in the same order:
     * match detail first, order detail second.
     */
    private ArrayList<Fragment> orderDetailFragments = new ArrayList<>();
    private ArrayList<String> orderDetailTitles = new ArrayList<>();

    /**
     * Both flags are computed once in onCreate and decide whether Edit and Abort open a dialog or
     * show the can't-modify warning. isAbort keeps its default false unless the unmatched amount
     * is positive.
     */
    boolean isModify, isAbort;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setTitle(getString(R.string.order_detail));
        // The activity itself is passed for every argument, since it implements all three
        // presenter interfaces.
        altPresenter = new ALTPresenterImpl(this, this, this, this);
        // Both extras are required, because normalOrderResult is dereferenced later in onCreate
        // with no null check.
        normalOrderResult = getIntent().getParcelableExtra("NormalOrderResult");
        orderSubAccount = getIntent().getParcelableExtra("OrderSubAccount");
        orderStatuses = OrderUtils.getOrderStatus(this);

        setContentView(R.layout.activity_normal_order_info);

        tvBuySellOrder = (TextView) findViewById(R.id.tvBuySellOrder);
        tvStockSymbol = (TextView) findViewById(R.id.tvStockSymbol);
        tvQuantity = (TextView) findViewById(R.id.tvQuantity);
        tvMatchQtty = (TextView) findViewById(R.id.tvMatchQtty);
        tvNotMatchQtty = (TextView) findViewById(R.id.tvNotMatchQtty);
        tvPrice = (TextView) findViewById(R.id.tvPrice);

        tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
        tvAvgMatchPrice = (TextView) findViewById(R.id.tvAvgMatchPrice);
        tvMatchValueTotal = (TextView) findViewById(R.id.tvMatchValueTotal);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvOrderType = (TextView) findViewById(R.id.tvOrderType);

        llModifyGroup = (LinearLayout) findViewById(R.id.llModifyGroup);

        tvBtnEdit = (TextView) findViewById(R.id.tvBtnEdit);

        tvBtnAbort = (TextView) findViewById(R.id.tvBtnAbort);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        orderDetailTitles.add(getString(R.string.order_match_detail));
        orderDetailTitles.add(getString(R.string.order_detail));

        // The match list is built for the order's getC0 value and for the server date, which
        // DateTimeUtils reformats to yyyyMMdd with no slashes.
        orderMatchDetailListFragment = OrderMatchDetailListFragment.newInstance(orderSubAccount, normalOrderResult.getC0(),
                DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(SessionUtils.getInstance().getServerDate()));
        // The detail page gets null as its second argument and receives the whole order instead.
        orderDetailListFragment = OrderDetailListFragment.newInstance(orderSubAccount, null, normalOrderResult);

        orderDetailFragments.add(orderMatchDetailListFragment);
        orderDetailFragments.add(orderDetailListFragment);

        HomeViewPagerAdapter fragmentPagerAdapter = new HomeViewPagerAdapter(this,
                getSupportFragmentManager(),
                orderDetailFragments,
                orderDetailTitles);

        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Each tab gets a plain TextView as its custom view so its weight, color and size can be
        // styled. Tab 0, which the pager shows first, starts bold, in the primary color and at
        // 14sp; the others start at 12sp. The listener below applies the same styles as the
        // selection changes.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView tv = new TextView(this);

                tab.setCustomView(tv);
                // The layout params are edited only after setCustomView, because a TextView
                // created in code has none until it is added to a parent.
                tv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv.setText(tab.getText());

                if (i == 0) {
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setTextColor(ContextCompat.getColor(this, R.color.primaryColor));
                    tv.setTextSize(14);
                } else
                    tv.setTextSize(12);
            }
        }

        // The selected tab's text turns bold, primary-colored and 14sp, and an unselected tab's
        // text goes back to normal, the unselected color and 12sp. getCustomView is cast without a
        // check, relying on the loop above having given every tab a TextView.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                TextView tvSelectTxt = (TextView) tab.getCustomView();
                tvSelectTxt.setTypeface(null, Typeface.BOLD);
                tvSelectTxt.setTextColor(ContextCompat.getColor(NormalOrderDetailActivity.this, R.color.primaryColor));
                tvSelectTxt.setTextSize(14);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tvUnselectTxt = (TextView) tab.getCustomView();
                tvUnselectTxt.setTypeface(null, Typeface.NORMAL);
                tvUnselectTxt.setTextColor(ContextCompat.getColor(NormalOrderDetailActivity.this, R.color.tabUnselectedTextColor));
                tvUnselectTxt.setTextSize(12);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Any getC2 value other than "1" is shown as a sell order.
        if (normalOrderResult.getC2().equals("1")) {
            //Buy
            tvBuySellOrder.setText(getString(R.string.buy_uppercase));
            tvBuySellOrder.setTextColor(ColorUtils.getBuyColor(this));
        } else {
            //Sell
            tvBuySellOrder.setText(getString(R.string.sell_uppercase));
            tvBuySellOrder.setTextColor(ColorUtils.getSellColor(this));
        }

        tvStockSymbol.setText(normalOrderResult.getC4());
        // Every numeric field is parsed with Double.parseDouble, so each must hold a number; a
        // null or non-numeric value throws and stops onCreate.
        tvQuantity.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(normalOrderResult.getC5())));

        tvMatchQtty.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(normalOrderResult.getC8())));
        tvNotMatchQtty.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(normalOrderResult.getC7())));

        // A zero price is not shown as 0. For example, getC6 "0" shows the text
        // StringUtils.getOrderType returns for getC3, while any non-zero price is shown formatted
        // with group separators.
        if(Double.parseDouble(normalOrderResult.getC6()) != 0) {
            tvPrice.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(normalOrderResult.getC6())));
        } else
            tvPrice.setText(StringUtils.getOrderType(normalOrderResult.getC3()));

        tvOrderNo.setText(normalOrderResult.getC13());
        tvAvgMatchPrice.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(normalOrderResult.getC9())));
        tvMatchValueTotal.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(normalOrderResult.getC10())));
        // An "X" status is rewritten to "10" on the order object itself, because the status serves
        // as an index into orderStatuses and Integer.parseInt cannot read "X". So "X" displays
        // orderStatuses.get(10), and the color checks and both dialogs later see "10".
        if (normalOrderResult.getC11().equals("X")) {
            normalOrderResult.setC11("10");
        }
        // The status must be a whole number below the size of the list from
        // OrderUtils.getOrderStatus, or get throws.
        tvStatus.setText(orderStatuses.get(Integer.parseInt(normalOrderResult.getC11())));

        // Only "7", "0", "3" and "4" get a color. Every other status, including the rewritten
        // "10", keeps the layout's text color.
        if (normalOrderResult.getC11().equals("7")) {
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.deniedStatusColor));
        } else if (normalOrderResult.getC11().equals("0") || normalOrderResult.getC11().equals("3")) {
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.waitingStatusColor));
        } else if (normalOrderResult.getC11().equals("4")) {
            tvStatus.setTextColor(ContextCompat.getColor(this, R.color.primaryColor));
        }
        tvOrderType.setText(StringUtils.getOrderType(getApplicationContext(), normalOrderResult.getC3()));

        // For example, getC3 "01" with getC7 "500" allows editing. Type "01" with getC7 "0", or
        // any other type, makes Edit show the warning.
        if(normalOrderResult.getC3().equals("01") && Double.parseDouble(normalOrderResult.getC7()) > 0)
            isModify = true; //lenh loai 01 con khoi luong chua khop thi moi cho phep sua lenh
        else
            isModify = false;

        tvBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isModify) {
                    // When the user has OTP authentication on and the session holds no OTP,
                    // actionString is recorded first and the OTP dialog opens. onAuthenSuccess
                    // then opens the matching confirmation. showOTPDialog is reached through a
                    // cast, so altPresenter must stay an ALTPresenterImpl.
                    if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                        actionString = KEY_EDIT_ORDER;
                        ((ALTPresenterImpl) altPresenter).showOTPDialog();
                    } else {
                        actionString = KEY_EDIT_ORDER;
                        showModifyConfirmDialog();
                    }
                } else {
                    new StandardDialog.StandardDialogBuilder(NormalOrderDetailActivity.this)
                            .setMessage(R.string.warning_order_cant_modify)
                            .show();
                }

            }
        });

        // Cancelling needs only a positive unmatched amount and no order-type condition, so an
        // order can be abortable but not editable.
        if (Double.parseDouble(normalOrderResult.getC7()) > 0)
            isAbort = true;

        tvBtnAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isAbort) {
                    if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                        actionString = KEY_ABORT_ORDER;
                        ((ALTPresenterImpl) altPresenter).showOTPDialog();
                    } else {
                        actionString = KEY_ABORT_ORDER;
                        showAbortConfirmDialog();
                    }
                } else {
                    // The abort case reuses the can't-modify warning text.
                    new StandardDialog.StandardDialogBuilder(NormalOrderDetailActivity.this)
                            .setMessage(R.string.warning_order_cant_modify)
                            .show();
                }
            }
        });
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        altPresenter.onDestroy();
    }

    @Override
    public void onTimeout() {
        // A timeout only informs the user. A reply that still arrives goes through
        // onResponseAfterTimeout and is handled the same as one that arrived on time.
        new StandardDialog.StandardDialogBuilder(this)
                .setMessage(R.string.request_timeout)
                .show();
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    /**
     * Cancel and edit replies are told apart by their optional key, and both show the server
     * message. The screen returns RESULT_OK with an empty intent and closes only when the positive
     * button is pressed and the result is "1". Any other result leaves the screen open, and a
     * reply with an unknown key is dropped without a dialog.
     */
    private void processResponseData(SocketServiceResponse socketServiceResponse) {
        if (socketServiceResponse.getOptionalKey().equals(KEY_ABORT_ORDER)) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction dialogAction) {
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    })
                    .show();
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_EDIT_ORDER)) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction dialogAction) {
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * OnConfirm passes the OTP, new price and new quantity straight to sendEditOrderRequest.
     * Unlike showAbortConfirmDialog, setOrderInfo receives true here, and it is called after
     * show().
     */
    void showModifyConfirmDialog() {
        OrderEditConfirmDialog orderEditConfirmDialog =
                new OrderEditConfirmDialog(this) {
                    @Override
                    public void OnConfirm(String otpStr, double modifiedPrice,
                                          double modifiedQuantity) {
                        sendEditOrderRequest(otpStr, modifiedPrice, modifiedQuantity);
                    }
                };
        orderEditConfirmDialog.show();
        orderEditConfirmDialog.setOrderInfo(true, normalOrderResult);
    }

    void sendEditOrderRequest(String otpStr, double modifiedPrice,
                              double modifiedQuantity) {
        try {
            // The request fields, in order: the getC13 value also shown as the order number,
            // account number, sub number, encrypted OTP or "", new price, new quantity, an empty
            // string, then the order's original getC5 and getC6. String.valueOf turns a new
            // quantity of 100 into "100.0".
            String[] data = new String[]{
                    normalOrderResult.getC13(),
                    orderSubAccount.get_01AcntNo(),
                    orderSubAccount.get_02SubNo(),
                    StringUtils.isNullString(otpStr) ? "" : dataCryption.encryptString(otpStr),
                    String.valueOf(modifiedPrice),
                    String.valueOf(modifiedQuantity),
                    "",
                    normalOrderResult.getC5(),
                    normalOrderResult.getC6()
            };

            // The KEY_EDIT_ORDER tag routes the reply to the edit branch of processResponseData.
            IOServiceHandle ioServiceHandle = new IOServiceHandle(getApplicationContext(),
                    KEY_EDIT_ORDER, SocketHeader.REQ_MSG.toString(),
                    "ALTxChangeOrder",
                    "ALTxChangeOrder_0501",
                    data,
                    orderSubAccount);
            ioServiceHandle.setOperation("I");

            altPresenter.sendRequest(ioServiceHandle);

        } catch (Exception e) {
            // Any exception while building or sending the request, including one from OTP
            // encryption, is shown in a dialog instead of propagating.
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(e.getMessage())
                    .show();
        }
    }

    /**
     * Reuses OrderEditConfirmDialog for cancelling; the price and quantity from OnConfirm are
     * ignored, and only the OTP is passed on.
     */
    void showAbortConfirmDialog() {
        OrderEditConfirmDialog orderEditConfirmDialog =
                new OrderEditConfirmDialog(this) {
                    @Override
                    public void OnConfirm(String otpStr, double modifiedPrice,
                                          double modifiedQuantity) {
                        sendAbortOrderRequest(otpStr);
                    }
                };
        orderEditConfirmDialog.show();
        orderEditConfirmDialog.setOrderInfo(false, normalOrderResult);
    }

    void sendAbortOrderRequest(String otpStr) {
        try {
            // A cancel request carries only the first four fields of the edit request: the getC13
            // value, account number, sub number, and the encrypted OTP or "".
            String[] data = new String[]{
                    normalOrderResult.getC13(),
                    orderSubAccount.get_01AcntNo(),
                    orderSubAccount.get_02SubNo(),
                    StringUtils.isNullString(otpStr) ? "" : dataCryption.encryptString(otpStr)

            };

            // The KEY_ABORT_ORDER tag routes the reply to the abort branch of processResponseData.
            IOServiceHandle ioServiceHandle = new IOServiceHandle(getApplicationContext(),
                    KEY_ABORT_ORDER, SocketHeader.REQ_MSG.toString(),
                    "ALTxCancelOrder",
                    "ALTxCancelOrder_0501",
                    data,
                    orderSubAccount);
            ioServiceHandle.setOperation("I");

            altPresenter.sendRequest(ioServiceHandle);

        } catch (Exception e) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(e.getMessage())
                    .show();
        }
    }

    /**
     * Remembers which button asked for OTP, so onAuthenSuccess knows which confirmation to open.
     * While it is still empty, onAuthenSuccess does nothing.
     */
    private String actionString = "";

    @Override
    public void onAuthenSuccess() {
        if(actionString.equals(KEY_EDIT_ORDER)) {
            showModifyConfirmDialog();
        } else if(actionString.equals(KEY_ABORT_ORDER)) {
            showAbortConfirmDialog();
        }
    }

}
