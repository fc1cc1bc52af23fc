/*
 * A serializable record of a user's profile and video details: thumbnail, share link, image, music
 * title, caption, and counts for hearts, fans, following and videos. Every value is a string apart
 * from the int type field. Accessors store and return values with no checks.
 */
package com.teldevio.mvbitmaster.video.downloader.model;

import java.io.Serializable;

public class UserData implements Serializable {

    /**
     * The spellings musictitlte and thumnail carry through into the accessor names, so callers
     * must use them exactly.
     */
    private String thumnail, uid, shareurl, userimage, musictitlte, caption;

    /**
     * Counts are kept as text, so callers must parse them before comparing or summing, and a null
     * stays null.
     */
    private String heart, fans, following, uservideo;

    /**
     * Public as well as having accessors, so code can change type without setType. Every new
     * instance starts at 1.
     */
    public int type = 1;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHeart() {
        return heart;
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getUserimage() {
        return userimage;
    }

    public void setUserimage(String userimage) {
        this.userimage = userimage;
    }

    public String getMusictitlte() {
        return musictitlte;
    }

    public void setMusictitlte(String musictitlte) {
        this.musictitlte = musictitlte;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getThumnail() {
        return thumnail;
    }

    public void setThumnail(String thumnail) {
        this.thumnail = thumnail;
    }

    public String getUservideo() {
        return uservideo;
    }

    public void setUservideo(String uservideo) {
        this.uservideo = uservideo;
    }


    /**
     * The class extends Object directly, so this returns the default class name and hash code, not
     * any field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
