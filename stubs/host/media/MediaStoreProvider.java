/*
 * Stand-in for the host's MediaStore content provider (authority "media"), which Robolectric does not
 * have. It indexes every file under the external storage folder into SQLite, afresh on each query, with
 * the MediaStore columns the app reads, and answers the images, video, audio and files tables of the
 * "external" volume. Like the platform's provider before Android 10, it puts the caller's selection in
 * parentheses, so a selection may close them and add a GROUP BY; media under a folder holding .nomedia
 * or a hidden folder are listed only in the files table. Deleting a row deletes its file.
 */
package host.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private static final int NONE = 0;
    private static final int IMAGE = 1;
    private static final int AUDIO = 2;
    private static final int VIDEO = 3;

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, media_type INTEGER, mime_type TEXT, _size INTEGER)");
        return true;
    }

    /** The media type a table of the uri holds, or -1 for the files table. */
    private static int mediaTypeOf(Uri uri) {
        String table = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "file";
        switch (table) {
            case "images": return IMAGE;
            case "video": return VIDEO;
            case "audio": return AUDIO;
            default: return -1;
        }
    }

    private static int mediaTypeOf(File file) {
        String extension = file.getName().contains(".")
                ? file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime == null) return NONE;
        if (mime.startsWith("image/")) return IMAGE;
        if (mime.startsWith("video/")) return VIDEO;
        if (mime.startsWith("audio/")) return AUDIO;
        return NONE;
    }

    private void index() {
        db.delete("files", null, null);
        index(Environment.getExternalStorageDirectory(), false);
    }

    private void index(File folder, boolean hidden) {
        File[] files = folder.listFiles();
        if (files == null) return;
        boolean hide = hidden || folder.getName().startsWith(".") || new File(folder, ".nomedia").exists();
        for (File file : files) {
            if (file.isDirectory()) {
                index(file, hide);
                continue;
            }
            String name = file.getName();
            int type = hide ? NONE : mediaTypeOf(file);
            ContentValues row = new ContentValues();
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", name);
            row.put("title", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name); // as the platform: ".nomedia" keeps its name
            row.put("bucket_id", folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            row.put("bucket_display_name", folder.getName());
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            row.put("datetaken", file.lastModified());
            row.put("media_type", type);
            String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
            row.put("mime_type", MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            row.put("_size", file.length());
            db.insert("files", null, row);
        }
    }

    private static String where(Uri uri, String selection) {
        int type = mediaTypeOf(uri);
        String table = type < 0 ? "1" : "media_type = " + type;
        return selection == null || selection.isEmpty() ? table : table + " AND (" + selection + ")";
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        index();
        String columns = projection == null ? "*" : String.join(", ", projection);
        String sql = "SELECT " + columns + " FROM files WHERE " + where(uri, selection)
                + (sortOrder == null || sortOrder.isEmpty() ? "" : " ORDER BY " + sortOrder);
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        cursor.getCount(); // reads the rows now, before a later query indexes again
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = 0;
        try (Cursor cursor = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                if (new File(cursor.getString(0)).delete()) deleted++;
            }
        }
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
