/*
 * Wraps one SharedPreferences file with typed getters and setters. Every write goes through
 * edit().apply(), so it lands in memory at once and on disk later. The save and set names are
 * aliases that call the put methods.
 */
package om.photogallery.gallery.Helper

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings, in the default SharedPreferences file. The companion serves every call
 * form: Kotlin's PrefsHelper.x and PrefsHelper.PreferenceStore.x, Java's PrefsHelper.instance,
 * PrefsHelper.store and PrefsHelper.Companion.
 */
class PrefsHelper {
    companion object PreferenceStore {
        /**
         * All three fields point at the companion object itself, giving Java callers named static
         * handles.
         */
        @JvmField val instance = this
        @JvmField val store = this
        @JvmField val Companion = this

        /**
         * packageName_preferences is the file PreferenceManager uses by default, opened here
         * privately to the app.
         */
        private fun prefs(ctx: Context): SharedPreferences =
            ctx.getSharedPreferences(ctx.packageName + "_preferences", Context.MODE_PRIVATE)

        /**
         * The ?: default covers SharedPreferences returning null, so callers always get a non-null
         * string.
         */
        fun getString(ctx: Context, key: String, default: String): String = prefs(ctx).getString(key, default) ?: default

        fun putString(ctx: Context, key: String, value: String) = prefs(ctx).edit().putString(key, value).apply()

        fun saveString(ctx: Context, key: String, value: String) = putString(ctx, key, value)

        fun setString(ctx: Context, key: String, value: String) = putString(ctx, key, value)

        /**
         * A key stored with a different type makes the platform getter throw ClassCastException.
         */
        fun getInt(ctx: Context, key: String, default: Int): Int = prefs(ctx).getInt(key, default)

        fun putInt(ctx: Context, key: String, value: Int) = prefs(ctx).edit().putInt(key, value).apply()

        fun saveInt(ctx: Context, key: String, value: Int) = putInt(ctx, key, value)

        fun setInt(ctx: Context, key: String, value: Int) = putInt(ctx, key, value)

        /** Colours are stored as ints. */
        fun getColor(ctx: Context, key: String, default: Int): Int = getInt(ctx, key, default)

        fun getBoolean(ctx: Context, key: String, default: Boolean): Boolean = prefs(ctx).getBoolean(key, default)

        fun saveBoolean(ctx: Context, key: String, value: Boolean) = prefs(ctx).edit().putBoolean(key, value).apply()

        fun getStringSet(ctx: Context, key: String, default: Set<String>): Set<String>? = prefs(ctx).getStringSet(key, default)

        fun putStringSet(ctx: Context, key: String, value: Set<String>) = prefs(ctx).edit().putStringSet(key, value).apply()
    }
}
