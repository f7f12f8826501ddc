/*
 * Success callback for ResourceDeleteRunnable. Once deleteThenCallback confirms the file no longer
 * exists, it gives the runnable's model back to the caller's callback.
 */
package om.photogallery.gallery.fileutils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ResourceCallbackLambda extends Lambda<Unit> implements Function0<Unit> {
    final ResourceDeleteRunnable runnable;

    ResourceCallbackLambda(ResourceDeleteRunnable resourceDeleteRunnable) {
        super(0);
        this.runnable = resourceDeleteRunnable;
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        invokeCallback();
        return Unit.INSTANCE;
    }

    public final void invokeCallback() {
        Function1<Object, Unit> callback = this.runnable.callback;
        if (callback != null) {
            // The caller gets the MyDataModel it passed in, not the file path. A null callback
            // makes this do nothing.
            callback.invoke(this.runnable.res);
        }
    }
}
