/*
 * Background job started by deletePathAsync. It deletes the file at a path and hands
 * deleteThenCallback a success lambda plus the caller's failure callback.
 */
package om.photogallery.gallery.fileutils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.io.File;

final class PathDeleteRunnable implements Runnable {
    final Function1<Object, Unit> callback;
    final Function0<Unit> onFailed;
    final String path;

    PathDeleteRunnable(String path, Function1<Object, Unit> callback, Function0<Unit> onFailed) {
        this.path = path;
        this.callback = callback;
        this.onFailed = onFailed;
    }

    @Override // java.lang.Runnable
    public final void run() {
        File file = new File(this.path);
        // A path that does not exist is skipped entirely, so neither the callback nor onFailed
        // runs.
        if (file.exists()) {
            ContextUtilsKt.deleteThenCallback(file, new PathCallbackLambda(this), this.onFailed);
        }
    }
}
