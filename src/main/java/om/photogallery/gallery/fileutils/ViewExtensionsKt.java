package om.photogallery.gallery.fileutils;

import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewExtensionsKt {
    public static final void makeGone(View view) {
        // GONE rather than INVISIBLE, so the view also gives up its layout space.
        view.setVisibility(View.GONE);
    }

    public static final void makeVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static final void setVisibleIf(View view, boolean cond) {
        if (cond) {
            makeVisible(view);
        } else {
            makeGone(view);
        }
    }

    // Runs the callback once, after the view has been measured with a non-zero size.
    public static final void runWhenLaidOut(final View view, final Function0<Unit> callback) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
            public void onGlobalLayout() {
                // Layout passes that still report zero size are skipped, leaving the listener
                // attached until a real size arrives.
                if (view.getMeasuredHeight() > 0 && view.getMeasuredWidth() > 0) {
                    // The listener removes itself before invoking the callback, so a layout
                    // triggered by the callback cannot run it a second time.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    callback.invoke();
                }
            }
        });
    }
}
