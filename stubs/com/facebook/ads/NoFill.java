// Stand-in for the Facebook Audience Network SDK (see README): the network never fills, so every
// load ends, on the main thread, in the error it hands here.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    static final AdError ERROR = new AdError(1, "No ad: the ad network is a stand-in");

    private NoFill() {
    }

    static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
