/*
 * A theme picker screen. onCreate loads the stored text, background and primary colors, inflates
 * the layout, fills the theme-name array and then wires the spinner. Picking an entry previews it
 * by recoloring the action bar, swatches, cards, background and status bar, and records a style
 * resource id. The save menu item writes the three colors, the theme id and the spinner position
 * to preferences, then refreshes the back stack. The fields hold the preview state that the
 * spinner listener writes and saveSettings reads.
 */
package om.photogallery.gallery.Activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.HashMap;

import om.photogallery.gallery.Helper.PrefsHelper;
import om.photogallery.gallery.R;
import om.photogallery.gallery.ViewIds;
import om.photogallery.gallery.config.ScreenUtilsKt;
import om.photogallery.gallery.fileutils.ActivityExtensionsKt;
import om.photogallery.gallery.views.MyAppCompatSpinner;

public final class SettingCustomizeThemeActivity extends BaseActivity {

    /**
     * Lazily created map from a boxed view id to its view, filled by findCachedView.
     */
    private HashMap viewCache;
    private int primaryColor;
    private int textColor;
    private int backgroundColor;
    /**
     * Indexed by spinner position, so it must line up with the spinner's entries; it stays empty
     * until onCreate reads R.array.array_Themes.
     */
    private String[] themeNames;

    /**
     * Stays 0 until a named theme is picked, and saveSettings skips writing "Apptheme" for a
     * non-Custom entry while it is 0.
     */
    private int themeResId;

    public SettingCustomizeThemeActivity() {
        this.themeNames = new String[0];
    }

    private final void setupThemeSpinner() {
        MyAppCompatSpinner spinner = (MyAppCompatSpinner) this.findCachedView(ViewIds.spinner_theme);
        // Nothing stored means position 3, Default, the theme then in use; setting it here can fire
        // onItemSelected once the listener below is attached, which reapplies that theme's colors.
        spinner.setSelection(PrefsHelper.instance.getInt(this, "themes_options", 3));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }


            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Any name other than the four cases, "Custom" included, matches no case and
                // leaves the colors and themeResId unchanged.
                String themeName = themeNames[position];

                switch (themeName) {
                    // Each case sets the primary color first, then text, background and status
                    // bar; for example "Dark" gives white text on #333333 with a #63BFB7 status
                    // bar.
                    case "Light":
                        setPrimaryColor(ScreenUtilsKt.getTealColor());
                        themeResId = R.style.AppTheme_Light;
                        applyColors("#333333", "#FFFFFF", "#006D63");
                        break;
                    case "Dark":
                        setPrimaryColor(ScreenUtilsKt.getTealLightColor());
                        themeResId = R.style.AppTheme_Dark;
                        applyColors("#FFFFFF", "#333333", "#63BFB7");
                        break;
                    case "Black and White":
                        setPrimaryColor(ScreenUtilsKt.getBlackColor());
                        themeResId = R.style.AppTheme_BlackAndWhite;
                        applyColors("#FFFFFF", "#000000", "#000000");
                        break;
                    case "Default":
                        setPrimaryColor(ScreenUtilsKt.getLightBlueColor());
                        themeResId = R.style.AppTheme_Default;
                        applyColors("#000000", "#FFFFFF", "#03A9F4");
                        break;
                }
            }

        });
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed string; every caller here
     * passes fixed "#RRGGBB" literals.
     */
    private final void applyColors(String textColorHex, String backgroundColorHex, String primaryColorHex) {
        // Parse background color
        this.backgroundColor = Color.parseColor(backgroundColorHex);
        // The primary hex only tints the status bar; the primaryColor field that gets saved comes
        // from setPrimaryColor instead.
        int primaryColorInt = Color.parseColor(primaryColorHex);

        // Parse text color
        this.textColor = Color.parseColor(textColorHex);

        // Update UI elements with custom styles
        ActivityExtensionsKt.setCustomTextColor(this, (LinearLayout) this.findCachedView(ViewIds.setting_cards_container), this.textColor, this.backgroundColor);
        ((CardView) this.findCachedView(ViewIds.textColorBox)).setBackgroundColor(this.textColor);

        // Runs after the text and background fields are set, because it and the calls below are
        // handed these new values.
        ActivityExtensionsKt.setCustomCardBackground(this, this.backgroundColor, (CoordinatorLayout) this.findCachedView(ViewIds.mainLayout));
        ((CardView) this.findCachedView(ViewIds.backgroundColorBox)).setBackgroundColor(this.backgroundColor);

        ActivityExtensionsKt.setCustomBackground(this, this.backgroundColor);
        ActivityExtensionsKt.setCustomStatusBar(this, primaryColorInt);
    }


    private final void setPrimaryColor(int color) {
        // A color of 0 (fully transparent) counts as no color, so the action bar, swatch and
        // primaryColor field keep their earlier values.
        if (color == 0) return;

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
        ((CardView) this.findCachedView(ViewIds.primaryColorBox)).setBackgroundColor(color);
        this.primaryColor = color;
    }

    private final void saveSettings() {
        int themeResId;
        PrefsHelper.PreferenceStore prefsHelper = PrefsHelper.instance;
        prefsHelper.putInt(this, "text_color", this.textColor);
        prefsHelper.putInt(this, "background_color", this.backgroundColor);
        prefsHelper.putInt(this, "primary_color", this.primaryColor);
        // The spinner position is mapped back to a name through themeNames to decide how the theme
        // id is chosen.
        String themeName = this.themeNames[((MyAppCompatSpinner) this.findCachedView(ViewIds.spinner_theme)).getSelectedItemPosition()];

        // For "Custom" the style is derived from primaryColor through getThemeForColor. Otherwise
        // the id picked in onItemSelected is written, or the stored "Apptheme" is left as is when
        // none was picked.
        if ("Custom".equals(themeName)) {
            themeResId = ActivityExtensionsKt.getThemeForColor(this.primaryColor);
            prefsHelper.putInt(this, "Apptheme", themeResId);
        } else if (this.themeResId != 0) {
            prefsHelper.putInt(this, "Apptheme", this.themeResId);
        }

        // setupThemeSpinner reads this position back the next time the screen opens, with 3 as the
        // default.
        prefsHelper.putInt(this, "themes_options", ((MyAppCompatSpinner) this.findCachedView(ViewIds.spinner_theme)).getSelectedItemPosition());
        ActivityExtensionsKt.refreshBackStack_CustomizeThemeAct(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The theme must be set before super.onCreate so the stored style applies when the layout
        // inflates.
        this.setTheme(ActivityExtensionsKt.getMyTheme(this));
        super.onCreate(bundle);
        // The colors in use, as the screens read them, stand until a theme is picked or applied;
        // saveSettings persists whatever these fields hold at that moment.
        this.primaryColor = PrefsHelper.instance.getInt(this, "primary_color", ScreenUtilsKt.getLightBlueColor());
        this.textColor = PrefsHelper.instance.getInt(this, "text_color", ScreenUtilsKt.getWhiteColor());
        this.backgroundColor = PrefsHelper.instance.getInt(this, "background_color", ScreenUtilsKt.getDefaultBlackColor());
        // These calls paint the layout with the stored colors before the spinner selection can
        // replace them.
        this.setContentView(R.layout.activity_setting_customize_theme);
        ActivityExtensionsKt.updateTextColor(this, (CoordinatorLayout) this.findCachedView(ViewIds.mainLayout));
        ActivityExtensionsKt.updateBackgroundColor(this);
        ActivityExtensionsKt.updateCardColor(this, (CoordinatorLayout) this.findCachedView(ViewIds.mainLayout));
        this.setSupportActionBar((Toolbar) this.findCachedView(ViewIds.toolbar));
        this.setTitle("Customize Theme");
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Must come before setupThemeSpinner, since its listener indexes this array as soon as a
        // selection fires.
        this.themeNames = this.getResources().getStringArray(R.array.array_Themes);
        this.setupThemeSpinner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_setting_customize_theme, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The save and home items are consumed here; any other item goes to the superclass.
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case R.id.action_customize_theme_save:
                this.saveSettings();
                break;
            case android.R.id.home:
                this.onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(menuItem);
                break;
        }
        return handled;
    }

    // Caches view lookups by id
    public View findCachedView(int id) {
        // findViewById is called only on a cache miss. A stored null reads back as a miss, so an
        // id absent from the layout is looked up again each time.
        if (viewCache == null) viewCache = new HashMap();

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
