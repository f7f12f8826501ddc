package om.photogallery.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import host.media.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The tests' device: storage permission, the MediaStore stand-in over the storage, and media files in it. */
public final class TestMedia {
    private TestMedia() {
    }

    /** Grants storage permission and serves MediaStore over the device's storage. */
    public static void setUp() {
        // Robolectric reports a permission as denied until it is granted, so without this the
        // app's storage permission checks fail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // MediaStore's authority is "media", so MediaStore content URIs resolve to this provider
        // for the rest of the test.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** A file under the device's storage, with its folders. */
    public static File file(String path, byte[] bytes, long lastModified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        // Set after writing, because the write itself stamps the current time.
        file.setLastModified(lastModified);
        return file;
    }

    /** A real JPEG (or PNG, by extension) of one colour under the device's storage. */
    public static File image(String path, int rgb, long lastModified) throws Exception {
        // A 64x48 image with no alpha channel, which the JPEG writer would refuse.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, 64, 48);
        graphics.dispose();
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // Any path not ending in ".png" gets JPEG bytes, whatever its extension.
        ImageIO.write(image, path.endsWith(".png") ? "png" : "jpg", file);
        file.setLastModified(lastModified);
        return file;
    }

    /**
     * Runs the main looper for at least 200 ms and then until the app's worker threads (plain Threads and
     * AsyncTasks) are no longer running or waiting for a lock (the MediaStore stand-in serves one query at a
     * time) and have posted what they had, or 10 s have passed.
     */
    public static void settle() throws InterruptedException {
        // Each round sleeps 20 ms, so the wait is at most about 500 x 20 ms = 10 s, plus the
        // looper's own work.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Worker threads that are WAITING or TIMED_WAITING count as done, so idle pool threads
            // do not hold this up.
            boolean working = Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.isAlive()
                    && (thread.getName().startsWith("Thread-") || thread.getName().startsWith("AsyncTask"))
                    && (thread.getState() == Thread.State.RUNNABLE || thread.getState() == Thread.State.BLOCKED));
            // The first ten rounds, about 200 ms, always run, which gives new work time to start.
            if (i >= 10 && !working && shadowOf(Looper.getMainLooper()).isIdle()) return;
            Thread.sleep(20);
        }
    }
}
