/*
 * Keeps app settings in one private SharedPreferences file through static getters and setters
 * keyed by the string constants below. Each call fetches the file by name from the given Context
 * and reads or writes a single key, and every setter uses commit, so the write is finished when it
 * returns. Flags for entering pages after a filter, first-time rescan entry and lock onboarding
 * default to true until set, while stop-scanning and the rate-us pop-up default to false.
 * Locked-item lists are kept as Gson JSON text and read back through TypeToken subclasses, with a
 * missing key or a parse failure both giving null.
 */
package om.photogallery.gallery.imageloader;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import om.photogallery.gallery.model2.AudioInfo;
import om.photogallery.gallery.model2.DocumentInfo;
import om.photogallery.gallery.model2.FileInfo;
import om.photogallery.gallery.model2.ImageInfo;
import om.photogallery.gallery.model2.VideoInfo;

public class AppSettings {
    /**
     * Every accessor reads this name on each call, so it selects the file for all keys; values
     * written while it held another name are not seen.
     */
    public static String prefsFileName = "duplicateFileRemoverPrefGallery";

    /**
     * The key strings are what sit in the file, so changing one makes readers fall back to their
     * defaults for values saved under the old string.
     */
    public static String filesCleaned = "filesCleanedGallery";

    /**
     * Read with default false, so the pop-up flag is off until setMandatoryFirstTimeRateUsPopUp
     * stores true.
     */
    public static String mandatoryFirstTimeRateUsPopUp = "mandatoryFirstTimeRateUsPopUpGallery";
    /**
     * Int read with default 0; setRateUs overwrites it whole, so any counting is done by callers.
     */
    public static String rateUs = "rateUsGallery";
    /**
     * Free-form string whose default comes from AppState.defaultSortBy.
     */
    public static String sortBy = "sortByGallery";
    
    //lock documents
    public static String firstTimeLockDocuments = "firstTimeLockDocumentsGallery";
    /**
     * Private keys are reached only through the paired methods below, which also fix each key's
     * default.
     */
    private static final String ENTER_DOCUMENT_PAGE_AFTER_APPLY_FILTER = "ENTER_DOCUMENT_PAGE_AFTER_APPLY_FILTERGallery";
    /**
     * Holds the JSON text written by setLockedDocuments and parsed back by getLockedDocuments.
     */
    public static String lockedDocuments = "lockedDocumentsGallery";
    
    public static String firstTimeLockOthers = "firstTimeLockOthersGallery";
    private static final String ENTER_OTHERS_PAGE_AFTER_APPLY_FILTER = "ENTER_OTHERS_PAGE_AFTER_APPLY_FILTERGallery";
    public static String lockedOthers = "lockedOthersGallery";

    private static final String ENTER_AUDIO_PAGE_AFTER_APPLY_FILTER = "ENTER_AUDIO_PAGE_AFTER_APPLY_FILTERGallery";
    private static final String ENTER_VIDEO_PAGE_AFTER_APPLY_FILTER = "ENTER_VIDEO_PAGE_AFTER_APPLY_FILTERGallery";
    private static final String ENTER_IMAGE_PAGE_AFTER_APPLY_FILTER = "ENTER_IMAGE_PAGE_AFTER_APPLY_FILTERGallery";

    public static String lockedAudios = "lockedAudiosGallery";
    public static String lockedVideos = "lockedVideosGallery";
    public static String lockedImages = "lockedImagesGallery";

    /**
     * Defaults to false when read; the setter commits before returning, so a later read in the
     * same process sees the new value.
     */
    private static final String STOP_SCANNING = "STOP_SCANNINGGallery";
    /**
     * A key apart from STOP_SCANNING, so writing one leaves the other unchanged.
     */
    private static final String STOP_SCANNING_ForNotification = "STOP_SCANNING_ForNotificationGallery";

    /**
     * The getter defaults to null, so callers must handle no path having been saved.
     */
    private static final String STORAGE_ACCESS_FRAMEWORK_PERMISSION_PATH = "STORAGE_ACCESS_FRAMEWORK_PERMISSION_PATHGallery";

    /**
     * The stored strings of these first-time keys differ from the constant names, e.g. this one is
     * saved as AUDIO_RESCAN_ENTER_PAGE_FIRST_TIMEGallery, which is what the
     * isAudioRescanEnterPageFirstTime getter is named after; the string decides what is found in
     * the file.
     */
    private static final String ENTER_AUDIO_PAGE_AFTER_APPLY_FILTER_FIRST_TIME = "AUDIO_RESCAN_ENTER_PAGE_FIRST_TIMEGallery";
    private static final String ENTER_OTHER_PAGE_AFTER_APPLY_FILTER_FIRST_TIME = "OTHER_RESCAN_ENTER_PAGE_FIRST_TIMEGallery";
    private static final String ENTER_VIDEO_PAGE_AFTER_APPLY_FILTER_FIRST_TIME = "VIDEO_RESCAN_ENTER_PAGE_FIRST_TIMEGallery";
    private static final String ENTER_IMAGE_PAGE_AFTER_APPLY_FILTER_FIRST_TIME = "IMAGE_RESCAN_ENTER_PAGE_FIRST_TIMEGallery";

    private static final String NAVIGATE_FROM_HOME = "NAVIGATE_FROM_HOMEGallery";

    private static final String ENTER_DOCUMENT_PAGE_AFTER_APPLY_FILTER_FIRST_TIME = "DOCUMENT_RESCAN_ENTER_PAGE_FIRST_TIMEGallery";

    /**
     * Looks the file up on every call instead of caching it; the platform hands back the same
     * instance for the same name within a process, so repeated calls stay cheap, and MODE_PRIVATE
     * limits the file to this app.
     */
    public static SharedPreferences getPreferences(Context c) {
        SharedPreferences p = c.getSharedPreferences(
                prefsFileName, Context.MODE_PRIVATE);
        return p;
    }

    /**
     * Returns 0 when nothing was stored, so never-set and zero read the same.
     */
    public static int getFilesCleaned(Context c) {
        return getPreferences(c).getInt(filesCleaned, 0);
    }
    
    /**
     * Default true: a missing key reads as the lock flow not having run yet.
     */
    public static boolean isFirstTimeLockDocuments(Context c) {
        return getPreferences(c).getBoolean(firstTimeLockDocuments, true);
    }
    
    public static boolean isFirstTimeLockOthers(Context c) {
        return getPreferences(c).getBoolean(firstTimeLockOthers, true);
    }

    /**
     * Parses the JSON under lockedAudios into a list of FileInfo. The local TypeToken subclass
     * keeps the generic element type at run time, which erasure would otherwise lose, so Gson
     * builds FileInfo objects rather than maps.
     */
    public static ArrayList<FileInfo> getLockedAudios(Context c) {
        class LockedAudiosType extends TypeToken<ArrayList<FileInfo>> {

        }
        Gson gson = new Gson();
        ArrayList<FileInfo> audioInfoList;
        try {
            // The default is a JSON object, not an array, so when the key is missing Gson cannot
            // read it as a list and throws JsonSyntaxException, which becomes null below; stored
            // text null, from serializing a null list, also yields null.
            audioInfoList = gson.fromJson(getPreferences(c).getString(lockedAudios, "{\"empty\":\"Lock\"}"), new LockedAudiosType().getType());
        } catch (JsonSyntaxException e) {
            // Bad JSON is turned into null here instead of an exception, so callers must
            // null-check before iterating.
            audioInfoList = null;
        }  catch (IllegalArgumentException e) {
            audioInfoList = null;
        }

        return audioInfoList;
    }
    
    /**
     * Same parse path as getLockedAudios for the lockedDocuments key with AudioInfo elements,
     * matching the list type setLockedDocuments writes.
     */
    public static ArrayList<AudioInfo> getLockedDocuments(Context c) {
        class LockedDocumentsType extends TypeToken<ArrayList<AudioInfo>> {

        }
        Gson gson = new Gson();
        ArrayList<AudioInfo> audioInfoList;
        try {
            audioInfoList = gson.fromJson(getPreferences(c).getString(lockedDocuments, "{\"empty\":\"Lock\"}"), new LockedDocumentsType().getType());
        } catch (JsonSyntaxException e) {
            audioInfoList = null;
        }  catch (IllegalArgumentException e) {
            audioInfoList = null;
        }

        return audioInfoList;
    }

    /**
     * Same parse path for the lockedImages key, with VideoInfo as the element type and null on a
     * missing key or failure.
     */
    public static ArrayList<VideoInfo> getLockedImages(Context c) {
        class LockedImagesType extends TypeToken<ArrayList<VideoInfo>> {

        }
        Gson gson = new Gson();
        ArrayList<VideoInfo> videoInfoList;
        try {
            videoInfoList = gson.fromJson(getPreferences(c).getString(lockedImages, "{\"empty\":\"Lock\"}"), new LockedImagesType().getType());
        } catch (JsonSyntaxException e) {
            videoInfoList = null;
        }  catch (IllegalArgumentException e) {
            videoInfoList = null;
        }

        return videoInfoList;
    }

    /**
     * Same parse path for lockedOthers with ImageInfo elements, the type setLockedOthers
     * serializes.
     */
    public static ArrayList<ImageInfo> getLockedOthers(Context c) {
        class LockedOthersType extends TypeToken<ArrayList<ImageInfo>> {

        }
        Gson gson = new Gson();
        ArrayList<ImageInfo> otherInfoList;
        try {
            otherInfoList = gson.fromJson(getPreferences(c).getString(lockedOthers, "{\"empty\":\"Lock\"}"), new LockedOthersType().getType());
        } catch (JsonSyntaxException e) {
            otherInfoList = null;
        }  catch (IllegalArgumentException e) {
            otherInfoList = null;
        }

        return otherInfoList;
    }

    /**
     * Same parse path for the lockedVideos key, with DocumentInfo as the element type.
     */
    public static ArrayList<DocumentInfo> getLockedVideos(Context c) {
        class LockedVideosType extends TypeToken<ArrayList<DocumentInfo>> {

        }
        Gson gson = new Gson();
        ArrayList<DocumentInfo> documentInfoList;
        try {
            documentInfoList = gson.fromJson(getPreferences(c).getString(lockedVideos, "{\"empty\":\"Lock\"}"), new LockedVideosType().getType());
        } catch (JsonSyntaxException e) {
            documentInfoList = null;
        }  catch (IllegalArgumentException e) {
            documentInfoList = null;
        }

        return documentInfoList;
    }
    
    /**
     * The default is read on each call, so it applies until setSortBy stores a value; storing null
     * removes the key and brings the default back.
     */
    public static String getSortBy(Context c) {
        return getPreferences(c).getString(sortBy, AppState.defaultSortBy);
    }
    
    /**
     * False until explicitly set.
     */
    public static boolean isMandatoryFirstTimeRateUsPopUp(Context c) {
        return getPreferences(c).getBoolean(mandatoryFirstTimeRateUsPopUp, false);
    }
    
    /**
     * Returns 0 when unset.
     */
    public static int getRateUs(Context c) {
        return getPreferences(c).getInt(rateUs, 0);
    }

    /**
     * Returns null until setStorageAccessFrameworkPermissionPath stores a non-null string.
     */
    public static String getStorageAccessFrameworkPermissionPath(Context c) {
        return getPreferences(c).getString(STORAGE_ACCESS_FRAMEWORK_PERMISSION_PATH, null);
    }

    /**
     * Like the other isEnter...AfterApplyFilter getters, defaults to true, so the page counts as
     * entered-after-filter until its setter writes false.
     */
    public static boolean isEnterAudioPageAfterApplyFilter(Context c) {
        return getPreferences(c).getBoolean(ENTER_AUDIO_PAGE_AFTER_APPLY_FILTER, true);
    }
    
    
    public static boolean isEnterDocumentPageAfterApplyFilter(Context c) {
        return getPreferences(c).getBoolean(ENTER_DOCUMENT_PAGE_AFTER_APPLY_FILTER, true);
    }
    
    public static boolean isEnterImagePageAfterApplyFilter(Context c) {
        return getPreferences(c).getBoolean(ENTER_IMAGE_PAGE_AFTER_APPLY_FILTER, true);
    }
    
    public static boolean isEnterOthersPageAfterApplyFilter(Context c) {
        return getPreferences(c).getBoolean(ENTER_OTHERS_PAGE_AFTER_APPLY_FILTER, true);
    }

    /**
     * The first-time rescan getters default to true, so a fresh install reports first time until
     * the matching set...FirstTime call stores false.
     */
    public static boolean isAudioRescanEnterPageFirstTime(Context c) {
        return getPreferences(c).getBoolean(ENTER_AUDIO_PAGE_AFTER_APPLY_FILTER_FIRST_TIME, true);
    }

    public static boolean isDocumentRescanEnterPageFirstTime(Context c) {
        return getPreferences(c).getBoolean(ENTER_DOCUMENT_PAGE_AFTER_APPLY_FILTER_FIRST_TIME, true);
    }

    public static boolean isImageRescanEnterPageFirstTime(Context c) {
        return getPreferences(c).getBoolean(ENTER_IMAGE_PAGE_AFTER_APPLY_FILTER_FIRST_TIME, true);
    }

    public static boolean isOtherRescanEnterPageFirstTime(Context c) {
        return getPreferences(c).getBoolean(ENTER_OTHER_PAGE_AFTER_APPLY_FILTER_FIRST_TIME, true);
    }

    public static boolean isVideoRescanEnterPageFirstTime(Context c) {
        return getPreferences(c).getBoolean(ENTER_VIDEO_PAGE_AFTER_APPLY_FILTER_FIRST_TIME, true);
    }

    public static boolean isEnterVideoPageAfterApplyFilter(Context c) {
        return getPreferences(c).getBoolean(ENTER_VIDEO_PAGE_AFTER_APPLY_FILTER, true);
    }

    /**
     * Defaults to false, so scanning is not marked stopped until setStopScanning(true) runs; reads
     * come from the in-memory copy, so a committed change is seen at once.
     */
    public static boolean isStopScanning(Context c) {
        return getPreferences(c).getBoolean(STOP_SCANNING, false);
    }
    
    /**
     * Replaces the stored count with x rather than adding to it, so callers pass the new total.
     */
    public static void setFilesCleaned(Context c,int x) {

        getPreferences(c).edit().
                putInt(filesCleaned, x).
                commit();
    }

    /**
     * commit writes to disk on the calling thread and returns a success flag that is discarded
     * here; on the main thread the call blocks until the write is done.
     */
    public static void setEnterAudioPageAfterApplyFilter(Context c,boolean x) {

        getPreferences(c).edit().
                putBoolean(ENTER_AUDIO_PAGE_AFTER_APPLY_FILTER, x).
                commit();
    }

    public static void setEnterDocumentPageAfterApplyFilter(Context c,boolean x) {

        getPreferences(c).edit().
                putBoolean(ENTER_DOCUMENT_PAGE_AFTER_APPLY_FILTER, x).
                commit();
    }
    
    public static void setEnterImagePageAfterApplyFilter(Context c,boolean x) {

        getPreferences(c).edit().
                putBoolean(ENTER_IMAGE_PAGE_AFTER_APPLY_FILTER, x).
                commit();
    }

    public static void setEnterOthersPageAfterApplyFilter(Context c,boolean x) {

        getPreferences(c).edit().
                putBoolean(ENTER_OTHERS_PAGE_AFTER_APPLY_FILTER, x).
                commit();
    }

    /**
     * Store false once the page has been entered; a missing key reads as true.
     */
    public static void setAudioRescanEnterPageFirstTime(Context c,boolean x) {

        getPreferences(c).edit().
                putBoolean(ENTER_AUDIO_PAGE_AFTER_APPLY_FILTER_FIRST_TIME, x).
                commit();
    }

    public static void setDocumentRescanEnterPageFirstTime(Context c,boolean x) {

        getPreferences(c).edit().
                putBoolean(ENTER_DOCUMENT_PAGE_AFTER_APPLY_FILTER_FIRST_TIME, x).
                commit();
    }
    public static void setImageRescanEnterPageFirstTime(Context c,boolean x) {

        getPreferences(c).edit().
                putBoolean(ENTER_IMAGE_PAGE_AFTER_APPLY_FILTER_FIRST_TIME, x).
                commit();
    }
    public static void setOtherRescanEnterPageFirstTime(Context c,boolean x) {

        getPreferences(c).edit().
                putBoolean(ENTER_OTHER_PAGE_AFTER_APPLY_FILTER_FIRST_TIME, x).
                commit();
    }
    public static void setVideoRescanEnterPageFirstTime(Context c,boolean x) {

        getPreferences(c).edit().
                putBoolean(ENTER_VIDEO_PAGE_AFTER_APPLY_FILTER_FIRST_TIME, x).
                commit();
    }

    public static void setEnterVideoPageAfterApplyFilter(Context c,boolean x) {

        getPreferences(c).edit().
                putBoolean(ENTER_VIDEO_PAGE_AFTER_APPLY_FILTER, x).
                commit();
    }


    /**
     * Stores x under STOP_SCANNING, the key isStopScanning reads.
     */
    public static void setStopScanning(Context c,boolean x) {

        getPreferences(c).edit().
                putBoolean(STOP_SCANNING, x).
                commit();
    }

    public static void setStopScanningForNotification(Context c,boolean x) {

        getPreferences(c).edit().
                putBoolean(STOP_SCANNING_ForNotification, x).
                commit();
    }

    /**
     * Serializes the whole list and overwrites the previous JSON; a null list is stored as the
     * text null and reads back as null, an empty list as [] and reads back as an empty list.
     */
    public static void setLockedDocuments(Context c, ArrayList<AudioInfo> x) {
        Gson gson = new Gson();
        getPreferences(c).edit().
                putString(lockedDocuments, gson.toJson(x)).
                commit();
    }
    
    /**
     * Same overwrite as setLockedDocuments, with ImageInfo elements matching what getLockedOthers
     * parses.
     */
    public static void setLockedOthers(Context c, ArrayList<ImageInfo> x) {
        Gson gson = new Gson();
        getPreferences(c).edit().
                putString(lockedOthers, gson.toJson(x)).
                commit();
    }
    
    public static void setMandatoryFirstTimeRateUsPopUp(Context c,boolean x) {

        getPreferences(c).edit().
                putBoolean(mandatoryFirstTimeRateUsPopUp, x).
                commit();
    }
    
    /**
     * Overwrites the stored int; reads default to 0.
     */
    public static void setRateUs(Context c,int x) {
        getPreferences(c).edit().
                putInt(rateUs, x).
                commit();
    }
    
    /**
     * Passing null removes the key, after which getSortBy falls back to AppState.defaultSortBy.
     */
    public static void setSortBy(Context c,String x) {
        getPreferences(c).edit().
                putString(sortBy, x).
                commit();
    }

    /**
     * Passing null removes the key, so the getter returns null again.
     */
    public static void setStorageAccessFrameworkPermissionPath(Context c,String x) {
        getPreferences(c).edit().
                putString(STORAGE_ACCESS_FRAMEWORK_PERMISSION_PATH, x).
                commit();
    }

    /**
     * Commits the flag under the NAVIGATE_FROM_HOME key.
     */
    public static void setNavigateFromHome(Context c,boolean x) {
        getPreferences(c).edit().
                putBoolean(NAVIGATE_FROM_HOME, x).
                commit();
    }
}
