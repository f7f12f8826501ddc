/*
 * A spinner that can recolor its text, dropdown and background. applyTint copies the current items
 * into a ColoredDropDownAdapter, keeps the selected position, and wraps the existing selection
 * listener in ItemSelectedWrapper.
 */
package om.photogallery.gallery.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import kotlin.jvm.internal.Ref
import om.photogallery.gallery.R
import om.photogallery.gallery.adapter.ColoredDropDownAdapter

class MyAppCompatSpinner(context: Context, attrs: AttributeSet) : AppCompatSpinner(context, attrs) {

    fun applyTint(textColor: Int, drawableColor: Int) {
        if (adapter == null) {
            return
        }


        // The items are copied out of the current adapter before it is replaced by the colored
        // one.
        val items = Array(adapter.count) {
            adapter.getItem(it)
        }
        // The selection is saved before the adapter swap and set again afterwards.
        val currSelection = selectedItemPosition
        val padding = resources.getDimension(R.dimen.activity_margin).toInt()
        adapter = ColoredDropDownAdapter(context, android.R.layout.simple_spinner_item, items, textColor, drawableColor, padding)
        setSelection(currSelection)

        // The wrapper uses this mutable flag to tell the first selection callback apart from later
        // ones.
        val isFirst = Ref.BooleanRef()
        isFirst.element = true
        val listener = onItemSelectedListener
        // The previous listener is kept inside the wrapper, so calling applyTint twice wraps the
        // earlier wrapper again.
        onItemSelectedListener = ItemSelectedWrapper(isFirst, textColor, listener)

        // mutate() keeps the color filter off other views that share the same background drawable.
        background.mutate().setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
    }

    // Colors the initially selected view once, then forwards later selections to the previous listener
    class ItemSelectedWrapper(val isFirst : Ref.BooleanRef, private val textColor: Int, private val listener: AdapterView.OnItemSelectedListener?) :
        AdapterView.OnItemSelectedListener {
        /**
         * The first callback only colors the selected view and is not forwarded, so the wrapped
         * listener misses that first event.
         */
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            if (isFirst.element) {
                view?.apply {
                    (this as TextView).setTextColor(textColor)
                }
                isFirst.element = false
            } else {
                listener?.onItemSelected(parent, view, position, id)
            }
        }

        /**
         * Nothing is forwarded when the selection is cleared.
         */
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

}
