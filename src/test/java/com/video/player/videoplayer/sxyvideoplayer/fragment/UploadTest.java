/*
 * Walks the Upload page, CreationFragment at position 2 of the launcher's pager, from empty to
 * uploaded. The single test checks the warning when no video is picked, the permission request and
 * the three-option picker that follows it, and a gallery pick returned as a chooser result. It
 * then plays the video through a content URI and checks the progress dialog, the success alert and
 * the return to page 0 after OK. The steps must run in this order, since playing and uploading
 * need the video picked earlier.
 */
package com.video.player.videoplayer.sxyvideoplayer.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.video.player.videoplayer.sxyvideoplayer.AppHost;
import com.video.player.videoplayer.sxyvideoplayer.R;
import com.video.player.videoplayer.sxyvideoplayer.activity.ChooesActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.time.Duration;

/** Job 8: the Upload page. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    @Rule
    public final AppHost.Api api = new AppHost.Api();

    @Test
    public void aPickedVideoShowsAndUploadsThenOkGoesHome() throws Exception {
        AppHost.forgetFileProviderRoots();
        // Puts a three-byte video named holiday.mp4 in place; its URI is what the gallery result
        // returns later.
        Uri picked = AppHost.putVideo("holiday.mp4", "Movies/", 5000, "640x360", new byte[]{1, 2, 3});
        ChooesActivity home = Robolectric.buildActivity(ChooesActivity.class).setup().get();
        AppHost.swipeTo(home, 2);
        CreationFragment page = AppHost.page(home, CreationFragment.class);

        // Before any pick, the upload button only shows this warning.
        page.btnUpload.performClick();
        assertEquals("Please select video", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The first tap asks for the permissions; once the user allows them, the choice shows.
        page.ivImage.performClick();
        // Robolectric only records the request; the test grants the permissions and then delivers
        // the result to the activity by hand.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Dialog choice = ShadowDialog.getLatestDialog();
        // The picker is an AppCompat dialog with three list items, and index 1 is the gallery.
        ListView options = ((androidx.appcompat.app.AlertDialog) choice).getListView();
        assertEquals(3, options.getAdapter().getCount());
        assertEquals("Choose from gallery", options.getAdapter().getItem(1));

        shadowOf(options).performItemClick(1);
        // The gallery is started for a result through a chooser; receiveResult feeds the picked
        // URI back to the launcher.
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The page shows the picked file's name and enables its play button.
        assertEquals(AppHost.fileOf(picked).getName(), page.tvName.getText().toString());
        assertTrue(page.ivPlay.isEnabled());
        page.ivPlay.performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Play opens a content URI from the app's provider with the read flag set; reading it back
        // returns the three bytes that were put in.
        assertEquals(home.getPackageName() + ".provider", play.getData().getAuthority());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream video = home.getContentResolver().openInputStream(play.getData())) {
            assertArrayEquals(new byte[]{1, 2, 3}, video.readAllBytes());
        }

        page.btnUpload.performClick();
        assertEquals("Loading...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Moves the main looper's clock on 30 seconds, so the upload can finish and its alert
        // show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Video uploaded successfully", shadowOf(done).getTitle().toString());
        // OK switches the pager to page 0; idle runs the work this posts before the position is
        // read.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        assertFalse(done.isShowing());
    }
}
