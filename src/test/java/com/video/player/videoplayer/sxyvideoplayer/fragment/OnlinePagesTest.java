/*
 * Tests the Popular and Recent grids, which load the served catalogue ten items at a time into
 * static lists on PopularFragment and RecentFragment and fetch the next page when scrolled to the
 * end. Each test first resets those lists and page counters, serves a catalogue through the rule,
 * builds ChooesActivity and waits on list sizes or adapter counts. Replies are swapped through
 * answerWith, or paused with hold and release, to cover bad first replies, failed next pages and a
 * launcher destroyed while a page is loading. The last test checks loadads.format, the shortener
 * for large counts.
 */
package com.video.player.videoplayer.sxyvideoplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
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
        // The static lists and counters would otherwise keep items from an earlier test, and the
        // waits on exact sizes would pass or fail too early.
        PopularFragment.arrayVideo.clear();
        RecentFragment.arrayVideo.clear();
        PopularFragment.page = 0;
        RecentFragment.page = 0;
    }

    private static List<JsonObject> catalogue(int count) {
        List<JsonObject> items = new ArrayList<>();
        for (int n = 0; n < count; n++) {
            // The second argument, (n * 37) % 101, is different for each n below 101 because 101
            // is prime. It is also out of n order: n = 1, 2, 3 give 37, 74, 10.
            items.add(AppHost.item(n, (n * 37) % 101, 1500));
        }
        return items;
    }

    private static RecyclerView grid(Fragment page) {
        return page.getView().findViewById(R.id.rvVideo);
    }

    private static void scrollToEnd(RecyclerView grid) {
        // Shows the last adapter position; the tests rely on reaching it to start the next page
        // load.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
    }

    private static long distinctVideos(List<Videoitem> list) {
        // Counts distinct URLs, so a page appended twice shows as fewer distinct videos than the
        // list size.
        return list.stream().map(Videoitem::getVideo).distinct().count();
    }

    /** The launcher, once both grids show their first page of ten. */
    private static ActivityController<ChooesActivity> launcherWithFirstPages() throws InterruptedException {
        ActivityController<ChooesActivity> launcher = Robolectric.buildActivity(ChooesActivity.class).setup();
        // Both grids load at launch, so both lists must reach ten before the launcher is returned.
        AppHost.waitFor("the first pages", () -> PopularFragment.arrayVideo.size() == 10 && RecentFragment.arrayVideo.size() == 10);
        return launcher;
    }

    @Test
    public void popularShowsTheFirstPageInTwoColumnsWithFavouritesMarked() throws Exception {
        List<JsonObject> items = catalogue(10);
        api.serve(items, AppHost.clips(0));
        JsonArray favourites = new JsonArray();
        // Marks clip3 as a favourite by storing its JSON under MyFave before the launcher starts.
        favourites.add(items.get(3));
        RuntimeEnvironment.getApplication().getSharedPreferences("Like", Context.MODE_PRIVATE).edit().putString("MyFave", favourites.toString()).commit();

        RecyclerView grid = grid(AppHost.page(Robolectric.buildActivity(ChooesActivity.class).setup().get(), PopularFragment.class));
        AppHost.waitFor("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10);

        // The grid uses two columns.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The first cell's count shows 1500 shortened to 1.5k.
        assertEquals("1.5k", ((TextView) grid.getChildAt(0).findViewById(R.id.tvView)).getText().toString());
        for (Videoitem item : PopularFragment.arrayVideo) {
            // Only clip3 is marked liked; the URL serves as the assertion message, so a failure
            // names the item.
            assertEquals(item.getVideo(), item.getVideo().endsWith("/clip3.mp4"), item.isLike());
        }
    }

    @Test
    public void recentShowsTheMostDownloadedFirst() throws Exception {
        List<JsonObject> items = catalogue(25);
        api.serve(items, AppHost.clips(0));

        RecyclerView grid = grid(AppHost.page(Robolectric.buildActivity(ChooesActivity.class).setup().get(), RecentFragment.class));
        AppHost.waitFor("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10);

        // Expected order: the served items sorted by downloads, highest first, then cut to ten.
        // The grid must match it exactly, so Recent orders by downloads rather than by position in
        // the catalogue.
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

        // With fifteen items, page one holds ten and page two the remaining five.
        scrollToEnd(grid);
        AppHost.waitFor("the second page", () -> grid.getAdapter().getItemCount() == 15);
        assertEquals(15, distinctVideos(PopularFragment.arrayVideo));

        scrollToEnd(grid);
        // The third request gets no items and clears isPageNext, which ends paging.
        AppHost.waitFor("the empty third page", () -> !popular.isPageNext);
        // One more scroll after that must not fetch again; settle gives any stray request time to
        // land, and the count stays at 15.
        scrollToEnd(grid);
        AppHost.settle(300);
        assertEquals(15, grid.getAdapter().getItemCount());
    }

    /** A JSON error, a single object where the list belongs, and an error page that is not JSON. */
    private static final StatusApiServer.Reply[] BAD_REPLIES = {
            new StatusApiServer.Reply(503, "application/json", "{\"error\":\"unavailable\"}"),
            new StatusApiServer.Reply(200, "application/json", "{\"status\":\"none\"}"),
            new StatusApiServer.Reply(502, "text/html", "<html><body>Bad gateway</body></html>"),
    };

    @Test
    public void aBadFirstReplyClosesTheDialogAndLeavesTheGridsEmpty() throws Exception {
        // The first-page reply is replaced for every launch in the loop, so no page is ever
        // loaded.
        StatusApiServer server = api.serve(catalogue(10), AppHost.clips(0));
        for (StatusApiServer.Reply reply : BAD_REPLIES) {
            server.answerWith(reply);
            ChooesActivity home = Robolectric.buildActivity(ChooesActivity.class).setup().get();
            // A progress dialog is up while the first pages load.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            // Every dialog shown must close even though the reply failed, the HTML error page
            // included.
            AppHost.waitFor("the dialogs to close after " + reply.body(), () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            assertNull(grid(AppHost.page(home, PopularFragment.class)).getAdapter());
            assertNull(grid(AppHost.page(home, RecentFragment.class)).getAdapter());
            // The lists are never filled here, so the loop needs no reset between replies.
            assertTrue(PopularFragment.arrayVideo.isEmpty() && RecentFragment.arrayVideo.isEmpty());
        }
    }

    @Test
    public void aFailedNextPageStopsPaging() throws Exception {
        StatusApiServer server = api.serve(catalogue(25), AppHost.clips(0));
        // Only the 503 JSON error and the 502 HTML page are used for the failing next page.
        for (StatusApiServer.Reply reply : new StatusApiServer.Reply[]{BAD_REPLIES[0], BAD_REPLIES[2]}) {
            // Each round starts from empty static lists, since the previous round loaded ten into
            // each.
            clearLoadedLists();
            // null restores normal replies so both first pages can load.
            server.answerWith(null);
            ActivityController<ChooesActivity> launcher = launcherWithFirstPages();
            ChooesActivity home = launcher.get();
            PopularFragment popular = AppHost.page(home, PopularFragment.class);
            RecentFragment recent = AppHost.page(home, RecentFragment.class);

            // From here every request gets this failing reply.
            server.answerWith(reply);
            scrollToEnd(grid(popular));
            scrollToEnd(grid(recent));
            // A failed next page turns paging off and hides the load-more indicator.
            AppHost.waitFor("the failed pages after " + reply.body(), () -> !popular.isPageNext && !recent.isPageNext);
            assertEquals(View.GONE, popular.aviLoadMOre.getVisibility());
            assertEquals(View.GONE, recent.aviLoadMOre.getVisibility());
            // Even with normal replies back, paging stays off: more scrolls load nothing and both
            // counts stay at ten.
            server.answerWith(null);
            scrollToEnd(grid(popular));
            scrollToEnd(grid(recent));
            AppHost.settle(300);
            assertEquals(10, grid(popular).getAdapter().getItemCount());
            assertEquals(10, grid(recent).getAdapter().getItemCount());
            // Destroys this round's launcher before the next round builds its own.
            launcher.pause().stop().destroy();
        }
    }

    @Test
    public void aLauncherLeftWhileAPageLoadsAndOpenedAgainGoesOnWithoutRepeats() throws Exception {
        StatusApiServer server = api.serve(catalogue(25), AppHost.clips(0));
        ActivityController<ChooesActivity> left = launcherWithFirstPages();
        // hold leaves requests waiting, so the launcher is destroyed while both second-page
        // requests are still open.
        server.hold();
        scrollToEnd(grid(AppHost.page(left.get(), PopularFragment.class)));
        scrollToEnd(grid(AppHost.page(left.get(), RecentFragment.class)));
        AppHost.settle(200);
        left.pause().stop().destroy();
        server.release();
        // After release, both replies still reach the static lists: 10 + 10 = 20 in each.
        AppHost.waitFor("the second pages", () -> PopularFragment.arrayVideo.size() == 20 && RecentFragment.arrayVideo.size() == 20);

        // A new launcher shows the twenty already loaded and must go on with the third page.
        ChooesActivity again = Robolectric.buildActivity(ChooesActivity.class).setup().get();
        AppHost.settle(100);
        scrollToEnd(grid(AppHost.page(again, PopularFragment.class)));
        scrollToEnd(grid(AppHost.page(again, RecentFragment.class)));
        AppHost.waitFor("the third pages", () -> PopularFragment.arrayVideo.size() >= 25 && RecentFragment.arrayVideo.size() >= 25);
        AppHost.settle(200);
        // Exactly 25 and all distinct means the new launcher neither fetched page two again nor
        // appended any page twice.
        assertEquals(25, PopularFragment.arrayVideo.size());
        assertEquals(25, distinctVideos(PopularFragment.arrayVideo));
        assertEquals(25, RecentFragment.arrayVideo.size());
        assertEquals(25, distinctVideos(RecentFragment.arrayVideo));
    }

    @Test
    public void countsAreShortenedToOneDecimalBelowTenOfAUnit() {
        // Values below 1000 stay as they are, and 1000 drops the decimal: 1000 / 1000 = 1, giving
        // 1k.
        assertEquals("999", loadads.format(999));
        assertEquals("1k", loadads.format(1000));
        assertEquals("1.5k", loadads.format(1500));
        // At ten units or more there is no decimal, and 15999 truncates to 15k rather than
        // rounding to 16k.
        assertEquals("15k", loadads.format(15_999));
        // The sign is kept in front of the shortened value.
        assertEquals("-1.5k", loadads.format(-1500));
        // Long.MIN_VALUE reaches the E unit with the minus sign and one decimal, with no overflow
        // on negation.
        assertEquals("-9.2E", loadads.format(Long.MIN_VALUE));
    }
}
