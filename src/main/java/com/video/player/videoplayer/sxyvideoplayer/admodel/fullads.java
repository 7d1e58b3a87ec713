/*
 * Manages one shared Facebook interstitial that alternates between two placement ids, plus a
 * chooser that alternates showing it with the AdMob interstitial from loadads. loadintertialads
 * must run first so displayInterstitial has an ad to show; without one, or during the 20-second
 * cooldown from setdelay, the caller's callback fires at once. A shown ad holds the callback back
 * until the listener sees the ad dismissed. Each pending callback is cleared after it fires, so it
 * runs at most once.
 */
package com.video.player.videoplayer.sxyvideoplayer.admodel;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.video.player.videoplayer.sxyvideoplayer.R;

public class fullads {
    /**
     * True from a load request or a dismissal until onAdLoaded or onError; displayInterstitial
     * reads it only to choose among branches that all call back immediately.
     */
    boolean isloading = false;
    /**
     * Cooldown gate: false for 20 seconds after a dismissal or a load error, and while false
     * displayInterstitial skips the ad.
     */
    boolean isshow = true;
    /**
     * Read and flipped by showad: true means the next showad uses this class's interstitial, false
     * means loadads.
     */
    public boolean isfb = true;
    public boolean isfbInterOne = true;
    MyCallback1 myCallback1;
    private static fullads mInstance;
    public InterstitialAd interstitial;

    public static fullads getInstance() {
        if (mInstance == null) {
            mInstance = new fullads();
        }
        return mInstance;
    }

    /**
     * Each call toggles isfbInterOne, so successive loads alternate placements: first, second,
     * first.
     */
    public void loadintertialads(Activity activity) {
        // The interstitial being replaced lets go of its resources and activity first.
        if (interstitial != null) {
            interstitial.destroy();
        }
        // Alternate between the two interstitial placements
        if (isfbInterOne) {
            isfbInterOne = false;
            interstitial = new InterstitialAd(activity, activity.getString(R.string.fb_interstial));
        } else {
            isfbInterOne = true;
            interstitial = new InterstitialAd(activity, activity.getString(R.string.fb_interstial_sec));
        }
        interstitial.loadAd();
        Log.d("Adload status","is apply to load");
        isloading = true;
        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                try {
                    if (myCallback1 != null) {
                        myCallback1.callbackCall1();
                        myCallback1 = null;
                    }

                    // The callback runs before the cooldown starts, so the caller moves on at
                    // once, and display calls for the next 20 seconds skip the ad.
                    setdelay();
                    Log.d("AdStatus", "FB Ad Load");
                    isloading = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load also starts the cooldown, so display calls in the next 20 seconds
                // call back without checking the ad.
                isloading = false;
                setdelay();
                Log.d("AdStatus", adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                isloading = false;
                Log.d("AdStatus", "FB Ad loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

    }

    public void displayInterstitial(Activity activity, MyCallback1 myCallback1) {

        this.myCallback1 = myCallback1;

        if (!isshow) {

            if (this.myCallback1 != null) {
                this.myCallback1.callbackCall1();
                this.myCallback1 = null;
            }

        } else if (interstitial != null) {

            // Only this branch leaves myCallback1 set; it fires later from
            // onInterstitialDismissed.
            if (interstitial.isAdLoaded()) {
                interstitial.show();
            } else if (!isloading) {
                Log.d("AdStatus", "Ad Load");
                isloading = true;
                if (this.myCallback1 != null) {
                    this.myCallback1.callbackCall1();
                    this.myCallback1 = null;
                }

            } else {

                if (this.myCallback1 != null) {
                    this.myCallback1.callbackCall1();
                    this.myCallback1 = null;
                }
            }
        } else {
            if (this.myCallback1 != null) {
                this.myCallback1.callbackCall1();
                this.myCallback1 = null;
            }
        }
    }

    public void reload(Activity activity) {
    }

    void setdelay() {

        isshow = false;
        // new Handler() binds to the calling thread's Looper, so setdelay has to run on a thread
        // that has one; the reset runs 20000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                isshow = true;
            }
        }, 20000L);
    }

    public interface MyCallback1 {
        void callbackCall1();
    }

    public interface MyCallbackfinal {
        void callbackCallfinal();
    }

    public void showad(final Activity context, MyCallbackfinal callbackfinal) {

        // A one-element array lets the anonymous callbacks clear the reference they capture, so
        // the final callback runs at most once.
        final MyCallbackfinal[] myCallbackfinal = {callbackfinal};

        // Example: the first call finds isfb true, sets it false and uses this class's
        // interstitial; the second call uses loadads and sets it back to true.
        if (fullads.getInstance().isfb) {
            fullads.getInstance().isfb = false;
            fullads.getInstance().displayInterstitial(context, new MyCallback1() {

                @Override
                public void callbackCall1() {
                    // When the activity is already finishing, the final callback is skipped and
                    // stays pending.
                    if (!context.isFinishing()) {
                        if (myCallbackfinal[0] != null) {
                            myCallbackfinal[0].callbackCallfinal();
                            myCallbackfinal[0] = null;
                        }
                    }
                }
            });

        } else {
            fullads.getInstance().isfb = true;
            loadads.getInstance().displayInterstitial(context, new loadads.MyCallback() {
                @Override
                public void callbackCall() {
                    if (!context.isFinishing()) {
                        if (myCallbackfinal[0] != null) {
                            myCallbackfinal[0].callbackCallfinal();
                            myCallbackfinal[0] = null;
                        }
                    }
                }
            });
        }
    }
}
