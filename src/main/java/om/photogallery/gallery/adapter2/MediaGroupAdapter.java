/*
 * Shows video files grouped into sets. Each row holds a title, a checkbox for the whole set and a
 * MyGridView filled by an ImageGroupAdapter. Binding attaches a MediaCheckListener to the
 * checkbox. That listener calls updateSelection, which uses each video's favorite flag as its
 * selected mark. It mirrors each flip into AppState.selectedImages and the image size total, and
 * calls onResultsReady on the ResultCallback. Only the context, activity, callback, items, loader
 * and options are kept from the constructor arguments.
 */
package om.photogallery.gallery.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import om.photogallery.gallery.R;
import om.photogallery.gallery.SimilarFile.customviews.MyGridView;
import om.photogallery.gallery.callback.ExportCallback;
import om.photogallery.gallery.callback.ResultCallback;
import om.photogallery.gallery.callback.ScanCallback;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.model2.VideoGroup;
import om.photogallery.gallery.model2.VideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MediaGroupAdapter extends RecyclerView.Adapter<MediaGroupAdapter.MediaGroupHolder> {
    Activity activity;
    ResultCallback callback;
    ImageLoader loader;

    Context context;

    /**
     * The caller's list is stored as given; getItemCount and the listener both index into it.
     */
    List<VideoGroup> items;

    DisplayImageOptions cache;

    public MediaGroupAdapter(
            Context context,
            Activity activity,
            ResultCallback callback,
            ExportCallback exportCallback,
            ScanCallback scanCallback,
            List<VideoGroup> items,
            ImageLoader loader,
            DisplayImageOptions cache
    ) {
        this.context = context;
        this.activity = activity;
        this.callback = callback;
        this.items = items;
        this.loader = loader;
        this.cache = cache;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }



    @Override
    public void onBindViewHolder(MediaGroupHolder holder, int position) {
        VideoGroup model = items.get(position);
        // Uses two spaces after "Set", so a count of 4 reads "Set  4".
        holder.titleView.setText("Set  " + model.getCount());
        // Restores the group's state before this bind's listener is attached.
        holder.checkBox.setChecked(model.isSelected());

        // The grid gets a new ImageGroupAdapter on every bind, built from this group's videos and
        // given the header checkbox.
        ImageGroupAdapter adapter = new ImageGroupAdapter(context, activity, callback, items.get(position), model.getVideos(), holder.checkBox, loader, cache);
        holder.gridView.setAdapter(adapter);


        // Position and holder are captured for this bind, so a recycled row gets a listener for
        // its new position.
        holder.checkBox.setOnCheckedChangeListener(new MediaCheckListener(this, position, holder));
    }

    @Override
    public MediaGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaGroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_media, parent, false));
    }



    public class MediaGroupHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        CheckBox checkBox;
        MyGridView gridView;

        public MediaGroupHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_grp_name);
            checkBox = itemView.findViewById(R.id.cb_grp_checkbox);
            gridView = itemView.findViewById(R.id.gv_images);
        }
    }

    /**
     * Applies a set-wide toggle to the favorite flag and AppState.selectedImages. The first video
     * always stays unflagged, so checking 5 videos flags 4. Returns the same objects in order.
     */
    public List<VideoInfo> updateSelection(List<VideoInfo> videoInfos, boolean selectAll) {
        // Each video's old favorite flag is read before it is overwritten, so AppState changes
        // only when the flag really flips. An empty list returns an empty result and never calls
        // the callback.
        List<VideoInfo> list = new ArrayList<>();

        for (int i = 0; i < videoInfos.size(); i++) {

            VideoInfo info = videoInfos.get(i);

            // The first file of a set always stays unselected.
            if (i == 0) {
                // Only a flagged first video has to be taken back out of AppState; its flag is
                // cleared regardless.
                if (info.isFavorite()) {
                    AppState.selectedImages.remove(info);
                    AppState.removeImageSize(info.getSize());
                    this.callback.onResultsReady();
                }

                info.setFavorite(false);

            } else {
                if (selectAll) {
                    // Unflagged videos alone are added, so an already flagged one is not counted
                    // twice; getSize() is the amount added.
                    if (!info.isFavorite()) {
                        AppState.selectedImages.add(info);
                        AppState.addImageSize(info.getSize());
                        // onResultsReady runs once per changed video, so a set of 5 can trigger it
                        // up to 4 times when checking.
                        this.callback.onResultsReady();
                    }

                } else if (info.isFavorite()) {
                    // Uncheck removes and counts out only the flagged videos after the first.
                    AppState.selectedImages.remove(info);
                    AppState.removeImageSize(info.getSize());
                    this.callback.onResultsReady();
                }
                info.setFavorite(selectAll);
            }

            list.add(info);
        }

        return list;
    }
}
