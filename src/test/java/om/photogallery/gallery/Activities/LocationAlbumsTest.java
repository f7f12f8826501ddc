/*
 * Tests the albums screen's location view, which groups pictures that carry EXIF GPS positions
 * into albums named by the geocoder's locality, and the list and second viewer those albums open.
 * gps writes pictures with a chosen latitude, which the Places shadow turns into Paris, London, an
 * empty answer or a failure. location opens the albums screen, picks its Location item and waits
 * on the static locationsLoaded flag before any assertion. setUp clears that flag and the shared
 * folder list, both static, so each test sees only its own scan; the remaining helpers open album
 * tiles, read tile labels and answer popups and rename dialogs.
 */
package om.photogallery.gallery.Activities;

import static om.photogallery.gallery.Activities.ExpandedAlbumActivityTest.run;
import static om.photogallery.gallery.Activities.ExpandedAlbumActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import om.photogallery.gallery.Helper.AlbumItem;
import om.photogallery.gallery.R;
import om.photogallery.gallery.TestMedia;
import om.photogallery.gallery.adapter.SecondFullScreenPagerAdapter;
import om.photogallery.gallery.fileutils.ContextUtilsKt;
import om.photogallery.gallery.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Job 5: location albums, from the albums screen's "Location". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationAlbumsTest.Places.class)
public class LocationAlbumsTest {
    /** The geocoder's answers: Paris near 48°N, London near 51°N, a failure near 20°N, nothing near 30°N. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) throws IOException {
            List<Address> addresses = new ArrayList<>();
            // A geocoder failure; the scan must skip this picture and go on with the rest.
            if ((int) latitude == 20) throw new IOException("Service not Available");
            // An empty answer: the picture has no locality and must join no album.
            if ((int) latitude == 30) return addresses;
            Address address = new Address(Locale.UK);
            // Any other whole latitude, here 51, gives London.
            address.setLocality((int) latitude == 48 ? "Paris" : "London");
            addresses.add(address);
            return addresses;
        }
    }

    private File camera;

    @Before
    public void setUp() {
        // Both are static; clearing them keeps albums and a finished flag left by an earlier test
        // from satisfying this test's waitFor and assertions.
        SplashActivity.shared.getFolderList().clear();
        AlbumActivity.Companion.setLocationsLoaded(false);
        AppSettings.folders.clear();
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    @Test
    public void photosWithGpsGroupByLocalityAndOpenInTheirAlbumAndViewer() throws Exception {
        // Two Paris pictures and one London picture with p1 the newest, plus n, which has no GPS
        // data.
        gps("p1.jpg", 1_700_000_000_000L, 48);
        gps("l1.jpg", 1_690_000_000_000L, 51);
        gps("p2.jpg", 1_680_000_000_000L, 48);
        TestMedia.image("DCIM/Camera/n.jpg", 0x808080, 1_670_000_000_000L);
        AlbumActivity albums = location();
        GridView grid = albums.findViewById(R.id.gv_folder);
        // Each tile shows its locality and its count of pictures; Paris, with two, is the first
        // tile.
        assertEquals(List.of("Paris 2", "London 1"), List.of(tile(grid, 0), tile(grid, 1)));

        Locationselectitem album = open(albums, 0);
        assertEquals("Paris", album.getTitle().toString());
        RecyclerView photos = album.findViewById(R.id.rc_gallery);
        assertEquals(2, photos.getAdapter().getItemCount());
        // A long press on the first row, p1, starts a selection; the Share action is then found
        // anywhere in the window by its text or content description.
        photos.getChildAt(0).performLongClick();
        run(100);
        ArrayList<View> share = new ArrayList<>();
        album.getWindow().getDecorView().findViewsWithText(share, "Share",
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        share.get(0).performClick();
        Intent shared = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream extra is a list here, and its first entry is the selected p1.jpg.
        assertEquals("p1.jpg", shared.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).getLastPathSegment());

        // Row 1 is p2; its tap starts the second viewer, built here from that intent.
        photos.getChildAt(1).performClick();
        SecondfullScreenActivity viewer = Robolectric.buildActivity(SecondfullScreenActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        run(300);
        // This viewer's title keeps the file extension.
        assertEquals("p2.jpg", viewer.getTitle().toString());
    }

    @Test
    public void theLocationViewerSharesFavouritesRotatesCropsRenamesAndDeletes() throws Exception {
        gps("p1.jpg", 1_700_000_000_000L, 48);
        gps("p2.jpg", 1_680_000_000_000L, 48);
        AlbumActivity albums = location();
        Locationselectitem album = open(albums, 0);
        ((RecyclerView) album.findViewById(R.id.rc_gallery)).getChildAt(1).performClick();
        SecondfullScreenActivity viewer = Robolectric.buildActivity(SecondfullScreenActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        run(500);

        viewer.findViewById(R.id.imgBtn_share).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("p2.jpg", share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getLastPathSegment());
        viewer.findViewById(R.id.imgBtn_favorite).performClick();
        run(100);
        // The favourite lands in the same gallery database the other viewer uses, under the file's
        // full path.
        assertEquals(1, ContextUtilsKt.getGalleryDB(viewer).favoriteDao().countByPath(new File(camera, "p2.jpg").getPath()));

        ViewPager pager = viewer.findViewById(R.id.photoViewPager);
        shadowOf(viewer).clickMenuItem(R.id.menu_rotate_left);
        run(500);
        // Page 1 holds p2; after a left turn its drawable must be taller than wide.
        Drawable photo = ((ImageView) ((SecondFullScreenPagerAdapter) pager.getAdapter()).getFragment(1).getView()
                .findViewById(R.id.photo)).getDrawable();
        assertTrue(photo.getIntrinsicWidth() < photo.getIntrinsicHeight());

        viewer.findViewById(R.id.imgBtn_more).performClick();
        menuItem(R.id.action_crop);
        Intent crop = shadowOf(viewer).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        ((LinearLayout) cropper.<ViewGroup>findViewById(android.R.id.content).getChildAt(0)).getChildAt(1).performClick();
        // The cropper's result goes back to the viewer, which then shows the rename dialog
        // answered next.
        shadowOf(viewer).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Saves the crop as p2_small.jpg beside the original.
        rename("p2_small");
        assertTrue(new File(camera, "p2_small.jpg").exists());
        assertEquals("Image Saved!", ShadowToast.getTextOfLatestToast());

        // No popup was opened since the More button, so the same popup supplies the rename item.
        menuItem(R.id.action_rename);
        rename("seine");
        assertEquals("seine", viewer.getTitle().toString());
        viewer.findViewById(R.id.imgBtn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(300);
        assertFalse(new File(camera, "seine.jpg").exists());
        // Deleting seine leaves one page, p1, whose name becomes the title.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("p1.jpg", viewer.getTitle().toString());
    }

    @Test
    public void aPhotoWithoutLocalityJoinsNoAlbumAndTheScanGoesOn() throws Exception {
        // The newest row's file cannot be opened (a socket under a picture's name).
        Path socket = Files.createTempDirectory("s").resolve("s");
        // The try block keeps the socket bound while the scan runs and closes it afterwards.
        try (ServerSocketChannel channel = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
            channel.bind(UnixDomainSocketAddress.of(socket));
            // The folder must not exist yet, so mkdirs creates it before any picture and the link
            // can be placed in it.
            assertTrue(camera.mkdirs());
            Files.createSymbolicLink(new File(camera, "s.jpg").toPath(), socket);
            // s.jpg reports its target's time through the link, so this makes it the newest entry.
            socket.toFile().setLastModified(1_710_000_000_000L);
            gps("p1.jpg", 1_700_000_000_000L, 48);
            // At 20 the geocoder throws and at 30 it finds nothing, so neither picture may form an
            // album.
            gps("failed.jpg", 1_690_000_000_000L, 20);
            gps("sea.jpg", 1_680_000_000_000L, 30);
            gps("l1.jpg", 1_670_000_000_000L, 51);
            gps("p2.jpg", 1_660_000_000_000L, 48);
            location();
        }
        List<String> albums = new ArrayList<>();
        for (AlbumItem album : SplashActivity.shared.getFolderList()) {
            List<String> names = new ArrayList<>();
            for (String path : album.getPaths()) names.add(new File(path).getName());
            albums.add(album.getLocality() + " " + names);
        }
        // Only Paris and London remain, holding p1, p2 and l1, so the unreadable file and both
        // geocoder misses did not stop later pictures from being grouped.
        assertEquals(List.of("Paris [p1.jpg, p2.jpg]", "London [l1.jpg]"), albums);
    }

    @Test
    public void theLocationViewerKeepsAPhotoWhoseNewNameIsTakenAndADeniedPermissionAsksNoMore() throws Exception {
        gps("p1.jpg", 1_700_000_000_000L, 48);
        gps("p2.jpg", 1_680_000_000_000L, 48);
        Locationselectitem album = open(location(), 0);
        ((RecyclerView) album.findViewById(R.id.rc_gallery)).getChildAt(1).performClick();
        SecondfullScreenActivity viewer = Robolectric.buildActivity(SecondfullScreenActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        run(500);
        viewer.findViewById(R.id.imgBtn_more).performClick();
        menuItem(R.id.action_rename);
        rename("p1");
        assertTrue(new File(camera, "p2.jpg").exists());
        assertEquals("Please provide a better name", ShadowToast.getTextOfLatestToast());

        shadowOf(viewer.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.imgBtn_more).performClick();
        menuItem(R.id.action_rename);
        ShadowActivity.PermissionsRequest asked = shadowOf(viewer).getLastRequestedPermission();
        viewer.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(viewer).getLastRequestedPermission());
    }

    @Test
    public void theCleanerEmptiesTheListOfTheLocationAlbumLastOpened() {
        // Stores one path as the list of the location album last opened.
        AlbumActivity.Companion.setAlbumList(new ArrayList<>(List.of(new File(camera, "p1.jpg").getPath())));
        // Runs the cleaner directly, after which that list must be empty.
        AlbumCleaner.instance.run();
        assertTrue(AlbumActivity.Companion.getAlbumList().isEmpty());
    }

    /** A picture under DCIM/Camera whose EXIF places it at the given latitude. */
    private static void gps(String name, long time, int latitude) throws Exception {
        File file = TestMedia.image("DCIM/Camera/" + name, 0x808080, time);
        ExifInterface exif = new ExifInterface(file.getPath());
        // EXIF keeps degrees, minutes and seconds as rationals: latitude 48 is written as
        // 48/1,30/1,0/1, that is 48°30′ or 48.5, which Places truncates back to 48.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude + "/1,30/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        // All pictures share the longitude 2°20′ east, so only the latitude tells their places
        // apart.
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "2/1,20/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
        // saveAttributes rewrites the file and with it the modification time, so the given time is
        // set again to keep the pictures' order.
        file.setLastModified(time);
    }

    /** The albums screen showing its "Location" view once the scan has finished. */
    private static AlbumActivity location() throws Exception {
        TestMedia.setUp();
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        TestMedia.settle();
        shadowOf(albums).clickMenuItem(R.id.action_location);
        // Waits until the scan sets the static flag that setUp cleared.
        waitFor(AlbumActivity.Companion::getLocationsLoaded);
        return albums;
    }

    private static Locationselectitem open(AlbumActivity albums, int tile) throws Exception {
        ((GridView) albums.findViewById(R.id.gv_folder)).getChildAt(tile).performClick();
        // A tile click starts Locationselectitem, which is built from the intent the albums screen
        // started.
        Locationselectitem album = Robolectric.buildActivity(Locationselectitem.class,
                shadowOf(albums).getNextStartedActivity()).setup().get();
        run(300);
        return album;
    }

    private static String tile(GridView grid, int position) {
        View tile = grid.getChildAt(position);
        // Joins the tile's two labels with a space, as in "Paris 2".
        return ((TextView) tile.findViewById(R.id.tv_folder)).getText() + " " + ((TextView) tile.findViewById(R.id.tv_folder2)).getText();
    }

    private static void menuItem(int id) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
    }

    private static void rename(String name) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
    }
}
