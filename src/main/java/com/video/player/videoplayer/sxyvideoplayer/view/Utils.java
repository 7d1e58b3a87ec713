package com.video.player.videoplayer.sxyvideoplayer.view;

import android.text.Html;

public class Utils {
    private Utils() {
    }

    /** The text with its HTML entities decoded, e.g. "a&amp;b" gives "a&b". */
    public static String html_decode(String text) {
        // Tags are dropped as well, so "<b>x</b>" gives "x". This overload exists from API 24 on.
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
