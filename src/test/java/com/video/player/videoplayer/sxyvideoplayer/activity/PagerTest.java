/*
 * Drives the online video pager with Robolectric. Each test starts the launcher, waits for the
 * Popular grid to fill from the served catalogue, taps one item and builds VideoplayActivity from
 * the intent that tap started. Setup resets PopularFragment's static list and page counter,
 * because those fields outlive a single test. The helpers run in a fixed order: tapPopularItem
 * returns the intent, openPager builds the pager from it, and page waits for the first page view.
 * Tests then click the heart, download, share and WhatsApp controls and check preferences, saved
 * files, toasts and started intents.
 */
package com.video.player.videoplayer.sxyvideoplayer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.video.player.videoplayer.sxyvideoplayer.AppHost;
import com.video.player.videoplayer.sxyvideoplayer.R;
import com.video.player.videoplayer.sxyvideoplayer.fragment.PopularFragment;
import com.video.player.videoplayer.sxyvideoplayer.model.Videoitem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 3 to 6: the online pager opened from the Popular grid, its like, download and shares. */
@RunWith(RobolectricTestRunner.class)
public class PagerTest {
    /**
     * Rule that holds the served catalogue for each test; startServer hands it four items and the
     * clip directory through serve.
     */
    @Rule
    public final AppHost.Api api = new AppHost.Api();

    /**
     * Directory of clip files returned by AppHost.clips(4). It is kept in a field so a test can
     * delete a clip after the pager has opened, as the failed-download test does.
     */
    private File files;

    @Before
    public void startServer() throws Exception {
        // Static fields survive from one test to the next in the same runner. Clearing the list
        // and setting page to 0 makes the grid start from its first page again, so the wait for
        // exactly four items in tapPopularItem can hold.
        PopularFragment.arrayVideo.clear();
        PopularFragment.page = 0;
        List<JsonObject> items = new ArrayList<>();
        // Item n gets n as its second argument and 1500 as its third; the first test expects the
        // 1500 to appear on the page as 1.5k.
        files = AppHost.clips(4);
        for (int n = 0; n < 4; n++) {
            items.add(AppHost.item(n, n, 1500));
        }
        // A name with a second dot: the saved file is named up to the first one.
        items.get(1).addProperty("video", "http://videostatus.example/files/clip1.hd.mp4");
        // The served file is renamed to match the changed URL, so the download test can fetch it
        // and read back its bytes.
        Files.move(new File(files, "clip1.mp4").toPath(), new File(files, "clip1.hd.mp4").toPath());
        api.serve(items, files);
    }

    /** Starts the app, waits for the Popular grid and taps the item whose video URL ends so. */
    private static Intent tapPopularItem(String video) throws Exception {
        // A fresh launcher each time; the Popular page's grid is found by its rvVideo id.
        ChooesActivity home = Robolectric.buildActivity(ChooesActivity.class).setup().get();
        RecyclerView grid = AppHost.page(home, PopularFragment.class).getView().findViewById(R.id.rvVideo);
        AppHost.waitFor("the Popular grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        // Finds the index by URL suffix instead of assuming item n sits at position n. get()
        // throws NoSuchElementException if no loaded item ends with the given text.
        int position = PopularFragment.arrayVideo.indexOf(PopularFragment.arrayVideo.stream().filter(item -> item.getVideo().endsWith(video)).findFirst().get());
        // Scrolling first lets the RecyclerView bind a holder at that position, and the wait is
        // needed because findViewHolderForAdapterPosition returns null until layout has run there.
        grid.scrollToPosition(position);
        AppHost.waitFor("the tapped item", () -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cvMain).performClick();
        // Under Robolectric the click only records the started intent; getNextStartedActivity
        // takes it off the queue, or returns null if the click started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    /** The page shown: the pager's first child. */
    private static View page(VideoplayActivity pager) throws Exception {
        RecyclerView recycler = pager.findViewById(R.id.recycler);
        // The pager lays out its first page after setup returns, so the child count is polled
        // before child 0 is read.
        AppHost.waitFor("the first page", () -> recycler.getChildCount() > 0);
        return recycler.getChildAt(0);
    }

    private static VideoplayActivity openPager(String video) throws Exception {
        // The pager is built from the intent the grid tap produced, so its extras are the ones the
        // app itself wrote.
        return Robolectric.buildActivity(VideoplayActivity.class, tapPopularItem(video)).setup().get();
    }

    @Test
    public void aTapOpensThePagerAtThatVideoAndATapOnThePagePausesOrPlays() throws Exception {
        Intent intent = tapPopularItem("/clip2.mp4");
        assertEquals(VideoplayActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries an index into the shared static list, so the tapped item is read back
        // from PopularFragment.arrayVideo; a missing extra gives -1 and get throws.
        Videoitem tapped = PopularFragment.arrayVideo.get(intent.getIntExtra("position", -1));
        assertTrue(tapped.getVideo().endsWith("/clip2.mp4"));

        View page = page(Robolectric.buildActivity(VideoplayActivity.class, intent).setup().get());
        assertEquals(tapped.getUser(), ((TextView) page.findViewById(R.id.tvUserName)).getText().toString());
        // The title line joins the title and the created value with " - ".
        assertEquals(tapped.getTitle() + " - " + tapped.getCreated(), ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(tapped.getLike(), ((TextView) page.findViewById(R.id.tvLike)).getText().toString());
        // The 1500 from startServer shortened to one decimal: 1500 / 1000 = 1.5, giving 1.5k.
        assertEquals("1.5k", ((TextView) page.findViewById(R.id.tvComment)).getText().toString());
        VideoView video = page.findViewById(R.id.video_view);
        // The VideoView shadow records the URI it was given, so this checks that the page streams
        // the item's own URL and starts playing.
        assertEquals(tapped.getVideo(), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());

        // Each click on the root view toggles playback; two clicks bring it back to playing.
        page.findViewById(R.id.root_view).performClick();
        assertFalse(video.isPlaying());
        page.findViewById(R.id.root_view).performClick();
        assertTrue(video.isPlaying());
    }

    @Test
    public void theHeartAddsTheVideoToTheFavouritesOrTakesItOut() throws Exception {
        View page = page(openPager("/clip0.mp4"));
        ImageView heart = page.findViewById(R.id.ivLike);
        String video = "http://videostatus.example/files/clip0.mp4";

        // Favourites are stored as one string under key MyFave in the Like preferences; the test
        // checks only that the URL appears somewhere in it.
        heart.performClick();
        String favourites = RuntimeEnvironment.getApplication().getSharedPreferences("Like", Context.MODE_PRIVATE).getString("MyFave", "");
        assertTrue(favourites.contains(video));
        // The heart's drawable switches to the filled resource after adding.
        assertEquals(R.drawable.ic_fill_like, shadowOf(heart.getDrawable()).getCreatedFromResId());

        // A second click removes the URL from the stored string and restores the empty-heart
        // resource.
        heart.performClick();
        favourites = RuntimeEnvironment.getApplication().getSharedPreferences("Like", Context.MODE_PRIVATE).getString("MyFave", "");
        assertFalse(favourites.contains(video));
        assertEquals(R.drawable.ic_un_like, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void downloadSavesTheServersBytesUnderTheNameBeforeTheFirstDot() throws Exception {
        // Grants write access to external storage before opening, since the saved file goes under
        // that directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View page = page(openPager("/clip1.hd.mp4"));

        page.findViewById(R.id.ivDownload).performClick();
        // Expected name: folder VideoStatus, prefix VideoStatus, then the URL's last segment cut
        // at its first dot plus .mp4, so clip1.hd.mp4 becomes VideoStatusclip1.mp4.
        File saved = new File(Environment.getExternalStorageDirectory(), "VideoStatus/VideoStatusclip1.mp4");
        // The toast text, with its two spaces, is polled because the download finishes after the
        // click has returned.
        AppHost.waitFor("the download", () -> "Video  Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file must hold exactly the bytes the server sent for clip1.
        assertArrayEquals("video 1".getBytes(), Files.readAllBytes(saved.toPath()));

        // With the file already present, a second click only shows a toast, and that toast is
        // checked straight away without a wait.
        page.findViewById(R.id.ivDownload).performClick();
        assertEquals("This Video Already Downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDownloadSaysSoAndSavesNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View page = page(openPager("/clip2.mp4"));
        // Removes the file the download would fetch, after the page has already been built from
        // the catalogue.
        Files.delete(new File(files, "clip2.mp4").toPath());

        page.findViewById(R.id.ivDownload).performClick();
        AppHost.waitFor("the failed download", () -> "Not able to download".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download must leave no file under the name a good one would use.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "VideoStatus/VideoStatusclip2.mp4").exists());
    }

    @Test
    public void shareDownloadsFirstThenSendsAContentUriToTheChooserOrToWhatsApp() throws Exception {
        AppHost.forgetFileProviderRoots();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoplayActivity pager = openPager("/clip3.mp4");
        View page = page(pager);

        // Share saves the clip first and then starts a send intent; peekNextStartedActivity leaves
        // the intent queued so the next line can take it.
        page.findViewById(R.id.ivShare).performClick();
        AppHost.waitFor("the share", () -> shadowOf(pager).peekNextStartedActivity() != null);
        Intent share = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // A content URI whose authority is the package name plus .provider, and whose path ends in
        // the saved file's name.
        assertEquals(pager.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("VideoStatusclip3.mp4"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VideoStatus/VideoStatusclip3.mp4").exists());

        // The WhatsApp button reuses the file already saved, so the same URI goes out with the
        // package set and no wait is needed.
        page.findViewById(R.id.tvWhatUp).performClick();
        Intent whatsApp = shadowOf(pager).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(stream, whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));

        // With checkActivities(true), Robolectric makes startActivity throw when no activity
        // resolves the intent. The page must then show this toast rather than open anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page.findViewById(R.id.tvWhatUp).performClick();
        assertEquals("Please make sure the shared app is installed or not?", ShadowToast.getTextOfLatestToast());
    }
}
