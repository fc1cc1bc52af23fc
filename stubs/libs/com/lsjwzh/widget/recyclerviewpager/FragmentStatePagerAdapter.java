// Stand-in for the RecyclerViewPager library's FragmentStatePagerAdapter (com.lsjwzh), written
// from the app's calls: a RecyclerView adapter whose pages are fragments. A page's fragment is
// added when its view comes on screen and removed, with its state kept, when it leaves.
package com.lsjwzh.widget.recyclerviewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public abstract class FragmentStatePagerAdapter extends RecyclerView.Adapter<FragmentStatePagerAdapter.PageHolder> {

    private final FragmentManager mFragmentManager;
    private final SparseArray<Fragment.SavedState> mSavedStates = new SparseArray<>();

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Makes the fragment for a page; savedState is what that page's last fragment left, or null.
     */
    public abstract Fragment getItem(int position, Fragment.SavedState savedState);

    /**
     * Told once a page's fragment has been removed.
     */
    public abstract void onDestroyItem(int position, Fragment fragment);

    /**
     * Told when a page's view has come on screen with its fragment.
     */
    public void setActive(View root, int position) {
    }

    /**
     * Told when a page's view is leaving the screen, before its fragment is removed.
     */
    public void deactivate(View root, int position) {
    }

    /**
     * Hook for a subclass that plays a page's video; this adapter does not call it.
     */
    public void playNewVideo(MetaData targetItemMetaData, VideoPlayerView videoPlayerView, VideoPlayerManager<MetaData> videoPlayerManager) {
    }

    /**
     * Hook for a subclass that stops a page's video; this adapter does not call it.
     */
    public void stopPlayback(VideoPlayerManager videoPlayerManager) {
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setId(View.generateViewId());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(container);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        // The fragment is added once the container is attached, since the fragment manager looks
        // the container up in the window.
    }

    @Override
    public void onViewAttachedToWindow(PageHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || holder.mFragment != null || mFragmentManager.isDestroyed()) {
            return;
        }
        Fragment fragment = getItem(position, mSavedStates.get(position));
        mSavedStates.remove(position);
        mFragmentManager.beginTransaction().replace(holder.itemView.getId(), fragment).commitNowAllowingStateLoss();
        holder.mFragment = fragment;
        holder.mPosition = position;
        setActive(holder.itemView, position);
    }

    @Override
    public void onViewDetachedFromWindow(PageHolder holder) {
        Fragment fragment = holder.mFragment;
        if (fragment == null) {
            return;
        }
        holder.mFragment = null;
        deactivate(holder.itemView, holder.mPosition);
        if (!mFragmentManager.isDestroyed() && fragment.isAdded()) {
            mSavedStates.put(holder.mPosition, mFragmentManager.saveFragmentInstanceState(fragment));
            mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
        onDestroyItem(holder.mPosition, fragment);
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        Fragment mFragment;
        int mPosition = RecyclerView.NO_POSITION;

        PageHolder(View itemView) {
            super(itemView);
        }
    }
}
