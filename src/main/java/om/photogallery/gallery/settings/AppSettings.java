/*
 * Holds the gallery's current view, sort, filter and column choices and the loaded album, folder
 * and section lists, all as public statics that callers may also read and write directly. rootPath
 * is fixed once when the class loads, from the external storage directory. LockFragment reads and
 * clears the dirty flag through INSTANCE.
 */
package om.photogallery.gallery.settings;

import android.os.Environment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import om.photogallery.gallery.model.AlbumModel;
import om.photogallery.gallery.model.GroupModel;
import om.photogallery.gallery.model.ModelFolder;
import om.photogallery.gallery.config.ScreenUtilsKt;

/**
 * Process-wide gallery state held in static fields, read directly from Kotlin and through INSTANCE
 * from Java; nothing here saves to storage, so values reset when the process restarts.
 */
public final class AppSettings {
    /**
     * String defaults are descending order and Grid view for albums and media, sort by Date and
     * filter All; the setters accept any non-null string without checking it.
     */
    public static String albumSortOrder = "descending";
    public static String albumViewMode = "Grid";
    /**
     * Column counts start from screen-based defaults computed when the class loads; the setters
     * store any int, with no range check.
     */
    public static int columns = ScreenUtilsKt.getDefaultColumns();
    public static boolean dirty;
    public static int mediaColumns = ScreenUtilsKt.getDefaultMediaColumns();
    public static String sortBy = "Date";
    public static String sortOrder = "descending";
    public static String viewMode = "Grid";
    public static boolean isReady;
    public static final AppSettings INSTANCE = new AppSettings();
    /**
     * LinkedHashMap keeps folders in the order they were put in.
     */
    public static Map<String, ArrayList<GroupModel>> folders = new LinkedHashMap();
    /**
     * These lists are final, so their contents change in place and the getters hand out the same
     * live objects.
     */
    public static final ArrayList<AlbumModel> albums = new ArrayList<>();
    public static String filter = "All";
    public static String rootPath;
    public static final ArrayList<ModelFolder> sections = new ArrayList<>();
    public static final ArrayList<ModelFolder> hiddenSections = new ArrayList<>();

    static {
        File external = Environment.getExternalStorageDirectory();
        Intrinsics.checkNotNullExpressionValue(external, "Environment.getExternalStorageDirectory()");
        String path = external.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(path, "Environment.getExternalS\u2026eDirectory().absolutePath");
        // trimEnd drops every trailing slash, so '/a/b/' and '/a/b//' both become '/a/b'.
        rootPath = StringsKt.trimEnd(path, '/');
    }

    /**
     * Only INSTANCE is made; the accessors below read and write the static fields.
     */
    private AppSettings() {
    }

    public final int getColumns() {
        return columns;
    }

    public final String getViewMode() {
        return viewMode;
    }

    public final String getSortOrder() {
        return sortOrder;
    }

    public final String getSortBy() {
        return sortBy;
    }

    public final String getRootPath() {
        return rootPath;
    }

    public final Map<String, ArrayList<GroupModel>> getFolders() {
        return folders;
    }

    public final ArrayList<AlbumModel> getAlbums() {
        return albums;
    }

    public final int getMediaColumns() {
        return mediaColumns;
    }

    public final String getAlbumViewMode() {
        return albumViewMode;
    }

    public final String getAlbumSortOrder() {
        return albumSortOrder;
    }

    public final String getFilter() {
        return filter;
    }

    public final ArrayList<ModelFolder> getSections() {
        return sections;
    }

    public final ArrayList<ModelFolder> getHiddenSections() {
        return hiddenSections;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void setColumns(int mColumns) {
        columns = mColumns;
    }

    public final void setViewMode(String mViewMode) {
        // The string setters throw on null through Kotlin's parameter check, while direct field
        // writes skip that check.
        Intrinsics.checkNotNullParameter(mViewMode, "<set-?>");
        viewMode = mViewMode;
    }

    public final void setSortOrder(String mSortOrder) {
        Intrinsics.checkNotNullParameter(mSortOrder, "<set-?>");
        sortOrder = mSortOrder;
    }

    public final void setSortBy(String mSortBy) {
        Intrinsics.checkNotNullParameter(mSortBy, "<set-?>");
        sortBy = mSortBy;
    }

    /**
     * Cleared by LockFragment when a lock check runs with justSetup false.
     */
    public final void setDirty(boolean mDirty) {
        dirty = mDirty;
    }

    public final void setMediaColumns(int mMediaColumns) {
        mediaColumns = mMediaColumns;
    }

    public final void setAlbumViewMode(String mAlbumViewMode) {
        Intrinsics.checkNotNullParameter(mAlbumViewMode, "<set-?>");
        albumViewMode = mAlbumViewMode;
    }

    public final void setAlbumSortOrder(String mAlbumSortOrder) {
        Intrinsics.checkNotNullParameter(mAlbumSortOrder, "<set-?>");
        albumSortOrder = mAlbumSortOrder;
    }

    public final void setFilter(String mFilter) {
        Intrinsics.checkNotNullParameter(mFilter, "<set-?>");
        filter = mFilter;
    }

    public final void setReady(boolean mReady) {
        // isReady has a setter but no getter here; readers use the public field.
        isReady = mReady;
    }
}
