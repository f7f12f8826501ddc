/*
 * Copies a file into the MJStorySaver folder on external storage and asks the media scanner to
 * index the copy. The constructor stores its context in a static field that saveStatusFile uses
 * for the scan. An instance must therefore be created before saveStatusFile is called, and each
 * new instance replaces the stored context. copyFile creates the parent folders and the target,
 * copies the bytes through file channels, and closes the channels before rethrowing any failure to
 * saveStatusFile. saveStatusFile then reports the outcome as a boolean.
 */
package om.photogallery.gallery.WAStatusSaver;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class StatusSaver {
    /**
     * Shared by every instance and by the static methods. It holds the context passed to the
     * latest constructor.
     */
    private static Context appContext;

    public StatusSaver(Context context) {
        StatusSaver.appContext = context;
    }

    /**
     * The target is opened with FileOutputStream, which truncates it, so an existing file with
     * that name is overwritten.
     */
    public static void copyFile(File source, File target) throws IOException {
        // This error-level entry is logged on every call, whether or not the copy succeeds.
        Log.e("Copy", "error");
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }

        if (!target.exists()) {
            target.createNewFile();
        }

        FileChannel targetChannel = null;

        try {
            FileChannel sourceChannel = new FileInputStream(source).getChannel();
            try {
                // If the target cannot be opened, the source channel is closed before the error is
                // rethrown.
                targetChannel = new FileOutputStream(target).getChannel();
            } catch (Throwable th) {
                if (sourceChannel != null) {
                    sourceChannel.close();
                }
                throw th;
            }
            try {
                // Copies from position 0 up to the source channel's size in a single transferFrom
                // call.
                targetChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
                if (sourceChannel != null) {
                    sourceChannel.close();
                }
                if (targetChannel != null) {
                    targetChannel.close();
                }
            } catch (Throwable th) {
                if (sourceChannel != null) {
                    sourceChannel.close();
                }
                if (targetChannel != null) {
                    targetChannel.close();
                }
                throw th;
            }
        } catch (Throwable th) {
            if (targetChannel != null) {
                targetChannel.close();
            }
            if (targetChannel != null) {
                targetChannel.close();
            }
            // passed on, so the caller does not scan a copy that failed
            throw th;
        }
    }

    /**
     * Returns true once the copy succeeds and a scan has been requested. Any exception is logged
     * and yields false. The copy keeps the source's file name, so saving two files with the same
     * name leaves only the later one.
     */
    public static boolean saveStatusFile(File file) {
        try {
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MJStorySaver/";
            File target = new File(absolutePath + file.getName());
            copyFile(file, target);
            // On KITKAT and later the scan goes through MediaScannerConnection. Older versions
            // send the scan broadcast instead, and only that path writes the transfer log entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(appContext, new String[]{absolutePath + file.getName()}, null, null);
                return true;
            }
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(new File(absolutePath + file.getName())));
            appContext.sendBroadcast(intent);
            Log.d("Tranfar", "transfer: "+ absolutePath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Status Saver", " " + e.getMessage());
            return false;
        }
    }
}
