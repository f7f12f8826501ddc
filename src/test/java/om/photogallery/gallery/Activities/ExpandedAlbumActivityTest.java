/*
 * Opens the screen for a single album under Robolectric, over five seeded photos: four in
 * DCIM/Camera taken on three days and one in Pictures. It checks the media list, section titles,
 * selection actions, grid changes, fast scroller, sidebar and permission handling. open starts the
 * activity with the album in its intent and waits until the sidebar has an adapter. rows, holder
 * and sidebarItem read what is shown after advancing the main looper. run moves the looper clock
 * and settles background work; waitFor repeats it until a condition holds.
 */
package om.photogallery.gallery.Activities;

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
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import om.photogallery.gallery.R;
import om.photogallery.gallery.TestMedia;
import om.photogallery.gallery.ViewIds;
import om.photogallery.gallery.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 3: an album opened from the albums screen. */
@RunWith(RobolectricTestRunner.class)
public class ExpandedAlbumActivityTest {
    private File camera;

    @Before
    public void setUp() throws Exception {
        // The static settings are reset so each test starts with no stored folders and a
        // three-column grid.
        AppSettings.folders.clear();
        AppSettings.mediaColumns = 3;
        AppSettings.albumViewMode = "Grid";
        TestMedia.image("DCIM/Camera/a.jpg", 0xff0000, at("2015-03-10T10:00:00Z"));
        TestMedia.image("DCIM/Camera/b.jpg", 0x00ff00, at("2015-03-10T14:00:00Z"));
        TestMedia.image("DCIM/Camera/c.jpg", 0x0000ff, at("2015-03-17T12:00:00Z")); // a Tuesday, as 10 Mar
        // e.jpg is the newest, so it comes first in the default newest-first list.
        TestMedia.image("DCIM/Camera/e.jpg", 0xffff00, at("2019-05-05T12:00:00Z"));
        TestMedia.image("Pictures/d.jpg", 0x00ffff, at("2018-01-15T12:00:00Z"));
        TestMedia.setUp();
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    @Test
    public void anAlbumListsItsMediaNewestFirstAndSharesOrDeletesASelection() throws Exception {
        // The album is opened by its absolute path, but the title shows only the folder name.
        ExpandedAlbumActivity album = open(camera.getPath());
        assertEquals("Camera", album.getTitle().toString());
        assertEquals(List.of("e.jpg", "c.jpg", "b.jpg", "a.jpg"), rows(album));

        RecyclerView list = album.findViewById(R.id.myRecyclerView);
        // Positions 0 and 2 are e.jpg and b.jpg.
        holder(list, 0).performLongClick();
        holder(list, 2).performLongClick();
        tapActionItem(album, "Share");
        Intent share = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<String> shared = new ArrayList<>();
        for (Uri uri : share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) shared.add(uri.getLastPathSegment());
        // The shared URIs come out as b then e, not in the order they were tapped or shown.
        assertEquals(List.of("b.jpg", "e.jpg"), shared);

        // Only c.jpg is deleted below, so the earlier selection no longer holds after sharing.
        holder(list, 1).performLongClick();
        tapActionItem(album, "Delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion finishes on other threads; 1.5 seconds of looper time lets the list refresh.
        run(1500);
        assertFalse(new File(camera, "c.jpg").exists());
        assertEquals(List.of("e.jpg", "b.jpg", "a.jpg"), rows(album));
    }

    @Test
    public void gridListPinchFastScrollerAndSidebarSwitchTheAlbum() throws Exception {
        ExpandedAlbumActivity album = open(camera.getPath());
        RecyclerView list = album.findViewById(R.id.myRecyclerView);
        shadowOf(album).clickMenuItem(R.id.action_change_view);
        run(100);
        // List view keeps a GridLayoutManager with a single span, and it labels items by name
        // without the extension.
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("e", ((TextView) holder(list, 0).findViewById(ViewIds.name)).getText().toString());
        shadowOf(album).clickMenuItem(R.id.action_change_view);
        // Switching back restores the three stored columns.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Spreading two fingers over the pictures adds a column, pinching them takes one away.
        pinch(list, 100, 300);
        // Spreading the fingers from 100px to 300px apart adds a column; the reverse pinch takes
        // it away again.
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        pinch(list, 300, 100);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // Dragging the fast scroller to its end shows the last picture's date in its bubble.
        album.findViewById(ViewIds.mFastscroller).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10_000));
        assertEquals("10 Mar, 2015", bubble(album).getText().toString());
        assertEquals(View.VISIBLE, bubble(album).getVisibility());
        album.findViewById(ViewIds.mFastscroller).dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10_000));
        // Lifting the finger hides the bubble.
        assertEquals(View.GONE, bubble(album).getVisibility());

        // The sidebar lists the albums and opens another one; switching back and forth leaves one divider.
        RecyclerView sidebar = album.findViewById(ViewIds.recyclerView_album);
        sidebarItem(album, "Pictures").performClick();
        run(500);
        assertEquals("Pictures", album.getTitle().toString());
        assertEquals(List.of("d.jpg"), rows(album));
        sidebarItem(album, "Camera").performClick();
        run(500);
        assertEquals(List.of("e.jpg", "c.jpg", "b.jpg", "a.jpg"), rows(album));
        // Reopening Camera must not add another decoration to the sidebar; exactly one remains.
        assertEquals(1, sidebar.getItemDecorationCount());
    }

    @Test
    public void sectionsAndOrderAreKeptPerAlbumAndOpenTheViewerAtTheTappedPicture() throws Exception {
        ExpandedAlbumActivity album = open(camera.getPath());
        sort(album, R.id.sortBy_Date, R.id.orderBy_Descending);
        // Grouping by date gives a title per day, and a and b share one.
        assertEquals(List.of("5 May, 2019", "e.jpg", "17 Mar, 2015", "c.jpg", "10 Mar, 2015", "b.jpg", "a.jpg"), rows(album));
        sort(album, R.id.sortBy_Month, R.id.orderBy_Descending);
        // Grouping by month merges the two days of the same month into one section.
        assertEquals(List.of("May 2019", "e.jpg", "Mar 2015", "c.jpg", "b.jpg", "a.jpg"), rows(album));
        sort(album, R.id.sortBy_Year, R.id.orderBy_Ascending);
        // Ascending order also reverses the order within a section: a, b, c.
        assertEquals(List.of("2015", "a.jpg", "b.jpg", "c.jpg", "2019", "e.jpg"), rows(album));

        // Another album keeps its own (default) choice; this one keeps Year, oldest first.
        sidebarItem(album, "Pictures").performClick();
        run(500);
        assertEquals(List.of("d.jpg"), rows(album));
        sidebarItem(album, "Camera").performClick();
        run(500);
        // Camera gets its Year, ascending choice back after the visit to Pictures, which showed
        // its default list with no titles.
        assertEquals(List.of("2015", "a.jpg", "b.jpg", "c.jpg", "2019", "e.jpg"), rows(album));

        // A picture opens the viewer on itself, a section title on its section's first picture.
        RecyclerView list = album.findViewById(R.id.myRecyclerView);
        // Position 2 is b.jpg, after the year title and a.jpg; the viewer's title is the name
        // without extension.
        holder(list, 2).findViewById(ViewIds.itemContainer).performClick();
        assertEquals("b", viewerTitle(shadowOf(album).getNextStartedActivity()));
        // Position 4 is the second year's title, and tapping it opens that section's only picture,
        // e.
        holder(list, 4).findViewById(ViewIds.section_layout).performClick();
        assertEquals("e", viewerTitle(shadowOf(album).getNextStartedActivity()));
    }

    @Test
    public void aRightSwipeOverThePicturesOpensTheSidebar() throws Exception {
        ExpandedAlbumActivity album = open(camera.getPath());
        RecyclerView list = album.findViewById(R.id.myRecyclerView);
        long t = SystemClock.uptimeMillis();
        // A quick swipe right of 180px, with only 5px of vertical drift, starting near the left
        // edge.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 140, 52, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 240, 55, 0));
        androidx.drawerlayout.widget.DrawerLayout drawer = album.findViewById(ViewIds.AdvanceDrawerLayout);
        // The drawer slides in on each frame's computeScroll, which the host does not draw.
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(drawer.isDrawerOpen(android.view.Gravity.START));
    }

    @Test
    public void slidingTheSidebarOpenTakesAColumnAndClosingItGivesItBackAlsoInAnEmptyAlbum() throws Exception {
        ExpandedAlbumActivity album = open(camera.getPath());
        View sidebar = album.findViewById(ViewIds.nav_view_notification);
        // Fully open and closed, then opened partway and let go, so it closes again.
        for (float offset : new float[]{0.5f, 1f, 0.5f, 0f, 0.3f}) album.onDrawerSlide(sidebar, offset);
        // After the final partial opening to 0.3, the grid has two columns, one taken from three
        // while the sidebar is open.
        assertEquals(2, AppSettings.mediaColumns);
        for (float offset : new float[]{0.1f, 0f}) album.onDrawerSlide(sidebar, offset);
        // Sliding back to 0 returns the column.
        assertEquals(3, AppSettings.mediaColumns);

        // No favourites are seeded, so this album is empty. Opening and closing the sidebar there
        // still ends with three columns.
        ExpandedAlbumActivity favourites = open("My Favorites");
        for (float offset : new float[]{0.5f, 0f}) favourites.onDrawerSlide(favourites.findViewById(ViewIds.nav_view_notification), offset);
        assertEquals(3, AppSettings.mediaColumns);
    }

    @Test
    public void aDeniedDeleteAsksForThePermissionNoMore() throws Exception {
        ExpandedAlbumActivity album = open(camera.getPath());
        // Write permission is denied before the delete, so the delete has to ask for it.
        shadowOf(album.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        holder(album.findViewById(R.id.myRecyclerView), 0).performLongClick();
        tapActionItem(album, "Delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        ShadowActivity.PermissionsRequest asked = shadowOf(album).getLastRequestedPermission();
        album.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // After the denial, the same request is still the last one, so no second request followed;
        // e.jpg, the selected file, is kept.
        assertSame(asked, shadowOf(album).getLastRequestedPermission());
        assertTrue(new File(camera, "e.jpg").exists());
    }

    private static long at(String instant) {
        // Parses a UTC instant in ISO-8601 form into the epoch milliseconds used as the seeded
        // files' modified time.
        return Instant.parse(instant).toEpochMilli();
    }

    static ExpandedAlbumActivity open(String album) throws Exception {
        return open(album, false);
    }

    static ExpandedAlbumActivity open(String album, boolean videos) throws Exception {
        // The extras "selectedAlbum" and "isVideo" carry the album's path or name and which kind
        // of media to show.
        Intent intent = new Intent().putExtra("selectedAlbum", album).putExtra("isVideo", videos);
        ExpandedAlbumActivity activity = Robolectric.buildActivity(ExpandedAlbumActivity.class, intent).setup().get();
        // The sidebar gets its adapter only after loading, so its presence marks the screen as
        // ready.
        waitFor(() -> ((RecyclerView) activity.findViewById(ViewIds.recyclerView_album)).getAdapter() != null);
        return activity;
    }

    private static String viewerTitle(Intent intent) throws Exception {
        // Builds the viewer from the intent the album started and reads the title the viewer sets.
        FullScreenActivity viewer = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        run(100);
        return viewer.getTitle().toString();
    }

    /** The rows of the album's list: section titles, and file names of the pictures. */
    static List<String> rows(ExpandedAlbumActivity album) throws Exception {
        RecyclerView list = album.findViewById(R.id.myRecyclerView);
        List<String> rows = new ArrayList<>();
        run(100);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Holders are looked up by adapter position; a row without a holder would throw here.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView title = row.findViewById(ViewIds.resource_title_section);
            // Title rows have a resource_title_section view. Media rows carry their file path as
            // the name view's tag, which is reduced here to the file name.
            rows.add(title != null ? title.getText().toString() : new File((String) row.findViewById(ViewIds.name).getTag()).getName());
        }
        return rows;
    }

    static View holder(RecyclerView list, int position) throws Exception {
        run(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View sidebarItem(ExpandedAlbumActivity album, String name) throws Exception {
        RecyclerView sidebar = album.findViewById(ViewIds.recyclerView_album);
        // Sidebar cells appear only after loading, so waitFor polls until a cell with this name
        // exists.
        waitFor(() -> find(sidebar, name) != null);
        return find(sidebar, name);
    }

    private static View find(RecyclerView sidebar, String name) {
        for (int i = 0; i < sidebar.getChildCount(); i++) {
            if (((TextView) sidebar.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name)) return sidebar.getChildAt(i);
        }
        return null;
    }

    static void sort(ExpandedAlbumActivity album, int groupBy, int order) throws Exception {
        shadowOf(album).clickMenuItem(R.id.action_sort);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) dialog.findViewById(ViewIds.rdg_sortBy)).check(groupBy);
        ((RadioGroup) dialog.findViewById(ViewIds.rdg_orderBy)).check(order);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 300ms lets the regrouped list reach the screen.
        run(300);
    }

    /** Taps an item of the selection bar, found by its title as a user would. */
    private static void tapActionItem(ExpandedAlbumActivity album, String title) throws Exception {
        run(100);
        ArrayList<View> found = new ArrayList<>();
        // Content descriptions are searched as well, so action items shown only as icons are found
        // too.
        album.getWindow().getDecorView().findViewsWithText(found, title,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The title serves as the failure message when no view matches.
        assertTrue(title, !found.isEmpty());
        found.get(0).performClick();
    }

    private static TextView bubble(ExpandedAlbumActivity album) {
        // The scroller's child 1 is its bubble; child 0 is the handle.
        return (TextView) ((ViewGroup) album.findViewById(ViewIds.mFastscroller)).getChildAt(1);
    }

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Only y matters to the scroller's drag; x is kept small.
        return MotionEvent.obtain(now, now, action, 5, y, 0);
    }

    /** Two fingers moving apart from (or towards) each other across the view. */
    private static void pinch(View view, float from, float to) throws Exception {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The pointer ids are 0 and 1; the first keeps the default id 0.
        ids[1].id = 1;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, 1, ids, from));
        // Pointer index 1 in the action marks the second finger going down.
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, from));
        // Five moves 20ms apart step the span evenly; from 100 to 300 that gives 140, 180, 220,
        // 260 and 300.
        for (int i = 1; i <= 5; i++) view.dispatchTouchEvent(fingers(t + 20 * i, MotionEvent.ACTION_MOVE, 2, ids, from + (to - from) * i / 5));
        view.dispatchTouchEvent(fingers(t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, to));
        view.dispatchTouchEvent(fingers(t + 140, MotionEvent.ACTION_UP, 1, ids, to));
        run(400);
    }

    /**
     * Places the fingers on y 50, centred on x 200 and span apart; span 100 gives x 150 and 250.
     * When count is 1, only the first finger is used.
     */
    private static MotionEvent fingers(long time, int action, int count, MotionEvent.PointerProperties[] ids, float span) {
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 200 - span / 2;
        at[1].x = 200 + span / 2;
        at[0].y = at[1].y = 50;
        at[0].pressure = at[1].pressure = at[0].size = at[1].size = 1;
        return MotionEvent.obtain(time, time, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Runs the main looper's clock forward, letting the app's threads post what they have. */
    static void run(long millis) throws InterruptedException {
        // idleFor advances the paused main looper's clock and runs the tasks that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        TestMedia.settle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Tries up to 40 rounds of 200ms, eight seconds of looper time in all, then fails if the
        // condition still does not hold.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) run(200);
        assertTrue(done.getAsBoolean());
    }
}
