/*
 * Shows a home screen for finding similar files: five image buttons each open a scanning activity
 * for pictures, videos, audio, documents or other files, a bar shows used against total external
 * storage, and a native ad fills a placeholder. onCreate binds the views and listeners and starts
 * the ad load. Then, on API 23 and up, it either requests storage permissions with code 101 or
 * fills the storage readout at once. onRequestPermissionsResult fills the readout after a grant or
 * shows a toast otherwise. On the ad path, loadNativeAd's callback inflates a layout, fills it
 * through populateAdView and swaps it into the placeholder.
 */
package om.photogallery.gallery.SimilarFile.Activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.nativead.NativeAd

import om.photogallery.gallery.R
import om.photogallery.gallery.fileutils.getMyTheme

import java.io.File
import java.text.DecimalFormat
import java.util.Locale

class SimilarHomeActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set to this activity in onCreate and used as the toast context when permission is denied.
     */
    lateinit var mContext: Context
    lateinit var picImage: ImageView
    lateinit var videoImage:ImageView
    lateinit var audioImage:ImageView
    lateinit var docImage:ImageView
    lateinit var allFilesImage: ImageView
    /**
     * Its max is total space and its progress is used space, both truncated to whole units of
     * 1024^3 bytes by updateStorageInfo.
     */
    lateinit var storageProgress: ProgressBar
    lateinit var totalSpaceText: TextView
    lateinit var freeSpaceText: TextView
    lateinit var toolbar: Toolbar

    // Builds a pulse animation that is never started.
    private fun createPulseAnimation() {
        val pulseAnimation =
            ScaleAnimation(
                1f, 0.6f, 1f, 0.6f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f
            )
        pulseAnimation.repeatCount = ScaleAnimation.INFINITE
        pulseAnimation.interpolator = LinearInterpolator()
        pulseAnimation.repeatMode = ScaleAnimation.INFINITE
        pulseAnimation.duration = 2500
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Maps each of the five image ids to its scanning activity. Any other id returns early, so
     * startActivity is only reached with a non-null intent.
     */
    override fun onClick(v: View) {

        var intent: Intent? = null

        when (v.id) {
            R.id.iv_pic -> {intent = Intent(this, ScaninngImageActivity::class.java)}
            R.id.iv_video -> { intent = Intent(this, ScanningVideoActivity::class.java)}
            R.id.iv_audio -> {  intent = Intent(this, ScaninngAudioActivity::class.java)}
            R.id.iv_doc -> { intent = Intent(this, ScaninngDocumentActivity::class.java)}
            R.id.iv_allfile -> {
                intent = Intent(this, ScaninngOtherActivity::class.java)
            }
            else -> return
        }

        startActivity(intent)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick it up.
        setTheme(getMyTheme())
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(R.layout.activity_similar_home)
        toolbar = findViewById(R.id.find_toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        val liner = findViewById<LinearLayout>(R.id.ads_liner)

        storageProgress = findViewById(R.id.cmll_progrssbar)
        freeSpaceText = findViewById(R.id.tv_free_space)
        totalSpaceText = findViewById(R.id.tv_totla_space)
        picImage = findViewById(R.id.iv_pic)
        videoImage = findViewById(R.id.iv_video)
        audioImage =findViewById(R.id.iv_audio)
        docImage = findViewById(R.id.iv_doc)
        allFilesImage = findViewById(R.id.iv_allfile)
        picImage.setOnClickListener(this)
        videoImage.setOnClickListener(this)
        audioImage.setOnClickListener(this)
        docImage.setOnClickListener(this)
        allFilesImage.setOnClickListener(this)

        val adplaceHolder = findViewById<FrameLayout>(R.id.fl_adplaceholder)
        // The ad load starts regardless of the permission outcome below.
        loadNativeAd(this, adplaceHolder)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests both permissions only when neither is granted; if either is already
            // granted, the storage readout is filled immediately.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED) {
                // Request code 101 is the value checked in onRequestPermissionsResult.
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 101
                )
            } else {
                updateStorageInfo()
            }
        }


    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 101) {
            // Only the first result, the read permission, decides. An empty array, as from a
            // cancelled request, is handled like a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateStorageInfo()
            } else {
                Toast.makeText(
                    mContext,
                    "Please Enable Permission",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }




    /**
     * Rebuilds the pulse animation on every resume; nothing else happens here.
     */
    override fun onResume() {
        super.onResume()
        createPulseAnimation()
    }

    /**
     * Builds an AdLoader with the ad unit id from resources. The forNativeAd callback runs when an
     * ad arrives, and a failure only reaches AdFailedListener's log.
     */
    fun loadNativeAd(context: Context, frameLayout: FrameLayout) {
        val adLoader = AdLoader.Builder(
            context,
            getString(R.string.admob_native_id)
        )
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        adLoader.forNativeAd { ad ->
            val adView = inflater
                .inflate(R.layout.ad_app_install_banner, null) as NativeAdView
            // Any exception while filling the view is dropped, and the view is still placed in the
            // frame.
            try {
                populateAdView(ad, adView)
            } catch (e: Exception) {
            }
            // removeAllViews before addView leaves only the newest ad view in the placeholder.
            frameLayout?.apply {
                removeAllViews()
                addView(adView)
            }
        }

        adLoader.withAdListener(
            AdFailedListener()
        )
        // Video ads start with sound on.
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(false).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        val adRequest = AdRequest.Builder()
            .build()


        adLoader.withNativeAdOptions(adOptions).build().loadAd(adRequest)
    }

    /**
     * Reads the external storage root through StatFs and turns block counts into units of 1024^3
     * bytes. Example: a block size of 4096 with 2,621,440 free blocks and 15,728,640 total blocks
     * gives 10.0 free and 60.0 total, so the bar gets max 60 and progress 50.
     */
    fun updateStorageInfo(): Unit? {
        var availableMegs: Double
        var totalSpaceMegs: Double
        var path: File? = null
        path = Environment.getExternalStorageDirectory()
        val stat = StatFs(path!!.path)
        availableMegs =
            stat.availableBlocksLong.toDouble() * stat.blockSizeLong.toDouble() / (1024 * 1024 * 1024).toDouble()
        totalSpaceMegs = stat.blockCountLong.toDouble() * stat.blockSizeLong.toDouble() / (1024 * 1024 * 1024).toDouble()
        Log.e(
            "Memory",
            "Available GB  Internal: " + availableMegs + "---" + totalSpaceMegs
        )
        // ProgressBar takes Int values, so fractions are truncated: a total of 59.7 becomes a max
        // of 59.
        storageProgress.max = totalSpaceMegs.toInt()
        storageProgress.progress = (totalSpaceMegs - availableMegs).toInt()

        // The pattern ###.## prints at most two decimals and drops trailing zeros: 10.0 shows as
        // 10, and 12.3456 shows as 12.35.
        freeSpaceText.text = "" + DecimalFormat("###.##").format(availableMegs)
        totalSpaceText.text = "" + DecimalFormat("###.##").format(totalSpaceMegs)

        // Always returns Unit; callers ignore the value.
        return Unit
    }

    /**
     * Registers each asset view with the NativeAdView before filling it, then hands over the ad
     * with setNativeAd last.
     */
    fun populateAdView(nativeAppInstallAd: NativeAd, adView: NativeAdView) {
        adView.headlineView = adView.findViewById(R.id.appinstall_headline)
        adView.callToActionView = adView.findViewById(R.id.appinstall_call_to_action)

        adView.iconView = adView.findViewById(R.id.appinstall_app_icon)
        adView.priceView = adView.findViewById(R.id.appinstall_price)
        adView.starRatingView = adView.findViewById(R.id.llRate)
        adView.storeView = adView.findViewById(R.id.appinstall_store)

        (adView.headlineView as TextView).text = nativeAppInstallAd.getHeadline()
        (adView.callToActionView as Button).text = nativeAppInstallAd.getCallToAction()
        (adView.iconView as ImageView).setImageDrawable(
            nativeAppInstallAd.getIcon()
                .getDrawable()
        )

        // When the ad lacks the price, store or rating asset, that view is hidden with INVISIBLE,
        // so it keeps its space in the layout.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAppInstallAd.getPrice()
        }
        if (nativeAppInstallAd.getStore() == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAppInstallAd.getStore()
        }
        // The rating text goes in a separate TextView inside the llRate container. For example,
        // 4.5 shows as 4.50, and Locale.ENGLISH makes the decimal separator a dot.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.findViewById<View>(R.id.appinstall_rating) as TextView).text = String.format(Locale.ENGLISH, "%.2f", nativeAppInstallAd.getStarRating().toFloat())
            adView.starRatingView.visibility = View.VISIBLE
        }

        adView.setNativeAd(nativeAppInstallAd)
    }
}
