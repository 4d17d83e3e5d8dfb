/*
 * A single shared instance that holds the app's authentication state in memory only, with nothing
 * persisted. init resets the state to FAILED; callers then move it between SUCCESS, FAILED and
 * AUTHENTICATING through the setter. Until init runs, the status is null.
 */
package vn.elrotor.atradingsystem.common;

import android.content.Context;

public class AuthenticationManager {
    private static AuthenticationManager _instance = null;
    private Context appContext;
    private AuthenticationStatus authenticationStatus;


    public static AuthenticationManager getInstance() {
        if (_instance == null)
            _instance = new AuthenticationManager();

        return _instance;
    }

    /**
     * Keeps only the first context, but every call resets the status to FAILED, even after a
     * successful login.
     */
    public void init(Context context) {
        if (this.appContext == null)
            this.appContext = context;

        init();
    }


    void init() {
        authenticationStatus = AuthenticationStatus.FAILED;
    }

    public void setAuthenticationStatus(AuthenticationStatus authenticationStatus) {
        this.authenticationStatus = authenticationStatus;
    }

    public AuthenticationStatus getAuthenticationStatus() {
        return authenticationStatus;
    }


    /**
     * Each constant carries a text equal to its own name, and toString returns that text.
     */
    public enum AuthenticationStatus {
        SUCCESS("SUCCESS"),
        FAILED("FAILED"),
        AUTHENTICATING("AUTHENTICATING");

        private final String value;

        AuthenticationStatus(String text) {
            this.value = text;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /**
         * Case-sensitive comparison against the constant's text, so "SUCCESS" matches SUCCESS but
         * "success" does not. A null argument gives false.
         */
        public boolean equalsName(String otherName) {
            return value.equals(otherName);
        }

    }
}
