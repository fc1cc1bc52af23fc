/*
 * Mutable holder for an UploaData item, a like count and a position. The constructor sets all
 * three, and each can then be replaced alone through its setter. The UploaData is kept by
 * reference, not copied, so changes to that object elsewhere show through getUploaData.
 */
package com.teldevio.mvbitmaster.video.downloader.interfaces;

import com.teldevio.mvbitmaster.video.downloader.model.UploaData;

public class UpdateProfileVideoEvent {

    UploaData uploaData;
    int like_num, position;


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public UploaData getUploaData() {
        return uploaData;
    }

    public void setUploaData(UploaData uploaData) {
        this.uploaData = uploaData;
    }

    public UpdateProfileVideoEvent(UploaData uploaData, int like_num, int position) {
        this.uploaData = uploaData;
        this.like_num = like_num;
        this.position = position;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }
}
