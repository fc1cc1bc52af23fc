/*
 * A TextView that applies Poppins-SemiBold.otf from the app's assets in each of its three
 * constructors, so the font is set whether the view is created in code or inflated from layout
 * XML.
 */
package com.teldevio.mvbitmaster.video.downloader.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextViewpop extends TextView {

    public FontTextViewpop(Context context) {
        super(context);
        // Every instance builds a fresh Typeface from the asset, and none is cached.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "Poppins-SemiBold.otf");
        setTypeface(face);
    }

    public FontTextViewpop(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "Poppins-SemiBold.otf");
        setTypeface(face);

    }

    public FontTextViewpop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "Poppins-SemiBold.otf");
        setTypeface(face);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);



    }

}
