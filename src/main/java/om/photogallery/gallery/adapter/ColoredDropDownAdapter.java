/*
 * Adapts an array of items for a dropdown list, restyling each drop-down row with the text colour,
 * background colour and equal padding given to the constructor.
 */
package om.photogallery.gallery.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class ColoredDropDownAdapter<T> extends ArrayAdapter<T> {
    private final int textColor;
    /**
     * Padding in pixels, applied to all four sides of the row's text view.
     */
    private final int backgroundColor;      private final int padding;

    public ColoredDropDownAdapter(Context context, int resource, T[] items, int textColor, int backgroundColor, int padding) {
        super(context, resource, items);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(items, "items");
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.padding = padding;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        // A null parent throws NullPointerException before any row is built.
        if (viewGroup == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // The drop-down row is built by getView, so it uses the same layout resource as the closed
        // view, and recycled rows are restyled on every call.
        View result = super.getView(position, view, viewGroup);
        Intrinsics.checkNotNullExpressionValue(result, "super.getView(position, convertView, parent!!)");
        // The resource layout must contain a TextView with the platform id android.R.id.text1, or
        // the cast fails.
        TextView textView = result.findViewById(android.R.id.text1);
        textView.setTextColor(this.textColor);
        textView.setPadding(this.padding, this.padding, this.padding, this.padding);
        textView.setBackground(new ColorDrawable(this.backgroundColor));
        return result;
    }
}
