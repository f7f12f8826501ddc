/*
 * Adapts a Kotlin one-argument function to a View click listener, passing the clicked view in and
 * dropping its result.
 */
package om.photogallery.gallery.Activities;

import android.view.View;

import kotlin.jvm.functions.Function1;

final class CallbackClickListener implements View.OnClickListener {
    private final Function1 callback;

    CallbackClickListener(final Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(final View view) {
        this.callback.invoke(view);
    }
}
