/*
 * Shows one photo full screen, loading the image named by a ResourceModel argument through Glide
 * with the fragment's current rotation. rotate adds to that rotation and reloads, and
 * onViewCreated loads with the stored value, so a rebuilt view keeps the turn. A tap on the photo
 * is passed to the listener, which the full-screen pager adapter sets to the activity.
 */
package om.photogallery.gallery.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alexvasilkov.gestures.views.GestureImageView;

import kotlin.jvm.internal.Intrinsics;

import om.photogallery.gallery.R;
import om.photogallery.gallery.ViewIds;
import om.photogallery.gallery.data.CallbackFragment;
import om.photogallery.gallery.fileutils.ActivityExtensionsKt;
import om.photogallery.gallery.model.ResourceModel;

public final class PhotoFragment extends CallbackFragment {
    public static final Factory factory;
    /**
     * Degrees of turn applied so far; it lives only in this field, not in the arguments or saved
     * state.
     */
    private int rotation;
    private static final String resourceKey = "ResourceModel";

    static {
        factory = new Factory();
    }

    public static final String getKey() {
        return resourceKey;
    }

    /**
     * Does nothing unless the arguments, the model, a context, the root view, the photo view and
     * an activity are all present, so a call before the view exists has no effect.
     */
    private final void loadPhoto(int rotation) {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            ResourceModel resource = (ResourceModel) bundle.getParcelable(resourceKey);
            if (resource != null && getContext() != null) {
                View root = getView();
                if (root != null) {
                    GestureImageView photo = (GestureImageView) root.findViewById(ViewIds.photo);
                    if (photo != null) {
                        androidx.fragment.app.FragmentActivity activity = getActivity();
                        if (activity != null) {
                            com.bumptech.glide.RequestManager glide = com.bumptech.glide.Glide.with(this);
                            Intrinsics.checkNotNullExpressionValue(glide, "Glide.with(this)");
                            // The rotation parameter, not the field, is passed on, so the caller
                            // chooses the angle drawn.
                            ActivityExtensionsKt.loadImage(activity, glide, resource.getPath(), photo, false, true, true, rotation);
                        }
                    }
                }
            }
        }
    }

    public final void rotate(int rotation) {
        // The sum wraps at 360: 270 plus 90 gives 0. A negative turn keeps Java's remainder sign,
        // so 0 plus -90 gives -90.
        this.rotation = (this.rotation + rotation) % 360;
        loadPhoto(this.rotation);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // A view made again for a kept fragment shows the rotation the user gave it.
        loadPhoto(this.rotation);
        view.findViewById(ViewIds.photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                // With no listener set the tap is ignored.
                CallbackFragment.Listener listener = PhotoFragment.this.getListener();
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_full_photoview, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the CallbackFragment cache hook run once the view is destroyed.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
    }

    public static final class Factory {
        private Factory() {
        }

        public final PhotoFragment newInstance(ResourceModel resource) {
            Intrinsics.checkNotNullParameter(resource, "resource");
            PhotoFragment fragment = new PhotoFragment();
            Bundle args = new Bundle();
            // The argument key comes from getKey, the same constant loadPhoto reads.
            args.putParcelable(PhotoFragment.factory.getKey(), resource);
            fragment.setArguments(args);
            return fragment;
        }

        public final String getKey() {
            return PhotoFragment.getKey();
        }
    }
}
