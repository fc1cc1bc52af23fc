/*
 * Mutable holder pairing an UploaData item with a like count. The constructor keeps the given
 * UploaData reference itself, so later changes to that object show through getUploaData.
 */
package com.teldevio.mvbitmaster.video.downloader.interfaces;

import com.teldevio.mvbitmaster.video.downloader.model.UploaData;

public class UpdateUserVideoEvent {

    UploaData uploaData ;
     int like_num ;

    public UpdateUserVideoEvent(UploaData uploaData, int like_num) {
        this.uploaData = uploaData;
        this.like_num = like_num;
    }

    public UploaData getUploaData() {
        return uploaData;
    }

    public void setUploaData(UploaData uploaData) {
        this.uploaData = uploaData;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }
}
