/*
 * Checks that the settings and theme-customizer screens save their choices to PrefsHelper.store
 * and that the other screens take them on. setUp creates test media with one Camera image and
 * resets the static AppSettings fields to a grid layout of three columns, since those fields are
 * shared by every test in the process. Choices are made through pick, which sets a spinner
 * position and runs the looper so the spinner's listener fires. The first test resets the static
 * fields again and then opens SplashActivity, to show that the saved values are read back from
 * storage rather than kept in memory.
 */
package om.photogallery.gallery.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;

import om.photogallery.gallery.Helper.PrefsHelper;
import om.photogallery.gallery.R;
import om.photogallery.gallery.TestMedia;
import om.photogallery.gallery.ViewIds;
import om.photogallery.gallery.settings.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings and the theme customizer: what they save, and the screens that take it on. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The application context, used for preference reads and writes and for building intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // a spinner tells its listener of a new selection at its next layout, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Media storage is prepared before the image is written into it.
        TestMedia.setUp();
        // One image gives the album screens a Camera folder to show.
        TestMedia.image("Camera/c.jpg", 0x0000ff, 2_000_000L);
        // These static fields carry values between tests, so each test starts from the same known
        // layout.
        AppSettings.dirty = false;
        AppSettings.viewMode = "Grid";
        AppSettings.columns = 3;
        AppSettings.albumViewMode = "Grid";
        AppSettings.mediaColumns = 3;
        AppSettings.filter = "All";
    }

    @After
    public void tearDown() {
        // Cleared so later test classes get Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static void pick(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // The selection reaches the listener only at the spinner's next layout, so the looper runs
        // 100 ms to deliver it before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the looper after setup so work posted during start-up is done before the test reads
        // the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static int background(Activity activity) {
        // Assumes the window background is a plain colour drawable; the theme tests compare its
        // ARGB value.
        return ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
    }

    @Test
    public void settingsChosenFromTheAlbumsMenuReloadAtTheNextStartAndShapeTheScreens() throws Exception {
        AlbumActivity albums = open(AlbumActivity.class, null);
        // Settings are reached through the albums screen's menu item, as a user would reach them.
        shadowOf(albums).clickMenuItem(R.id.action_dashboard_settings);
        SettingActivity settings = open(SettingActivity.class, shadowOf(albums).getNextStartedActivity());
        // The asserts below show what these positions mean: layout 1 is "List", album columns 1 is
        // 2, media columns 4 is 5 and sorting 2 is "Month".
        pick(settings, ViewIds.spinner_album_layout, 1);
        pick(settings, ViewIds.spinner_album_columns, 1);
        pick(settings, ViewIds.spinner_media_columns, 4);
        pick(settings, ViewIds.spinner_default_sorting, 2);
        ((Switch) settings.findViewById(ViewIds.switch_showCamera_fab)).performClick();
        settings.onBackPressed();
        // Back after any change restarts AlbumActivity; the last test shows that an unchanged back
        // starts nothing.
        assertEquals(AlbumActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // the next start: a new process reads them back
        AppSettings.viewMode = "Grid";
        // Put back to their defaults, so the asserts after the splash pass only if the splash read
        // the saved values.
        AppSettings.columns = 3;
        AppSettings.mediaColumns = 3;
        AppSettings.filter = "All";
        open(SplashActivity.class, null);
        assertEquals("List", AppSettings.viewMode);
        assertEquals(2, AppSettings.columns);
        assertEquals(5, AppSettings.mediaColumns);
        assertEquals("Month", AppSettings.filter);

        AlbumActivity reopened = open(AlbumActivity.class, null);
        // Waits for the album scan to finish before the list's layout manager is checked.
        TestMedia.settle();
        RecyclerView folders = reopened.findViewById(ViewIds.recyclerView_album);
        // GridLayoutManager extends LinearLayoutManager, so both checks are needed to tell the
        // list layout from the grid.
        assertTrue(folders.getLayoutManager() instanceof LinearLayoutManager && !(folders.getLayoutManager() instanceof GridLayoutManager));
        assertFalse(reopened.findViewById(R.id.fab_camera).isShown());
        // The album screen is opened directly on the Camera folder's path, for photos.
        Intent album = new Intent(app, ExpandedAlbumActivity.class)
                .putExtra("selectedAlbum", new File(Environment.getExternalStorageDirectory(), "Camera").getPath())
                .putExtra("isVideo", false);
        ExpandedAlbumActivity content = open(ExpandedAlbumActivity.class, album);
        TestMedia.settle();
        // The span count is the media-columns choice of 5.
        assertEquals(5, ((GridLayoutManager) ((RecyclerView) content.findViewById(ViewIds.myRecyclerView)).getLayoutManager()).getSpanCount());
    }

    @Test
    public void aSavedThemeIsTakenOnByTheScreensAndCustomTakesTheThemeOfItsPrimaryColour() {
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(ViewIds.setting_CustomizeTheme).performClick();
        SettingCustomizeThemeActivity customizer = open(SettingCustomizeThemeActivity.class, shadowOf(settings).getNextStartedActivity());
        // Position 1 is the Dark theme; the customizer previews its background, 0xFF333333, before
        // anything is saved.
        pick(customizer, ViewIds.spinner_theme, 1);
        assertEquals(0xFF333333, background(customizer));
        shadowOf(customizer).clickMenuItem(R.id.action_customize_theme_save);
        // Saving stores the style resource id under Apptheme and starts SettingActivity and then
        // AlbumActivity, read here in that order.
        assertEquals(R.style.AppTheme_Dark, PrefsHelper.store.getInt(app, "Apptheme", 0));
        assertEquals(SettingActivity.class.getName(), shadowOf(customizer).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AlbumActivity.class.getName(), shadowOf(customizer).getNextStartedActivity().getComponent().getClassName());

        AlbumActivity albums = open(AlbumActivity.class, null);
        assertEquals(R.style.AppTheme_Dark, (int) shadowOf(albums).callGetThemeResId());
        assertEquals(0xFF333333, background(albums));
        // The Dark theme also stores white as the text colour.
        assertEquals(0xFFFFFFFF, PrefsHelper.store.getInt(app, "text_color", 0));

        // Custom keeps the Dark colours, its primary #80CBC4 choosing the Teal 200 theme
        pick(customizer, ViewIds.spinner_theme, 4);
        // Position 4 is Custom.
        shadowOf(customizer).clickMenuItem(R.id.action_customize_theme_save);
        assertEquals(R.style.AppTheme_Teal_200, PrefsHelper.store.getInt(app, "Apptheme", 0));
        // themes_options keeps the spinner position, while Apptheme holds the style chosen from
        // the primary colour.
        assertEquals(4, PrefsHelper.store.getInt(app, "themes_options", 0));
        // A newly opened settings screen uses the saved style.
        assertEquals(R.style.AppTheme_Teal_200, (int) shadowOf(open(SettingActivity.class, null)).callGetThemeResId());
    }

    @Test
    public void theCustomizerOpensOnTheDefaultThemeInUseAndItsSaveKeepsIt() {
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(ViewIds.setting_CustomizeTheme).performClick();
        SettingCustomizeThemeActivity customizer = open(SettingCustomizeThemeActivity.class, shadowOf(settings).getNextStartedActivity());
        // With no theme stored, the spinner opens on Default, and saving without a change stores
        // AppTheme_Default.
        assertEquals("Default", ((Spinner) customizer.findViewById(ViewIds.spinner_theme)).getSelectedItem());
        shadowOf(customizer).clickMenuItem(R.id.action_customize_theme_save);
        assertEquals(R.style.AppTheme_Default, PrefsHelper.store.getInt(app, "Apptheme", 0));
    }

    @Test
    public void anUnchangedCustomSaveKeepsTheColoursInUse() {
        // Stores Custom with its three colours; opening the customizer and saving with no change
        // must leave each colour as stored.
        PrefsHelper.store.putInt(app, "themes_options", 4);
        PrefsHelper.store.putInt(app, "text_color", 0xFFFFFF00);
        PrefsHelper.store.putInt(app, "background_color", 0xFF333333);
        PrefsHelper.store.putInt(app, "primary_color", 0xFF80CBC4);
        SettingCustomizeThemeActivity customizer = open(SettingCustomizeThemeActivity.class, null);
        shadowOf(customizer).clickMenuItem(R.id.action_customize_theme_save);
        assertEquals(0xFFFFFF00, PrefsHelper.store.getInt(app, "text_color", 0));
        assertEquals(0xFF333333, PrefsHelper.store.getInt(app, "background_color", 0));
        assertEquals(0xFF80CBC4, PrefsHelper.store.getInt(app, "primary_color", 0));
    }

    @Test
    public void settingsOpenOnTheStoredValuesAndAnUnchangedBackLeavesTheAlbumsAsTheyAre() {
        // Stored values under the settings keys; the settings screen must show them when it opens.
        PrefsHelper.store.putString(app, "album_layout", "List");
        PrefsHelper.store.putInt(app, "album_columns", 4);
        PrefsHelper.store.putString(app, "default_media_sorting", "Year");
        PrefsHelper.store.saveBoolean(app, "show_camera_fab", false);
        SettingActivity settings = open(SettingActivity.class, null);
        assertEquals("List", String.valueOf(((Spinner) settings.findViewById(ViewIds.spinner_album_layout)).getSelectedItem()));
        assertEquals("4", String.valueOf(((Spinner) settings.findViewById(ViewIds.spinner_album_columns)).getSelectedItem()));
        assertEquals("Year", String.valueOf(((Spinner) settings.findViewById(ViewIds.spinner_default_sorting)).getSelectedItem()));
        assertFalse(((Switch) settings.findViewById(ViewIds.switch_showCamera_fab)).isChecked());
        // Opening settings also loads the stored columns and layout into AppSettings.
        assertEquals(4, AppSettings.columns);
        assertEquals("List", AppSettings.viewMode);
        settings.onBackPressed();
        // A back with nothing changed starts no activity.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
