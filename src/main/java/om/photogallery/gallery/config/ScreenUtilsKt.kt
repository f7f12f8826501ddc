/*
 * Keeps shared grid settings (mutable column and row counts with fixed defaults), the file
 * extensions treated as images or videos, and a few fixed colors. It also works out where the
 * navigation bar sits by comparing the window's usable display size with the real display size.
 * Screen width and height are read once from the system resources when this file's class first
 * loads. The counts are plain file-level variables, so every caller of the getters and setters
 * shares them.
 */
@file:JvmName("ScreenUtilsKt")

package om.photogallery.gallery.config

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.view.WindowManager
import om.photogallery.gallery.fileutils.ContextUtilsKt.isJellyBeanMr1OrLater

private var columnCount = 3
private var rowCount = 3
/**
 * Being vals, these keep the size seen at class load and do not follow later rotations or display
 * changes.
 */
private val screenWidth = Resources.getSystem().displayMetrics.widthPixels
private val screenHeight = Resources.getSystem().displayMetrics.heightPixels


fun getColumnCount(): Int = columnCount

/** The album grid's columns until settings say otherwise. */
fun getDefaultColumns(): Int = 3

/** The media grid's columns until settings say otherwise. */
fun getDefaultMediaColumns(): Int = 3

fun getImageExtensions(): Array<String> {
    return arrayOf("jpg", "png", "jpeg", "bmp", "webp")
}

fun getLightBlueColor(): Int {
    return Color.parseColor("#03A9F4")
}

fun getBlackColor(): Int {
    return Color.parseColor("#000000")
}

fun getTealColor(): Int {
    return Color.parseColor("#009688")
}

fun getTealLightColor(): Int {
    return Color.parseColor("#80CBC4")
}

fun getWhiteColor(): Int {
    return Color.parseColor("#FFFFFF")
}

fun getDefaultBlackColor(): Int {
    return Color.parseColor("#000000")
}

fun Context.getNavigationBarHeight(): Int {
    // Example: a real size of 1080x2400 and a usable size of 1080x2274 mean a bottom bar, so this
    // returns 2400 - 2274 = 126.
    return if (isNavigationBarBottom()) {
        getNavigationBarSize().y
    } else {
        0
    }
}

fun Context.getNavigationBarSize(): Point {
    return when {
        // The right-side check runs first, so a narrower usable width wins. The bar size is then
        // the width difference by the usable height.
        isNavigationBarRight() -> Point(getRealScreenSize().x - getUsableScreenSize().x, getUsableScreenSize().y)
        isNavigationBarBottom() -> Point(getUsableScreenSize().x, getRealScreenSize().y - getUsableScreenSize().y)
        else -> Point()
    }
}

fun Context.getRealScreenSize(): Point {
    val size = Point()
    // When isJellyBeanMr1OrLater is false the point stays (0,0), so neither side check passes and
    // the bar height comes out as 0.
    if (isJellyBeanMr1OrLater()) {
        getWindowManager().defaultDisplay.getRealSize(size)
    }
    return size
}

fun getRowCount(): Int = rowCount

fun getScreenHeight(): Int = screenHeight

fun getScreenWidth(): Int = screenWidth

fun Context.getUsableScreenSize(): Point {
    val size = Point()
    getWindowManager().defaultDisplay.getSize(size)
    return size
}

fun getVideoExtensions(): Array<String> {
    return arrayOf("mp4", "mkv", "webm", "avi", "3gp", "mov", "m4v", "3gpp")
}

fun Context.getWindowManager(): WindowManager {
    return getSystemService(Context.WINDOW_SERVICE) as WindowManager
}

fun Context.isNavigationBarBottom(): Boolean = getUsableScreenSize().y < getRealScreenSize().y

fun Context.isNavigationBarRight(): Boolean = getUsableScreenSize().x < getRealScreenSize().x

/**
 * No range check here, so zero or negative counts are stored as given.
 */
fun setColumnCount(count: Int) {
    columnCount = count
}

fun setRowCount(count: Int) {
    rowCount = count
}
