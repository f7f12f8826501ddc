/* Stand-in for Google Mobile Ads (an ad service, not rebuilt here): every load answers "failed to load" (no fill). */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
