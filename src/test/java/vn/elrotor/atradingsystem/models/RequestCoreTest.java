/*
 * Checks the request path from both ends. It shows what IOServiceHandle writes onto the trading
 * socket, and how ALTPresenterImpl hands each reply to the screen that asked for it. Screen
 * records what a presenter delivers. The server's lastRequest returns each request prefixed by the
 * socket it came in on, which the assertions strip or check. The first test connects the trading
 * socket itself, because node() keeps the app's start from doing so.
 */
package vn.elrotor.atradingsystem.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.base.global.SocketAdapterSingleton;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.Consts;
import vn.elrotor.atradingsystem.utils.SocketHeader;

/** The request core: what a request puts on the socket, and how its reply comes back. */
public class RequestCoreTest extends AppTestBase {
    @Override
    protected int node() {
        return 0; // the test starts its screens without the app's start, which would connect
    }

    /**
     * Robolectric's application, used as the Context for every handle and presenter.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Collects the replies a presenter hands to its screen. */
    static class Screen implements ALTView, ALTPresenter.OnALTPresenterResponse {
        final List<SocketServiceResponse> replies = new ArrayList<>();
        public void showLoading() { }
        public void hideLoading() { }
        public void onResponse(SocketServiceResponse response) { replies.add(response); }
        public void onTimeout() { }
        public void onResponseAfterTimeout(SocketServiceResponse response) { }
    }

    @Test
    public void accountRequestCarriesValuesOtpAndSubAccountOnTheTradingSocket() throws Exception {
        // The emit below needs a connected trading socket, so the test waits for the connection
        // first.
        SocketAdapterSingleton.getInstance().startTradingSocketConnection();
        waitFor("trading socket", () -> SocketAdapterSingleton.getInstance().isTradingSocketConnected());
        // The session OTP is copied into the request body as "OTP", as checked at 443.
        SessionUtils.getInstance().setOtp("OTP-CIPHER");
        SubAccountInfo account = new SubAccountInfo();
        account.set_01AcntNo("DEMO");
        account.set_02SubNo("01");

        // The trailing SubAccountInfo supplies AcntNo and SubNo to the body, and the string array
        // becomes InVal in the same order.
        IOServiceHandle handle = new IOServiceHandle(context, "KEY_CHANGE", SocketHeader.REQ_MSG.toString(),
                "ALTxAccount", "ALTxAccount_0102_1", new String[]{"DEMO", "old", "new"}, account);
        handle.setOperation("U");
        int seq = Consts.clientSeq + 1; // read at once: the app's own threads take numbers too
        handle.socketEmit();

        waitFor("request", () -> server.lastRequest("ALTxAccount_0102_1") != null);
        String seen = server.lastRequest("ALTxAccount_0102_1");
        // The "trading " prefix shows which socket carried the request; the rest is the JSON body.
        assertTrue(seen, seen.startsWith("trading "));
        JSONObject body = new JSONObject(seen.substring("trading ".length()));
        assertEquals(seq, body.getInt("ClientSeq"));
        assertEquals("ALTxAccount", body.getString("WorkerName"));
        assertEquals("U", body.getString("Operation"));
        assertEquals("[\"DEMO\",\"old\",\"new\"]", body.getJSONArray("InVal").toString());
        assertEquals("OTP-CIPHER", body.getString("OTP"));
        assertEquals("DEMO", body.getString("AcntNo"));
        assertEquals("01", body.getString("SubNo"));
    }

    @Test
    public void repliesReachTheirOwnPresenterByClientSeqAndParseIntoRows() throws Exception {
        Screen common = new Screen();
        Screen search = new Screen();
        // Each presenter gets its Screen as both view and response listener, so a reply routed to
        // the wrong presenter lands in the wrong list.
        ALTPresenterImpl commonPresenter = new ALTPresenterImpl(context, common, common);
        ALTPresenterImpl searchPresenter = new ALTPresenterImpl(context, search, search);

        IOServiceHandle check = new IOServiceHandle(context, "KEY_CHECK", SocketHeader.REQ_MSG.toString(),
                "ALTxCommon02", "ALTxCommon02_Token_Mgt", new String[]{"CHECK", "token"});
        // Both requests are marked public, which sends them on the market socket, as 465 checks.
        check.setPublicRequest(true);
        IOServiceHandle find = new IOServiceHandle(context, "KEY_SEARCH", SocketHeader.REQ_MSG.toString(),
                "ALTqCommon02", "ALTqCommon02_Search_Mgt", new String[]{"SYMBOL", "VNM"});
        find.setPublicRequest(true);
        commonPresenter.sendRequest(check);
        searchPresenter.sendRequest(find);

        // Each screen must receive exactly one reply, its own. F3Data holds the rows' JSON, which
        // parses through the same StandardResModel path as ModelRulesTest.
        waitFor("both replies", () -> common.replies.size() == 1 && search.replies.size() == 1);
        assertTrue(server.lastRequest("ALTxCommon02_Token_Mgt").startsWith("market "));
        StandardResModel company = StandardResModel.getStandardResModels(common.replies.get(0).getF3Data()).get(0);
        assertEquals("Local Securities JSC (stand-in)", company.getC6());
        ArrayList<StandardResModel> found = StandardResModel.getStandardResModels(search.replies.get(0).getF3Data());
        assertEquals("VNM", found.get(0).getC0());
    }
}
