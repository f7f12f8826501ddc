package om.photogallery.gallery.fileutils;

import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewExtensionsKt {
    public static final void makeGone(View $this$beGone) {
        // 8 is View.GONE, so the view also gives up its layout space; 0 below is View.VISIBLE.
        $this$beGone.setVisibility(8);
    }

    public static final void makeVisible(View $this$beVisible) {
        $this$beVisible.setVisibility(0);
    }

    public static final void setVisibleIf(View $this$beVisibleIf, boolean cond) {
        if (cond) {
            makeVisible($this$beVisibleIf);
        } else {
            makeGone($this$beVisibleIf);
        }
    }

    // Runs the callback once, after the view has been measured with a non-zero size.
    public static final void runWhenLaidOut(final View $this$onGlobalLayout, final Function0<Unit> callback) {
        $this$onGlobalLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
            public void onGlobalLayout() {
                // Layout passes that still report zero size are skipped, leaving the listener
                // attached until a real size arrives.
                if ($this$onGlobalLayout.getMeasuredHeight() > 0 && $this$onGlobalLayout.getMeasuredWidth() > 0) {
                    // The listener removes itself before invoking the callback, so a layout
                    // triggered by the callback cannot run it a second time.
                    $this$onGlobalLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    callback.invoke();
                }
            }
        });
    }
}
