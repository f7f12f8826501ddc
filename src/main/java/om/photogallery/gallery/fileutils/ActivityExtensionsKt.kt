/*
 * Helpers that let an Activity delete files in batches, load images through Glide with a cache key
 * tied to each file's path and modification time, pick a theme and recolor its own view tree,
 * window and status bar. Several helpers read the "background_color" preference at each call
 * rather than caching it, so a stored change takes effect on the next call. Text recoloring is
 * mutually recursive: setCustomTextColor hands each direct child to changeMyColor, which sends
 * nested groups back to setCustomTextColor. Image loading builds its signature with
 * getFileSignature and starts no request once the activity is destroyed.
 */
@file:JvmName("ActivityExtensionsKt")

package om.photogallery.gallery.fileutils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat

import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.appbar.AppBarLayout

import om.photogallery.gallery.Activities.AlbumActivity
import om.photogallery.gallery.Helper.PrefsHelper
import om.photogallery.gallery.R
import om.photogallery.gallery.config.getDefaultBlackColor
import om.photogallery.gallery.config.getScreenHeight
import om.photogallery.gallery.config.getScreenWidth
import om.photogallery.gallery.fileutils.ContextUtilsKt.deleteThenCallback
import om.photogallery.gallery.fileutils.ContextUtilsKt.getAdjustedTextColor
import om.photogallery.gallery.fileutils.ContextUtilsKt.isJellyBeanMr1OrLater
import om.photogallery.gallery.fileutils.ContextUtilsKt.isLollipopOrLater
import om.photogallery.gallery.fileutils.ContextUtilsKt.logException
import om.photogallery.gallery.transformations.RotateTransformation
import om.photogallery.gallery.views.MyAppCompatSpinner

import java.io.File
import java.util.Random

/**
 * Deletes each existing file in order and reports one combined outcome through the optional
 * callbacks. Paths that no longer exist are skipped and never count as failures, so an empty list
 * or a list of already-gone files ends in onSuccess.
 */
fun Activity.deleteMultipleFiles(
  files: ArrayList<File>,
  onSuccess: (() -> Unit)? = null,
  onFailure: (() -> Unit)? = null
) {
  // Starts optimistic and is turned false only by the failure lambda handed to deleteThenCallback;
  // the check after the loop sees only failures reported before that point.
  var success = true
  files.forEach {
    if (it.exists()) {
      // Second argument is null and third is the failure hook that flips success; neither callback
      // is run per file, only once after the loop.
      deleteThenCallback(
        it,
        null,
        { success = false }
      )
    }
  }

  if (success) {
    onSuccess?.invoke()
  } else {
    onFailure?.invoke()
  }
}

/**
 * Tag passed to logException by the catch blocks in this file.
 */
private val TAG = "extensions.Activity"

// falls back to a random key when the file cannot be read
fun String.getFileSignature(): ObjectKey {
  // Stays null only when building the key throws, which routes to the random fallback below.
  var signature: ObjectKey?
  try {
    val file = File(this)
    // Path and timestamp are concatenated as text, e.g. "/sdcard/a.jpg" with lastModified 1700
    // gives "/sdcard/a.jpg1700"; editing the file changes the timestamp and so the key. A missing
    // file reads as lastModified 0 and still gets a stable key.
    signature = ObjectKey(file.absolutePath + file.lastModified())
  } catch (e: Exception) {
    logException(TAG, 68, e)
    signature = null
  }

  // A random key matches no earlier cache entry, so such an image is decoded afresh on every load.
  return signature ?: ObjectKey(Random().nextLong())
}

// theme saved in preferences, AppTheme_Default if none
fun Activity.getMyTheme(): Int {
  // Falls back to R.style.AppTheme_Default when "Apptheme" has never been stored.
  return PrefsHelper.PreferenceStore.getInt(this, "Apptheme", R.style.AppTheme_Default)
}

// maps a primary color to its theme style, AppTheme_Orange_700 for unknown colors
fun getThemeForColor(color: Int): Int {
  // Matching is by exact int equality on the full colour value, alpha bits included, so a colour
  // that differs in any bit from a listed value gets the else branch.
  when (color) {
    -16777216 -> return R.style.AppTheme_Grey_900
    -16757440 -> return R.style.AppTheme_Teal_900
    -16752540 -> return R.style.AppTheme_Cyan_900
    -16750244 -> return R.style.AppTheme_Teal_800
    -16746133 -> return R.style.AppTheme_Teal_700
    -16743537 -> return R.style.AppTheme_Cyan_800
    -16742021 -> return R.style.AppTheme_Teal_600
    -16738680 -> return R.style.AppTheme_Teal_500
    -16738393 -> return R.style.AppTheme_Cyan_700
    -16732991 -> return R.style.AppTheme_Cyan_600
    -16728876 -> return R.style.AppTheme_Cyan_500
    -16689253 -> return R.style.AppTheme_Light_Blue_900
    -16615491 -> return R.style.AppTheme_Light_Blue_800
    -16611119 -> return R.style.AppTheme_Light_Blue_700
    -16540699 -> return R.style.AppTheme_Light_Blue_600
    -16537100 -> return R.style.AppTheme_Light_Blue_500
    -15906911 -> return R.style.AppTheme_Blue_900
    -15374912 -> return R.style.AppTheme_Blue_800
    -15108398 -> return R.style.AppTheme_Blue_700
    -15064194 -> return R.style.AppTheme_Indigo_900
    -14983648 -> return R.style.AppTheme_Green_900
    -14776091 -> return R.style.AppTheme_Blue_600
    -14575885 -> return R.style.AppTheme_Blue_500
    -14273992 -> return R.style.AppTheme_Blue_Grey_900
    -14244198 -> return R.style.AppTheme_Teal_400
    -14235942 -> return R.style.AppTheme_Cyan_400
    -14142061 -> return R.style.AppTheme_Indigo_800
    -14043396 -> return R.style.AppTheme_Light_Blue_400
    -13730510 -> return R.style.AppTheme_Green_800
    -13615201 -> return R.style.AppTheme_Indigo_700
    -13558894 -> return R.style.AppTheme_Deep_Purple_900
    -13407970 -> return R.style.AppTheme_Light_Green_900
    -13154481 -> return R.style.AppTheme_Blue_Grey_800
    -13070788 -> return R.style.AppTheme_Green_700
    -13022805 -> return R.style.AppTheme_Indigo_600
    -12703965 -> return R.style.AppTheme_Brown_900
    -12627531 -> return R.style.AppTheme_Indigo_500
    -12434878 -> return R.style.AppTheme_Grey_800
    -12409355 -> return R.style.AppTheme_Blue_400
    -12345273 -> return R.style.AppTheme_Green_600
    -12245088 -> return R.style.AppTheme_Deep_Purple_800
    -12232092 -> return R.style.AppTheme_Blue_Grey_700
    -11922292 -> return R.style.AppTheme_Purple_900
    -11751600 -> return R.style.AppTheme_Green_500
    -11684180 -> return R.style.AppTheme_Teal_300
    -11677471 -> return R.style.AppTheme_Cyan_300
    -11652050 -> return R.style.AppTheme_Brown_800
    -11549705 -> return R.style.AppTheme_Light_Blue_300
    -11457112 -> return R.style.AppTheme_Deep_Purple_700
    -11243910 -> return R.style.AppTheme_Blue_Grey_600
    -11171025 -> return R.style.AppTheme_Light_Green_800
    -10720320 -> return R.style.AppTheme_Indigo_400
    -10665929 -> return R.style.AppTheme_Brown_700
    -10603087 -> return R.style.AppTheme_Deep_Purple_600
    -10453621 -> return R.style.AppTheme_Blue_Grey_500
    -10395295 -> return R.style.AppTheme_Grey_700
    -10177034 -> return R.style.AppTheme_Blue_300
    -10044566 -> return R.style.AppTheme_Green_400
    -10011977 -> return R.style.AppTheme_Deep_Purple_500
    -9920712 -> return R.style.AppTheme_Light_Green_700
    -9823334 -> return R.style.AppTheme_Purple_800
    -9614271 -> return R.style.AppTheme_Brown_600
    -9079435 -> return R.style.AppTheme_Grey_600
    -8875876 -> return R.style.AppTheme_Blue_Grey_400
    -8825528 -> return R.style.AppTheme_Brown_500
    -8812853 -> return R.style.AppTheme_Indigo_300
    -8708190 -> return R.style.AppTheme_Purple_700
    -8604862 -> return R.style.AppTheme_Light_Green_600
    -8497214 -> return R.style.AppTheme_Deep_Purple_400
    -8336444 -> return R.style.AppTheme_Teal_200
    -8331542 -> return R.style.AppTheme_Cyan_200
    -8271996 -> return R.style.AppTheme_Green_300
    -8268550 -> return R.style.AppTheme_Light_Blue_200
    -8227049 -> return R.style.AppTheme_Lime_900
    -7860657 -> return R.style.AppTheme_Pink_900
    -7617718 -> return R.style.AppTheme_Light_Green_500
    -7508381 -> return R.style.AppTheme_Brown_400
    -7461718 -> return R.style.AppTheme_Purple_600
    -7297874 -> return R.style.AppTheme_Blue_Grey_300
    -7288071 -> return R.style.AppTheme_Blue_200
    -6982195 -> return R.style.AppTheme_Deep_Purple_300
    -6543440 -> return R.style.AppTheme_Purple_500
    -6501275 -> return R.style.AppTheme_Light_Green_400
    -6382300 -> return R.style.AppTheme_Lime_800
    -6381922 -> return R.style.AppTheme_Grey_500
    -6313766 -> return R.style.AppTheme_Indigo_200
    -6190977 -> return R.style.AppTheme_Brown_300
    -5983189 -> return R.style.AppTheme_Lime_700
    -5908825 -> return R.style.AppTheme_Green_200
    -5552196 -> return R.style.AppTheme_Purple_400
    -5434281 -> return R.style.AppTheme_Pink_800
    -5319295 -> return R.style.AppTheme_Light_Green_300
    -5194811 -> return R.style.AppTheme_Blue_Grey_200
    -5054501 -> return R.style.AppTheme_Teal_100
    -5051406 -> return R.style.AppTheme_Cyan_100
    -5005861 -> return R.style.AppTheme_Deep_Purple_200
    -4987396 -> return R.style.AppTheme_Light_Blue_100
    -4776932 -> return R.style.AppTheme_Red_900
    -4560696 -> return R.style.AppTheme_Purple_300
    -4464901 -> return R.style.AppTheme_Blue_100
    -4412764 -> return R.style.AppTheme_Brown_200
    -4342339 -> return R.style.AppTheme_Grey_400
    -4246004 -> return R.style.AppTheme_Deep_Orange_900
    -4142541 -> return R.style.AppTheme_Lime_600
    -4056997 -> return R.style.AppTheme_Pink_700
    -3814679 -> return R.style.AppTheme_Indigo_100
    -3808859 -> return R.style.AppTheme_Light_Green_200
    -3790808 -> return R.style.AppTheme_Red_800
    -3610935 -> return R.style.AppTheme_Green_100
    -3285959 -> return R.style.AppTheme_Lime_500
    -3238952 -> return R.style.AppTheme_Purple_200
    -3155748 -> return R.style.AppTheme_Blue_Grey_100
    -3029783 -> return R.style.AppTheme_Deep_Purple_100
    -2937041 -> return R.style.AppTheme_Red_700
    -2825897 -> return R.style.AppTheme_Lime_400
    -2634552 -> return R.style.AppTheme_Brown_100
    -2614432 -> return R.style.AppTheme_Pink_600
    -2604267 -> return R.style.AppTheme_Deep_Orange_800
    -2300043 -> return R.style.AppTheme_Lime_300
    -2298424 -> return R.style.AppTheme_Light_Green_100
    -2039584 -> return R.style.AppTheme_Grey_300
    -1982745 -> return R.style.AppTheme_Purple_100
    -1754827 -> return R.style.AppTheme_Red_600
    -1739917 -> return R.style.AppTheme_Red_300
    -1684967 -> return R.style.AppTheme_Deep_Orange_700
    -1683200 -> return R.style.AppTheme_Orange_900
    -1642852 -> return R.style.AppTheme_Lime_200
    -1499549 -> return R.style.AppTheme_Pink_500
    -1294214 -> return R.style.AppTheme_Pink_400
    -1118482 -> return R.style.AppTheme_Grey_200
    -1092784 -> return R.style.AppTheme_Red_400
    -1086464 -> return R.style.AppTheme_Orange_800
    -1074534 -> return R.style.AppTheme_Red_200
    -1023342 -> return R.style.AppTheme_Pink_300
    -985917 -> return R.style.AppTheme_Lime_100
    -769226 -> return R.style.AppTheme_Red_500
    -765666 -> return R.style.AppTheme_Deep_Orange_600
    -749647 -> return R.style.AppTheme_Pink_200
    -688361 -> return R.style.AppTheme_Yellow_900
    -476208 -> return R.style.AppTheme_Pink_100
    -415707 -> return R.style.AppTheme_Yellow_800
    -291840 -> return R.style.AppTheme_Orange_600
    -278483 -> return R.style.AppTheme_Yellow_700
    -141259 -> return R.style.AppTheme_Yellow_600
    -43230 -> return R.style.AppTheme_Deep_Orange_500
    -37120 -> return R.style.AppTheme_Amber_900
    -36797 -> return R.style.AppTheme_Deep_Orange_400
    -30107 -> return R.style.AppTheme_Deep_Orange_300
    -28928 -> return R.style.AppTheme_Amber_800
    -26624 -> return R.style.AppTheme_Orange_500
    -24576 -> return R.style.AppTheme_Amber_700
    -22746 -> return R.style.AppTheme_Orange_400
    -21615 -> return R.style.AppTheme_Deep_Orange_200
    -19712 -> return R.style.AppTheme_Amber_600
    -18611 -> return R.style.AppTheme_Orange_300
    -16121 -> return R.style.AppTheme_Amber_500
    -13784 -> return R.style.AppTheme_Amber_400
    -13184 -> return R.style.AppTheme_Orange_200
    -13124 -> return R.style.AppTheme_Deep_Orange_100
    -12846 -> return R.style.AppTheme_Red_100
    -10929 -> return R.style.AppTheme_Amber_300
    -8062 -> return R.style.AppTheme_Amber_200
    -8014 -> return R.style.AppTheme_Orange_100
    -5317 -> return R.style.AppTheme_Yellow_500
    -4941 -> return R.style.AppTheme_Amber_100
    -4520 -> return R.style.AppTheme_Yellow_400
    -3722 -> return R.style.AppTheme_Yellow_300
    -2672 -> return R.style.AppTheme_Yellow_200
    -1596 -> return R.style.AppTheme_Yellow_100
    -1 -> return R.style.AppTheme_Grey_100
    else -> return R.style.AppTheme_Orange_700
  }
}

/**
 * Reports false when the system has no active network, since activeNetworkInfo is then null.
 */
val Activity.isNetworkAvailable: Boolean get() {
  val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
  val activeNetwork: NetworkInfo? = connMgr.activeNetworkInfo
  return activeNetwork?.isConnected ?: false
}

/**
 * isDestroyed only exists from API 17, so on older devices this is always false and callers treat
 * the activity as alive.
 */
val Activity.isActivityDestroyed get() = isJellyBeanMr1OrLater() && isDestroyed

/**
 * Loads path into target with a cache signature, a crop mode, an optional screen-sized cap,
 * priority and rotation; a null path or a destroyed activity leaves target unchanged.
 */
fun Activity.loadImage(
  glide: RequestManager,
  path: String?,
  target: ImageView,
  isCenterCrop: Boolean,
  shouldResize: Boolean = false,
  isHighPriority: Boolean = false,
  rotation: Int = 0
) {
    if (path == null) {
      return
    }
    // Any exception while building or starting the request is logged and swallowed, so a failed
    // load leaves the previous image in target.
    try {
      if (!isActivityDestroyed) {
        // DiskCacheStrategy.RESOURCE stores the final decoded result, and the signature from
        // getFileSignature keys it to path plus modification time so an edited file misses the old
        // entry.
        val options = RequestOptions().signature(path.getFileSignature())
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        // Exactly one scaling mode is set: centerCrop fills and crops the view, fitCenter shows
        // the whole image inside it.
        if (isCenterCrop) {
          options.centerCrop()
        } else {
          options.fitCenter()
        }

        if (shouldResize) {
          // On a 1080x1920 screen, rotation 90 or 270 gives override(1920, SIZE_ORIGINAL) and any
          // other rotation gives override(1080, 1920).
          val width = getScreenWidth()
          val height = getScreenHeight()
          // For a quarter turn the image is laid out sideways, so the screen height is used as the
          // width bound; SIZE_ORIGINAL leaves the other side at source size.
          if (rotation == 90 || rotation == 270) {
            options.override(height, Target.SIZE_ORIGINAL)
          } else {
            options.override(width, height)
          }
        }
        // Without this the request keeps Glide's default priority.
        if (isHighPriority) {
            options.priority(Priority.HIGH)
        }

        // A rotation of 0 adds no transformation, so unrotated images skip the extra bitmap pass.
        if (rotation != 0) {
            options.transform(RotateTransformation(rotation))
        }

        // Cross-fade animates from whatever target currently shows to the new image.
        glide.load(path)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(target)
      }
    } catch (e: Exception) {
      logException(TAG, 116, e)
    }
}

/**
 * views must be a View; anything else fails the cast. backgroundColor defaults to the stored
 * "background_color", read when the call is made, and is only used by spinners.
 */
fun Activity.setCustomTextColor(views: Any, textColor: Int, backgroundColor: Int = PrefsHelper.PreferenceStore.getInt(this, "background_color", getDefaultBlackColor())) {
    // For a group only the direct children are visited here; deeper levels are reached because
    // changeMyColor calls back into this method for nested groups.
    if (views is ViewGroup) {
      (0 until views.childCount).map { views.getChildAt(it) }.forEach {
        // getChildAt can return null, and those slots are skipped.
        if (it != null) {
          changeMyColor(it, textColor, backgroundColor)
        }
      }
    } else {
      // A single non-group view is recolored directly.
      changeMyColor(views as View, textColor, backgroundColor)
    }
}

/**
 * Applies textColor to one view by type; branch order matters because the earlier types are
 * TextView subclasses and the first match wins.
 */
fun Activity.changeMyColor(it: View, textColor: Int, backgroundColor: Int) {
  // EditText is checked before TextView so it also gets the faded hint colour.
  if (it is EditText) {
    it.apply {
      setTextColor(textColor)
      // The hint keeps the text hue at half its alpha, e.g. opaque white 0xFFFFFFFF becomes alpha
      // round(255 × 0.5) = 128.
      setHintTextColor(textColor.adjustAlpha(0.5f))
    }
  } else if (it is TextView) {
    it.setTextColor(textColor)
  } else if (it is Button) {
    it.setTextColor(textColor)
  } else if (it is CheckBox) {
    it.setTextColor(textColor)
  } else if (it is RadioButton) {
    it.setTextColor(textColor)
  } else if (it is Switch) {
    it.setTextColor(textColor)
  } else if (it is MyAppCompatSpinner) {
    // Spinners receive both colours, since their tint uses the background as well as the text
    // colour.
    it.applyTint(textColor, backgroundColor)
  } else if (it is AppCompatTextView) {
    it.setTextColor(textColor)
  } else if (it is AppBarLayout) {
    // app bars keep their own colors
  } else if (it is ViewGroup) {
    // Any other container is walked recursively; because AppBarLayout is matched earlier, its
    // children are never reached.
    setCustomTextColor(it, textColor, backgroundColor)
  }
}

/**
 * Recolors views with the adjusted text colour from getAdjustedTextColor, leaving the spinner
 * background to the stored default.
 */
fun Activity.updateTextColor(views: Any) {
  val textColor = getAdjustedTextColor(this)
  setCustomTextColor(views, textColor)
}

/**
 * Applies the stored "background_color", or the default black from config, to the whole window.
 */
fun Activity.updateBackgroundColor() {
  val backgroundColor =
    PrefsHelper.PreferenceStore.getInt(this, "background_color", getDefaultBlackColor())
  setCustomBackground(backgroundColor)
}

fun Activity.setCustomBackground(color: Int) {
  // Colours the decor view, the root behind all content, so any view without its own background
  // shows this colour.
  window.decorView.setBackgroundColor(color)
}

/**
 * Same stored colour as the window background, applied only to the CardViews inside viewGroup.
 */
fun Activity.updateCardColor(viewGroup: ViewGroup) {
  val backgroundColor =
    PrefsHelper.PreferenceStore.getInt(this, "background_color", getDefaultBlackColor())
  setCustomCardBackground(backgroundColor, viewGroup)
}

/**
 * Depth-first walk over the whole tree below viewGroup; the walk does not descend into a CardView
 * once it is coloured, so cards nested in cards keep their own colour.
 */
fun Activity.setCustomCardBackground(color: Int, viewGroup: ViewGroup) {
  (0 until viewGroup.childCount).map { viewGroup.getChildAt(it) }.forEach {
    if (it is CardView) {
      it.setBackgroundColor(color)
    } else if (it is ViewGroup) {
      setCustomCardBackground(color, it)
    }
  }
}

/**
 * statusBarColor exists only from Lollipop, so earlier devices keep their status bar unchanged.
 */
fun Activity.setCustomStatusBar(color: Int) {
  if (isLollipopOrLater()) {
    window.statusBarColor = color
  }
}

/**
 * Runs callback at once when write access is already held or the device is below API 23, where it
 * is granted at install. Otherwise it only requests the permission and does not run callback; the
 * answer arrives in the activity's onRequestPermissionsResult tagged with requestCode.
 */
fun Activity.withWritePermission(requestCode: Int, callback: () -> Unit) {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat
      .checkSelfPermission(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
  } else {
    callback()
  }
}

/**
 * Restarts the app's task with AlbumActivity as its only screen, so returning from settings lands
 * on a freshly created album list.
 */
fun Activity.refreshBackStack_SettingsAct() {
  val upIntent = Intent(this, AlbumActivity::class.java)
  val stackBuilder = TaskStackBuilder.create(this)
  stackBuilder.addNextIntent(upIntent)
  // TaskStackBuilder starts the stack as a new task that clears the current one, so any activities
  // on the old back stack are dropped.
  stackBuilder.startActivities()
}

/**
 * Like the settings variant, but after AlbumActivity it appends this activity's declared parent
 * chain from its manifest metadata, root first, so the nearest parent ends up on top. With no
 * declared parent, only AlbumActivity is started.
 */
fun Activity.refreshBackStack_CustomizeThemeAct() {
  val upIntent = Intent(this, AlbumActivity::class.java)
  val stackBuilder = TaskStackBuilder.create(this)
  stackBuilder.addNextIntent(upIntent)
  stackBuilder.addParentStack(this)
  stackBuilder.startActivities()
}

/** This colour with its alpha scaled by factor, e.g. 0.5f for half as opaque. */
fun Int.adjustAlpha(factor: Float): Int {
  // Math.round keeps the result an integer alpha, e.g. alpha 200 with factor 0.5 gives 100.
  // Factors from 0 to 1 keep it within 0..255.
  val alpha = Math.round(Color.alpha(this) * factor)
  // Red, green and blue are copied unchanged, so only the opacity changes.
  return Color.argb(alpha, Color.red(this), Color.green(this), Color.blue(this))
}
