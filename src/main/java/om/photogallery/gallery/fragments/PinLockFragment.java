/*
 * Shows a PIN pad and compares the entered PIN with a code stored in preferences for either the
 * main lock or the other lock, as chosen by the arguments. On a match it clears the stored lock
 * type, clears the settings dirty flag, reopens the lock screen in setup mode, or opens the splash
 * or wallet screen, then finishes the host activity except after opening the wallet. On a mismatch
 * it resets the pad and shows two toasts. The Factory packs three flags into the arguments that
 * onViewCreated reads back.
 */
package om.photogallery.gallery.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;

import java.util.Objects;

import om.photogallery.gallery.Activities.LockActivity;
import om.photogallery.gallery.Activities.SplashActivity;
import om.photogallery.gallery.Activities.WalletActivity;
import om.photogallery.gallery.Helper.PrefsHelper;
import om.photogallery.gallery.R;
import om.photogallery.gallery.settings.AppSettings;
import om.photogallery.gallery.fileutils.ContextUtilsKt;

public final class PinLockFragment extends Fragment {
    public static final Factory FACTORY = new Factory();

    /**
     * These flags stay at false and null when the arguments or context are missing, which makes
     * the pad behave as a plain unlock of the non-main lock.
     */
    private boolean isMainLock;
    private Boolean justSetup;
    private boolean isRemovingLock;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null && getContext() != null) {
            isMainLock = getArguments().getBoolean("is_main_lock");
            justSetup = getArguments().getBoolean("just_setup");
            isRemovingLock = getArguments().getBoolean("is_removing_lock");
        }

        // The stored code is read once when the view is created, so a code saved later is not seen
        // until the view is made again.
        String requiredHash = PrefsHelper.store.getString(
                getContext(),
                isMainLock ? "main_lockCode" : "lockCode",
                ""
        );

        ((PinLockView) view.findViewById(R.id.pin_lock_view))
                .attachIndicatorDots((IndicatorDots) view.findViewById(R.id.indicator_dots));
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((PinLockView) view.findViewById(R.id.pin_lock_view))
                    .setTextColor(ContextUtilsKt.getAdjustedTextColor(activity));
        }

        ((PinLockView) view.findViewById(R.id.pin_lock_view)).setPinLockListener(new PinLockListener() {
            @Override
            public void onEmpty() {}

            @Override
            public void onPinChange(int position, String pinValue) {}

            @Override
            public void onComplete(String pin) {
                // The stored value and the entered PIN are compared as plain strings;
                // Objects.equals also accepts null without throwing.
                if (Objects.equals(requiredHash, pin)) {
                    ((PinLockView) view.findViewById(R.id.pin_lock_view)).resetPinLockView();

                    FragmentActivity currentActivity = getActivity();
                    if (currentActivity != null) {
                        dispatchLockResult(currentActivity);
                    }
                } else {
                    ((PinLockView) view.findViewById(R.id.pin_lock_view)).resetPinLockView();
                    Toast.makeText(
                            getContext(),
                            "wrong",
                            Toast.LENGTH_SHORT
                    ).show();
                    Toast.makeText(
                            getContext(),
                            "Try Again!",
                            Toast.LENGTH_LONG
                    ).show();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pinlock, container, false);
    }

    private void dispatchLockResult(FragmentActivity activity) {
        // Removing a lock only blanks the stored lock type for the chosen lock, then finishes the
        // activity.
        if (isRemovingLock) {
            if (isMainLock) {
                PrefsHelper.store.putString(activity, "main_lockType", "");
            } else {
                PrefsHelper.store.putString(activity, "lockType", "");
            }
        } else {
            // When the PIN is checked outside setup while settings are marked dirty, the flag is
            // cleared and the activity finishes without opening a new screen.
            if (justSetup != null && !justSetup && AppSettings.INSTANCE.isDirty()) {
                AppSettings.INSTANCE.setDirty(false);
            } else if (justSetup != null && justSetup) {
                Intent intent = new Intent(activity, LockActivity.class);
                intent.putExtra("just_setup", true);
                if (isMainLock) {
                    intent.putExtra("setup_main_lock", true);
                } else {
                    intent.putExtra("setup_lock", true);
                }
                activity.startActivity(intent);
            } else {
                // Plain unlock: the main lock goes to the splash screen, the other lock to the
                // wallet screen.
                if (isMainLock) {
                    startActivity(new Intent(activity, SplashActivity.class));
                } else {
                    // The wallet screen is opened without finishing the host activity.
                    startActivity(new Intent(activity, WalletActivity.class));
                    return;
                }
            }
        }
        // Reached by every branch except the wallet branch, which returns early.
        activity.finish();
    }

    public static final class Factory {
        private Factory() {}

        /**
         * These keys must match the ones onViewCreated reads.
         */
        public final PinLockFragment newInstance(boolean isMainLock, boolean justSetup, boolean isRemovingLock) {
            PinLockFragment fragment = new PinLockFragment();
            Bundle args = new Bundle();
            args.putBoolean("is_main_lock", isMainLock);
            args.putBoolean("just_setup", justSetup);
            args.putBoolean("is_removing_lock", isRemovingLock);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
