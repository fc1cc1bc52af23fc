// Stand-in for the rating-bar library's ScaleRatingBar (com.willy.ratingbar), written from the
// app's calls: the BaseRatingBar stand-in, without the library's scaling animation.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class ScaleRatingBar extends BaseRatingBar {

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
