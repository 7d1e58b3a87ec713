// Stand-in for the Facebook Audience Network SDK (see README): an interstitial that never fills.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always errors; the SDK requests an ad.
     */
    public void loadAd() {
        NoFill.post(() -> {
            if (listener != null) {
                listener.onError(this, NoFill.ERROR);
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    /** A destroyed ad tells its listener nothing more. */
    public void destroy() {
        listener = null;
    }
}
