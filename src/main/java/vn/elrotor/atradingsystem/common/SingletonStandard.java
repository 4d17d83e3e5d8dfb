/*
 * A single shared instance with the same getInstance and init(Context) shape as the other
 * managers, but its init does nothing beyond keeping the first context it receives.
 */
package vn.elrotor.atradingsystem.common;

import android.content.Context;

public class SingletonStandard {
    private static SingletonStandard _instance = null;
    private Context appContext;

    public static SingletonStandard getInstance() {
        if (_instance == null)
            _instance = new SingletonStandard();

        return _instance;
    }


    void init(Context context) {
        if (this.appContext == null)
            this.appContext = context;

        init();
    }


    void init() {
    }
}
