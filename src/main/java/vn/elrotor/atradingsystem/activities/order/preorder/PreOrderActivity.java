/*
 * Lets the user enter an early order for a later session, and lists and cancels such orders. The
 * symbol field drives a debounced server search and a debounced market subscription. Subscription
 * replies arrive through EventBus, fill currentHnxStockInfo, and then set up sessions, trade types
 * and the price labels. Requests go through altPresenter with per-instance keys, and process()
 * routes each reply by its key. Picking an account sets off a chain of requests: buy-able amount,
 * then the default order list, then the effect date. Submitting runs validation, a duplicate
 * check, an OTP check and a confirm dialog, in that order.
 */
package vn.elrotor.atradingsystem.activities.order.preorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseActivity;
import vn.elrotor.atradingsystem.activities.common.BrokerOrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.activities.order.normal.OrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.adapters.orders.normal.OrderStockInfoRecyclerAdapter;
import vn.elrotor.atradingsystem.adapters.orders.normal.OrderStockSellAbleRecyclerAdapter;
import vn.elrotor.atradingsystem.adapters.orders.preorder.PreOrderListRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.base.presenter.trading.OtpAuthenticationCallback;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.fragments.preorder.SessionSelectionBottomSheetFragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.marketinfomessages.SearchResult;
import vn.elrotor.atradingsystem.models.marketinfomessages.StockInfo;
import vn.elrotor.atradingsystem.models.order.ExchangeSession;
import vn.elrotor.atradingsystem.models.order.LatestOrder;
import vn.elrotor.atradingsystem.models.order.OrderBuyAbleResult;
import vn.elrotor.atradingsystem.models.order.OrderSellAbleResult;
import vn.elrotor.atradingsystem.models.order.OrderUtils;
import vn.elrotor.atradingsystem.models.request.DataCryption;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.modules.OnExchangeSessionCallback;
import vn.elrotor.atradingsystem.modules.OnSubAccountSelectionCallBack;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.market.MarketSubscriberUtils;
import vn.elrotor.atradingsystem.utils.orders.OrderTradeTypeUtils;
import vn.elrotor.atradingsystem.widgets.customview.OrderSubBtnToggleGroupView;
import vn.elrotor.atradingsystem.widgets.customview.PreOrderBuySellButtonToggleGroupView;
import vn.elrotor.atradingsystem.widgets.customview.StringButtonToggleGroupView;
import vn.elrotor.atradingsystem.widgets.customview.TextInputAutoCompleteTextView;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.orders.BasicBuyAbleDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.orders.MarginBuyAbleDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.preorder.PreOrderAbortConfirmDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.preorder.PreOrderConfirmDialog;

/**
 * Server replies reach this class through onResponse and onResponseAfterTimeout, and both hand
 * them to process(). OTP success comes back through onAuthenSuccess, which restarts order
 * confirmation from the beginning.
 */
public class PreOrderActivity extends BaseActivity  implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {

    String TAG = PreOrderActivity.class.getSimpleName();

    Toolbar toolbar;
    ALTPresenter altPresenter;

    OrderSubBtnToggleGroupView subSelectionView;


    StringButtonToggleGroupView orderTradeTypeToggleView;

    LinearLayout llGroupOrderSession, llGroupEffectDate, llGroupEndEffectDate, llGroupBuyAble, llHighestPrice, llOpenPrice, llLowestPrice;
    TextView tvOrderSession, tvEffectDate, tvEndEffectDate, tvBuyAble, tvTotalValue;
    TextInputLayout priceTextInputLayout;
    AppCompatEditText etQuantity, etPrice;
    RecyclerView recyclerViewHistoryList;
    PreOrderBuySellButtonToggleGroupView buySellBtnGroupView;
    AppCompatTextView tvBtnOrder;

    TextView tvCeilingPrice01, tvRefPrice01, tvFloorPrice01, tvMatchPrice01, tvRoom;

    /**
     * Set by confirmEarlyOrder and passed to the confirm dialog. calTotal declares locals with the
     * same names, so it never touches these fields.
     */
    double dQuantity, dPrice;

    /**
     * Each key comes from StringUtils.random() when the instance is built. Every request carries
     * one of them, and process() compares the reply's optional key against all of them to pick the
     * branch.
     */
    String KEY_GET_EFFECT_DATE = StringUtils.random();
    String KEY_SEARCH = StringUtils.random();
    String KEY_GET_BUY_ABLE = StringUtils.random();
    String KEY_EARLY_ORDER = StringUtils.random();
    String KEY_GET_ORDER_LIST = StringUtils.random();
    String KEY_ORDER_ABORT = StringUtils.random();

    /**
     * onActivityResult tells the account pickers' results apart by these codes: the customer
     * picker is started with the first one and the broker picker with the second.
     */
    final int chooseAccountRequestCode = 777;
    final int brokerChooseAccountRequestCode = 888;

    /**
     * Static, so they are set once and shared by every instance. onActivityResult tests the
     * account codes first, so if either of these equalled 777 or 888 its result would go to the
     * account branch instead.
     */
    static int orderListFilterRequestCode = NumberUtils.getIntAutoNumber(1000);
    static int orderListDetailRequestCode = NumberUtils.getIntAutoNumber(1000);

    /**
     * Backing list of orderStockInfoRecyclerAdapter. It is always cleared and refilled in place,
     * so the adapter keeps seeing the same list object.
     */
    ArrayList<SearchResult> searchResults = new ArrayList<>();
    ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<>();

    OrderStockInfoRecyclerAdapter orderStockInfoRecyclerAdapter;
    TextInputAutoCompleteTextView autoTvStockSymbol;
    TextWatcher stockChangedListener;
    /**
     * Each timer is cancelled and rebuilt before it starts, so only the last call within its delay
     * does any work.
     */
    CountDownTimer searchTimer, subscribeTimer, searchMaxQtyTimer, stockSubscibeTimoutTimer;

    /**
     * 0 means buy and 1 means sell, matching BUY_INDEX and SELL_INDEX. Some checks compare it with
     * the literal 0 instead of the constant.
     */
    int buySellIndex =  0;
    public static final int BUY_INDEX = 0, SELL_INDEX = 1;

    /**
     * Null until a subscription reply whose getT55() matches the typed symbol. Every edit of the
     * symbol text and every sendSubscribe clears it again, and calTotal, calMaxBuyAbleQuantity and
     * confirmEarlyOrder each fall back when it is null.
     */
    StockInfo currentHnxStockInfo;
    ArrayList<OrderSellAbleResult> orderSellAbleResultList = new ArrayList<>();

    OrderBuyAbleResult orderBuyAbleResult;

    ImageView ivAccountSelection;
    RelativeLayout rlAccountSelection;
    TextView tvAccountInfo;
    /**
     * -1 means no session is chosen; isOrderValid refuses to submit in that state. Any other value
     * indexes exchangeSessions, and that list is rebuilt together with the index in sendSubscribe
     * and loadOrderSession.
     */
    int exchangeSessionIndex = -1;
    ArrayList<ExchangeSession> exchangeSessions = new ArrayList<>();

    /**
     * Both date pickers keep defaultEffectDate <= effectCalendar <= endEffectCalendar, and
     * confirmEarlyOrder sends both dates as yyyyMMdd.
     */
    Calendar effectCalendar, endEffectCalendar;

    Date defaultEffectDate;

    public static final int SUBSCRIBE_STOCK_LENGTH_LIMIT = 10;

    SubAccountInfo currentSubAccount;

    /**
     * First row of the effect-date reply. It is requested only while still null, after an order
     * list finishes loading. loadOrderSession reads its getC1/getC2/getC3 values to pick the
     * default session.
     */
    StandardResModel effectDateObject;

    String[] normalOrderInval;

    double totalFee;

    /**
     * Snapshot of the order being submitted. It is stored in SessionUtils only when the server
     * reports success, and isLatestOrderMatch later compares new orders against it.
     */
    LatestOrder latestOrder;

    PreOrderListRecyclerAdapter preOrderListRecyclerAdapter;
    /**
     * Backing list of preOrderListRecyclerAdapter. getOrderList clears it, and each reply packet
     * appends to it.
     */
    ArrayList<StandardResModel> earlyOrders = new ArrayList<>();

    /**
     * "%" is what getDefaultOrderList sends for the stock and status filters. These values go out
     * to PreOrderHisFilterActivity as extras and come back from it the same way.
     */
    String filterStockSymbol = "%", filterOrderStatus = "%", sFilterEffectDate, sFilterEndEffectDate;

    /**
     * Row picked for cancelling. showAbortConfirmDialog sets it before the dialog can call
     * abortOrder, which reads it.
     */
    StandardResModel orderAbortObj;

    SessionSelectionBottomSheetFragment sessionSelectionBottomSheetFragment;

    /**
     * Builds the 5-field cancel request from the chosen row's getC17 and getC22, the current
     * account and sub number, and the OTP. It sends the request as operation "I", and the reply
     * comes back under KEY_ORDER_ABORT. Any exception raised while building or sending is shown as
     * a dialog with its message, and nothing is sent.
     */
    void abortOrder(String otp) {
        DataCryption dataCryption = new DataCryption();

        try {
            String[] orderAbortInval = new String[5];

            orderAbortInval[0] = orderAbortObj.getC17();
            orderAbortInval[1] = currentSubAccount.get_01AcntNo();
            orderAbortInval[2] = currentSubAccount.get_02SubNo();
            // An empty or null OTP is sent as "" instead of being passed to encryptString.
            orderAbortInval[3] = StringUtils.isNullString(otp) ? "" : dataCryption.encryptString(otp);
            orderAbortInval[4] = orderAbortObj.getC22();

            IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_ORDER_ABORT, SocketHeader.REQ_MSG.toString(),
                    "ALTxOrder", "ALTxOrder_0509_2", orderAbortInval, currentSubAccount);
            ioServiceHandle.setOperation("I");
            altPresenter.sendRequest(ioServiceHandle);
        } catch (Exception e) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(e.getMessage())
                    .show();
        }
    }

    void showAbortConfirmDialog(StandardResModel standardResModel) {
        // Must be stored before the dialog is shown, because onConfirm reaches abortOrder, which
        // reads this field.
        orderAbortObj = standardResModel;

        PreOrderAbortConfirmDialog preOrderAbortConfirmDialog = new PreOrderAbortConfirmDialog(this) {
            @Override
            public void onConfirm(String otp) {
                abortOrder(otp);
            }
        };

        // The dialog is shown first and given its parameters afterwards. The buy-able and order
        // confirm dialogs below follow the same order.
        preOrderAbortConfirmDialog.show();
        preOrderAbortConfirmDialog.setParams(currentSubAccount, standardResModel);
    }

    /**
     * Wires every view and listener first, then runs initAccountUI, setDefault, setBuySellUI and
     * initData in that order. initData needs the account that initAccountUI picks. setBuySellUI
     * needs tvBtnOrder and llGroupBuyAble, which are looked up above it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        setContentView(R.layout.activity_pre_order);

        toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_primary_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(view -> finish());

        setTitle(getString(R.string.order));

        // The activity passes itself as all four arguments, covering the presenter's context,
        // view, response and OTP roles.
        altPresenter = new ALTPresenterImpl(this, this, this, this);
        // The price group stays hidden until setStockInfo runs for a stock whose info has arrived.
        findViewById(R.id.rlPriceGroup).setVisibility(View.GONE);

        autoTvStockSymbol = findViewById(R.id.autoTvStockSymbol);
        autoTvStockSymbol.setClearButton(ContextCompat.getDrawable(this, R.drawable.ic_clear_stock_symbol));

        // Tapping outside a focused input clears its focus and hides the keyboard
        findViewById(R.id.rootView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is checked. The raw screen point is compared with each field's
                // global visible rect, so tapping inside the focused field keeps its focus.
                if (event.getAction()==MotionEvent.ACTION_DOWN) {
                    if (autoTvStockSymbol.isFocused()) {
                        Rect outRect = new Rect();
                        autoTvStockSymbol.getGlobalVisibleRect(outRect);
                        if(!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            autoTvStockSymbol.clearFocus();
                            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) v.getContext()
                                    .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }

                    if (etPrice.isFocused()) {
                        Rect outRect = new Rect();
                        etPrice.getGlobalVisibleRect(outRect);
                        if(!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            etPrice.clearFocus();
                            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) v.getContext()
                                    .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }

                    if (etQuantity.isFocused()) {
                        Rect outRect = new Rect();
                        etQuantity.getGlobalVisibleRect(outRect);
                        if(!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            etQuantity.clearFocus();
                            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) v.getContext()
                                    .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }

                // Returning false leaves the touch unconsumed, so the views under the finger still
                // get it.
                return false;
            }
        });

        // Opens the history filter with the current filter values. Its result lands in
        // onActivityResult, which stores the new values and reloads the list.
        findViewById(R.id.llViewAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), PreOrderHisFilterActivity.class);

                i.putExtra("FilterStockSymbol", filterStockSymbol);
                i.putExtra("FilterOrderStatus", filterOrderStatus);
                i.putExtra("EffectDate", sFilterEffectDate);
                i.putExtra("EndEffectDate", sFilterEndEffectDate);

                startActivityForResult(i, orderListFilterRequestCode);
            }
        });

        orderTradeTypeToggleView = findViewById(R.id.orderTradeTypeToggleView);
        // "LO" shows the price input and focuses it; any other type hides it and focuses quantity.
        // calTotal and confirmEarlyOrder then ignore the price field for non-LO types.
        orderTradeTypeToggleView.setToggleCallBack(new StringButtonToggleGroupView.OnToggleCallBack() {
            @Override
            public void onResult(String value) {
                if (value.equals("LO")) {
                    priceTextInputLayout.setVisibility(View.VISIBLE);

                    setFocus(etPrice);
                } else {
                    priceTextInputLayout.setVisibility(View.GONE);

                    setFocus(etQuantity);
                }
            }
        });

        tvBtnOrder = findViewById(R.id.tvBtnOrder);
        // With no account, the dialog's positive button opens broker account selection, and only
        // for broker users. Otherwise the order is validated and then confirmed.
        tvBtnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSubAccount == null) {
                    new StandardDialog.StandardDialogBuilder(PreOrderActivity.this)
                            .setMessage(R.string.choose_exchange_account)
                            .onPositive(new StandardDialog.ButtonCallback() {
                                @Override
                                public void onClick(StandardDialog dialog, DialogAction action) {
                                    if (AccountHelper.getInstance().getUserInfo().isBroker()) {
                                        Intent intent = new Intent(PreOrderActivity.this, BrokerOrderAccountSelectionActivity.class);

                                        startActivityForResult(intent, brokerChooseAccountRequestCode);
                                    }
                                }
                            })
                            .show();
                } else {
                    if (isOrderValid()) {
                        confirmOrder();
                    }
                }
            }
        });

        buySellBtnGroupView = findViewById(R.id.buySellBtnGroupView);
        buySellBtnGroupView.setDefaultActive();
        // Inputs are cleared on every tap, even when the same side is tapped again. UI changes and
        // the buy-side reload happen only when the side actually changes.
        buySellBtnGroupView.setOnBuySellCallback(new PreOrderBuySellButtonToggleGroupView.OnBuySellCallback() {
            @Override
            public void onResult(int index, String value) {
                Log.d(TAG, "buySellBtnGroupView onResult index: " + index + " --- value: " + value);
                // Clearing the symbol goes through stockChangedListener. Its empty branch
                // unregisters the bus and hides the price group, and its afterTextChanged
                // schedules sendSubscribe(""). On the buy side with an account set, that ends in
                // getBuyAble(account, null) about 500 ms later.
                autoTvStockSymbol.setText("");

                etPrice.setText("");
                etQuantity.setText("");

                if (buySellIndex != index) {
                    buySellIndex = index;
                    setBuySellUI();

                    // Returning to buy reinstalls the search adapter and watcher and refreshes the
                    // buy-able amount.
                    if (buySellIndex == 0) {
                        setBuySearchContent();
                        getBuyAble(currentSubAccount);
                    }
                }
            }
        });

        tvCeilingPrice01 = findViewById(R.id.tvCeilingPrice01);
        tvRefPrice01 = findViewById(R.id.tvRefPrice01);
        tvFloorPrice01 = findViewById(R.id.tvFloorPrice01);
        tvMatchPrice01 = findViewById(R.id.tvMatchPrice01);
        tvRoom = findViewById(R.id.tvRoom);

        priceTextInputLayout = findViewById(R.id.priceTextInputLayout);

        etPrice = findViewById(R.id.etPrice);
        // The watcher regroups digits with commas and recomputes the total each time the price
        // changes.
        etPrice.addTextChangedListener(onPriceTextChangedListener());

        etQuantity = findViewById(R.id.etQuantity);
        etQuantity.addTextChangedListener(onVolumeTextChangedListener());
        // Pressing Done on the keyboard runs the same validate-then-confirm path as the order
        // button. Returning false lets the IME's default Done handling run as well.
        etQuantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (isOrderValid()) {
                        confirmOrder();
                    }
                }

                return false;
            }
        });

        tvBuyAble = findViewById(R.id.tvBuySellAble);

        llGroupOrderSession = findViewById(R.id.llGroupOrderSession);
        tvOrderSession = findViewById(R.id.tvOrderSession);
        // The bottom sheet opens only when exchangeSessions is not empty.
        llGroupOrderSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSessionSelectorBottomSheet();
            }
        });

        llGroupEffectDate = findViewById(R.id.llGroupEffectDate);
        tvEffectDate = findViewById(R.id.tvEffectDate);
        llGroupEffectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current effect date. Months are zero-based in both
                // Calendar and the picker, so values pass straight through. Example: default date
                // is the 10th and end date the 12th. Picking the 15th makes both the 15th, and
                // picking the 5th snaps the effect date back to the 10th.
                final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                effectCalendar.set(year, monthOfYear, dayOfMonth);

                                if (effectCalendar.getTime().before(defaultEffectDate)) {
                                    effectCalendar.setTime(defaultEffectDate);
                                }

                                if (endEffectCalendar.getTime().before(effectCalendar.getTime())) {
                                    endEffectCalendar.setTime(effectCalendar.getTime());
                                }

                                tvEffectDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(effectCalendar.getTime()));
                                tvEndEffectDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(endEffectCalendar.getTime()));
                            }
                        },
                        effectCalendar.get(Calendar.YEAR),
                        effectCalendar.get(Calendar.MONTH),
                        effectCalendar.get(Calendar.DAY_OF_MONTH)
                );

                datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });

        llGroupEndEffectDate = findViewById(R.id.llGroupEndEffectDate);
        tvEndEffectDate = findViewById(R.id.tvEndEffectDate);
        llGroupEndEffectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An end date before the default resets both dates to the default. An end date
                // before the effect date pulls the effect date back to it. Example: default the
                // 10th and effect the 15th; picking the 13th as end makes both the 13th.
                final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                endEffectCalendar.set(year, monthOfYear, dayOfMonth);

                                if (endEffectCalendar.getTime().before(defaultEffectDate)) {
                                    effectCalendar.setTime(defaultEffectDate);
                                    endEffectCalendar.setTime(defaultEffectDate);
                                } else if (endEffectCalendar.getTime().before(effectCalendar.getTime())) {
                                    effectCalendar.setTime(endEffectCalendar.getTime());
                                }

                                tvEffectDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(effectCalendar.getTime()));
                                tvEndEffectDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(endEffectCalendar.getTime()));
                            }
                        },
                        endEffectCalendar.get(Calendar.YEAR),
                        endEffectCalendar.get(Calendar.MONTH),
                        endEffectCalendar.get(Calendar.DAY_OF_MONTH)
                );

                datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
            }
        });

        tvTotalValue = findViewById(R.id.tvTotalValue);
        // calTotal writes a plain double string into this view, and this watcher turns it into
        // grouped text.
        tvTotalValue.addTextChangedListener(onTotalValueTextChangedListener());

        llGroupBuyAble = findViewById(R.id.llGroupBuyAble);
        // Works only on the buy side once a buy-able result exists. getC14 "N" opens the basic
        // dialog and "Y" the margin dialog; any other value is shown raw in a toast.
        llGroupBuyAble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buySellIndex == 0) {
                    if (orderBuyAbleResult != null) {
                        if (orderBuyAbleResult.getC14().equals("N")) {
                            showBasicBuyAbleDialog();
                        } else if (orderBuyAbleResult.getC14().equals("Y")) {
                            showMarginBuyAbleDialog();
                        } else {
                            Toast.makeText(PreOrderActivity.this, "orderBuyAbleResult C14: " + orderBuyAbleResult.getC14(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        llHighestPrice = findViewById(R.id.llHighestPrice);
        llOpenPrice = findViewById(R.id.llOpenPrice);
        llLowestPrice = findViewById(R.id.llLowestPrice);

        recyclerViewHistoryList = findViewById(R.id.recyclerViewHistoryList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewHistoryList.setLayoutManager(layoutManager);

        // The adapter shares the earlyOrders list. Tapping a row opens its detail screen with the
        // current account. Whatever result that screen returns, onActivityResult reloads the
        // default list.
        preOrderListRecyclerAdapter = new PreOrderListRecyclerAdapter(this, earlyOrders) {
            @Override
            public void OnItemClicked(StandardResModel standardResModel) {
                Intent intent = new Intent(PreOrderActivity.this, PreOrderDetailActivity.class);
                intent.putExtra("OrderSubAccount", currentSubAccount);
                intent.putExtra("EarlyOrder", standardResModel);
                startActivityForResult(intent, orderListDetailRequestCode);
            }

            @Override
            public void OnAbortOrder(StandardResModel standardResModel) {
                String C8 = standardResModel.getC8();

                // Rows whose getC8 is "2", "3" or "9" only get a warning. All other rows go on to
                // the cancel confirm dialog.
                if (C8.equals("2") || C8.equals("3") || C8.equals("9")) {
                    new StandardDialog.StandardDialogBuilder(PreOrderActivity.this)
                            .setMessage(R.string.warning_order_cant_modify)
                            .show();

                    return;
                }

                showAbortConfirmDialog(standardResModel);
            }
        };

        recyclerViewHistoryList.setAdapter(preOrderListRecyclerAdapter);

        // setDefault must run before any text is typed, because it installs the search adapter
        // that clearStockInfoData and clearSearchResult notify.
        initAccountUI();
        setDefault();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
        int height = displayMetrics.heightPixels;

        setBuySellUI();
        initData();
    }

    /**
     * Customers get the stored sub-account. If none is stored, the first list from the account map
     * is used and its first entry is saved as current. Brokers start with no account and a visible
     * selector icon. For customers, a tap opens the selector only when the map holds more than one
     * account key; for brokers a tap always opens it.
     */
    void initAccountUI() {
        rlAccountSelection = findViewById(R.id.rlAccountSelection);
        tvAccountInfo = findViewById(R.id.tvAccountInfo);
        ivAccountSelection = findViewById(R.id.ivAccountSelection);
        subSelectionView = findViewById(R.id.subSelectionView);

        rlAccountSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountHelper.getInstance().getUserInfo().isCustomer()) {
                    if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 1) {
                        Intent intent = new Intent(PreOrderActivity.this, OrderAccountSelectionActivity.class);

                        startActivityForResult(intent, chooseAccountRequestCode);
                    }
                } else {
                    Intent intent = new Intent(PreOrderActivity.this, BrokerOrderAccountSelectionActivity.class);

                    startActivityForResult(intent, brokerChooseAccountRequestCode);
                }
            }
        });

        if (AccountHelper.getInstance().getUserInfo().isCustomer()) {
            currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();

            if (currentSubAccount == null) {
                // Takes whichever list the map's values iterator yields first.
                orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().values().iterator().next());

                if (orderSubAccounts.size() > 0) {
                    currentSubAccount = orderSubAccounts.get(0);
                    AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
                }
            } else {
                orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
            }
        } else {
            ivAccountSelection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A selection updates the index, label and label colour. It then rebuilds the trade types for
     * the new session before closing the sheet.
     */
    void showSessionSelectorBottomSheet() {
        if (exchangeSessions.size() > 0) {
            sessionSelectionBottomSheetFragment = new SessionSelectionBottomSheetFragment(exchangeSessions, exchangeSessionIndex, new OnExchangeSessionCallback() {
                @Override
                public void onSessionSelected(int sessionIndex, ExchangeSession exchangeSession) {
                    exchangeSessionIndex = sessionIndex;
                    tvOrderSession.setText(exchangeSession.getSessionName());
                    tvOrderSession.setTextColor(ContextCompat.getColor(PreOrderActivity.this, R.color.primaryTextColor));

                    resetOrderTradeTypeInfo();
                    sessionSelectionBottomSheetFragment.dismiss();
                }
            });

            sessionSelectionBottomSheetFragment.show(getSupportFragmentManager(), sessionSelectionBottomSheetFragment.getTag());
        }
    }

    /**
     * Matches on get_02SubNo only, and returns 0 when nothing matches, so the first sub-account is
     * shown as active. Example: subs ["00","01"] with current "01" gives 1, and current "05" gives
     * 0.
     */
    int indexOfAccount(SubAccountInfo currentSubAccount, ArrayList<SubAccountInfo> accountInfos) {
        for (int i = 0; i < accountInfos.size(); i++) {
            if (accountInfos.get(i).get_02SubNo().equals(currentSubAccount.get_02SubNo())) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Replaces the sub-account list, the active index and the callback each time it runs. It ends
     * with getBuyAble, whose reply reloads the order list, which then fetches the effect date if
     * that is still missing.
     */
    void setAccountInfo(SubAccountInfo subAccountInfo) {
        tvAccountInfo.setText(subAccountInfo.get_01AcntNo() + " (" + subAccountInfo.get_03AcntNm() + ")");
        subSelectionView.setSubAccountList(orderSubAccounts);
        subSelectionView.setActive(indexOfAccount(subAccountInfo, orderSubAccounts));
        subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
            @Override
            public void onAccountSelected(SubAccountInfo subAccountInfo) {
                // The choice is saved globally. Clearing the symbol then, on the buy side, leads
                // through sendSubscribe("") to a buy-able refresh for the new sub-account.
                currentSubAccount = subAccountInfo;
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
                autoTvStockSymbol.setText("");
                etPrice.setText("");
                etQuantity.setText("");
            }
        });

        getBuyAble(subAccountInfo);
    }

    void setDefault() {
        setBuySearchContent();
    }

    /**
     * Shown before its data is set, following the same order as the other dialogs in this class.
     */
    private void showMarginBuyAbleDialog() {
        if (orderBuyAbleResult != null) {
            MarginBuyAbleDialog marginBuyAbleDialog = new MarginBuyAbleDialog(this);
            marginBuyAbleDialog.show();
            marginBuyAbleDialog.setOrderBuyAble(orderBuyAbleResult);
        }
    }

    private void showBasicBuyAbleDialog() {
        if (orderBuyAbleResult != null) {
            BasicBuyAbleDialog marginBuyAbleDialog = new BasicBuyAbleDialog(this);
            marginBuyAbleDialog.show();
            marginBuyAbleDialog.setOrderBuyAble(orderBuyAbleResult);
        }
    }

    /**
     * Threshold 1 opens suggestions after one character. Dropdown entries have the form "SYMBOL -
     * name". Picking one subscribes only when the symbol differs from the stock info already
     * loaded, then moves focus to price.
     */
    void setBuySearchContent() {
        orderStockInfoRecyclerAdapter = new OrderStockInfoRecyclerAdapter(this, R.layout.stock_symbol_order_dropdown_item, searchResults);

        autoTvStockSymbol.setThreshold(1);
        autoTvStockSymbol.setAdapter(orderStockInfoRecyclerAdapter);
        autoTvStockSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String strStockInfo = (String) parent.getItemAtPosition(position);
                Log.d(TAG, "autoTvStockSymbol onItemClick stockInfo: " + strStockInfo);
                // Example: "ABC - Some name" splits on "-" into "ABC " and " Some name"; the first
                // part is trimmed to "ABC".
                String stockSymbol = strStockInfo.split("-")[0].trim();

                if (currentHnxStockInfo != null) {
                    if (!currentHnxStockInfo.getT55().equals(stockSymbol)) {
                        startStockSubscribeTimer(stockSymbol);
                    }
                } else {
                    startStockSubscribeTimer(stockSymbol);
                }

                setFocus(etPrice);
            }
        });

        // The old watcher is removed before a new one is built, so calling this again, as
        // switching back to buy does, leaves only one.
        autoTvStockSymbol.removeTextChangedListener(stockChangedListener);
        stockChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // For empty text, the price group is hidden and the price input made visible
                // again. For other text, the stock info is cleared and a search starts, unless the
                // text contains "-", which marks an entry picked from the dropdown.
                if (StringUtils.isNullString(charSequence.toString())) {
                    unregisterBus();
                    clearStockInfoData();
                    orderTradeTypeToggleView.setVisibility(View.GONE);
                    findViewById(R.id.rlPriceGroup).setVisibility(View.GONE);

                    priceTextInputLayout.setVisibility(View.VISIBLE);
                } else {
                    currentHnxStockInfo = null;
                    if (!charSequence.toString().contains("-")) {
                        startStockSearchTimer(charSequence.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typed text is subscribed to directly as well. Typing "AB" starts a 300 ms search
                // and a 500 ms subscription, and each further keystroke restarts both timers.
                if (!editable.toString().contains("-")) {
                    startStockSubscribeTimer(editable.toString());
                }
            }
        };
        autoTvStockSymbol.addTextChangedListener(stockChangedListener);
    }

    /**
     * SHOW_IMPLICIT asks the IME to show the keyboard without forcing it.
     */
    void setFocus(EditText editText) {
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    void setSellSearchContent() {
        Log.d(TAG, "setSellSearchContent");

        OrderStockSellAbleRecyclerAdapter orderStockSellRecyclerAdapter = new OrderStockSellAbleRecyclerAdapter(this, R.layout.stock_symbol_order_dropdown_item, orderSellAbleResultList);

        autoTvStockSymbol.setThreshold(0);
        autoTvStockSymbol.setAdapter(orderStockSellRecyclerAdapter);

        if (buySellIndex == SELL_INDEX) {
            autoTvStockSymbol.showDropDown();
        }

        autoTvStockSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String strStockInfo = (String) parent.getItemAtPosition(position);
                String stockSymbol = strStockInfo.split("-")[0].trim();

                if (currentHnxStockInfo != null) {
                    if (!currentHnxStockInfo.getT55().equals(stockSymbol)) {
                        startStockSubscribeTimer(stockSymbol);
                    }
                } else {
                    startStockSubscribeTimer(stockSymbol);
                }
            }
        });

        autoTvStockSymbol.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!StringUtils.isNullString(charSequence.toString()) && orderSellAbleResultList.size() > 0) {
                    startQtyLoopTimer(charSequence.toString().split("-")[0].trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void startQtyLoopTimer(final String stockSymbol) {
        if (searchMaxQtyTimer != null) {
            searchMaxQtyTimer.cancel();
        }

        Log.d(TAG, "startQtyLoopTimer");

        searchMaxQtyTimer = new CountDownTimer(500, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

            }
        };

        searchMaxQtyTimer.start();
    }

    private OrderSellAbleResult getSellAbleResult(String stockSymbol) {
        for(OrderSellAbleResult orderSellAbleResult : orderSellAbleResultList) {
            if (orderSellAbleResult.getC0().equals(stockSymbol)) {
                return orderSellAbleResult;
            }
        }

        return null;
    }

    /**
     * Sets the order button's label and background for the side, and shows the buy-able row only
     * on the buy side.
     */
    void setBuySellUI() {
        if (buySellIndex == BUY_INDEX) {
            tvBtnOrder.setText(getString(R.string.buy_order));
            tvBtnOrder.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.primary_green_button));

            llGroupBuyAble.setVisibility(View.VISIBLE);
        } else {
            tvBtnOrder.setText(getString(R.string.sell_order));
            tvBtnOrder.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.sell_button_background));

            llGroupBuyAble.setVisibility(View.GONE);
        }
    }


    /**
     * setAccountInfo runs first and starts the request chain. The calendars are then seeded from
     * the server date, until the effect-date reply replaces defaultEffectDate.
     */
    void initData() {
        if (currentSubAccount != null) {
            setAccountInfo(currentSubAccount);
        }

        defaultEffectDate = SessionUtils.getInstance().getServerDate();

        effectCalendar = Calendar.getInstance();
        effectCalendar.setTime(defaultEffectDate);

        endEffectCalendar = Calendar.getInstance();
        endEffectCalendar.setTime(defaultEffectDate);

        tvEffectDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(effectCalendar.getTime()));
        tvEndEffectDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(endEffectCalendar.getTime()));
    }

    private void clearStockInfoData() {
        searchResults.clear();
        orderStockInfoRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Removes itself before calling setText so its own edit does not call it again, and adds
     * itself back on every path. Commas are stripped, the text is parsed as a long and regrouped:
     * "12345" becomes "12,345" with the cursor at the end. Text that does not parse keeps its raw
     * form, and the total is not recomputed.
     */
    private TextWatcher onVolumeTextChangedListener() {
        return new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                etQuantity.removeTextChangedListener(this);

                String givenstring;

                try {
                    givenstring = s.toString();
                    if (givenstring.length() == 0) {
                        etQuantity.addTextChangedListener(this);
                        calTotal();
                        return;
                    }

                    if (givenstring.contains(",")) {
                        givenstring = givenstring.replaceAll(",", "");
                    }

                    long longValue = Long.parseLong(givenstring);
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longValue);

                    etQuantity.setText(formattedString);
                    etQuantity.setSelection(etQuantity.getText().length());
                    calTotal();
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                etQuantity.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        };
    }

    /**
     * Follows the same remove, edit and re-add pattern as the quantity watcher. The pattern has no
     * fraction digits, so the value is shown as a whole number: "1234" becomes "1,234". The
     * maximum buy-able quantity is recomputed only on the buy side.
     */
    private TextWatcher onPriceTextChangedListener() {
        return new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                etPrice.removeTextChangedListener(this);

                String givenstring = "";

                try {
                    givenstring = s.toString();
                    if (givenstring.length() == 0 || givenstring.isEmpty()) {
                        etPrice.addTextChangedListener(this);
                        calTotal();

                        if (buySellIndex == PreOrderActivity.BUY_INDEX) {
                            calMaxBuyAbleQuantity();
                        }
                        return;
                    }

                    // Keep at most two decimal digits
                    if (givenstring.contains(".")) {
                        String[] arr = givenstring.split("\\.");
                        if (arr.length == 2) {
                            if (arr[1].length() > 2) {
                                givenstring = givenstring.substring(0, givenstring.length() - 1);
                            }
                        }
                    }

                    if (givenstring.contains(",")) {
                        givenstring = givenstring.replaceAll(",", "");
                    }

                    double dValue = Double.parseDouble(givenstring);
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(dValue);

                    etPrice.setText(formattedString);
                    etPrice.setSelection(etPrice.getText().length());

                    if (buySellIndex == PreOrderActivity.BUY_INDEX) {
                        calMaxBuyAbleQuantity();
                    }

                    calTotal();
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                etPrice.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        };
    }

    /**
     * Gives "0" when there is no stock info or no quantity, or for an LO order with no price.
     * Non-LO orders use getT332. Example: LO price "25,000" and quantity "1,000" give 2.5E7.
     * String.valueOf writes that as "2.5E7", and the total-value watcher parses it and shows
     * "25,000,000".
     */
    private void calTotal() {
        if (currentHnxStockInfo != null) {
            String quantity = etQuantity.getText().toString();
            String price = etPrice.getText().toString();

            if (quantity.isEmpty()) {
                tvTotalValue.setText("0");
                return;
            } else {
                quantity = quantity.replace(",", "");
            }

            double dQuantity = Double.parseDouble(quantity);

            if (price.isEmpty() && orderTradeTypeToggleView.getSelectedItem().equals("LO")) {
                tvTotalValue.setText("0");
                return;
            } else {
                price = price.replace(",", "");
            }

            double dPrice = price.isEmpty() ? 0 : Double.parseDouble(price);

            double tempPrice = 0;

            // Non-LO orders are valued at the ceiling price
            if (orderTradeTypeToggleView.getSelectedItem().equals("LO")) {
                tempPrice = dPrice;
            } else {
                tempPrice = currentHnxStockInfo.getT332();
            }

            double result = tempPrice * dQuantity;

            tvTotalValue.setText(String.valueOf(result));
        } else {
            tvTotalValue.setText("0");
        }
    }

    /**
     * Parses whatever calTotal wrote, including exponent forms such as "2.5E7". Empty text and
     * zero both become "0". The watcher is removed around each setText so it does not call itself
     * again.
     */
    private TextWatcher onTotalValueTextChangedListener() {
        return new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                tvTotalValue.removeTextChangedListener(this);

                String givenstring = s.toString();

                try {
                    if (givenstring.isEmpty()) {
                        tvTotalValue.setText("0");
                        tvTotalValue.addTextChangedListener(this);
                        return;
                    }

                    double dValue = Double.parseDouble(givenstring);

                    if (dValue == 0) {
                        tvTotalValue.setText("0");
                        tvTotalValue.addTextChangedListener(this);
                        return;
                    }

                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(dValue);

                    tvTotalValue.setText(formattedString);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                tvTotalValue.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        };
    }

    private void calMaxBuyAbleQuantity() {
        double price = 0;

        if (currentHnxStockInfo == null) {
            return;
        }

        if (orderTradeTypeToggleView.getSelectedItem().equals("LO")) {
            if (!StringUtils.isNullString(etPrice.getText().toString())) {
                String strPrice = etPrice.getText().toString().replace(",", "");
                price = Double.parseDouble(strPrice);
            }
        } else {
            price = currentHnxStockInfo.getT332();
        }

        if (orderBuyAbleResult == null) {
            return;
        }

        double totalBuyAbleAmount = Double.parseDouble(orderBuyAbleResult.getC0());
    }

    /**
     * Checks, in order: account, symbol, session, price (LO only), quantity. The first failure
     * shows a dialog and returns false. A missing session offers to open the session sheet. The
     * stock info itself is not required, because confirmEarlyOrder falls back to the typed symbol.
     */
    boolean isOrderValid() {
        if (currentSubAccount == null) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(R.string.choose_exchange_account)
                    .show();
            return false;
        }

        if (StringUtils.isNullString(autoTvStockSymbol.getText().toString())) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(R.string.warning_choose_stock)
                    .show();
            return false;
        }


        if (exchangeSessionIndex == -1) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(R.string.exchange_session_selection)
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction action) {
                            showSessionSelectorBottomSheet();
                        }
                    })
                    .show();

            return false;
        }

        if (orderTradeTypeToggleView.getSelectedItem().equals("LO")) {
            if (StringUtils.isNullString(etPrice.getText().toString())) {
                new StandardDialog.StandardDialogBuilder(this)
                        .setMessage(R.string.warning_price_input)
                        .show();
                return false;
            }
        }

        if (StringUtils.isNullString(etQuantity.getText().toString())) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(R.string.warning_quantity_input)
                    .show();
            return false;
        }

        return true;
    }

    private void confirmOrder() {
        confirmEarlyOrder(true);
    }

    /**
     * Re-reads every input, so OTP success and the duplicate retry both act on the current screen.
     * The fee rate is getC7()/100, used only on the buy side once a buy-able result exists.
     * Example: C7 "0.15" gives 0.0015, and an LO order of 1,000 at 25,000 gives totalFee 37.5.
     * Non-LO orders send price 0 but base the fee on getT332.
     */
    private void confirmEarlyOrder(boolean isCheckDuplicate) {
        dQuantity = Double.parseDouble(etQuantity.getText().toString().replace(",", ""));

        if (orderTradeTypeToggleView.getSelectedItem().equals("LO")) {
            dPrice = Double.parseDouble(etPrice.getText().toString().replace(",", ""));
        } else {
            dPrice = 0;
        }

        totalFee = 0;

        double fee = 0;

        if (orderBuyAbleResult != null && buySellIndex == 0) {
            fee = Double.parseDouble(orderBuyAbleResult.getC7()) / 100;
        }

        if (!orderTradeTypeToggleView.getSelectedItem().equals("LO") && currentHnxStockInfo != null) {
            totalFee = fee * currentHnxStockInfo.getT332() * dQuantity;
        } else {
            totalFee = fee * dPrice * dQuantity;
        }

        // Slot 2 stays "" here; showOrderConfirmDialog fills it with the encrypted OTP on a copy.
        // Slot 4 is "1" for buy and "2" for sell.
        normalOrderInval = new String[12];
        normalOrderInval[0] = currentSubAccount.get_01AcntNo();
        normalOrderInval[1] = currentSubAccount.get_02SubNo();
        normalOrderInval[2] = "";
        normalOrderInval[3] = currentHnxStockInfo == null ? autoTvStockSymbol.getText().toString().split("-")[0].trim().toUpperCase() : currentHnxStockInfo.getT55();
        normalOrderInval[4] = buySellIndex == BUY_INDEX ? "1" : "2";
        // "%.0f" rounds to a whole number: 1000.0 becomes "1000".
        normalOrderInval[5] = String.format(Locale.US,"%.0f", dQuantity);
        normalOrderInval[6] = String.format(Locale.US,"%.0f", dPrice);
        normalOrderInval[7] = currentSubAccount.getBankCd();
        normalOrderInval[8] = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(effectCalendar.getTime());
        normalOrderInval[9] = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(endEffectCalendar.getTime());
        normalOrderInval[10] = OrderTradeTypeUtils.getOrderTradeTypeCode(orderTradeTypeToggleView.getSelectedItem());
        normalOrderInval[11] = exchangeSessions.get(exchangeSessionIndex).getSessionCode();

        latestOrder = new LatestOrder();
        latestOrder.setAccNo(currentSubAccount.get_01AcntNo() + "." + currentSubAccount.get_02SubNo());
        latestOrder.setStockSymbol(currentHnxStockInfo == null ? autoTvStockSymbol.getText().toString().split("-")[0].trim().toUpperCase() : currentHnxStockInfo.getT55());
        latestOrder.setOrderTradeType(OrderTradeTypeUtils.getOrderTradeTypeCode(orderTradeTypeToggleView.getSelectedItem()));
        latestOrder.setPrice(dPrice);
        latestOrder.setQuantity(dQuantity);
        latestOrder.setSession(exchangeSessions.get(exchangeSessionIndex).getSessionCode());
        latestOrder.setEffectDate(DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(effectCalendar.getTime()));
        latestOrder.setEndEffectDate(DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(endEffectCalendar.getTime()));

        // Only the first pass checks for a duplicate. Accepting the warning runs the method again
        // with the check off, but the OTP check still applies.
        if (isCheckDuplicate && isLatestOrderMatch(latestOrder)) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(getString(R.string.warning_order_request_duplicate))
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction action) {
                            confirmEarlyOrder(false);
                        }
                    })
                    .setNegativeText(getString(R.string.cancel))
                    .show();

            return;
        }

        // After the OTP dialog succeeds, onAuthenSuccess calls confirmOrder, which starts again
        // from the top, duplicate check included.
        if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
            ((ALTPresenterImpl) altPresenter).showOTPDialog();
            return;
        }

        showOrderConfirmDialog(normalOrderInval);
    }

    /**
     * The confirm callback clones the input array, so the OTP lands only in the copy that is sent.
     * The cached normalOrderInval keeps "" in slot 2. dataCryption resolves to a member inherited
     * from the dialog class, since this activity declares no such field.
     */
    private void showOrderConfirmDialog(String[] normalOrderInval) {
        PreOrderConfirmDialog preOrderConfirmDialog = new PreOrderConfirmDialog(this) {
            @Override
            public void onConfirm(String otp) {
                String[] finalOrderInval = normalOrderInval.clone();

                try {
                    if (!StringUtils.isNullString(otp)) {
                        finalOrderInval[2] = dataCryption.encryptString(otp);
                    }

                    IOServiceHandle ioServiceHandle = new IOServiceHandle(PreOrderActivity.this, KEY_EARLY_ORDER, SocketHeader.REQ_MSG.toString(),
                            "ALTxOrder", "ALTxOrder_0509_1", finalOrderInval, currentSubAccount);
                    ioServiceHandle.setOperation("I");
                    altPresenter.sendRequest(ioServiceHandle);
                } catch (Exception e) {
                    new StandardDialog.StandardDialogBuilder(PreOrderActivity.this)
                            .setMessage(e.getMessage())
                            .show();

                    e.printStackTrace();
                }
            }
        };

        preOrderConfirmDialog.show();
        preOrderConfirmDialog.setParams(buySellIndex, normalOrderInval, currentSubAccount, orderTradeTypeToggleView.getSelectedItem(), effectCalendar, endEffectCalendar, dQuantity, dPrice);
    }

    /**
     * Every one of the eight fields must match. Price and quantity use exact double equality,
     * which works here because both sides come from the same parsing path. Nothing stored yet
     * means no match.
     */
    private boolean isLatestOrderMatch(LatestOrder lOrder) {
        if (SessionUtils.getInstance().getLatestEarlyOrder() == null) {
            return false;
        }

        if (SessionUtils.getInstance().getLatestEarlyOrder().getAccNo().equals(lOrder.getAccNo())
                && SessionUtils.getInstance().getLatestEarlyOrder().getStockSymbol().equals(lOrder.getStockSymbol())
                && SessionUtils.getInstance().getLatestEarlyOrder().getOrderTradeType().equals(lOrder.getOrderTradeType())
                && SessionUtils.getInstance().getLatestEarlyOrder().getPrice() == lOrder.getPrice()
                && SessionUtils.getInstance().getLatestEarlyOrder().getQuantity() == lOrder.getQuantity()
                && SessionUtils.getInstance().getLatestEarlyOrder().getSession().equals(lOrder.getSession())
                && SessionUtils.getInstance().getLatestEarlyOrder().getEffectDate().equals(lOrder.getEffectDate())
                && SessionUtils.getInstance().getLatestEarlyOrder().getEndEffectDate().equals(lOrder.getEndEffectDate())

        ) {
            return true;
        }

        return false;
    }

    /**
     * A null account sends nothing. Without stock info the symbol slot is empty; with it, the
     * two-argument overload adds the symbol. Either way the reply arrives under KEY_GET_BUY_ABLE.
     */
    private void getBuyAble(SubAccountInfo subAccountInfo) {
        if (subAccountInfo == null) {
            return;
        }

        if (currentHnxStockInfo == null) {
            Log.d(TAG, "getBuyAble acc: " + subAccountInfo.get_01AcntNo() + "." + subAccountInfo.get_03AcntNm());
            String[] qBuyAbleInv = new String[4];
            qBuyAbleInv[0] = subAccountInfo.get_01AcntNo();    //계좌번호
            qBuyAbleInv[1] = subAccountInfo.get_02SubNo();
            qBuyAbleInv[2] = "";
            qBuyAbleInv[3] = subAccountInfo.getBankCd();

            IOServiceHandle ioServiceHandle = new IOServiceHandle(PreOrderActivity.this, KEY_GET_BUY_ABLE, SocketHeader.REQ_MSG.toString(),
                    "ALTqBuyAble", "ALTqBuyAble", qBuyAbleInv, subAccountInfo);
            altPresenter.sendRequest(ioServiceHandle);
        } else {
            Log.d(TAG, "getBuyAble acc: " + subAccountInfo.get_01AcntNo() + "." + subAccountInfo.get_03AcntNm() + " - Stock: " + currentHnxStockInfo.getT55());
            getBuyAble(subAccountInfo, currentHnxStockInfo);
        }
    }

    /**
     * The symbol comes from currentHnxStockInfo rather than from the stockInfo parameter; callers
     * here pass either null or that same field.
     */
    private void getBuyAble(SubAccountInfo subAccountInfo, StockInfo stockInfo) {
        if (stockInfo == null) {
            String[] qBuyAbleInv = new String[4];
            qBuyAbleInv[0] = subAccountInfo.get_01AcntNo();    //계좌번호
            qBuyAbleInv[1] = subAccountInfo.get_02SubNo();
            qBuyAbleInv[2] = "";
            qBuyAbleInv[3] = subAccountInfo.getBankCd();

            IOServiceHandle ioServiceHandle = new IOServiceHandle(PreOrderActivity.this, KEY_GET_BUY_ABLE, SocketHeader.REQ_MSG.toString(),
                    "ALTqBuyAble", "ALTqBuyAble", qBuyAbleInv, subAccountInfo);
            altPresenter.sendRequest(ioServiceHandle);
        } else {
            String[] qBuyAbleInv = new String[4];
            qBuyAbleInv[0] = subAccountInfo.get_01AcntNo();    //계좌번호
            qBuyAbleInv[1] = subAccountInfo.get_02SubNo();
            qBuyAbleInv[2] = currentHnxStockInfo.getT55();
            qBuyAbleInv[3] = subAccountInfo.getBankCd();

            IOServiceHandle ioServiceHandle = new IOServiceHandle(PreOrderActivity.this, KEY_GET_BUY_ABLE, SocketHeader.REQ_MSG.toString(),
                    "ALTqBuyAble", "ALTqBuyAble", qBuyAbleInv, subAccountInfo);
            altPresenter.sendRequest(ioServiceHandle);
        }
    }

    void clearSearchResult() {
        searchResults.clear();
        orderStockInfoRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Skips text longer than SUBSCRIBE_STOCK_LENGTH_LIMIT, or text that splits on "-" into two or
     * more parts. Trailing empty parts are dropped, so "AB-" still searches and "A-B" does not.
     * After 300 ms the old results are cleared and a public search is sent.
     */
    void startStockSearchTimer(final String searchContent) {
        Log.d(TAG, "startStockSearchTimer searchContent: " + searchContent);
        if (searchTimer != null) {
            searchTimer.cancel();
        }

        if (searchContent.length() > SUBSCRIBE_STOCK_LENGTH_LIMIT || searchContent.split("-").length >= 2) {
            return;
        }

        searchTimer = new CountDownTimer(300, 10) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                clearSearchResult();

                String inval[] = new String[2];
                inval[0] = "SYMBOL";
                inval[1] = searchContent;

                IOServiceHandle ioServiceHandle = new IOServiceHandle(PreOrderActivity.this, KEY_SEARCH, SocketHeader.REQ_MSG.toString(),
                        "ALTqCommon02", "ALTqCommon02_Search_Mgt", inval);
                ioServiceHandle.setPublicRequest(true);
                altPresenter.sendRequest(ioServiceHandle);
            }
        };

        searchTimer.start();
    }

    /**
     * The reply resets both calendars and stores effectDateObject.
     */
    private void getEffectDate() {
        String[] inval = new String[1];
        inval[0] = "";

        IOServiceHandle ioServiceHandle = new IOServiceHandle(PreOrderActivity.this, KEY_GET_EFFECT_DATE, SocketHeader.REQ_MSG.toString(),
                "ALTqOrderCommon", "ALTqOrderCommon_0509_1", inval);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Waits 500 ms after the last call before subscribing, so fast typing produces one
     * subscription.
     */
    void startStockSubscribeTimer(final String stockSymbol) {
        if (subscribeTimer != null) {
            subscribeTimer.cancel();
        }

        subscribeTimer = new CountDownTimer(500, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                sendSubscribe(stockSymbol);
            }
        };

        subscribeTimer.start();
    }

    /**
     * Resets the session state and drops every market subscription before subscribing to the new
     * symbol, so only one stock streams at a time. An empty symbol only unsubscribes, and on the
     * buy side with an account it also refreshes the buy-able amount with no stock.
     */
    void sendSubscribe(String stockSymbol) {
        Log.d(TAG, "sendSubscribe stockSymbol: " + stockSymbol);

        findViewById(R.id.rlPriceGroup).setVisibility(View.GONE);
        exchangeSessions.clear();
        exchangeSessionIndex = -1;
        tvOrderSession.setText(getString(R.string.exchange_session_selection));
        tvOrderSession.setTextColor(ContextCompat.getColor(this, R.color.descriptionColor));

        MarketSubscriberUtils.sendAllMarketUnSubscribe();

        if (!StringUtils.isNullString(stockSymbol)) {
            resetMarketInfo();

            registerBus();
            // The subscription list holds the one symbol in upper case, so typed "abc" subscribes
            // to "ABC".
            MarketSubscriberUtils.sendMarketSubscribe("", new ArrayList<String>() {{
                add(stockSymbol.toUpperCase());
            }});
            startStockSubscribeTimoutTimer();
        } else {
            if (buySellIndex == PreOrderActivity.BUY_INDEX && currentSubAccount != null) {
                getBuyAble(currentSubAccount, null);
            }
        }
    }

    void startStockSubscribeTimoutTimer() {
        if (stockSubscibeTimoutTimer != null) {
            stockSubscibeTimoutTimer.cancel();
        }

        stockSubscibeTimoutTimer = new CountDownTimer(1500, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

            }
        };

        stockSubscibeTimoutTimer.start();
    }

    void resetMarketInfo() {
        currentHnxStockInfo = null;
    }

    /**
     * Both helpers check the current state first, so the calls from onResume, onPause,
     * sendSubscribe and the empty-text path never register twice or unregister an unregistered
     * subscriber.
     */
    void registerBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onTimeout() {
        // Only hides the loading state; the request is not resent.
        hideLoading();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        registerBus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");

        unregisterBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onAuthenSuccess() {
        // Restarts the whole confirmation, so all inputs are read again after the OTP is entered.
        confirmOrder();
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        process(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        // Late replies go through the same routing as replies that arrive in time.
        process(socketServiceResponse);
    }

    /**
     * Routes each reply by its optional key, and every branch except the order and cancel ones
     * also needs F6Result "1". Parsing errors are only printed, so a failed buy-able parse also
     * stops the order-list reload that normally follows it.
     */
    void process(SocketServiceResponse socketServiceResponse) {
        if (socketServiceResponse.getOptionalKey().equals(KEY_SEARCH)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    // Appends rather than replaces; the search timer cleared the list when it sent
                    // the request.
                    searchResults.addAll(SearchResult.getSearchResultList(socketServiceResponse.getF3Data()));
                    orderStockInfoRecyclerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "KEY_SEARCH Message: " + socketServiceResponse.getF5Message());
            }
        }  else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_BUY_ABLE)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    orderBuyAbleResult = OrderBuyAbleResult.getFirstOrderResult(socketServiceResponse.getF3Data());

                    // Shows getC0 plus getC6. Example: "1000000" and "500000" give 1500000, which
                    // formatCurrency then renders.
                    double totalBuyAbleAmount = Double.parseDouble(orderBuyAbleResult.getC0()) + Double.parseDouble(orderBuyAbleResult.getC6());

                    tvBuyAble.setText(StringUtils.formatCurrency(totalBuyAbleAmount));
                    // Every successful buy-able refresh also reloads the order list with the
                    // default filter.
                    getDefaultOrderList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "KEY_GET_BUY_ABLE Message: " + socketServiceResponse.getF5Message());
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_EFFECT_DATE)) {
            Log.d(TAG, "KEY_GET_EFFECT_DATE Message: " + socketServiceResponse.getF5Message());
            Log.d(TAG, "KEY_GET_EFFECT_DATE Data: " + socketServiceResponse.getF3Data());

            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    ArrayList<StandardResModel> standardResModels = StandardResModel.getStandardResModels(socketServiceResponse.getF3Data());

                    // An empty row list throws here and is caught, so the dates stay as they were.
                    effectDateObject = standardResModels.get(0);

                    defaultEffectDate = DateTimeUtils.convert_to_date(effectDateObject.getC0(), "yyyyMMdd");

                    // Resets both calendars, replacing any dates the user picked earlier.
                    effectCalendar.setTime(defaultEffectDate);
                    endEffectCalendar.setTime(defaultEffectDate);

                    tvEffectDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(effectCalendar.getTime()));
                    tvEndEffectDate.setText(DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash(endEffectCalendar.getTime()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_EARLY_ORDER)) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction action) {
                            // The server message is shown either way. Only F6Result "1" records
                            // the order for duplicate detection, clears the inputs and reloads the
                            // order list: on the buy side through the buy-able amount, whose reply
                            // reloads it, on the sell side directly.
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                SessionUtils.getInstance().setLatestEarlyOrder(latestOrder);
                                // runOnUiThread runs the block at once when already on the UI
                                // thread, and posts it otherwise. Clearing the symbol takes the
                                // empty-text path.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        autoTvStockSymbol.setText("");
                                        etPrice.setText("");
                                        etQuantity.setText("");

                                        autoTvStockSymbol.clearFocus();
                                        etPrice.clearFocus();
                                        etQuantity.clearFocus();
                                    }
                                });

                                if (buySellIndex == 0) {
                                    getBuyAble(currentSubAccount);
                                } else {
                                    getDefaultOrderList();
                                }
                            }
                        }
                    })
                    .show();
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_ORDER_LIST)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    ArrayList<StandardResModel> standardResModels = StandardResModel.getStandardResModels(socketServiceResponse.getF3Data());

                    // Rows from every packet build up in the list until the final packet triggers
                    // a redraw.
                    earlyOrders.addAll(standardResModels);

                    // Refresh only once the last packet has arrived
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        preOrderListRecyclerAdapter.notifyDataSetChanged();

                        if (effectDateObject == null) {
                            // The effect date is fetched once, after the first complete list load.
                            getEffectDate();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_ORDER_ABORT)) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(StandardDialog dialog, DialogAction action) {
                            // The server message is always shown, but the list reloads only on
                            // success.
                            if (socketServiceResponse.getF6Result().equals("1")) {
                                getDefaultOrderList();
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * EventBus calls this for every SocketServiceResponse it delivers. Only stock-subscription
     * replies are used, and only those with message type "SI" update the stock info.
     */
    @Subscribe
    public void onSocketServiceResponse(SocketServiceResponse socketServiceResponse) {
        if (socketServiceResponse.getOptionalKey().equals(MarketSubscriberUtils.KEY_STOCK_SUBSCRIBE_REGISTER)) {
            if (stockSubscibeTimoutTimer != null) {
                stockSubscibeTimoutTimer.cancel();
            }

            Log.d(TAG, "KEY_STOCK_SUBSCRIBE_REGISTER data: " + socketServiceResponse.getF3Data());

            if (socketServiceResponse.getMessageType().equals("SI")) {
                processStockInfoMessage(socketServiceResponse);
            }

            if (socketServiceResponse.getF5Message().equals("DONE")) {
                Log.d(TAG, "KEY_STOCK_SUBSCRIBE_REGISTER DONE");
            }
        }
    }

    /**
     * Compares the first parsed stock's getT55 with the symbol currently in the field, upper-cased
     * and cut at "-". A reply for an older symbol, such as "AB" arriving after the user typed
     * "ABC", leads to a fresh subscription for "ABC" and is otherwise ignored.
     */
    private void processStockInfoMessage(SocketServiceResponse socketServiceResponse) {
        if (!StringUtils.isNullString(socketServiceResponse.getF3Data())) {
            try {
                String stockSymbol = autoTvStockSymbol.getText().toString().split("-")[0].trim().toUpperCase();

                ArrayList<StockInfo> hnxStockInfos = new ArrayList<>(StockInfo.getHnxStockInfos(socketServiceResponse.getF3Data()));
                StockInfo stockInfo = hnxStockInfos.get(0);

                if (stockSymbol.equals(stockInfo.getT55())) {
                    currentHnxStockInfo = stockInfo;

                    loadOrderSession(currentHnxStockInfo);

                    setStockInfo(currentHnxStockInfo);
                } else {
                    sendSubscribe(stockSymbol);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Session 0 is the default. Once effectDateObject has loaded, the session whose code equals
     * getC1, getC2 or getC3 is picked instead, depending on getU10; if none matches, 0 stays. With
     * no sessions the index stays -1, and resetOrderTradeTypeInfo returns early.
     */
    private void loadOrderSession(StockInfo currentHnxStockInfo) {
        exchangeSessions = OrderUtils.getExchangeSessions(getApplicationContext(), currentHnxStockInfo);

        exchangeSessionIndex = -1;
        tvOrderSession.setText(getString(R.string.exchange_session_selection));
        tvOrderSession.setTextColor(ContextCompat.getColor(this, R.color.descriptionColor));

        if (exchangeSessions.size() > 0) {
            exchangeSessionIndex = 0;
            if (effectDateObject != null) {
                String strCheck = "";

                // Default session code depends on the stock's exchange
                if (currentHnxStockInfo.getU10().equals("01")) {
                    strCheck = effectDateObject.getC1();
                } else if (currentHnxStockInfo.getU10().equals("03")) {
                    strCheck = effectDateObject.getC2();
                } else {
                    strCheck = effectDateObject.getC3();
                }

                for(int i = 0; i < exchangeSessions.size(); i++) {
                    if (strCheck.equals(exchangeSessions.get(i).getSessionCode())) {
                        exchangeSessionIndex = i;
                        break;
                    }
                }
            }

            tvOrderSession.setText(exchangeSessions.get(exchangeSessionIndex).getSessionName());
            tvOrderSession.setTextColor(ContextCompat.getColor(PreOrderActivity.this, R.color.primaryTextColor));
        }

        resetOrderTradeTypeInfo();
    }

    /**
     * An empty type list leaves the toggle unchanged. Otherwise the toggle shows the new list with
     * its default selected, and the price input follows the selected type.
     */
    private void resetOrderTradeTypeInfo() {
        if (exchangeSessionIndex == -1) {
            return;
        }

        ArrayList<String> orderTradeTypeArr = OrderTradeTypeUtils.getOrderTradeTypeList(currentHnxStockInfo, exchangeSessions.get(exchangeSessionIndex));

        if (orderTradeTypeArr.size() > 0) {
            orderTradeTypeToggleView.setValuesArray(orderTradeTypeArr);
            orderTradeTypeToggleView.setVisibility(View.VISIBLE);
            orderTradeTypeToggleView.setDefaultActive();

            if (orderTradeTypeToggleView.getSelectedItem().equals("LO")) {
                priceTextInputLayout.setVisibility(View.VISIBLE);
            } else {
                priceTextInputLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each bound label prefers getU29, getU30 or getU31 when positive, and otherwise falls back to
     * getT332, getT333 or getT260. The match label's colour comes from comparing getT31 with those
     * T values. Tapping a bound fills the price field from getT332, getT260 or getT333, and the
     * price watcher regroups it. The listeners are replaced on each call and hold this stockInfo.
     */
    private void setStockInfo(StockInfo stockInfo) {
        findViewById(R.id.rlPriceGroup).setVisibility(View.VISIBLE);

        double dCeilingPrice = stockInfo.getU29() > 0 ? stockInfo.getU29() : stockInfo.getT332();
        double dFloorPrice = stockInfo.getU30() > 0 ? stockInfo.getU30() : stockInfo.getT333();
        double dRefPrice = stockInfo.getU31() > 0 ? stockInfo.getU31() : stockInfo.getT260();

        tvCeilingPrice01.setText(StringUtils.formatSeparatorGroup(dCeilingPrice));
        tvFloorPrice01.setText(StringUtils.formatSeparatorGroup(dFloorPrice));
        tvRefPrice01.setText(StringUtils.formatSeparatorGroup(dRefPrice));

        tvMatchPrice01.setText(StringUtils.formatSeparatorGroup(stockInfo.getT31()));
        tvRoom.setText(StringUtils.formatSeparatorGroup(stockInfo.getT3301()));

        double dCurrentPrice = stockInfo.getT31();

        // These two exact values and 0 all get the reference colour, just like a price equal to
        // getT260.
        if (dCurrentPrice == 7.7777772E11 || dCurrentPrice == 7.7777771E11) {
            tvMatchPrice01.setTextColor(ContextCompat.getColor(this, R.color.refPrice));
        } else if (dCurrentPrice == 0 || dCurrentPrice == stockInfo.getT260()) {
            tvMatchPrice01.setTextColor(ContextCompat.getColor(this, R.color.refPrice));
        } else {
            if (dCurrentPrice == stockInfo.getT332()) {
                tvMatchPrice01.setTextColor(ContextCompat.getColor(this, R.color.ceilingPrice));
            } else if (dCurrentPrice == stockInfo.getT333()) {
                tvMatchPrice01.setTextColor(ContextCompat.getColor(this, R.color.floorPrice));
            } else if (dCurrentPrice > stockInfo.getT260()) {
                tvMatchPrice01.setTextColor(ContextCompat.getColor(this, R.color.higherRefPrice));
            } else if (dCurrentPrice < stockInfo.getT260()) {
                tvMatchPrice01.setTextColor(ContextCompat.getColor(this, R.color.lowerRefPrice));
            }
        }

        tvCeilingPrice01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPrice.setText(StringUtils.formatSeparatorGroup(stockInfo.getT332()));
            }
        });

        tvRefPrice01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPrice.setText(StringUtils.formatSeparatorGroup(stockInfo.getT260()));
            }
        });

        tvFloorPrice01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPrice.setText(StringUtils.formatSeparatorGroup(stockInfo.getT333()));
            }
        });

        findViewById(R.id.llMatchGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stockInfo.getT31() != 0) {
                    etPrice.setText(StringUtils.formatSeparatorGroup(stockInfo.getT31()));
                }
            }
        });
    }

    /**
     * Handles only updates with the same getU8 whose getT31 or getT3301 changed. The current info
     * is swapped inside the UI runnable. The bound labels and their click listeners keep the
     * object that setStockInfo received.
     */
    @Subscribe
    public void onStockUpdate(StockInfo newStockInfo) {
        if (currentHnxStockInfo != null) {
            if (currentHnxStockInfo.getU8().equals(newStockInfo.getU8())) {
                if (currentHnxStockInfo.getT31() != newStockInfo.getT31() || currentHnxStockInfo.getT3301() != newStockInfo.getT3301()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvMatchPrice01.setText(StringUtils.formatSeparatorGroup(newStockInfo.getT31()));
                            tvRoom.setText(StringUtils.formatSeparatorGroup(newStockInfo.getT3301()));

                            double dCurrentPrice = newStockInfo.getT31();

                            if (dCurrentPrice == 7.7777772E11 || dCurrentPrice == 7.7777771E11) {
                                tvMatchPrice01.setTextColor(ContextCompat.getColor(PreOrderActivity.this, R.color.refPrice));
                            } else if (dCurrentPrice == 0 || dCurrentPrice == newStockInfo.getT260()) {
                                tvMatchPrice01.setTextColor(ContextCompat.getColor(PreOrderActivity.this, R.color.refPrice));
                            } else {
                                if (dCurrentPrice == newStockInfo.getT332()) {
                                    tvMatchPrice01.setTextColor(ContextCompat.getColor(PreOrderActivity.this, R.color.ceilingPrice));
                                } else if (dCurrentPrice == newStockInfo.getT333()) {
                                    tvMatchPrice01.setTextColor(ContextCompat.getColor(PreOrderActivity.this, R.color.floorPrice));
                                } else if (dCurrentPrice > newStockInfo.getT260()) {
                                    tvMatchPrice01.setTextColor(ContextCompat.getColor(PreOrderActivity.this, R.color.higherRefPrice));
                                } else if (dCurrentPrice < newStockInfo.getT260()) {
                                    tvMatchPrice01.setTextColor(ContextCompat.getColor(PreOrderActivity.this, R.color.lowerRefPrice));
                                }
                            }

                            currentHnxStockInfo = newStockInfo;
                        }
                    });
                }
            }
        }
    }

    /**
     * Resets both filters to "%" and asks for the month up to the server date. Calendar.add clamps
     * the day, so a 31st goes back to the previous month's last day when that month is shorter.
     */
    private void getDefaultOrderList() {
        filterStockSymbol = "%";
        filterOrderStatus = "%";

        Date currentDate = SessionUtils.getInstance().getServerDate();

        Calendar effectCal = Calendar.getInstance();
        effectCal.setTime(currentDate);

        Calendar endEffectCal = Calendar.getInstance();
        endEffectCal.setTime(currentDate);

        effectCal.add(Calendar.MONTH, -1);

        sFilterEffectDate = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(effectCal.getTime());
        sFilterEndEffectDate = DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash(endEffectCal.getTime());

        // The third and fourth arguments go in as the status filter and the stock filter, in that
        // order.
        getOrderList("2", sFilterEffectDate, sFilterEndEffectDate, filterOrderStatus, filterStockSymbol);
    }

    /**
     * Clears the list and redraws it before sending, so old rows disappear while the reply is
     * pending. currentSubAccount must be set, because it is dereferenced directly.
     */
    private void getOrderList(String orderStatus, String frEffectDate, String toEffectDate, String orderType, String grp) {
        earlyOrders.clear();
        preOrderListRecyclerAdapter.notifyDataSetChanged();

        String accNo = currentSubAccount.get_01AcntNo();
        String subNo = currentSubAccount.get_02SubNo();

        String[] inval = new String[7];

        inval[0] = orderStatus;
        inval[1] = accNo;
        inval[2] = subNo;
        inval[3] = frEffectDate;
        inval[4] = toEffectDate;
        inval[5] = orderType;
        inval[6] = grp;

        IOServiceHandle ioServiceHandle = new IOServiceHandle(PreOrderActivity.this, KEY_GET_ORDER_LIST, SocketHeader.REQ_MSG.toString(),
                "ALTqOrder", "ALTqOrder_0509_1", inval, currentSubAccount);
        altPresenter.sendRequest(ioServiceHandle);
    }

    /**
     * Account results refresh the sub-account list and call setAccountInfo, which sets off the
     * buy-able, order list and effect date chain. Customer results do this only when the account
     * or sub number changed. Broker results take the first returned sub-account. Filter results
     * reload with the new filter. Detail results reload with the default filter whatever the
     * result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        if (requestCode == chooseAccountRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                SubAccountInfo subAccountInfo = data.getParcelableExtra("OrderSubAccount");

                if (!subAccountInfo.get_01AcntNo().equals(currentSubAccount.get_01AcntNo())
                        || !subAccountInfo.get_02SubNo().equals(currentSubAccount.get_02SubNo())) {
                    currentSubAccount = subAccountInfo;
                    orderSubAccounts.clear();
                    orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
                    setAccountInfo(currentSubAccount);
                }
            }
        } else if (requestCode == brokerChooseAccountRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<SubAccountInfo> subAccountInfos = data.getParcelableArrayListExtra("SubAccountList");
                Log.d(TAG, "onActivityResult Broker subAccountInfos: " + subAccountInfos.size());
                // The broker picker's list decides the current sub-account: its first entry
                // becomes current, and the whole list replaces orderSubAccounts.
                currentSubAccount = subAccountInfos.get(0);
                orderSubAccounts.clear();
                orderSubAccounts.addAll(subAccountInfos);
                setAccountInfo(currentSubAccount);
            }
        } else if (requestCode == orderListFilterRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                filterStockSymbol = data.getStringExtra("FilterStockSymbol");
                filterOrderStatus = data.getStringExtra("FilterOrderStatus");
                sFilterEffectDate = data.getStringExtra("EffectDate");
                sFilterEndEffectDate = data.getStringExtra("EndEffectDate");

                getOrderList("2", sFilterEffectDate, sFilterEndEffectDate, filterOrderStatus, filterStockSymbol);
            }
        } else if (requestCode == orderListDetailRequestCode) {
            getDefaultOrderList();
        }
    }
}
