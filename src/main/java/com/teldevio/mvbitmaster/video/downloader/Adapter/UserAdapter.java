/*
 * Lists UserData video entries in a RecyclerView. Type 1 entries become rows with a thumbnail
 * image over a video player view, and other types become loading-indicator rows. Each row starts
 * with only the thumbnail shown; a media player listener attached on bind fades the thumbnail out
 * once the player is prepared and restores it when playback completes. Taps go either to a
 * MyUploadFragment or to a SearchdataActivity, chosen by the value flag from the constructor. add
 * and addAll append to the caller's list with one insert notification per item.
 */
package com.teldevio.mvbitmaster.video.downloader.Adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teldevio.mvbitmaster.video.downloader.Activity.SearchdataActivity;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.fragment.MyUploadFragment;
import com.teldevio.mvbitmaster.video.downloader.model.UserData;
import com.teldevio.mvbitmaster.video.downloader.utils.Utility;
import com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<UserData> VideoList = new ArrayList<>();
    /**
     * Holds the entry bound most recently and is overwritten on every bind.
     */
    UserData userData;
    private Activity context;
    MyUploadFragment myUploadFragment;
    private boolean loading;

    private boolean isLoading;
    private String path;
    private String[] VideoValues;
    private SearchdataActivity searchdataActivity;
    /**
     * When true, row taps go to searchdataActivity; when false, they go to myUploadFragment.
     */
    private boolean value;

    private Handler handler = new Handler();

    /**
     * Leaves value false, so taps on these rows reach myUploadFragment.
     */
    public UserAdapter(Activity context, ArrayList<UserData> VideoList, MyUploadFragment myUploadFragment) {
        this.VideoList = VideoList;
        this.context = context;
        this.myUploadFragment = myUploadFragment;
        notifyDataSetChanged();
        isLoading = false;
        Log.d(Utility.TAG, "DownloadAdapter123: " + VideoList.size());

    }

    /**
     * Sets value, which decides where row taps go. This constructor does not set myUploadFragment.
     */
    public UserAdapter(SearchdataActivity context, ArrayList<UserData> VideoList, SearchdataActivity searchdataActivity, boolean value) {
        this.VideoList = VideoList;
        this.context = context;
        this.searchdataActivity = searchdataActivity;
        this.value = value;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder item = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        // Only type 1 inflates download_layout. Any other type gets the progress layout.
        if (viewType == 1) {

            view = inflater.inflate(R.layout.download_layout, parent, false);
            item = new UserAdapter.ViewHolder(view);

        } else {

            view = inflater.inflate(R.layout.progress_item, parent, false);
            item = new UserAdapter.ProgressViewHolder(view);
        }
        return item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof UserAdapter.ProgressViewHolder) {
            ((UserAdapter.ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
        } else if (holder instanceof UserAdapter.ViewHolder) {
            final UserAdapter.ViewHolder mHolder = (UserAdapter.ViewHolder) holder;
            userData = VideoList.get(position);

            // Resets visibility on every bind, so a recycled row starts again with only the
            // thumbnail showing.
            mHolder.tvVideoListingThumbnail.setVisibility(View.GONE);
            mHolder.vid_thumb.setVisibility(View.VISIBLE);

            // The thumbnail is requested at 250 by 250 pixels, and the placeholder image shows
            // until it loads.
            Glide.with(context).load(VideoList.get(position).getThumnail()).apply(new RequestOptions()
                    .override(250, 250).placeholder(R.drawable.placeholder_img)).into(mHolder.vid_thumb);

            // Returning false leaves the touch unconsumed, so the click listener set in ViewHolder
            // still fires.
            mHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;

                }
            });


            // A new listener is added on every bind. Its callbacks run on the main thread, so they
            // can change view visibility directly.
            mHolder.tvVideoListingThumbnail.addMediaPlayerListener(new MediaPlayerWrapper.MainThreadMediaPlayerListener() {
                @Override
                public void onVideoSizeChangedMainThread(int width, int height) {

                }

                @Override
                public void onVideoPreparedMainThread() {
                    // Dims the thumbnail from 1 to 0.3 alpha over 600 ms, then the second animator
                    // brings it back over another 600 ms. When the set ends after 1200 ms, the
                    // thumbnail is hidden.
                    ObjectAnimator ad = ObjectAnimator.ofFloat(mHolder.vid_thumb, "alpha", 1f, .3f);
                    ad.setDuration(600);


                    ObjectAnimator ab = ObjectAnimator.ofFloat(mHolder.vid_thumb, "alpha", .3f, 1f);
                    ab.setDuration(600);

                    AnimatorSet set = new AnimatorSet();
                    set.play(ab).after(ad);

                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            mHolder.vid_thumb.setVisibility(View.GONE);
                        }
                    });

                    set.start();

                    // The player view is shown at once, so the thumbnail fades on top of it until
                    // the animation ends.
                    mHolder.tvVideoListingThumbnail.setVisibility(View.VISIBLE);


                }

                @Override
                public void onVideoCompletionMainThread() {

                    // When playback completes, the row swaps back to the thumbnail-only state that
                    // the bind set up.
                    mHolder.vid_thumb.setVisibility(View.VISIBLE);
                    mHolder.tvVideoListingThumbnail.setVisibility(View.GONE);


                }

                @Override
                public void onErrorMainThread(int what, int extra) {

                    // Error and stop only show the player view and leave the thumbnail visibility
                    // as it is.
                    mHolder.tvVideoListingThumbnail.setVisibility(View.VISIBLE);

                }

                @Override
                public void onBufferingUpdateMainThread(int percent) {

                }

                @Override
                public void onVideoStoppedMainThread() {
                    mHolder.tvVideoListingThumbnail.setVisibility(View.VISIBLE);

                }
            });

        }
    }

    public ArrayList<UserData> getArrylist() {
        return VideoList;
    }

    public void addAll(List<UserData> homeItem) {
        // Calls add for each item, so every item sends its own insert notification.
        for (UserData in : homeItem) {
            add(in);
        }
    }

    public void add(UserData item) {
        VideoList.add(item);
        // After the append, size-1 is the new item's index; a list of 4 notifies position 3.
        notifyItemInserted(VideoList.size() - 1);
    }

    @Override
    public int getItemCount() {
        Log.d("TAG", "getItemCount:size " + VideoList.size());
        return VideoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public VideoPlayerView icon_like_main;
        public VideoPlayerView tvVideoListingThumbnail;
        private ImageView vid_thumb;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            vid_thumb = itemView.findViewById(R.id.vid_thumb);
            tvVideoListingThumbnail = itemView.findViewById(R.id.video_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Checked on every tap, using the adapter position at tap time.
                    if (value) {
                        searchdataActivity.nextuseractivity(getAdapterPosition());
                    } else {
                        myUploadFragment.nextuseractivity(getAdapterPosition());
                    }

                    Log.d(Utility.TAG, "onClick: " + getAdapterPosition());
                }
            });

        }
    }


    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public AVLoadingIndicatorView progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type picks the layout: 1 gives a video row, anything else a progress row.
        return VideoList.get(position).getType();
    }

}
