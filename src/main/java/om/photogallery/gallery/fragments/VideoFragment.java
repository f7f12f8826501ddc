/*
 * Shows a still for one video item full screen, loading its path with Glide into a gesture image
 * view. A play button hands the file to openFile with the activity, and a tap on the image is
 * passed to the listener that the video pager sets. All binding happens once in onViewCreated from
 * the ResourceModel argument, with no later reload.
 */
package om.photogallery.gallery.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.RequestBuilder;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import om.photogallery.gallery.R;
import om.photogallery.gallery.ViewIds;
import om.photogallery.gallery.data.CallbackFragment;
import om.photogallery.gallery.fileutils.ContextUtilsKt;
import om.photogallery.gallery.model.ResourceModel;

public final class VideoFragment extends CallbackFragment {
    public static final Factory factory;
    private static final String resourceKey = "ResourceModel";

    static {
        factory = new Factory();
    }

    public static final String getKey() {
        return resourceKey;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments or context leave the view unbound: no image and no click handlers.
        if (getArguments() != null && getContext() != null) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            final ResourceModel resource = (ResourceModel) bundle.getParcelable(resourceKey);
            // A null model, such as from arguments not built by the factory, also leaves the image
            // empty and the buttons inert.
            if (resource != null) {
                Context context = getContext();
                if (context == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // Glide is tied to the context here, not to the fragment, so the request follows
                // that context's lifecycle.
                RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(context).load(resource.getPath());
                request.into((GestureImageView) view.findViewById(ViewIds.photo));
                // A layout without btnVideoPlay makes findViewById return null and this call
                // throw.
                view.findViewById(ViewIds.btnVideoPlay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        androidx.fragment.app.FragmentActivity activity = VideoFragment.this.getActivity();
                        if (activity != null) {
                            // A File is built from the model's path on each tap; nothing happens
                            // if the fragment is detached.
                            ContextUtilsKt.openFile(activity, new File(resource.getPath()));
                        }
                    }
                });
                view.findViewById(ViewIds.photo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view2) {
                        // Taps are ignored while no listener is set.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_full_videoview, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the CallbackFragment cache hook after the view is torn down.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
    }

    public static final class Factory {
        private Factory() {
        }

        public final VideoFragment newInstance(ResourceModel resource) {
            Intrinsics.checkNotNullParameter(resource, "resource");
            VideoFragment fragment = new VideoFragment();
            Bundle args = new Bundle();
            // The model is stored under the same key onViewCreated reads it from.
            args.putParcelable(VideoFragment.factory.getKey(), resource);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Returns the same constant as the static getKey, so the writer and the reader of the
         * argument agree.
         */
        public final String getKey() {
            return VideoFragment.getKey();
        }
    }
}
