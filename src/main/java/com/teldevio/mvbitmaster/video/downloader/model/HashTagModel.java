/*
 * A mutable holder for one hashtag string, read and written only through its getter and setter.
 */
package com.teldevio.mvbitmaster.video.downloader.model;

public class HashTagModel {
    String strHashtag;

    public String getStrHashtag() {
        return strHashtag;
    }


    public void setStrHashtag(String strHashtag) {
        this.strHashtag = strHashtag;
    }
}
