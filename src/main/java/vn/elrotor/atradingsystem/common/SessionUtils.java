/*
 * A single shared instance of per-session values held in memory: OTP, transaction id, server date,
 * app token, the latest orders, the encrypted login password, a common-check response and an event
 * list. Only two values touch shared preferences. The server-date getter falls back to a stored
 * "SERVER_DATE", and the stored version is written through and reloaded lazily. The app token
 * never comes back empty, because its getter substitutes DEFAULT_APP_TOKEN. getServerDate prefers
 * the logged-in user's C20 value from AccountHelper over the session's own date string, and falls
 * back to the device clock.
 */
package vn.elrotor.atradingsystem.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import vn.elrotor.atradingsystem.models.order.LatestOrder;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

public class SessionUtils {

    /**
     * Token used by init and whenever the getter finds no token set.
     */
    public static final String DEFAULT_APP_TOKEN = "AndroidAppTokenDefault";
    private static SessionUtils _instance = null;

    private Context appContext;

    private String otp = "";
    private String transId;
    private String sServerDate;
    private String appTokenID = "";
    private StandardResModel checkCommonObj;
    /**
     * Starts as an empty list, so it is non-null unless setEventList(null) is called.
     */
    private ArrayList<StandardResModel> eventList = new ArrayList<>();
    private String userPassEncrypt = "";
    private LatestOrder latestOrder;
    private LatestOrder latestEarlyOrder;
    private String storedVersion;

    public void setAppTokenID(String appTokenID) {
        this.appTokenID = appTokenID;
    }

    /**
     * If the token was cleared or set to null, the getter writes the default back into the field
     * before returning it.
     */
    public String getAppTokenID() {
        if (StringUtils.isNullString(this.appTokenID)) {
            appTokenID = DEFAULT_APP_TOKEN;
        }
        return appTokenID;
    }

    public static SessionUtils getInstance() {
        if (_instance == null)
            _instance = new SessionUtils();

        return _instance;
    }


    public void init(Context context) {
        if (this.appContext == null)
            this.appContext = context;

        init();
    }

    /**
     * Resets the token on every init call, discarding any token set earlier.
     */
    void init() {
        appTokenID = DEFAULT_APP_TOKEN;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public LatestOrder getLatestOrder() {
        return latestOrder;
    }

    public void setLatestOrder(LatestOrder latestOrder) {
        this.latestOrder = latestOrder;
    }

    public LatestOrder getLatestEarlyOrder() {
        return latestEarlyOrder;
    }

    public void setLatestEarlyOrder(LatestOrder latestEarlyOrder) {
        this.latestEarlyOrder = latestEarlyOrder;
    }

    /**
     * The in-memory string wins. Otherwise the stored "SERVER_DATE" is returned without being
     * cached, so it is re-read on each call until the setter below sets the field. That setter
     * updates memory only.
     */
    public String getsServerDate() {
        if (StringUtils.isNullString(sServerDate)) {
            return SharedPreferenceHelper.getInstance().getItem("SERVER_DATE", "");
        }
        return sServerDate;
    }

    public void setsServerDate(String sServerDate) {
        this.sServerDate = sServerDate;
    }

    /**
     * Parses an eight-digit year-month-day string. It uses the raw sServerDate field, not
     * getsServerDate, so the stored fallback is not consulted here. Calling getUserInfo may
     * restore the user from storage as a side effect. If the chosen string is null or unparseable,
     * it returns the current device time.
     */
    public Date getServerDate() {
        Date date = null;
        if (AccountHelper.getInstance().getUserInfo() == null) {
            date = DateTimeUtils.convert_to_date(this.sServerDate, "yyyyMMdd");
        } else {
            date = DateTimeUtils.convert_to_date(AccountHelper.getInstance().getUserInfo().getC20(), "yyyyMMdd");
        }

        if (date == null) {
            date = Calendar.getInstance().getTime();
        }

        return date;
    }

    /**
     * Loads from storage only while the field is empty. An empty stored value therefore causes a
     * re-read on every call.
     */
    public String getStoredVersion() {
        if (StringUtils.isNullString(this.storedVersion)) {
            this.storedVersion = SharedPreferenceHelper.getInstance().getItem("KEY_STORED_VERSION", "");
        }
        return storedVersion;
    }

    /**
     * Writes through to "KEY_STORED_VERSION" so the value survives restarts.
     */
    public void setStoredVersion(String storedVersion) {
        this.storedVersion = storedVersion;
        SharedPreferenceHelper.getInstance().saveItem("KEY_STORED_VERSION", this.storedVersion);
    }

    /**
     * Held in memory only. It is separate from the "USER_PASS_ENCRYPTED" entry that AccountHelper
     * clears.
     */
    public void setUserLoginPassword(String userPassEncrypt) {
        this.userPassEncrypt = userPassEncrypt;
    }

    public String getUserLoginPassword() {
        return this.userPassEncrypt;
    }

    public StandardResModel getCheckCommonObj() {
        return checkCommonObj;
    }

    public void setCheckCommonObj(StandardResModel checkCommonObj) {
        this.checkCommonObj = checkCommonObj;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers are visible to every
     * other caller.
     */
    public ArrayList<StandardResModel> getEventList() {
        return eventList;
    }

    public void setEventList(ArrayList<StandardResModel> eventList) {
        this.eventList = eventList;
    }

}
