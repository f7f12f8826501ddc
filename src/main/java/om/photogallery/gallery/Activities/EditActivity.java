/*
 * Shows the themed edit screen and attaches the shared CollageClickListener and EditClickListener
 * instances to its two image views.
 */
package om.photogallery.gallery.Activities;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

import om.photogallery.gallery.R;
import om.photogallery.gallery.ViewIds;
import om.photogallery.gallery.fileutils.ActivityExtensionsKt;

public final class EditActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the layout inflated next.
        this.setTheme(ActivityExtensionsKt.getMyTheme(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        this.findViewCached(ViewIds.iv_collage).setOnClickListener(CollageClickListener.INSTANCE);
        this.findViewCached(ViewIds.iv_edit).setOnClickListener(EditClickListener.INSTANCE);
    }

    /**
     * Caches findViewById results in a lazily created map keyed by boxed id; a null result is
     * stored, but it is looked up again on the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
