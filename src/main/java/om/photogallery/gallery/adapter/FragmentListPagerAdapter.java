package om.photogallery.gallery.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m;
import androidx.fragment.app.t;

import g.r.d.j_2;

import java.util.ArrayList;

/**
 * Pager over ready-made fragments, titled by the parallel names list.
 */
public final class FragmentListPagerAdapter extends t {
    private final ArrayList<Fragment> fragments;
    private final ArrayList<String> titles;

    public FragmentListPagerAdapter(m manager, ArrayList<Fragment> mFragmentList, ArrayList<String> names) {
        super(manager);
        j_2.f(manager, "manager");
        j_2.f(mFragmentList, "mFragmentList");
        j_2.f(names, "names");
        this.fragments = mFragmentList;
        this.titles = names;
    }

    @Override
    public int d() {
        return this.fragments.size();
    }

    @Override
    public CharSequence f(int position) {
        // Titles are indexed like the fragments, so names needs at least as many entries as
        // mFragmentList or this throws.
        return this.titles.get(position);
    }

    @Override
    public Fragment t(int position) {
        Fragment fragment = this.fragments.get(position);
        j_2.b(fragment, "mFragmentList[position]");
        return fragment;
    }
}
