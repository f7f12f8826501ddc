/*
 * Checks StatusSaver's static saveStatusFile on Robolectric's device storage. Saving the same
 * status twice leaves only the newer bytes in MJStorySaver. Saving a status file that does not
 * exist returns false, and the copy's path is not handed to the media scanner.
 */
package om.photogallery.gallery.WAStatusSaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    @Test
    public void savesAStatusIntoTheStorySaverFolderReplacingAnEarlierCopy() throws Exception {
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        assertTrue(statuses.mkdirs());
        File status = new File(statuses, "status1.jpg");
        Files.write(status.toPath(), new byte[]{1, 2, 3, 4});
        // Both tests build an instance with the application before any static save, but they never
        // keep it.
        new StatusSaver(RuntimeEnvironment.getApplication());

        StatusSaver.saveStatusFile(status);
        // The source is rewritten with different bytes between the saves, so the check can tell an
        // overwritten copy {9, 8} from a kept first copy {1, 2, 3, 4}.
        Files.write(status.toPath(), new byte[]{9, 8});
        StatusSaver.saveStatusFile(status);

        File saved = new File(Environment.getExternalStorageDirectory(), "MJStorySaver/status1.jpg");
        assertArrayEquals(new byte[]{9, 8}, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aStatusGoneBeforeItsSaveIsNotScannedAsSaved() {
        new StatusSaver(RuntimeEnvironment.getApplication());

        assertFalse(StatusSaver.saveStatusFile(new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/gone.jpg")));

        // The path is built the same way the copy's absolute path would be: the storage root, then
        // MJStorySaver, then the status's own file name.
        String copy = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MJStorySaver/gone.jpg";
        assertFalse(ShadowMediaScannerConnection.getSavedPaths().contains(copy));
    }
}
