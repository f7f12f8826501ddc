/*
 * Lets the grid take the full height of its rows when its layout height is WRAP_CONTENT. It does
 * this by measuring with an AT_MOST spec and a very large limit instead of the parent's height
 * spec. Any other layout height is measured with the spec it was given.
 */
package om.photogallery.gallery.SimilarFile.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
