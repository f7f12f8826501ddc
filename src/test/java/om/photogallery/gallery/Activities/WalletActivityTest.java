/*
 * Exercises the wallet. It opens LockActivity on the gallery lock, whose lockType and lockCode
 * keys are separate from the main lock's main_ keys, and once that lock is passed it opens
 * WalletActivity, which lists folders holding a .nomedia file. setUp builds a Secret folder with
 * two images, a video and a .nomedia marker, plus a plain Camera folder that must stay out of the
 * wallet. walletEntry and unlockWallet chain the albums drawer, the lock screen and the wallet by
 * reading each started intent from the previous screen's shadow. listed lays out each page's
 * RecyclerView at a fixed size so its rows can be read.
 */
package om.photogallery.gallery.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.andrognito.pinlockview.PinLockView;
import com.google.android.material.navigation.NavigationView;

import java.io.File;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import om.photogallery.gallery.Helper.GalleryFileHelper;
import om.photogallery.gallery.Helper.PrefsHelper;
import om.photogallery.gallery.R;
import om.photogallery.gallery.TestMedia;
import om.photogallery.gallery.ViewIds;
import om.photogallery.gallery.model.AlbumModel;
import om.photogallery.gallery.settings.AppSettings;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The wallet: the gallery lock set up and unlocked through LockActivity, then the hidden (.nomedia) albums. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
    /**
     * The application context, used for preference reads and writes and for the hidden-album scan.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestMedia.setUp();
        AppSettings.dirty = false;
        // The static list the wallet fills is cleared, because the first test checks its whole
        // content.
        AppSettings.albums.clear();
        TestMedia.image("Secret/a.jpg", 0xff0000, 1_000_000L);
        TestMedia.image("Secret/b.jpg", 0x00ff00, 2_000_000L);
        TestMedia.file("Secret/clip.mp4", new byte[]{1, 2, 3}, 3_000_000L);
        // The empty .nomedia file is what marks Secret as hidden; Camera has none.
        TestMedia.file("Secret/.nomedia", new byte[0], 3_000_000L);
        TestMedia.image("Camera/c.jpg", 0x0000ff, 2_000_000L);
    }

    private static void pin(LockActivity lock, String code) {
        PinLockView keypad = lock.findViewById(ViewIds.pin_lock_view);
        // Each digit is entered by clicking the keypad view tagged with that character.
        for (char digit : code.toCharArray()) keypad.findViewWithTag(String.valueOf(digit)).performClick();
    }

    private static String describe(List<AlbumModel> albums) {
        List<String> out = new ArrayList<>();
        // Gives entries such as "Secret photos 2", so one string comparison checks each album's
        // name, kind and count.
        for (AlbumModel album : albums) out.add(album.getName() + (album.isVideo() ? " videos " : " photos ") + album.getCount());
        return out.toString();
    }

    /** Fills the set-up screen: the security answer, then a PIN, then next. */
    private static void setUpPin(LockActivity lock, String code) {
        ((EditText) lock.findViewById(ViewIds.security_answer)).setText("Rex");
        lock.findViewById(ViewIds.btnPinLock).performClick();
        pin(lock, code);
        lock.findViewById(ViewIds.fab_next).performClick();
    }

    /** The albums drawer's Wallet item, and the lock screen it opens. */
    private static LockActivity walletEntry() {
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // The item is taken from the drawer's real menu, so the handler gets a fully built menu
        // item.
        albums.onNavigationItemSelected(((NavigationView) albums.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_wallet));
        return Robolectric.buildActivity(LockActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
    }

    /** Unlocks the gallery lock and opens the wallet it hands on to. */
    private static WalletActivity unlockWallet() throws Exception {
        LockActivity lock = walletEntry();
        // "0000" is refused and starts nothing; "2580" is the gallery code stored either by the
        // first test's set-up or by the second test's preferences.
        pin(lock, "0000");
        assertNull(shadowOf(lock).getNextStartedActivity());
        pin(lock, "2580");
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), next.getComponent().getClassName());
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, next).setup().get();
        // Waits for the hidden-album scan before the pages are read.
        TestMedia.settle();
        return wallet;
    }

    private static RecyclerView grid(Fragment page) {
        RecyclerView grid = page.requireView().findViewById(ViewIds.recyclerView_album);
        // The grid is measured and laid out at an exact 1080 x 1920 so it binds its rows; only
        // laid-out rows are children to read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    /** The albums the wallet's pages list, Photos then Videos, as "name count". */
    private static List<String> listed(WalletActivity wallet) {
        List<String> listed = new ArrayList<>();
        // The pages come in fragment-manager order, Photos then Videos.
        for (Fragment page : wallet.getSupportFragmentManager().getFragments()) {
            RecyclerView grid = grid(page);
            for (int i = 0; i < grid.getChildCount(); i++) {
                // Each row gives "name count", read from its name and counts text views.
                listed.add(((TextView) grid.getChildAt(i).findViewById(ViewIds.name)).getText() + " "
                        + ((TextView) grid.getChildAt(i).findViewById(ViewIds.counts)).getText());
            }
        }
        return listed;
    }

    @Test
    public void theAlbumsScreenWalletEntrySetsUpTheGalleryLockThenOpensTheWalletOfHiddenAlbums() throws Exception {
        LockActivity setup = walletEntry();
        setUpPin(setup, "2580");
        // Setting up from the wallet entry writes the gallery lock's keys and leaves the main lock
        // unset.
        assertEquals("pinLock", PrefsHelper.store.getString(app, "lockType", ""));
        assertEquals("", PrefsHelper.store.getString(app, "main_lockType", ""));
        assertTrue(setup.isFinishing());

        WalletActivity wallet = unlockWallet();
        // Secret is split into a photo album of 2 and a video album of 1, and Camera does not
        // appear.
        assertEquals("[Secret photos 2, Secret videos 1]", describe(AppSettings.albums));
        PagerAdapter pages = ((ViewPager) wallet.findViewById(ViewIds.container)).getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals("Photos", pages.getPageTitle(0));
        assertEquals("Videos", pages.getPageTitle(1));
        assertEquals(List.of("Secret 2", "Secret 1"), listed(wallet));
    }

    @Test
    public void aHiddenAlbumDeletedInTheWalletLeavesItsList() throws Exception {
        PrefsHelper.store.putString(app, "lockType", "pinLock");
        PrefsHelper.store.putString(app, "lockCode", "2580");
        // The Vault image is kept as a File so the test can check it is removed from disk.
        File vault = TestMedia.image("Vault/v.jpg", 0x333333, 1_000_000L);
        TestMedia.file("Vault/.nomedia", new byte[0], 2_000_000L);
        WalletActivity wallet = unlockWallet();
        // The Photos page lists Secret 2 and then Vault 1, and the Videos page lists Secret 1.
        assertEquals(List.of("Secret 2", "Vault 1", "Secret 1"), listed(wallet));

        // A long click on the second photo row, Vault, starts selection; the delete is then
        // confirmed in the platform AlertDialog.
        grid(wallet.getSupportFragmentManager().getFragments().get(0)).getChildAt(1).performLongClick();
        TestMedia.settle();
        wallet.findViewById(R.id.action_delete_multiple).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.settle();
        assertFalse(vault.exists());
        // After the delete, the Vault album is gone from the list as well as its file from disk.
        assertEquals(List.of("Secret 2", "Secret 1"), listed(wallet));
    }

    @Test
    public void theHiddenAlbumScanHandsBackEveryNomediaFolderFilledAndCountedByFiles() throws Exception {
        TestMedia.image("Private/Trips/x.jpg", 0x123456, 1_000_000L);
        TestMedia.image("Private/Trips/y.png", 0x654321, 1_500_000L);
        TestMedia.image("Private/Trips/z.jpg", 0x111111, 2_500_000L);
        TestMedia.file("Private/Trips/.nomedia", new byte[0], 2_000_000L);
        // The name contains "nomedia" but is not exactly .nomedia, so Notes must not count as
        // hidden.
        TestMedia.file("Notes/list.nomedia.txt", new byte[]{1}, 2_000_000L);
        TestMedia.image("Notes/n.jpg", 0x222222, 2_000_000L);

        // The callback may run on another thread, so a latch waits up to ten seconds for it; it
        // returns Unit.INSTANCE because the callback is a Kotlin function.
        CountDownLatch done = new CountDownLatch(1);
        List<AlbumModel> found = new ArrayList<>();
        GalleryFileHelper.getHiddenAlbums(app, albums -> {
            found.addAll(albums);
            done.countDown();
            return Unit.INSTANCE;
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Runs any work the scan posted to the main thread before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The nested Trips folder is listed by its own name, with its count of 3 including the
        // png.
        assertEquals("[Secret photos 2, Secret videos 1, Trips photos 3]", describe(found));
    }

    @Test
    public void forgotPasswordOnTheGalleryLockSetsANewGalleryLockAndLeavesTheMainOne() {
        PrefsHelper.store.putString(app, "main_lockType", "pinLock");
        PrefsHelper.store.putString(app, "main_lockCode", "1357");
        PrefsHelper.store.putString(app, "lockType", "pinLock");
        PrefsHelper.store.putString(app, "lockCode", "2580");
        PrefsHelper.store.putString(app, "security_answer", "Rex");
        // The config_gallery_lock extra makes the lock screen work on the gallery lock rather than
        // the main one.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, new Intent().putExtra("config_gallery_lock", true)).setup().get();
        lock.findViewById(ViewIds.forgotPassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.edit_text)).setText("Rex");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        setUpPin(lock, "4444");
        // The new PIN replaces only lockCode; main_lockCode keeps 1357, and the screen goes on to
        // the wallet.
        assertEquals("4444", PrefsHelper.store.getString(app, "lockCode", ""));
        assertEquals("1357", PrefsHelper.store.getString(app, "main_lockCode", ""));
        assertEquals(WalletActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }
}
