/*
 * Background job started by deleteResourceAsync. It reads a file path out of a MyDataModel and
 * deletes that file. It reports the outcome through deleteThenCallback, with a success lambda that
 * returns the model itself.
 */
package om.photogallery.gallery.fileutils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.io.File;

import om.photogallery.gallery.model.MyDataModel;
import om.photogallery.gallery.model.ResourceModel;

final class ResourceDeleteRunnable implements Runnable {
    final Function1<Object, Unit> callback;
    final Function0<Unit> onFailed;
    final MyDataModel res;

    ResourceDeleteRunnable(MyDataModel res, Function1<Object, Unit> callback, Function0<Unit> onFailed) {
        this.res = res;
        this.callback = callback;
        this.onFailed = onFailed;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only values that are ResourceModel carry a path. Any other value is skipped silently,
        // with no callback and no onFailed.
        if (this.res.getValue() instanceof ResourceModel) {
            final File file = new File(((ResourceModel) this.res.getValue()).getPath());
            // A path that no longer exists also ends the job without calling either callback.
            if (file.exists()) {
                ContextUtilsKt.deleteThenCallback(file, new ResourceCallbackLambda(this), this.onFailed);
            }
        }
    }
}
