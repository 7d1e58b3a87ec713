package com.video.player.videoplayer.sxyvideoplayer.model;

/**
 * A video on the device, as the media store describes it.
 */
public class Video {
    private final long id;
    private final String name;
    private final String resolution;
    private final String duration;
    /**
     * The absolute file path from the media store's DATA column.
     */
    private final String path;

    public Video(long id, String name, String resolution, String duration, String path) {
        this.id = id;
        this.name = name;
        this.resolution = resolution;
        this.duration = duration;
        this.path = path;
    }

    /** The media store id. */
    public long get_ID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResolution() {
        return resolution;
    }

    /** The length as shown, such as 01:05. */
    public String getDuration() {
        return duration;
    }

    /** The video's file. */
    public String getPath() {
        return path;
    }
}
