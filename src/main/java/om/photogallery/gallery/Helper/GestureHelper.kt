/*
 * Builds Android gesture detectors around listener objects that turn a whole pinch or fling into a
 * single callback.
 */
package om.photogallery.gallery.Helper

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import kotlin.math.abs

/**
 * Detectors for the album grids: a pinch that zooms in or out once per gesture, and a horizontal
 * fling to the left or to the right.
 */
object GestureHelper {
    fun getScaleGestureDetector(context: Context, onZoomIn: () -> Unit, onZoomOut: () -> Unit): ScaleGestureDetector {
        return ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // Scale factors are multiplied into this product, which is reset when each pinch
            // begins.
            private var scale = 1f

            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                scale = 1f
                return true
            }

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                scale *= detector.scaleFactor
                return false
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                // Spreading the fingers gives a product above 1 and zooms in, and pinching gives
                // one below 1; exactly 1 calls neither.
                if (scale > 1f) onZoomIn() else if (scale < 1f) onZoomOut()
            }
        })
    }

    fun getSwipeGestureDetector(context: Context, onLeft: () -> Unit, onRight: () -> Unit): GestureDetector {
        return GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Without a start event there is no distance to measure, so the fling is not
                // handled.
                val start = e1 ?: return false
                val dx = e2.x - start.x
                // Only mostly horizontal flings count, with ties treated as vertical: dx -200 with
                // dy 50 calls onLeft.
                if (abs(dx) <= abs(e2.y - start.y)) return false
                if (dx < 0) onLeft() else onRight()
                return true
            }
        })
    }
}
