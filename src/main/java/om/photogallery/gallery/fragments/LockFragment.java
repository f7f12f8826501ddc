/*
 * Shows a pattern lock, checks the drawn pattern against the code stored in preferences, and on a
 * match acts on the outcome chosen by three argument flags. The Factory puts the flags in the
 * arguments, onViewCreated reads them into fields and builds the square lock view and its
 * listener, and a correct pattern calls completeUnlock. That method either blanks the stored lock
 * type, opens a lock setup screen, the wallet or the splash screen, or just clears the dirty flag
 * in AppSettings. A wrong pattern only switches the view to its wrong state and shows toasts.
 */
package om.photogallery.gallery.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.andrognito.patternlockview.PatternLockView;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import om.photogallery.gallery.Activities.LockActivity;
import om.photogallery.gallery.Activities.SplashActivity;
import om.photogallery.gallery.Activities.WalletActivity;
import om.photogallery.gallery.Helper.PrefsHelper;
import om.photogallery.gallery.R;
import om.photogallery.gallery.ViewIds;
import om.photogallery.gallery.fileutils.ContextUtilsKt;
import om.photogallery.gallery.settings.AppSettings;
import om.photogallery.gallery.config.ScreenUtilsKt;

public final class LockFragment extends Fragment {
    /**
     * Boxed so that null, left when no arguments were read, is told apart from false;
     * completeUnlock treats null like true for the dirty check but not for starting setup.
     */
    private Boolean justSetup;
    private boolean isMainLock;
    private boolean isRemovingLock;
    public static final Factory factory = new Factory();

    /**
     * Example with isRemovingLock false and justSetup false: if AppSettings is dirty the flag is
     * cleared and the activity finishes with no new screen; if not dirty, a non-main lock opens
     * WalletActivity and a main lock opens SplashActivity.
     */
    private final void completeUnlock(androidx.fragment.app.FragmentActivity activity) {
        if (this.isRemovingLock) {
            // Removing a lock writes an empty string over the stored type for the chosen lock,
            // then the activity finishes.
            if (this.isMainLock) {
                PrefsHelper.store.putString(activity, "main_lockType", "");
            } else {
                PrefsHelper.store.putString(activity, "lockType", "");
            }
        } else {
            // Enters when justSetup is true or null, or when settings are not dirty; only false
            // together with a dirty flag goes to clearing it.
            if (!Intrinsics.areEqual(this.justSetup, false) || !AppSettings.INSTANCE.isDirty()) {
                if (Intrinsics.areEqual(this.justSetup, true)) {
                    Intent intent = new Intent(activity, LockActivity.class);
                    intent.putExtra("just_setup", true);
                    // Tells LockActivity which lock, main or not, is being set up.
                    intent.putExtra(this.isMainLock ? "setup_main_lock" : "setup_lock", true);
                    activity.startActivity(intent);
                } else if (!this.isMainLock) {
                    // Returns before finish, so this is the one path that leaves the current
                    // activity running.
                    startActivity(new Intent(activity, WalletActivity.class));
                    return;
                } else {
                    startActivity(new Intent(activity, SplashActivity.class));
                }
            } else {
                AppSettings.INSTANCE.setDirty(false);
            }
        }
        activity.finish();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Without arguments or a context the flags keep their defaults: false, null and false.
        if (getArguments() != null && getContext() != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                this.isMainLock = bundle.getBoolean("is_main_lock");
                Bundle args = getArguments();
                if (args != null) {
                    this.justSetup = Boolean.valueOf(args.getBoolean("just_setup"));
                    Bundle args2 = getArguments();
                    if (args2 != null) {
                        this.isRemovingLock = args2.getBoolean("is_removing_lock");
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
        PrefsHelper.PreferenceStore prefs = PrefsHelper.store;
        Context context = getContext();
        if (context != null) {
            Intrinsics.checkNotNullExpressionValue(context, "context!!");
            // Read once here, so a code saved after this view was made is not seen until the view
            // is made again.
            final String savedCode = prefs.getString(context, this.isMainLock ? "main_lockCode" : "lockCode", "");
            PatternLockView pattern_lock_view = (PatternLockView) view.findViewById(ViewIds.pattern_lock_view);
            Intrinsics.checkNotNullExpressionValue(pattern_lock_view, "view.pattern_lock_view");
            // Width and height both equal the screen width, giving a square grid.
            pattern_lock_view.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtilsKt.getScreenWidth(),
                    ScreenUtilsKt.getScreenWidth()));
            androidx.fragment.app.FragmentActivity it = getActivity();
            if (it != null) {
                PatternLockView pattern_lock_view2 = (PatternLockView) view.findViewById(ViewIds.pattern_lock_view);
                Intrinsics.checkNotNullExpressionValue(pattern_lock_view2, "view.pattern_lock_view");
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // Skipped if the fragment has no activity, leaving the view's default normal
                // colour.
                pattern_lock_view2.setNormalStateColor(ContextUtilsKt.getAdjustedTextColor(it));
            }
            ((PatternLockView) view.findViewById(ViewIds.pattern_lock_view)).addPatternLockListener(new com.andrognito.patternlockview.listener.PatternLockViewListener() {
                @Override
                public void onComplete(List<PatternLockView.Dot> p) {
                    // A match needs the library's string form of the drawn dots to equal the
                    // stored code exactly.
                    if (Intrinsics.areEqual(savedCode, com.andrognito.patternlockview.utils.PatternLockUtils.patternToString((PatternLockView) view.findViewById(ViewIds.pattern_lock_view), p))) {
                        ((PatternLockView) view.findViewById(ViewIds.pattern_lock_view)).setViewMode(PatternLockView.PatternViewMode.CORRECT);
                        ((PatternLockView) view.findViewById(ViewIds.pattern_lock_view)).clearPattern();
                        // If the fragment has been detached, the correct pattern is shown and
                        // cleared but nothing else happens.
                        androidx.fragment.app.FragmentActivity fragmentActivity = LockFragment.this.getActivity();
                        if (fragmentActivity != null) {
                            completeUnlock(fragmentActivity);
                            return;
                        }
                        return;
                    }
                    ((PatternLockView) view.findViewById(ViewIds.pattern_lock_view)).setViewMode(PatternLockView.PatternViewMode.WRONG);
                    // A wrong pattern stays on screen in the wrong state; no attempt count or
                    // lockout is kept.
                    Toast.makeText(LockFragment.this.getContext(), "wrong", Toast.LENGTH_SHORT).show();
                    Toast.makeText(LockFragment.this.getContext(), "Try Again!", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onProgress(List<PatternLockView.Dot> p) {
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onCleared() {
                }
            });
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_patternlock, container, false);
    }

    /**
     * Reached through the static factory field, since its constructor is private.
     */
    public static final class Factory {
        private Factory() {
        }

        /**
         * These three flags become the arguments that onViewCreated reads.
         */
        public final LockFragment newInstance(boolean isMainLock, boolean justSetup, boolean isRemovingLock) {
            LockFragment fragment = new LockFragment();
            Bundle args = new Bundle();
            args.putBoolean("is_main_lock", isMainLock);
            args.putBoolean("just_setup", justSetup);
            args.putBoolean("is_removing_lock", isRemovingLock);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
