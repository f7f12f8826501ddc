/*
 * Shows one VideoGroup's items in rows, each with a thumbnail loaded by LoadImageTask and a
 * checkbox bound to the item's favourite flag, which serves as its selection mark. toggle checks a
 * tick against the rule that at least one item stays unticked. It then updates AppState's selected
 * list and size total, tells the callback, and sets the group's flag and checkbox.
 */
package om.photogallery.gallery.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import om.photogallery.gallery.R;
import om.photogallery.gallery.SimilarFile.Activity.PreviewPhotosActivity;
import om.photogallery.gallery.callback.ResultCallback;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.imageloader.LoadImageTask;
import om.photogallery.gallery.imageloader.StorageUtils;
import om.photogallery.gallery.model2.VideoGroup;
import om.photogallery.gallery.model2.VideoInfo;

/**
 * The photo grid of one duplicate set. A tick adds the photo to AppState.selectedImages; a whole
 * set may not be ticked, and the set's checkbox follows whether all but one are ticked. A tap on
 * the thumbnail opens the preview.
 */
public class ImageGroupAdapter extends ArrayAdapter<VideoInfo> {
    private final Activity activity;
    private final ResultCallback callback;
    private final VideoGroup group;
    private final List<VideoInfo> items;
    private final CheckBox groupBox;
    private final ImageLoader loader;
    private final DisplayImageOptions options;

    public ImageGroupAdapter(Context context, Activity activity, ResultCallback callback, VideoGroup group, List<VideoInfo> items,
                             CheckBox groupBox, ImageLoader loader, DisplayImageOptions options) {
        super(context, R.layout.item_duplicate_media, items);
        this.activity = activity;
        this.callback = callback;
        this.group = group;
        this.items = items;
        this.groupBox = groupBox;
        this.loader = loader;
        this.options = options;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_duplicate_media, parent, false);
        }
        VideoInfo item = items.get(position);
        ImageView thumb = view.findViewById(R.id.iv_media_thumb);
        CheckBox box = view.findViewById(R.id.cb_media_item);
        // The checkbox is set from the item on each bind, since a recycled row may still show
        // another item's state.
        box.setChecked(item.isFavorite());
        new LoadImageTask(getContext(), thumb, box, loader, options).execute(item);
        // Listeners are replaced on every bind so they refer to this row's item.
        box.setOnClickListener(v -> toggle(item, box));
        thumb.setOnClickListener(v -> activity.startActivity(new Intent(activity, PreviewPhotosActivity.class).putExtra("imageItem", item)));
        return view;
    }

    private void toggle(VideoInfo item, CheckBox box) {
        // The click has already flipped the box, so checked is the wanted new state.
        boolean checked = box.isChecked();
        int count = 0;
        for (VideoInfo file : items) {
            // Counts ticks as they would be after this click, using the new state for this item
            // and the stored flag for the rest.
            if (file == item ? checked : file.isFavorite()) count++;
        }
        // Example: in a set of 3 with 2 ticked, ticking the third gives count 3, so the tick is
        // undone and nothing else changes.
        if (count == items.size()) {
            StorageUtils.showToast(getContext(), "All photos of the same group cannot be selected.");
            box.setChecked(false);
            return;
        }
        item.setFavorite(checked);
        if (checked) {
            AppState.selectedImages.add(item);
            AppState.addImageSize(item.getSize());
        } else {
            AppState.selectedImages.remove(item);
            AppState.removeImageSize(item.getSize());
        }
        callback.onResultsReady();
        // The group counts as selected once all but one are ticked: 2 of 3 gives true, and 1 of 3
        // gives false.
        group.setSelected(count >= items.size() - 1);
        groupBox.setChecked(group.isSelected());
    }
}
