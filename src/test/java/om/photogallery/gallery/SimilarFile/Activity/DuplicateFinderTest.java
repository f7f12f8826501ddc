/*
 * Runs each duplicate-finder category the way a user would, under Robolectric: a home tile, the
 * scan screen, the result screen, ticking, deleting and the preview. Files come from TestMedia
 * with identical bytes (or the same red image) and stamps T, T+1000, T+2000. The tests expect the
 * T copy, the first in its group, to stay unticked and survive deletion. The static helpers are
 * shared with DuplicateRulesTest: open builds and settles a screen, scanFrom taps a tile,
 * awaitResult polls for the handover, groups and ticks read checkbox state, and deleteTicked runs
 * the delete flow.
 */
package om.photogallery.gallery.SimilarFile.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import om.photogallery.gallery.Activities.AlbumActivity;
import om.photogallery.gallery.R;
import om.photogallery.gallery.TestMedia;
import om.photogallery.gallery.imageloader.AppSettings;
import om.photogallery.gallery.imageloader.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Each category of the duplicate finder as a user runs it: home tile, scan, result screen, delete, preview. */
@RunWith(RobolectricTestRunner.class)
public class DuplicateFinderTest {
    /**
     * Base timestamp handed to TestMedia. Later copies get T+1000 and T+2000, and
     * DuplicateRulesTest imports it statically.
     */
    static final long T = 1_600_000_000_000L;

    @Before
    public void setUp() {
        // Each test starts from a fresh TestMedia setup before creating any files.
        TestMedia.setUp();
    }

    /** Builds the screen an intent names and lets its background work post. */
    static Activity open(Intent intent) throws Exception {
        // The activity class comes from the intent's component, so one helper can open any screen
        // the app starts.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        TestMedia.settle();
        return activity;
    }

    /** Waits for a scan screen to hand over, then opens the result screen it started. */
    static Activity awaitResult(Activity scanScreen) throws Exception {
        Intent next = shadowOf(scanScreen).getNextStartedActivity();
        // Polls up to 40 settle rounds. The check happens after each round because
        // getNextStartedActivity consumes the intent it returns.
        for (int i = 0; i < 40 && next == null; i++) {
            TestMedia.settle();
            next = shadowOf(scanScreen).getNextStartedActivity();
        }
        assertNotNull("the scan never finished", next);
        // A scan screen that has handed over must also finish itself, so back does not return to
        // it.
        assertTrue(scanScreen.isFinishing());
        return open(next);
    }

    /** Taps a home tile and runs its scan; returns the scan screen after it handed over. */
    static Activity scanFrom(Activity home, int tile) throws Exception {
        home.findViewById(tile).performClick();
        // The tile has to start its screen as soon as it is clicked; a null intent would fail
        // inside open.
        return open(shadowOf(home).getNextStartedActivity());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pre-order traversal, so a box in an outer layout is collected before boxes nested deeper in
     * the same row.
     */
    static void boxes(View view, List<CheckBox> out) {
        if (view instanceof CheckBox) out.add((CheckBox) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) boxes(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The checkboxes of each group row: the group's own, then one per file. */
    static List<List<CheckBox>> groups(Activity result, int listId) {
        RecyclerView list = result.findViewById(listId);
        List<List<CheckBox>> groups = new ArrayList<>();
        // Only the rows the RecyclerView has laid out are children, so groups scrolled out of view
        // are absent from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<CheckBox> row = new ArrayList<>();
            boxes(list.getChildAt(i), row);
            groups.add(row);
        }
        return groups;
    }

    static String ticks(List<CheckBox> boxes) {
        StringBuilder ticks = new StringBuilder();
        // A ticked group box, an unticked first copy and two ticked copies read as "x-xx".
        for (CheckBox box : boxes) ticks.append(box.isChecked() ? 'x' : '-');
        return ticks.toString();
    }

    static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This fails unless the newest dialog is an AppCompat AlertDialog, for example when a
        // ProgressDialog is still the latest.
        assertTrue(dialog instanceof AlertDialog);
        return (AlertDialog) dialog;
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Taps delete, says yes, checks the progress message, waits for the cleanup and returns the
     * result dialog's title and message. The cleaned-files counter is set so that it reaches
     * 10,000,000 (8 digits, shown smaller) with the files deleted.
     */
    static String deleteTicked(Activity result, int files) throws Exception {
        // With files = 2 the counter starts at 9,999,998, so the two deletions bring it to exactly
        // 10000000, the text asserted below.
        AppSettings.setFilesCleaned(result, 10_000_000 - files);
        result.findViewById(R.id.delete).performClick();
        assertFalse(result.isFinishing());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.settle();
        ProgressDialog progress = null;
        // Keeps the last ProgressDialog among all dialogs shown. If none was shown, progress stays
        // null and the shadow lookup fails.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof ProgressDialog) progress = (ProgressDialog) dialog;
        assertEquals("Deleting duplicates...", shadowOf(progress).getMessage().toString());
        AlertDialog done = latestAlert();
        TextView cleaned = result.findViewById(R.id.photos_cleaned);
        assertEquals("10000000", cleaned.getText().toString());
        // getTextSize is in pixels; the 0.01 tolerance absorbs float rounding.
        assertEquals(20f, cleaned.getTextSize(), 0.01f);
        // The returned text is "title / message", for example "Photos deleted: 2 / Memory
        // regained: ...".
        return ((TextView) done.findViewById(androidx.appcompat.R.id.alertTitle)).getText() + " / " + message(done);
    }

    @Test
    public void photosFromTheAlbumsDrawer() throws Exception {
        File keep = TestMedia.image("DCIM/Camera/red.jpg", 0xff0000, T);
        File second = TestMedia.image("Pictures/red.jpg", 0xff0000, T + 1000);
        File third = TestMedia.image("Download/red.jpg", 0xff0000, T + 2000);
        File unique = TestMedia.image("DCIM/Camera/green.jpg", 0x00ff00, T);
        // The two .nrw files share bytes but are not images, and they form a second group beside
        // the three reds.
        File raw = TestMedia.file("DCIM/Raw/shot.nrw", "nikon raw".getBytes(), T);
        File rawCopy = TestMedia.file("Pictures/shot.nrw", "nikon raw".getBytes(), T + 1000);
        // Registers 2^20 total blocks with 2^18 free and available, a quarter of the disk, which
        // the home screen shows as 4 total and 1 free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 18, 1 << 18);

        // Only create() runs on the albums screen; the drawer item is then selected by a direct
        // call instead of a tap.
        Activity albums = Robolectric.buildActivity(AlbumActivity.class).create().get();
        MenuItem similar = ((NavigationView) albums.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_similar);
        ((AlbumActivity) albums).onNavigationItemSelected(similar);
        Activity home = open(shadowOf(albums).getNextStartedActivity());
        assertEquals("1", text(home, R.id.tv_free_space));
        assertEquals("4", text(home, R.id.tv_totla_space));

        Activity scan = scanFrom(home, R.id.iv_pic);
        Activity result = awaitResult(scan);
        // Six files were scanned: four JPEGs and two raw files. The scan screen still shows its
        // count after handing over.
        assertEquals("6", text(scan, R.id.tvCount));
        assertTrue(result instanceof DuplicateImageActivity);
        // Three copies beyond the first of each group: the second and third red plus the raw copy.
        assertEquals("Duplicates found: 3", text(result, R.id.dupes_found));
        assertEquals("(Size :" + AppState.formatSize(2 * keep.length() + raw.length()) + ")", text(result, R.id.marked));
        List<List<CheckBox>> groups = groups(result, R.id.recycler_view_images);
        assertEquals(2, groups.size());
        // Group order is not fixed, so the red group is picked by its size: a group box plus three
        // files gives four boxes.
        List<CheckBox> reds = groups.get(0).size() == 4 ? groups.get(0) : groups.get(1);
        List<CheckBox> raws = groups.get(0).size() == 4 ? groups.get(1) : groups.get(0);
        assertEquals("x-xx", ticks(reds));
        assertEquals("x-x", ticks(raws));

        // Index 2 is the second red copy. Unticking it leaves only the third copy marked in that
        // group, and the size drops by one red file.
        reds.get(2).performClick();
        assertEquals("--x", ticks(reds.subList(1, 4)));
        assertEquals("(Size :" + AppState.formatSize(keep.length() + raw.length()) + ")", text(result, R.id.marked));
        ((View) reds.get(1).getParent()).findViewById(R.id.iv_media_thumb).performClick();
        Activity preview = open(shadowOf(result).getNextStartedActivity());
        assertEquals("red.jpg", text(preview, R.id.fileName));
        assertEquals(keep.getPath(), text(preview, R.id.path));

        // The deletion removes the third red and the raw copy; their sizes equal keep and raw,
        // which gives the regained memory.
        assertEquals("Photos deleted: 2 / Memory regained: " + AppState.formatSize(keep.length() + raw.length()), deleteTicked(result, 2));
        assertTrue(keep.exists() && second.exists() && unique.exists() && raw.exists());
        assertFalse(third.exists() || rawCopy.exists());
        // Only the unticked second red copy still counts as a duplicate.
        assertEquals("Duplicates found: 1", text(result, R.id.dupes_found));
        assertEquals("(Size :0 B)", text(result, R.id.marked));

        // A new red copy made after the first delete must be found by the rescan started from the
        // menu.
        File copy = TestMedia.image("Pictures/red_copy.jpg", 0xff0000, T + 3000);
        shadowOf(result).clickMenuItem(R.id.action_rescan);
        Activity rescan = open(shadowOf(result).getNextStartedActivity());
        Activity again = awaitResult(rescan);
        // Two duplicates (second and red_copy) in one group, since the raw group lost its copy in
        // the first delete.
        assertEquals("Duplicates found: 2", text(again, R.id.dupes_found));
        assertEquals(1, groups(again, R.id.recycler_view_images).size());
        assertEquals("x-xx", ticks(groups(again, R.id.recycler_view_images).get(0)));
        assertEquals("Photos deleted: 2 / Memory regained: " + AppState.formatSize(2 * keep.length()), deleteTicked(again, 2));
        assertTrue(keep.exists());
        assertFalse(second.exists() || copy.exists());
    }

    /** Three copies and a unique file; the second copy is unticked, so only the third goes. */
    private Activity scanUntickSecondAndDelete(int tile, int listId, String sizeLabel, String deleted, File keep, File second, File third, File unique) throws Exception {
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), SimilarHomeActivity.class));
        Activity scan = scanFrom(home, tile);
        Activity result = awaitResult(scan);
        // Four files of the category were scanned: three copies and the unique one.
        assertEquals("4", text(scan, R.id.tvCount));
        assertEquals("Duplicates found: 2", text(result, R.id.dupes_found));
        assertEquals(sizeLabel + AppState.formatSize(2 * keep.length()) + ")", text(result, R.id.marked));
        List<CheckBox> group = groups(result, listId).get(0);
        assertEquals("x-xx", ticks(group));

        // Index 2 is the second copy; after unticking it only the third copy is marked, worth one
        // keep.length().
        group.get(2).performClick();
        assertEquals("--x", ticks(group.subList(1, 4)));
        assertEquals(sizeLabel + AppState.formatSize(keep.length()) + ")", text(result, R.id.marked));

        // deleted holds the category's own title, for example "Video deleted: 1".
        assertEquals(deleted + " / Memory regained: " + AppState.formatSize(keep.length()), deleteTicked(result, 1));
        assertTrue(keep.exists() && second.exists() && unique.exists());
        assertFalse(third.exists());
        assertEquals("Duplicates found: 1", text(result, R.id.dupes_found));
        assertEquals(sizeLabel + "0 B)", text(result, R.id.marked));
        return result;
    }

    @Test
    public void videos() throws Exception {
        byte[] clip = "video clip bytes".getBytes();
        File keep = TestMedia.file("DCIM/Camera/clip.mp4", clip, T);
        Activity result = scanUntickSecondAndDelete(R.id.iv_video, R.id.recycler_view_videos, "(Size : ", "Video deleted: 1",
                keep, TestMedia.file("Movies/clip.mp4", clip, T + 1000), TestMedia.file("Download/clip.mp4", clip, T + 2000),
                TestMedia.file("Movies/other.mp4", "another clip".getBytes(), T));

        // findViewById returns the first thumbnail in the tree. All copies share a name and size,
        // so the checks below hold for whichever row it is.
        result.findViewById(R.id.iv_media_thumb).performClick();
        Activity preview = open(shadowOf(result).getNextStartedActivity());
        assertEquals("clip.mp4", text(preview, R.id.fileName));
        assertEquals(AppState.formatSize(keep.length()), text(preview, R.id.fileSize));
        assertOpens(preview, R.id.playVideo, keep, "video/*");
    }

    /** Tapping a preview's view opens its file in another app. */
    static void assertOpens(Activity preview, int view, File file, String type) {
        // Each started intent is read once, because getNextStartedActivity removes it.
        preview.findViewById(view).performClick();
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(file), open.getData());
        assertEquals(type, open.getType());
    }

    @Test
    public void audios() throws Exception {
        byte[] song = "audio song bytes".getBytes();
        File keep = TestMedia.file("Music/song.mp3", song, T);
        Activity result = scanUntickSecondAndDelete(R.id.iv_audio, R.id.recycler_view_audios, "(Size : ", "Audio deleted: 1",
                keep, TestMedia.file("Download/song.mp3", song, T + 1000), TestMedia.file("Music/Copies/song.mp3", song, T + 2000),
                TestMedia.file("Music/other.mp3", "another song".getBytes(), T));

        ((View) groups(result, R.id.recycler_view_audios).get(0).get(1).getParent()).performClick();
        Activity preview = open(shadowOf(result).getNextStartedActivity());
        assertEquals("song.mp3", text(preview, R.id.fileName));
        assertEquals(AppState.formatSize(keep.length()), text(preview, R.id.fileSize));
        assertEquals(keep.getPath(), text(preview, R.id.path));
        assertOpens(preview, R.id.zoomableImageView, keep, "audio/*");
    }

    @Test
    public void documents() throws Exception {
        byte[] report = "document report".getBytes();
        scanUntickSecondAndDelete(R.id.iv_doc, R.id.recycler_view_document, "(Size : ", "Document deleted: 1",
                TestMedia.file("Documents/report.pdf", report, T), TestMedia.file("Download/report.pdf", report, T + 1000),
                TestMedia.file("Documents/Old/report.pdf", report, T + 2000), TestMedia.file("Documents/other.pdf", "another".getBytes(), T));
    }

    @Test
    public void otherFiles() throws Exception {
        byte[] archive = "zip archive bytes".getBytes();
        // Other files use the label "(Size :" with no space, unlike the other categories.
        scanUntickSecondAndDelete(R.id.iv_allfile, R.id.recycler_view_others, "(Size :", "File deleted: 1",
                TestMedia.file("Download/archive.zip", archive, T), TestMedia.file("Documents/archive.zip", archive, T + 1000),
                TestMedia.file("Backup/archive.zip", archive, T + 2000), TestMedia.file("Download/other.zip", "another".getBytes(), T));
    }

    /** With a memory card found next to the main storage, the photo, video and audio scans take each file once. */
    @Test
    public void aMemoryCardAddsNoSecondCopyOfTheMainStorage() throws Exception {
        // A card folder beside the main storage becomes the public directory, and the app's files
        // directory is flagged removable.
        File card = new File(Environment.getExternalStorageDirectory().getParentFile(), "1a2b-3c4d");
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(card.toPath());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageRemovable(RuntimeEnvironment.getApplication().getExternalFilesDir(null), true);
        TestMedia.image("DCIM/Camera/red.jpg", 0xff0000, T);
        TestMedia.image("Pictures/red.jpg", 0xff0000, T + 1000);
        TestMedia.image("DCIM/Camera/green.jpg", 0x00ff00, T);
        TestMedia.file("Movies/clip.mp4", "video clip bytes".getBytes(), T);
        TestMedia.file("Download/clip.mp4", "video clip bytes".getBytes(), T + 1000);
        TestMedia.file("Movies/other.mp4", "another clip".getBytes(), T);
        TestMedia.file("Music/song.mp3", "audio song bytes".getBytes(), T);
        TestMedia.file("Download/song.mp3", "audio song bytes".getBytes(), T + 1000);
        TestMedia.file("Music/other.mp3", "another song".getBytes(), T);

        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), SimilarHomeActivity.class));
        // The same home screen is reused for each tile; each scan is expected to count three
        // files: one pair of copies and one unique file.
        for (int tile : new int[]{R.id.iv_pic, R.id.iv_video, R.id.iv_audio}) {
            Activity scan = scanFrom(home, tile);
            Activity result = awaitResult(scan);
            assertEquals("3", text(scan, R.id.tvCount));
            assertEquals("Duplicates found: 1", text(result, R.id.dupes_found));
        }
    }
}
