/*
 * Drives the app lock end to end through Robolectric activities. Each test opens real screens
 * through open, which records every controller so tearDown can take them down, then works the lock
 * screens with keypad clicks and pattern strokes. It checks the stored preferences and the next
 * started activity. Lock state lives in PrefsHelper.store under main_lockType, main_lockCode and
 * security_answer, and storeMainPin writes those keys directly so a test can start with a PIN
 * already set. The return-to-the-app test sends the process lifecycle events by hand, so their
 * order against the activity's own steps matters.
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.PinLockView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import om.photogallery.gallery.Helper.PrefsHelper;
import om.photogallery.gallery.R;
import om.photogallery.gallery.ViewIds;
import om.photogallery.gallery.fragments.CreateWalletFragment;
import om.photogallery.gallery.fragments.LockFragment;
import om.photogallery.gallery.fragments.PinLockFragment;
import om.photogallery.gallery.settings.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app lock: set up from settings or the drawer, asked for at the start and on return, forgot password, removal. */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {
    /**
     * The application context, used for every preference read and write and for the launcher
     * intent.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every controller that open has built, in order; a test that destroys a controller itself
     * must remove it from this list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // The field is static and outlives a test, so each test starts with it false whatever an
        // earlier test in the same process left.
        AppSettings.dirty = false;
    }

    /** Destroys what the test opened, so its lock watchers do not outlive it. */
    @After
    public void tearDown() {
        // Each controller is paused, stopped and destroyed in that order, the sequence a real
        // activity passes through.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    /**
     * Builds the activity and runs it through create, start and resume, then records its
     * controller. It then runs the main looper for one second of fake time so posted and delayed
     * work is done before the test inspects the screen.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    private LockActivity launch() {
        // The package's launcher intent is the same one a home-screen start sends, so the lock
        // screen behaves as at an app start.
        return open(LockActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
    }

    private static Fragment shown(LockActivity lock) {
        // The fragment in the lock container tells which screen is up: set-up, pattern entry or
        // PIN entry.
        return lock.getSupportFragmentManager().findFragmentById(R.id.mainLockFragment);
    }

    private static void pin(Activity activity, String code) {
        PinLockView keypad = activity.findViewById(ViewIds.pin_lock_view);
        // Each digit is entered by clicking the keypad view tagged with that character; for
        // example "1357" clicks the views tagged "1", "3", "5" and "7" in turn.
        for (char digit : code.toCharArray()) keypad.findViewWithTag(String.valueOf(digit)).performClick();
    }

    /** Draws through the dots (row * 3 + column) in one stroke. */
    private static void draw(Activity activity, int... dots) {
        PatternLockView view = activity.findViewById(ViewIds.pattern_lock_view);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The first dot gets ACTION_DOWN, the last ACTION_UP and any between them ACTION_MOVE;
            // with a single dot the i == 0 test wins, so only a down is sent.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each dot is hit at the centre of its cell. Dot 5 is column 5 % 3 = 2 and row 5 / 3 =
            // 1, so x = 2.5 / 3 of the width and y = 1.5 / 3 of the height.
            float x = (dots[i] % 3 + 0.5f) * view.getWidth() / 3, y = (dots[i] / 3 + 0.5f) * view.getHeight() / 3;
            // All events share one down time, and each later event is one millisecond after the
            // previous.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
        }
    }

    /** Sets up a new PIN on the set-up screen with the answer "Rex" and confirms it. */
    private static void setUpPin(LockActivity lock, String code) {
        ((EditText) lock.findViewById(ViewIds.security_answer)).setText("Rex");
        // The answer is typed before the PIN button is pressed; the pattern test shows the lock
        // button is disabled while no answer is given.
        lock.findViewById(ViewIds.btnPinLock).performClick();
        pin(lock, code);
        // Next confirms the entered code and saves the lock.
        lock.findViewById(ViewIds.fab_next).performClick();
    }

    private void storeMainPin(String code) {
        // These are the keys the lock screen reads at start; "pinLock" makes it show the PIN
        // keypad, as the wrong-PIN test checks.
        PrefsHelper.store.putString(app, "main_lockType", "pinLock");
        PrefsHelper.store.putString(app, "main_lockCode", code);
        PrefsHelper.store.putString(app, "security_answer", "Rex");
    }

    private static LifecycleRegistry process() {
        // Casting to LifecycleRegistry lets a test send ON_STOP and ON_START itself, as when the
        // whole app goes to the background and comes back.
        return (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
    }

    @Test
    public void aPatternSetFromTheSettingsSwitchIsAskedForAtTheNextStart() {
        SettingActivity settings = open(SettingActivity.class, null).get();
        ((Switch) settings.findViewById(ViewIds.switch_application_lock)).performClick();
        // Clicking the switch starts LockActivity, and the test opens it from the intent recorded
        // by the settings shadow.
        LockActivity setup = open(LockActivity.class, shadowOf(settings).getNextStartedActivity()).get();
        assertTrue(shown(setup) instanceof CreateWalletFragment);
        // The pattern button stays disabled until a security answer is typed.
        assertFalse(setup.findViewById(ViewIds.btnPatternLock).isEnabled());
        ((EditText) setup.findViewById(ViewIds.security_answer)).setText("Rex");
        setup.findViewById(ViewIds.btnPatternLock).performClick();
        // Lets the switch to the pattern screen finish before any stroke is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first stroke proposes a pattern; the second differs, so it is refused as a
        // confirmation and next stays hidden.
        draw(setup, 0, 1, 2, 5);
        draw(setup, 0, 3, 6);
        assertEquals("Try Again!", ShadowToast.getTextOfLatestToast());
        assertFalse(setup.findViewById(ViewIds.fab_next).isShown());
        // Drawing the same stroke twice proposes and confirms it, after which next saves.
        draw(setup, 0, 1, 2, 5);
        draw(setup, 0, 1, 2, 5);
        setup.findViewById(ViewIds.fab_next).performClick();
        assertTrue(setup.isFinishing());
        assertEquals("patternLock", PrefsHelper.store.getString(app, "main_lockType", ""));
        assertEquals("Rex", PrefsHelper.store.getString(app, "security_answer", ""));

        LockActivity lock = launch();
        assertTrue(shown(lock) instanceof LockFragment);
        // A wrong pattern neither starts anything nor closes the lock screen; only the right one
        // hands on to SplashActivity.
        draw(lock, 0, 3, 6);
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
        draw(lock, 0, 1, 2, 5);
        assertEquals(SplashActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPinIsRefusedAndTheKeypadStartsAfresh() {
        storeMainPin("1357");
        LockActivity lock = launch();
        assertTrue(shown(lock) instanceof PinLockFragment);
        // "1358" differs only in its last digit. After the refusal the keypad starts afresh, so
        // the next four digits, "1357", are read as a new code and unlock.
        pin(lock, "1358");
        assertEquals("Try Again!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lock).getNextStartedActivity());
        pin(lock, "1357");
        assertEquals(SplashActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void forgotPasswordTakesOnlyTheRightAnswerAndThenSetsANewLock() {
        storeMainPin("1357");
        LockActivity lock = launch();
        lock.findViewById(ViewIds.forgotPassword).performClick();
        // Runs the looper so the answer dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText answer = dialog.findViewById(ViewIds.edit_text);
        // An empty answer and then "Max" both leave the dialog open, and the wrong one sets the
        // hint to "Try again!". Only "Rex" closes it and brings up the set-up screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        answer.setText("Max");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Try again!", answer.getHint().toString());
        answer.setText("Rex");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(shown(lock) instanceof CreateWalletFragment);

        // The new PIN overwrites main_lockCode, and saving it hands on to SplashActivity just as
        // an unlock would.
        setUpPin(lock, "2468");
        assertEquals("2468", PrefsHelper.store.getString(app, "main_lockCode", ""));
        assertEquals(SplashActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningToTheAppAsksForTheLockAndARelaunchOpensTheGalleryAfterIt() {
        storeMainPin("1357");
        ActivityController<SettingActivity> screen = open(SettingActivity.class, null);
        // The activity's steps and the process events are interleaved as on a device: the process
        // stops after the last screen stops and starts again before that screen resumes.
        screen.pause().stop();
        process().handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        screen.restart().start();
        process().handleLifecycleEvent(Lifecycle.Event.ON_START);
        screen.resume();
        // Coming back to the app makes the settings screen start a LockActivity, which the test
        // opens from its intent.
        LockActivity relock = open(LockActivity.class, shadowOf(screen.get()).getNextStartedActivity()).get();
        pin(relock, "1357");
        assertTrue(relock.isFinishing());
        // An unlock on return only finishes the lock screen and starts nothing, so the user is
        // back on settings.
        assertNull(shadowOf(relock).getNextStartedActivity());
        screen.pause().resume();
        // A pause and resume with no process stop between them does not ask for the lock again.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        // leaving the app and starting it again in the same process
        screen.pause().stop().destroy();
        // Removed here because it is already destroyed, so tearDown does not destroy it a second
        // time.
        opened.remove(screen);
        process().handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        LockActivity lock = launch();
        process().handleLifecycleEvent(Lifecycle.Event.ON_START);
        pin(lock, "1357");
        // Unlike the unlock on return, an unlock after a launcher start goes on to SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDrawerChangesThePasswordAfterTheOldOneAndTheSwitchRemovesIt() {
        storeMainPin("1357");
        AlbumActivity albums = open(AlbumActivity.class, null).get();
        // The drawer handler is called directly with a RoboMenuItem that carries only the item id.
        albums.onNavigationItemSelected(new RoboMenuItem(R.id.nav_change_password));
        // Changing the password first asks for the current PIN, and only that check opens the
        // set-up screen.
        LockActivity check = open(LockActivity.class, shadowOf(albums).getNextStartedActivity()).get();
        pin(check, "1357");
        LockActivity setup = open(LockActivity.class, shadowOf(check).getNextStartedActivity()).get();
        assertTrue(shown(setup) instanceof CreateWalletFragment);
        setUpPin(setup, "2468");
        assertTrue(setup.isFinishing());
        assertEquals("2468", PrefsHelper.store.getString(app, "main_lockCode", ""));

        SettingActivity settings = open(SettingActivity.class, null).get();
        Switch lockSwitch = settings.findViewById(ViewIds.switch_application_lock);
        // With a lock stored, settings open with the switch on; clicking it asks for the current
        // PIN before removing the lock.
        assertTrue(lockSwitch.isChecked());
        lockSwitch.performClick();
        LockActivity removal = open(LockActivity.class, shadowOf(settings).getNextStartedActivity()).get();
        pin(removal, "2468");
        // The default "?" makes the assertion pass only when main_lockType holds the empty string,
        // not when the key is absent.
        assertEquals("", PrefsHelper.store.getString(app, "main_lockType", "?"));
        // With the lock removed, a launcher start goes straight on to SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
    }
}
