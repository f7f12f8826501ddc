/*
 * Drives the albums screen under Robolectric over a small fake storage that openAlbums seeds
 * before each test: two camera photos, one screenshot and one video. Helpers pick the photo or
 * video tab fragment, lay its grid out at 1080 by 1920 so its cells exist, and read each cell's
 * name and count. The tests tap, long-press, pinch and choose menu and drawer items. After each
 * action, TestMedia.settle lets background work finish. The tests then check the listed albums,
 * files on disk, started intents, saved preferences and AppSettings.
 */
package om.photogallery.gallery.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import om.photogallery.gallery.R;
import om.photogallery.gallery.TestMedia;
import om.photogallery.gallery.fragments.AlbumFragment;
import om.photogallery.gallery.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    private AlbumActivity albums;

    @Before
    public void openAlbums() throws Exception {
        // Clearing the static album lists keeps one test's albums from carrying into the next.
        AppSettings.sections.clear();
        AppSettings.hiddenSections.clear();
        // Each seeded file gets its own modified time, 100 seconds apart, in the order they are
        // listed.
        TestMedia.image("DCIM/Camera/a.jpg", 0xff0000, 1_600_000_000_000L);
        TestMedia.image("DCIM/Camera/b.jpg", 0x00ff00, 1_600_000_100_000L);
        TestMedia.image("Pictures/Screenshots/s.png", 0x0000ff, 1_600_000_200_000L);
        // The video is a few raw bytes, not a real clip, yet it still counts as one medium of the
        // Movies album.
        TestMedia.file("Movies/clip.mp4", new byte[]{1, 2, 3}, 1_600_000_300_000L);
        TestMedia.setUp();
        // setup() takes the activity through create, start and resume. settle then lets its
        // loading finish before any grid is read.
        albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        TestMedia.settle();
    }

    private AlbumFragment tab(boolean video) {
        for (Fragment fragment : albums.getSupportFragmentManager().getFragments()) {
            // The two tabs differ only in the "is_video" argument; a missing value reads as false
            // and would be taken for the photo tab.
            if (fragment instanceof AlbumFragment && fragment.requireArguments().getBoolean("is_video") == video) {
                return (AlbumFragment) fragment;
            }
        }
        throw new AssertionError("no tab");
    }

    private static RecyclerView grid(AlbumFragment tab) {
        RecyclerView grid = tab.requireView().findViewById(R.id.recyclerView_album);
        // A RecyclerView has no children until it is measured and laid out, so without this the
        // helpers would find no cells.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    /** Each album shown: its name and count, e.g. "Camera 2". */
    private static List<String> listed(AlbumFragment tab) {
        RecyclerView grid = grid(tab);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            String count = ((TextView) item.findViewById(R.id.counts)).getText().toString();
            // trim drops the trailing space when the count is empty, e.g. "Create Album" instead
            // of "Create Album ".
            labels.add((((TextView) item.findViewById(R.id.name)).getText() + " " + count).trim());
        }
        return labels;
    }

    private static View item(AlbumFragment tab, String name) {
        RecyclerView grid = grid(tab);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            // Only cells laid out within the 1920px frame are searched; a name further down
            // throws.
            if (((TextView) item.findViewById(R.id.name)).getText().toString().equals(name)) return item;
        }
        throw new AssertionError("no album " + name);
    }

    @Test
    public void photosAndVideosTabsListTheFoldersWithTheirCountsAndTheFavourites() throws Exception {
        List<String> photos = listed(tab(false));
        // Three cells: the create cell first, then the two photo folders. The video folder shows
        // only on the video tab.
        assertEquals(3, photos.size());
        assertEquals("Create Album", photos.get(0));
        assertTrue(photos.contains("Camera 2"));
        assertTrue(photos.contains("Screenshots 1"));
        assertEquals(List.of("Create Album", "Movies 1"), listed(tab(true)));

        // Favourites are stored by absolute path under the emulated external storage.
        String favourite = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").getPath();
        om.photogallery.gallery.data.FavoriteDao favourites = om.photogallery.gallery.fileutils.ContextUtilsKt.getGalleryDB(albums).favoriteDao();
        favourites.insert(new om.photogallery.gallery.model.Favorite(null, "a", favourite, false, 1L));
        try {
            // A new activity reloads the albums with the favourite present. The favourites cell
            // then sits second, after Create Album.
            albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
            TestMedia.settle();
            assertEquals("My Favorites 1", listed(tab(false)).get(1));
        } finally {
            // Deleting in finally keeps the favourite row from reaching later tests even when the
            // assert fails.
            favourites.deleteByPath(favourite);
        }
    }

    @Test
    public void createAlbumRefusesAnEmptyNameThenMovesThePickedFilesIn() throws Exception {
        item(tab(false), "Create Album").performClick();
        android.app.AlertDialog nameDialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) shadowOf(nameDialog).getView();
        // A name of only spaces counts as empty.
        name.setText("  ");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.settle();
        android.app.AlertDialog again = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // A refused name brings up a new dialog rather than leaving the first one.
        assertTrue(again != nameDialog && again.isShowing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "New Album").exists());

        ((EditText) shadowOf(again).getView()).setText("Trip");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.settle();
        File trip = new File(Environment.getExternalStorageDirectory(), "Trip");
        assertTrue(trip.isDirectory());

        // The picker lists the photos; pick one and press Done: it is moved into the new album.
        Dialog picker = ShadowDialog.getLatestDialog();
        // The sheet's first child holds the Done button at index 0 and the file list at index 1.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) picker.findViewById(com.google.android.material.R.id.design_bottom_sheet)).getChildAt(0);
        android.widget.ListView files = (android.widget.ListView) sheet.getChildAt(1);
        int row = -1;
        // Keeps the last row whose label mentions a.jpg. If no row matches, row stays -1 and the
        // click below fails.
        for (int i = 0; i < files.getCount(); i++) if (files.getItemAtPosition(i).toString().contains("a.jpg")) row = i;
        // The row's view is built straight from the adapter, since the dialog's list is not laid
        // out here.
        files.performItemClick(files.getAdapter().getView(row, null, files), row, row);
        sheet.getChildAt(0).performClick();
        TestMedia.settle();
        assertTrue(new File(trip, "a.jpg").exists());
        // Moving the file into the new album removes it from its source folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").exists());
    }

    @Test
    public void longPressSelectsAlbumsWhoseFilesAreSharedOrDeleted() throws Exception {
        item(tab(false), "Camera").performLongClick();
        TestMedia.settle();
        albums.findViewById(R.id.action_share_multiple).performClick();
        TestMedia.settle();
        Intent chooser = shadowOf(albums).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // A selected album shares its files, not the folder: two streams for the two Camera
        // photos.
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // A fresh long press selects Camera again for the delete.
        item(tab(false), "Camera").performLongClick();
        TestMedia.settle();
        albums.findViewById(R.id.action_delete_multiple).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.settle();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/b.jpg").exists());
        // Only the selected album's files go; once Camera is empty it drops out of the list.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots/s.png").exists());
        assertEquals(List.of("Create Album", "Screenshots 1"), listed(tab(false)));
    }

    @Test
    public void longPressOnCreateAlbumStartsNoSelection() throws Exception {
        item(tab(false), "Create Album").performLongClick();
        TestMedia.settle();
        // With no selection started, the selection bar's share item does not exist.
        assertEquals(null, albums.findViewById(R.id.action_share_multiple));
    }

    @Test
    public void pagesRebuiltByTheMediaFilterListTheFoldersOnTheDeviceNotTheSplashCache() throws Exception {
        // The splash screen runs first and loads its own album data. The Trip folder is added only
        // afterwards, so it can be listed only if the filter's rebuild scans the device.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestMedia.settle();
        albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        TestMedia.settle();
        TestMedia.image("Trip/t.jpg", 0xffffff, 1_600_000_400_000L);
        shadowOf(albums).clickMenuItem(R.id.action_dashboard_filter_media);
        android.app.AlertDialog filter = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // A dialog's list has no rows until it is measured and laid out, and clickOnItem needs
        // those rows.
        filter.getListView().measure(0, 0);
        filter.getListView().layout(0, 0, 500, 500);
        // Row 1 toggles the second media type; the photo tab stays and is rebuilt.
        shadowOf(filter).clickOnItem(1);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.settle();
        assertTrue(listed(tab(false)).contains("Trip 1"));
    }

    @Test
    public void sortAndMediaFilterChangeTheListAndAreKept() throws Exception {
        shadowOf(albums).clickMenuItem(R.id.action_dashboard_sort);
        android.app.AlertDialog sort = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.RadioGroup) sort.findViewById(R.id.rdg_sortBy)).check(R.id.sortBy_Name);
        ((android.widget.RadioGroup) sort.findViewById(R.id.rdg_orderBy)).check(R.id.orderBy_Ascending);
        sort.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.settle();
        // By name ascending, Camera comes before Screenshots, while Create Album stays first.
        assertEquals(List.of("Create Album", "Camera 2", "Screenshots 1"), listed(tab(false)));
        // The default shared preferences file is named after the package plus "_preferences"; mode
        // 0 is private.
        android.content.SharedPreferences prefs = albums.getSharedPreferences(albums.getPackageName() + "_preferences", 0);
        assertEquals("Name", prefs.getString("default_album_sorting", ""));
        assertEquals("ascending", prefs.getString("default_album_ordering", ""));

        shadowOf(albums).clickMenuItem(R.id.action_dashboard_filter_media);
        android.app.AlertDialog filter = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        filter.getListView().measure(0, 0);
        filter.getListView().layout(0, 0, 500, 500); // the list shows its rows, both ticked
        // Row 0 unticks photos, which leaves only Videos saved and a single page in the pager.
        shadowOf(filter).clickOnItem(0);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.settle();
        assertEquals(java.util.Set.of("Videos"), prefs.getStringSet("filter_media", null));
        androidx.viewpager.widget.ViewPager pager = albums.findViewById(R.id.container);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Videos", pager.getAdapter().getPageTitle(0));
    }

    @Test
    public void videosTabScansItsFoldersWhenOnlyPhotoFoldersAreCached() throws Exception {
        // Only a photo folder is in the stored sections. The video tab must still scan for its own
        // folders and find Movies.
        AppSettings.sections.add(new om.photogallery.gallery.model.ModelFolder("Camera", null, 2, false, "/x", false));
        albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        TestMedia.settle();
        assertEquals(List.of("Create Album", "Movies 1"), listed(tab(true)));
    }

    private Intent drawer(int item) throws Exception {
        // Calls the listener directly with the menu item instead of opening the drawer. It returns
        // the next started activity, or null when the item started none.
        albums.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) albums.findViewById(R.id.nav_view)).getMenu().findItem(item));
        TestMedia.settle();
        return shadowOf(albums).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenWhatTheirCodeSays() throws Exception {
        assertEquals("market://details?id=om.photogallery.gallery", drawer(R.id.nav_rate_us).getData().toString());
        assertEquals("market://details?id=om.photogallery.gallery.premium", drawer(R.id.nav_remove_ads).getData().toString());
        Intent mail = drawer(R.id.nav_feedback_mail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        Intent share = drawer(R.id.nav_share_app);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("om.photogallery.gallery"));
        // Privacy policy starts no activity; it shows a dialog instead.
        assertEquals(null, drawer(R.id.nav_privacy_policy));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(SimilarHomeActivityName, drawer(R.id.nav_similar).getComponent().getClassName());
        assertEquals("om.photogallery.gallery.WAStatusSaver.WAStatusSaverActivity", drawer(R.id.nav_whatsapp_status).getComponent().getClassName());
        Intent lock = drawer(R.id.nav_change_password);
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue(lock.getBooleanExtra("just_setup", false));
        drawer(R.id.nav_location);
        // The location item swaps a photos fragment into ll_location instead of starting an
        // activity.
        assertTrue(albums.getSupportFragmentManager().findFragmentById(R.id.ll_location) instanceof om.photogallery.gallery.fragments.AlbumPhotosFragment);
    }

    private static final String SimilarHomeActivityName = "om.photogallery.gallery.SimilarFile.Activity.SimilarHomeActivity";

    @Test
    public void backAsksForARatingWhoseExitClosesTheScreen() throws Exception {
        // Back shows a rating dialog instead of leaving. Submit opens the app's rating link and
        // keeps the screen open, while Exit finishes it.
        albums.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.btnSubmit).performClick();
        assertEquals("market://details?id=om.photogallery.gallery", shadowOf(albums).getNextStartedActivity().getData().toString());
        assertFalse(albums.isFinishing());
        albums.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
        assertTrue(albums.isFinishing());
    }

    @Test
    public void cameraButtonOpensTheCameraApp() throws Exception {
        android.content.pm.PackageManager pm = albums.getPackageManager();
        // The camera button shows only when the device reports a camera. So the test fakes the
        // camera feature, a camera info and an app answering both image capture and launcher
        // intents, then builds a new activity.
        shadowOf(pm).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "org.example.camera";
        camera.activityInfo.name = "org.example.camera.Main";
        shadowOf(pm).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.example.camera"), camera);
        albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        View fab = albums.findViewById(R.id.fab_camera);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        assertEquals("org.example.camera", shadowOf(albums).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * Builds a multi-finger event with one pointer per x value, all at y 100, with pointer ids 0,
     * 1 and so on in order.
     */
    private static android.view.MotionEvent touch(int action, float... xs) {
        android.view.MotionEvent.PointerProperties[] properties = new android.view.MotionEvent.PointerProperties[xs.length];
        android.view.MotionEvent.PointerCoords[] coords = new android.view.MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new android.view.MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new android.view.MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // After the coords come metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, the touchscreen source and flags 0.
        return android.view.MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void listGridToggleAndPinchChangeTheAlbumGrid() throws Exception {
        AppSettings.viewMode = "Grid";
        AppSettings.columns = 3;
        RecyclerView grid = grid(tab(false));
        // Spreading two fingers apart over the albums zooms in: one column more.
        grid.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_DOWN, 300));
        // 1 << 8 puts pointer index 1 into the action, marking the second finger going down.
        grid.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 300, 700));
        grid.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_MOVE, 200, 800));
        // The fingers spread from 400px apart to 900px apart, which grows the span and adds a
        // column.
        grid.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_MOVE, 100, 1000));
        grid.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_POINTER_UP | (1 << 8), 100, 1000));
        grid.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_UP, 100));
        assertEquals(4, AppSettings.columns);
        // Both the stored setting and the live layout manager must change.
        assertEquals(4, ((androidx.recyclerview.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // This menu item toggles between Grid and List; List uses a layout manager that is not a
        // grid.
        shadowOf(albums).clickMenuItem(R.id.action_dashboard_change_view);
        TestMedia.settle();
        assertEquals("List", AppSettings.viewMode);
        assertFalse(grid(tab(false)).getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
        shadowOf(albums).clickMenuItem(R.id.action_dashboard_change_view);
        TestMedia.settle();
        assertEquals("Grid", AppSettings.viewMode);
        assertTrue(grid(tab(false)).getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);
    }
}
