/*
 * Success callback for PathDeleteRunnable. When deleteThenCallback finds the file gone, this
 * passes the runnable's path to the runnable's callback.
 */
package om.photogallery.gallery.fileutils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PathCallbackLambda extends Lambda<Unit> implements Function0<Unit> {
    final PathDeleteRunnable runnable;

    PathCallbackLambda(PathDeleteRunnable pathDeleteRunnable) {
        super(0);
        this.runnable = pathDeleteRunnable;
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        invokeCallback();
        return Unit.INSTANCE;
    }

    public final void invokeCallback() {
        Function1<Object, Unit> callback = this.runnable.callback;
        if (callback != null) {
            // The caller receives the original path string as the Object argument. Nothing happens
            // when no callback was given.
            callback.invoke(this.runnable.path);
        }
    }
}
