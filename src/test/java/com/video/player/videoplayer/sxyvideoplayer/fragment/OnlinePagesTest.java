package com.video.player.videoplayer.sxyvideoplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.video.player.videoplayer.sxyvideoplayer.AppHost;
import com.video.player.videoplayer.sxyvideoplayer.R;
import com.video.player.videoplayer.sxyvideoplayer.activity.ChooesActivity;
import com.video.player.videoplayer.sxyvideoplayer.admodel.loadads;
import com.video.player.videoplayer.sxyvideoplayer.model.Videoitem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import statusapi.StatusApiServer;

/** Jobs 1 and 2: the Popular and Recent pages, their paging and the counts they show. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePagesTest {
    @Rule
    public final AppHost.Api api = new AppHost.Api();

    @Before
    public void clearLoadedLists() {
        PopularFragment.arrayVideo.clear();
        RecentFragment.arrayVideo.clear();
    }

    private static List<JsonObject> catalogue(int count) {
        List<JsonObject> items = new ArrayList<>();
        for (int n = 0; n < count; n++) {
            items.add(AppHost.item(n, (n * 37) % 101, 1500));
        }
        return items;
    }

    private static RecyclerView grid(Fragment page) {
        return page.getView().findViewById(R.id.rvVideo);
    }

    private static void scrollToEnd(RecyclerView grid) {
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
    }

    @Test
    public void popularShowsTheFirstPageInTwoColumnsWithFavouritesMarked() throws Exception {
        List<JsonObject> items = catalogue(10);
        api.serve(items, AppHost.clips(0));
        JsonArray favourites = new JsonArray();
        favourites.add(items.get(3));
        RuntimeEnvironment.getApplication().getSharedPreferences("Like", Context.MODE_PRIVATE).edit().putString("MyFave", favourites.toString()).commit();

        RecyclerView grid = grid(AppHost.page(Robolectric.buildActivity(ChooesActivity.class).setup().get(), PopularFragment.class));
        AppHost.waitFor("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10);

        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("1.5k", ((TextView) grid.getChildAt(0).findViewById(R.id.tvView)).getText().toString());
        for (Videoitem item : PopularFragment.arrayVideo) {
            assertEquals(item.getVideo(), item.getVideo().endsWith("/clip3.mp4"), item.isLike());
        }
    }

    @Test
    public void recentShowsTheMostDownloadedFirst() throws Exception {
        List<JsonObject> items = catalogue(25);
        api.serve(items, AppHost.clips(0));

        RecyclerView grid = grid(AppHost.page(Robolectric.buildActivity(ChooesActivity.class).setup().get(), RecentFragment.class));
        AppHost.waitFor("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10);

        List<String> expected = items.stream().sorted(Comparator.comparingLong((JsonObject item) -> item.get("downloads").getAsLong()).reversed())
                .limit(10).map(item -> item.get("video").getAsString()).collect(Collectors.toList());
        assertEquals(expected, RecentFragment.arrayVideo.stream().map(Videoitem::getVideo).collect(Collectors.toList()));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAnEmptyOne() throws Exception {
        api.serve(catalogue(15), AppHost.clips(0));
        PopularFragment popular = AppHost.page(Robolectric.buildActivity(ChooesActivity.class).setup().get(), PopularFragment.class);
        RecyclerView grid = grid(popular);
        AppHost.waitFor("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10);

        scrollToEnd(grid);
        AppHost.waitFor("the second page", () -> grid.getAdapter().getItemCount() == 15);
        assertEquals(15, PopularFragment.arrayVideo.stream().map(Videoitem::getVideo).distinct().count());

        scrollToEnd(grid);
        AppHost.waitFor("the empty third page", () -> !popular.isPageNext);
        scrollToEnd(grid);
        AppHost.settle(300);
        assertEquals(15, grid.getAdapter().getItemCount());
    }

    @Test
    public void aFailedFirstLoadClosesTheDialogAndLeavesTheGridEmpty() throws Exception {
        StatusApiServer server = api.serve(catalogue(10), AppHost.clips(0));
        server.setFailing(true);
        PopularFragment popular = AppHost.page(Robolectric.buildActivity(ChooesActivity.class).setup().get(), PopularFragment.class);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        AppHost.waitFor("the dialogs to close", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertNull(grid(popular).getAdapter());
        assertTrue(PopularFragment.arrayVideo.isEmpty());
    }

    @Test
    public void aFailedNextPageStopsPaging() throws Exception {
        StatusApiServer server = api.serve(catalogue(25), AppHost.clips(0));
        RecentFragment recent = AppHost.page(Robolectric.buildActivity(ChooesActivity.class).setup().get(), RecentFragment.class);
        RecyclerView grid = grid(recent);
        AppHost.waitFor("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10);

        server.setFailing(true);
        scrollToEnd(grid);
        AppHost.waitFor("the failed page", () -> !recent.isPageNext);
        server.setFailing(false);
        scrollToEnd(grid);
        AppHost.settle(300);
        assertEquals(10, grid.getAdapter().getItemCount());
    }

    @Test
    public void countsAreShortenedToOneDecimalBelowTenOfAUnit() {
        assertEquals("999", loadads.format(999));
        assertEquals("1k", loadads.format(1000));
        assertEquals("1.5k", loadads.format(1500));
        assertEquals("15k", loadads.format(15_999));
        assertEquals("-1.5k", loadads.format(-1500));
        assertEquals("-9.2E", loadads.format(Long.MIN_VALUE));
    }
}
