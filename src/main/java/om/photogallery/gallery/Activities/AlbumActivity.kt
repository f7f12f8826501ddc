/*
 * Runs the main dashboard: a tabbed pager of album fragments, a navigation drawer, a toolbar menu,
 * floating buttons, and banner and interstitial ads. onCreate sets the theme, builds the pager and
 * ads, and wires the drawer and buttons. onCreateOptionsMenu then captures the menu items that
 * setMenuItemsVisible toggles. The sort and filter dialogs write the user's choice to AppSettings
 * and PrefsHelper, then reattach or rebuild the pager adapter so the fragments reload. A location
 * mode, tracked by inLocation and wasLocation, replaces the tabs with one "Location" tab over a
 * fragment container. Back leaves that mode, or else opens a rate-us dialog instead of closing the
 * screen.
 */
package om.photogallery.gallery.Activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.transition.Fade
import android.util.DisplayMetrics
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import om.photogallery.gallery.Helper.PrefsHelper
import om.photogallery.gallery.MyApplication
import om.photogallery.gallery.R
import om.photogallery.gallery.SimilarFile.Activity.SimilarHomeActivity
import om.photogallery.gallery.WAStatusSaver.WAStatusSaverActivity
import om.photogallery.gallery.adapter.FragmentListPagerAdapter
import om.photogallery.gallery.config.getColumnCount
import om.photogallery.gallery.fileutils.ContextUtilsKt.deviceHasCamera
import om.photogallery.gallery.fileutils.getMyTheme
import om.photogallery.gallery.fileutils.ContextUtilsKt.isLollipopOrLater
import om.photogallery.gallery.fileutils.isNetworkAvailable
import om.photogallery.gallery.fileutils.ContextUtilsKt.logException
import om.photogallery.gallery.fileutils.updateBackgroundColor
import om.photogallery.gallery.fileutils.updateTextColor
import om.photogallery.gallery.fragments.AlbumFragment
import om.photogallery.gallery.fragments.AlbumPhotosFragment
import om.photogallery.gallery.settings.AppSettings

/**
 * Hosts the dashboard and also listens for drawer selections, so the NavigationView sends its
 * clicks straight to onNavigationItemSelected.
 */
class AlbumActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    private val drawer_layout by lazy { findViewById<DrawerLayout>(R.id.drawer_layout) }
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val tabs by lazy { findViewById<TabLayout>(R.id.tabs) }
    private val container by lazy { findViewById<ViewPager>(R.id.container) }
    private val nav_view by lazy { findViewById<NavigationView>(R.id.nav_view) }
    private val fab_edit by lazy { findViewById<FloatingActionButton>(R.id.fab_edit) }
    private val fab_camera by lazy { findViewById<FloatingActionButton>(R.id.fab_camera) }

    /**
     * Needs both the device check and at least one camera from the legacy Camera API. Being lazy,
     * it is worked out once, on first use in onCreate, and then cached.
     */
    val showCamera by lazy {
        deviceHasCamera(this) && Camera.getNumberOfCameras() > 0
    }

    private val TAG = "AlbumActivity"
    /**
     * Filled in onCreate from the decor view's visible frame. privacyDialog reads it when first
     * built to size itself, so that dialog must not be created before onCreate has run.
     */
    val windowRect = Rect()

    /**
     * Assigned only in onCreateOptionsMenu. Calling setMenuItemsVisible before the menu exists
     * throws UninitializedPropertyAccessException.
     */
    lateinit var change_view: MenuItem
    lateinit var sort_view: MenuItem
    lateinit var filter_media: MenuItem

    /**
     * inLocation is true while the location overlay is showing.
     */
    private var inLocation = false
    /**
     * wasLocation becomes true after the first exit from location mode. From then on the
     * AlbumPhotosFragment is already in ll_location, so later entries only make it visible again.
     */
    private var wasLocation = false

    /**
     * Built once, on first show. The network check runs only at that moment, so the online or
     * offline content stays fixed for the life of the activity.
     */
    private val privacyDialog by lazy {
        Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setContentView(R.layout.privacy_policy)
            val btnSubmit = findViewById<Button>(R.id.privacy_btn_ok)
            btnSubmit.setOnClickListener(View.OnClickListener {
                dismiss()
            })
            val window: Window? = window
            // Sizes the dialog to 90% of the visible window: a 1080x2000 frame gives 972x1800.
            window?.setLayout((windowRect.width() * 0.9).toInt(), (windowRect.height() * 0.9).toInt())
            // The two-argument getDrawable, which takes a theme, is used on Lollipop and later;
            // older devices fall back to the one-argument form.
            if (isLollipopOrLater()) {
                val dialogDrawable = resources.getDrawable(R.drawable.curved_bg, null)
                window?.setBackgroundDrawable(dialogDrawable)
            } else {
                val dialogDrawable = resources.getDrawable(R.drawable.curved_bg)
                window?.setBackgroundDrawable(dialogDrawable)
            }
            // When online, the policy page named in resources loads into the online WebView. When
            // offline, the bundled HTML string is rendered with loadData in a separate WebView,
            // and each path hides the other container.
            if (this@AlbumActivity.isNetworkAvailable) {
                val offlineContainer = findViewById<LinearLayout>(R.id.offline_contents)
                offlineContainer.visibility = View.GONE
                val v = findViewById<WebView>(R.id.online_webview)
                v.visibility = View.VISIBLE
                v.webViewClient = UrlLoadingWebViewClient()
                v.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
                v.loadUrl(v.resources.getString(R.string.privacy_policy_link))
            } else {
                val v = findViewById<WebView>(R.id.online_webview)
                v.visibility = View.GONE
                val offlineContainer = findViewById<LinearLayout>(R.id.offline_contents)
                offlineContainer.visibility = View.VISIBLE
                val vo = findViewById<WebView>(R.id.offline_contents_webview)
                vo.webViewClient = UrlLoadingWebViewClient()
                vo.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
                vo.loadData(vo.resources.getString(R.string.privacy_policy_content), "text/html; charset=utf-8", "UTF-8")
            }
        }
    }


    /**
     * Inflated once through a themed wrapper so the radio buttons match the app theme. The view is
     * reused on every show, so showSortDialog must preset the radio groups each time.
     */
    private val dialogView: View by lazy {
        val contextThemeWrapper = ContextThemeWrapper(this, getMyTheme())
        LayoutInflater.from(contextThemeWrapper).inflate(R.layout.dialog_album_sortby, null)
    }
    /**
     * Set to true by the OK handler whenever it writes a new sort field or order. Either one being
     * true triggers saving and a pager refresh.
     */
    private var sortChanged = false
    private var orderChanged = false
    /**
     * Lazily built once around dialogView and then reshown. OK compares each checked radio against
     * AppSettings and writes only the values that differ.
     */
    private val AlertDialogBox: AlertDialog by lazy {
        AlertDialog.Builder(this)
                .setView(dialogView)
                .setPositiveButton("OK") { _, _ ->
                    with(dialogView) {
                        // If the checked id matches neither branch (for example, nothing is
                        // checked), the sort order is left as it was.
                        when (findViewById<RadioGroup>(R.id.rdg_orderBy).checkedRadioButtonId) {
                            R.id.orderBy_Ascending -> if (AppSettings.sortOrder != "ascending") {
                                AppSettings.sortOrder = "ascending"
                                orderChanged = true
                            }
                            R.id.orderBy_Descending -> if (AppSettings.sortOrder != "descending") {
                                AppSettings.sortOrder = "descending"
                                orderChanged = true
                            }
                        }
                        when (findViewById<RadioGroup>(R.id.rdg_sortBy).checkedRadioButtonId) {
                            R.id.sortBy_Lastmodified -> if (AppSettings.sortBy != "Date") {
                                AppSettings.sortBy = "Date"
                                sortChanged = true
                            }
                            R.id.sortBy_Name -> if (AppSettings.sortBy != "Name") {
                                AppSettings.sortBy = "Name"
                                sortChanged = true
                            }
                            R.id.sortBy_Path -> if (AppSettings.sortBy != "Path") {
                                AppSettings.sortBy = "Path"
                                sortChanged = true
                            }
                        }

                        // Saves both values so they outlast the process, then reattaches the
                        // adapter so the fragments re-query with the new sorting while staying on
                        // the same tab.
                        if (sortChanged || orderChanged) {
                            PrefsHelper.store.putString(applicationContext, "default_album_sorting", AppSettings.sortBy)
                            PrefsHelper.store.putString(applicationContext, "default_album_ordering", AppSettings.sortOrder)
                            restorePagerPosition()
                        }
                    }
                }
                .setNegativeButton("CANCEL") { dialogInterface, i ->
                    dialogInterface.dismiss()
                }
                .create()
    }

    enum class PagerTab { CAMERA, NEXT }

    private val pagerTabUnused = PagerTab.CAMERA

    /**
     * Assigned by buildPager and reused by restorePagerPosition, so buildPager must run first,
     * which onCreate does.
     */
    private lateinit var mAdapter: FragmentListPagerAdapter

    /**
     * Created and added to the banner container in onCreate before loadAdRequest uses it.
     */
    lateinit var adView: AdView
    lateinit var nativeAdsDialog: Dialog
    /**
     * If main_lockType has no stored value, the intent also carries remove_lock. Either way
     * LockActivity is opened in setup mode for the main lock.
     */
    private val openLockSetup = {
        val isLocked = PrefsHelper.store.getString(applicationContext, "main_lockType", "") != ""
        val intent = Intent(this, LockActivity::class.java).putExtra("config_main_lock", true).putExtra("just_setup", true)
        if (!isLocked) {
            intent.putExtra("remove_lock", true)
        }
        startActivity(intent)
    }

    /**
     * Resolves which app handles ACTION_IMAGE_CAPTURE and starts that package's launch intent,
     * which opens the app's main screen rather than returning a photo. Any exception, such as a
     * null launch intent, ends in a toast and a log entry.
     */
    private val dispatchTakePictureIntent: (View) -> Unit = { view: View ->
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (takePictureIntent.resolveActivity(packageManager) != null) {
                startActivity(packageManager.getLaunchIntentForPackage(takePictureIntent.resolveActivity(packageManager)!!.packageName))
            }
        } catch (e: Exception) {
            Toast.makeText(applicationContext, "Unable to start Camera, try in-build Camera App!", Toast.LENGTH_SHORT).show()
            logException(TAG, 127, e)
        }
    }
    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392 dp.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density

        // The toInt() truncates, so the banner width never exceeds the real screen width.
        val adWidth = (widthPixels / density).toInt()

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Opens the store app through a market: URI for the given package. These flags keep the store
     * out of this task's history and let it run as its own task or document.
     */
    private fun openPlayStore(packageName: String) {
        try {
            val uri = Uri.parse("market://details?id=$packageName")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            else
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            // Runs when no app can handle the market: scheme. It opens the store's web page in
            // whatever handles http links instead.
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())))
        }

    }

    /** Load an ad.  */
    private fun loadAdRequest() {
        // Assumes adView already has its unit id and is attached, as onCreate sets up before
        // calling here.
        val adRequest = AdRequest.Builder().build()
        val adSize = getAdSize()
        // Set the ad size and load the ad.
        adView.setAdSize(adSize)
        adView.loadAd(adRequest)
    }

    /**
     * Every branch falls through to closing the drawer and returns true, so each item counts as
     * handled. The interstitial shows only on some branches, and only when SplashActivity has one
     * loaded (non-null).
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_change_password -> {
                openLockSetup()
                SplashActivity.shared.interstitialAd?.show(this)
            }
            R.id.nav_rate_us -> {
                openPlayStore(packageName)
            }
            R.id.nav_feedback_mail -> {
                sendFeedback()
            }
            R.id.nav_remove_ads -> {
                openPlayStore("om.photogallery.gallery.premium")
            }
            R.id.nav_location -> {
                if (!wasLocation) {
                    // On first entry the location fragment is put into ll_location and added to
                    // the back stack, the tabs are replaced by a single "Location" tab, and the
                    // album menu items are hidden.
                    supportFragmentManager.beginTransaction().replace(R.id.ll_location, AlbumPhotosFragment()).addToBackStack(null).commit()
                    inLocation = true
                    tabs.removeAllTabs()
                    tabs.addTab(tabs.newTab().setText("Location"))
                    setMenuItemsVisible(false)
                } else {
                    // On later entries the existing fragment is only shown again. The progress bar
                    // appears if the shared locationsLoaded flag is still false.
                    findViewById<RelativeLayout>(R.id.ll_location).visibility = View.VISIBLE
                    inLocation = true
                    tabs.removeAllTabs()
                    tabs.addTab(tabs.newTab().setText("Location"))
                    setMenuItemsVisible(false)
                    if (!locationsLoaded) {
                        showProgress()
                    }
                }
                SplashActivity.shared.interstitialAd?.show(this)
            }
            R.id.nav_share_app -> {
                shareApp()
            }
            R.id.nav_privacy_policy -> {
                showPrivacyPolicy()
            }
            R.id.nav_similar -> {
                startActivity(Intent(this@AlbumActivity, SimilarHomeActivity::class.java))
                SplashActivity.shared.interstitialAd?.show(this)
            }
            R.id.nav_wallet -> {
                // just_setup is true when no gallery lockType is stored, so LockActivity sets up a
                // new lock instead of changing an existing one.
                startActivity(Intent(this, LockActivity::class.java).putExtra("config_gallery_lock", true)
                    .putExtra("just_setup", PrefsHelper.store.getString(applicationContext, "lockType", "") == ""))
            }
            R.id.nav_whatsapp_status -> {
                startActivity(Intent(this@AlbumActivity, WAStatusSaverActivity::class.java))
                SplashActivity.shared.interstitialAd?.show(this)
            }
        }

        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }

    private fun sendFeedback() {
        try {
            // ACTION_SENDTO with a mailto URI limits the chooser to email apps. If none can start,
            // the catch shows a toast and logs the error.
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto: feedback@app.example")
            }
            startActivity(Intent.createChooser(intent, "Send feedback"))

        } catch (e: Exception) {
            Toast.makeText(applicationContext, "Unknown MailService, mailUs: feedback@app.example !", Toast.LENGTH_LONG).show()
            logException(TAG, 265, e)
        }
    }

    /**
     * Reads the saved media filter. A missing or empty set means both tabs, so unchecking every
     * box in the filter dialog also gives Photos and Videos. A set of {"Videos"} gives a single
     * Videos tab.
     */
    private fun buildPager() {
        val filtered = PrefsHelper.store.getStringSet(applicationContext, "filter_media", setOf()) ?: setOf()
        mAdapter = if (filtered.isNotEmpty()) {
            val fragments = arrayListOf<Fragment>()
            val titles = arrayListOf<String>()

            if (filtered.contains("Images")) {
                fragments.add(AlbumFragment.newInstance(false))
                titles.add("Photos")
            }
            if (filtered.contains("Videos")) {
                fragments.add(AlbumFragment.newInstance(true))
                titles.add("Videos")
            }

            // Fragments and titles are added in matching order, so tab titles stay paired with
            // their fragments.
            FragmentListPagerAdapter(supportFragmentManager, fragments, titles)
        } else {
            FragmentListPagerAdapter(supportFragmentManager,
                    arrayListOf(
                            AlbumFragment.newInstance(false),
                            AlbumFragment.newInstance(true)
                    ),
                    arrayListOf("Photos", "Videos"))
        }

        // Sets a new adapter, which resets the pager to its first page. showFilterDialog relies on
        // this after changing the tab set.
        container.adapter = mAdapter
    }

    /**
     * Used to hide the album actions in location mode and restore them on back. The menu must
     * already be inflated.
     */
    fun setMenuItemsVisible(visible: Boolean) {
        change_view.setVisible(visible)
        sort_view.setVisible(visible)
        filter_media.setVisible(visible)
    }

    /**
     * Setting the same adapter again makes ViewPager drop its pages and rebuild them, which
     * reloads the fragments with the new settings. Setting an adapter also resets the current page
     * to 0, so the index is saved first and restored afterward.
     */
    private fun restorePagerPosition() {
        val position = container.currentItem
        container.adapter = mAdapter
        container.currentItem = position
    }

    /**
     * Fades window content when entering and leaving, but leaves out the app bar and the system
     * bar backgrounds so they don't flash during the fade.
     */
    private fun setupTransitions() {
        if (isLollipopOrLater()) {
            val fade = Fade()
            fade.excludeTarget(R.id.appbar, true)
            fade.excludeTarget(android.R.id.statusBarBackground, true)
            fade.excludeTarget(android.R.id.navigationBarBackground, true)
            window.enterTransition = fade
            window.exitTransition = fade
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be applied before super.onCreate and setContentView, or the inflated
        // views would use the manifest theme.
        setTheme(getMyTheme())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        MyApplication.setDashboardOpened(true)
        SplashActivity.shared.interstitialAd?.show(this)
        // The banner is built in code so its unit id and adaptive size can be set before loading;
        // loading then runs in the background.
        adView = AdView(this)
        adView.setAdUnitId(getString(R.string.admob_banner_id))
        val adContainerView = findViewById<FrameLayout>(R.id.fl_banner_main)
        adContainerView.addView(adView)
        // Start loading the ad in the background.
        loadAdRequest()
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        activeNetwork?.isConnectedOrConnecting
        // The dialog's content is set up here, but nothing on this screen shows it.
        nativeAdsDialog = Dialog(this)
        nativeAdsDialog.setContentView(R.layout.native_ads_dialog_view)
        updateTextColor(findViewById<CoordinatorLayout>(R.id.main_content))
        updateBackgroundColor()
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"))

        // The pager must have its adapter before tabs.setupWithViewPager, at the end of onCreate,
        // builds the tabs from the adapter's titles.
        buildPager()

        val toggle = ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()
        // Fills windowRect, which the lazily built privacy dialog later uses for its size.
        window.decorView.getWindowVisibleDisplayFrame(windowRect)

        nav_view.setNavigationItemSelectedListener(this)

        fab_edit.setOnClickListener {
            val intent: Intent = Intent(this, EditActivity::class.java)
            startActivity(intent)
        }
        // The camera button is hidden when the user's setting is off or when showCamera is false.
        // The listener is attached only when a camera exists.
        val showFAB = PrefsHelper.store.getBoolean(applicationContext, "show_camera_fab", true)
        if (!showFAB || !showCamera) {
            fab_camera.hide()
        }
        if (showCamera) {
            findViewById<FloatingActionButton>(R.id.fab_camera).setOnClickListener(dispatchTakePictureIntent)
        }
        setupTransitions()

        tabs.setupWithViewPager(container)
    }

    /**
     * Keeps references to the three album actions so setMenuItemsVisible can toggle them later.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_dashboard, menu)
        change_view = menu.findItem(R.id.action_dashboard_change_view)
        sort_view = menu.findItem(R.id.action_dashboard_sort)
        filter_media = menu.findItem(R.id.action_dashboard_filter_media)
        return true
    }

    /**
     * Sends plain text with this app's store link. No chooser is forced, so the system picks the
     * handler. If none is found, the catch shows a toast.
     */
    private fun shareApp() {
        try {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out the App at: https://play.google.com/store/apps/details?id=" + getPackageName())
            sendIntent.type = "text/plain"
            startActivity(sendIntent)
        } catch (e: Exception) {
            Toast.makeText(applicationContext, "Unknown ShareService!", Toast.LENGTH_LONG).show()
            logException(TAG, 280, e)
        }
    }

    /**
     * Both arrays start all true, meaning no stored filter. When a non-empty set is stored, they
     * mirror it instead. For example, {"Images"} gives [true, false].
     */
    private fun showFilterDialog() {
        val medias = arrayOf("Images", "Videos")
        val initialSelections = booleanArrayOf(true, true)
        val pendingUpdate = booleanArrayOf(true, true)

        val filtered = PrefsHelper.store.getStringSet(applicationContext, "filter_media", setOf())
        if (filtered != null && filtered.isNotEmpty()) {
            medias.forEachIndexed {
                i, media ->
                initialSelections[i] = filtered.contains(media)
                pendingUpdate[i] = filtered.contains(media)
            }
        }

        AlertDialog.Builder(this)
                .setTitle("Filter out media")
                .setMultiChoiceItems(medias, pendingUpdate) { _, i, checked -> pendingUpdate[i] = checked }
                .setPositiveButton("OK") {
                    _, _ ->

                    if (!initialSelections.contentEquals(pendingUpdate)) {
                        // Saves only when the selection changed. With a start of [true, false],
                        // checking Videos gives [true, true], which stores {"Images","Videos"} and
                        // rebuilds the pager.
                        PrefsHelper.store.putStringSet(applicationContext, "filter_media",
                                medias.filterIndexed { i: Int, album: String -> pendingUpdate[i] }.toSet())

                        buildPager()
                    }
                }
                .setNegativeButton("Cancel") {
                    dialog, _ ->
                    dialog.dismiss()
                }
                .create()
                .show()
    }

    /**
     * Returns true for the actions handled here. Anything else goes to the superclass, which
     * handles things like the drawer toggle.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var ret = true

        when (item.itemId) {
            R.id.action_dashboard_change_view -> {
                // Switches between "Grid" and "List". The icon afterward shows the mode a tap
                // would switch to. Entering Grid first refreshes the column count from the current
                // configuration.
                if (AppSettings.viewMode == "Grid") {
                    AppSettings.viewMode = "List"
                    item.setIcon(R.drawable.ic_gridview_white_24dp)
                } else {
                    AppSettings.columns = getColumnCount();
                    AppSettings.viewMode = "Grid"
                    item.setIcon(R.drawable.ic_listview_white_24dp)
                }
                restorePagerPosition()
            }

            R.id.action_dashboard_settings -> {
                startActivity(Intent(this, SettingActivity::class.java))
            }
            R.id.action_dashboard_filter_media -> showFilterDialog()

            R.id.action_dashboard_sort -> showSortDialog()

            // Same location entry as the drawer item, but without showing an interstitial.
            R.id.action_location -> {
                if (!wasLocation) {
                    supportFragmentManager.beginTransaction().replace(R.id.ll_location, AlbumPhotosFragment()).addToBackStack(null).commit()
                    inLocation = true
                    tabs.removeAllTabs()
                    tabs.addTab(tabs.newTab().setText("Location"))
                    setMenuItemsVisible(false)
                } else {
                    findViewById<RelativeLayout>(R.id.ll_location).visibility = View.VISIBLE
                    inLocation = true
                    tabs.removeAllTabs()
                    tabs.addTab(tabs.newTab().setText("Location"))
                    setMenuItemsVisible(false)
                    if (!locationsLoaded) {
                        showProgress()
                    }
                }
            }
            else -> {
                ret = super.onOptionsItemSelected(item)
            }
        }

        return ret
    }

    private fun showPrivacyPolicy() {
        privacyDialog.show()
    }

    /**
     * The dialog is 90% of the visible frame wide and wraps its content height. Exit closes the
     * dialog and finishes the activity; submit closes it and opens the store page.
     */
    private fun showRateUsDialog() {
        val displayRect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(displayRect)
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(R.layout.rate_us_dialog_view);
        val dialogWindow: Window? = dialog.window
        dialogWindow?.setLayout((displayRect.width() * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val dialogDrawable = resources.getDrawable(R.drawable.curved_bg, null)
            dialogWindow?.setBackgroundDrawable(dialogDrawable)
        } else {
            val dialogDrawable = resources.getDrawable(R.drawable.curved_bg)
            dialogWindow?.setBackgroundDrawable(dialogDrawable)
        }
        val btnExit = dialog.findViewById<TextView>(R.id.btnExit)
        btnExit.setOnClickListener {
            dialog.dismiss()
            finish();
        }

        val btnSubmit = dialog.findViewById<TextView>(R.id.btnSubmit)
        btnSubmit.setOnClickListener {
            dialog.dismiss()
            openPlayStore(packageName)
        }

        dialog.show();
    }

    /**
     * Only passes the result to the superclass; nothing is handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * In location mode, back restores the album tabs from the pager, shows the menu items, and
     * hides the overlay. The overlay is made INVISIBLE, not removed, so the fragment stays for
     * quick re-entry. Otherwise the rate-us dialog opens. Because super is never called, the
     * fragment back stack is not popped and the activity closes only through that dialog's exit
     * button.
     */
    @SuppressLint("WrongConstant")
    override fun onBackPressed() {
        if (inLocation) {
            inLocation = false
            wasLocation = true
            tabs.setupWithViewPager(container)
            setMenuItemsVisible(true)
            findViewById<RelativeLayout>(R.id.ll_location).visibility = View.INVISIBLE
            hideProgress()
        } else {
            showRateUsDialog()
        }
    }

    companion object {
        /**
         * Shared flag, outside any single instance, that is read when re-entering location mode to
         * decide whether to show the progress bar.
         */
        var locationsLoaded = false
        var  albumList = ArrayList<String> ()
    }

    /**
     * Returning true after calling loadUrl keeps every link inside the same WebView instead of
     * handing it to an external browser.
     */
    private inner class UrlLoadingWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (request != null && view != null) {
                view.loadUrl(request.url.toString())
            }
            return true
        }

        /**
         * String-based override for older platform versions; the request-based one above is used
         * on newer ones.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    /**
     * Presets the reused dialog view from the current settings. Any sortBy other than "Name" or
     * "Path" selects Last modified, and any order other than "ascending" selects Descending.
     */
    private fun showSortDialog() {
        with(dialogView) {
            val sortBy = AppSettings.sortBy
            findViewById<RadioGroup>(R.id.rdg_sortBy).check(when (sortBy) {
                "Name" -> R.id.sortBy_Name
                "Path" -> R.id.sortBy_Path
                else -> R.id.sortBy_Lastmodified
            })
        }

        val order = AppSettings.sortOrder
        dialogView.findViewById<RadioGroup>(R.id.rdg_orderBy).check(if (order == "ascending") R.id.orderBy_Ascending else R.id.orderBy_Descending)
        AlertDialogBox.show()
    }

    /**
     * Used when leaving location mode.
     */
    fun hideProgress() {
        findViewById<MaterialProgressBar>(R.id.customProgress).visibility = View.GONE
    }

    /**
     * Used when the location overlay is shown again before locationsLoaded is true.
     */
    fun showProgress() {
        findViewById<MaterialProgressBar>(R.id.customProgress).visibility = View.VISIBLE
    }
}
