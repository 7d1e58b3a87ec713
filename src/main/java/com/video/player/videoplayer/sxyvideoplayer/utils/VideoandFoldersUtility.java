/*
 * Queries the media store's external video table and turns each row into a Video whose duration is
 * already formatted for display. fetchAllVideos picks a sort order and takes every row, while
 * fetchVideosByFolder keeps only the files directly inside one folder, newest first. Both go
 * through query, which reads the columns by their position in PROJECTION.
 */
package com.video.player.videoplayer.sxyvideoplayer.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.video.player.videoplayer.sxyvideoplayer.model.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the videos that the device's media store holds.
 */
public class VideoandFoldersUtility {
    /**
     * DATE_ADDED counts seconds, so videos added within one second tie and _ID breaks the tie,
     * putting the later insert first: inserting b, a, c in one second gives c, a, b.
     */
    private static final String NEWEST_FIRST = MediaStore.Video.Media.DATE_ADDED + " DESC, " + MediaStore.Video.Media._ID + " DESC";
    /**
     * query reads these columns by index 0 to 4, so their order here must match the getters there.
     */
    private static final String[] PROJECTION = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA};
    private final Context context;

    public VideoandFoldersUtility(Context context) {
        this.context = context;
    }

    /**
     * Every video on the device: sortType 1 by name, 2 oldest first, 3 (the default) newest first.
     */
    public List<Video> fetchAllVideos(int sortType) {
        String sortOrder;
        switch (sortType) {
            case 1:
                sortOrder = MediaStore.Video.Media.DISPLAY_NAME + " COLLATE NOCASE ASC";
                break;
            case 2:
                sortOrder = MediaStore.Video.Media.DATE_ADDED + " ASC, " + MediaStore.Video.Media._ID + " ASC";
                break;
            default:
                sortOrder = NEWEST_FIRST;
        }
        return query(null, null, sortOrder);
    }

    /**
     * The videos that lie directly in the folder at path, newest first.
     */
    public List<Video> fetchVideosByFolder(String path) {
        String selection = MediaStore.Video.Media.DATA + " LIKE ? AND " + MediaStore.Video.Media.DATA + " NOT LIKE ?";
        // The first pattern takes everything under the folder and the second drops what lies in a
        // subfolder: for .../Movies, .../Movies/b.mp4 stays while .../Movies/Sub/c.mp4 matches
        // both patterns and is left out.
        return query(selection, new String[]{path + "/%", path + "/%/%"}, NEWEST_FIRST);
    }

    private List<Video> query(String selection, String[] selectionArgs, String sortOrder) {
        List<Video> videos = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, selectionArgs, sortOrder)) {
            // A null cursor ends the loop at once and yields an empty list; try-with-resources
            // skips closing a null resource.
            while (cursor != null && cursor.moveToNext()) {
                videos.add(new Video(cursor.getLong(0), cursor.getString(1), cursor.getString(2), formatDuration(cursor.getLong(3)), cursor.getString(4)));
            }
        }
        return videos;
    }

    /** A length in milliseconds as shown: 65000 gives "01:05", an hour or more "1:02:03". */
    private static String formatDuration(long millis) {
        // Integer division drops the fraction, so 65999 ms is 65 s and shows as "01:05". Below an
        // hour the minutes are not wrapped, so 3599 s gives "59:59". 3723000 ms gives 1 h, 62 % 60
        // = 2 min and 3 s, "1:02:03".
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
