/*
 * Declares an empty class whose instances carry no data beyond their type.
 */
package com.teldevio.mvbitmaster.video.downloader.interfaces;

public class PlayPasueEvent {
}
