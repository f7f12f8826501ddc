/*
 * Shows a splash screen that copies saved display preferences into AppSettings and makes sure
 * read-external-storage permission is held. It then runs two folder scans one after the other: the
 * pass with flag false fills AppSettings.sections and the pass with flag true fills
 * hiddenSections. An interstitial ad loads at the same time as the scans. Whichever ad callback
 * fires first opens AlbumActivity and finishes this screen. The companion object keeps the loaded
 * ad and a shared list of locality albums, which AlbumLoadTask builds by reverse-geocoding each
 * image's EXIF GPS position.
 */
package om.photogallery.gallery.Activities

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import om.photogallery.gallery.MyApplication
import om.photogallery.gallery.R
import om.photogallery.gallery.Helper.AlbumItem
import om.photogallery.gallery.Helper.getExternalFolders
import om.photogallery.gallery.Helper.getFavoritesFolder
import om.photogallery.gallery.Helper.PrefsHelper
import om.photogallery.gallery.adapter.FolderAdapter
import om.photogallery.gallery.model.ModelFolder
import om.photogallery.gallery.settings.AppSettings
import java.io.IOException
import java.util.Locale

class SplashActivity : BaseActivity() {

    /**
     * Becomes true only after both scans have delivered their lists, from inside the second scan's
     * completion callback.
     */
    private var folderLoadDone = false
    /**
     * Makes sure AlbumActivity is launched at most once, whichever ad callback runs first,
     * including the callbacks from the reload that follows a dismissed ad.
     */
    var adRequested = false

    /**
     * The same code is matched in onRequestPermissionsResult, so that answer can be told apart
     * from other permission requests.
     */
    private val permissionRequestCode = 101


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        MyApplication.isActive = false
        // Runs before the permission branch, so AppSettings holds the saved values whether loading
        // starts now or only after the permission dialog.
        loadSettings()

        val connectivity = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivity.activeNetworkInfo
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting) {
        }

        // With permission already held, loading starts at once; otherwise the system dialog opens
        // and onRequestPermissionsResult continues the flow.
        if (hasStoragePermission()) {
            startLoading()
        } else {
            requestStoragePermission()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // Only the first grant result is read because a single permission is requested. An empty
        // results array leaves the splash open without loading or finishing.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLoading()
            } else {
                // On denial the splash closes and no other screen is started.
                finish()
            }
        }
    }

    fun hasStoragePermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            applicationContext, android.Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestStoragePermission() {
        ActivityCompat.requestPermissions(
            this, arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), permissionRequestCode
        )
    }

    /**
     * Column counts keep their current AppSettings value when nothing is saved; the other keys
     * fall back to Grid, Grid, All, Date and descending. isReady is reset to false every time.
     */
    private fun loadSettings() {
        AppSettings.columns = PrefsHelper.getInt(applicationContext, "album_columns", AppSettings.columns)
        AppSettings.mediaColumns = PrefsHelper.getInt(applicationContext, "media_columns", AppSettings.mediaColumns)

        AppSettings.viewMode =
            PrefsHelper.getString(applicationContext, "album_layout", "Grid")

        AppSettings.albumViewMode =
            PrefsHelper.getString(applicationContext, "media_layout", "Grid")

        AppSettings.filter = PrefsHelper.getString(
            applicationContext,
            "default_media_sorting",
            "All"
        )
        AppSettings.sortBy =
            PrefsHelper.getString(applicationContext, "default_album_sorting", "Date")
        AppSettings.sortOrder =
            PrefsHelper.getString(applicationContext, "default_album_ordering", "descending")
        AppSettings.isReady = false
    }

    /**
     * The second scan is started only from the first scan's completion callback, so sections is
     * always filled before hiddenSections. The ad load starts right away, in parallel with the
     * scans, not after them.
     */
    private fun startLoading() {
        loadFolders(false) { imageFolders ->
            AppSettings.sections.clear()
            AppSettings.sections.addAll(imageFolders)

            loadFolders(true) { videoFolders ->
                AppSettings.hiddenSections.clear()
                AppSettings.hiddenSections.addAll(videoFolders)
                folderLoadDone = true
            }
        }
        loadInterstitialAd()
    }

    /**
     * Every call builds a new FolderListCallback with its own empty list, so the two passes never
     * mix their folders. The chain runs like this: getFavoritesFolder gives one folder or null,
     * getExternalFolders adds more through AddFolderCallback, and CompleteCallback hands the
     * finished list to result.
     */
    private fun loadFolders(flag: Boolean, result: (ArrayList<ModelFolder>) -> Unit) {
        getFavoritesFolder(
            flag, FolderListCallback(
                this, folders = arrayListOf(), flag, result
            )
        )
    }


    fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            getString(R.string.admob_inter_id),
            adRequest,
            object : InterstitialAdLoadCallback() {
                // On failure no ad is kept, and the app still moves on to AlbumActivity, so a
                // missing ad never blocks the splash.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    interstitialAd = null
                    if (!adRequested) {
                        adRequested = true
                        startActivity(Intent(applicationContext, AlbumActivity::class.java))
                        finish()
                    }
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    // Kept in the companion object, so the ad stays reachable after this activity
                    // finishes.
                    SplashActivity.interstitialAd = interstitialAd
                    SplashActivity.interstitialAd!!.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                // After a dismissal a new ad is loaded. Because adRequested is
                                // already true, that reload does not start AlbumActivity again.
                                loadInterstitialAd()
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {}

                            override fun onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad is shown, so the same instance cannot
                                // be read from interstitialAd again.
                                SplashActivity.interstitialAd = null
                            }
                        }
                    if (!adRequested) {
                        adRequested = true
                        startActivity(Intent(applicationContext, AlbumActivity::class.java))
                        finish()
                    }
                }
            })
    }


    // Collects the folders found by the first scan, then continues with the external folders
    private class FolderListCallback(
        val activity: SplashActivity,
        val folders: ArrayList<ModelFolder>,
        private val flag: Boolean,
        val onComplete: (folders: ArrayList<ModelFolder>) -> Unit
    ) :
        (ModelFolder?) -> Unit {

        /**
         * A null result from the first scan is skipped, but the external-folder scan still runs.
         */
        override fun invoke(folder: ModelFolder?) {
            if (folder != null) {
                folders.add(folder)
            }

            activity.getExternalFolders(
                flag,
                AddFolderCallback(this),
                CompleteCallback(this)
            )
        }
    }


    /**
     * Appends to the parent's list, so external folders come after the folder from the first scan.
     */
    private class AddFolderCallback(private val parent: FolderListCallback) :
        (ModelFolder) -> Unit {

        override fun invoke(externalFolder: ModelFolder) {
            parent.folders.add(externalFolder)
        }
    }


    /**
     * Passes on the parent's accumulated list: the first-scan folder first, then the external
     * folders in the order they were added.
     */
    private class CompleteCallback(private val parent: FolderListCallback) : () -> Unit {

        override fun invoke() {
            parent.onComplete(parent.folders)
        }
    }

    companion object shared {
        var interstitialAd: InterstitialAd? = null

        // Set when the locality of the current image matches an existing album
        var localityFound = false
        /**
         * Filled by AlbumLoadTask on its background thread and read by onProgressUpdate to toggle
         * the empty text.
         */
        val folderList = ArrayList<AlbumItem>()
    }


    class AlbumLoadTask(
        private val activity: AlbumActivity,
        private val adapter: FolderAdapter,
        private val textView: TextView
    ) :
        AsyncTask<ArrayList<AlbumItem>, Int, ArrayList<AlbumItem>>() {


        // Groups the images with GPS data into albums by locality
        override fun doInBackground(vararg params: ArrayList<AlbumItem>): ArrayList<AlbumItem> {
            // Cleared at the start, so each run rebuilds the albums from scratch.
            folderList.clear()
            val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            )
            // Rows come newest first, so each album's paths run from newest to oldest, and albums
            // are created in the order of their newest geotagged image.
            val cursor =
                activity.contentResolver.query(imageUri, projection, null, null, "datetaken DESC")
            val columnIndexData = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val columnfolder =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            // Kept across rows, but it is only read when localityFound is true, and the loop sets
            // both together.
            var albumIndex = 0
            while (cursor.moveToNext()) {
                localityFound = false
                val absolutePath = cursor.getString(columnIndexData)
                Log.e("Column", absolutePath)

                Log.e("Folder", cursor.getString(columnfolder))
                try {
                    // An unreadable file throws IOException here; the outer catch skips to the
                    // next row without publishing progress.
                    val exif = ExifInterface(absolutePath)
                    val latLong = FloatArray(2)
                    if (exif.getLatLong(latLong)) {
                        val latitude = latLong[0]
                        val longitude = latLong[1]
                        val geocoder = Geocoder(activity, Locale.getDefault())
                        try {
                            val addresses = geocoder.getFromLocation(
                                latitude.toDouble(), longitude.toDouble(), 1
                            )
                            // An empty geocoder result throws here and is caught below.
                            // localityFound then stays false, and the else branch tries geocoding
                            // again.
                            val address = addresses[0]
                            val city = address.locality

                            // The loop records the index of the album whose locality equals city.
                            // For example, with localities [A, B] and city B, albumIndex becomes 1 and
                            // localityFound becomes true. localityFound starts false on each row, so a row
                            // whose locality is not found never joins the previous row's album.
                            for (j in 0 until folderList.size) {
                                if (folderList[j].locality == city) {
                                    albumIndex = j
                                    localityFound = true
                                    break
                                } else {
                                    localityFound = false
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // For a matching locality, the path goes into a copy of the album's list, and
                    // the copy then replaces the album's paths.
                    if (localityFound) {
                        Log.e("arraysize", "" + folderList.size)
                        val listPaths = ArrayList(folderList[albumIndex].paths)
                        val imageExif = ExifInterface(absolutePath)
                        val imageLatLong = FloatArray(2)
                        if (imageExif.getLatLong(imageLatLong)) {
                            listPaths.add(absolutePath)
                            folderList[albumIndex].paths = listPaths
                        }
                    } else {
                        // Also reached for the first geocoded image. For example, with folderList
                        // empty and city X, the loop never runs, so a new album X is made with one
                        // path. Images without GPS add nothing here.
                        val listPaths = ArrayList<String>()
                        val imageExif = ExifInterface(absolutePath)
                        val imageLatLong = FloatArray(2)
                        if (imageExif.getLatLong(imageLatLong)) {
                            val lat = imageLatLong[0]
                            val lon = imageLatLong[1]
                            val geocoder = Geocoder(activity, Locale.getDefault())
                            try {
                                val add = geocoder.getFromLocation(lat.toDouble(), lon.toDouble(), 1)
                                // If this lookup also comes back empty, the exception is caught
                                // and the image goes into no album.
                                val adr = add[0]
                                val cty = adr.locality
                                listPaths.add(absolutePath)
                                val album = AlbumItem()
                                album.locality = cty
                                album.paths = listPaths
                                folderList.add(album)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // Runs once for each readable row, with or without GPS, so the adapter
                    // refreshes once per image.
                    publishProgress()
                } catch (e: IOException) {
                    Log.e("movenext", "next")
                    continue
                }
            }
            return folderList
        }

        override fun onPostExecute(result: ArrayList<AlbumItem>?) {
            // Runs on the main thread after the scan, clears the progress display and marks
            // locations as loaded for AlbumActivity.
            activity.hideProgress()
            AlbumActivity.locationsLoaded = true
            Toast.makeText(activity, "progress complete", Toast.LENGTH_SHORT).show()

            super.onPostExecute(result)
        }

        override fun onProgressUpdate(vararg values: Int?) {
            adapter.notifyDataSetChanged()
            // The empty text stays visible until the first locality album exists.
            textView.visibility = if (folderList.size == 0) View.VISIBLE else View.GONE
            super.onProgressUpdate(*values)
        }


    }

}
