/*
 * Shows one image in a gesture-enabled view, taking its file path from the fragment arguments and
 * loading it through Glide at a stored rotation. The Factory stores the path; onViewCreated loads
 * it and forwards taps on the image to the listener held by the base class. rotate adds to the
 * rotation and reloads. Loading needs arguments, a created view, the photo view and an attached
 * activity, and does nothing if any of them is missing.
 */
package om.photogallery.gallery.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import om.photogallery.gallery.R;
import om.photogallery.gallery.data.CallbackFragment;
import om.photogallery.gallery.fileutils.ActivityExtensionsKt;

public final class PhotoViewFragment extends CallbackFragment
{
    public static final Factory FACTORY = new Factory();

    /**
     * Degrees kept for the fragment's life; Java's % keeps the sign, so rotate(-90) from 0 stores
     * -90, not 270.
     */
    private int rotation = 0;

    @Override
    public void onViewCreated( View view , Bundle savedInstanceState )
    {
        super.onViewCreated( view , savedInstanceState );
        // A view made again for a kept fragment shows the rotation the user gave it.
        loadPhoto( rotation );

        view.findViewById( R.id.photo ).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                CallbackFragment.Listener listener = getListener();
                if ( listener != null )
                {
                    listener.onAction();
                }
            }
        } );
    }

    /**
     * The parameter shadows the field; callers pass the current field value.
     */
    private void loadPhoto( int rotation )
    {
        if ( getArguments() != null )
        {
            String path = getArguments().getString( "path" );
            View view = getView();
            if ( view != null )
            {
                GestureImageView photoView = (GestureImageView) view.findViewById( R.id.photo );
                if ( photoView != null )
                {
                    FragmentActivity activity = getActivity();
                    if ( activity != null )
                    {
                        // Glide.with(this) ties the request to this fragment's lifecycle, so it
                        // stops when the fragment does.
                        RequestManager requestManager = Glide.with( this );
                        ActivityExtensionsKt.loadImage( activity , requestManager , path , photoView , false , true , true , rotation );
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
    {
        return inflater.inflate( R.layout.fragment_full_photoview , container , false );
    }

    public final void rotate( int degrees )
    {
        // The sum wraps at a full turn, e.g. 270 + 180 = 450, and 450 % 360 gives 90.
        rotation += degrees;
        rotation %= 360;
        loadPhoto( rotation );
    }

    public static final class Factory
    {
        private Factory() {}

        public final PhotoViewFragment newInstance( String path )
        {
            PhotoViewFragment fragment = new PhotoViewFragment();
            Bundle args = new Bundle();
            // The key "path" must match the one loadPhoto reads.
            args.putString( "path" , path );
            fragment.setArguments( args );
            return fragment;
        }
    }

    /**
     * This fragment keeps no cached views, so there is nothing to clear.
     */
    @Override
    public void clearViewCache()
    {
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        clearViewCache();
    }
}
