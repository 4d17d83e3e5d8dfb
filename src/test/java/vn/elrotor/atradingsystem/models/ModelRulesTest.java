/*
 * Checks the model and utility rules that the screens rely on: how reply JSON becomes
 * StandardResModel rows, how UserInfoItem groups sub-accounts and reads its flags, that
 * DataCryption round-trips a password, and how DateTimeUtils converts dates and handles bad input.
 * Each test builds its input inline and calls static or fresh instances, so the tests share no
 * state.
 */
package vn.elrotor.atradingsystem.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import vn.elrotor.atradingsystem.AppTestBase;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.models.request.DataCryption;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;

/** The rules that reply rows, users, passwords and dates rest on. */
public class ModelRulesTest extends AppTestBase {

    @Test
    public void replyRowsKeepNumbersAsTheirTextAndMissingColumnsAsNull() throws Exception {
        // An empty reply gives an empty list rather than an error.
        assertTrue(StandardResModel.getStandardResModels("").isEmpty());
        ArrayList<StandardResModel> rows = StandardResModel.getStandardResModels(
                "[{\"c0\":\"FPT\",\"c3\":25500,\"c4\":1.5},{\"c0\":\"VNM\",\"c1\":null}]");
        assertEquals(2, rows.size());
        // Parsed as a double, so it passes whether 25500 comes back as "25500" or "25500.0"; the
        // 1.5 value must match its text exactly.
        assertEquals(25500.0, Double.parseDouble(rows.get(0).getC3()), 0);
        assertEquals("1.5", rows.get(0).getC4());
        // A JSON null and a column absent from the row both read as null.
        assertNull(rows.get(1).getC1());
        assertNull(rows.get(1).getC55());
    }

    @Test
    public void aUserGroupsItsSubAccountsByAccountInOrderAndReadsItsFlags() throws Exception {
        UserInfoItem user = UserInfoItem.getUserInfo("[{\"c0\":\"demo\",\"c2\":\"C\",\"c22\":\"Y\",\"c41\":\"3\",\"accounts\":["
                + "{\"c0\":\"DEMO\",\"c1\":\"00\",\"c2\":\"Demo\"},{\"c0\":\"DEMO2\",\"c1\":\"00\",\"c2\":\"Demo\"},"
                + "{\"c0\":\"DEMO\",\"c1\":\"01\",\"c2\":\"Demo\"}]}]");
        // Accounts appear as keys in first-seen order, and each account's sub-accounts keep input
        // order, so DEMO's second entry is sub number "01".
        assertEquals(Arrays.asList("DEMO", "DEMO2"), new ArrayList<>(user.getAccountInfoHashMap().keySet()));
        assertEquals("01", user.getAccountInfoHashMap().get("DEMO").get(1).get_02SubNo());
        // Here c2 "C" reads as customer, c2 "B" as broker, c22 "Y" enables OTP and c22 "N"
        // disables it.
        assertTrue(user.isCustomer());
        assertFalse(user.isBroker());
        assertTrue(user.isOtpAuthen());
        assertEquals("3", user.getOtpType());
        UserInfoItem broker = UserInfoItem.getUserInfo("[{\"c0\":\"b\",\"c2\":\"B\",\"c22\":\"N\",\"accounts\":[]}]");
        assertTrue(broker.isBroker());
        assertFalse(broker.isOtpAuthen());
    }

    @Test
    public void passwordsAreEncryptedReversiblyAndNotAsPlainText() throws Exception {
        DataCryption cryption = new DataCryption();
        String cipher = cryption.encryptString("demo123");
        assertNotEquals("demo123", cipher);
        // Encryption is deterministic: the same input gives the same cipher text each time.
        assertEquals(cipher, cryption.encryptString("demo123"));
        assertEquals("demo123", cryption.decryptString(cipher));
    }

    @Test
    public void datesConvertBetweenTheServerAndScreenFormats() {
        assertEquals("20/06/2025", DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash("20250620", "yyyyMMdd"));
        assertEquals("20250620", DateTimeUtils.convert_to_yyyyMMdd_without_forward_slash("20062025", "ddMMyyyy"));
        assertEquals("09:15:00", DateTimeUtils.convert_to_HHmmss_with_colon("091500", "HHmmss"));
        // An unparsable date gives an empty string, while an empty date gives null from
        // convert_to_date.
        assertEquals("", DateTimeUtils.convert_to_ddMMyyyy_with_forward_slash("not a date", "yyyyMMdd"));
        assertNull(DateTimeUtils.convert_to_date("", "yyyyMMdd"));
    }
}
