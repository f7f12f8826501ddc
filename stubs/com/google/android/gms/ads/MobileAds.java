/* Stand-in for Google Mobile Ads (an ad service, not rebuilt here): every load answers "failed to load" (no fill). */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** Does nothing: there is no ad service to start. */
    public static void initialize(Context context) {
    }
}
