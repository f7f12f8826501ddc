/* Stand-in for the patternlockview library (not served by any registry): turns a drawn pattern into text. */
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;
import java.util.List;

public final class PatternLockUtils {
    private PatternLockUtils() {}

    /** The dots' ids (row * 3 + column) in drawing order, e.g. "0125". */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder sb = new StringBuilder();
        if (pattern != null) {
            for (PatternLockView.Dot dot : pattern) sb.append(dot.getId());
        }
        return sb.toString();
    }
}
