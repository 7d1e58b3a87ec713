package com.video.player.videoplayer.sxyvideoplayer.admodel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.video.player.videoplayer.sxyvideoplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton holding the current native ad and the callback of the latest request;
 * getInstance is not synchronized, so it must be called from one thread.
 */
public class NativeView {
    private static NativeView mInstance;
    private MyCallback myCallback;
    private NativeAd nativeAd;
    private LinearLayout adView;

    public static NativeView getInstance() {
        if (mInstance == null) {
            mInstance = new NativeView();
        }
        return mInstance;
    }

    public void NativeAds(@NonNull final Activity activity, @NonNull int isadsComes, @NonNull String adsId, @NonNull MyCallback myCallback) {
        // Each call replaces the stored callback, so an earlier request still loading reports its
        // result to the newest caller.
        this.myCallback = myCallback;

        switch (isadsComes) {

            // Only 1 selects a network; any other value fails at once with an empty message.
            case 1:

                FacebookAds(activity, adsId);
                break;
            default:
                if (this.myCallback != null)
                    this.myCallback.callbackCallFail("");
                break;

        }

    }

    private void FacebookAds(Activity activity, String id) {
        // Overwrites the field before the listener exists, so a load already in flight no longer
        // matches nativeAd in onAdLoaded.
        nativeAd = new NativeAd(activity, id);

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                if (myCallback != null) {
                    myCallback.callbackCallFail(adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A stale ad from an earlier request is dropped; the current request's own load
                // shows its ad.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd, activity);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }


            @Override
            public void onLoggingImpression(Ad ad) {
            }


        });

        // Request an ad
        nativeAd.loadAd();

    }

    private void inflateAd(NativeAd nativeAd, Activity activity) {
        // Clears any registration left on this ad before binding it to the newly inflated views.
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflate the Ad view and add it into the ad container.
        NativeAdLayout nativeAdLayout = (NativeAdLayout) inflater.inflate(R.layout.native_new_ads, null, false);
        // Inflated with nativeAdLayout as parent but attachToRoot false, so layout params come from
        // nativeAdLayout and the explicit addView below does the attaching.
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_container, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The options view is tied to nativeAdLayout, not to the inner LinearLayout.
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and button react to clicks; media and icon are handed over as their own
        // arguments.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        if (myCallback != null) {
            // The outer NativeAdLayout is returned, not the inner container stored in adView.
            myCallback.callbackCallSuccess(nativeAdLayout);
        }
    }

    public interface MyCallback {
        void callbackCallSuccess(View view);

        void callbackCallClose();

        void callbackCallFail(String error);
    }


}
