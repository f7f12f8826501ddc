/*
 * Rotates each bitmap Glide loads by a fixed number of degrees. Its cache key, equality and hash
 * all come from that one number, so images turned by different amounts are cached and compared
 * apart.
 */
package om.photogallery.gallery.transformations

import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * A Glide transformation that turns the image by the given degrees.
 */
class RotateTransformation(private val degrees: Int) : BitmapTransformation() {
    /**
     * Rotates the whole source about its origin and ignores the pool and the target size, so 90
     * degrees turns a 400x300 bitmap into a 300x400 one; filter=true smooths the turned pixels.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
    }

    /**
     * Uses the same "rotate<degrees>" text that hashCode hashes, so equal transforms get equal
     * disk cache keys.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("rotate$degrees".toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is RotateTransformation && other.degrees == degrees

    override fun hashCode(): Int = "rotate$degrees".hashCode()
}
