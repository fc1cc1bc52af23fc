/*
 * Mutable value object pairing a position with a like count; both are set by the constructor, and
 * each can be read or replaced on its own through its getter and setter.
 */
package com.teldevio.mvbitmaster.video.downloader.interfaces;

public class UpdateEvent {

    int currentPos;
    int like_num;

    public UpdateEvent(int currentPos, int like_num) {

        this.currentPos = currentPos;
        this.like_num = like_num;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }
}
