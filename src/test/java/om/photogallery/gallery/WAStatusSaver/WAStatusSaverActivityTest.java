/*
 * Runs the status saver end to end on Robolectric. It seeds storage with one status image, two
 * status videos and a camera photo, then reaches WAStatusSaverActivity through the intent that
 * AlbumActivity's drawer item starts. It checks that the pages list one image and two videos.
 * Clicking the image's check view must copy it byte for byte into MJStorySaver, and the gallery's
 * folder listing must then report that folder with one item. TestMedia.settle waits for worker
 * threads and the main looper before each check.
 */
package om.photogallery.gallery.WAStatusSaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import om.photogallery.gallery.Activities.AlbumActivity;
import om.photogallery.gallery.Helper.GalleryFileHelper;
import om.photogallery.gallery.R;
import om.photogallery.gallery.TestMedia;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class WAStatusSaverActivityTest {
    @Test
    public void theDrawersStatusSaverListsTheStatusesAndASavedOneShowsInTheAlbums() throws Exception {
        TestMedia.setUp();
        File photo = TestMedia.image("WhatsApp/Media/.Statuses/s1.jpg", 0xff0000, 1_000_000L);
        TestMedia.file("WhatsApp/Media/.Statuses/s2.mp4", new byte[]{1, 2, 3}, 2_000_000L);
        TestMedia.file("WhatsApp/Media/.Statuses/s3.mp4", new byte[]{4, 5}, 3_000_000L);
        // This photo sits outside the statuses folder, so the counts of 1 and 2 below also show
        // that the pages take only WhatsApp/Media/.Statuses files, split by type.
        TestMedia.image("Camera/c.jpg", 0x0000ff, 2_000_000L);
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        albums.onNavigationItemSelected(new RoboMenuItem(R.id.nav_whatsapp_status));
        // The drawer item is tested only through the intent it starts. Building the activity from
        // that intent carries over whatever extras the drawer set.
        Intent next = shadowOf(albums).getNextStartedActivity();
        WAStatusSaverActivity saver = Robolectric.buildActivity(WAStatusSaverActivity.class, next).setup().get();
        // The lists are read only after settle, so that background loading has posted its results
        // to the adapters.
        TestMedia.settle();

        ViewPager pager = saver.findViewById(R.id.viewPager_wa);
        assertEquals("Images", pager.getAdapter().getPageTitle(0));
        // Both pages use the same RecyclerView id, so each one is looked up inside its own page
        // child, 0 or 1.
        RecyclerView images = pager.getChildAt(0).findViewById(R.id.recyclerview_wa_image);
        RecyclerView videos = pager.getChildAt(1).findViewById(R.id.recyclerview_wa_image);
        assertEquals(1, images.getAdapter().getItemCount());
        assertEquals(2, videos.getAdapter().getItemCount());
        // No settle follows this click, so the byte comparison below expects the copy to be
        // written by the time the click returns.
        images.getChildAt(0).findViewById(R.id.imageView_wa_checked).performClick();

        File saved = new File(Environment.getExternalStorageDirectory(), "MJStorySaver/s1.jpg");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(saved.toPath()));
        List<String> folders = new ArrayList<>();
        // The callback is a Kotlin function type and so must return Unit.INSTANCE. Its results are
        // read only after the settle that follows.
        GalleryFileHelper.getExternalFolders(albums, false, folder -> {
            folders.add(folder.getName() + " " + folder.getCount());
            return Unit.INSTANCE;
        }, null);
        TestMedia.settle();
        // Each entry has the form "name count", so "MJStorySaver 1" means the saved copy is the
        // only item counted there. Passing the whole list as the message shows every folder if the
        // check fails.
        assertTrue(folders.toString(), folders.contains("MJStorySaver 1"));
    }
}
