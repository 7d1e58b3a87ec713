/*
 * Robolectric tests of the device-video screens: the launcher's "My videos" and "All videos"
 * pages, VideoActivity's list, grid, search and folder view, OffLineVideoPlayer, and
 * VideoandFoldersUtility's sort orders. Each test seeds videos through AppHost.putVideo or by
 * writing files to external storage, then grants or withholds storage permission and builds
 * activities. It runs the main looper with AppHost.waitFor or settle before asserting, since the
 * lists fill after later looper work. The Api rule serves an empty status API for pages that call
 * it.
 */
package com.video.player.videoplayer.sxyvideoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.player.videoplayer.sxyvideoplayer.AppHost;
import com.video.player.videoplayer.sxyvideoplayer.R;
import com.video.player.videoplayer.sxyvideoplayer.adapter.VideoAllListAdapter;
import com.video.player.videoplayer.sxyvideoplayer.adapter.VideoGridAdapter;
import com.video.player.videoplayer.sxyvideoplayer.adapter.VideoMyAppAdapter;
import com.video.player.videoplayer.sxyvideoplayer.fragment.AllvideoFragment;
import com.video.player.videoplayer.sxyvideoplayer.fragment.MyVideoFragment;
import com.video.player.videoplayer.sxyvideoplayer.model.Video;
import com.video.player.videoplayer.sxyvideoplayer.utils.VideoandFoldersUtility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs 9 to 12: the videos on the device and in the app's folder, and the offline player. */
@RunWith(RobolectricTestRunner.class)
public class DeviceVideosTest {
    /**
     * A new empty server starts before each test and stops after it.
     */
    @Rule
    public final AppHost.Api api = new AppHost.Api();

    /**
     * The only permission these tests grant, and the one the All videos page is expected to
     * request.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Reads the text of the TextView with that id inside a row; an id that is not a TextView fails
     * the cast.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myVideosShowTheSavedFilesNewestFirstAndOpenThemInTheirPager() throws Exception {
        // The share assertion below needs a content URI under this test's new storage folder, so
        // the provider's cached roots from an earlier test must go first.
        AppHost.forgetFileProviderRoots();
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoStatus");
        folder.mkdirs();
        // Each later file is a minute older, so newest first gives b, c, a; that is not name
        // order, so the assertion below proves the list sorts by age.
        String[] byAge = {"b.mp4", "c.mp4", "a.mp4"};
        for (int i = 0; i < byAge.length; i++) {
            File file = new File(folder, byAge[i]);
            Files.write(file.toPath(), new byte[]{(byte) i});
            file.setLastModified(1_700_000_000_000L - i * 60_000L);
        }
        // Granted before the launcher is built so the page can read the folder without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ActivityController<ChooesActivity> controller = Robolectric.buildActivity(ChooesActivity.class).setup();
        // Index 4 is "My videos" in the launcher's TITLES order.
        AppHost.swipeTo(controller.get(), 4);
        RecyclerView grid = AppHost.page(controller.get(), MyVideoFragment.class).getView().findViewById(R.id.rvVideo);
        // Lets the adapter set in onResume reach the grid.
        AppHost.settle(50);
        assertTrue(grid.getAdapter() instanceof VideoMyAppAdapter);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(List.of("b.mp4", "c.mp4", "a.mp4"), VideoplayMyActivity.GetSavedVideos(controller.get()).stream().map(File::getName).collect(Collectors.toList()));

        // Position 1 is c.mp4, and the intent its tap starts is handed on to build the pager.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cvMain).performClick();
        VideoplayMyActivity pager = Robolectric.buildActivity(VideoplayMyActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        RecyclerView pages = pager.findViewById(R.id.recycler);
        // The pager's pages bind after later looper work, so the test waits for the first child.
        AppHost.waitFor("the first page", () -> pages.getChildCount() > 0);
        View page = pages.getChildAt(0);
        VideoView video = page.findViewById(R.id.video_view);
        // The first page shows the tapped file, not the folder's newest.
        assertEquals(Uri.fromFile(new File(folder, "c.mp4")).toString(), shadowOf(video).getVideoURIString());
        // Saved files offer neither like nor download.
        assertEquals(View.GONE, page.findViewById(R.id.ivLike).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ivDownload).getVisibility());
        // The first tap leaves the video stopped and the second plays it.
        page.findViewById(R.id.img_play).performClick();
        assertFalse(video.isPlaying());
        page.findViewById(R.id.img_play).performClick();
        assertTrue(video.isPlaying());

        page.findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is a content URI rather than a file path.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        page.findViewById(R.id.tvWhatUp).performClick();
        // The second share button aims its intent at a fixed package.
        assertEquals("com.whatsapp", shadowOf(pager).getNextStartedActivity().getPackage());

        // A new download shows when the page resumes.
        Files.write(new File(folder, "d.mp4").toPath(), new byte[]{9});
        // Pausing and resuming reruns onResume, which reads the folder again and builds a new
        // adapter: the three files plus d.mp4 make 4.
        controller.pause().resume();
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void allVideosListTheDeviceNewestFirstWithATrailingSlotAndOpenThem() throws Exception {
        AppHost.putVideo("first.mp4", "Movies/", 5_000, "640x360", new byte[]{1});
        // Inserted last, so it comes first; 3723000 ms shows as "1:02:03".
        Uri newest = AppHost.putVideo("second.mp4", "DCIM/Camera/", 3_723_000, "1280x720", new byte[]{2});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ChooesActivity home = Robolectric.buildActivity(ChooesActivity.class).setup().get();
        AppHost.swipeTo(home, 5);
        RecyclerView list = AppHost.page(home, AllvideoFragment.class).getView().findViewById(R.id.rvVideo);
        AppHost.waitFor("the list", () -> list.getAdapter() != null);

        // Two videos plus the trailing slot make 3, and that slot at position 2 shows llMainViews.
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("second.mp4", text(row, R.id.tvName));
        assertEquals("1280x720", text(row, R.id.tvSize));
        assertEquals("1:02:03", text(row, R.id.tvDuration));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.llMainViews).getVisibility());

        // The row opens ACTION_VIEW on that video's media store URI.
        row.findViewById(R.id.llMainView).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(newest, open.getData());

        VideoAllListAdapter adapter = (VideoAllListAdapter) list.getAdapter();
        // "SEC" matches second.mp4 regardless of case, and the count drops from 3 to 1.
        adapter.filter("SEC");
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void allVideosLoadOnceTheUserAllowsStorageAndHideDurationsWhenAsked() throws Exception {
        AppHost.putVideo("clip.mp4", "Movies/", 65_000, "640x360", new byte[]{1});
        // With the "duration" preference false, rows hide their length.
        RuntimeEnvironment.getApplication().getSharedPreferences("duration", 0).edit().putBoolean("duration", false).commit();
        // No permission is granted yet, so the page asks instead of loading and the list has no
        // adapter.
        ChooesActivity home = Robolectric.buildActivity(ChooesActivity.class).setup().get();
        AppHost.swipeTo(home, 5);
        AllvideoFragment page = AppHost.page(home, AllvideoFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.rvVideo);
        assertNull(list.getAdapter());

        // The page asked for storage permission only, through the activity.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(List.of(STORAGE), List.of(request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Delivering the grant through the activity is what makes the page load here.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.waitFor("the list", () -> list.getAdapter() != null);
        // One video plus the trailing slot.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDuration).getVisibility());
    }

    @Test
    public void theVideoListTurnsToAGridFiltersByNameAndOpensTheOfflinePlayer() throws Exception {
        // Two names contain "beach" in different cases; City.mp4 is inserted last and so comes
        // first.
        AppHost.putVideo("Beach Day.mp4", "DCIM/Camera/", 1_000, "640x360", new byte[]{1});
        AppHost.putVideo("beach night.mp4", "Movies/", 1_000, "640x360", new byte[]{2});
        Uri city = AppHost.putVideo("City.mp4", "Movies/", 1_000, "640x360", new byte[]{3});
        // Without extras the activity lists every video on the device.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvFolder);
        AppHost.waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        activity.findViewById(R.id.ivMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the meGrid item, as the popup's choice would do.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.meGrid));
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertTrue(list.getAdapter() instanceof VideoGridAdapter);

        activity.findViewById(R.id.ivSearch).performClick();
        ((TextView) activity.findViewById(R.id.edtSearch)).setText("BEACH");
        // "BEACH" matches both beach videos regardless of case, and activity.videos holds the
        // filtered list.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(activity.videos.stream().allMatch(video -> video.getName().toLowerCase().contains("beach")));
        ((TextView) activity.findViewById(R.id.edtSearch)).setText("");
        // Clearing the text restores all three.
        assertEquals(3, list.getAdapter().getItemCount());

        // The first back closes the search field and keeps the activity, and the second finishes
        // it.
        activity.findViewById(R.id.ivBack).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.edtSearch).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());

        // Lets the grid rebind after the filter was cleared, so position 0 is City.mp4.
        AppHost.settle(50);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OffLineVideoPlayer.class.getName(), intent.getComponent().getClassName());
        // The "url" extra carries the media store's file path, not a content URI.
        String file = AppHost.fileOf(city).getAbsolutePath();
        assertEquals(file, intent.getStringExtra("url"));
        OffLineVideoPlayer player = Robolectric.buildActivity(OffLineVideoPlayer.class, intent).setup().get();
        assertEquals(file, shadowOf(player.videoView).getVideoPath());
        assertTrue(player.videoView.isPlaying());
    }

    @Test
    public void videosComeInTheSortTypesOrderAndAFolderHoldsOnlyItsOwn() throws Exception {
        AppHost.putVideo("b.mp4", "Movies/", 1_000, "640x360", new byte[]{1});
        AppHost.putVideo("a.mp4", "DCIM/Camera/", 1_000, "640x360", new byte[]{2});
        // c.mp4 lies in a subfolder of Movies, which tests the folder query's second pattern.
        AppHost.putVideo("c.mp4", "Movies/Sub/", 1_000, "640x360", new byte[]{3});
        VideoandFoldersUtility store = new VideoandFoldersUtility(RuntimeEnvironment.getApplication());
        // The three inserts share a second, so _ID orders type 3 as c, a, b; type 1 sorts by name
        // as a, b, c, and type 2 oldest first as b, a, c.
        assertEquals("cab", initials(store.fetchAllVideos(3)));
        assertEquals("abc", initials(store.fetchAllVideos(1)));
        assertEquals("bac", initials(store.fetchAllVideos(2)));

        String movies = new File(Environment.getExternalStorageDirectory(), "Movies").getAbsolutePath();
        Intent folder = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("path", movies).putExtra("name", "Movies");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, folder).setup().get();
        AppHost.waitFor("the folder", () -> ((RecyclerView) activity.findViewById(R.id.rvFolder)).getAdapter() != null);
        assertEquals("Movies", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // Only b.mp4 lies directly in Movies: a.mp4 is in DCIM and c.mp4 in Movies/Sub.
        assertEquals("b", initials(activity.videos));
    }

    /**
     * Joins the first letter of each name in list order, so an order reads as one short string
     * such as "cab".
     */
    private static String initials(List<Video> videos) {
        return videos.stream().map(video -> video.getName().substring(0, 1)).collect(Collectors.joining());
    }
}
