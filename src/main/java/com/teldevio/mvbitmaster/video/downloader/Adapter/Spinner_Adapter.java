package com.teldevio.mvbitmaster.video.downloader.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldevio.mvbitmaster.video.downloader.R;

import java.util.ArrayList;

/**
 * The folder names of the video list's toolbar spinner. The selected name is drawn in white to
 * stand out on the toolbar; the drop-down rows use the resource the caller sets.
 */
public class Spinner_Adapter extends ArrayAdapter<String> {

    public Spinner_Adapter(Context context, ArrayList<String> folders) {
        super(context, android.R.layout.simple_spinner_item, folders);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        return view;
    }
}
