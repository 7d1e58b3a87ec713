/*
 * Checks that the ad helpers alternate between the Facebook and Google networks on each call, in a
 * Robolectric run where no ad fills. The banner test compares the banner VideoActivity places
 * during setup with two more from loadads. The interstitial test reads fullads' isfb flag around
 * two showad calls.
 */
package com.video.player.videoplayer.sxyvideoplayer.admodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.LinearLayout;

import com.video.player.videoplayer.sxyvideoplayer.AppHost;
import com.video.player.videoplayer.sxyvideoplayer.R;
import com.video.player.videoplayer.sxyvideoplayer.activity.ChooesActivity;
import com.video.player.videoplayer.sxyvideoplayer.activity.VideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

/** Job 13: banners and interstitials alternate between the two networks; nothing fills. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public final AppHost.Api api = new AppHost.Api();

    @Test
    public void bannersAlternateBetweenTheTwoNetworks() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        LinearLayout banner = activity.findViewById(R.id.llbanner);
        // VideoActivity has already added one banner to llbanner during setup.
        assertEquals(1, banner.getChildCount());

        View next = loadads.getInstance().addbanner(activity);
        View after = loadads.getInstance().addbanner(activity);
        // The first two banners are one of each network's AdView class, in either order, and the
        // third repeats the class of the first.
        assertEquals(Set.of(com.facebook.ads.AdView.class, com.google.android.gms.ads.AdView.class), Set.of(banner.getChildAt(0).getClass(), next.getClass()));
        assertEquals(banner.getChildAt(0).getClass(), after.getClass());
    }

    @Test
    public void interstitialGatesAlternateAndPassAtOnceWhenNothingFills() throws Exception {
        ChooesActivity home = Robolectric.buildActivity(ChooesActivity.class).setup().get();
        // Lets startup work settle before the starting network flag is read.
        AppHost.settle(50);
        boolean facebookFirst = fullads.getInstance().isfb;
        int[] passed = {0};

        // With nothing filled, the callback runs before showad returns, and isfb flips so the next
        // call uses the other network.
        fullads.getInstance().showad(home, () -> passed[0]++);
        assertEquals(1, passed[0]);
        assertNotEquals(facebookFirst, fullads.getInstance().isfb);
        fullads.getInstance().showad(home, () -> passed[0]++);
        assertEquals(2, passed[0]);
        assertEquals(facebookFirst, fullads.getInstance().isfb);
    }
}
