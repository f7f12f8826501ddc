/*
 * Static helpers used across the gallery. They read theme colors from preferences, look up MIME
 * types, and get the database singleton. They also delete files on background threads with success
 * or failure callbacks, and launch open, share and media-scan intents. The async deletes pass a
 * runnable to a new thread, and that runnable reports back through deleteThenCallback.
 */
package om.photogallery.gallery.fileutils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.util.ArrayList;

import om.photogallery.gallery.Database.DB;
import om.photogallery.gallery.Helper.PrefsHelper;
import om.photogallery.gallery.config.ScreenUtilsKt;
import om.photogallery.gallery.model.MyDataModel;

public final class ContextUtilsKt {
    public static final void logException(String tag, int code, Exception ex) {
    }

    public static final int getAdjustedBackgroundColor(Context context) {
        // Reads the stored color under this key, falling back to the default black when nothing
        // has been saved.
        return PrefsHelper.Companion.getInt(context, "background_color", ScreenUtilsKt.getDefaultBlackColor());
    }

    public static final int getAdjustedPrimaryColor(Context context) {
        int color = PrefsHelper.Companion.getInt(context, "primary_color", ScreenUtilsKt.getLightBlueColor());
        // a pure black primary color is shown as white
        return color == Color.parseColor("#000000") ? Color.parseColor("#FFFFFF") : color;
    }

    public static final int getAdjustedTextColor(Context context) {
        return PrefsHelper.Companion.getInt(context, "text_color", ScreenUtilsKt.getWhiteColor());
    }

    public static final String getMimeType(String extension) {
        // MimeTypeMap returns null for an unknown extension, so callers must handle a null type,
        // as shareFileByPath does.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static final DB getGalleryDB(Context context) {
        // Passing the application context keeps the database singleton from holding on to an
        // activity.
        return DB.Companion.getInstance(context.getApplicationContext());
    }

    // Deletes the file, then runs onDeleted if it is gone or onFailed if it still exists.
    public static final void deleteThenCallback(File file, Function0<Unit> onDeleted, Function0<Unit> onFailed) {
        // The boolean from delete() is not used. Success is decided only by whether the file still
        // exists afterwards.
        file.delete();
        if (file.exists()) {
            if (onFailed != null) {
                onFailed.invoke();
                return;
            }
            return;
        }
        if (onDeleted != null) {
            onDeleted.invoke();
        }
    }

    public static final void deleteResourceAsync(MyDataModel res, Function1<Object, Unit> callback, Function0<Unit> onFailed) {
        // A new thread is started per call, so the callback and onFailed run on that background
        // thread, not the UI thread.
        new Thread(new ResourceDeleteRunnable(res, callback, onFailed)).start();
    }

    public static final void deletePathAsync(String path, Function1<Object, Unit> callback, Function0<Unit> onFailed) {
        new Thread(new PathDeleteRunnable(path, callback, onFailed)).start();
    }

    public static final boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static final boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static final boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static final boolean deviceHasCamera(Context context) {
        // The string is the platform camera feature name, checked through the package manager.
        return context.getPackageManager().hasSystemFeature("android.hardware.camera");
    }

    public static final void openFile(Context context, File file) {
        // The authority string must match a FileProvider declared for the app, or getUriForFile
        // throws for this file.
        Uri uri = FileProvider.getUriForFile(context, "om.photogallery.gallery", file);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, getMimeType(FilesKt.getExtension(file)));
        // The receiving app gets read permission on the content URI; the new task is needed when
        // the context is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "Open with"));
    }

    public static final void refreshMediaScan(Context context, String docPath) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        // This broadcasts a file URI so the media scanner re-indexes that single path.
        intent.setData(Uri.fromFile(new File(docPath)));
        context.sendBroadcast(intent);
    }

    public static final void shareFile(Context context, File file, String type) {
        Uri uriForFile = FileProvider.getUriForFile(context, "om.photogallery.gallery", file);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.STREAM", uriForFile);
        intent.setType(type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    public static final void shareMultipleFiles(Context context, ArrayList<File> files) {
        ArrayList uriList = new ArrayList();
        // Every file is converted to a content URI through the same provider authority before the
        // send intent is built.
        for (File file : files) {
            Uri uri = FileProvider.getUriForFile(context, "om.photogallery.gallery", file);
            uriList.add(uri);
        }
        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        intent.putExtra("android.intent.extra.STREAM", uriList);
        // The MIME type comes from the first file's extension only and is applied to the whole
        // batch. An empty list makes get(0) throw.
        File firstFile = files.get(0);
        intent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilesKt.getExtension(firstFile)));
        // This adds read permission but, unlike shareFile, no new-task flag.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    public static final void shareFileByPath(Context context, String path, String defaultType) {
        String mimeType = getMimeType(FilesKt.getExtension(new File(path)));
        // For example, "a.jpg" shares as the type MimeTypeMap gives for "jpg", while a file with
        // an unknown extension uses defaultType.
        if (mimeType != null) {
            shareFile(context, new File(path), mimeType);
        } else {
            shareFile(context, new File(path), defaultType);
        }
    }
}
