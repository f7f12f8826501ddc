/* Stand-in for the patternlockview library (not served by any registry): what a PatternLockView reports. */
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;
import java.util.List;

public interface PatternLockViewListener {
    /** A finger went down on the view: a new pattern starts. */
    void onStarted();

    /** A dot joined the pattern being drawn. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger was lifted after drawing at least one dot. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** The pattern was cleared. */
    void onCleared();
}
