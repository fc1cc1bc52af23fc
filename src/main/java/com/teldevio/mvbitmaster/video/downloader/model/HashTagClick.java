/*
 * Holds one package-private hashtag string and has no accessors.
 */
package com.teldevio.mvbitmaster.video.downloader.model;

public class HashTagClick {
    String hashStr;
}
