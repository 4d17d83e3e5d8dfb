// Stand-in for Bugsnag (crash reporting): start only records that it was called; nothing is
// collected or sent.
package com.bugsnag.android;

import android.content.Context;

public final class Bugsnag {

    private static volatile boolean started;

    private Bugsnag() {
    }

    public static void start(Context androidContext) {
        started = true;
    }
}
