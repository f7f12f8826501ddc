package om.photogallery.gallery.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m;
import androidx.fragment.app.t;

import g.r.d.j_2;

import java.util.ArrayList;
import java.util.HashMap;

import om.photogallery.gallery.Activities.FullScreenActivity;
import om.photogallery.gallery.fragments.PhotoFragment;
import om.photogallery.gallery.model.ResourceModel;

/**
 * Pager over photo models that keeps each fragment it builds so the activity can reach it by page
 * index.
 */
public final class FullScreenPagerAdapter extends t {
    private final FullScreenActivity activity;
    private final HashMap<Integer, PhotoFragment> fragments;
    private final ArrayList<ResourceModel> images;

    public FullScreenPagerAdapter(FullScreenActivity mActivity, m manager, ArrayList<ResourceModel> mImages) {
        super(manager);
        j_2.f(mActivity, "mActivity");
        j_2.f(manager, "manager");
        j_2.f(mImages, "mImages");
        this.activity = mActivity;
        this.images = mImages;
        this.fragments = new HashMap<>();
    }

    @Override
    public int d() {
        return this.images.size();
    }

    @Override
    public int e(Object object) {
        j_2.f(object, "object");
        // -2 is the pager's POSITION_NONE, so pages are rebuilt after the data changes.
        return -2;
    }

    @Override
    public Fragment t(int position) {
        PhotoFragment r2 = PhotoFragment.factory.newInstance(this.images.get(position));
        // Replaces any earlier fragment for this index; getFragment returns null for a page that
        // was never built.
        this.fragments.put(Integer.valueOf(position), r2);
        r2.setListener(this.activity);
        return r2;
    }

    public final PhotoFragment getFragment(int position) {
        return this.fragments.get(Integer.valueOf(position));
    }
}
