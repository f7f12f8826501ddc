/*
 * Initialises the Mobile Ads SDK at process start, creates the AppOpenManager, and holds app-wide
 * static flags. showAds decides whether app-open ads may be shown, and the Companion forwards its
 * accessors to the static methods.
 */
package om.photogallery.gallery;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MyApplication extends Application {
    /**
     * Read by AppOpenManager before it shows an ad; on by default.
     */
    private static boolean showAds = true;
    /** Cleared by the splash screen when the app starts over. */
    public static boolean isActive;
    /** Set once the albums screen has been opened. */
    private static boolean dashboardOpened;
    public static final MyApplication.Companion companion = new MyApplication.Companion((DefaultConstructorMarker)null);

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this);
        // No reference is kept, because the manager registers itself with this application and the
        // process lifecycle in its constructor, and those registrations keep it reachable.
        new AppOpenManager(this);
    }

    public static final boolean getShowAds() {
        return showAds;
    }

    public static final void setShowAds(boolean show) {
        showAds = show;
    }

    public static final void setDashboardOpened(boolean opened) {
        dashboardOpened = opened;
    }

    public static final class Companion {
        public final boolean getShowAds() {
            return MyApplication.getShowAds();
        }

        public final void setShowAds(boolean show) {
            MyApplication.setShowAds(show);
        }

        private Companion() {
        }

        /**
         * The only accessible constructor; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
