package com.video.player.videoplayer.sxyvideoplayer.model;

import java.io.Serializable;

/**
 * One video of the status API. Gson fills it from the API's JSON objects and keeps the favourites
 * in the same form; the counts arrive as decimal strings.
 */
public class Videoitem implements Serializable {
    /**
     * Gson matches these names to the JSON keys, so renaming a field stops it being filled.
     */
    private String video;
    private String image;
    private String userimage;
    private String user;
    private String title;
    private String created;
    private String name;
    /**
     * Decimal strings, such as "300", not numbers.
     */
    private String like;
    private String haha;
    /** Whether the video is among the favourites; not part of the API's objects. */
    private boolean liked;

    public String getVideo() {
        return video;
    }

    public String getImage() {
        return image;
    }

    public String getUserimage() {
        return userimage;
    }

    public String getUser() {
        return user;
    }

    public String getTitle() {
        return title;
    }

    public String getCreated() {
        return created;
    }

    public String getName() {
        return name;
    }

    public String getLike() {
        return like;
    }

    public String getHaha() {
        return haha;
    }

    public boolean isLike() {
        return liked;
    }

    public void setLike(boolean like) {
        this.liked = like;
    }
}
