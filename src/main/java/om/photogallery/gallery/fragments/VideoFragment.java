package om.photogallery.gallery.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.i_2;

import g.r.d.j_2;

import java.io.File;
import java.util.HashMap;

import om.photogallery.gallery.R;
import om.photogallery.gallery.ViewIds;
import om.photogallery.gallery.data.CallbackFragment;
import om.photogallery.gallery.fileutils.ContextUtilsKt;
import om.photogallery.gallery.model.ResourceModel;

/**
 * Full-screen video page: shows a still image and opens the file in another app when play is
 * tapped.
 */
public final class VideoFragment extends CallbackFragment {
    public static final Factory factory;
    private HashMap _$_findViewCache;
    private static final String resourceKey = "ResourceModel";

    static {
        factory = new Factory(null);
    }

    public static final String getKey() {
        return resourceKey;
    }

    @Override
    public void E0(View view, Bundle savedInstanceState) {
        j_2.f(view, "view");
        super.E0(view, savedInstanceState);
        // Without arguments or a context no listeners are set, so the page does not respond to
        // taps.
        if (n() != null && p() != null) {
            Bundle bundle = n();
            if (bundle == null) {
                j_2.l();
                throw null;
            }
            final ResourceModel resource = (ResourceModel) bundle.getParcelable(resourceKey);
            if (resource != null) {
                Context context = p();
                if (context == null) {
                    j_2.l();
                    throw null;
                }
                // Glide loads the file path straight into the image view to give a still preview.
                i_2<Drawable> request = com.bumptech.glide.b.u(context).u(resource.getPath());
                request.v0((GestureImageView) view.findViewById(ViewIds.photo));
                ((ImageView) view.findViewById(ViewIds.btnVideoPlay)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        androidx.fragment.app.d_2 activity = VideoFragment.this.i();
                        if (activity != null) {
                            // The path is read from the captured model each time the button is
                            // tapped.
                            ContextUtilsKt.openFile(activity, new File(resource.getPath()));
                        }
                    }
                });
                ((GestureImageView) view.findViewById(ViewIds.photo)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view2) {
                        // Taps on the picture go to the host listener, while the play button opens
                        // the file.
                        CallbackFragment.Listener listener = VideoFragment.this.getListener();
                        if (listener != null) {
                            listener.onAction();
                        }
                    }
                });
            }
        }
    }

    @Override
    public View j0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        j_2.f(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_full_videoview, container, false);
    }

    @Override
    public void m0() {
        super.m0();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public final VideoFragment newInstance(ResourceModel resource) {
            j_2.f(resource, "resource");
            VideoFragment f2 = new VideoFragment();
            Bundle args = new Bundle();
            // The model is stored under the same key E0 reads it from.
            args.putParcelable(VideoFragment.factory.getKey(), resource);
            f2.k1(args);
            return f2;
        }

        public Factory(g.r.d.g_2 g2) {
            this();
        }

        public final String getKey() {
            return VideoFragment.getKey();
        }
    }
}
