package com.teldevio.mvbitmaster.video.downloader.model;

import java.io.Serializable;

/**
 * One video of a list: a downloaded file (path only) or a server video (the fields of a VIDEO
 * item). Infodata and UploaData extend it and read the protected fields directly.
 */
public class DownloadData implements Serializable {

    /**
     * The local file or, for a server video, its url.
     */
    protected String path;

    protected String hashtag, video_auto_id, thumb_url, video_title, video_url;

    /**
     * Counts arrive as strings and are stored unparsed.
     */
    protected String video_total_downloads, video_total_views;

    protected String display_name, profile_pic;

    /**
     * "1" when the signed-in user likes the video.
     */
    protected String like_by_me;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getVideo_auto_id() {
        return video_auto_id;
    }

    public void setVideo_auto_id(String video_auto_id) {
        this.video_auto_id = video_auto_id;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_total_downloads() {
        return video_total_downloads;
    }

    public void setVideo_total_downloads(String video_total_downloads) {
        this.video_total_downloads = video_total_downloads;
    }

    public String getVideo_total_views() {
        return video_total_views;
    }

    public void setVideo_total_views(String video_total_views) {
        this.video_total_views = video_total_views;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getLike_by_me() {
        return like_by_me;
    }

    public void setLike_by_me(String like_by_me) {
        this.like_by_me = like_by_me;
    }
}
