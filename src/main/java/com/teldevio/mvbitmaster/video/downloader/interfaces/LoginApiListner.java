/*
 * Callback contract for a login attempt: success with a string payload, or failure.
 */
package com.teldevio.mvbitmaster.video.downloader.interfaces;

public interface LoginApiListner {
    public void onSuccessLogin(String data);

    public void onFailedLogin();
}
