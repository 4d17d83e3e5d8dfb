/*
 * Drives one OTP login through the event popup that follows it, two event tiles of the feature
 * grid and the award ranking screen, checking dialogs, toasts and list rows at each step. openTile
 * finds a tile by its title, waits until the session's event list holds two entries, taps the tile
 * and returns the dialog that opens. Each dialog found is passed as the previous one to the next
 * lookup, so the dialogs are chained in the order they appear. The test ends by covering the
 * ranking screen and returning to it from another activity.
 */
package vn.elrotor.atradingsystem.activities.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.activities.others.AboutUsActivity;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.configurations.ExchangeItem;

/** The event popup after login, the event tiles of the feature menu and the award ranking. */
public class EventTest extends AppTestBase {

    /**
     * Returns the dialog that holds view id after tapping the grid tile whose ExchangeItem title
     * equals title. The wait on the event list makes the tap happen only after the list has two
     * entries again.
     */
    private Dialog openTile(MainTabbarActivity main, String title, Dialog previous, int id) {
        assertTrue(host.runUntil(() -> main.findViewById(R.id.gridView) != null, 5000));
        GridView grid = main.findViewById(R.id.gridView);
        // A one-element array, because the lambda below cannot assign to a captured local.
        int[] at = {-1};
        assertTrue(title, host.runUntil(() -> {
            // The scan repeats on each poll because the adapter may fill after the grid appears.
            // It does not break, so if two tiles share a title, the later index wins.
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (title.equals(((ExchangeItem) grid.getAdapter().getItem(i)).title)) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        }, 8000));
        assertTrue(host.runUntil(() -> SessionUtils.getInstance().getEventList().size() == 2, 5000)); // refetched
        // No item view is passed, and the found index serves as both position and row id.
        grid.performItemClick(null, at[0], at[0]);
        return nextDialog(previous, id);
    }

    @Test
    public void anEventPopsUpAfterLoginAndItsTilesRegisterSkipAndShowTheRanking() throws Exception {
        MainTabbarActivity main = startMain();
        sendLogin(main, "otpuser", "otp123");
        // The otpuser login brings up an OTP dialog. Its code is read from the server only once
        // one has been issued for that user.
        Dialog otp = nextDialog(null, R.id.etOtpCode);
        assertTrue(host.runUntil(() -> server.currentOtp("otpuser") != null, 5000));
        type(otp.getWindow().getDecorView(), R.id.etOtpCode, server.currentOtp("otpuser"));
        // Main on top again means the OTP was accepted.
        assertTrue(host.runUntil(() -> host.top() == main, 8000));

        // The running contest pops up once; registering needs the rules accepted.
        Dialog popup = nextDialog(otp, R.id.checkboxEventRegister);
        assertEquals("Trading contest of the month", ((TextView) popup.findViewById(R.id.tvTitle)).getText().toString());
        // A first tap with the rules box unchecked must leave the popup open.
        popup.findViewById(R.id.btnRegister).performClick();
        assertTrue(popup.isShowing());
        ((CompoundButton) popup.findViewById(R.id.checkboxEventRegister)).setChecked(true);
        popup.findViewById(R.id.btnRegister).performClick();
        assertTrue(host.runUntil(() -> "You are registered for Trading contest of the month.".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // The advert tile: "do not show again" skips it.
        Dialog advert = openTile(main, "Margin rates", popup, R.id.btnNotShowAgain);
        advert.findViewById(R.id.btnNotShowAgain).performClick();
        assertTrue(host.runUntil(() -> "New margin rates will not pop up again.".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // The contest tile now says the user is registered, and its award icon opens the ranking.
        Dialog contest = openTile(main, "Trading contest", advert, R.id.ivAward);
        // The registration made in the popup is reflected here: the register button is gone and
        // the message states it.
        assertEquals(View.GONE, contest.findViewById(R.id.btnRegister).getVisibility());
        assertEquals("You are registered for the contest.", ((TextView) contest.findViewById(R.id.tvEventMessage)).getText().toString());
        contest.findViewById(R.id.ivAward).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof EventAwardActivity, 5000));
        EventAwardActivity award = (EventAwardActivity) host.top();
        RecyclerView list = award.findViewById(R.id.recyclerViewTopAward);
        assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() == 3, 5000));
        String rank = ((TextView) award.findViewById(R.id.tvCurrentPosition)).getText().toString();
        // Built from two resource strings joined by single spaces, for example "<your_rank_is> 2
        // <with_point> 860".
        assertEquals(award.getString(R.string.your_rank_is) + " 2 " + award.getString(R.string.with_point) + " 860", rank);
        // The list needs a measure and layout pass before it creates child views; without it,
        // getChildAt(0) has nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The first row reads rank, name and points, each followed by a newline.
        assertEquals("1\nPham Van Quen\n1240\n", AppHost.texts(list.getChildAt(0)));

        // another screen over the ranking and back: the ranking is asked for again and keeps its three rows
        host.launch(new Intent(award, AboutUsActivity.class));
        host.top().onBackPressed();
        assertTrue(host.runUntil(() -> host.top() == award, 5000));
        // Gives the ranking request made on return time to land. The count must still be three,
        // not six or zero.
        host.run(1500);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
