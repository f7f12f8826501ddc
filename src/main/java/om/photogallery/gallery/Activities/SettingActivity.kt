/*
 * Builds the settings screen: each onResume reapplies theme colors and reloads stored preferences
 * into the lock switch, the camera-button switch and five spinners, then attaches listeners that
 * write every change to both AppSettings and PrefsHelper. Option arrays come from resources before
 * their spinners are set up, because the listeners index them by spinner position. Starting values
 * of the camera switch, album columns and album layout are captured on every resume. On back or
 * the toolbar up arrow, isSettingsChanged compares those values with the current ones, and
 * refreshBackStack_SettingsAct runs only if any differ. The lock switch and the theme row hand off
 * to LockActivity and SettingCustomizeThemeActivity.
 */
package om.photogallery.gallery.Activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import om.photogallery.gallery.Helper.PrefsHelper
import om.photogallery.gallery.R
import om.photogallery.gallery.ViewIds
import om.photogallery.gallery.fileutils.getMyTheme
import om.photogallery.gallery.fileutils.refreshBackStack_SettingsAct
import om.photogallery.gallery.fileutils.updateBackgroundColor
import om.photogallery.gallery.fileutils.updateCardColor
import om.photogallery.gallery.fileutils.updateTextColor
import om.photogallery.gallery.settings.AppSettings
import om.photogallery.gallery.views.MyAppCompatSpinner

class SettingActivity : BaseActivity() {

    /**
     * Option arrays stay empty until onResume loads them from resources; the spinner listeners
     * read them by position.
     */
    private var layoutOptions: Array<String> = arrayOf()
    private var sortingOptions: Array<String> = arrayOf()
    private var albumColumnOptions: Array<String> = arrayOf()

    /**
     * Camera switch state as read at the last resume, compared with showCameraFab to detect a
     * change.
     */
    private var showCameraFabInitial = true
    private var showCameraFab = true

    /**
     * Rewritten from PrefsHelper on every resume, so comparisons are against the last resume, not
     * the first creation.
     */
    private var albumColumnsInitial = AppSettings.columns
    /**
     * Set in setupAlbumLayoutSpinner, which onResume always reaches before any back press can read
     * it in isSettingsChanged.
     */
    private lateinit var albumLayoutInitial: String

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // views pick it up.
        setTheme(getMyTheme())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setupMainLayout()

        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        title = "Settings"

        // Opens the color customization screen; onResume recolors this screen when the user
        // returns from it.
        findViewById<LinearLayout>(ViewIds.setting_CustomizeTheme).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@SettingActivity, SettingCustomizeThemeActivity::class.java))
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Repeats the color pass from onCreate so colors changed in the customize screen show
        // after returning.
        setupMainLayout()
        setupLockSwitch()
        // Album settings run before layout settings here, but each init method loads its own array
        // before building its spinners, so the order between them is not load-bearing.
        initAlbumSettings()
        initLayoutSettings()
    }
    private fun setupLockSwitch() {
        // An empty stored lock type means no lock is set, so the switch is on whenever any lock
        // type is saved.
        findViewById<Switch>(ViewIds.switch_application_lock).isChecked = PrefsHelper.getString(applicationContext, "main_lockType", "") != ""
        findViewById<Switch>(ViewIds.switch_application_lock).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

                // These guards skip the lock screen when the new switch state already matches the
                // stored lock. That happens on a later resume, when the line above re-syncs the
                // switch while the previous listener is still attached.
                if (isChecked && PrefsHelper.getString(applicationContext, "main_lockType", "") != "") return
                if (!isChecked && PrefsHelper.getString(applicationContext, "main_lockType", "") == "") return
                var intent = Intent(this@SettingActivity, LockActivity::class.java)
                        .putExtra("config_main_lock", true)
                        .putExtra("just_setup", true)
                // Turning the switch off sends the same setup intent plus a remove flag, so
                // LockActivity handles both setting and clearing the lock.
                if (!isChecked) {
                    intent.putExtra("remove_lock", true)
                }
                startActivity(intent)
            }
        })
    }
    /*
    *
    * Init the layout setting widget
    * */
    private fun initLayoutSettings(){
        // Init album layout array option
        layoutOptions = resources.getStringArray(R.array.array_layout)
        // Init Sorting layout array option
        sortingOptions = resources.getStringArray(R.array.array_sorting)

        // Setup Widget from settings

        setupAlbumLayoutSpinner()
        setupMediaLayoutSpinner()
        setupDefaultSortingSpinner()
    }
    /*
    *
    * Init the Album setting values
    * */
    private fun initAlbumSettings(){
        // Init album columns array option
        albumColumnOptions = resources.getStringArray(R.array.array_Album_columns)

        // Setup Widget from settings
        setupAlbumColumnsSpinner()
        setupMediaColumnsSpinner()
        setupCameraFabSwitch()
    }

    private fun setupAlbumLayoutSpinner() {
        // "Grid" maps to position 0. "List" and any unknown stored value map to position 1. The
        // catch falls back to position 0 if setSelection throws.
        albumLayoutInitial = PrefsHelper.getString(applicationContext, "album_layout", "Grid")
        try {
            when(albumLayoutInitial){
                "Grid"->{
                    findViewById<MyAppCompatSpinner>(ViewIds.spinner_album_layout).setSelection(0)
                }
                "List"->{
                    findViewById<MyAppCompatSpinner>(ViewIds.spinner_album_layout).setSelection(1)
                }
                else->{
                    findViewById<MyAppCompatSpinner>(ViewIds.spinner_album_layout).setSelection(1)
                }
            }
        }catch (e:Exception){
            findViewById<MyAppCompatSpinner>(ViewIds.spinner_album_layout).setSelection(0)
        }

        // The listener is attached after the initial selection is made.
        findViewById<MyAppCompatSpinner>(ViewIds.spinner_album_layout).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updateTextColor(parent as ViewGroup)

                // The spinner position indexes layoutOptions directly, so the spinner entries and
                // array_layout must be in the same order.
                val selectedLayout = layoutOptions[position]
                // The album layout goes into AppSettings.viewMode, which isSettingsChanged
                // compares against albumLayoutInitial.
                AppSettings.viewMode = selectedLayout
                PrefsHelper.saveString(applicationContext, "album_layout", AppSettings.viewMode)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun setupAlbumColumnsSpinner(){
        albumColumnsInitial = PrefsHelper.getInt(applicationContext, "album_columns",AppSettings.columns)
        try {
            // Spinner positions are column counts minus one. For example, a stored 3 selects
            // position 2. If setSelection throws on an out-of-range value, the catch shows the
            // first entry.
            findViewById<MyAppCompatSpinner>(ViewIds.spinner_album_columns).setSelection(albumColumnsInitial - 1)
        }catch (e:Exception){
            findViewById<MyAppCompatSpinner>(ViewIds.spinner_album_columns).setSelection(0)
        }

        findViewById<MyAppCompatSpinner>(ViewIds.spinner_album_columns).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updateTextColor(parent as ViewGroup)

                // The chosen entry is parsed back to an Int. For example, position 2 holding "3"
                // stores 3 columns in both AppSettings and preferences.
                val columns = albumColumnOptions[position].toInt()
                AppSettings.columns = columns
                PrefsHelper.saveInt(applicationContext, "album_columns", columns)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    private fun setupMediaColumnsSpinner(){
        // Unlike the album count, this starting value is kept local, so media column changes play
        // no part in isSettingsChanged.
        val mediaColumnsInitial = PrefsHelper.getInt(applicationContext, "media_columns",AppSettings.mediaColumns)
        try {
            // Uses the same count-minus-one mapping as the album columns spinner.
            findViewById<MyAppCompatSpinner>(ViewIds.spinner_media_columns).setSelection(mediaColumnsInitial - 1)
        }catch (e:Exception){
            findViewById<MyAppCompatSpinner>(ViewIds.spinner_media_columns).setSelection(0)
        }

        findViewById<MyAppCompatSpinner>(ViewIds.spinner_media_columns).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updateTextColor(parent as ViewGroup)

                // Reads its choices from albumColumnOptions, the same array the album columns
                // spinner uses.
                val columns = albumColumnOptions[position].toInt()
                AppSettings.mediaColumns = columns
                PrefsHelper.saveInt(applicationContext, "media_columns", columns)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    private fun setupMediaLayoutSpinner() {
        // Maps values the same way as the album layout spinner: "Grid" to 0, "List" or anything
        // else to 1.
        val initialValue = PrefsHelper.getString(applicationContext, "media_layout", "Grid")
        try {
            when(initialValue){
                "Grid"->{
                    findViewById<MyAppCompatSpinner>(ViewIds.spinner_media_layout).setSelection(0)
                }
                "List"->{
                    findViewById<MyAppCompatSpinner>(ViewIds.spinner_media_layout).setSelection(1)
                }
                else->{
                    findViewById<MyAppCompatSpinner>(ViewIds.spinner_media_layout).setSelection(1)
                }
            }
        }catch (e:Exception){
            findViewById<MyAppCompatSpinner>(ViewIds.spinner_media_layout).setSelection(0)
        }

        findViewById<MyAppCompatSpinner>(ViewIds.spinner_media_layout).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updateTextColor(parent as ViewGroup)

                val selectedLayout = layoutOptions[position]
                // The media layout is saved as AppSettings.albumViewMode, a different field from
                // the album layout's viewMode.
                AppSettings.albumViewMode = selectedLayout
                PrefsHelper.saveString(applicationContext, "media_layout", selectedLayout)

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    // Default Media Sorting
    private fun setupDefaultSortingSpinner() {
        // "All", "Date", "Month" and "Year" map to positions 0 through 3. Unknown values and
        // exceptions fall back to 0.
        val initialDefaultSort = PrefsHelper.getString(applicationContext, "default_media_sorting", "All")
        try {
            when (initialDefaultSort) {
                "All" -> {
                    findViewById<MyAppCompatSpinner>(ViewIds.spinner_default_sorting).setSelection(0)
                }
                "Date" -> {
                    findViewById<MyAppCompatSpinner>(ViewIds.spinner_default_sorting).setSelection(1)
                }
                "Month" -> {
                    findViewById<MyAppCompatSpinner>(ViewIds.spinner_default_sorting).setSelection(2)
                }
                "Year" -> {
                    findViewById<MyAppCompatSpinner>(ViewIds.spinner_default_sorting).setSelection(3)
                }
                else -> {
                    findViewById<MyAppCompatSpinner>(ViewIds.spinner_default_sorting).setSelection(0)
                }
            }
        } catch (e: Exception) {
            findViewById<MyAppCompatSpinner>(ViewIds.spinner_default_sorting).setSelection(0)
        }

        findViewById<MyAppCompatSpinner>(ViewIds.spinner_default_sorting).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updateTextColor(parent as ViewGroup)
                // The position indexes sortingOptions, and the chosen string becomes
                // AppSettings.filter and the stored default sort.
                val sorting = sortingOptions[position]
                AppSettings.filter = sorting
                PrefsHelper.saveString(applicationContext, "default_media_sorting", sorting)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun setupCameraFabSwitch() {
        val showCameraFabSwitch = findViewById<Switch>(ViewIds.switch_showCamera_fab)
        // Defaults to shown when nothing is stored. Both the starting and current values are reset
        // here on each resume.
        showCameraFabSwitch.isChecked = PrefsHelper.getBoolean(applicationContext, "show_camera_fab", true)
        showCameraFabInitial = findViewById<Switch>(ViewIds.switch_showCamera_fab).isChecked
        showCameraFab = showCameraFabInitial

        findViewById<Switch>(ViewIds.switch_showCamera_fab).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Updates the in-memory current value for isSettingsChanged as well as the stored
                // preference.
                showCameraFab = isChecked
                PrefsHelper.saveBoolean(applicationContext, "show_camera_fab", isChecked)
            }
        })
    }

    private fun setupMainLayout(){
        // Text and card colors are applied to the CoordinatorLayout root; the background color is
        // set separately.
        updateTextColor(findViewById<CoordinatorLayout>(ViewIds.mainLayout))
        updateBackgroundColor()
        updateCardColor(findViewById<CoordinatorLayout>(ViewIds.mainLayout))
    }

    // True when the camera button, album columns or album layout differ from the values shown on entry
    private fun isSettingsChanged(): Boolean {
        // Only these three values are compared, so changing only the media columns, media layout
        // or default sorting leaves this false.
        return !(showCameraFabInitial == showCameraFab && albumColumnsInitial == AppSettings.columns && albumLayoutInitial == AppSettings.viewMode)

    }

    override fun onBackPressed() {
        // refreshBackStack_SettingsAct runs before super.onBackPressed, so it happens while this
        // activity is still finishing.
        if (isSettingsChanged())
            this.refreshBackStack_SettingsAct()

        super.onBackPressed()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            android.R.id.home->{
                // Routes the toolbar up arrow through onBackPressed so it gets the same change
                // check as the system back button.
                onBackPressed()
                true
            }
            else->{
                super.onOptionsItemSelected(item)
            }
        }
    }

}
