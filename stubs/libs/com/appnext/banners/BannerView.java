// Stand-in for the Appnext ad SDK's BannerView (com.appnext.banners), an ad service that is not
// rebuilt: an empty FrameLayout that never loads an ad.
package com.appnext.banners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requests no ad: this stand-in reaches no ad server and stays empty.
     */
    public void loadAd() {
    }
}
