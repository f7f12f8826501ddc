/*
 * Reads photo and video albums, folder contents and favorites from MediaStore, the file system and
 * the gallery database, and hands results to callbacks. Folder lists come from a MediaStore query
 * grouped by bucket, and then each bucket's directory is listed again through getAlbumFiles to
 * pick a cover and count its files. Most public functions do their work on a new Thread. The
 * Activity variants post their callbacks with runOnUiThread, while the Context variants call back
 * on that background thread. Favorites whose files no longer exist are deleted from the database
 * as a side effect of reading them. The private comparators order files by lastModified for these
 * listings.
 */
@file:JvmName("GalleryFileHelper")

package om.photogallery.gallery.Helper

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import om.photogallery.gallery.config.getImageExtensions
import om.photogallery.gallery.config.getVideoExtensions
import om.photogallery.gallery.fileutils.ContextUtilsKt.getGalleryDB
import om.photogallery.gallery.fileutils.ContextUtilsKt.logException
import om.photogallery.gallery.model.AlbumModel
import om.photogallery.gallery.model.Favorite
import om.photogallery.gallery.model.GroupModel
import om.photogallery.gallery.model.ModelFolder
import om.photogallery.gallery.model.MyDataModel
import om.photogallery.gallery.model.ResourceModel
import om.photogallery.gallery.settings.AppSettings
import java.io.File
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale

/**
 * Tag passed with a numeric code to logException by every caught-exception path below.
 */
private val LOG_TAG = "getResources"

/**
 * Builds one LIKE argument per extension, in the same order and count as the placeholders from
 * getMediaSelection, so the two must change together. For example, video extensions "mp4" and
 * "mkv" give "%mp4" and "%mkv".
 */
private fun getMediaPatterns(videoMode: Boolean): ArrayList<String> {
    val patterns = ArrayList<String>()
    if (videoMode) {
        for (ext in getVideoExtensions()) {
            patterns.add("%$ext")
        }
    } else {
        for (ext in getImageExtensions()) {
            patterns.add("%$ext")
        }
        // Image mode adds one extra pattern, which matches the extra placeholder appended in
        // getMediaSelection.
        patterns.add("%.gif")
    }
    return patterns
}

/**
 * Produces an OR-chain of DATA LIKE placeholders ending in ") AND ", which the folder queries
 * continue. Two image extensions give three placeholders, the third being the gif one.
 */
private fun getMediaSelection(videoMode: Boolean): String {
    val selectionBuilder = StringBuilder()
    selectionBuilder.append("(")
    if (videoMode) {
        for (ext in getVideoExtensions()) {
            selectionBuilder.append("${MediaStore.Files.FileColumns.DATA} LIKE ? OR ")
        }
    } else {
        for (ext in getImageExtensions()) {
            selectionBuilder.append("${MediaStore.Files.FileColumns.DATA} LIKE ? OR ")
        }
        selectionBuilder.append("${MediaStore.Files.FileColumns.DATA} LIKE ? OR ")
    }
    // trim() drops the final space, so removeSuffix("OR") strips the last dangling OR before the
    // parenthesis is closed.
    return "${selectionBuilder.toString().trim().removeSuffix("OR")}) AND "
}

/**
 * Maps AppSettings to an ORDER BY clause; for example sortBy "Path" with sortOrder "ascending"
 * gives the DATA column followed by " ASC".
 */
fun getSortOrder(videoMode: Boolean): String {
    // Any sortBy other than "Name" or "Path", including an unset one, sorts by modification date.
    val sortColumn = when (AppSettings.sortBy) {
        "Name" -> MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME
        "Path" -> if (videoMode) MediaStore.Video.Media.DATA else MediaStore.Images.Media.DATA
        else -> MediaStore.Files.FileColumns.DATE_MODIFIED
    }
    val sortDirection = if (AppSettings.sortOrder == "ascending") "ASC" else "DESC"
    return "$sortColumn $sortDirection"
}

/**
 * Lists folderPath directly and reports the first matching file as cover, plus the count of
 * matching files. onResult runs synchronously on the caller's thread exactly once, with (null, 0)
 * when the folder is missing, empty of matches, or an exception occurs.
 */
fun Context.getAlbumFiles(
    folderPath: String?,
    videoMode: Boolean,
    oldestFirst: Boolean,
    onResult: (File?, Int) -> Unit
) {
    var coverFile: File? = null
    var albumSize = 0
    try {
        val folder = File(folderPath)
        val files = folder.listFiles()
        val allFiles = ArrayList<File>()
        if (files != null) {
            if (files.size > 1) {
                // Sorting newest first and then reversing gives oldest first, so files[0] after
                // filtering is the cover in the folder's chosen order.
                Arrays.sort(files, AlbumNewestFirstComparator.NEWEST_FIRST)
            }
            if (oldestFirst) files.reverse()
            for (file in files) {
                val ok = if (videoMode) file.isVideo() else file.isPhoto()
                if (ok) allFiles.add(file)
            }
            if (allFiles.isNotEmpty()) {
                coverFile = allFiles[0]
                albumSize = allFiles.size
            }
        }
    } catch (e: Exception) {
        // Errors are swallowed here so that onResult below is still reached.
        logException(LOG_TAG, 394, e)
    }
    onResult(coverFile, albumSize)
}

/**
 * Builds the single "My Favorites" pseudo-folder on a background thread and delivers it, or null
 * when there are no live favorites or an error occurs, on the UI thread.
 */
fun Activity.getFavoritesFolder(videoMode: Boolean, callback: (ModelFolder?) -> Unit) {
    Thread {
        var favoritesFolder: ModelFolder? = null
        try {
            val files = ArrayList<Favorite>()
            // The preference key joins the label, the boolean and "orderBy", for example "My
            // FavoritestrueorderBy" in video mode.
            val orderBy = PrefsHelper.PreferenceStore.getString(this, "My Favorites" + videoMode + "orderBy", "descending")

            // Any stored value other than "ascending" or "descending" falls back to ascending
            // order.
            val favoritePaths = when (orderBy) {
                "ascending"  -> getGalleryDB(this).favoriteDao().getFavoritesAscending(videoMode)
                "descending" -> getGalleryDB(this).favoriteDao().getFavoritesDescending(videoMode)
                else         -> getGalleryDB(this).favoriteDao().getFavoritesAscending(videoMode)
            }

            for (path in favoritePaths) {
                val file = File(path.path)
                // Favorites whose file has vanished are removed from the database while iterating,
                // so the count and cover reflect only existing files.
                if (!file.exists()) {
                    getGalleryDB(this).favoriteDao().deleteByPath(path.path)
                } else {
                    files.add(path)
                }
            }
            if (files.isEmpty()) {
                // No favorites
            } else {
                // The cover is the first surviving favorite in the chosen order.
                favoritesFolder = ModelFolder("My Favorites", files[0].path, files.size, videoMode, "My Favorites", false)
            }
        } catch (e: Exception) {
            logException(LOG_TAG, 271, e)
        }
        runOnUiThread { callback(favoritesFolder) }
    }.start()
}

/**
 * Collects hidden albums (folders containing .nomedia) and passes them to callback.
 */
fun Context.getHiddenAlbums(callback: (ArrayList<AlbumModel>) -> Unit) {
    // Queries MediaStore for non-media rows whose title contains ".nomedia", then lists each such
    // folder from disk. One folder can add up to two albums, an image one and a video one.
    Thread {
        val hiddenAlbums: ArrayList<AlbumModel> = ArrayList()
        val contentUri = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        // The first argument fills the MEDIA_TYPE placeholder and the second fills the TITLE LIKE
        // placeholder, in that order.
        val selectionArgs = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_NONE.toString(), "%.nomedia%")
        var cursor: Cursor? = null
        try {
            cursor = getContentResolver().query(
                contentUri,
                projection,
                MediaStore.Files.FileColumns.MEDIA_TYPE + " = ? AND " + MediaStore.Files.FileColumns.TITLE + " LIKE ?",
                selectionArgs,
                "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC"
            )
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                    if (filePath != null) {
                        val file = File(filePath)
                        // The title match is loose, so the exact file name is checked before the
                        // folder is treated as hidden.
                        if (file.exists() && file.name == ".nomedia") {
                            val folderPath = file.parent
                            // Read on this thread, so hiddenAlbums is filled before callback.
                            getFilesInstant(folderPath, false).let { imagesFiles ->
                                if (imagesFiles.size > 0) {
                                    // getFilesInstant returns one group holding all the files.
                                    hiddenAlbums.add(AlbumModel(File(folderPath).name, imagesFiles[0].resources[0].path, imagesFiles[0].resources.size, false, imagesFiles, true))
                                }
                                // The video listing is nested inside the image let, so it runs
                                // whether or not images were found.
                                getFilesInstant(folderPath, true).let { videosFiles ->
                                    if (videosFiles.size > 0) {
                                        hiddenAlbums.add(AlbumModel(File(folderPath).name, videosFiles[0].resources[0].path, videosFiles[0].resources.size, true, videosFiles, true))
                                    }
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext())
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor?.close()
        }
        // This runs on the background thread, not the UI thread; an exception skips it, because
        // the finally block only closes the cursor.
        callback(hiddenAlbums)
    }.start()
}

/**
 * Loads the video or the image folders, depending on videoMode.
 */
fun Activity.getExternalFolders(videoMode: Boolean, callback: ((externalFolder: ModelFolder) -> Unit)?, onDone: (() -> Unit)?) {
    // Dispatches on videoMode only; callback and onDone threading is whatever getVideoFolders or
    // getImagesFolders provide.
    if (videoMode) {
        getVideoFolders(callback, onDone)
    } else {
        getImagesFolders(callback, onDone)
    }
}

/**
 * Get the files of a folder on a background thread, callback with all found files as GroupModel(s).
 */
fun Context.getFiles(
    folderPath: String?,
    videoMode: Boolean,
    oldestFirst: Boolean = false,
    callback: (groups: ArrayList<GroupModel>) -> Unit
) {
    // The callback runs on this background thread, not the UI thread; the caller must switch
    // threads before touching views.
    Thread {
        val groups = getFilesInstant(folderPath, videoMode, oldestFirst)
        callback(groups)
    }.start()
}

/**
 * Get, group, incrementally callback (for titles and res), and callback on done.
 *
 * @param onDone: called after all done.
 */
fun Activity.getFilesAsync(
    folderPath: String?,
    videoMode: Boolean,
    oldestFirst: Boolean,
    pattern: String,
    titleCallback: (date: Date) -> Unit,
    resourceCallback: (resource: ResourceModel) -> Unit,
    onDone: (() -> Unit)?
) {
    // Walks the folder on a background thread and streams results to the UI thread. A title
    // callback is posted before the first file of each date group, a resource callback for every
    // file, and onDone last.
    Thread {
        try {
            val folder = File(folderPath)
            val files = folder.listFiles()

            if (files != null) {
                if (files.size > 1) {
                    // Ties on lastModified keep their listing order, because Arrays.sort on
                    // objects is stable.
                    Arrays.sort(
                        files,
                        if (oldestFirst) AlbumOldestFirstComparator.OLDEST_FIRST else AlbumNewestFirstComparator.NEWEST_FIRST
                    )
                }
                var lastDate = ""
                val resources = ArrayList<ResourceModel>()
                for (file in files) {
                    val mediaFile = if (videoMode) file.isVideo() else file.isPhoto()
                    if (mediaFile) {
                        val modifyDate = Date(file.lastModified())
                        // Only the formatted text decides grouping, so a pattern like "dd MMM
                        // yyyy" groups by day.
                        val dateText = SimpleDateFormat(pattern, Locale.getDefault()).format(modifyDate)
                        // Trace for files dated 3 Mar, 3 Mar, 1 Mar: title(3 Mar), resource,
                        // resource, title(1 Mar), resource.
                        if (lastDate == "") {
                            runOnUiThread {
                                titleCallback(modifyDate)
                            }
                        } else if (dateText != lastDate) {
                            // After the first media file resources is never empty here, so each
                            // date change posts a new title.
                            if (resources.size > 0) {
                                runOnUiThread {
                                    titleCallback(modifyDate)
                                }
                                resources.clear()
                            }
                        }
                        runOnUiThread {
                            resourceCallback(ResourceModel(file.nameWithoutExtension, file.path, modifyDate))
                        }
                        // resources only tracks whether the current group has members; the callers
                        // receive items via resourceCallback.
                        resources.add(ResourceModel(file.nameWithoutExtension, file.path, modifyDate))
                        lastDate = dateText
                    }
                }
            }
            // Posted from the same thread after all item posts, so onDone reaches the UI queue
            // after them. An exception skips it.
            runOnUiThread { onDone?.invoke() }
        } catch (e: Exception) {
            logException(LOG_TAG, 207, e)
        }
    }.start()
}

/**
 * Get files synchronously.
 */
fun Context.getFilesInstant(
    folderPath: String?,
    videoMode: Boolean,
    oldestFirst: Boolean = false
): ArrayList<GroupModel> {
    // Returns either an empty list or one GroupModel holding every matching file, dated from its
    // first resource.
    val groups = ArrayList<GroupModel>()
    val folder = File(folderPath)
    // A path that is not a readable directory yields an empty list; a null folderPath throws from
    // the File constructor instead, to the caller.
    val files = folder.listFiles() ?: return groups

    if (files.size > 1) {
        Arrays.sort(files, FileNewestFirstComparator.NEWEST_FIRST)
    }
    if (oldestFirst) files.reverse()
    val resources = ArrayList<ResourceModel>()
    for (file in files) {
        // Same test as isPhoto and isVideo; gif files count only if the image extension list
        // contains them.
        val mediaFile = if (videoMode) getVideoExtensions().contains(file.extension.toLowerCase().trim()) else getImageExtensions().contains(file.extension.toLowerCase().trim())
        if (mediaFile) {
            resources.add(ResourceModel(file.nameWithoutExtension, file.path, Date(file.lastModified())))
        }
    }
    if (resources.size > 0) {
        // The group date is the newest file's date, or the oldest's when oldestFirst reverses the
        // order.
        groups.add(GroupModel(Date(File(resources[0].path).lastModified()), resources))
    }
    return groups
}

/**
 * One MediaStore row per image bucket gives that bucket's parent directory, which is then
 * re-listed for its cover and size. Each found folder is posted to callback on the UI thread, and
 * onDone is posted after the loop even if the query failed.
 */
fun Activity.getImagesFolders(callback: ((externalFolder: ModelFolder) -> Unit)?, onDone: (() -> Unit)?) {
    Thread {
        try {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // The unbalanced parentheses rely on the content resolver wrapping the selection in
            // parentheses. The result reads "(... AND bucket_id IS NOT NULL) GROUP BY
            // (bucket_id)", giving one row per bucket.
            var selection = getMediaSelection(false) + " ${MediaStore.Images.Media.BUCKET_ID} IS NOT NULL) " +
                "GROUP BY (${MediaStore.Images.Media.BUCKET_ID}"
            val mediaPatterns = getMediaPatterns(false).toTypedArray()
            val sortOrder = getSortOrder(false)

            contentResolver.query(uri, projection, selection, mediaPatterns, sortOrder)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        do {
                            try {
                                // A null DATA value throws at trim(); the per-row catch skips that
                                // row and continues with the next.
                                val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)).trim()
                                // In a do-while, continue jumps to the moveToNext() condition, so
                                // rows without a parent are skipped.
                                val parentDir = File(path).parent?.trimEnd('/') ?: continue
                                // Per-folder order key, for example
                                // "/sdcard/DCIM/CamerafalseorderBy"; only "ascending" puts the
                                // oldest file first.
                                var oldestFirst = PrefsHelper.PreferenceStore.getString(this, parentDir + false + "orderBy", "descending") == "ascending"
                                // getAlbumFiles runs its lambda synchronously, so the folder is
                                // fully listed before the next row is read.
                                getAlbumFiles(parentDir, false, oldestFirst) { coverFile, size ->
                                    if (coverFile != null) {
                                        val folderFile = File(parentDir)
                                        val coverFilePath = coverFile.absolutePath
                                        val pathToCheck = File(path).absolutePath
                                        // A folder counts as external when its path does not
                                        // contain the configured root path.
                                        val isFromExternal = !pathToCheck.contains(AppSettings.rootPath)
                                        var externalFolder = ModelFolder(folderFile.name, coverFilePath, size, false, parentDir, isFromExternal)
                                        runOnUiThread {
                                            callback?.invoke(externalFolder)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                Log.e("Exception: ", e.toString())
                            }
                        } while (cursor.moveToNext())
                    }
                }
        } catch (e: Exception) {
            logException(LOG_TAG, 357, e)
            Log.e("error", "" + e.message)
        }
        runOnUiThread { onDone?.invoke() }
    }.start()
}

/**
 * Mirrors getImagesFolders for video buckets, and likewise posts onDone after every folder
 * callback.
 */
fun Activity.getVideoFolders(callback: ((externalFolder: ModelFolder) -> Unit)?, onDone: (() -> Unit)?) {
    Thread {
        try {
            val projection = arrayOf(MediaStore.Video.Media.DATA)
            val uri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            // Uses the same parenthesis-wrapping GROUP BY form as the image query, keyed on the
            // video bucket id.
            var selection = getMediaSelection(true) + " ${MediaStore.Video.Media.BUCKET_ID} IS NOT NULL) " +
                "GROUP BY (${MediaStore.Video.Media.BUCKET_ID}"
            val mediaPatterns = getMediaPatterns(true).toTypedArray()
            val sortOrder = getSortOrder(true)
            contentResolver.query(uri, projection, selection, mediaPatterns, sortOrder)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        do {
                            try {
                                val path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)).trim()
                                val parentDir = File(path).parent?.trimEnd('/') ?: continue
                                // The literal "true" yields the same key format as the image
                                // side's parentDir + false + "orderBy".
                                val oldestFirst = PrefsHelper.PreferenceStore.getString(this, parentDir + "true" + "orderBy", "descending") == "ascending"
                                getAlbumFiles(parentDir, true, oldestFirst) { coverFile, size ->
                                    if (coverFile != null) {
                                        val folderFile = File(parentDir)
                                        val coverFilePath = coverFile.absolutePath
                                        // isFromExternal is not passed here, so ModelFolder's own
                                        // default applies.
                                        val externalFolder = ModelFolder(folderFile.name, coverFilePath, size, true, parentDir)
                                        runOnUiThread { callback?.invoke(externalFolder) }
                                    }
                                }
                            } catch (e: Exception) {
                                Log.e("Exception: ", e.toString())
                            }
                        } while (cursor.moveToNext())
                    }
                }
        } catch (e: Exception) {
            logException(LOG_TAG, 443, e)
        }
        runOnUiThread { onDone?.invoke() }
    }.start()
}

/**
 * Comparison is case-insensitive; a file without a dot has an empty extension and matches only if
 * the list contains "".
 */
fun File.isPhoto(): Boolean = extension.toLowerCase().trim() in getImageExtensions()
fun File.isVideo(): Boolean = extension.toLowerCase().trim() in getVideoExtensions()

/**
 * Returns favorites as a flat list on the background thread, with optional header items whenever
 * the formatted date changes. The default pattern "D yyyy" uses day-of-year, so 5 Mar 2023 formats
 * as "64 2023" and headers fall per calendar day.
 */
fun Context.getAllFavorites(
    videoMode: Boolean,
    oldestFirst: Boolean = false,
    enableHeaders: Boolean,
    pattern: String = "D yyyy",
    callback: (resources: ArrayList<MyDataModel>) -> Unit
) {
    Thread {
        val resources = ArrayList<MyDataModel>()
        try {
            var entries: List<Favorite> = when {
                oldestFirst -> getGalleryDB(this).favoriteDao().getFavoritesAscending(videoMode)
                else        -> getGalleryDB(this).favoriteDao().getFavoritesDescending(videoMode)
            }
            if (entries.isEmpty()) {
                // No favorites
            } else {
                var lastDate = ""
                for (favorite in entries) {
                    val fileModel = File(favorite.path)
                    val modifyDate = Date(fileModel.lastModified())
                    // Missing files are deleted from the database and produce no item, so headers
                    // only precede existing files.
                    if (fileModel.exists()) {
                        if (enableHeaders) {
                            val sdf = SimpleDateFormat(pattern, Locale.getDefault())
                            val dateText = sdf.format(modifyDate)
                            // Two favorites with the same formatted date share one header; the
                            // header carries the first file's full date.
                            if (lastDate == "" || dateText != lastDate) {
                                resources.add(MyDataModel(modifyDate, true))
                            }
                            lastDate = dateText
                        }
                        resources.add(MyDataModel(ResourceModel(favorite.name, favorite.path, modifyDate), false))
                    } else {
                        getGalleryDB(this).favoriteDao().deleteByPath(favorite.path)
                    }
                }
            }
        } catch (e: Exception) {
            logException(LOG_TAG, 308, e)
        }
        // Called even after an exception, with whatever items were collected before it.
        callback(resources)
    }.start()
}

/**
 * Orders files by ascending lastModified; equal times compare as 0.
 */
private class AlbumOldestFirstComparator : Comparator<File> {
    override fun compare(file1: File, file2: File): Int {
        val firstModified = file1.lastModified()
        val secondModified = file2.lastModified()
        if (firstModified < secondModified) return -1
        if (firstModified == secondModified) return 0
        return 1
    }

    companion object {
        val OLDEST_FIRST = AlbumOldestFirstComparator()
    }
}

/**
 * Orders files by descending lastModified; getAlbumFiles reverses its result for oldest-first
 * albums.
 */
private class AlbumNewestFirstComparator : Comparator<File> {
    override fun compare(file1: File, file2: File): Int {
        val firstModified = file1.lastModified()
        val secondModified = file2.lastModified()
        if (firstModified < secondModified) return 1
        if (firstModified == secondModified) return 0
        return -1
    }

    companion object {
        val NEWEST_FIRST = AlbumNewestFirstComparator()
    }
}

/**
 * Same descending ordering as AlbumNewestFirstComparator, used by getFilesInstant.
 */
private class FileNewestFirstComparator : Comparator<File> {
    override fun compare(file1: File, file2: File): Int {
        val firstModified = file1.lastModified()
        val secondModified = file2.lastModified()
        if (firstModified < secondModified) return 1
        if (firstModified == secondModified) return 0
        return -1
    }

    companion object {
        /**
         * The comparator holds no state, so one shared instance serves all threads.
         */
        val NEWEST_FIRST = FileNewestFirstComparator()
    }
}
