package com.video.player.videoplayer.sxyvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.video.player.videoplayer.sxyvideoplayer.activity.ChooesActivity;
import com.video.player.videoplayer.sxyvideoplayer.activity.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import statusapi.StatusApiServer;

/**
 * The README's start (not a test): runs the app under Robolectric, its host here. It starts the
 * status API replacement on stubs/statusapi/catalogue.json, puts the first videos of
 * stubs/statusapi/files on the device through the media store, launches ChooesActivity (or
 * VideoActivity with -Dstart=VideoActivity, and the extras -Dpath and -Dname when given, a
 * relative path being one on the device's storage), lets the
 * started work finish, prints the texts on the screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Stopped in the finally block even when the launch fails.
        StatusApiServer server = StatusApiServer.start(new File("stubs/statusapi/catalogue.json"));
        try {
            File[] clips = {new File("stubs/statusapi/files/status_01.mp4"), new File("stubs/statusapi/files/status_02.mp4"),
                    new File("stubs/statusapi/files/status_03.mp4")};
            for (int i = 0; i < clips.length; i++) {
                // The first clip goes in DCIM/Camera, the others in Movies. Durations are 65, 130
                // and 195 seconds, shown as 01:05, 02:10 and 03:15.
                AppHost.putVideo("Clip " + (i + 1) + ".mp4", i == 0 ? "DCIM/Camera/" : "Movies/", 65_000L * (i + 1), "96x160", Files.readAllBytes(clips[i].toPath()));
            }
            Application application = RuntimeEnvironment.getApplication();
            // The user allows storage and camera when the app asks.
            shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

            // Any other value of -Dstart, or none, starts ChooesActivity.
            boolean videoList = "VideoActivity".equals(System.getProperty("start"));
            Class<? extends Activity> start = videoList ? VideoActivity.class : ChooesActivity.class;
            Intent intent = new Intent(application, start);
            if (System.getProperty("path") != null) {
                // A relative folder is one on the device's external storage, such as Movies.
                File folder = new File(System.getProperty("path"));
                // For example, -Dpath=Movies becomes the Movies folder under external storage.
                intent.putExtra("path", (folder.isAbsolute() ? folder : new File(Environment.getExternalStorageDirectory(), folder.getPath())).getAbsolutePath());
            }
            if (System.getProperty("name") != null) {
                intent.putExtra("name", System.getProperty("name"));
            }
            // setup runs create, start, resume and makes the window visible.
            Activity activity = Robolectric.buildActivity(start, intent).setup().get();
            // A fixed three seconds, since the started work leaves no single sign to wait for.
            AppHost.settle(3000);

            View screen = activity.getWindow().getDecorView();
            System.out.println("Texts on the screen of " + activity.getClass().getSimpleName() + ":");
            printTexts(screen);
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Hidden views, and views entirely off screen such as the pager's neighbour pages, print
        // nothing. Neither do their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
