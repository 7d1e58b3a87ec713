package com.video.player.videoplayer.sxyvideoplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.video.player.videoplayer.sxyvideoplayer.activity.ChooesActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import statusapi.StatusApiServer;

/** What the tests and the start do to the device that Robolectric hosts, and the test catalogue. */
public final class AppHost {
    private AppHost() {
    }

    /**
     * A catalogue item of the status API whose video is the file clipN.mp4 that the test server
     * holds, with the given downloads and "haha" count.
     */
    public static JsonObject item(int n, long downloads, long haha) {
        // The same n gives the same item each call. The name clipN pairs it with a file that clips
        // writes when n is below its count.
        JsonObject item = new JsonObject();
        item.addProperty("name", "clip" + n);
        item.addProperty("title", "Title " + n);
        item.addProperty("user", "user" + n);
        // Only n % 10 is used, so items 2 and 12 share this value.
        item.addProperty("created", "2026-11-0" + (n % 10));
        item.addProperty("video", "http://videostatus.example/files/clip" + n + ".mp4");
        item.addProperty("image", "http://videostatus.example/files/none.png");
        item.addProperty("userimage", "http://videostatus.example/files/none.png");
        // Counts go out as decimal strings, as Videoitem expects. Downloads is a JSON number.
        item.addProperty("like", String.valueOf(n * 100));
        item.addProperty("haha", String.valueOf(haha));
        item.addProperty("downloads", downloads);
        return item;
    }

    /** The status API replacement during each test: no items until the test serves its own. */
    public static final class Api extends ExternalResource {
        private StatusApiServer server;

        @Override
        protected void before() throws Throwable {
            // Every test starts with no items and an empty folder, until it calls serve itself.
            serve(List.of(), clips(0));
        }

        @Override
        protected void after() {
            // Never null here, since before always serves.
            server.stop();
        }

        /** Serves these items, ten a page, and the files in that folder. */
        public StatusApiServer serve(List<JsonObject> items, File files) throws IOException {
            // Only one server runs at a time. The earlier one stops before the next starts.
            if (server != null) {
                server.stop();
            }
            server = StatusApiServer.start(items, 10, files);
            return server;
        }
    }

    /** A folder of files for the test server: clipN.mp4 holds the bytes "video N". */
    public static File clips(int count) throws Exception {
        File dir = Files.createTempDirectory("clips").toFile();
        for (int n = 0; n < count; n++) {
            Files.write(new File(dir, "clip" + n + ".mp4").toPath(), ("video " + n).getBytes());
        }
        return dir;
    }

    /** Puts a video on the device as an app does: a media store row, then its bytes. */
    public static Uri putVideo(String displayName, String relativePath, long durationMillis, String resolution, byte[] bytes) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath);
        values.put(MediaStore.Video.Media.DURATION, durationMillis);
        values.put(MediaStore.Video.Media.RESOLUTION, resolution);
        // The row comes first and gives the uri. The bytes are written through it afterwards.
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri;
    }

    /** The file that the media store keeps for that video. */
    public static File fileOf(Uri video) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(video, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            // The first row only. The uri names a single video.
            cursor.moveToFirst();
            return new File(cursor.getString(0));
        }
    }

    /** Swipes the launcher's pages one at a time, as the user does, to the page at that index. */
    public static void swipeTo(ChooesActivity home, int index) throws InterruptedException {
        ViewPager pages = home.findViewById(R.id.viewPager);
        // One page per step, so each page passed becomes current and gets the visible hint that
        // ChooesActivity's adapter sends. Signum gives +1 or -1.
        while (pages.getCurrentItem() != index) {
            pages.setCurrentItem(pages.getCurrentItem() + Integer.signum(index - pages.getCurrentItem()));
            // Lets the pager's posted work run before the next step.
            settle(50);
        }
    }

    /**
     * Robolectric gives each test a new external storage folder, while FileProvider keeps the
     * folders it first read for the life of the JVM: forget them, as a new app process would.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Looked up by name with reflection. If the field is absent this throws
        // NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The launcher's page of that type. */
    public static <T extends Fragment> T page(ChooesActivity home, Class<T> type) {
        // Only pages the pager has built are here: the current one and its neighbours. Swipe near
        // a page first, or get() throws NoSuchElementException.
        return home.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    /** Runs the main looper's work until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall time, since background threads do the work being waited on.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Posted main-thread work runs only when the looper is idled, so each round idles it
            // before checking.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("timed out waiting for " + what);
            }
            // Gives background threads time between checks.
            Thread.sleep(20);
        }
    }

    /** Runs the main looper's work for the given wall time, for work that leaves no sign. */
    public static void settle(long millis) throws InterruptedException {
        // With millis of 0 or less, the looper is not run at all.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
