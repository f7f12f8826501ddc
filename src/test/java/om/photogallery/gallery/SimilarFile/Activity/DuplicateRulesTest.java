/*
 * Checks the rules behind the duplicate screens: files group by content and extension, the first
 * copy stays unticked, the selection is guarded, and back can stop a scan. It reuses
 * DuplicateFinderTest's helpers through static imports. The screen is configured 1200dp tall,
 * which matters because groups only sees rows the RecyclerView has laid out.
 */
package om.photogallery.gallery.SimilarFile.Activity;

import static om.photogallery.gallery.SimilarFile.Activity.DuplicateFinderTest.T;
import static om.photogallery.gallery.SimilarFile.Activity.DuplicateFinderTest.awaitResult;
import static om.photogallery.gallery.SimilarFile.Activity.DuplicateFinderTest.groups;
import static om.photogallery.gallery.SimilarFile.Activity.DuplicateFinderTest.latestAlert;
import static om.photogallery.gallery.SimilarFile.Activity.DuplicateFinderTest.message;
import static om.photogallery.gallery.SimilarFile.Activity.DuplicateFinderTest.open;
import static om.photogallery.gallery.SimilarFile.Activity.DuplicateFinderTest.text;
import static om.photogallery.gallery.SimilarFile.Activity.DuplicateFinderTest.ticks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import java.util.List;

import om.photogallery.gallery.R;
import om.photogallery.gallery.TestMedia;
import om.photogallery.gallery.imageloader.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The rules the duplicate screens rest on: grouping, the kept first copy, the selection, the stop flag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DuplicateRulesTest {
    @Test
    public void groupsByContentAndExtensionLeavesTheFirstCopyUntickedAndGuardsTheSelection() throws Exception {
        TestMedia.setUp();
        // report.pdf and notes.txt each have two copies, draft.pdf is alone, and notes.csv has
        // different bytes from notes.txt.
        TestMedia.file("Documents/report.pdf", "report".getBytes(), T);
        TestMedia.file("Download/report.pdf", "report".getBytes(), T + 1000);
        TestMedia.file("Documents/draft.pdf", "draft".getBytes(), T);
        TestMedia.file("Documents/notes.txt", "notes".getBytes(), T);
        TestMedia.file("Download/notes.txt", "notes".getBytes(), T + 1000);
        TestMedia.file("Download/notes.csv", "other notes".getBytes(), T);

        Activity result = awaitResult(open(new Intent(RuntimeEnvironment.getApplication(), ScaninngDocumentActivity.class)));
        assertEquals("Duplicates found: 2", text(result, R.id.dupes_found));
        // 11 B is one ticked copy of "report" (6 bytes) plus one of "notes" (5 bytes).
        assertEquals("(Size : 11 B)", text(result, R.id.marked));
        List<List<CheckBox>> groups = groups(result, R.id.recycler_view_document);
        assertEquals(2, groups.size());
        // Each pair shows as box ticked, first copy unticked and second copy ticked.
        assertEquals("x-x", ticks(groups.get(0)));
        assertEquals("x-x", ticks(groups.get(1)));

        // Ticking the first copy would tick the whole group, so a toast appears and the ticks stay
        // unchanged.
        groups.get(0).get(1).performClick();
        assertEquals("All documents of the same group cannot be selected.", ShadowToast.getTextOfLatestToast());
        assertEquals("x-x", ticks(groups.get(0)));

        shadowOf(result).clickMenuItem(R.id.action_deselectall);
        TestMedia.settle();
        // Rows are fetched again after settling because the list may have rebound them, leaving
        // old CheckBox references stale.
        groups = groups(result, R.id.recycler_view_document);
        assertEquals("---", ticks(groups.get(0)));
        assertEquals("(Size : 0 B)", text(result, R.id.marked));
        Dialog before = ShadowDialog.getLatestDialog();
        result.findViewById(R.id.delete).performClick();
        assertEquals("Please select at least one documents.", ShadowToast.getTextOfLatestToast());
        // No new dialog may open when nothing is ticked; assertSame compares the newest dialog
        // with the one before the tap.
        assertSame(before, ShadowDialog.getLatestDialog());

        shadowOf(result).clickMenuItem(R.id.action_selectall);
        TestMedia.settle();
        groups = groups(result, R.id.recycler_view_document);
        assertEquals("x-x", ticks(groups.get(0)));
        assertEquals("x-x", ticks(groups.get(1)));
        // Select all restores the default: every copy but the first, 11 B again.
        assertEquals("(Size : 11 B)", text(result, R.id.marked));
    }

    @Test
    public void backAsksToStopAndOnlyYesStopsTheScan() throws Exception {
        TestMedia.setUp();
        TestMedia.file("Documents/report.pdf", "report".getBytes(), T);
        TestMedia.file("Download/report.pdf", "report".getBytes(), T + 1000);
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask background work now waits in this executor until runAll, so the scan cannot
        // finish before back is pressed.
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), ScaninngDocumentActivity.class);

        Activity kept = open(scan);
        kept.onBackPressed();
        assertEquals("Do you want to stop scanning?", message(latestAlert()));
        // Answering No lets the held work run; idling the main looper then delivers the handover
        // to the result screen.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DuplicateDocumentsActivity.class.getName(), shadowOf(kept).getNextStartedActivity().getComponent().getClassName());

        // The same intent is reopened for a second, separate scan screen.
        Activity stopped = open(scan);
        stopped.onBackPressed();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled before runAll, so the Yes choice is handled before the held
        // scan work runs.
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stopped.isFinishing());
        assertTrue(AppSettings.isStopScanning(stopped));
        // A stopped scan records the flag, finishes and starts no result screen.
        assertNull(shadowOf(stopped).getNextStartedActivity());
    }

    /**
     * In each category a group of three copies: the first copy ticked by hand, then the group's box
     * unticked and ticked again; the marked size counts only the copies ticked.
     */
    @Test
    public void theGroupBoxCountsOnlyTheTickedCopies() throws Exception {
        TestMedia.setUp();
        // One name per category, in the same order as screens below, so names[i] goes with
        // screens[i].
        String[] names = {"red.jpg", "clip.mp4", "song.mp3", "report.pdf", "archive.zip"};
        for (String name : names) {
            if (name.endsWith(".jpg")) {
                for (String folder : new String[]{"DCIM/", "Pictures/", "Download/"}) TestMedia.image(folder + name, 0xff0000, T);
            } else {
                // Each non-image file holds its own name's bytes, so a copy of "clip.mp4" is 8
                // bytes long.
                for (String folder : new String[]{"DCIM/", "Pictures/", "Download/"}) TestMedia.file(folder + name, name.getBytes(), T);
            }
        }
        // All three images are drawn the same way, so one file's length stands for each copy.
        long length = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/red.jpg").length();
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), SimilarHomeActivity.class));
        int[][] screens = {{R.id.iv_pic, R.id.recycler_view_images}, {R.id.iv_video, R.id.recycler_view_videos},
                {R.id.iv_audio, R.id.recycler_view_audios}, {R.id.iv_doc, R.id.recycler_view_document}, {R.id.iv_allfile, R.id.recycler_view_others}};
        for (int i = 0; i < screens.length; i++) {
            int[] screen = screens[i];
            Activity result = awaitResult(DuplicateFinderTest.scanFrom(home, screen[0]));
            // size2 is the size of two copies; for "archive.zip" that is 2 × 11 = 22 bytes.
            String size2 = om.photogallery.gallery.imageloader.AppState.formatSize(2 * (i == 0 ? length : names[i].length()));
            assertTrue(text(result, R.id.marked).endsWith(size2 + ")"));
            // label is whatever precedes the size, which copes with each category's own prefix and
            // spacing.
            String label = text(result, R.id.marked).substring(0, text(result, R.id.marked).lastIndexOf(size2));
            List<CheckBox> group = groups(result, screen[1]).get(0);
            assertEquals("x-xx", ticks(group));
            // Untick the second copy, then tick the first. Two equal-sized copies stay marked, so
            // the size does not change.
            group.get(2).performClick();
            group.get(1).performClick();
            assertEquals("xx-x", ticks(group));
            assertEquals(label + size2 + ")", text(result, R.id.marked));

            // Unticking the group box clears every copy; the rows are read again after settling.
            group.get(0).performClick();
            TestMedia.settle();
            assertEquals("----", ticks(groups(result, screen[1]).get(0)));
            assertEquals(label + "0 B)", text(result, R.id.marked));

            // The first copy is ticked by hand and then the group box; the result is the default
            // ticks, and the marked size counts only the two ticked copies.
            groups(result, screen[1]).get(0).get(1).performClick();
            groups(result, screen[1]).get(0).get(0).performClick();
            TestMedia.settle();
            assertEquals("x-xx", ticks(groups(result, screen[1]).get(0)));
            assertEquals(label + size2 + ")", text(result, R.id.marked));
        }
    }
}
