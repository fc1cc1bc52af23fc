// Stand-in for the BDVideoPlayer library's SimpleOnVideoControlListener (com.boredream), written
// from the app's calls: the control-bar events of a BDVideoView, each doing nothing unless
// overridden.
package com.boredream.bdvideoplayer.listener;

public class SimpleOnVideoControlListener {

    public void onFullScreen() {
    }

    public void onBack() {
    }

    public void onRetry(int position) {
    }
}
