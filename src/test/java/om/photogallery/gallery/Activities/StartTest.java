/*
 * Follows a cold start from the launcher intent through three screens. LockActivity, with no lock
 * set, hands on to SplashActivity, whose media scan fills AppSettings.sections and hiddenSections
 * and then starts AlbumActivity. Each screen is built from the intent the one before it started,
 * read from its Robolectric shadow.
 */
package om.photogallery.gallery.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import om.photogallery.gallery.MyApplication;
import om.photogallery.gallery.R;
import om.photogallery.gallery.TestMedia;
import om.photogallery.gallery.model.ModelFolder;
import om.photogallery.gallery.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherGoesThroughTheSplashScanToTheAlbumsScreen() throws Exception {
        TestMedia.image("DCIM/Camera/a.jpg", 0xff0000, 1_600_000_000_000L);
        TestMedia.image("DCIM/Camera/b.jpg", 0x00ff00, 1_600_000_100_000L);
        // The video is the only file under Movies; the expected lists show Movies going to
        // hiddenSections and DCIM/Camera named by its last part, Camera.
        TestMedia.file("Movies/clip.mp4", new byte[]{1, 2, 3}, 1_600_000_200_000L);
        TestMedia.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // Checks that the test runs with the app's own Application class, so its start-up code has
        // run.
        assertTrue(app instanceof MyApplication);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, launch).setup().get();
        Intent toSplash = shadowOf(lock).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        // Lets the scan and the splash's ad callback finish before the next intent is read.
        TestMedia.settle();
        // The interstitial stand-in answers "failed to load", and that answer opens the albums.
        Intent toAlbums = shadowOf(splash).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), toAlbums.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(List.of("Camera"), names(AppSettings.sections));
        assertEquals(List.of("Movies"), names(AppSettings.hiddenSections));

        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class, toAlbums).setup().get();
        TestMedia.settle();
        // The banner ad has been added and failed quietly; the screen stays open.
        assertEquals(1, ((FrameLayout) albums.findViewById(R.id.fl_banner_main)).getChildCount());
        assertTrue(!albums.isFinishing());
    }

    /**
     * Keeps the folders' order, so the assertions also check the order of the list.
     */
    private static List<String> names(List<ModelFolder> folders) {
        List<String> names = new ArrayList<>();
        for (ModelFolder folder : folders) names.add(folder.getName());
        return names;
    }
}
