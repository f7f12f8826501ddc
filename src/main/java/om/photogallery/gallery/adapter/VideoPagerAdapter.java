/*
 * Backs a pager of video items, creating one VideoFragment per ResourceModel and registering the
 * full-screen activity as its listener so taps reach the activity. Unlike the photo pager
 * adapters, it keeps no map of the fragments it makes, so no page can be fetched back by position.
 */
package om.photogallery.gallery.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import om.photogallery.gallery.Activities.FullScreenActivity;
import om.photogallery.gallery.fragments.VideoFragment;
import om.photogallery.gallery.model.ResourceModel;

public final class VideoPagerAdapter extends FragmentStatePagerAdapter {
    private final FullScreenActivity activity;
    private final ArrayList<ResourceModel> videos;

    public VideoPagerAdapter(FullScreenActivity mActivity, FragmentManager manager, ArrayList<ResourceModel> mVideos) {
        super(manager);
        Intrinsics.checkNotNullParameter(mActivity, "mActivity");
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(mVideos, "mVideos");
        this.activity = mActivity;
        this.videos = mVideos;
    }

    @Override
    public int getCount() {
        return this.videos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        Intrinsics.checkNotNullParameter(object, "object");
        // POSITION_NONE, so pages are rebuilt after the data changes.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built per call from the model at this index; a position outside the
        // list throws IndexOutOfBoundsException.
        VideoFragment fragment = VideoFragment.factory.newInstance(this.videos.get(position));
        fragment.setListener(this.activity);
        return fragment;
    }
}
