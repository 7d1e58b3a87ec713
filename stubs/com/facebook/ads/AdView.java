// Stand-in for the Facebook Audience Network SDK (see README): a banner that stays empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Loads nothing; the SDK requests and shows a banner.
     */
    public void loadAd() {
    }
}
