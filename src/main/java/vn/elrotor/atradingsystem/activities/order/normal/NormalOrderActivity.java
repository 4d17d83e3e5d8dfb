/*
 * Runs the stock order entry screen. The user picks a sub-account, a buy or sell side, a symbol,
 * an order trade type, a price and a quantity, then submits the order over the socket service.
 * Typing in the symbol field starts debounced search and market subscription timers; subscription
 * replies arrive through EventBus and fill currentHnxStockInfo, the price panels and the overview
 * fragment. Buy-able and sell-able amounts are requested through ALTPresenter, and presenter
 * replies come back through process(), which routes them by this instance's request keys.
 * Submission runs isOrderValid(), then confirmOrder() (duplicate warning or OTP when needed), then
 * a confirm dialog whose PIN-bearing request creates the order; a successful order is kept in
 * SessionUtils for the next duplicate check.
 */
package vn.elrotor.atradingsystem.activities.order.normal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.trafi.anchorbottomsheetbehavior.BottomSheetUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseActivity;
import vn.elrotor.atradingsystem.activities.common.BrokerOrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.adapters.common.StandardViewPagerAdapter;
import vn.elrotor.atradingsystem.adapters.orders.normal.OrderStockInfoRecyclerAdapter;
import vn.elrotor.atradingsystem.adapters.orders.normal.OrderStockSellAbleRecyclerAdapter;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.base.presenter.trading.OtpAuthenticationCallback;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.fragments.order.OrderListFragment;
import vn.elrotor.atradingsystem.fragments.order.OverviewOrderStockInfoFragment;
import vn.elrotor.atradingsystem.fragments.order.OwnStockListFragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.marketinfomessages.AutionMatchMessage;
import vn.elrotor.atradingsystem.models.marketinfomessages.SearchResult;
import vn.elrotor.atradingsystem.models.marketinfomessages.StockInfo;
import vn.elrotor.atradingsystem.models.marketinfomessages.TopPriceItem;
import vn.elrotor.atradingsystem.models.marketinfomessages.TopPriceMessage;
import vn.elrotor.atradingsystem.models.order.LatestOrder;
import vn.elrotor.atradingsystem.models.order.OrderBuyAbleResult;
import vn.elrotor.atradingsystem.models.order.OrderParsingObject;
import vn.elrotor.atradingsystem.models.order.OrderSellAbleResult;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.modules.OnSubAccountSelectionCallBack;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.LocaleHelper;
import vn.elrotor.atradingsystem.utils.market.MarketSubscriberUtils;
import vn.elrotor.atradingsystem.utils.orders.OrderTradeTypeUtils;
import vn.elrotor.atradingsystem.widgets.customview.OrderSubBtnToggleGroupView;
import vn.elrotor.atradingsystem.widgets.customview.PreOrderBuySellButtonToggleGroupView;
import vn.elrotor.atradingsystem.widgets.customview.StringButtonToggleGroupView;
import vn.elrotor.atradingsystem.widgets.customview.SwipeableViewPager;
import vn.elrotor.atradingsystem.widgets.customview.TextInputAutoCompleteTextView;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.orders.BasicBuyAbleDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.orders.MarginBuyAbleDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.orders.NormalOrderConfirmDialog;

public class NormalOrderActivity extends BaseActivity implements ALTView, ALTPresenter.OnALTPresenterResponse, OtpAuthenticationCallback {
    /**
     * Values of buySellIndex. They are also passed to buySellBtnGroupView.setActiveIndex and
     * compared with the index that view reports, so they follow that view's button order.
     */
    public static final int BUY_INDEX = 0;
    public static final int SELL_INDEX = 1;
    /**
     * Positions in orderViewPager. They follow the order in which initBottomSheetUI adds the
     * fragments (overview, order list, owned stocks), and modifyTabLayout tests the same positions
     * as the literals 1 and 2.
     */
    static final int ORDER_LIST_TAB_INDEX = 1;
    static final int OWNED_STOCK_LIST_TAB_INDEX = 2;

    String TAG = NormalOrderActivity.class.getSimpleName();
    /**
     * Each instance gets its own request keys from StringUtils.random(). process() compares a
     * reply's optional key with these to tell search, buy-able, sell-able and order-creation
     * replies apart, and a reply carrying any other key matches no branch.
     */
    String KEY_SEARCH = StringUtils.random();
    String KEY_GET_BUY_ABLE = StringUtils.random();
    String KEY_GET_SELL_ABLE = StringUtils.random();
    String KEY_CREATE_NEW_ORDER = StringUtils.random();

    /**
     * Symbol text longer than this is treated as a chosen dropdown entry rather than typed input.
     * startStockSearchTimer sends no search for it, and setOrder(String, int, double) subscribes
     * to it directly.
     */
    public static final int SUBSCRIBE_STOCK_LENGTH_LIMIT = 10;
    /**
     * onActivityResult tells the two account pickers apart by these codes: the customer picker
     * returns one sub-account, the broker picker a list of them.
     */
    final int chooseAccountRequestCode = 777;
    final int brokerChooseAccountRequestCode = 888;

    /**
     * Sends every socket request of this screen; replies come back through onResponse and
     * onResponseAfterTimeout and are routed by process().
     */
    ALTPresenter altPresenter;

    Toolbar toolbar;

    TextInputAutoCompleteTextView autoTvStockSymbol;
    TextInputLayout priceTextInputLayout;

    StringButtonToggleGroupView orderTradeTypeToggleView;
    PreOrderBuySellButtonToggleGroupView buySellBtnGroupView;
    AppCompatTextView tvBtnOrder;

    /**
     * Backs the buy-side dropdown adapter. The list is emptied when a search timer fires and
     * filled again in process(), so it only ever holds the latest search's results.
     */
    ArrayList<SearchResult> searchResults = new ArrayList<>();
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> fragmentTitles = new ArrayList<>();

    /**
     * Sub-accounts shown as buttons in subSelectionView: for customers, the sub-accounts of the
     * current account number; for brokers, the list returned by the broker picker.
     */
    ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<>();
    TextView tvAccountInfo;
    OrderSubBtnToggleGroupView subSelectionView;
    RelativeLayout rlAccountSelection;
    ImageView ivAccountSelection;

    RelativeLayout rlStockInfo;
    ImageView ivTrend;
    TextView tvStockSymbol;
    TextView tvMatchPrice;
    TextView tvMatchPrice01;
    TextView tvMatchChange;
    TextView tvChangeRatio;
    TextView tvRoom;

    RelativeLayout rlBidBuyPrice;
    TextView tvBidBuyQty1;
    TextView tvBidBuyPrice1;

    RelativeLayout rlBidSellPrice;
    TextView tvBidSellPrice1;
    TextView tvBidSellQty1;

    TabLayout orderTabLayout;
    SwipeableViewPager orderViewPager;

    //region Orders
    OrderStockInfoRecyclerAdapter orderStockInfoRecyclerAdapter;

    AppCompatEditText etPrice;
    AppCompatEditText etQuantity;

    /**
     * Builds the buy-side symbol watcher. A non-empty edit clears currentHnxStockInfo, so stale
     * stock data is not used for the new text, and starts a search unless the text contains a
     * dash. An emptied field stops EventBus delivery and resets the dropdown, price, maximum
     * quantity, trade type toggle and market panels. afterTextChanged then schedules a
     * subscription for any dash-free text, including empty text, for which sendSubscribe only
     * unsubscribes and refreshes the buy-able amount without a symbol.
     */
    @SuppressLint("SetTextI18n")
    private TextWatcher onStockChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtils.isNullString(s.toString().trim()) && !(s.length() == 0)) {
                    currentHnxStockInfo = null;
                    // Dropdown entries contain a dash, so picking one starts no new search; the
                    // item click listener subscribes to the picked symbol instead.
                    if (!s.toString().contains("-")) {
                        startStockSearchTimer(s.toString());
                    }
                } else {
                    // Unregistering stops stock and top-price updates for the cleared symbol;
                    // sendSubscribe registers again once a new symbol is subscribed.
                    unregisterBus();
                    clearStockInfoData();
                    etPrice.setText("");
                    tvMaxVol.setText("0");
                    orderTradeTypeToggleView.setVisibility(View.GONE);
                    rlPriceGroup.setVisibility(View.GONE);
                    hideStockInfo();
                    // The price row is shown again here because a non-LO trade type may have
                    // hidden it.
                    findViewById(R.id.rlPrice).setVisibility(View.VISIBLE);
                    autoTvStockSymbol.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts the 500 ms subscribe timer, so only the text left when typing
                // pauses gets subscribed.
                if (!s.toString().contains("-")) {
                    startStockSubscribeTimer(s.toString());
                }
            }
        };
    }

    /**
     * A single shared instance, so the remove-then-add pair in setBuySearchContent never leaves it
     * registered twice on the symbol field.
     */
    private final TextWatcher stockChangedListener = onStockChangedListener();
    /**
     * Replaced with a new watcher on each setSellSearchContent call and detached by
     * setBuySearchContent when the screen returns to buy mode; it is null until the first complete
     * sell-able list arrives.
     */
    private TextWatcher sellStockChangedListener;
    /**
     * Set by confirmOrder and read by the confirm dialogs: dPrice is 0 for non-LO trade types, and
     * totalFee is the estimated buy fee, which stays 0 for sell orders.
     */
    double dPrice, dQuantity, totalFee;
    LinearLayout llGroupBuyAble, llMaxVol;
    TextView tvBuyAble;
    TextView tvMaxVol;
    TextView tvTotalValue;

    /**
     * Reformats the quantity with thousands separators after every edit and then recomputes the
     * total. The watcher removes itself before setText so its own change does not call it again,
     * and adds itself back on every exit path; text that fails to parse is left as typed. Example:
     * typing 1234 shows "1,234" with the cursor at the end.
     */
    private TextWatcher onVolumeTextChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                etQuantity.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();
                    if (originalString.length() == 0) {
                        etQuantity.addTextChangedListener(this);
                        calTotal();
                        return;
                    }
                    if (originalString.contains(","))
                        originalString = originalString.replaceAll(",", "");
                    long longVal;
                    longVal = Long.parseLong(originalString);
                    // Locale.US fixes the grouping separator as a comma, which is what the
                    // replace(",", "") calls elsewhere strip before parsing.
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(longVal);

                    etQuantity.setText(formattedString);
                    // The cursor is moved to the end because inserting commas changes the text
                    // length and would otherwise leave it mid-number.
                    etQuantity.setSelection(etQuantity.getText().length());
                    calTotal();
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                etQuantity.addTextChangedListener(this);
            }
        };
    }

    /**
     * Reformats the price like the quantity watcher, then refreshes the maximum buy quantity (buy
     * side only) and the total. The pattern has no fraction digits, so the shown price is a whole
     * number, e.g. "23500" shows as "23,500". An empty field still refreshes both values so they
     * drop to 0.
     */
    private TextWatcher onPriceTextChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                etPrice.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();
                    if (originalString.length() == 0 || originalString.isEmpty()) {
                        etPrice.addTextChangedListener(this);
                        calTotal();
                        if (buySellIndex == BUY_INDEX) {
                            calMaxBuyAbleQuantity();
                        }
                        return;
                    }
                    if (originalString.contains(".")) {
                        // A fractional part longer than two digits loses its last character, e.g.
                        // "12.345" becomes "12.34". Text with two dots splits into three parts, is
                        // left as it is, and is rejected by parseDouble.
                        String str[] = originalString.split("\\.");
                        if (str.length == 2) {
                            if (str[1].length() > 2) {
                                originalString = originalString.substring(0, originalString.length() - 1);
                            }
                        }
                    }
                    if (originalString.contains(","))
                        originalString = originalString.replaceAll(",", "");
                    double doubleVal = Double.parseDouble(originalString);
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(doubleVal);

                    etPrice.setText(formattedString);
                    etPrice.setSelection(etPrice.getText().length());
                    if (buySellIndex == BUY_INDEX) {
                        calMaxBuyAbleQuantity();
                    }
                    calTotal();
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                etPrice.addTextChangedListener(this);
            }
        };
    }

    /**
     * Total order value is quantity × price for LO. Other trade types use
     * currentHnxStockInfo.getT332() as the price. With no stock info, an empty quantity field,
     * or an empty price field for LO, it shows 0.
     */
    private void calTotal() {
        if (currentHnxStockInfo != null) {
            String stringQuantity = etQuantity.getText().toString();
            String stringPrice = etPrice.getText().toString();
            if (stringQuantity.isEmpty()) {
                tvTotalValue.setText("0");
                return;
            } else {
                double quantityVal = Double.parseDouble(stringQuantity.replace(",", ""));
                double priceVal;
                if (stringPrice.isEmpty()) {
                    if (orderTradeTypeToggleView.getSelectedItem().equals("LO")) {
                        tvTotalValue.setText("0");
                        return;
                    }
                    priceVal = 0;
                }else {
                    priceVal = Double.parseDouble(stringPrice.replace(",", ""));
                }
                double ratio = 1;
                if (orderTradeTypeToggleView.getSelectedItem().equals("LO")){
                    ratio = priceVal;
                }else {
                    ratio = currentHnxStockInfo.getT332();
                }
                // Example: LO with quantity "1,000" and price "23,500" gives 23500000.0.
                // String.valueOf writes values of 1e7 and above in E notation ("2.35E7"), which
                // the total watcher parses and reformats as "23,500,000". For a non-LO type, the
                // same quantity is multiplied by getT332() instead.
                double total = quantityVal * (ratio);
                tvTotalValue.setText(String.valueOf(total));
            }
        } else {
            tvTotalValue.setText("0");
        }
    }

    /**
     * Shows how many shares the buy-able result's getC0() can pay for at the chosen price: the
     * typed price for LO, otherwise currentHnxStockInfo.getT332(). It does nothing until a symbol,
     * stock info and a buy-able reply are all present, shows 0 for a zero price, and leaves
     * tvMaxVol alone on the sell side. Example: getC0() 1,000,000 at price 23,000 gives 43.48; lot
     * unit "01" cuts that to 40, other stocks get Math.round(43.48 - 0.5) = 43.
     */
    private void calMaxBuyAbleQuantity() {
        if (autoTvStockSymbol.length() == 0) {
            return;
        }
        if (currentHnxStockInfo == null) {
            return;
        }
        double priceVal = 0;
        if (!orderTradeTypeToggleView.getSelectedItem().equals("LO")) {
            priceVal = currentHnxStockInfo.getT332();
        }else {
            if (StringUtils.isNullString(etPrice.getText().toString())){
                priceVal = 0;
            }else {
                priceVal = Double.parseDouble(etPrice.getText().toString().replace(",", ""));
            }
        }
        if (priceVal == 0) {
            tvMaxVol.setText("0");
            return;
        }
        if (orderBuyAbleResult == null)
            return;

        double c0 = Double.parseDouble(orderBuyAbleResult.getC0());
        if (buySellIndex == BUY_INDEX) {
            double maxQuantity = c0 / priceVal;
            // Lot unit "01" trades in multiples of 10
            if (currentHnxStockInfo.getU10().equals("01")) {
                maxQuantity = maxQuantity - (maxQuantity % 10);
                tvMaxVol.setText(StringUtils.formatSeparatorGroup(maxQuantity));
            } else {
                tvMaxVol.setText(StringUtils.formatSeparatorGroup(Math.round(maxQuantity - 0.5)));
            }
        }
    }

    /**
     * Formats the plain number that calTotal writes (e.g. "2350000.0") as "2,350,000". It removes
     * itself first because the formatted text contains commas, which Double.parseDouble would
     * reject if the watcher ran on its own output; empty and zero values both show "0".
     */
    private TextWatcher onTotalValueTextChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvTotalValue.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();
                    if (originalString.isEmpty()) {
                        tvTotalValue.setText("0");
                        tvTotalValue.addTextChangedListener(this);
                        return;
                    }

                    double valueDouble = Double.parseDouble(originalString);
                    if (valueDouble == 0) {
                        tvTotalValue.setText("0");
                        tvTotalValue.addTextChangedListener(this);
                        return;
                    }
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    formatter.applyPattern("#,###,###,###");
                    String formattedString = formatter.format(valueDouble);

                    tvTotalValue.setText(formattedString);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                tvTotalValue.addTextChangedListener(this);
            }
        };
    }
    //endregion

    boolean isOrderValid(){
        // Checks run in this order and the first failure shows its dialog and returns false:
        // sub-account, symbol, price (LO only, empty or 0), quantity (empty or 0). Non-LO types
        // skip the price check because confirmOrder sends price 0 for them.
        if (currentSubAccount == null){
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
        if (orderTradeTypeToggleView.getSelectedItem().equals("LO")
                && (StringUtils.isNullString(etPrice.getEditableText().toString()) ||
                Double.parseDouble(etPrice.getEditableText().toString().replace(",", "")) == 0)) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(R.string.warning_price_input)
                    .show();
            return false;
        }

        if (StringUtils.isNullString(etQuantity.getEditableText().toString()) ||
                Double.parseDouble(etQuantity.getEditableText().toString().replace(",", "")) == 0) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(R.string.warning_quantity_input)
                    .show();
            return false;
        }
        return true;
    }

    private void confirmOrder(){
        confirmOrder(true);
    }

    /**
     * Builds the request fields and a LatestOrder from the current form, then picks the next step:
     * a duplicate warning when checkOrderDuplicate is true and the form matches the session's last
     * successful order; the OTP dialog when the user needs OTP and the session holds none;
     * otherwise the confirm dialog. It parses quantity and LO price without checks, so it relies
     * on isOrderValid() having passed.
     */
    private void confirmOrder(boolean checkOrderDuplicate) {
        dQuantity = Double.parseDouble(etQuantity.getText().toString().replace(",", ""));

        if (orderTradeTypeToggleView.getSelectedItem().equals("LO")) {
            dPrice = Double.parseDouble(etPrice.getText().toString().replace(",", ""));
        } else {
            dPrice = 0;
        }

        totalFee = 0;
        // The fee rate is getC7() read as a percent and used only for buys. Example: getC7()
        // "0.15" gives 0.0015, and 1,000 shares at 23,500 give a fee of 35,250. Non-LO orders
        // price the fee at getT332() when stock info is present.
        double buyFeeRate = 0;
        if (orderBuyAbleResult!=null && buySellIndex == BUY_INDEX) {
            buyFeeRate = Double.parseDouble(orderBuyAbleResult.getC7()) / 100;
        }

        if (!orderTradeTypeToggleView.getSelectedItem().equals("LO") &&
                currentHnxStockInfo != null) {
            totalFee = buyFeeRate * currentHnxStockInfo.getT332() * dQuantity;
        } else {
            totalFee = buyFeeRate * dPrice * dQuantity;
        }

        // Slot 2 stays empty here; the confirm dialog writes the encrypted PIN into a clone, so
        // this array is unchanged whether the user cancels or confirms. Slot 4 holds "1" for buy
        // and "2" for sell, and quantity and price are written as whole numbers by %.0f, e.g.
        // 1000.0 becomes "1000".
        normalOrderInval = new String[10];

        normalOrderInval[0] = currentSubAccount.get_01AcntNo();
        normalOrderInval[1] = currentSubAccount.get_02SubNo();
        normalOrderInval[2] = "";
        // Without stock info the symbol is the uppercased text before the first dash in the field.
        normalOrderInval[3] = currentHnxStockInfo == null ? autoTvStockSymbol.getText().toString().split("-")[0].trim().toUpperCase() :
                currentHnxStockInfo.getT55();
        normalOrderInval[4] = (buySellIndex == BUY_INDEX ? "1" : "2");
        normalOrderInval[5] = String.format(Locale.US, "%.0f", dQuantity);
        normalOrderInval[6] = String.format(Locale.US, "%.0f", dPrice);
        normalOrderInval[7] = currentSubAccount.getBankCd();
        normalOrderInval[8] = OrderTradeTypeUtils.getOrderTradeTypeCode(orderTradeTypeToggleView.getSelectedItem());
        normalOrderInval[9] = "0";

        // latestOrder is only a candidate: process() stores it in SessionUtils after the server
        // reports success, and isLatestOrderMatch compares later orders with that stored copy.
        latestOrder = new LatestOrder();
        latestOrder.setAccNo(currentSubAccount.get_01AcntNo() + "." + currentSubAccount.get_02SubNo());
        latestOrder.setStockSymbol(currentHnxStockInfo == null ? autoTvStockSymbol.getText().toString().split("-")[0].trim().toUpperCase() :
                currentHnxStockInfo.getT55());
        latestOrder.setOrderTradeType(OrderTradeTypeUtils.getOrderTradeTypeCode(orderTradeTypeToggleView.getSelectedItem()));
        latestOrder.setPrice(dPrice);
        latestOrder.setQuantity(dQuantity);

        if (checkOrderDuplicate) {
            // Accepting the warning calls confirmOrder(false), which rebuilds the same fields and
            // goes straight to the OTP or confirm step.
            if (isLatestOrderMatch(latestOrder)) {
                new StandardDialog.StandardDialogBuilder(this)
                        .setMessage(getString(R.string.warning_order_request_duplicate))
                        .onPositive(new StandardDialog.ButtonCallback() {
                            @Override
                            public void onClick(@NonNull StandardDialog dialog, @NonNull DialogAction which) {
                                confirmOrder(false);
                            }
                        })
                        .setNegativeText(getString(R.string.cancel))
                        .show();
            } else {
                // onAuthenSuccess, the OtpAuthenticationCallback method, calls confirmOrder()
                // again, so the form is re-read and the duplicate check runs once more before the
                // confirm dialog.
                if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                    ((ALTPresenterImpl) altPresenter).showOTPDialog();
                } else
                    showOrderConfirmDialog(normalOrderInval);
            }
        } else {
            if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
                ((ALTPresenterImpl) altPresenter).showOTPDialog();
            } else
                showOrderConfirmDialog(normalOrderInval);
        }

    }

    /**
     * Chooses the dialog by lot unit and size. Example: 600,000 shares of a lot unit "01" stock go
     * to the split dialog; exactly 500,000 still go to the normal dialog, as do all quantities of
     * other stocks or when no stock info is loaded.
     */
    private void showOrderConfirmDialog(String[] orderValues) {
        double quantity = Double.parseDouble(Objects.requireNonNull(etQuantity.getText())
                .toString().replace(",", ""));
        // Large orders of lot unit "01" go through the split order service
        if (currentHnxStockInfo != null && currentHnxStockInfo.getU10().equals("01")) {
            if (quantity > 500000) {
                showSplitOrderConfirmDialog(orderValues);
            }else {
                showNormalOrderConfirmDialog(orderValues);
            }
        } else {
            showNormalOrderConfirmDialog(orderValues);
        }
    }

    /**
     * Shows the confirmation and, when the user confirms, sends ALTxBuyOrder or ALTxSellOrder
     * depending on the side. The reply carries KEY_CREATE_NEW_ORDER, so process() handles it. If
     * encryption or sending throws, the exception message is shown in a dialog and no loading
     * indicator is started.
     */
    private void showNormalOrderConfirmDialog(String[] normalOrderInval){
        NormalOrderConfirmDialog normalOrderConfirmDialog = new NormalOrderConfirmDialog(this) {
            @Override
            public void onConfirm(String orderPin) {
                // Cloning keeps the encrypted PIN out of normalOrderInval, which the dialog also
                // holds through setParams.
                String[] inval = normalOrderInval.clone();
                try {
                    if (!StringUtils.isNullString(orderPin)) {
                        inval[2] = dataCryption.encryptString(orderPin);
                    }
                    if (buySellIndex == BUY_INDEX){
                        IOServiceHandle ioServiceHandle = new IOServiceHandle(getContext(), KEY_CREATE_NEW_ORDER, SocketHeader.REQ_MSG.toString(), "ALTxBuyOrder",
                                "ALTxBuyOrder_0501", inval, currentSubAccount);
                        ioServiceHandle.setOperation("I");
                        altPresenter.sendRequest(ioServiceHandle);
                        // The activity's own showLoading() is empty, so the base class version is
                        // called directly; process() hides it when the reply arrives.
                        NormalOrderActivity.super.showLoading();
                    }else {
                        IOServiceHandle ioServiceHandle = new IOServiceHandle(getContext(), KEY_CREATE_NEW_ORDER, SocketHeader.REQ_MSG.toString(), "ALTxSellOrder",
                                "ALTxSellOrder_0501", inval, currentSubAccount);
                        ioServiceHandle.setOperation("I");
                        altPresenter.sendRequest(ioServiceHandle);
                        NormalOrderActivity.super.showLoading();
                    }
                }catch (Exception e){
                    new StandardDialog.StandardDialogBuilder(NormalOrderActivity.this)
                            .setMessage(e.getMessage())
                            .show();
                    e.printStackTrace();
                }
            }
        };
        normalOrderConfirmDialog.show();
        normalOrderConfirmDialog.setParams(buySellIndex, normalOrderInval, currentSubAccount, orderTradeTypeToggleView.getSelectedItem(), dQuantity, dPrice, totalFee, false);
    }

    /**
     * Same flow as showNormalOrderConfirmDialog, but it always sends ALTxVipOrder01_SplitOrder,
     * for either side (the side stays in slot 4), and passes true as the last setParams argument.
     */
    private void showSplitOrderConfirmDialog(String[] normalOrderInval) {
        NormalOrderConfirmDialog normalOrderConfirmDialog = new NormalOrderConfirmDialog(this) {
            @Override
            public void onConfirm(String orderPin) {
                String[] inval = normalOrderInval.clone();
                try {
                    if (!StringUtils.isNullString(orderPin)) {
                        inval[2] = dataCryption.encryptString(orderPin);
                    }
                    IOServiceHandle ioServiceHandle = new IOServiceHandle(getContext(), KEY_CREATE_NEW_ORDER, SocketHeader.REQ_MSG.toString(), "ALTxVipOrder01",
                            "ALTxVipOrder01_SplitOrder", inval, currentSubAccount);
                    ioServiceHandle.setOperation("I");
                    altPresenter.sendRequest(ioServiceHandle);
                    NormalOrderActivity.super.showLoading();
                } catch (Exception e) {
                    new StandardDialog.StandardDialogBuilder(NormalOrderActivity.this)
                            .setMessage(e.getMessage())
                            .show();
                    e.printStackTrace();
                }
            }
        };
        normalOrderConfirmDialog.show();
        normalOrderConfirmDialog.setParams(buySellIndex, normalOrderInval, currentSubAccount, orderTradeTypeToggleView.getSelectedItem(), dQuantity, dPrice, totalFee, true);
    }

    /**
     * True only when account, symbol, trade type code, price and quantity all equal the session's
     * stored order; price and quantity are compared as exact doubles. With no stored order it
     * returns false, so the first order of a session never warns.
     */
    private boolean isLatestOrderMatch(LatestOrder latestOrder){
        if (SessionUtils.getInstance().getLatestOrder() == null)
            return false;
        boolean result = (SessionUtils.getInstance().getLatestOrder().getAccNo().equals(latestOrder.getAccNo()) &&
                SessionUtils.getInstance().getLatestOrder().getStockSymbol().equals(latestOrder.getStockSymbol()) &&
                SessionUtils.getInstance().getLatestOrder().getOrderTradeType().equals(latestOrder.getOrderTradeType()) &&
                SessionUtils.getInstance().getLatestOrder().getPrice() == latestOrder.getPrice() &&
                SessionUtils.getInstance().getLatestOrder().getQuantity() == latestOrder.getQuantity());
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // When the system recreates the activity from saved state, it finishes and relaunches
        // itself from the same intent without a transition animation, so the new instance starts
        // from the intent rather than from restored state.
        if (savedInstanceState != null) {
            finish();
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        }
        // The locale is applied before setContentView so the inflated layout uses the app's
        // language.
        LocaleHelper.changeLocale(this, MainBaseApplication.getInstance().getLanguage());
        setContentView(R.layout.activity_normal_order);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_primary_24dp);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(view -> finish());
        setTitle(getString(R.string.order));

        // The activity is passed for every presenter role, so request replies arrive in onResponse
        // and onResponseAfterTimeout and OTP success in onAuthenSuccess.
        altPresenter = new ALTPresenterImpl(this, this, this, this);

        autoTvStockSymbol = findViewById(R.id.autoTvStockSymbol);
        autoTvStockSymbol.setClearButton(ContextCompat.getDrawable(this,R.drawable.ic_clear_stock_symbol));

        orderTradeTypeToggleView = findViewById(R.id.orderTradeTypeToggleView);
        // LO needs a typed price, so the price row is shown and focused; other types hide it and
        // focus the quantity. The maximum buy quantity is recomputed because for non-LO types it
        // uses getT332() instead of the typed price.
        orderTradeTypeToggleView.setToggleCallBack(new StringButtonToggleGroupView.OnToggleCallBack() {
            @Override
            public void onResult(String item) {
                if (item.equals("LO")) {
                    findViewById(R.id.rlPrice).setVisibility(View.VISIBLE);
                    setFocus(etPrice);
                }else {
                    findViewById(R.id.rlPrice).setVisibility(View.GONE);
                    setFocus(etQuantity);
                }
                calMaxBuyAbleQuantity();
            }
        });

        tvBtnOrder = findViewById(R.id.tvBtnOrder);
        tvBtnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a sub-account a broker can go straight to the broker picker from the
                // warning; for customers the dialog only informs.
                if (currentSubAccount == null){
                    new StandardDialog.StandardDialogBuilder(NormalOrderActivity.this)
                            .setMessage(R.string.choose_exchange_account)
                            .onPositive(new StandardDialog.ButtonCallback() {
                                @Override
                                public void onClick(@NonNull StandardDialog dialog, @NonNull DialogAction which) {
                                    if (AccountHelper.getInstance().getUserInfo().isBroker()){
                                        Intent intent = new Intent(NormalOrderActivity.this, BrokerOrderAccountSelectionActivity.class);
                                        startActivityForResult(intent, brokerChooseAccountRequestCode);
                                    }
                                }
                            })
                            .show();
                }else {
                    if (isOrderValid()){
                        confirmOrder();
                    }
                }
            }
        });
        buySellBtnGroupView = findViewById(R.id.buySellBtnGroupView);
        buySellBtnGroupView.setDefaultActive();
        // Clearing the symbol first runs the symbol watcher's empty branch, which resets market
        // data for either side. Only a real side change goes on: buy mode restores the search
        // adapter and fetches the buy-able amount; sell mode's request ends with the last
        // sell-able packet installing the sell adapter in process().
        buySellBtnGroupView.setOnBuySellCallback(new PreOrderBuySellButtonToggleGroupView.OnBuySellCallback() {
            @Override
            public void onResult(int index, String value) {
                autoTvStockSymbol.setText("");
                etPrice.setText("");
                etQuantity.setText("");
                if (buySellIndex != index){
                    buySellIndex = index;
                    setBuySellUI();
                    if (buySellIndex == BUY_INDEX){
                        setBuySearchContent();
                        getBuyAble(currentSubAccount);
                    }
                    else {
                        // Selecting the owned stock tab triggers modifyTabLayout(2), which
                        // requests sell-able data. Sell-able data is requested here as well, so it
                        // also comes when that tab is already selected.
                        orderViewPager.setCurrentItem(OWNED_STOCK_LIST_TAB_INDEX);
                        startGetBuySellAbleTimer(SELL_INDEX);
                    }
                }
            }
        });

        priceTextInputLayout = findViewById(R.id.priceTextInputLayout);
        etPrice = findViewById(R.id.etPrice);
        etPrice.addTextChangedListener(onPriceTextChangedListener());

        etQuantity = findViewById(R.id.etQuantity);
        etQuantity.addTextChangedListener(onVolumeTextChangedListener());
        // Done on the keyboard submits like the order button; returning false lets the input
        // method also run its default handling.
        etQuantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    if (isOrderValid()){
                        confirmOrder();
                    }
                }
                return false;
            }
        });

        tvBuyAble = findViewById(R.id.tvBuySellAble);
        llMaxVol = findViewById(R.id.llMaxVol);
        tvMaxVol = findViewById(R.id.tvMaxVol);

        tvTotalValue = findViewById(R.id.tvTotalValue);
        tvTotalValue.addTextChangedListener(onTotalValueTextChangedListener());

        llGroupBuyAble = findViewById(R.id.llGroupBuyAble);
        // Tapping the buy-able group opens a detail dialog chosen by the buy-able result's
        // getC14(): "N" the basic dialog, "Y" the margin dialog, anything else a toast with the
        // raw value. It does nothing on the sell side or before a buy-able reply.
        llGroupBuyAble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buySellIndex == BUY_INDEX) {
                    if (orderBuyAbleResult==null){
                        return;
                    }
                    if (orderBuyAbleResult.getC14().equals("N")) {
                        showBasicBuyAbleDialog();
                    } else if (orderBuyAbleResult.getC14().equals("Y")) {
                        showMarginBuyAbleDialog();
                    }else {
                        Toast.makeText(NormalOrderActivity.this, "orderBuyAbleResult C14: " + orderBuyAbleResult.getC14(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The ceiling, reference and floor group stays hidden until stock info arrives.
        rlPriceGroup = findViewById(R.id.rlPriceGroup);
        rlPriceGroup.setVisibility(View.GONE);

        tvCeilingPrice01 = findViewById(R.id.tvCeilingPrice01);
        tvRefPrice01 = findViewById(R.id.tvRefPrice01);
        tvFloorPrice01 = findViewById(R.id.tvFloorPrice01);
        // initAccountUI must run before initBottomSheetUI because the order list fragment is
        // created with currentSubAccount, and initData runs last because setAccountInfo uses the
        // views and sub-account list set up here.
        initAccountUI();
        initBottomSheetUI();

        setDefault();
        setBuySellUI();

        initData();

    }

    /**
     * Picks the starting sub-account and how the account row responds to taps. Customers open the
     * account picker only when they hold more than one account number, and the arrow is hidden
     * when they hold exactly one; brokers always see the arrow, use the broker picker and start
     * with no sub-account. A customer without a stored current sub-account gets the first
     * sub-account of the first entry the map's iterator returns, which is also saved in
     * AccountHelper.
     */
    void initAccountUI() {
        rlAccountSelection = findViewById(R.id.rlAccountSelection);
        tvAccountInfo = findViewById(R.id.tvAccountInfo);
        ivAccountSelection = findViewById(R.id.ivAccountSelection);
        subSelectionView = findViewById(R.id.subSelectionView);

        rlAccountSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountHelper.getInstance().getUserInfo().isCustomer()){
                    if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 1) {
                        Intent intent = new Intent(NormalOrderActivity.this, OrderAccountSelectionActivity.class);
                        startActivityForResult(intent, chooseAccountRequestCode);
                    }
                }else {
                    Intent intent = new Intent(NormalOrderActivity.this, BrokerOrderAccountSelectionActivity.class);
                    startActivityForResult(intent, brokerChooseAccountRequestCode);
                }
            }
        });

        if (AccountHelper.getInstance().getUserInfo().isCustomer()){
            if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 0) {
                if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() == 1){
                    ivAccountSelection.setVisibility(View.GONE);
                }
            }

            currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
            if (currentSubAccount == null) {
                orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().values().iterator().next());
                if (orderSubAccounts.size() > 0) {
                    currentSubAccount = orderSubAccounts.get(0);
                    AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
                }
            }else {
                // With a stored sub-account, the button list is the sub-accounts of that account
                // number.
                orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
            }
        }else {
            ivAccountSelection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the three-tab pager (overview, order list, owned stocks) below the form. Each tab
     * gets a custom TextView so the selected tab can be bold, 14 sp and primary coloured while
     * others are 12 sp in the unselected colour. The offscreen page limit equals the tab count, so
     * all three fragments stay alive and can receive data while hidden.
     */
    void initBottomSheetUI() {
        rlStockInfo = findViewById(R.id.rlStockInfo);
        ivTrend = findViewById(R.id.ivTrend);
        tvStockSymbol = findViewById(R.id.tvStockSymbol);
        tvMatchPrice = findViewById(R.id.tvMatchPrice);
        tvMatchPrice01 = findViewById(R.id.tvMatchPrice01);
        tvMatchChange = findViewById(R.id.tvMatchChange);
        tvChangeRatio = findViewById(R.id.tvChangeRatio);
        tvRoom = findViewById(R.id.tvRoom);

        rlBidBuyPrice = findViewById(R.id.rlBidBuyPrice);
        tvBidBuyQty1 = findViewById(R.id.tvBidBuyQty1);
        tvBidBuyPrice1 = findViewById(R.id.tvBidBuyPrice1);

        rlBidSellPrice = findViewById(R.id.rlBidSellPrice);
        tvBidSellPrice1 = findViewById(R.id.tvBidSellPrice1);
        tvBidSellQty1 = findViewById(R.id.tvBidSellQty1);

        orderTabLayout = findViewById(R.id.orderTabLayout);
        orderViewPager = findViewById(R.id.orderViewPager);

        overviewOrderStockInfoFragment = OverviewOrderStockInfoFragment.newInstance();
        orderListFragment = OrderListFragment.newInstance(currentSubAccount);
        ownStockListFragment = OwnStockListFragment.newInstance();

        fragments.add(overviewOrderStockInfoFragment);
        fragments.add(orderListFragment);
        fragments.add(ownStockListFragment);

        fragmentTitles.add(getString(R.string.overview));
        fragmentTitles.add(getString(R.string.order_list));
        fragmentTitles.add(getString(R.string.own_stock_list));

        StandardViewPagerAdapter viewPagerAdapter = new StandardViewPagerAdapter(this, getSupportFragmentManager(), fragments, fragmentTitles);
        orderViewPager.setOffscreenPageLimit(fragmentTitles.size());
        orderViewPager.setAdapter(viewPagerAdapter);
        orderTabLayout.setupWithViewPager(orderViewPager);

        for (int i = 0; i < orderTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = orderTabLayout.getTabAt(i);
            if (tab != null) {
                TextView textView = new TextView(NormalOrderActivity.this);
                tab.setCustomView(textView);
                ViewGroup.LayoutParams lp = textView.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.setText(tab.getText());

                // Tab 0 is styled as selected because the pager opens on the overview.
                if (i == 0) {
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setTextColor(ContextCompat.getColor(NormalOrderActivity.this, R.color.primaryColor));
                    textView.setTextSize(14);
                } else {
                    textView.setTextColor(ContextCompat.getColor(NormalOrderActivity.this, R.color.tabUnselectedTextColor));
                    textView.setTextSize(12);
                }
            }
        }
        orderTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab also refreshes its data through modifyTabLayout; process()
                // relies on this when it moves to the order list after an order.
                orderViewPager.setCurrentItem(tab.getPosition());
                modifyTabLayout(tab.getPosition());
                TextView textView = (TextView) tab.getCustomView();
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(ContextCompat.getColor(NormalOrderActivity.this, R.color.primaryColor));
                textView.setTextSize(14);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                textView.setTypeface(null, Typeface.NORMAL);
                textView.setTextColor(ContextCompat.getColor(NormalOrderActivity.this, R.color.tabUnselectedTextColor));
                textView.setTextSize(12);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        BottomSheetUtils.setupViewPager(orderViewPager);
    }

    void setDefault() {
        setBuySearchContent();
    }

    private void showMarginBuyAbleDialog() {
        if (orderBuyAbleResult!=null) {
            MarginBuyAbleDialog marginBuyAbleDialog = new MarginBuyAbleDialog(NormalOrderActivity.this);
            marginBuyAbleDialog.show();
            marginBuyAbleDialog.setOrderBuyAble(orderBuyAbleResult);
        }
    }

    private void showBasicBuyAbleDialog() {
        if (orderBuyAbleResult!=null){
            BasicBuyAbleDialog basicBuyAbleDialog = new BasicBuyAbleDialog(NormalOrderActivity.this);
            basicBuyAbleDialog.show();
            basicBuyAbleDialog.setOrderBuyAble(orderBuyAbleResult);
        }
    }

    /**
     * Switches the symbol field to buy mode: server search results appear from the first typed
     * character, the shared buy watcher is attached once, the sell watcher is detached, and a
     * max-volume tap copies the maximum rounded down to a tradable lot.
     */
    void setBuySearchContent() {
        orderStockInfoRecyclerAdapter = new OrderStockInfoRecyclerAdapter(this, R.layout.stock_symbol_order_dropdown_item, searchResults);
        autoTvStockSymbol.setThreshold(1);
        autoTvStockSymbol.setAdapter(orderStockInfoRecyclerAdapter);
        autoTvStockSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String stockInfo = (String) adapterView.getItemAtPosition(position);
                Log.d(TAG, "autoTvStockSymbol onItemClick stockInfo: " + stockInfo);
                // Dropdown items have the symbol before the first dash; a subscription is only
                // sent when it differs from the stock already loaded, and focus moves on to the
                // price.
                String stockSymbol = stockInfo.split("-")[0].trim();
                if (currentHnxStockInfo == null || !currentHnxStockInfo.getT55().equals(stockSymbol))
                    startStockSubscribeTimer(stockSymbol);
                autoTvStockSymbol.scrollTo(0, 0);
                setFocus(etPrice);
            }
        });
        autoTvStockSymbol.removeTextChangedListener(stockChangedListener);
        autoTvStockSymbol.addTextChangedListener(stockChangedListener);
        autoTvStockSymbol.removeTextChangedListener(sellStockChangedListener);

        llMaxVol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentHnxStockInfo != null) {
                    try {
                        double quantity = Double.parseDouble(tvMaxVol.getText().toString().replace(",", ""));
                        if (currentHnxStockInfo.getU10().equals("01")) {
                            // Lot unit "01" rounds down to a multiple of 10 and clears the
                            // quantity below 10; other stocks round down to a multiple of 100 once
                            // at least 100, so 1,234 becomes 1,200 while 57 stays 57.
                            quantity = quantity - (quantity % 10);
                            if (quantity < 10) {
                                etQuantity.setText("");
                                return;
                            }
                        } else {
                            if (quantity >= 100)
                                quantity = quantity - (quantity % 100);
                        }

                        etQuantity.setText(StringUtils.formatSeparatorGroup(quantity));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    void setFocus(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Switches the symbol field to sell mode; process() calls it once the last sell-able packet is
     * in. The dropdown lists only sell-able holdings with threshold 0 and opens at once when the
     * field is empty. A fresh watcher replaces the previous one and looks up the sellable quantity
     * through startQtyLoopTimer; the buy watcher stays attached, so typing still searches and
     * subscribes. A max-volume tap copies the quantity without lot rounding.
     */
    void setSellSearchContent() {
        Log.d(TAG, "setSellSearchContent");
        OrderStockSellAbleRecyclerAdapter orderStockSellAbleRecyclerAdapter = new OrderStockSellAbleRecyclerAdapter(this, R.layout.stock_symbol_order_dropdown_item, orderSellAbleResultList);
        autoTvStockSymbol.setThreshold(0);
        autoTvStockSymbol.setAdapter(orderStockSellAbleRecyclerAdapter);

        if (buySellIndex == SELL_INDEX && StringUtils.isNullString(autoTvStockSymbol.getText().toString())) {
            autoTvStockSymbol.showDropDown();
        }

        autoTvStockSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String stockInfo = (String) adapterView.getItemAtPosition(position);
                String stockSymbol = stockInfo.split("-")[0].trim();
                if (currentHnxStockInfo == null || !currentHnxStockInfo.getT55().equals(stockSymbol))
                    startStockSubscribeTimer(stockSymbol);
            }
        });

        autoTvStockSymbol.removeTextChangedListener(sellStockChangedListener);
        sellStockChangedListener = new TextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isNullString(s.toString())) {
                    tvMaxVol.setText("0");
                } else {
                    // Before the sell-able list arrives there is nothing to match, so no lookup
                    // starts; process() runs it once the list is complete.
                    if (orderSellAbleResultList.size() > 0)
                        startQtyLoopTimer(s.toString().split("-")[0].trim().toUpperCase());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        autoTvStockSymbol.addTextChangedListener(sellStockChangedListener);

        llMaxVol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    double quantity = Double.parseDouble(tvMaxVol.getText().toString().replace(",", ""));
                    etQuantity.setText(StringUtils.formatSeparatorGroup(quantity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Debounces the sell maximum lookup by 500 ms, and a new call cancels the pending one. The
     * match against getC0() is exact and case-sensitive, so process() and the symbol watcher both
     * uppercase the symbol.
     */
    private void startQtyLoopTimer(final String stockSymbol) {
        if (searchMaxQtyTimer != null) {
            searchMaxQtyTimer.cancel();
        }
        Log.d(TAG, "startQtyLoopTimer");
        this.searchMaxQtyTimer = new CountDownTimer(500, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                OrderSellAbleResult orderSellAbleResult = getSellAbleResult(stockSymbol);
                if (orderSellAbleResult == null) {
                    tvMaxVol.setText("0");
                } else {
                    double maxQty = Double.parseDouble(orderSellAbleResult.getC3());
                    tvMaxVol.setText(StringUtils.formatSeparatorGroup(maxQty));
                }
            }
        };
        this.searchMaxQtyTimer.start();
    }

    /**
     * Linear search returning the first entry whose getC0() equals the symbol, or null, which the
     * timer shows as 0.
     */
    private OrderSellAbleResult getSellAbleResult(String stockSymbol) {
        for (OrderSellAbleResult orderSellAbleResult : orderSellAbleResultList) {
            if (orderSellAbleResult.getC0().equals(stockSymbol))
                return orderSellAbleResult;
        }
        return null;
    }

    /**
     * The maximum volume resets because it comes from the buy-able amount on one side and the
     * sell-able list on the other.
     */
    void setBuySellUI() {
        tvMaxVol.setText("0");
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
     * Reads an order prefill passed in the intent: the JSON extra wins when present, otherwise the
     * parcelable extra is used. A JSON parse failure leaves no prefill. onResume applies the
     * prefill and then drops it.
     */
    void initData() {
        String orderParsingJSONString = getIntent().getStringExtra("EXTRA_ORDER_PARSING_JSON");
        if (!StringUtils.isNullString(orderParsingJSONString)) {
            try {
                orderParsingObject = OrderParsingObject.getOrderParsingObject(orderParsingJSONString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            orderParsingObject = getIntent().getParcelableExtra("EXTRA_ORDER_PARSING");
        }

        if (currentSubAccount != null)
            setAccountInfo(currentSubAccount);
    }

    private void clearStockInfoData() {
        searchResults.clear();
        orderStockInfoRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Matches only on get_02SubNo() and returns 0 when nothing matches, so the first sub-account
     * button becomes active.
     */
    int indexOfAccount(SubAccountInfo subAccountInfo, ArrayList<SubAccountInfo> subAccountInfos) {
        for (int i = 0; i < subAccountInfos.size(); i++) {
            if (subAccountInfos.get(i).get_02SubNo().equals(subAccountInfo.get_02SubNo()))
                return i;
        }
        return 0;
    }

    /**
     * Shows the account, fills the sub-account buttons and then requests the buy-able amount.
     * Choosing another sub-account saves it in AccountHelper, clears the form and current stock,
     * refreshes the buy-able or sell-able data for the active side after 250 ms, and refreshes the
     * selected tab after 500 ms.
     */
    void setAccountInfo(SubAccountInfo subAccountInfo) {
        tvAccountInfo.setText(subAccountInfo.get_01AcntNo() + " (" + subAccountInfo.get_03AcntNm() + ")");
        subSelectionView.setSubAccountList(orderSubAccounts);
        subSelectionView.setActive(indexOfAccount(subAccountInfo, orderSubAccounts));
        subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
            @Override
            public void onAccountSelected(SubAccountInfo subAccountInfo) {
                currentSubAccount = subAccountInfo;
                AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);

                currentHnxStockInfo = null;
                autoTvStockSymbol.setText("");
                etPrice.setText("");
                etQuantity.setText("");
                if (buySellIndex == BUY_INDEX) {
                    startGetBuySellAbleTimer(BUY_INDEX);
                } else {
                    startGetBuySellAbleTimer(SELL_INDEX);
                }

                // The double-brace Handler posts one delayed tab refresh from its instance
                // initializer, using the looper of the thread that runs this callback.
                new Handler() {{
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            modifyTabLayout(orderTabLayout.getSelectedTabPosition());
                        }
                    }, 500);
                }};
            }
        });

        getBuyAble(subAccountInfo);
    }

    /**
     * Refreshes the data behind a tab: index 1 reloads the order list for the current sub-account,
     * index 2 requests the sell-able list after the 250 ms debounce, and the overview (0) needs
     * nothing. Nothing happens without a sub-account.
     */
    void modifyTabLayout(int index) {
        if (currentSubAccount == null)
            return;
        if (index == 1) {
            orderListFragment.getNormalOrderList(currentSubAccount);
        }else if (index == 2){
            startGetBuySellAbleTimer(SELL_INDEX);
        }
    }

    /**
     * Requests ALTqBuyAble with fields [account, sub-account, symbol or empty, bank code]; the
     * symbol is filled only when stock info is loaded. The reply is handled under KEY_GET_BUY_ABLE
     * in process().
     */
    private void getBuyAble(SubAccountInfo subAccountInfo) {
        if (subAccountInfo == null)
            return;
        if (currentHnxStockInfo == null) {
            Log.d(TAG, "getBuyAble acc: " + subAccountInfo.get_01AcntNo() + "." +subAccountInfo.get_03AcntNm());
            String[] inval = new String[]{subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo(),"",subAccountInfo.getBankCd()};
            IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_BUY_ABLE, SocketHeader.REQ_MSG.toString(), "ALTqBuyAble",
                    "ALTqBuyAble", inval, subAccountInfo);
            altPresenter.sendRequest(ioServiceHandle);
            return;
        }
        Log.d(TAG, "getBuyAble acc: " + subAccountInfo.get_01AcntNo() + "." +subAccountInfo.get_03AcntNm() + " - Stock: " +currentHnxStockInfo.getT55());
        getBuyAble(subAccountInfo, currentHnxStockInfo);
    }

    /**
     * Called with null by sendSubscribe to get the amount without a symbol. When stockInfo is
     * non-null, the symbol sent comes from currentHnxStockInfo, which is the object the
     * one-argument overload passes.
     */
    private void getBuyAble(SubAccountInfo subAccountInfo, StockInfo stockInfo) {
        if (stockInfo == null) {
            String[] inval = new String[]{subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo(), "",subAccountInfo.getBankCd()};
            IOServiceHandle ioServiceHandle = new IOServiceHandle(NormalOrderActivity.this, KEY_GET_BUY_ABLE, SocketHeader.REQ_MSG.toString(),
                    "ALTqBuyAble", "ALTqBuyAble", inval, subAccountInfo);
            altPresenter.sendRequest(ioServiceHandle);
        } else {
            String[] inval = new String[]{subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo(), currentHnxStockInfo.getT55(),subAccountInfo.getBankCd()};
            IOServiceHandle ioServiceHandle = new IOServiceHandle(NormalOrderActivity.this, KEY_GET_BUY_ABLE, SocketHeader.REQ_MSG.toString(),
                    "ALTqBuyAble", "ALTqBuyAble", inval, subAccountInfo);
            altPresenter.sendRequest(ioServiceHandle);
        }
    }

    /**
     * The list is emptied before the request because process() appends each reply packet to it.
     * The fields are a fixed "02", the user's getC20(), account, sub-account and "%".
     */
    private void getSellAble(SubAccountInfo subAccountInfo) {
        if (subAccountInfo == null)
            return;
        Log.d(TAG, "getSellAble");
        orderSellAbleResultList.clear();

        String[] inval = new String[]{"02", AccountHelper.getInstance().getUserInfo().getC20(), subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo(),"%"};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_SELL_ABLE, SocketHeader.REQ_MSG.toString(), "ALTqSellAble",
                "ALTqSellAble", inval, subAccountInfo);
        altPresenter.sendRequest(ioServiceHandle);
    }

    CountDownTimer buySellAbleTimer;
    /**
     * Public entry that refreshes only the buy-able amount; calls made while selling are ignored.
     */
    public void startGetBuySellAbleTimer(){
        if(buySellIndex == BUY_INDEX)
            startGetBuySellAbleTimer(buySellIndex);
    }

    /**
     * Debounces buy-able and sell-able requests by 250 ms: a new call cancels the pending one, so
     * rapid account or tab changes send a single request. The sub-account is read when the timer
     * fires, not when it starts.
     */
    private void startGetBuySellAbleTimer(final int index) {
        if (buySellAbleTimer != null) {
            buySellAbleTimer.cancel();
        }
        buySellAbleTimer = new CountDownTimer(250, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (index == BUY_INDEX) {
                    getBuyAble(currentSubAccount);
                } else {
                    getSellAble(currentSubAccount);
                }
            }
        };

        buySellAbleTimer.start();
    }

    OrderParsingObject orderParsingObject;
    int buySellIndex = BUY_INDEX;
    /**
     * Filled packet by packet in process() and emptied by getSellAble; read by the sell dropdown,
     * the owned stock fragment and the sell maximum lookup.
     */
    ArrayList<OrderSellAbleResult> orderSellAbleResultList = new ArrayList<>();
    String[] normalOrderInval;
    /**
     * Stock info for the symbol in the field: set by a matching SI message or an order prefill and
     * replaced by onStockUpdate; null while typing or after a reset. Price, fee and maximum
     * calculations return early or fall back to the typed text while it is null.
     */
    StockInfo currentHnxStockInfo;
    SubAccountInfo currentSubAccount;
    LatestOrder latestOrder;

    //region Best price
    RelativeLayout rlPriceGroup;
    TextView tvCeilingPrice01;
    TextView tvRefPrice01;
    TextView tvFloorPrice01;
    //endregion

    CountDownTimer searchTimer;
    /**
     * Each debounce timer is cancelled and replaced when restarted, so at most one of each kind is
     * pending.
     */
    CountDownTimer subscribeTimer;
    CountDownTimer stockSubscibeTimoutTimer;

    CountDownTimer searchMaxQtyTimer;

    void clearSearchResult() {
        searchResults.clear();
        orderStockInfoRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Debounces the symbol search by 300 ms. Text over SUBSCRIBE_STOCK_LENGTH_LIMIT, or with text
     * on both sides of a dash, counts as a chosen entry: the pending search is still cancelled but
     * no new one is sent. The request goes out with setPublicRequest(true), and its replies are
     * appended to searchResults in process().
     */
    void startStockSearchTimer(final String searchContent) {
        Log.d(TAG, "startStockSearchTimer searchContent: " + searchContent);
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        if (searchContent.length() > SUBSCRIBE_STOCK_LENGTH_LIMIT || searchContent.split("-").length >= 2)
            return;
        this.searchTimer = new CountDownTimer(300, 10) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                clearSearchResult();
                String[] inval = new String[]{"SYMBOL", searchContent};
                IOServiceHandle ioServiceHandle = new IOServiceHandle(NormalOrderActivity.this, KEY_SEARCH, SocketHeader.REQ_MSG.toString(), "ALTqCommon02",
                        "ALTqCommon02_Search_Mgt", inval);
                ioServiceHandle.setPublicRequest(true);
                altPresenter.sendRequest(ioServiceHandle);
            }
        };

        this.searchTimer.start();
    }

    /**
     * Debounces subscription by 500 ms; each call replaces the pending one, so only the last
     * symbol given is subscribed.
     */
    void startStockSubscribeTimer(final String stockSymbol) {
        if (subscribeTimer != null) {
            subscribeTimer.cancel();
        }
        this.subscribeTimer = new CountDownTimer(500, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                sendSubscribe(stockSymbol);
            }
        };
        this.subscribeTimer.start();

    }

    /**
     * Replaces any market subscription with one for the given symbol. All subscriptions are
     * dropped and the panels hidden first; an empty symbol then only refreshes the buy-able amount
     * without a symbol, on the buy side. Otherwise old stock data is cleared, EventBus is
     * registered to receive the replies, the uppercase symbol is subscribed and a 1.5 s fallback
     * timer starts.
     */
    void sendSubscribe(String stockSymbol) {
        Log.d(TAG, "sendSubscribe stockSymbol: " + stockSymbol);
        MarketSubscriberUtils.sendAllMarketUnSubscribe();
        hideStockInfo();
        if (StringUtils.isNullString(stockSymbol) ) {
            if (buySellIndex == BUY_INDEX && currentSubAccount != null){
                getBuyAble(currentSubAccount, null);
            }
            return;
        }
        resetMarketInfo();
        registerBus();

        MarketSubscriberUtils.sendMarketSubscribe("", new ArrayList<String>() {{
            add(stockSymbol.toUpperCase());
        }});
        startStockSubscribeTimoutTimer();
    }

    /**
     * If no subscribe reply arrives within 1500 ms, the trade type toggle is filled with the
     * default list from getOrderTradeTypeList(null) so an order can still be entered;
     * onSocketServiceResponse cancels the timer on the first reply.
     */
    void startStockSubscribeTimoutTimer() {
        if (stockSubscibeTimoutTimer != null) {
            stockSubscibeTimoutTimer.cancel();
        }
        this.stockSubscibeTimoutTimer = new CountDownTimer(1500, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                orderTradeTypeToggleView.setValuesArray(OrderTradeTypeUtils.getOrderTradeTypeList(null));
                orderTradeTypeToggleView.setVisibility(View.VISIBLE);
                orderTradeTypeToggleView.setDefaultActive();
            }
        };
        this.stockSubscibeTimoutTimer.start();
    }

    void resetMarketInfo() {
        currentHnxStockInfo = null;
        ivTrend.setImageDrawable(null);
        tvStockSymbol.setText("-");
        tvMatchPrice.setText("");
        tvMatchPrice01.setText("");
        tvMatchChange.setText("");
        tvChangeRatio.setText("");
        tvRoom.setText("");
    }

    /**
     * EventBus rejects a second registration of the same subscriber, so both methods check first.
     * Registration happens in onResume and sendSubscribe, unregistration in onPause and when the
     * symbol field is emptied.
     */
    void registerBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    /**
     * Registers for market events, then applies a pending prefill once the views exist and drops
     * it so returning to the activity does not apply it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        registerBus();

        if (orderParsingObject != null) {
            convertOrderParsingObject(orderParsingObject);
            orderParsingObject = null;
        }

    }

    /**
     * Fills the symbol from the first source present: stock info JSON, then the third "|" field of
     * the stock key, then the stock info text. Parsed stock info is applied without waiting for a
     * subscription; if parsing yields null, the text is shown and its symbol subscribed. The side
     * and price are applied last through setOrder.
     */
    private void convertOrderParsingObject(OrderParsingObject orderParsingObject) {
        if (!StringUtils.isNullString(orderParsingObject.getStockInfoJson())) {
            try {
                StockInfo stockInfo = StockInfo.getStockInfo(orderParsingObject.getStockInfoJson());
                if (stockInfo == null) {
                    autoTvStockSymbol.setText(orderParsingObject.getStockInfo());
                    sendSubscribe(orderParsingObject.getStockInfo().split("-")[0].trim().trim());
                } else {
                    // The text is set before currentHnxStockInfo because the symbol watcher clears
                    // currentHnxStockInfo on every non-empty edit.
                    autoTvStockSymbol.setText(stockInfo.getT55());
                    currentHnxStockInfo = stockInfo;
                    setStockInfo(currentHnxStockInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!StringUtils.isNullString(orderParsingObject.getStockKey())) {
            autoTvStockSymbol.setText(orderParsingObject.getStockKey().split("\\|")[2]);
        } else if (!StringUtils.isNullString(orderParsingObject.getStockInfo())) {
            autoTvStockSymbol.setText(orderParsingObject.getStockInfo());
        }
        setOrder(orderParsingObject.getBuySellIndex(), orderParsingObject.getPrice());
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

    /**
     * Back first closes an open symbol dropdown; only a further press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (autoTvStockSymbol.isPopupShowing()) {
            autoTvStockSymbol.dismissDropDown();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onAuthenSuccess() {
        confirmOrder();
    }

    /**
     * Empty, so ALTView showLoading calls have no visible effect here; order submission calls
     * BaseActivity's showLoading directly.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
    }

    /**
     * Replies that arrive after the timeout are handled exactly like on-time ones.
     */
    @Override
    public void onResponse(SocketServiceResponse response) {
        process(response);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        process(response);
    }

    /**
     * Routes each presenter reply by its optional key after hiding the loading indicator. Search,
     * buy-able and sell-able replies whose getF6Result() is not "1" are only logged; an
     * order-creation reply always shows its message.
     */
    void process(final SocketServiceResponse socketServiceResponse) {
        super.hideLoading();
        if (socketServiceResponse.getOptionalKey().equals(KEY_SEARCH)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    // Results are appended; the search timer emptied the list just before sending.
                    searchResults.addAll(SearchResult.getSearchResultList(socketServiceResponse.getF3Data()));
                    orderStockInfoRecyclerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "KEY_SEARCH Message: " + socketServiceResponse.getF5Message());
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_BUY_ABLE)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                Log.d(TAG, "KEY_GET_BUY_ABLE: " + socketServiceResponse.getF3Data());
                try {
                    orderBuyAbleResult = OrderBuyAbleResult.getFirstOrderResult(socketServiceResponse.getF3Data());
                    // The shown buy-able total is getC0() + getC6(), e.g. 1,000,000 and 500,000
                    // show 1,500,000, while calMaxBuyAbleQuantity divides only getC0().
                    double totalBasicBuyAble = Double.parseDouble(orderBuyAbleResult.getC0()) + Double.parseDouble(orderBuyAbleResult.getC6());
                    tvBuyAble.setText(StringUtils.formatCurrency(totalBasicBuyAble));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "KEY_GET_BUY_ABLE Message: " + socketServiceResponse.getF5Message());
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_SELL_ABLE)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                Log.d(TAG, "KEY_GET_SELL_ABLE: " + socketServiceResponse.getF3Data());
                try {
                    orderSellAbleResultList.addAll(OrderSellAbleResult.getOrderSellAbleResults(socketServiceResponse.getF3Data()));
                    // The last packet of the response has no remaining packets
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        if (buySellIndex == SELL_INDEX)
                            setSellSearchContent();
                        // The owned stock fragment receives the complete list on either side.
                        ownStockListFragment.setSellAbleList(orderSellAbleResultList);
                        // A symbol already in the field gets its sellable quantity now that the
                        // list is complete.
                        if (buySellIndex == SELL_INDEX && !StringUtils.isNullString(autoTvStockSymbol.getText().toString())) {
                            String stockSymbol = autoTvStockSymbol.getText().toString().split("-")[0].trim().toUpperCase();
                            startQtyLoopTimer(stockSymbol);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "KEY_GET_SELL_ABLE Message: " + socketServiceResponse.getF5Message());
            }
        }else if (socketServiceResponse.getOptionalKey().equals(KEY_CREATE_NEW_ORDER)) {
            new StandardDialog.StandardDialogBuilder(this)
                    .setMessage(socketServiceResponse.getF5Message())
                    .onPositive(new StandardDialog.ButtonCallback() {
                        @Override
                        public void onClick(@NonNull StandardDialog dialog, @NonNull DialogAction which) {
                            // Only a successful order becomes the session's latest order, the
                            // reference for the duplicate warning, and only then is the form
                            // cleared.
                            if (socketServiceResponse.getF6Result().equals("1")){
                                SessionUtils.getInstance().setLatestOrder(latestOrder);
                                NormalOrderActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        autoTvStockSymbol.setText("");
                                        etPrice.setText("");
                                        etQuantity.setText("");
                                        autoTvStockSymbol.clearFocus();
                                        etPrice.clearFocus();
                                        etQuantity.clearFocus();

                                        // Setting the pager to the page already shown selects no
                                        // new tab, so the refresh is called directly; moving to
                                        // the tab refreshes through onTabSelected.
                                        if (NormalOrderActivity.this.orderViewPager.getCurrentItem() == ORDER_LIST_TAB_INDEX){
                                            modifyTabLayout(NormalOrderActivity.this.orderTabLayout.getSelectedTabPosition());
                                        }else {
                                            NormalOrderActivity.this.orderViewPager.setCurrentItem(ORDER_LIST_TAB_INDEX);
                                        }
                                    }
                                });
                            }
                        }
                    })
                    .show();
        }
    }

    //region Best price
    OrderBuyAbleResult orderBuyAbleResult;

    OverviewOrderStockInfoFragment overviewOrderStockInfoFragment;
    OrderListFragment orderListFragment;
    OwnStockListFragment ownStockListFragment;

    StockInfo latestStockInfo;

    /**
     * Handles market subscription replies posted on EventBus while registered. Any reply under the
     * subscribe key cancels the fallback timer. SI messages go to processStockInfoMessage, TP
     * fills the best bid and ask row and the overview's depth, and EP passes the latest match to
     * the overview. The DONE message closes the exchange: default trade types are loaded if no
     * stock info matched, and the buy-able amount is requested again, with the symbol when stock
     * info exists.
     */
    @Subscribe
    public void onSocketServiceResponse(final SocketServiceResponse socketServiceResponse) {
        if (socketServiceResponse.getOptionalKey().equals(MarketSubscriberUtils.KEY_STOCK_SUBSCRIBE_REGISTER)) {
            if (stockSubscibeTimoutTimer != null) {
                stockSubscibeTimoutTimer.cancel();
            }
            Log.d(TAG, "KEY_STOCK_SUBSCRIBE_REGISTER data: " + socketServiceResponse.getF3Data());
            if (socketServiceResponse.getMessageType().equals("SI")) {
                processStockInfoMessage(socketServiceResponse);
            } else if (socketServiceResponse.getMessageType().equals("TP")) {
                try {
                    // Only the first message in the TP data is used, and its first item feeds the
                    // best price row.
                    TopPriceMessage topPriceMessage = TopPriceMessage.getTopPriceMessages(socketServiceResponse.getF3Data()).get(0);
                    overviewOrderStockInfoFragment.setTopPrice(currentHnxStockInfo, topPriceMessage);
                    if (topPriceMessage.getTopPriceItems().size() > 0)
                        setBestPrice(topPriceMessage.getTopPriceItems().get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (socketServiceResponse.getMessageType().equals("EP")) {
                try {
                    // Only the first auction match is passed on; a parse failure is logged and
                    // otherwise ignored.
                    AutionMatchMessage autionMatchMessage = AutionMatchMessage.getHnxAutionMatches(socketServiceResponse.getF3Data()).get(0);
                    overviewOrderStockInfoFragment.setLatestMatchPrice(autionMatchMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (socketServiceResponse.getF5Message().equals("DONE")) {
                Log.d(TAG, "KEY_STOCK_SUBSCRIBE_REGISTER DONE");
                if (currentHnxStockInfo == null) {
                    orderTradeTypeToggleView.setValuesArray(OrderTradeTypeUtils.getOrderTradeTypeList(null));
                    orderTradeTypeToggleView.setVisibility(View.VISIBLE);
                    orderTradeTypeToggleView.setDefaultActive();
                }
                getBuyAble(currentSubAccount);
            }
        }
    }

    /**
     * An SI reply is applied only if its getT55() equals the symbol now in the field; if the user
     * changed the symbol meanwhile, the typed symbol is subscribed instead. An empty reply loads
     * the default trade type list.
     */
    private void processStockInfoMessage(SocketServiceResponse socketServiceResponse) {
        if (StringUtils.isNullString(socketServiceResponse.getF3Data())) {
            loadOrderTradeTypes(null);
        } else {
            try {
                showStockInfo();
                String stockSymbol = autoTvStockSymbol.getText().toString().split("-")[0].trim().toUpperCase();
                StockInfo hnxStockInfo = StockInfo.getHnxStockInfos(socketServiceResponse.getF3Data()).get(0);
                if (stockSymbol.equals(hnxStockInfo.getT55())) {
                    currentHnxStockInfo = hnxStockInfo;
                    loadOrderTradeTypes(currentHnxStockInfo);
                    setStockInfo(currentHnxStockInfo);
                } else {
                    sendSubscribe(stockSymbol);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showStockInfo() {
        findViewById(R.id.llBestPriceGroup).setVisibility(View.VISIBLE);
        rlPriceGroup.setVisibility(View.VISIBLE);
    }

    private void hideStockInfo() {
        findViewById(R.id.llBestPriceGroup).setVisibility(View.GONE);
        rlPriceGroup.setVisibility(View.GONE);
        overviewOrderStockInfoFragment.reset();
    }

    /**
     * Shows the first level of a top price message: zero volumes and prices show "-", the two
     * marker values show ATO or ATC, and colours come from ColorUtils against the current stock.
     * Tapping a side copies its price into the price field, which reformats it and recomputes the
     * maximum and total; for a marker price getT332() is copied instead.
     */
    private void setBestPrice(final TopPriceItem topPrice) {
        double vol_01 = topPrice.getT1321();
        String Ch_vol_01 = "-";
        if (vol_01 != 0) {
            Ch_vol_01 = StringUtils.formatSeparatorGroup(vol_01);
        }

        tvBidBuyQty1.setText(Ch_vol_01);
        double buyPrice_01 = topPrice.getT132();
        String Ch_buyPrice_01 = "-";
        // 7.7777771E11 and 7.7777772E11 mark ATO and ATC prices
        if (buyPrice_01 == 0.0) {
            Ch_buyPrice_01 = "-";
        } else {
            if (buyPrice_01 == 7.7777771E11) {
                Ch_buyPrice_01 = "ATO";
            } else {
                if (buyPrice_01 == 7.7777772E11) {
                    Ch_buyPrice_01 = "ATC";
                } else {
                    Ch_buyPrice_01 = StringUtils.formatSeparatorGroup(buyPrice_01);
                }
            }
        }

        tvBidBuyPrice1.setText(Ch_buyPrice_01);

        double sellPrice_01 = topPrice.getT133();
        String Ch_sellPrice_01 = "-";
        if (sellPrice_01 == 0.0) {
            Ch_sellPrice_01 = "-";
        } else {
            if (sellPrice_01 == 7.7777771E11) {
                Ch_sellPrice_01 = "ATO";
            } else {
                if (sellPrice_01 == 7.7777772E11) {
                    Ch_sellPrice_01 = "ATC";
                } else {
                    Ch_sellPrice_01 = StringUtils.formatSeparatorGroup(sellPrice_01);
                }
            }
        }

        tvBidSellPrice1.setText(Ch_sellPrice_01);

        double sellVol_01 = topPrice.getT1331();
        String Ch_sellVol_01 = "-";
        if (sellVol_01 != 0) {
            Ch_sellVol_01 = StringUtils.formatSeparatorGroup(sellVol_01);
        }
        tvBidSellQty1.setText(Ch_sellVol_01);

        int bidBuyPriceColor01 = ColorUtils.getPriceColor(this, buyPrice_01, currentHnxStockInfo);
        tvBidBuyPrice1.setTextColor(bidBuyPriceColor01);
        tvBidBuyQty1.setTextColor(bidBuyPriceColor01);

        int bidSellPriceColor01 = ColorUtils.getPriceColor(this, sellPrice_01, currentHnxStockInfo);
        tvBidSellPrice1.setTextColor(bidSellPriceColor01);
        tvBidSellQty1.setTextColor(bidSellPriceColor01);

        rlBidBuyPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double buyPrice = topPrice.getT132();
                if (buyPrice == 7.7777771E11 || buyPrice == 7.7777772E11) {
                    buyPrice = currentHnxStockInfo.getT332();
                }
                etPrice.setText(StringUtils.formatSeparatorGroup(buyPrice));
            }
        });

        rlBidSellPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double sellPrice = topPrice.getT133();
                if (sellPrice == 7.7777771E11 || sellPrice == 7.7777772E11) {
                    sellPrice = currentHnxStockInfo.getT332();
                }
                etPrice.setText(StringUtils.formatSeparatorGroup(sellPrice));
            }
        });
    }

    /**
     * Fills the toggle with the types OrderTradeTypeUtils returns for this stock (null gives the
     * default list) and selects the default; the price row is shown when that default is LO.
     */
    private void loadOrderTradeTypes(StockInfo hnxStockInfo) {
        orderTradeTypeToggleView.setVisibility(View.VISIBLE);
        ArrayList<String> orderTradeTypes = OrderTradeTypeUtils.getOrderTradeTypeList(hnxStockInfo);
        orderTradeTypeToggleView.setValuesArray(orderTradeTypes);
        orderTradeTypeToggleView.setVisibility(View.VISIBLE);
        orderTradeTypeToggleView.setDefaultActive();

        if (orderTradeTypeToggleView.getSelectedItem().equals("LO")) {
            findViewById(R.id.rlPrice).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the stock panel and makes its prices tappable. Ceiling, floor and reference show
     * getU29(), getU30() and getU31() when positive, otherwise getT332(), getT333() and getT260();
     * the tap handlers repeat the same choice. The price colour checks run in order, so a match
     * price equal to both getT260() and getT332() takes the reference colour.
     */
    private void setStockInfo(final StockInfo stockInfo) {
        latestStockInfo = stockInfo;

        tvStockSymbol.setText(stockInfo.getT55());

        double ceiling_01 = stockInfo.getU29() > 0 ? stockInfo.getU29() : stockInfo.getT332();
        double floor_01 = stockInfo.getU30() > 0 ? stockInfo.getU30() : stockInfo.getT333();
        double ref_01 = stockInfo.getU31() > 0 ? stockInfo.getU31() : stockInfo.getT260();

        tvCeilingPrice01.setText(StringUtils.formatSeparatorGroup(ceiling_01));

        tvFloorPrice01.setText(StringUtils.formatSeparatorGroup(floor_01));

        tvRefPrice01.setText(StringUtils.formatSeparatorGroup(ref_01));

        // A zero match price leaves tvMatchPrice blank, while tvMatchPrice01 still shows the
        // formatted zero.
        if (stockInfo.getT31() == 0) {
            tvMatchPrice.setText("");
        } else
            tvMatchPrice.setText(StringUtils.formatSeparatorGroup(stockInfo.getT31()));

        tvMatchPrice01.setText(StringUtils.formatSeparatorGroup(stockInfo.getT31()));

        tvRoom.setText(StringUtils.formatSeparatorGroup(stockInfo.getT3301()));

        rlPriceGroup.setVisibility(View.VISIBLE);

        // Tapping the match group copies the match price into the price field only when it is
        // non-zero.
        findViewById(R.id.llMatchGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stockInfo.getT31() != 0.0D) {
                    etPrice.setText(StringUtils.formatSeparatorGroup(stockInfo.getT31()));
                }
            }
        });

        rlStockInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPrice.setText(StringUtils.formatSeparatorGroup(stockInfo.getT31()));
            }
        });

        tvCeilingPrice01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double ceiling;
                ceiling = stockInfo.getU29() > 0 ? stockInfo.getU29() : stockInfo.getT332();
                etPrice.setText(StringUtils.formatSeparatorGroup(ceiling));
            }
        });

        tvRefPrice01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double ref;
                ref = stockInfo.getU31() > 0 ? stockInfo.getU31() : stockInfo.getT260();

                etPrice.setText(StringUtils.formatSeparatorGroup(ref));
            }
        });

        tvFloorPrice01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double floor;
                floor = stockInfo.getU30() > 0 ? stockInfo.getU30() : stockInfo.getT333();

                etPrice.setText(StringUtils.formatSeparatorGroup(floor));
            }
        });

        // No change is shown without a real match price (zero or a marker value) or when it equals
        // getT260(). Example: getT31() 24,000 against getT260() 23,500 gives a change of 500 and a
        // ratio of 500 / 23,500 × 100 ≈ 2.13 before formatTwoDecimal.
        if (stockInfo.getT31() == 0.0D || stockInfo.getT31() == 7.7777772E11 || stockInfo.getT31() == 7.7777771E11) {
            tvMatchChange.setText("");
            tvChangeRatio.setText("");
        } else {
            double change = stockInfo.getT31() - stockInfo.getT260();
            if (change == 0) {
                tvMatchChange.setText("");
                tvChangeRatio.setText("");
            } else {
                String des_change = StringUtils.formatSeparatorGroup(change);
                String percent_change = StringUtils.formatTwoDecimal(change / stockInfo.getT260() * 100) + " %";

                tvMatchChange.setText(des_change);
                tvChangeRatio.setText(percent_change);
            }
        }

        if (stockInfo.getT31() == 7.7777772E11 || stockInfo.getT31() == 7.7777771E11) {
            tvStockSymbol.setTextColor(ContextCompat.getColor(this, R.color.refPrice));
            tvMatchPrice.setTextColor(ContextCompat.getColor(this, R.color.refPrice));
            tvMatchPrice01.setTextColor(ContextCompat.getColor(this, R.color.refPrice));
        } else if (stockInfo.getT31() == 0 || stockInfo.getT31() == stockInfo.getT260()) {
            tvStockSymbol.setTextColor(ContextCompat.getColor(this, R.color.refPrice));
            tvMatchPrice.setTextColor(ContextCompat.getColor(this, R.color.refPrice));
            tvMatchPrice01.setTextColor(ContextCompat.getColor(this, R.color.refPrice));
        } else if (stockInfo.getT31() == stockInfo.getT332()) {
            tvStockSymbol.setTextColor(ContextCompat.getColor(this, R.color.ceilingPrice));
            tvMatchPrice.setTextColor(ContextCompat.getColor(this, R.color.ceilingPrice));
            tvMatchPrice01.setTextColor(ContextCompat.getColor(this, R.color.ceilingPrice));
        } else if (stockInfo.getT31() == stockInfo.getT333()) {
            tvStockSymbol.setTextColor(ContextCompat.getColor(this, R.color.floorPrice));
            tvMatchPrice.setTextColor(ContextCompat.getColor(this, R.color.floorPrice));
            tvMatchPrice01.setTextColor(ContextCompat.getColor(this, R.color.floorPrice));
        } else if (stockInfo.getT31() > stockInfo.getT260()) {
            tvStockSymbol.setTextColor(ContextCompat.getColor(this, R.color.higherRefPrice));
            tvMatchPrice.setTextColor(ContextCompat.getColor(this, R.color.higherRefPrice));
            tvMatchPrice01.setTextColor(ContextCompat.getColor(this, R.color.higherRefPrice));
        } else if (stockInfo.getT31() < stockInfo.getT260()) {
            tvStockSymbol.setTextColor(ContextCompat.getColor(this, R.color.lowerRefPrice));
            tvMatchPrice.setTextColor(ContextCompat.getColor(this, R.color.lowerRefPrice));
            tvMatchPrice01.setTextColor(ContextCompat.getColor(this, R.color.lowerRefPrice));
        }

        // The trend icon and change colours use the raw difference, computed again here even when
        // the change text was left blank.
        double change = stockInfo.getT31() - stockInfo.getT260();
        if (change > 0) {
            ivTrend.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.up_trend));

            tvMatchChange.setTextColor(ContextCompat.getColor(this, R.color.higherRefPrice));
            tvChangeRatio.setTextColor(ContextCompat.getColor(this, R.color.higherRefPrice));
        } else if (change < 0) {
            ivTrend.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.down_trend));

            tvMatchChange.setTextColor(ContextCompat.getColor(this, R.color.lowerRefPrice));
            tvChangeRatio.setTextColor(ContextCompat.getColor(this, R.color.lowerRefPrice));
        } else {
            ivTrend.setImageDrawable(null);
        }
    }

    /**
     * Applies live stock updates whose getU8() equals the current stock's and ignores the rest,
     * including any update before stock info exists. Only match price, room and change are
     * refreshed; colours and reference prices stay as setStockInfo left them. The work is moved to
     * the UI thread because EventBus by default delivers on the posting thread, and
     * currentHnxStockInfo is replaced there so later calculations use the new values.
     */
    @Subscribe
    public void onStockUpdate(final StockInfo newStockInfo) {
        try {
            if (currentHnxStockInfo == null)
                return;
            if (!currentHnxStockInfo.getU8().equals(newStockInfo.getU8()))
                return;

            NormalOrderActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (newStockInfo.getT31() == 0) {
                        tvMatchPrice.setText("");
                    } else
                        tvMatchPrice.setText(StringUtils.formatSeparatorGroup(newStockInfo.getT31()));
                    tvMatchPrice01.setText(StringUtils.formatSeparatorGroup(newStockInfo.getT31()));

                    tvRoom.setText(StringUtils.formatSeparatorGroup(newStockInfo.getT3301()));

                    if (newStockInfo.getT31() == 0.0D || newStockInfo.getT31() == 7.7777772E11 || newStockInfo.getT31() == 7.7777771E11) {
                        tvMatchChange.setText("");
                        tvChangeRatio.setText("");
                    } else {
                        double change = newStockInfo.getT31() - newStockInfo.getT260();
                        if (change == 0) {
                            tvMatchChange.setText("");
                            tvChangeRatio.setText("");
                        } else {
                            String des_change = StringUtils.formatSeparatorGroup(change);
                            String percent_change = StringUtils.formatTwoDecimal(change / newStockInfo.getT260() * 100) + " %";

                            tvMatchChange.setText(des_change);
                            tvChangeRatio.setText(percent_change);
                        }
                    }

                    currentHnxStockInfo = newStockInfo;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Top price updates are matched by rebuilding the key from the current stock's getU8(): its
     * first and third "|" fields around "TP", so "A|X|B" expects "A|TP|B". The display work then
     * runs on the UI thread.
     */
    @Subscribe
    public void onTopPriceUpdate(final TopPriceMessage newTopPrice) {
        if (currentHnxStockInfo == null)
            return;
        String[] nm_code = currentHnxStockInfo.getU8().split("\\|");
        String compareString = nm_code[0] + "|TP|" + nm_code[2];
        if (!compareString.equals(newTopPrice.getU8()))
            return;
        NormalOrderActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Like the subscribe path, item 0 is read only when the list is not empty.
                if (newTopPrice.getTopPriceItems().size() > 0)
                    setBestPrice(newTopPrice.getTopPriceItems().get(0));
                overviewOrderStockInfoFragment.updateTopPrice(currentHnxStockInfo, newTopPrice);
            }
        });
    }

    //endregion

    //region Custom action methods
    public void setOrder(String stockSymbol, int buySellIndex, double price) {
        // Public prefill entry. Setting the text runs the symbol watcher; entries longer than
        // SUBSCRIBE_STOCK_LENGTH_LIMIT are subscribed here by the text before the first dash. When
        // the symbol is empty, a non-zero price is filled and focus moves to quantity, otherwise
        // focus goes to the price.
        autoTvStockSymbol.setText(stockSymbol);
        etPrice.requestFocus();
        etPrice.setText("");
        etQuantity.setText("");

        if (stockSymbol.length() > SUBSCRIBE_STOCK_LENGTH_LIMIT) {
            sendSubscribe(stockSymbol.split("-")[0].trim());
        }

        setOrder(buySellIndex, price);

        if (StringUtils.isNullString(stockSymbol)) {
            if (price == 0) {
                setFocus(etPrice);
            } else {
                etPrice.setText(StringUtils.formatSeparatorGroup(price));
                setFocus(etQuantity);
            }
        }
    }

    /**
     * Created with the activity on the main thread, so the delayed prefill steps run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * Switches side and optionally prefills the price. Selling waits 500 ms, then shows the owned
     * stock tab and requests the sell-able list. A buy price triggers a maximum-quantity recompute
     * after 1500 ms, because calMaxBuyAbleQuantity returns early until stock info and the buy-able
     * reply have arrived.
     */
    public void setOrder(int buySellIndex, double price) {
        this.buySellIndex = buySellIndex;
        buySellBtnGroupView.setActiveIndex(this.buySellIndex);
        setBuySellUI();

        if (buySellIndex == BUY_INDEX) {
            setBuySearchContent();
        } else {
            handler.postDelayed(() -> {
                orderViewPager.setCurrentItem(OWNED_STOCK_LIST_TAB_INDEX);
                getSellAble(currentSubAccount);
            }, 500);
        }
        Log.d(TAG, "setOrder price: " + price);

        if (price != 0) {
            etPrice.setText(StringUtils.formatSeparatorGroup(price));
            if (buySellIndex == BUY_INDEX) {
                handler.postDelayed(() -> calMaxBuyAbleQuantity(), 1500);
            }
        }
    }
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The customer picker's result is applied only when its account or sub-account number
        // differs from the current one; the broker picker's first sub-account becomes current and
        // its whole list replaces the buttons. Both paths refresh the account row, the buy-able
        // amount (through setAccountInfo) and the selected tab.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        if (requestCode == chooseAccountRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                SubAccountInfo backSubAccount = data.getParcelableExtra("OrderSubAccount");
                if (!backSubAccount.get_01AcntNo().equals(currentSubAccount.get_01AcntNo()) || !backSubAccount.get_02SubNo().equals(currentSubAccount.get_02SubNo())) {
                    currentSubAccount = backSubAccount;
                    orderSubAccounts.clear();
                    orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(currentSubAccount.get_01AcntNo()));
                    setAccountInfo(currentSubAccount);
                    modifyTabLayout(orderTabLayout.getSelectedTabPosition());
                }
            }
        }else if (requestCode == brokerChooseAccountRequestCode){
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<SubAccountInfo> subAccountInfos = data.getParcelableArrayListExtra("SubAccountList");
                Log.d(TAG, "onActivityResult Broker subAccountInfos: " + subAccountInfos.size());
                currentSubAccount = subAccountInfos.get(0);

                orderSubAccounts.clear();
                orderSubAccounts.addAll(subAccountInfos);

                setAccountInfo(currentSubAccount);
                modifyTabLayout(orderTabLayout.getSelectedTabPosition());
            }
        }
    }
}
