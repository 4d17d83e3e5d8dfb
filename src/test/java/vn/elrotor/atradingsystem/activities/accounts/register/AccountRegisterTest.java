/*
 * Opens the simple registration form from the login screen and checks a full submission as well as
 * the refusal of each missing field. openForm clears register_class_name in the loaded app
 * configuration before the register link is tapped, so the link leads to AccountRegisterActivity,
 * then waits for the default nationality to load. Dates are set through the picker dialog by
 * pickDate, and register taps the button and returns the latest toast, which is how the form
 * reports a missing field.
 */
package vn.elrotor.atradingsystem.activities.accounts.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vn.elrotor.atradingsystem.AppHost;
import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.common.LoginActivity;
import vn.elrotor.atradingsystem.base.global.MainBaseApplication;

/** J9: the simple registration form, opened from the login screen when no online form is configured. */
public class AccountRegisterTest extends AppTestBase {
    @Override
    protected int node() {
        return 0; // the test starts its screens without the app's start, which would connect
    }

    /** Login screen → "open an account"; the shipped configuration names the online form, this setting does not. */
    private AccountRegisterActivity openForm() {
        // Cleared before the register link is tapped, so the link opens this form.
        MainBaseApplication.getInstance().getAppConfig().features.freeze_features.register_class_name = "";
        LoginActivity login = (LoginActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.llGroupRegister).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof AccountRegisterActivity, 5000));
        AccountRegisterActivity form = (AccountRegisterActivity) host.top();
        // The form is only ready once the default nationality has loaded.
        assertTrue(host.runUntil(() -> text(form, R.id.tvQuocTich).equals("VIET NAM"), 8000));
        return form;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Opens the date picker of a row and picks a date there (month 0-based, as the picker's). */
    static void pickDate(AppHost host, FragmentActivity a, int row, int year, int month, int day) {
        // Tapping the row shows the picker as a fragment tagged DatePickerDialog; the run lets
        // that fragment commit before it is looked up, and the OK tap hands the date to the form,
        // e.g. (1990, 2, 5) shows as 05/03/1990.
        a.findViewById(row).performClick();
        host.run(100);
        DatePickerDialog picker = (DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        picker.onDayOfMonthSelected(year, month, day);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        host.run(100);
    }

    private String register(AccountRegisterActivity form) {
        form.findViewById(R.id.btnRegister).performClick();
        host.run(50);
        // Returns the newest toast, or null when none has shown, in which case the caller's
        // assertEquals fails.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theFormIsSentWithThePickedNationalityAndDatesAndCloses() {
        AccountRegisterActivity form = openForm();
        assertEquals("01. CMND", text(form, R.id.tvDocumentType));
        type(form, R.id.etFullName, "Pham Van An");
        // Month 2 is March in the picker's 0-based months.
        pickDate(host, form, R.id.rlBirthDate, 1990, 2, 5);
        assertEquals("05/03/1990", text(form, R.id.tvBirthDate));
        type(form, R.id.etBirthPlace, "Hai Phong");
        form.findViewById(R.id.rlNationalSelection).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof NationalSelectionActivity, 3000));
        RecyclerView list = host.top().findViewById(R.id.recyclerViewNationalList);
        host.run(100);
        // The run binds the list's rows first; position 2 is the third nationality, which must
        // come back to the form as JAPAN.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(host.runUntil(() -> host.top() == form, 3000));
        assertEquals("JAPAN", text(form, R.id.tvQuocTich));
        type(form, R.id.etSoDKNSH, "001190000123");
        pickDate(host, form, R.id.rlReleaseDate, 2018, 6, 20);
        type(form, R.id.etReleasePlace, "Ha Noi");
        type(form, R.id.etHomeAddress, "2 Loopback Street");
        type(form, R.id.etMobilePhone, "0912000111");
        type(form, R.id.etEmail, "an@127.0.0.1");
        form.findViewById(R.id.btnRegister).performClick();

        // A successful submission shows a dialog echoing the mobile number, and the request must
        // carry the fields in form order, with the gender's first letter, dates as yyyyMMdd (month
        // 6 of the picker is July, so 20180720) and the document type code 01.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(done.getWindow().getDecorView()), AppHost.texts(done.getWindow().getDecorView())
                .contains("has been received. We will call you at 0912000111"));
        String sent = server.lastRequest("ALTxAccount_0101_1_online");
        assertTrue(sent, sent.contains("\"InVal\":[\"Pham Van An\",\"" + form.getString(R.string.gender_male).charAt(0)
                + "\",\"19900305\",\"Hai Phong\",\"112\",\"001190000123\",\"01\",\"20180720\",\"Ha Noi\""));
        // Confirming the dialog closes the form.
        done.findViewById(R.id.btnConfirm).performClick();
        assertTrue(host.runUntil(() -> host.top() != form, 3000));
    }

    @Test
    public void emptyFieldsAreRefusedInOrderAndTheServerRefusesAKnownId() {
        AccountRegisterActivity form = openForm();
        // Each press reports only the first missing field in form order, so filling one field
        // moves the warning on to the next.
        assertEquals(form.getString(R.string.notify_warning_ten_kh), register(form));
        type(form, R.id.etFullName, "Do Thi Binh");
        assertEquals(form.getString(R.string.notify_warning_ngay_sinh), register(form));
        pickDate(host, form, R.id.rlBirthDate, 1985, 0, 15);
        assertEquals(form.getString(R.string.notify_warning_noisinh), register(form));
        type(form, R.id.etBirthPlace, "Hue");
        assertEquals(form.getString(R.string.notify_warning_so_dknsh), register(form));
        type(form, R.id.etSoDKNSH, "001100000001"); // already a customer (seed-register.json)
        assertEquals(form.getString(R.string.notify_warning_ngay_cap), register(form));
        pickDate(host, form, R.id.rlReleaseDate, 2015, 4, 1);
        assertEquals(form.getString(R.string.notify_warning_noi_cap), register(form));
        type(form, R.id.etReleasePlace, "Hue");
        assertEquals(form.getString(R.string.notify_warning_dc_nha), register(form));
        type(form, R.id.etHomeAddress, "3 Loopback Street");
        assertEquals(form.getString(R.string.notify_warning_dt_codinh), register(form));
        type(form, R.id.etMobilePhone, "0912000222");
        assertEquals(form.getString(R.string.notify_warning_email), register(form));
        type(form, R.id.etEmail, "binh@127.0.0.1");
        // With every field filled the request reaches the server, which refuses the known id;
        // confirming the refusal must leave the form open and unfinished.
        form.findViewById(R.id.btnRegister).performClick();

        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(refused.getWindow().getDecorView()).contains("001100000001 already holds an account"));
        refused.findViewById(R.id.btnConfirm).performClick();
        host.run(200);
        assertTrue(host.top() == form && !form.isFinishing());
    }
}
