/*
 * Drives the picture viewer reached from an album of three camera pictures, with Robolectric
 * building the activities and feeding them clicks, menu choices, dialog answers and activity
 * results. setUp, run before each test, recreates pictures a, b and c with rising timestamps and
 * empties the favourites table, so the album's descending order is c, b, a. Helpers shared with
 * ExpandedAlbumActivityTest read album rows, sidebar entries and holders, while the private
 * helpers here open the viewer, reach its page fragments and answer its popup menus and rename
 * dialogs. The Wallpaper shadow records the last bitmap the viewer hands to the wallpaper manager.
 */
package om.photogallery.gallery.Activities;

import static om.photogallery.gallery.Activities.ExpandedAlbumActivityTest.holder;
import static om.photogallery.gallery.Activities.ExpandedAlbumActivityTest.open;
import static om.photogallery.gallery.Activities.ExpandedAlbumActivityTest.rows;
import static om.photogallery.gallery.Activities.ExpandedAlbumActivityTest.run;
import static om.photogallery.gallery.Activities.ExpandedAlbumActivityTest.sidebarItem;
import static om.photogallery.gallery.Activities.ExpandedAlbumActivityTest.sort;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.viewpager.widget.ViewPager;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.List;

import om.photogallery.gallery.R;
import om.photogallery.gallery.TestMedia;
import om.photogallery.gallery.ViewIds;
import om.photogallery.gallery.adapter.FullScreenPagerAdapter;
import om.photogallery.gallery.data.FavoriteDao;
import om.photogallery.gallery.fileutils.ContextUtilsKt;
import om.photogallery.gallery.model.Favorite;
import om.photogallery.gallery.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Job 4: a picture opened from an album. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FullScreenActivityTest.Wallpaper.class)
public class FullScreenActivityTest {
    /**
     * The device's wallpaper: Robolectric 4.18.1's own WallpaperManager shadow cannot load on SDK 35
     * (it names android.app.wallpaper.WallpaperDescription, an SDK 36 class).
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static, so a bitmap set in one test stays visible to later ones; the wallpaper test
         * resets it to null before acting so its polling loop waits for a new bitmap.
         */
        static Bitmap current;

        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            // Returns a fresh WallpaperManager made by Robolectric, so the viewer's setBitmap
            // calls on it reach this shadow.
            return Shadow.newInstanceOf(WallpaperManager.class);
        }

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            // Keeps the bitmap rather than changing any wallpaper, so the test can read its size
            // afterwards.
            current = bitmap;
        }
    }

    /**
     * The album folder under external storage; its path is what the intents pass as selectedAlbum.
     */
    private File camera;
    /**
     * The favourites DAO of the app's gallery database, queried directly to check what the viewers
     * stored.
     */
    private FavoriteDao favorites;

    @Before
    public void setUp() throws Exception {
        // folders and albumSortOrder are static settings, so they are reset before each test;
        // descending puts the newest picture first.
        AppSettings.folders.clear();
        AppSettings.albumSortOrder = "descending";
        // Timestamps rise from a to c, so the descending rows are c, b, a: position 1 is b and
        // position 2 is a.
        TestMedia.image("DCIM/Camera/a.jpg", 0xff0000, 1_500_000_000_000L);
        TestMedia.image("DCIM/Camera/b.jpg", 0x00ff00, 1_600_000_000_000L);
        TestMedia.image("DCIM/Camera/c.jpg", 0x0000ff, 1_700_000_000_000L);
        TestMedia.setUp();
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        favorites = ContextUtilsKt.getGalleryDB(RuntimeEnvironment.getApplication()).favoriteDao();
        // Both calls are needed to empty the table, one for rows flagged false and one for rows
        // flagged true.
        favorites.deleteByVideoType(false);
        favorites.deleteByVideoType(true);
    }

    @Test
    public void aPictureOpensWhereTappedPagesAndIsFavouritedThenSeenInMyFavorites() throws Exception {
        ActivityController<ExpandedAlbumActivity> albumScreen = Robolectric.buildActivity(ExpandedAlbumActivity.class,
                new Intent().putExtra("selectedAlbum", camera.getPath()).putExtra("isVideo", false)).setup();
        ExpandedAlbumActivity album = albumScreen.get();
        sidebarItem(album, "Camera");
        // Row 1 of the descending list is b, matching the title asserted below.
        holder(album.findViewById(R.id.myRecyclerView), 1).findViewById(ViewIds.itemContainer).performClick();
        // The album is paused while the viewer is in front; the resume further down brings it
        // back, as the assertions on its sidebar and rows expect.
        albumScreen.pause();
        FullScreenActivity viewer = view(shadowOf(album).getNextStartedActivity());
        assertEquals("b", viewer.getTitle().toString());
        ViewPager pager = viewer.findViewById(R.id.photoViewPager);
        // Page 2 holds the oldest picture, a, so the title follows the current page rather than
        // the picture first tapped.
        pager.setCurrentItem(2);
        run(300);
        assertEquals("a", viewer.getTitle().toString());

        viewer.findViewById(R.id.imgBtn_favorite).performClick();
        run(100);
        // The favourite is stored under the file's full path, which is what countByPath matches.
        assertEquals(1, favorites.countByPath(new File(camera, "a.jpg").getPath()));
        // The button's drawable is checked through the resource id it was created from, which must
        // now be ic_favorite_white_24dp.
        assertEquals(R.drawable.ic_favorite_white_24dp, shadowOf(((ImageView) viewer.findViewById(R.id.imgBtn_favorite)).getDrawable()).getCreatedFromResId());

        // Back in the album, the sidebar now starts with "My Favorites", which lists the picture.
        albumScreen.resume();
        sidebarItem(album, "My Favorites").performClick();
        run(300);
        assertEquals("My Favorites", album.getTitle().toString());
        assertEquals(List.of("a.jpg"), rows(album));

        // The viewer is still alive, so tapping again removes the favourite; the album shows the
        // change only after the pause and resume below.
        viewer.findViewById(R.id.imgBtn_favorite).performClick();
        run(100);
        assertEquals(0, favorites.countByPath(new File(camera, "a.jpg").getPath()));
        albumScreen.pause().resume();
        run(500);
        assertEquals(List.of(), rows(album));
    }

    @Test
    public void theViewerRotatesPlaysTurnsPagesSharesOpensWithAndSetsTheWallpaper() throws Exception {
        // at(1) opens the viewer directly on b, without the album screen.
        FullScreenActivity viewer = view(at(1));
        ViewPager pager = viewer.findViewById(R.id.photoViewPager);
        Drawable photo = photo(viewer, 1);
        // The picture starts wider than tall, so a quarter turn must leave it taller than wide.
        assertTrue(photo.getIntrinsicWidth() > photo.getIntrinsicHeight());
        shadowOf(viewer).clickMenuItem(R.id.menu_rotate_right);
        run(500);
        // Read again after the rotation instead of reusing the earlier drawable.
        photo = photo(viewer, 1);
        assertTrue(photo.getIntrinsicWidth() < photo.getIntrinsicHeight());

        // Within 2500 run units the slideshow moves from page 1 to page 2, picture a.
        shadowOf(viewer).clickMenuItem(R.id.action_slideshow);
        run(2500);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("a", viewer.getTitle().toString());
        // The same item stops the slideshow; a further 5000 leave the pager on page 2.
        shadowOf(viewer).clickMenuItem(R.id.action_slideshow);
        run(5000);
        assertEquals(2, pager.getCurrentItem());

        viewer.findViewById(R.id.imgBtn_share).performClick();
        // The started activity is a chooser, and the actual share intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream names the file on the current page, a.jpg, not the one the viewer opened on.
        assertEquals("a.jpg", share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getLastPathSegment());

        viewer.findViewById(R.id.imgBtn_more).performClick();
        // Acts on whichever popup was shown last, here the one opened by the More button.
        menuItem(R.id.action_open_with);
        Intent open = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/jpeg", open.getType());

        viewer.findViewById(R.id.imgBtn_animate).performClick();
        menuItem(R.id.cube_out_transformer);
        // A fake drag of 100 pixels moves the pages part way, so the cube transformer must leave a
        // nonzero rotationY on one of the first two children.
        pager.beginFakeDrag();
        pager.fakeDragBy(100);
        assertTrue(pager.getChildAt(0).getRotationY() != 0 || pager.getChildAt(1).getRotationY() != 0);
        pager.endFakeDrag();
        // Lets the pager settle after the drag before the wallpaper step.
        run(500);

        Wallpaper.current = null;
        viewer.findViewById(R.id.imgBtn_more).performClick();
        menuItem(R.id.action_set_as_wallpaper);
        // Polls at most ten times, 200 each, and stops as soon as the shadow has received a
        // bitmap.
        for (int i = 0; i < 10 && Wallpaper.current == null; i++) run(200);
        assertEquals(64, Wallpaper.current.getWidth());
        assertEquals("Wallpaper Set!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theViewerCropsRenamesAndDeletesAfterConfirming() throws Exception {
        FullScreenActivity viewer = view(at(1));
        viewer.findViewById(R.id.imgBtn_more).performClick();
        menuItem(R.id.action_crop);
        // The crop is started for a result; its intent is used to build a real UCropActivity.
        Intent crop = shadowOf(viewer).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        ((LinearLayout) cropper.<ViewGroup>findViewById(android.R.id.content).getChildAt(0)).getChildAt(1).performClick();
        // Delivers the cropper's result to the viewer as if it had returned from the crop screen,
        // which leads to the rename dialog read below.
        shadowOf(viewer).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The dialog offers the name with _Crop appended; the test saves the crop as b_small
        // instead, beside the original b.jpg.
        assertEquals("b_Crop", rename("b_small"));
        assertTrue(new File(camera, "b_small.jpg").exists());
        assertEquals("Image Saved!", ShadowToast.getTextOfLatestToast());

        menuItem(R.id.action_rename);
        // The rename dialog offers the current name without its extension; after renaming, both
        // the title and the file on disk follow the new name.
        assertEquals("b", rename("beach"));
        assertEquals("beach", viewer.getTitle().toString());
        assertTrue(new File(camera, "beach.jpg").exists());
        viewer.findViewById(R.id.imgBtn_share).performClick();
        // Sharing after the rename must name beach.jpg, so the viewer's own record of the path was
        // updated too.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("beach.jpg", share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getLastPathSegment());

        viewer.findViewById(R.id.imgBtn_delete).performClick();
        // The negative button cancels, so the file must still exist.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(100);
        assertTrue(new File(camera, "beach.jpg").exists());
        viewer.findViewById(R.id.imgBtn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(300);
        assertFalse(new File(camera, "beach.jpg").exists());
        // The pager drops the deleted page, going from three pages to two, and the title moves to
        // a, the picture after it.
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.photoViewPager)).getAdapter().getCount());
        assertEquals("a", viewer.getTitle().toString());
    }

    @Test
    public void myFavoritesListsTheFavouritesOfItsKindWhoseFilesRemainInItsOrder() throws Exception {
        // A video in Movies, timestamped between b and c.
        File movie = TestMedia.file("Movies/clip.mp4", new byte[]{1, 2, 3}, 1_650_000_000_000L);
        for (String name : new String[]{"a", "b", "c"}) {
            File picture = new File(camera, name + ".jpg");
            // Each picture favourite stores its name, full path and current modification time;
            // false is the flag that deleteByVideoType(false) clears.
            favorites.insert(new Favorite(null, name, picture.getPath(), false, picture.lastModified()));
        }
        // The one favourite flagged true, which must not appear among picture favourites.
        favorites.insert(new Favorite(null, "clip", movie.getPath(), true, movie.lastModified()));
        // Leaves a favourite for b whose file no longer exists.
        assertTrue(new File(camera, "b.jpg").delete());

        ExpandedAlbumActivity album = open("My Favorites");
        // Only favourites whose files remain appear, newest first: c then a; the row for b is
        // removed from the table as well.
        assertEquals(List.of("c.jpg", "a.jpg"), rows(album));
        assertEquals(0, favorites.countByPath(new File(camera, "b.jpg").getPath()));
        // Ascending order reverses the list to a, c, so the tap on row 1 opens c, showing the
        // viewer follows the sorted list.
        sort(album, R.id.sortBy_All, R.id.orderBy_Ascending);
        assertEquals(List.of("a.jpg", "c.jpg"), rows(album));
        holder(album.findViewById(R.id.myRecyclerView), 1).findViewById(ViewIds.itemContainer).performClick();
        assertEquals("c", view(shadowOf(album).getNextStartedActivity()).getTitle().toString());

        // The video favourites list shows only the clip.
        assertEquals(List.of("clip.mp4"), rows(open("My Favorites", true)));
    }

    @Test
    public void aRenameToATakenNameKeepsBothPicturesAndADeniedPermissionAsksNoMore() throws Exception {
        FullScreenActivity viewer = view(at(1));
        viewer.findViewById(R.id.imgBtn_more).performClick();
        menuItem(R.id.action_rename);
        // a.jpg already exists, so the rename is refused and b.jpg stays.
        rename("a");
        assertTrue(new File(camera, "b.jpg").exists());
        assertEquals("Please provide a better name", ShadowToast.getTextOfLatestToast());
        assertEquals("b", viewer.getTitle().toString());

        // With write access denied, the next rename asks for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.imgBtn_more).performClick();
        menuItem(R.id.action_rename);
        ShadowActivity.PermissionsRequest asked = shadowOf(viewer).getLastRequestedPermission();
        viewer.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The latest request is still the same object, so answering with a denial did not trigger
        // a second request.
        assertSame(asked, shadowOf(viewer).getLastRequestedPermission());
    }

    private Intent at(int picture) {
        // selectedResource is the page index the viewer opens on; 1 is b in descending order.
        return new Intent().putExtra("selectedAlbum", camera.getPath()).putExtra("isVideo", false).putExtra("selectedResource", picture);
    }

    private static FullScreenActivity view(Intent intent) throws Exception {
        FullScreenActivity viewer = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        // Gives the viewer time to load its pages before callers read titles or drawables.
        run(500);
        return viewer;
    }

    private static Drawable photo(FullScreenActivity viewer, int page) {
        ViewPager pager = viewer.findViewById(R.id.photoViewPager);
        // The page's view is reached through the fragment the adapter holds for that position.
        View view = ((FullScreenPagerAdapter) pager.getAdapter()).getFragment(page).getView();
        return ((ImageView) view.findViewById(ViewIds.photo)).getDrawable();
    }

    private static void menuItem(int id) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly with the item found by id, so the caller must
        // have opened the right popup first.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
    }

    /** Types a new name into the rename dialog and confirms; returns the name it offered. */
    private static String rename(String name) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(dialog).getView();
        // Read before setText replaces it, so callers can check the name the dialog suggested.
        String offered = field.getText().toString();
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        return offered;
    }
}
