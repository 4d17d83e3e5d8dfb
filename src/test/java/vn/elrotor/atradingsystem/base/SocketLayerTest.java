/*
 * Checks the socket layer directly, with no screens. A login request goes through
 * ALTPresenterImpl, with a minimal view that records each reply. A market subscription is checked
 * through StockInfo ticks delivered on the EventBus. node() selects a single-socket setup, so the
 * login travels over the market socket. waitFor blocks until its condition holds, so each test
 * reads replies only after they have arrived.
 */
package vn.elrotor.atradingsystem.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;

import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.models.marketinfomessages.StockInfo;
import vn.elrotor.atradingsystem.models.request.DataCryption;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.market.MarketSubscriberUtils;

/** The app's socket layer against the stand-in servers: login and market streaming. */
public class SocketLayerTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Serves as both the view and the response listener the presenter needs. Loading and timeout
     * callbacks do nothing and only ordinary replies are collected, so a login that times out
     * leaves the list empty and waitFor fails.
     */
    static class Screen implements ALTView, ALTPresenter.OnALTPresenterResponse {
        final List<SocketServiceResponse> replies = new ArrayList<>();
        public void showLoading() { }
        public void hideLoading() { }
        public void onResponse(SocketServiceResponse response) { replies.add(response); }
        public void onTimeout() { }
        public void onResponseAfterTimeout(SocketServiceResponse response) { }
    }

    private SocketServiceResponse login(String id, String password) throws Exception {
        Screen screen = new Screen();
        // The password goes through DataCryption before sending; the token and device fields are
        // fixed strings.
        String[] params = {id, new DataCryption().encryptString(password), "token", "device"};
        new ALTPresenterImpl(context, screen, screen).sendRequest(new IOServiceHandle(context, "KEY_LOGIN_TEST",
                SocketHeader.REQ_MSG.toString(), "ALTxCommon", "ALTxCommon_Login", params));
        // Exactly one reply is awaited, and that first reply is returned.
        waitFor("login reply", () -> screen.replies.size() == 1);
        return screen.replies.get(0);
    }

    @Override
    protected int node() {
        return 1; // single socket: the login goes over the market socket
    }

    @Test
    public void loginWithTheRightPasswordReturnsTheUserAndItsAccounts() throws Exception {
        SocketServiceResponse reply = login("demo", "demo123");
        // A result of 1 marks success. The user data must then parse into a customer with two DEMO
        // sub-accounts, the second numbered 01.
        assertEquals("1", reply.getF6Result());
        UserInfoItem user = UserInfoItem.getUserInfo(reply.getF3Data());
        assertEquals("demo", user.getC0());
        assertEquals(true, user.isCustomer());
        assertEquals(2, user.getAccountInfoHashMap().get("DEMO").size());
        assertEquals("01", user.getAccountInfoHashMap().get("DEMO").get(1).get_02SubNo());
    }

    @Test
    public void loginWithAWrongPasswordIsRefusedWithAMessage() throws Exception {
        SocketServiceResponse reply = login("demo", "wrong");
        // A refusal is any result other than 1, and it must carry a non-empty message.
        assertNotEquals("1", reply.getF6Result());
        assertFalse(reply.getF5Message().isEmpty());
    }

    /**
     * EventBus calls onStockInfo on the main thread for every StockInfo posted while this object
     * is registered.
     */
    public static class Ticks {
        final List<StockInfo> received = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onStockInfo(StockInfo stockInfo) {
            received.add(stockInfo);
        }
    }

    @Test
    public void subscribedSymbolsReceiveTicksAndNoOthers() {
        List<String> symbols = Arrays.asList("VNM", "FPT", "VCB", "HPG", "MWG", "SSI");
        Ticks ticks = new Ticks();
        EventBus.getDefault().register(ticks);
        // Subscribes all six symbols, with an empty first argument.
        MarketSubscriberUtils.sendMarketSubscribe("", new ArrayList<>(symbols));
        // Three ticks are enough. Unregistering right after stops later ticks from growing the
        // list while it is checked.
        waitFor("ticks", () -> ticks.received.size() >= 3);
        EventBus.getDefault().unregister(ticks);
        // Every received tick's symbol must be one of the six subscribed; the symbol itself is the
        // failure message.
        for (StockInfo tick : ticks.received) {
            assertTrue(tick.getT55(), symbols.contains(tick.getT55()));
        }
    }
}
