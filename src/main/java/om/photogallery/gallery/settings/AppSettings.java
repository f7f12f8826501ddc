package om.photogallery.gallery.settings;

import android.os.Environment;

import g.r.d.j_2;
import g.v.e_2;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import om.photogallery.gallery.model.AlbumModel;
import om.photogallery.gallery.model.GroupModel;
import om.photogallery.gallery.model.ModelFolder;
import om.photogallery.gallery.config.ScreenUtilsKt;

/**
 * Process-wide gallery state held in static fields, with INSTANCE only giving access to them;
 * nothing here saves to storage, so values reset when the process restarts.
 */
public final class AppSettings {
    private static String albumSortOrder = "descending";
    private static String albumViewMode = "Grid";
    private static int columns = ScreenUtilsKt.getDefaultColumns();
    private static boolean dirty;
    private static int spacing = ScreenUtilsKt.getDefaultSpacing();
    private static String sortBy = "Date";
    private static String sortOrder = "descending";
    private static String viewMode = "Grid";
    public static final AppSettings INSTANCE = new AppSettings();
    /**
     * Folders and the lists below are returned as live objects, so callers change the shared state
     * directly.
     */
    private static Map<String, ArrayList<GroupModel>> folders = new LinkedHashMap();
    private static final ArrayList<AlbumModel> albums = new ArrayList<>();
    private static String filter = "All";
    private static String rootPath;
    private static final ArrayList<ModelFolder> sections = new ArrayList<>();
    private static final ArrayList<ModelFolder> hiddenSections = new ArrayList<>();

    static {
        File external = Environment.getExternalStorageDirectory();
        j_2.b(external, "Environment.getExternalStorageDirectory()");
        String path = external.getAbsolutePath();
        j_2.b(path, "Environment.getExternalS\u2026eDirectory().absolutePath");
        // Strips any trailing '/' from the storage root, so paths can be built as rootPath + "/" +
        // name.
        rootPath = e_2.K(path, '/');
    }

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

    public final int getSpacing() {
        return spacing;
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
        j_2.f(mViewMode, "<set-?>");
        viewMode = mViewMode;
    }

    public final void setSortOrder(String mSortOrder) {
        j_2.f(mSortOrder, "<set-?>");
        sortOrder = mSortOrder;
    }

    public final void setSortBy(String mSortBy) {
        j_2.f(mSortBy, "<set-?>");
        sortBy = mSortBy;
    }

    public final void setDirty(boolean mDirty) {
        // LockFragment reads this flag and clears it after an unlock when no setup is in progress.
        dirty = mDirty;
    }

    public final void setSpacing(int mSpacing) {
        spacing = mSpacing;
    }

    public final void setAlbumViewMode(String mAlbumViewMode) {
        j_2.f(mAlbumViewMode, "<set-?>");
        albumViewMode = mAlbumViewMode;
    }

    public final void setAlbumSortOrder(String mAlbumSortOrder) {
        j_2.f(mAlbumSortOrder, "<set-?>");
        albumSortOrder = mAlbumSortOrder;
    }

    public final void setFilter(String mFilter) {
        j_2.f(mFilter, "<set-?>");
        filter = mFilter;
    }

    /**
     * Does nothing; the argument is ignored.
     */
    public final void setReady(boolean mReady) {
    }
}
