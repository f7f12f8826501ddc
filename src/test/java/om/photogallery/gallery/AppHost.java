/*
 * Drives the app under Robolectric from its launcher screen through at most eight screens. When
 * -Dmedia is given, it first copies that folder into emulated external storage. start builds each
 * screen from the intent the previous screen started. It then waits in rounds of TestMedia.settle,
 * a real sleep and main-looper idling, prints the screen's visible texts gathered by texts, and
 * saves a PNG made by screenshot. The chain ends when a screen starts nothing or after step 8.
 */
package om.photogallery.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host: starts the launcher activity of the manifest with MyApplication, storage permission
 * granted and MediaStore served over the folder named by -Dmedia (copied into the device's storage),
 * then follows the screens the app opens, printing each one and what it lists and saving a screenshot
 * of each under target/screens. Run: mvn -B test -Dtest=AppHost -Dmedia=FOLDER -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String media = System.getProperty("media");
        // The copy lands in a folder named after the source's last path element, so
        // -Dmedia=/tmp/pics becomes pics under external storage. It happens before TestMedia.setUp
        // and before any screen is built.
        if (media != null) copy(new File(media).toPath(), new File(Environment.getExternalStorageDirectory(), new File(media).getName()).toPath());
        TestMedia.setUp();

        // This is null when the package declares no launcher activity; the loop then never runs
        // and no screen is recorded.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int step = 1; intent != null && step <= 8; step++) {
            // setup() takes the activity through create, start and resume, so it is on screen
            // before the wait rounds.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Twenty rounds add up to about 2 s of real sleep plus 2 s of simulated main-looper
            // time.
            for (int i = 0; i < 20; i++) { // thumbnails decode on the image loader's own threads
                TestMedia.settle();
                Thread.sleep(100);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            String name = activity.getClass().getSimpleName();
            System.out.println("Screen " + step + ": " + name + (activity.isFinishing() ? " (finished)" : ""));
            List<String> texts = new ArrayList<>();
            texts(activity.getWindow().getDecorView(), texts);
            System.out.println("  lists: " + String.join(" | ", texts));
            screenshot(activity.getWindow().getDecorView(), new File(screens, step + "-" + name + ".png"));
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // followed once; a null result ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Walks the view tree depth first in child order, so texts come out in layout order. A view
     * that is GONE or INVISIBLE is skipped together with all its children, and empty TextViews add
     * nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void screenshot(View view, File file) throws Exception {
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
        // yields no file.
        if (view.getWidth() == 0 || view.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap)); // starts the thumbnails' fade-in, which ends 300 ms later
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The second draw, after the looper has advanced past the fade, is the one that gets
        // saved.
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Files.walk lists a directory before its contents, so every target directory exists before
     * files are copied into it. The relative path goes through toString so it can resolve against
     * a target on a different file system. REPLACE_EXISTING lets a rerun overwrite earlier copies.
     */
    private static void copy(Path from, Path to) throws Exception {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) Files.createDirectories(target);
                else Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }
}
