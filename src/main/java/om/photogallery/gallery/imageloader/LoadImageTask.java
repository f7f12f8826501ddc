/*
 * Shows one VideoInfo's image in an ImageView and sets a CheckBox from the item's favorite flag.
 * doInBackground reads the title as a file path and reads the flag on the worker thread.
 * onPostExecute then runs on the main thread and displays the image through the Universal Image
 * Loader, or a placeholder when the path is null.
 */
package om.photogallery.gallery.imageloader;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import om.photogallery.gallery.R;
import om.photogallery.gallery.model2.VideoInfo;

public class LoadImageTask extends AsyncTask<VideoInfo, Void, String> {

    /**
     * Weak references let the views be collected if they are discarded before the task ends;
     * onPostExecute does nothing when the image view is gone.
     */
    private final WeakReference<ImageView> imageRef;
    private final WeakReference<CheckBox> checkBoxRef;
    Boolean checked;

    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    public LoadImageTask(Context context, ImageView imageView, CheckBox checkBox, ImageLoader imageLoader, DisplayImageOptions options) {
        imageRef = new WeakReference<>(imageView);
        checkBoxRef = new WeakReference<>(checkBox);
        this.imageLoader = imageLoader;
        this.displayOptions = options;
    }

    @Override
    public String doInBackground(VideoInfo... params) {
        String path = params[0].getTitle();
        // Kept in a field because the task returns only the path, and onPostExecute reads it from
        // there.
        checked = params[0].isFavorite();

        return path;
    }

    @Override
    public void onPostExecute(String path) {
        super.onPostExecute(path);

        if(imageRef != null) {
            ImageView imageView = imageRef.get();
            CheckBox checkBox = checkBoxRef.get();

            if (imageView!=null) {
                if (path != null) {
                    imageLoader.displayImage("file:///" + Uri.decode(path),imageView, displayOptions);
                    checkBox.setChecked(checked);
                }
                else {
                    // A null path shows the no-media drawable and leaves the checkbox unchanged.
                    imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.img_no_media));
                }
            }
        }
    }
}
