/*
 * Backs a full-screen pager with one PhotoFragment per ResourceModel in the list, setting the
 * activity as each page's listener. Fragments made by getItem are recorded by position, so the
 * activity can reach a live page again through getFragment.
 */
package om.photogallery.gallery.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

import om.photogallery.gallery.Activities.FullScreenActivity;
import om.photogallery.gallery.fragments.PhotoFragment;
import om.photogallery.gallery.model.ResourceModel;

public final class FullScreenPagerAdapter extends FragmentStatePagerAdapter {
    private final FullScreenActivity activity;
    /**
     * Newest fragment per page index; an entry is replaced whenever getItem rebuilds that
     * position.
     */
    private final HashMap<Integer, PhotoFragment> fragments;
    private final ArrayList<ResourceModel> images;

    public FullScreenPagerAdapter(FullScreenActivity mActivity, FragmentManager manager, ArrayList<ResourceModel> mImages) {
        super(manager);
        Intrinsics.checkNotNullParameter(mActivity, "mActivity");
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(mImages, "mImages");
        this.activity = mActivity;
        this.images = mImages;
        this.fragments = new HashMap<>();
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        Intrinsics.checkNotNullParameter(object, "object");
        // POSITION_NONE, so pages are rebuilt after the data changes.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a fresh fragment, which overwrites any earlier entry for this position.
        PhotoFragment fragment = PhotoFragment.factory.newInstance(this.images.get(position));
        this.fragments.put(Integer.valueOf(position), fragment);
        fragment.setListener(this.activity);
        return fragment;
    }

    public final PhotoFragment getFragment(int position) {
        // Returns null for a position whose page has not been created yet.
        return this.fragments.get(Integer.valueOf(position));
    }
}
