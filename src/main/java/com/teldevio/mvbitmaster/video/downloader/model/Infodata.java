/*
 * A serializable video item that extends DownloadData with feed, user and hashtag details, all
 * kept as plain strings apart from two ints. The hashtag accessors override DownloadData's and
 * work on its inherited field, so both views share one value. Same-package code can change the
 * counts, the like flag and video_id directly; the other fields change only through their setters.
 * No method checks or converts a value, so whatever a caller sets is returned as is.
 */
package com.teldevio.mvbitmaster.video.downloader.model;

import java.io.Serializable;

public class Infodata extends DownloadData implements Serializable {

    /**
     * Identifiers are kept as text and never parsed or checked here, so null or empty values pass
     * through unchanged.
     */
    private String uid,cid,uniqid;

    private String thumnail,nickname,hashname;

    private String vidthumb,musictitle,hashkey;

    private String userImage,bio,dowurl,comparedownloadurl,Shareurl;

    /**
     * Counts are stored as strings, so callers must parse them before doing any arithmetic, and a
     * non-numeric value is kept as given.
     */
    String total_downloads,total_views;

    private String timestamp,searchstring;

    /**
     * Each new instance starts with type 1 until setType is called. The capitalised name lets the
     * setter assign it without a this qualifier.
     */
    private int Type = 1;

    /**
     * Position starts at 0, and no setter here checks its range or sign.
     */
    private int position;

    /**
     * Package-private like the count fields and video_id, so same-package code can change these
     * without the setters. Items of the third-party feed carry no like flag and start as not
     * liked ("0").
     */
    String likeUnlike = "0";

    public String getLikeUnlike() {
        return likeUnlike;
    }

    public void setLikeUnlike(String likeUnlike) {
        this.likeUnlike = likeUnlike;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    /**
     * Declared after its accessors, but it is an ordinary instance field, so that order has no
     * effect.
     */
    String video_id;

    public String getHashkey() {
        return hashkey;
    }

    public void setHashkey(String hashkey) {
        this.hashkey = hashkey;
    }

    public String getComparedownloadurl() {
        return comparedownloadurl;
    }

    public void setComparedownloadurl(String comparedownloadurl) {
        this.comparedownloadurl = comparedownloadurl;
    }

    public String getTotal_downloads() {
        return total_downloads;
    }

    public void setTotal_downloads(String total_downloads) {
        this.total_downloads = total_downloads;
    }

    public String getTotal_views() {
        return total_views;
    }

    public void setTotal_views(String total_views) {
        this.total_views = total_views;
    }

    public String getShareurl() {
        return Shareurl;
    }

    /**
     * The parameter differs from the field Shareurl only in case, so this plain assignment writes
     * the field.
     */
    public void setShareurl(String shareurl) {
        Shareurl = shareurl;
    }

    public String getSearchstring() {
        return searchstring;
    }

    public void setSearchstring(String seachstring) {
        this.searchstring = seachstring;
    }
    public String getHashname() {
        return hashname;
    }

    public void setHashname(String hashname) {
        this.hashname = hashname;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * The hashtag field is not declared in this class; the override reads the field inherited from
     * DownloadData.
     */
    @Override
    public String getHashtag() {
        return hashtag;
    }

    @Override
    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getVidthumb() {
        return vidthumb;
    }

    public void setVidthumb(String vidthumb) {
        this.vidthumb = vidthumb;
    }

    public String getDowurl() {
        return dowurl;
    }

    public void setDowurl(String dowurl) {
        this.dowurl = dowurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getMusictitle() {
        return musictitle;
    }

    public void setMusictitle(String musictitle) {
        this.musictitle = musictitle;
    }

    public String getUniqid() {
        return uniqid;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getThumnail() {
        return thumnail;
    }

    public void setThumnail(String thumnail) {
        this.thumnail = thumnail;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns only the superclass's result, so none of the fields declared in this class appear in
     * the text.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
