/*
 * Lists hashtags for a search screen in one of two modes chosen by the constructor. Static mode
 * builds its own rows from a fixed array of tag strings, and a click asks the fragment to search
 * that string. The other mode shows the caller's items by hashname, and a click asks for users by
 * cid and hashname. One staticvalue flag steers both the label and the click action in
 * onBindViewHolder.
 */
package com.teldevio.mvbitmaster.video.downloader.Adapter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.fragment.Searchfragment;
import com.teldevio.mvbitmaster.video.downloader.model.Infodata;
import com.teldevio.mvbitmaster.video.downloader.utils.Utility;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.util.ArrayList;
import java.util.List;

public class HashcatogoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Holds the caller's list in the first constructor and a freshly built tag list in the second.
     */
    public List<Infodata> VideoList = new ArrayList<>();
    private String path;
    private Activity context;
    Searchfragment searchFragment;
    private Handler handler = new Handler();
    String[] fileList = null;
    private String[] search = {"Challenge", "Wannabe", "desifood", "fitness", "royal", "petlover", "vines", "bike", "skills", "safari", "Animal", "hiphop"};
    private boolean staticvalue;


    /**
     * Dynamic mode: staticvalue stays false, so rows read hashname and clicks use cid.
     */
    public HashcatogoryAdapter(Activity context, ArrayList<Infodata> VideoList, Searchfragment searchFragment) {


        this.VideoList = new ArrayList<>();

        this.VideoList = VideoList;
        this.context = context;
        this.searchFragment = searchFragment;

        Log.d(Utility.TAG, "DownloadAdapter: " + this.VideoList.size());
    }


    /**
     * Static mode: the VideoList argument is overwritten at once, so anything the caller passes is
     * ignored. The rows are the twelve tags of the local array, each wrapped in an Infodata with
     * only searchstring set.
     */
    public HashcatogoryAdapter(FragmentActivity context, ArrayList<Infodata> VideoList, Searchfragment searchFragment, boolean staticvalue) {

        VideoList = new ArrayList<>();
        String[] search = {"Challenge", "Wannabe", "desifood", "fitness", "royal", "petlover", "vines", "bike", "skills", "safari", "Animal", "hiphop"};
        for (int j = 0; j < search.length; j++) {
            Infodata infodata = new Infodata();
            infodata.setSearchstring(search[j]);
            VideoList.add(infodata);
        }
        this.VideoList = VideoList;
        this.context = context;
        this.searchFragment = searchFragment;
        this.staticvalue = staticvalue;

        Log.d(Utility.TAG, "HashcatogoryAdapter: " + VideoList.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;

        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);

        return new HashcatogoryAdapter.ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder myHolder = (ViewHolder) holder;

        // The field read here must be filled for the mode: searchstring when static, hashname
        // otherwise.
        if (staticvalue) {

            myHolder.tvCategoryName.setText("#  " + VideoList.get(position).getSearchstring());

        } else {

            Infodata infodata = VideoList.get(position);
            myHolder.tvCategoryName.setText("#  " + infodata.getHashname());
            Log.d(Utility.TAG, "ViewHolder: " + infodata.getPath());
        }


        // position is fixed at bind time; this adapter never changes its list after construction,
        // so the index holds unless the caller edits the list it passed.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (staticvalue) {

                    searchFragment.getdata(VideoList.get(position).getSearchstring());
                } else {

                    searchFragment.getuser(VideoList.get(position).getCid(), VideoList.get(position).getHashname());
                }


            }
        });


    }

    @Override
    public int getItemCount() {

        return VideoList.size();

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public VideoPlayerView tvVideoListingThumbnail;
        private VideoPlayerManager<MetaData> mVideoPlayerManager;
        public TextView tvtitle;
        public TextView tvlike;
        public VideoPlayerView icon_like_main;
        public TextView tvCategoryName;
        public TextView tvVideoListingName, tvVideoListingDuration, tvVideoListingSize, duration;


        public ViewHolder(View itemView) {

            super(itemView);
            // Only the category label is looked up; the other view fields stay null.
            tvCategoryName = itemView.findViewById(R.id.cat_name);

        }
    }


}
