/*
 * Checks the Favourites page, FavFragment at position 3 of the launcher's pager, which lists items
 * stored as a JSON array under MyFave in the Like preferences. One test writes three items, then
 * checks the shown order, a tap into VideoplayActivity, removal by the card's heart, and the list
 * rebuilt from storage after swiping away and back. The other test checks the text shown when
 * nothing is stored.
 */
package com.video.player.videoplayer.sxyvideoplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.video.player.videoplayer.sxyvideoplayer.AppHost;
import com.video.player.videoplayer.sxyvideoplayer.R;
import com.video.player.videoplayer.sxyvideoplayer.activity.ChooesActivity;
import com.video.player.videoplayer.sxyvideoplayer.activity.VideoplayActivity;
import com.video.player.videoplayer.sxyvideoplayer.model.Videoitem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

/** Job 7: the Favourites page. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    @Rule
    public final AppHost.Api api = new AppHost.Api();

    /**
     * The same preferences file and key that the pager's heart writes to, so both pages read and
     * write one list.
     */
    private final SharedPreferences likes = RuntimeEnvironment.getApplication().getSharedPreferences("Like", Context.MODE_PRIVATE);

    private static ChooesActivity openFavourites() throws Exception {
        ChooesActivity home = Robolectric.buildActivity(ChooesActivity.class).setup().get();
        // Position 3 of the launcher's pager holds FavFragment.
        AppHost.swipeTo(home, 3);
        return home;
    }

    private static List<String> shownVideos(FavFragment page) {
        return page.arrayVideo.stream().map(Videoitem::getVideo).collect(Collectors.toList());
    }

    @Test
    public void favouritesShowNewestFirstOpenThePagerAndTheHeartRemovesThem() throws Exception {
        JsonArray saved = new JsonArray();
        for (int n = 0; n < 3; n++) {
            saved.add(AppHost.item(n, n, 10));
        }
        // commit rather than apply, so the value is on disk before the launcher reads it.
        likes.edit().putString("MyFave", saved.toString()).commit();
        ChooesActivity home = openFavourites();
        FavFragment page = AppHost.page(home, FavFragment.class);
        RecyclerView grid = page.getView().findViewById(R.id.rvVideo);
        String clip = "http://videostatus.example/files/clip";
        // Stored order is clip0, clip1, clip2; the page shows the reverse, the last stored first.
        assertEquals(List.of(clip + "2.mp4", clip + "1.mp4", clip + "0.mp4"), shownVideos(page));
        assertEquals(View.GONE, page.getView().findViewById(R.id.tvError).getVisibility());
        // Exactly one view is added to the page's ad holder.
        assertEquals(1, ((LinearLayout) page.getView().findViewById(R.id.rl_adview)).getChildCount());

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cvMain).performClick();
        Intent pager = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoplayActivity.class.getName(), pager.getComponent().getClassName());
        // Position 1 of the shown list is clip1; the intent also carries the whole shown list as
        // itemsList, which must equal arrayVideo.
        assertEquals(1, pager.getIntExtra("position", -1));
        assertEquals(page.arrayVideo, pager.getSerializableExtra("itemsList"));

        // The heart on a favourites card removes the item at once from both the shown list and the
        // stored string, leaving the others stored.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivLike).performClick();
        assertEquals(List.of(clip + "2.mp4", clip + "0.mp4"), shownVideos(page));
        assertFalse(likes.getString("MyFave", "").contains(clip + "1.mp4"));
        assertTrue(likes.getString("MyFave", "").contains(clip + "0.mp4"));

        // Away to the last page and back: the page is made again from storage.
        AppHost.swipeTo(home, 5);
        AppHost.swipeTo(home, 3);
        // Still without clip1 after the rebuild, so the removal was saved and not only shown.
        assertEquals(List.of(clip + "2.mp4", clip + "0.mp4"), shownVideos(AppHost.page(home, FavFragment.class)));
    }

    @Test
    public void noFavouritesShowTheErrorText() throws Exception {
        FavFragment page = AppHost.page(openFavourites(), FavFragment.class);
        // With an empty store the error text is visible.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.tvError).getVisibility());
        // No adapter is set on the grid at all in the empty case.
        assertNull(((RecyclerView) page.getView().findViewById(R.id.rvVideo)).getAdapter());
    }
}
