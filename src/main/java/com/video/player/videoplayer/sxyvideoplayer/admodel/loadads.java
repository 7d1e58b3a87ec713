/*
 * Serves AdMob interstitials and alternating banners, and formats large counts with metric
 * suffixes. loadintertialads builds and loads an interstitial requested with a G content rating;
 * displayInterstitial shows it when loaded or else calls the caller back at once. Closing the ad
 * fires the stored callback, and a close or a load failure starts a 20-second cooldown during
 * which displayInterstitial skips the ad. addbanner switches between a Facebook and an AdMob
 * banner on each call.
 */
package com.video.player.videoplayer.sxyvideoplayer.admodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.facebook.ads.AdSize;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.player.videoplayer.sxyvideoplayer.R;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class loadads {
    /**
     * Flipped on every addbanner call; true means the next banner comes from Facebook.
     */
    boolean isfbbanner = true;
    private static loadads mInstance;
    public InterstitialAd interstitial;
    AdRequest adRequest;
    public MyCallback myCallback;
    AlertDialog alertDialog;

    public static loadads getInstance() {
        if (mInstance == null) {
            mInstance = new loadads();
        }
        return mInstance;
    }

    public void loadintertialads(Activity activity) {
        // Each call replaces the previous interstitial and its listener; the older ad object is no
        // longer referenced here.
        interstitial = new InterstitialAd(activity);

        Bundle bundle = new Bundle();
        // Network extras passed through AdMobAdapter cap the ad content rating at G.
        bundle.putString("max_ad_content_rating", "G");

        interstitial.setAdUnitId(activity.getResources().getString(R.string.interstial_ad_unit_id));
        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        interstitial.loadAd(adRequest);
        Log.d("Adload status", "is apply to load");
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failure starts the cooldown, so display calls in the next 20 seconds call back
                // without showing anything.
                setdelay();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The callback is cleared after running so a later close cannot repeat it.
                if (myCallback != null) {
                    myCallback.callbackCall();
                    myCallback = null;
                }
                setdelay();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });

    }

    public void displayInterstitial(Activity activity, MyCallback myCallback) {

        this.myCallback = myCallback;

        // During the cooldown the caller continues immediately without an ad.
        if (!isshow) {
            if (this.myCallback != null) {
                this.myCallback.callbackCall();
                this.myCallback = null;
            }

        } else if (interstitial != null) {
            if (interstitial.isLoaded()) {
                interstitial.show();

            } else if (!interstitial.isLoading()) {
                if (this.myCallback != null) {
                    this.myCallback.callbackCall();
                    this.myCallback = null;
                }

            } else {
                if (this.myCallback != null) {
                    this.myCallback.callbackCall();
                    this.myCallback = null;
                }
            }
        } else {
            if (this.myCallback != null) {
                this.myCallback.callbackCall();
                this.myCallback = null;
            }
        }

    }

    /**
     * Returns an unattached view whose load has already started; the caller must add it to a
     * layout. Example: successive calls give Facebook, AdMob, Facebook.
     */
    public View addbanner(Activity activity) {
        // Alternate between Facebook and AdMob banners
        if (isfbbanner) {
            isfbbanner = false;

            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, activity.getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            adView.loadAd();

            return adView;
        } else {
            isfbbanner = true;
            AdRequest adRequest;
            Bundle bundle = new Bundle();
            bundle.putString("max_ad_content_rating", "G");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();

            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));

            adView.loadAd(adRequest);
            return adView;
        }

    }


    public interface MyCallback {
        void callbackCall();
    }

    /**
     * Shared by displayInterstitial and setdelay; false for 20 seconds after a close or a load
     * failure.
     */
    boolean isshow = true;

    void setdelay() {
        isshow = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isshow = true;

            }
        }, 20000L);
    }


    /**
     * Keys are powers of 1000 up to 10^18, all within long range; floorEntry picks the largest key
     * not above the value.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();

    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    public static String format(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        // Example: -1500 becomes "-" followed by format(1500).
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // Any value of 1000 or more has a floor entry, since the smallest key is 1000.
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Example: 1500 gives floor key 1000, divisor 100 and truncated 15; 123456 gives truncated
        // 1234.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is kept only below 10 units and only when nonzero: 15 yields 1.5k, 10 yields
        // 1k, and 1234 yields 123k.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
}
