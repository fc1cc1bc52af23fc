/*
 * A DownloadData subclass that declares no fields of its own. Every accessor shown overrides the
 * parent's and reads or writes the inherited field directly. All state lives in DownloadData, so
 * that class decides whether the state survives Java serialization: the fields of a
 * non-serializable superclass are rebuilt by its no-arg constructor and are not restored.
 */
package com.teldevio.mvbitmaster.video.downloader.model;

import java.io.Serializable;

public class UploaData extends DownloadData implements Serializable {
    /**
     * Plain field access with no null or format checks, the same as every override below.
     */
    @Override
    public String getHashtag() {
        return hashtag;
    }

    @Override
    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    /**
     * The auto id is a string, so numeric order has to be derived by the caller.
     */
    @Override
    public String getVideo_auto_id() {
        return video_auto_id;
    }

    @Override
    public void setVideo_auto_id(String video_auto_id) {
        this.video_auto_id = video_auto_id;
    }

    @Override
    public String getThumb_url() {
        return thumb_url;
    }

    @Override
    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    @Override
    public String getVideo_title() {
        return video_title;
    }

    @Override
    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    @Override
    public String getVideo_url() {
        return video_url;
    }

    @Override
    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    /**
     * Download and view totals are strings, so "1000" and "1k" are stored and returned exactly as
     * given.
     */
    @Override
    public String getVideo_total_downloads() {
        return video_total_downloads;
    }

    @Override
    public void setVideo_total_downloads(String video_total_downloads) {
        this.video_total_downloads = video_total_downloads;
    }

    @Override
    public String getVideo_total_views() {
        return video_total_views;
    }

    @Override
    public void setVideo_total_views(String video_total_views) {
        this.video_total_views = video_total_views;
    }

    @Override
    public String getDisplay_name() {
        return display_name;
    }

    @Override
    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    @Override
    public String getProfile_pic() {
        return profile_pic;
    }

    @Override
    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    /**
     * The like state is a free string, and nothing here limits it to a fixed set of values.
     */
    @Override
    public String getLike_by_me() {
        return like_by_me;
    }

    @Override
    public void setLike_by_me(String like_by_me) {
        this.like_by_me = like_by_me;
    }

}
