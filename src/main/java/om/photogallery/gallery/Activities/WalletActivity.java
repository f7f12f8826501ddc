/*
 * Shows the hidden albums as AlbumFragment pages in a ViewPager with tabs. If the shared
 * AppSettings album list is empty, onCreate first checks the storage read permission, loading at
 * once when it is granted or after the permission result otherwise. loadMedia calls
 * GalleryFileHelper.getHiddenAlbums on a new thread and replaces the shared list's contents with
 * the result. It then re-attaches the pager adapter on the UI thread. setupPager picks the pages
 * from the "filter_media" preference.
 */
package om.photogallery.gallery.Activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import om.photogallery.gallery.Helper.GalleryFileHelper;
import om.photogallery.gallery.Helper.PrefsHelper;
import om.photogallery.gallery.R;
import om.photogallery.gallery.ViewIds;
import om.photogallery.gallery.adapter.FragmentListPagerAdapter;
import om.photogallery.gallery.fileutils.ActivityExtensionsKt;
import om.photogallery.gallery.fragments.AlbumFragment;
import om.photogallery.gallery.model.AlbumModel;
import om.photogallery.gallery.settings.AppSettings;

public final class WalletActivity extends BaseActivity {
    /**
     * Request code 1, passed with the permission request and matched in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode;
    private FragmentListPagerAdapter adapter;
    private HashMap viewCache;

    public WalletActivity() {
        this.permissionRequestCode = 1;
    }


    private final void checkStoragePermission() {
        boolean hasPermission = true;
        // Below API 23 (M) the permission is granted at install time, so loading starts right
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this.getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous, so loading waits for onRequestPermissionsResult
                // instead of running here.
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, this.permissionRequestCode);
                hasPermission = false;
            }
        }
        if (hasPermission) {
            this.loadMedia();
        }
    }

    private final void setupPager() {
        FragmentListPagerAdapter adapter;
        PrefsHelper.PreferenceStore prefs = PrefsHelper.instance;
        Context applicationContext = this.getApplicationContext();
        // A missing or empty set falls through to the else branch, which shows both pages.
        Set<String> stringSet = prefs.getStringSet(applicationContext, "filter_media", SetsKt.emptySet());
        if (stringSet != null && !stringSet.isEmpty()) {
            ArrayList<Fragment> fragments = new ArrayList();
            ArrayList<String> titles = new ArrayList();
            // Pages are added Photos then Videos; for example {"Videos"} gives one tab titled
            // Videos. A non-empty set holding neither name gives an adapter with no pages.
            if (stringSet.contains("Images")) {
                // The first argument is false for the Photos page and true for the Videos page;
                // both pass true as the second.
                fragments.add(AlbumFragment.Factory.newInstance(false, true));
                titles.add("Photos");
            }
            if (stringSet.contains("Videos")) {
                fragments.add(AlbumFragment.Factory.newInstance(true, true));
                titles.add("Videos");
            }
            FragmentManager supportFragmentManager = this.getSupportFragmentManager();
            adapter = new FragmentListPagerAdapter(supportFragmentManager, fragments, titles);
        } else {
            FragmentManager supportFragmentManager = this.getSupportFragmentManager();
            ArrayList fragmentList = CollectionsKt.arrayListOf(
                    AlbumFragment.Factory.newInstance(false, true),
                    AlbumFragment.Factory.newInstance(true, true)
            );
            ArrayList titlesList = CollectionsKt.arrayListOf("Photos", "Videos");
            adapter = new FragmentListPagerAdapter(supportFragmentManager, fragmentList, titlesList);
        }
        this.adapter = adapter;
        ViewPager container = (ViewPager) this.findCachedView(ViewIds.container);
        container.setAdapter(this.adapter);
    }

    /**
     * Called from the loader's callback, so the view work is posted to the UI thread. Setting the
     * same adapter again makes the ViewPager rebuild its pages from it.
     */
    private final void updatePagerAdapter() {
        this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ViewPager container = (ViewPager) WalletActivity.this.findCachedView(ViewIds.container);
                container.setAdapter(WalletActivity.this.adapter);
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        this.setTheme(ActivityExtensionsKt.getMyTheme(this));
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_wallet);
        this.setSupportActionBar((Toolbar) this.findCachedView(ViewIds.toolbar));
        // The shared album list is loaded while it is still empty, asking for storage permission
        // first; the pages load the hidden albums themselves each time they are shown.
        if (AppSettings.INSTANCE.getAlbums().isEmpty()) {
            this.checkStoragePermission();
        }
        this.setupPager();
        ((TabLayout) this.findCachedView(ViewIds.tabs)).setupWithViewPager((ViewPager) this.findCachedView(ViewIds.container));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_wallet, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled;
        // The settings item is consumed with no further action.
        if (menuItem.getItemId() == R.id.action_settings) {
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(menuItem);
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Loading runs for this request code whether or not the permission was granted;
        // grantResults is not read.
        if (requestCode == this.permissionRequestCode) {
            this.loadMedia();
        }
    }

    public final void loadMedia() {
        // The album scan runs off the main thread, and getHiddenAlbums delivers its list through
        // the Function1 below.
        new Thread(() -> GalleryFileHelper.getHiddenAlbums(WalletActivity.this, new Function1<ArrayList<AlbumModel>, Unit>() {
            public final void handleAlbums(ArrayList<AlbumModel> loaded) {
                ArrayList<AlbumModel> currentAlbums = AppSettings.INSTANCE.getAlbums();
                // The contents are replaced rather than appended, so repeated loads do not
                // duplicate albums.
                currentAlbums.clear();
                currentAlbums.addAll(loaded);
                updatePagerAdapter();
            }

            @Override
            public Unit invoke(ArrayList<AlbumModel> loaded) {
                handleAlbums(loaded);
                return Unit.INSTANCE;
            }
        })).start();
    }

    // Caches view lookups by id
    public View findCachedView(int id) {
        // findViewById runs only on a cache miss. A stored null reads back as a miss, so an id
        // absent from the layout is looked up again each call.
        if (viewCache == null) viewCache = new HashMap();

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
