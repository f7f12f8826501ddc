/*
 * Feeds a view pager from two parallel lists: the fragment at each index is that page, and the
 * string at the same index is its tab title. Both lists are kept by reference rather than copied,
 * so later changes to them are seen by later calls.
 */
package om.photogallery.gallery.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Fragment> fragments;
    private final ArrayList<String> titles;

    public FragmentListPagerAdapter(FragmentManager manager, ArrayList<Fragment> mFragmentList, ArrayList<String> names) {
        super(manager);
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(mFragmentList, "mFragmentList");
        Intrinsics.checkNotNullParameter(names, "names");
        this.fragments = mFragmentList;
        this.titles = names;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list must be at least as long as the fragment list, or a title lookup for a
        // late page throws IndexOutOfBoundsException.
        return this.titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = this.fragments.get(position);
        Intrinsics.checkNotNullExpressionValue(fragment, "mFragmentList[position]");
        return fragment;
    }
}
