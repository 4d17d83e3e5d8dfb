/*
 * A single shared instance that keeps the logged-in user and the selected sub-account, and mirrors
 * each one into shared preferences as a JSON string so it can be restored after a restart.
 * init(Context) keeps the first context it receives and reloads the sub-account from
 * "KEY_STORE_JSON_ACCOUNT" straight away. The user is instead restored lazily, from
 * "KEY_STORE_JSON_USER", the first time getUserInfo finds the in-memory field null. Setters and
 * logout write an empty string to storage to mean "nothing stored". Parse and serialize failures
 * are printed and swallowed, which leaves the in-memory field as it was.
 */
package vn.elrotor.atradingsystem.common;

import android.content.Context;
import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;

import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

public class AccountHelper {
    /**
     * Log tag for the restore and store messages below.
     */
    String TAG = AccountHelper.class.getSimpleName();

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static AccountHelper _instance = null;

    private Context appContext;
    private UserInfoItem userInfo;
    private SubAccountInfo currentSubAccount = null;

    public static AccountHelper getInstance() {
        if (_instance == null)
            _instance = new AccountHelper();

        return _instance;
    }


    /**
     * Only the first non-null context is kept; later calls do not replace it, but they still
     * re-run the sub-account reload.
     */
    public void init(Context context) {
        if (this.appContext == null)
            this.appContext = context;

        init();
    }


    /**
     * Replaces currentSubAccount only when the stored string passes the isNullString check and
     * parses. Otherwise the field keeps its previous value, which is null on a fresh instance. The
     * inner try confines a parse failure to a printed stack trace.
     */
    void init() {
        try {
            // Get from shared preferences
            String accountJson = SharedPreferenceHelper.getInstance().getItem("KEY_STORE_JSON_ACCOUNT", "");
            Log.d(TAG, "Re-Store accountJson: " + accountJson);
            if (!StringUtils.isNullString(accountJson)) {
                try {
                    currentSubAccount = LoganSquare.parse(accountJson, SubAccountInfo.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * A non-null value is held in memory only. Passing null also blanks the stored user JSON, so
     * the next getUserInfo call does not bring back the old user.
     */
    public void setUserInfo(UserInfoItem userInfoItem) {
        this.userInfo = userInfoItem;

        if (this.userInfo == null) {
            SharedPreferenceHelper.getInstance().saveItem("KEY_STORE_JSON_USER", "");
        }
    }

    /**
     * Restores the user from storage only while the field is null. Once a value is set or parsed,
     * it is returned without touching storage again. If nothing is stored or parsing fails, the
     * result is null.
     */
    public UserInfoItem getUserInfo() {
        if (this.userInfo == null) {
            try {
                // Get from shared preferences
                String userJson = SharedPreferenceHelper.getInstance().getItem("KEY_STORE_JSON_USER", "");
                Log.d(TAG, "Re-Store userJson: " + userJson);
                if (!StringUtils.isNullString(userJson)) {
                    try {
                        userInfo = UserInfoItem.getUserInfo(userJson);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return userInfo;
    }

    public SubAccountInfo getCurrentSubAccount() {
        return currentSubAccount;
    }

    /**
     * Writes through on every call: null is stored as an empty string, and any other value is
     * serialized with LoganSquare. If serialization throws, the in-memory value is already set but
     * storage keeps its old JSON.
     */
    public void setCurrentSubAccount(SubAccountInfo currentSubAccount) {
        this.currentSubAccount = currentSubAccount;

        try {
            if (this.currentSubAccount == null) {
                SharedPreferenceHelper.getInstance().saveItem("KEY_STORE_JSON_ACCOUNT", "");
            } else {
                String accountJson = LoganSquare.serialize(currentSubAccount);
                SharedPreferenceHelper.getInstance().saveItem("KEY_STORE_JSON_ACCOUNT", accountJson);
                Log.d(TAG, "Store into Share: " + accountJson);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears both in-memory fields, both stored JSON entries and the auto-login flag. The
     * encrypted password under "USER_PASS_ENCRYPTED" is left in place, and only
     * clearAccountPassword removes it.
     */
    public void logout() {
        this.userInfo = null;
        this.currentSubAccount = null;

        // clear in storage
        SharedPreferenceHelper.getInstance().saveItem("KEY_STORE_JSON_ACCOUNT", "");
        // clear in storage
        SharedPreferenceHelper.getInstance().saveItem("KEY_STORE_JSON_USER", "");
        // clear flag
        SharedPreferenceHelper.getInstance().saveItem("IS_AUTO_LOGIN", false);
    }

    public void clearAccountPassword() {
        // clear in storage
        SharedPreferenceHelper.getInstance().saveItem("USER_PASS_ENCRYPTED", "");
    }
}
