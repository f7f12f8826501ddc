/*
 * Backs a second full-screen pager, making one PhotoViewFragment per image path string and setting
 * the activity as each page's listener. Each fragment getItem makes is stored by position so the
 * activity can fetch that page again through getFragment.
 */
package om.photogallery.gallery.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

import om.photogallery.gallery.Activities.SecondfullScreenActivity;
import om.photogallery.gallery.fragments.PhotoViewFragment;

public final class SecondFullScreenPagerAdapter extends FragmentStatePagerAdapter {
    private final SecondfullScreenActivity activity;
    private final HashMap<Integer, PhotoViewFragment> fragments;
    /**
     * Image paths; the pager shows one page per entry, and getCount reads the size on each call.
     */
    private final ArrayList<String> images;

    public SecondFullScreenPagerAdapter(SecondfullScreenActivity mActivity, FragmentManager manager, ArrayList<String> mImages) {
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
        // POSITION_NONE, so every page is rebuilt when the data set changes.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        PhotoViewFragment fragment = PhotoViewFragment.FACTORY.newInstance(this.images.get(position));
        // Replaces any fragment stored earlier for this index, so the map holds only the most
        // recent page built there.
        this.fragments.put(Integer.valueOf(position), fragment);
        fragment.setListener(this.activity);
        return fragment;
    }

    public final PhotoViewFragment getFragment(int position) {
        // Null if no page has been built at this position.
        return this.fragments.get(Integer.valueOf(position));
    }
}
