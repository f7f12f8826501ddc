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
        TestMedia.file("Documents/report.pdf", "report".getBytes(), T);
        TestMedia.file("Download/report.pdf", "report".getBytes(), T + 1000);
        TestMedia.file("Documents/draft.pdf", "draft".getBytes(), T);
        TestMedia.file("Documents/notes.txt", "notes".getBytes(), T);
        TestMedia.file("Download/notes.txt", "notes".getBytes(), T + 1000);
        TestMedia.file("Download/notes.csv", "other notes".getBytes(), T);

        Activity result = awaitResult(open(new Intent(RuntimeEnvironment.getApplication(), ScaninngDocumentActivity.class)));
        assertEquals("Duplicates found: 2", text(result, R.id.dupes_found));
        assertEquals("(Size : 11 B)", text(result, R.id.marked));
        List<List<CheckBox>> groups = groups(result, R.id.recycler_view_document);
        assertEquals(2, groups.size());
        assertEquals("x-x", ticks(groups.get(0)));
        assertEquals("x-x", ticks(groups.get(1)));

        groups.get(0).get(1).performClick();
        assertEquals("All documents of the same group cannot be selected.", ShadowToast.getTextOfLatestToast());
        assertEquals("x-x", ticks(groups.get(0)));

        shadowOf(result).clickMenuItem(R.id.action_deselectall);
        TestMedia.settle();
        groups = groups(result, R.id.recycler_view_document);
        assertEquals("---", ticks(groups.get(0)));
        assertEquals("(Size : 0 B)", text(result, R.id.marked));
        Dialog before = ShadowDialog.getLatestDialog();
        result.findViewById(R.id.delete).performClick();
        assertEquals("Please select at least one documents.", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());

        shadowOf(result).clickMenuItem(R.id.action_selectall);
        TestMedia.settle();
        groups = groups(result, R.id.recycler_view_document);
        assertEquals("x-x", ticks(groups.get(0)));
        assertEquals("x-x", ticks(groups.get(1)));
        assertEquals("(Size : 11 B)", text(result, R.id.marked));
    }

    @Test
    public void backAsksToStopAndOnlyYesStopsTheScan() throws Exception {
        TestMedia.setUp();
        TestMedia.file("Documents/report.pdf", "report".getBytes(), T);
        TestMedia.file("Download/report.pdf", "report".getBytes(), T + 1000);
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), ScaninngDocumentActivity.class);

        Activity kept = open(scan);
        kept.onBackPressed();
        assertEquals("Do you want to stop scanning?", message(latestAlert()));
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DuplicateDocumentsActivity.class.getName(), shadowOf(kept).getNextStartedActivity().getComponent().getClassName());

        Activity stopped = open(scan);
        stopped.onBackPressed();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stopped.isFinishing());
        assertTrue(AppSettings.isStopScanning(stopped));
        assertNull(shadowOf(stopped).getNextStartedActivity());
    }
}
