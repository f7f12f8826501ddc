/*
 * Loads an app-open ad and shows it whenever the whole app comes back to the foreground. Activity
 * callbacks keep currentActivity pointing at the most recently started or resumed activity, and
 * the process lifecycle observer calls showAdIfAvailable on ON_START. Only one loaded ad is held
 * at a time. loadAd fills appOpenAd asynchronously, the ad is cleared when it is dismissed or
 * fails to show, and dismissal starts the next load. isShowingAd is static, so every instance
 * shares it.
 */
package om.photogallery.gallery;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import kotlin.jvm.internal.Intrinsics;

public final class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    private static boolean isShowingAd = false;
    private final MyApplication myApplication;

    /**
     * Both registrations happen in the constructor, so creating the object is enough to activate
     * it.
     */
    public AppOpenManager(MyApplication myApplication) {
        Intrinsics.checkParameterIsNotNull(myApplication,"myApplication");
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        Intrinsics.checkExpressionValueIsNotNull(owner, "ProcessLifecycleOwner.get()");
        owner.getLifecycle().addObserver(this);
    }

    /** Request an ad. */
    public final void loadAd() {
        // Skips the request only when an ad has already loaded; a load that is still in progress
        // is not tracked.
        if (isAdAvailable()) {
            return;
        }
        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Intrinsics.checkParameterIsNotNull(loadAdError,"loadAdError");
                String msg = "" + loadAdError.getCode();
                Log.d("AppOpenManager", msg);

            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                Intrinsics.checkParameterIsNotNull(ad,"ad");
                // The ad stays held until it is dismissed after showing or fails to show.
                AppOpenManager.this.appOpenAd = ad;
            }
        };
        AdRequest request = createAdRequest();
        // The ad unit id comes from the admob_appopen_id string resource.
        AppOpenAd.load(this.myApplication, myApplication.getResources().getString(R.string.admob_appopen_id), request, 1, this.loadCallback);
    }

    private AdRequest createAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        Intrinsics.checkExpressionValueIsNotNull(adRequest,"AdRequest.Builder().build()");
        return adRequest;
    }

    /** Check if ad exists and can be shown. */
    public final boolean isAdAvailable() {
        return this.appOpenAd != null;
    }

    /** Shows the ad if one isn't already showing. */
    public final void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable() && MyApplication.companion.getShowAds()) {
            Log.d("AppOpenManager", "Will show ad.");
            FullScreenContentCallback callback = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Intrinsics.checkParameterIsNotNull(adError,"adError");
                    // Dropping the ad after a show failure lets the next foreground event request
                    // a fresh one.
                    AppOpenManager.this.appOpenAd = null;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The flag is set only once the ad is actually on screen, so another ON_START
                    // during display does not show a second ad.
                    AppOpenManager.isShowingAd = true;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Both fields must be cleared before loadAd, because loadAd returns early
                    // while an ad is held.
                    AppOpenManager.this.appOpenAd = null;
                    AppOpenManager.isShowingAd = false;
                    AppOpenManager.this.loadAd();
                }
            };
            AppOpenAd ad = this.appOpenAd;
            if (ad == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                ad.setFullScreenContentCallback(callback);
                AppOpenAd adToShow = this.appOpenAd;
                if (adToShow == null) {
                    Intrinsics.throwNpe();
                    throw null;
                } else {
                    // Shows over the tracked activity, which is null after onActivityDestroyed
                    // until another activity starts or resumes.
                    adToShow.show(this.currentActivity);
                }
            }
        } else {
            // Reached when an ad is already showing, none is loaded, or MyApplication's showAds
            // flag is off; loadAd does nothing if an ad is already held.
            Log.d("AppOpenManager", "Can not show ad.");
            this.loadAd();
        }
    }

    /** ActivityLifecycleCallback methods. */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        // Both the started and resumed callbacks update the tracked activity, so it follows the
        // one in the foreground.
        this.currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(bundle, "bundle");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        // Destroying any activity clears the reference until the next start or resume sets it
        // again.
        this.currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart() {
        // ON_START here comes from the process lifecycle, so it fires when the app as a whole
        // comes to the foreground, not for each activity.
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }
    /**
     * Static setters that let other code replace the held ad or the shared showing flag.
     */
    public static final void setAppOpenAd(AppOpenManager manager, AppOpenAd ad) {
        manager.appOpenAd = ad;
    }

    public static final void setShowingAd(boolean showingAd) {
        isShowingAd = showingAd;
    }
}
