/*
 * Records scanned files (md5, path and lower-cased extension) in a local SQLite table, then turns
 * the rows returned by grouping queries into duplicate groups for the gallery. A caller stores
 * rows with insertFileEntry, then for each candidate group passes an SQL query, an md5 and an
 * extension to addByExtension. That method maps the extension to a category and calls addGroup,
 * which runs one of five private query helpers and appends a group object to the matching AppState
 * list. Each helper treats every row after the first as a duplicate, adds its size to a static
 * running total, bumps a static counter and publishes both to Settings. Group numbers are instance
 * fields while totals and counters are static and shared by every instance; clearAllFileInfos
 * empties the table between scans.
 */
package om.photogallery.gallery.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import om.photogallery.gallery.dialogs.DeleteCounter;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.imageloader.StorageUtils;
import om.photogallery.gallery.model2.AudioGroup;
import om.photogallery.gallery.model2.AudioInfo;
import om.photogallery.gallery.model2.DocumentGroup;
import om.photogallery.gallery.model2.DocumentInfo;
import om.photogallery.gallery.model2.FileGroup;
import om.photogallery.gallery.model2.FileInfo;
import om.photogallery.gallery.model2.ImageGroup;
import om.photogallery.gallery.model2.ImageInfo;
import om.photogallery.gallery.model2.MediaFileInfo;
import om.photogallery.gallery.model2.Settings;
import om.photogallery.gallery.model2.VideoGroup;
import om.photogallery.gallery.model2.VideoInfo;

public class FileDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Per-category group numbers. These are instance fields, so a new helper numbers its groups
     * from zero. Each query helper raises its own counter before building items, and addGroup
     * reads it afterwards, so a group's count equals the rating or count stamped on every item
     * inside it.
     */
    public int audioGroups = 0;
    /**
     * Static audio state. audioCount is the duplicate counter used when the table argument is
     * allFilesInfoTableGallery, audioIndex is the one used for any other table name, and
     * audioTotalSize is the summed size of duplicates. Being static, these fields are shared by
     * all instances, and nothing in this class resets them, so repeated runs in one process keep
     * adding to them. The photo, video, document and other fields below follow the same pattern.
     */
    public static int audioCount = 0;
    public static int audioIndex = 0;
    public static long audioTotalSize = 0;
    public static long documentTotalSize = 0;
    public static long otherTotalSize = 0;
    public int documentGroups = 0;
    public int otherGroups = 0;
    public int photoGroups = 0;
    public static int photoCount = 0;
    public static int photoIndex = 0;
    public static long photoTotalSize = 0;
    public int videoGroups = 0;
    public static int videoCount = 0;
    public static int videoIndex = 0;
    public static long videoTotalSize = 0;
    public static int otherCount = 0;
    public static int otherIndex = 0;
    public static int documentCount = 0;
    public static int documentIndex = 0;

    /**
     * Opens version 1 of the database file named here. The framework calls onCreate the first time
     * the file is opened, and calls onUpgrade only if this version number is later raised.
     */
    public FileDatabaseHelper(Context context) {
        super(context, "duplicateFilesDbGallery", null, 1);
    }

    /**
     * Adds to the static audio running total and returns the new total. Callers pass the value of
     * AppState.getFileSize, so this total is a sum of file sizes.
     */
    private long addAudioSize(long j) {
        this.audioTotalSize += j;
        return this.audioTotalSize;
    }

    /**
     * Works like addAudioSize, and so do the other, photo and video variants below, each on its
     * own static total. The total returned is the value the matching query helper later formats
     * and hands to Settings.
     */
    private long addDocumentSize(long j) {
        this.documentTotalSize += j;
        return this.documentTotalSize;
    }

    private long addOtherSize(long j) {
        this.otherTotalSize += j;
        return this.otherTotalSize;
    }

    private long addPhotoSize(long j) {
        this.photoTotalSize += j;
        return this.photoTotalSize;
    }

    private long addVideoSize(long j) {
        this.videoTotalSize += j;
        return this.videoTotalSize;
    }

    /**
     * Pre-increments the static audio counter and returns the new value, so the first duplicate
     * found yields 1. The query helper keeps the last value returned as the category's running
     * duplicate count. The four next…Index methods below do the same on their own …Count fields;
     * the …Index fields are changed only inline in the query helpers.
     */
    private int nextAudioIndex() {
        this.audioCount++;
        return this.audioCount;
    }

    private int nextDocumentIndex() {
        this.documentCount++;
        return this.documentCount;
    }

    private int nextOtherIndex() {
        this.otherCount++;
        return this.otherCount;
    }

    private int nextPhotoIndex() {
        this.photoCount++;
        return this.photoCount;
    }

    private int nextVideoIndex() {
        this.videoCount++;
        return this.videoCount;
    }

    public void insertFileEntry(MediaFileInfo mediaFileInfo) {
        // Each call opens the writable database, writes one row and closes it again. The table has
        // no key, so inserting the same path twice stores two rows, and both would appear in a
        // later grouping query.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("md5", mediaFileInfo.getMd5());
        contentValues.put("path", mediaFileInfo.getPath());
        // The extension is lower-cased before it is stored, so the column holds one case whatever
        // case the file name used.
        contentValues.put("extension", mediaFileInfo.getExtension().toLowerCase());
        writableDatabase.insert("allFilesInfoTableGallery", null, contentValues);
        writableDatabase.close();
    }

    /**
     * Picks the AppState list for the first extension set that contains the lower-cased extension,
     * checking the photo, video, audio and document sets in that order and falling back to
     * otherExtensionNames. This choice is independent of the category addGroup used. For example,
     * an extension routed as a photo but not in the photo set is still listed under whichever set
     * holds it.
     */
    private void classifyExtension(String str, String str2) {
        ArrayList photoExtensionNames;
        if (AppState.getPhotoExtensions().contains(str2.toLowerCase())) {
            photoExtensionNames = AppState.imageExtensions;
        } else if (AppState.getVideoExtensions().contains(str2.toLowerCase())) {
            photoExtensionNames = AppState.videoExtensions;
        } else if (AppState.getAudioExtensions().contains(str2.toLowerCase())) {
            photoExtensionNames = AppState.audioExtensions;
        } else if (AppState.getDocumentExtensions().contains(str2.toLowerCase())) {
            photoExtensionNames = AppState.documentExtensions;
        } else {
            photoExtensionNames = AppState.otherExtensionNames;
        }
        // The chosen list is an ArrayList, so the extension is appended once per group added.
        // Three .jpg groups therefore put ".jpg" into the list three times.
        photoExtensionNames.add(str2.toLowerCase());
    }

    /**
     * query is the SQL run against allFilesInfoTableGallery, category picks the kind, extension
     * is the extension and md5 is passed on but never reaches the classify step. A group is added
     * only when the query returns two or more rows; a single file has no duplicate. The group and
     * item types are paired crosswise with the categories: photos use VideoGroup with VideoInfo,
     * videos use DocumentGroup, audios use FileGroup, documents use AudioGroup and others use
     * ImageGroup. Consumers of each AppState list must expect exactly these types. An unknown kind
     * does nothing.
     */
    public void addGroup(Context context, String query, String category, String extension, String md5) {
        // Each case runs its helper, then returns unless at least two items came back. The helpers
        // fill the list only when the cursor has more than one row, so the list is either empty or
        // holds two or more entries. A surviving group is classified, marked selected, named by
        // the lower-cased extension, numbered and given its items.
        switch (category) {
            case "photos": {
                List<VideoInfo> list = queryPhotos(query, "allFilesInfoTableGallery");
                if (list.size() <= 1) {
                    return;
                }
                classifyExtension(md5, extension);
                VideoGroup videoGroup = new VideoGroup();
                videoGroup.setSelected(true);
                // Lower-casing here means an upper-case name passed by addByExtension, such as
                // ".NRW", ends up stored as ".nrw".
                videoGroup.setName(extension.toLowerCase());
                // photoGroups was raised inside queryPhotos during this call, so the number set
                // here matches the rating on each VideoInfo. For example, the third photo group
                // found gets count 3, and its items get rating 3.
                videoGroup.setCount(this.photoGroups);
                videoGroup.setVideos(list);
                AppState.imageGroups.add(videoGroup);
                return;
            }
            case "videos": {
                List<DocumentInfo> list = queryVideos(context, query, "allFilesInfoTableGallery");
                if (list.size() <= 1) {
                    return;
                }
                classifyExtension(md5, extension);
                DocumentGroup documentGroup = new DocumentGroup();
                documentGroup.setSelected(true);
                documentGroup.setName(extension.toLowerCase());
                // As with photos, videoGroups was raised by queryVideos just before this, so the
                // group's count matches the rating on each DocumentInfo.
                documentGroup.setCount(this.videoGroups);
                documentGroup.setDocuments(list);
                AppState.videoGroups.add(documentGroup);
                return;
            }
            case "audios": {
                List<FileInfo> list = queryAudios(context, query, "allFilesInfoTableGallery");
                if (list.size() <= 1) {
                    return;
                }
                classifyExtension(md5, extension);
                FileGroup fileGroup = new FileGroup();
                fileGroup.setSelected(true);
                fileGroup.setName(extension.toLowerCase());
                // audioGroups was raised by queryAudios during this call, matching the count set
                // on each FileInfo in the list.
                fileGroup.setCount(this.audioGroups);
                fileGroup.setFiles(list);
                AppState.audioGroups.add(fileGroup);
                return;
            }
            case "documents": {
                List<AudioInfo> list = queryDocuments(query, "allFilesInfoTableGallery");
                if (list.size() <= 1) {
                    return;
                }
                classifyExtension(md5, extension);
                AudioGroup audioGroup = new AudioGroup();
                audioGroup.setSelected(true);
                audioGroup.setName(extension.toLowerCase());
                // documentGroups was raised by queryDocuments during this call, matching the
                // rating set on each AudioInfo in the list.
                audioGroup.setCount(this.documentGroups);
                audioGroup.setAudios(list);
                AppState.documentGroups.add(audioGroup);
                return;
            }
            case "others": {
                List<ImageInfo> list = queryOthers(query, "allFilesInfoTableGallery");
                if (list.size() <= 1) {
                    return;
                }
                classifyExtension(md5, extension);
                ImageGroup imageGroup = new ImageGroup();
                imageGroup.setSelected(true);
                imageGroup.setName(extension.toLowerCase());
                // otherGroups was raised by queryOthers during this call, matching the rating set
                // on each ImageInfo in the list.
                imageGroup.setCount(this.otherGroups);
                imageGroup.setImages(list);
                AppState.otherGroups.add(imageGroup);
                return;
            }
            // An unknown category runs no query and adds nothing.
            default:
                return;
        }
    }

    /**
     * Sends the extension to the matching category. The switch value is lower-cased first, so the
     * upper-case cases ".BMP", ".JPEG", ".JPG" and ".PNG" can never match; their lower-case forms
     * match their own cases.
     */
    public void addByExtension(Context context, String str, String str2, String str3) {
        // str is the grouping SQL, str2 the md5 and str3 the file's extension. Only the extension
        // chooses the branch, and the query text and md5 are forwarded unchanged.
        switch (str3.toLowerCase()) {
            case ".3gp":
                addGroup(context, str, "videos", ".3gp", str2);
                return;
            case ".BMP":
                addGroup(context, str, "photos", ".BMP", str2);
                return;
            case ".JPEG":
                addGroup(context, str, "photos", ".JPEG", str2);
                return;
            case ".JPG":
                addGroup(context, str, "photos", ".JPG", str2);
                return;
            case ".nrw":
                // The lower-cased ".nrw" matches here and is passed as ".NRW". addGroup and
                // classifyExtension lower-case it again, so the stored name is ".nrw".
                addGroup(context, str, "photos", ".NRW", str2);
                return;
            case ".PNG":
                addGroup(context, str, "photos", ".PNG", str2);
                return;
            case ".aac":
                addGroup(context, str, "audios", ".aac", str2);
                return;
            case ".asf":
                addGroup(context, str, "videos", ".asf", str2);
                return;
            case ".avi":
                addGroup(context, str, "videos", ".avi", str2);
                return;
            case ".bmp":
                addGroup(context, str, "photos", ".bmp", str2);
                return;
            case ".chm":
                addGroup(context, str, "documents", ".chm", str2);
                return;
            case ".cpt":
                // Several formats outside the usual image set, such as .cpt, .dwg, .pic and .wpg,
                // are routed to the photos category here.
                addGroup(context, str, "photos", ".cpt", str2);
                return;
            case ".cr2":
                addGroup(context, str, "photos", ".cr2", str2);
                return;
            case ".crw":
                addGroup(context, str, "photos", ".crw", str2);
                return;
            case ".csv":
                addGroup(context, str, "documents", ".csv", str2);
                return;
            case ".dng":
                addGroup(context, str, "photos", ".dng", str2);
                return;
            case ".doc":
                addGroup(context, str, "documents", ".doc", str2);
                return;
            case ".docx":
                addGroup(context, str, "documents", ".docx", str2);
                return;
            case ".divx":
                addGroup(context, str, "videos", ".divx", str2);
                return;
            case ".dwg":
                addGroup(context, str, "photos", ".dwg", str2);
                return;
            case ".gif":
                addGroup(context, str, "photos", ".gif", str2);
                return;
            case ".jpeg":
                addGroup(context, str, "photos", ".jpeg", str2);
                return;
            case ".jpg":
                addGroup(context, str, "photos", ".jpg", str2);
                return;
            case ".kdc":
                addGroup(context, str, "photos", ".kdc", str2);
                return;
            case ".m4a":
                addGroup(context, str, "audios", ".m4a", str2);
                return;
            case ".m4v":
                addGroup(context, str, "videos", ".m4v", str2);
                return;
            case ".mov":
                addGroup(context, str, "videos", ".mov", str2);
                return;
            case ".mp3":
                addGroup(context, str, "audios", ".mp3", str2);
                return;
            case ".mp4":
                addGroup(context, str, "videos", ".mp4", str2);
                return;
            case ".orf":
                addGroup(context, str, "photos", ".orf", str2);
                return;
            case ".pcd":
                addGroup(context, str, "photos", ".pcd", str2);
                return;
            case ".pdf":
                addGroup(context, str, "documents", ".pdf", str2);
                return;
            case ".pic":
                addGroup(context, str, "photos", ".pic", str2);
                return;
            case ".png":
                addGroup(context, str, "photos", ".png", str2);
                return;
            case ".ppt":
                addGroup(context, str, "documents", ".ppt", str2);
                return;
            case ".psd":
                addGroup(context, str, "photos", ".psd", str2);
                return;
            case ".pptx":
                addGroup(context, str, "documents", ".pptx", str2);
                return;
            case ".raw":
                addGroup(context, str, "photos", ".raw", str2);
                return;
            case ".rtf":
                addGroup(context, str, "documents", ".rtf", str2);
                return;
            case ".sr2":
                addGroup(context, str, "photos", ".sr2", str2);
                return;
            case ".srf":
                addGroup(context, str, "photos", ".srf", str2);
                return;
            case ".tif":
                addGroup(context, str, "photos", ".tif", str2);
                return;
            case ".tiff":
                addGroup(context, str, "photos", ".tiff", str2);
                return;
            case ".txt":
                addGroup(context, str, "documents", ".txt", str2);
                return;
            case ".wav":
                addGroup(context, str, "audios", ".wav", str2);
                return;
            case ".wma":
                addGroup(context, str, "audios", ".wma", str2);
                return;
            case ".wmv":
                addGroup(context, str, "videos", ".wmv", str2);
                return;
            case ".wpg":
                addGroup(context, str, "photos", ".wpg", str2);
                return;
            case ".xls":
                addGroup(context, str, "documents", ".xls", str2);
                return;
            case ".xlsx":
                addGroup(context, str, "documents", ".xlsx", str2);
                return;
            case ".xlt":
                addGroup(context, str, "documents", ".xlt", str2);
                return;
            case ".xltx":
                addGroup(context, str, "documents", ".xltx", str2);
                return;
            case ".xvid":
                addGroup(context, str, "videos", ".xvid", str2);
                return;
            default:
                // An extension with no case here skips the database entirely. If
                // AppState.getFileExtension of it starts with a dot, the lower-cased extension is
                // appended to otherExtensions and mapped from the md5 in otherMd5ToExtension,
                // where a later file with the same md5 replaces the earlier entry. Anything
                // without a leading dot is dropped. No case above routes to the others category,
                // so unlisted extensions reach AppState only through this branch.
                if (AppState.getFileExtension(str3.toLowerCase()).startsWith(".")) {
                    AppState.otherExtensions.add(str3.toLowerCase());
                    AppState.otherMd5ToExtension.put(str2, str3.toLowerCase());
                    AppState.otherMd5ToExtension.put(str2, str3.toLowerCase());
                    return;
                }
                return;
        }
    }

    /**
     * Runs the given SQL and, when it returns at least two rows, turns every row into a FileInfo
     * for one audio group. Column 0 of each row is read as a file path and passed to AppState for
     * size, folder and modified time. A null query or a result with one row or none yields an
     * empty list. Exceptions are caught, so the caller gets whatever items were built before the
     * failure.
     */
    private List<FileInfo> queryAudios(Context context, String str, String str2) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        ArrayList<FileInfo> arrayList = new ArrayList<>();
        Cursor rawQuery = null;
        if (str != null) {
            try {
                rawQuery = readableDatabase.rawQuery(str, null);
                // Starts from the static total so the values published to Settings are running
                // totals across all groups found so far, not just this one.
                long j = audioTotalSize;
                int i2;
                // Only the name allFilesInfoTableGallery selects audioCount, nextAudioIndex and
                // the Settings fields below. Any other table name uses audioIndex and
                // Settings.setReserved1 instead.
                if (str2.equals("allFilesInfoTableGallery")) {
                    i2 = audioCount;
                } else {
                    i2 = audioIndex;
                }
                // A single row has no duplicate, so it adds no group. The group counter is raised
                // only here, so groups are numbered from 1 in the order they are found.
                if (rawQuery != null && rawQuery.getCount() > 1) {
                    audioGroups++;
                    if (rawQuery.moveToFirst()) {
                        int i = 0;
                        do {
                            StorageUtils.logError(" Audio's Path: " + rawQuery.getString(0));
                            // rows after the first one are counted as duplicates
                            if (i != 0) {
                                j = addAudioSize(AppState.getFileSize(rawQuery.getString(0)));
                                if (str2.equals("allFilesInfoTableGallery")) {
                                    i2 = nextAudioIndex();
                                } else {
                                    i2 = audioIndex + 1;
                                    audioIndex = i2;
                                }
                            }
                            // i3 is the row's 1-based position within the group and is stored with
                            // setType, so the first, kept row gets 1.
                            int i3 = i + 1;
                            FileInfo fileInfo = new FileInfo();
                            fileInfo.setName(rawQuery.getString(0));
                            fileInfo.setSelected(true);
                            fileInfo.setType(i3);
                            fileInfo.setCount(audioGroups);
                            // These setters take values of other kinds: setDate receives the file
                            // size, setPath the parent directory and setSize the modified time.
                            // Code reading FileInfo objects built here must use the same mapping.
                            fileInfo.setDate(AppState.getFileSize(rawQuery.getString(0)));
                            fileInfo.setPath(AppState.getFileDirectory(rawQuery.getString(0)));
                            fileInfo.setSize(AppState.getModifiedTime(rawQuery.getString(0)));
                            arrayList.add(fileInfo);
                            i = i3;
                        } while (rawQuery.moveToNext());
                    }
                    rawQuery.close();
                    if (str2.equals("allFilesInfoTableGallery")) {
                        // Settings receives the formatted running size through setSortOrder and
                        // the running duplicate count through setImageCount. Each later group
                        // overwrites both, so after the last group they hold the totals for all
                        // audio groups.
                        Settings.setSortOrder(AppState.formatSize(j));
                        Settings.setImageCount(i2);
                        StorageUtils.logError("Audio's: Tag: " + audioGroups + "Total size: " + Settings.getSortOrder() + "Total Duplicates: " + Settings.getImageCount());
                    } else {
                        Settings.setReserved1(i2);
                    }
                }
            } catch (Exception e) {
                // On any failure, the database and cursor are closed and the method falls through
                // to return the items built so far. audioGroups may already have been raised for a
                // group that ends up empty or partial.
                if (readableDatabase != null) {
                    readableDatabase.close();
                }
                if (rawQuery != null) {
                    rawQuery.close();
                }
            } catch (Throwable th) {
                if (readableDatabase != null) {
                    readableDatabase.close();
                }
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        }
        // Reached on every path, including after either catch block, so the database opened at the
        // start is closed before returning.
        if (readableDatabase != null) {
            readableDatabase.close();
        }
        if (rawQuery != null) {
            rawQuery.close();
        }
        return arrayList;
    }

    @SuppressLint("LongLogTag")
    private List<AudioInfo> queryDocuments(String str, String str2) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        ArrayList<AudioInfo> arrayList = new ArrayList<>();
        Cursor rawQuery = null;
        if (str != null) {
            try {
                rawQuery = readableDatabase.rawQuery(str, null);
                long j = documentTotalSize;
                int i2;
                if (str2.equals("allFilesInfoTableGallery")) {
                    i2 = documentCount;
                    // Logs the starting duplicate count before the cursor is walked, so the log
                    // shows the total carried in from earlier groups.
                    Log.e("individualGroupDocuments: ", "--->" + i2);
                } else {
                    i2 = documentIndex;
                }
                if (rawQuery != null && rawQuery.getCount() > 1) {
                    this.documentGroups++;
                    if (rawQuery.moveToFirst()) {
                        int i = 0;
                        do {
                            StorageUtils.logError(" Document's Path: " + rawQuery.getString(0));
                            // rows after the first one are counted as duplicates
                            if (i != 0) {
                                j = addDocumentSize(AppState.getFileSize(rawQuery.getString(0)));
                                if (str2.equals("allFilesInfoTableGallery")) {
                                    i2 = nextDocumentIndex();
                                } else {
                                    i2 = documentIndex + 1;
                                    documentIndex = i2;
                                }
                            }
                            int i3 = i + 1;
                            AudioInfo audioInfo = new AudioInfo();
                            audioInfo.setTitle(rawQuery.getString(0));
                            audioInfo.setFavorite(true);
                            audioInfo.setBitrate(i3);
                            // documentGroups has already been raised for this group, so every item
                            // carries the same number that addGroup then sets on the AudioGroup.
                            audioInfo.setRating(this.documentGroups);
                            audioInfo.setLength(AppState.getFileSize(rawQuery.getString(0)));
                            audioInfo.setModified(AppState.getModifiedTime(rawQuery.getString(0)));
                            arrayList.add(audioInfo);
                            i = i3;
                        } while (rawQuery.moveToNext());
                    }
                    rawQuery.close();
                    if (str2.equals("allFilesInfoTableGallery")) {
                        // The formatted running size and duplicate count replace the values from
                        // the previous document group, so the final call leaves totals for the
                        // whole category.
                        Settings.setSelectedFolder(AppState.formatSize(j));
                        Settings.setAudioCount(i2);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("Documents's: Tag: ");
                        stringBuilder.append(this.documentGroups);
                        stringBuilder.append("Total size: ");
                        stringBuilder.append(Settings.getSelectedFolder());
                        stringBuilder.append("Total Duplicates: ");
                        stringBuilder.append(Settings.getAudioCount());
                        StorageUtils.logError(stringBuilder.toString());
                    } else {
                        Settings.setReserved2(i2);
                    }
                }
            } catch (Exception e) {
                // A failure part way through returns a partial list, and documentGroups stays
                // raised even if no item was added.
                if (readableDatabase != null) {
                    readableDatabase.close();
                }
                if (rawQuery != null) {
                    rawQuery.close();
                }
            } catch (Throwable th) {
                if (readableDatabase != null) {
                    readableDatabase.close();
                }
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        }
        if (readableDatabase != null) {
            readableDatabase.close();
        }
        if (rawQuery != null) {
            rawQuery.close();
        }
        return arrayList;
    }

    /**
     * Follows the same flow for the other category, using the other counters. ImageInfo items are
     * laid out like the AudioInfo items in queryDocuments: path in the title, row number in the
     * bitrate, group number in the rating, size in the length, and modified time. Totals go to
     * Settings.setFilter and setVideoCount, or to setReserved3 for other table names.
     */
    private List<ImageInfo> queryOthers(String str, String str2) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        ArrayList<ImageInfo> arrayList = new ArrayList<>();
        Cursor rawQuery = null;
        if (str != null) {
            try {
                rawQuery = readableDatabase.rawQuery(str, null);
                long j = otherTotalSize;
                int i2;
                if (str2.equals("allFilesInfoTableGallery")) {
                    i2 = otherCount;
                } else {
                    i2 = otherIndex;
                }
                if (rawQuery != null && rawQuery.getCount() > 1) {
                    this.otherGroups++;
                    if (rawQuery.moveToFirst()) {
                        int i = 0;
                        do {
                            StorageUtils.logError(" Other's Path: " + rawQuery.getString(0));
                            // rows after the first one are counted as duplicates
                            if (i != 0) {
                                j = addOtherSize(AppState.getFileSize(rawQuery.getString(0)));
                                if (str2.equals("allFilesInfoTableGallery")) {
                                    i2 = nextOtherIndex();
                                } else {
                                    i2 = otherIndex + 1;
                                    otherIndex = i2;
                                }
                            }
                            int i3 = i + 1;
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo.setTitle(rawQuery.getString(0));
                            imageInfo.setFavorite(true);
                            imageInfo.setBitrate(i3);
                            // otherGroups was raised above for this group, so all items share one
                            // rating, which addGroup then copies onto the ImageGroup.
                            imageInfo.setRating(this.otherGroups);
                            imageInfo.setLength(AppState.getFileSize(rawQuery.getString(0)));
                            imageInfo.setModified(AppState.getModifiedTime(rawQuery.getString(0)));
                            arrayList.add(imageInfo);
                            i = i3;
                        } while (rawQuery.moveToNext());
                    }
                    rawQuery.close();
                    if (str2.equals("allFilesInfoTableGallery")) {
                        // Each group overwrites the stored size string and count with the latest
                        // running values.
                        Settings.setFilter(AppState.formatSize(j));
                        Settings.setVideoCount(i2);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("Other's: Tag: ");
                        stringBuilder.append(this.otherGroups);
                        stringBuilder.append("Total size: ");
                        stringBuilder.append(Settings.getFilter());
                        stringBuilder.append("Total Duplicates: ");
                        stringBuilder.append(Settings.getVideoCount());
                        StorageUtils.logError(stringBuilder.toString());
                    } else {
                        Settings.setReserved3(i2);
                    }
                }
            } catch (Exception e) {
                if (readableDatabase != null) {
                    readableDatabase.close();
                }
                if (rawQuery != null) {
                    rawQuery.close();
                }
            } catch (Throwable th) {
                if (readableDatabase != null) {
                    readableDatabase.close();
                }
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        }
        if (readableDatabase != null) {
            readableDatabase.close();
        }
        if (rawQuery != null) {
            rawQuery.close();
        }
        return arrayList;
    }

    /**
     * Follows the same flow for photos, using the photo counters. It builds VideoInfo items:
     * setTitle holds the path, setWidth the row number, setRating the group number, setSize the
     * file size, setPath the folder and setModified the modified time. Totals go to
     * Settings.setLastPath and setDocumentCount, or to setReserved4 for other table names.
     */
    private List<VideoInfo> queryPhotos(String str, String str2) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        ArrayList<VideoInfo> arrayList = new ArrayList<>();
        Cursor rawQuery = null;
        if (str != null) {
            try {
                rawQuery = readableDatabase.rawQuery(str, null);
                long j = photoTotalSize;
                int i2;
                if (str2.equals("allFilesInfoTableGallery")) {
                    i2 = photoCount;
                } else {
                    i2 = photoIndex;
                }
                if (rawQuery != null && rawQuery.getCount() > 1) {
                    photoGroups++;
                    if (rawQuery.moveToFirst()) {
                        int i = 0;
                        do {
                            // Unlike the other helpers, this one also reads column 1, which the
                            // log labels as the extension. Column 0 is still the only value used
                            // as the file path.
                            StorageUtils.logError(" photos Path: " + rawQuery.getString(0) + " Extension: " + rawQuery.getString(1));
                            Log.e("individualGroupPhotos: ", "" + rawQuery.toString());
                            // rows after the first one are counted as duplicates
                            if (i != 0) {
                                // Worked example: with photoTotalSize and photoCount at 0 and
                                // three rows of 100, 200 and 300 bytes, row 1 is skipped. Row 2
                                // makes j 200 and i2 1, and row 3 makes j 500 and i2 2. The items
                                // get widths 1, 2 and 3, and Settings ends with formatSize(500)
                                // and a count of 2.
                                j = addPhotoSize(AppState.getFileSize(rawQuery.getString(0)));
                                if (str2.equals("allFilesInfoTableGallery")) {
                                    i2 = nextPhotoIndex();
                                } else {
                                    i2 = photoIndex + 1;
                                    photoIndex = i2;
                                }
                            }
                            int i3 = i + 1;
                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.setTitle(rawQuery.getString(0));
                            videoInfo.setFavorite(true);
                            videoInfo.setWidth(i3);
                            // photoGroups already includes this group, so this rating equals the
                            // count addGroup sets on the VideoGroup.
                            videoInfo.setRating(this.photoGroups);
                            videoInfo.setSize(AppState.getFileSize(rawQuery.getString(0)));
                            videoInfo.setPath(AppState.getFileDirectory(rawQuery.getString(0)));
                            videoInfo.setModified(AppState.getModifiedTime(rawQuery.getString(0)));
                            arrayList.add(videoInfo);
                            i = i3;
                        } while (rawQuery.moveToNext());
                    }
                    rawQuery.close();
                    // The query parameter is reused to hold the formatted size; the SQL text is no
                    // longer needed once the cursor has been read.
                    str = AppState.formatSize(j);
                    if (str2.equals("allFilesInfoTableGallery")) {
                        Settings.setLastPath(str);
                        Settings.setDocumentCount(i2);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("Photo's: Tag: ");
                        stringBuilder.append(this.photoGroups);
                        stringBuilder.append("Total size: ");
                        stringBuilder.append(Settings.getLastPath());
                        stringBuilder.append("Total Duplicates: ");
                        stringBuilder.append(Settings.getDocumentCount());
                        StorageUtils.logError(stringBuilder.toString());
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append("sizephoto");
                        stringBuilder2.append(i2);
                        Log.e("individualGroupPhotos: ", stringBuilder2.toString());
                    } else {
                        // Other table names record only the running index; the size string is
                        // formatted but not stored on this path.
                        Settings.setReserved4(i2);
                    }
                }
            } catch (Exception e) {
                if (readableDatabase != null) {
                    readableDatabase.close();
                }
                if (rawQuery != null) {
                    rawQuery.close();
                }
            } catch (Throwable th) {
                if (readableDatabase != null) {
                    readableDatabase.close();
                }
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        }
        if (readableDatabase != null) {
            readableDatabase.close();
        }
        if (rawQuery != null) {
            rawQuery.close();
        }
        return arrayList;
    }

    /**
     * Same flow as queryAudios, but uses the video counters. Items are DocumentInfo objects:
     * setMimeType holds the path, setTitle holds the parent folder and setSize holds the file
     * size. Results go to Settings.setSearchText and setOtherCount, or to setReserved5 for other
     * table names.
     */
    private List<DocumentInfo> queryVideos(Context context, String str, String str2) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        ArrayList<DocumentInfo> arrayList = new ArrayList<>();
        Cursor rawQuery = null;
        if (str != null) {
            try {
                rawQuery = readableDatabase.rawQuery(str, null);
                // Starts from the static video total so the values sent to Settings accumulate
                // across every video group found so far.
                long j = videoTotalSize;
                int i2;
                if (str2.equals("allFilesInfoTableGallery")) {
                    i2 = videoCount;
                } else {
                    i2 = videoIndex;
                }
                if (rawQuery != null && rawQuery.getCount() > 1) {
                    this.videoGroups++;
                    if (rawQuery.moveToFirst()) {
                        int i = 0;
                        do {
                            StorageUtils.logError(" Video Path: " + rawQuery.getString(0));
                            // rows after the first one are counted as duplicates
                            if (i != 0) {
                                j = addVideoSize(AppState.getFileSize(rawQuery.getString(0)));
                                if (str2.equals("allFilesInfoTableGallery")) {
                                    i2 = nextVideoIndex();
                                } else {
                                    i2 = videoIndex + 1;
                                    videoIndex = i2;
                                }
                            }
                            int i3 = i + 1;
                            DocumentInfo documentInfo = new DocumentInfo();
                            documentInfo.setMimeType(rawQuery.getString(0));
                            documentInfo.setFavorite(true);
                            // setPages receives the row number within the group, and setRating the
                            // group number that addGroup also sets on the DocumentGroup.
                            documentInfo.setPages(i3);
                            documentInfo.setRating(this.videoGroups);
                            documentInfo.setSize(AppState.getFileSize(rawQuery.getString(0)));
                            documentInfo.setTitle(AppState.getFileDirectory(rawQuery.getString(0)));
                            documentInfo.setModified(AppState.getModifiedTime(rawQuery.getString(0)));
                            arrayList.add(documentInfo);
                            i = i3;
                        } while (rawQuery.moveToNext());
                    }
                    rawQuery.close();
                    if (str2.equals("allFilesInfoTableGallery")) {
                        Settings.setSearchText(AppState.formatSize(j));
                        Settings.setOtherCount(i2);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("Video's: Tag: ");
                        stringBuilder.append(this.videoGroups);
                        stringBuilder.append("Total size: ");
                        stringBuilder.append(Settings.getSearchText());
                        stringBuilder.append("Total Duplicates: ");
                        stringBuilder.append(Settings.getOtherCount());
                        StorageUtils.logError(stringBuilder.toString());
                    } else {
                        Settings.setReserved5(i2);
                    }
                }
            } catch (Exception e) {
                // A failure part way through returns the items built so far, with videoGroups
                // already raised for this group.
                if (readableDatabase != null) {
                    readableDatabase.close();
                }
                if (rawQuery != null) {
                    rawQuery.close();
                }
            } catch (Throwable th) {
                if (readableDatabase != null) {
                    readableDatabase.close();
                }
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        }
        if (readableDatabase != null) {
            readableDatabase.close();
        }
        if (rawQuery != null) {
            rawQuery.close();
        }
        return arrayList;
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        StorageUtils.logError("MD5 database Created");
        // Both tables share the md5, path and extension layout, with no primary key or index, so
        // repeated rows are allowed and grouping queries read the whole table. Only
        // allFilesInfoTableGallery is written, read or cleared in this class.
        sQLiteDatabase.execSQL("CREATE TABLE allFilesInfoTableGallery( md5 TEXT, path TEXT, extension TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE allFilesInfoTableNotificationGallery( md5 TEXT, path TEXT, extension TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        StorageUtils.logError("MD5 database updated");
        // Drops both tables and recreates them through onCreate, so every stored row is lost on a
        // version change. The constructor passes version 1, so this runs only if that number is
        // raised.
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS allFilesInfoTableGallery");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS allFilesInfoTableNotificationGallery");
        onCreate(sQLiteDatabase);
    }

    public void clearAllFileInfos() {
        // Deletes every row of allFilesInfoTableGallery but keeps the table, and records the
        // number of rows removed in DeleteCounter.deletedCount. The notification table is not
        // touched. If the delete throws, deletedCount keeps its previous value and the finally
        // block still closes the database.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        try {
            DeleteCounter.deletedCount = writableDatabase.delete("allFilesInfoTableGallery", null, null);
            Log.e("count", "clearAllFilesInfoTable: " + DeleteCounter.deletedCount);
        } finally {
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
    }
}
