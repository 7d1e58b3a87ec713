// Stand-in for the Google Mobile Ads SDK (see README): names the network that request extras are for.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
