/*
 * Hosts a tabbed screen whose ViewPager is bound to a TabLayout. onCreate inflates the layout,
 * colours the status bar, binds the views, then calls setupTabs, which installs a
 * TabsPagerAdapter, links the tabs to the pager and picks the starting page from the "tS" intent
 * extra. The TabLayout is kept in a static field, so its value outlives any one instance of this
 * activity.
 */
package om.photogallery.gallery.SimilarFile.Activity;

import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import om.photogallery.gallery.R;

public class DisplayDuplicateMediaActivity extends AppCompatActivity {
    /**
     * Assigned in initViews and read by setupTabs, so initViews must run before setupTabs.
     */
    public static TabLayout tabLayout = null;
    private ViewPager viewPager;

    private void initViews() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        tabLayout = (TabLayout) findViewById(R.id._tabs);
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    /**
     * The body does not call super, so pressing Back does not leave this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_duplicate_media);
        Window window = getWindow();
        // Clears translucent status and draws the bar backgrounds so the status bar color set below takes
        // effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.md_light_blue));
        }
        getApplicationContext();
        initViews();
        // setupTabs reads the views that initViews bound; swapping these two calls would hand null
        // views to the adapter setup.
        setupTabs();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public void setupTabs() {
        setupAdapter(this.viewPager);
        tabLayout.setupWithViewPager(this.viewPager);
        this.viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    public void setupAdapter(ViewPager viewPager) {
        TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(this, getSupportFragmentManager());
        // The offscreen limit equals the page count, so every page's fragment stays alive once it
        // has been created.
        viewPager.setOffscreenPageLimit(tabsPagerAdapter.getCount());
        viewPager.setAdapter(tabsPagerAdapter);
        // Opens the tab named by the "tS" extra
        if (getIntent().getStringExtra("tS").equalsIgnoreCase("images")) {
            viewPager.setCurrentItem(0);
            return;
        }
        if (getIntent().getStringExtra("tS").equalsIgnoreCase("videos")) {
            viewPager.setCurrentItem(1);
            return;
        }
        if (getIntent().getStringExtra("tS").equalsIgnoreCase("audios")) {
            viewPager.setCurrentItem(2);
            return;
        }
        // A value that matches none of the five names, in any letter case, leaves the pager on its
        // default item.
        if (getIntent().getStringExtra("tS").equalsIgnoreCase("documents")) {
            viewPager.setCurrentItem(3);
        } else if (getIntent().getStringExtra("tS").equalsIgnoreCase("others")) {
            viewPager.setCurrentItem(4);
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int value) {
        }

        @Override
        public void onPageScrollStateChanged(int value) {
        }
    }

    /**
     * Page count, titles and fragments all come from two parallel lists indexed by position, so
     * the title at index i must belong to the fragment at index i. The activity argument is not
     * stored.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;
        private final List<String> titles;

        public TabsPagerAdapter(DisplayDuplicateMediaActivity displayDuplicateMediaActivity, FragmentManager fm) {
            super(fm);
            this.fragments = new ArrayList();
            this.titles = new ArrayList();
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be below titles.size(), or List.get throws IndexOutOfBoundsException.
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }
    }
}
