package om.photogallery.gallery.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m;
import androidx.fragment.app.t;

import g.r.d.j_2;

import java.util.ArrayList;

import om.photogallery.gallery.Activities.FullScreenActivity;
import om.photogallery.gallery.fragments.VideoFragment;
import om.photogallery.gallery.model.ResourceModel;

/**
 * Pager over video models; unlike the photo pagers it keeps no fragment map.
 */
public final class VideoPagerAdapter extends t {
    private final FullScreenActivity activity;
    private final ArrayList<ResourceModel> videos;

    public VideoPagerAdapter(FullScreenActivity mActivity, m manager, ArrayList<ResourceModel> mVideos) {
        super(manager);
        j_2.f(mActivity, "mActivity");
        j_2.f(manager, "manager");
        j_2.f(mVideos, "mVideos");
        this.activity = mActivity;
        this.videos = mVideos;
    }

    @Override
    public int d() {
        return this.videos.size();
    }

    @Override
    public int e(Object object) {
        j_2.f(object, "object");
        // -2 is the pager's POSITION_NONE, so pages are rebuilt after the data changes.
        return -2;
    }

    @Override
    public Fragment t(int position) {
        VideoFragment r2 = VideoFragment.factory.newInstance(this.videos.get(position));
        r2.setListener(this.activity);
        return r2;
    }
}
