/*
 * Keeps a thin handle beside a RecyclerView in step with the list's scroll offset, and lets a drag
 * on it jump the list to the same fraction of its items. setViews registers a scroll listener that
 * feeds setScrollToY. setContentHeight and setScrollToY store values that refresh turns into the
 * handle's y. A drag in onTouchEvent maps the touch y to an item position, scrolls there, reports
 * the position through the callback given to setViews and shows the bubble only when allowed.
 * Lifting the finger hides the bubble again.
 */
package om.photogallery.gallery.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import om.photogallery.gallery.fileutils.ContextUtilsKt

/**
 * A handle beside a list that follows its scroll position and, when dragged, scrolls the list to
 * the same share of its length, showing the dragged-to item's section title in a bubble.
 */
class FastScroller(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val handle = View(context)
    private val bubble = TextView(context)
    private var recyclerView: RecyclerView? = null
    private var onPositionChanged: ((Int) -> Unit)? = null
    private var allowBubbleDisplay = false
    private var contentHeight = 0
    private var scrollY = 0

    init {
        val density = resources.displayMetrics.density
        // The handle is 6dp by 48dp and sits at the right edge. It is added first, so the bubble
        // added next is child index 1.
        addView(handle, LayoutParams((6 * density).toInt(), (48 * density).toInt(), Gravity.END))
        addView(bubble, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END))
        bubble.setPadding((12 * density).toInt(), (6 * density).toInt(), (12 * density).toInt(), (6 * density).toInt())
        // The bubble starts hidden; only a drag while allowBubbleDisplay is true makes it visible.
        bubble.visibility = View.GONE
    }

    fun setAllowBubbleDisplay(allow: Boolean) {
        allowBubbleDisplay = allow
    }

    fun setupHandle() {
        handle.background = GradientDrawable().apply {
            cornerRadius = 3 * resources.displayMetrics.density
            setColor(ContextUtilsKt.getAdjustedPrimaryColor(context))
        }
    }

    fun setViews(recyclerView: RecyclerView, onPositionChanged: ((Int) -> Unit)? = null) {
        this.recyclerView = recyclerView
        this.onPositionChanged = onPositionChanged
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Takes the absolute offset from the list rather than summing dy, so the handle
                // stays correct after jumps such as scrollToPosition.
                setScrollToY(recyclerView.computeVerticalScrollOffset())
            }
        })
    }

    fun updateBubbleText(text: String) {
        bubble.text = text
    }

    fun updateBubbleColors() {
        bubble.background = GradientDrawable().apply {
            cornerRadius = 12 * resources.displayMetrics.density
            setColor(ContextUtilsKt.getAdjustedPrimaryColor(context))
        }
    }

    fun updateBubbleTextColor() {
        bubble.setTextColor(ContextUtilsKt.getAdjustedTextColor(context))
    }

    /**
     * The caller must supply the content height. While it does not exceed this view's height,
     * refresh keeps the handle at the top.
     */
    fun setContentHeight(height: Int) {
        contentHeight = height
        refresh()
    }

    fun setScrollToY(y: Int) {
        scrollY = y
        refresh()
    }

    fun reset() {
        scrollY = 0
        refresh()
    }

    /** Places the handle at the list's scroll share. */
    fun refresh() {
        // Example: contentHeight 3000, view height 1000 and scrollY 1000 give scrollable 2000 and
        // share 0.5, which puts a 48px handle at y 476.
        val scrollable = contentHeight - height
        val share = if (scrollable > 0) (scrollY.toFloat() / scrollable).coerceIn(0f, 1f) else 0f
        handle.y = share * (height - handle.height)
        // Centres the bubble on the handle's top edge, clamped at 0 so it never rises above the
        // view.
        bubble.y = (handle.y - bubble.height / 2f).coerceAtLeast(0f)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Before setViews has been called, touches fall through to FrameLayout's default handling.
        val list = recyclerView ?: return super.onTouchEvent(event)
        val count = list.adapter?.itemCount ?: 0
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // The event is consumed even for an empty list or an unmeasured view. This avoids
                // dividing by a zero height and scrolling to position -1.
                if (count == 0 || height == 0) return true
                val share = (event.y / height).coerceIn(0f, 1f)
                // Example: with 100 items in a 1000px view, a touch at y 500 gives share 0.5 and
                // position 49. A touch below the view clamps to share 1, which is the last item,
                // 99.
                val position = (share * (count - 1)).toInt()
                list.scrollToPosition(position)
                handle.y = share * (height - handle.height)
                // The callback gets the position whether or not the bubble is allowed.
                onPositionChanged?.invoke(position)
                if (allowBubbleDisplay) {
                    bubble.visibility = View.VISIBLE
                    bubble.y = (handle.y - bubble.height / 2f).coerceAtLeast(0f)
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Up or cancel hides the bubble but leaves the handle where the finger was, until
                // the next scroll moves it through refresh.
                bubble.visibility = View.GONE
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
