/* Stand-in for Google Mobile Ads (an ad service, not rebuilt here): every load answers "failed to load" (no fill). */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class LoadAdError extends AdError {
    /** The SDK's code for a request that ran but found no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Posts a "no fill" answer to the main thread, as the real service answers asynchronously. */
    public static void answerNoFill(Consumer<LoadAdError> consumer) {
        new Handler(Looper.getMainLooper()).post(() -> consumer.accept(new LoadAdError(ERROR_CODE_NO_FILL, "No fill.")));
    }
}
