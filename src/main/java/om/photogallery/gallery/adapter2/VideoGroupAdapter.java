/*
 * Shows one duplicate set's videos in a grid and keeps the shared selection in AppState in step
 * with each tick. getView fills a row from the item list, starts a thumbnail load, and wires the
 * checkbox to toggle and the thumbnail to the preview activity. toggle first counts how many items
 * would be ticked after the click and refuses a tick that would cover the whole set. Otherwise it
 * stores the item's new state, updates AppState.selectedVideos and the selected byte total,
 * notifies the callback and sets the group flag and its checkbox.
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
import om.photogallery.gallery.SimilarFile.Activity.PreviewVideoActivity;
import om.photogallery.gallery.callback.ExportCallback;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.imageloader.LoadImageTask;
import om.photogallery.gallery.imageloader.StorageUtils;
import om.photogallery.gallery.model2.DocumentGroup;
import om.photogallery.gallery.model2.DocumentInfo;
import om.photogallery.gallery.model2.VideoInfo;

/**
 * The video grid of one duplicate set. A tick adds the video to AppState.selectedVideos; a whole
 * set may not be ticked, and the set's checkbox follows whether all but one are ticked. A tap on
 * the thumbnail opens the preview.
 */
public class VideoGroupAdapter extends ArrayAdapter<DocumentInfo> {
    private final Activity activity;
    private final ExportCallback callback;
    private final DocumentGroup group;
    /**
     * The same list handed to ArrayAdapter, so getView's positions and toggle's count see
     * identical items.
     */
    private final List<DocumentInfo> items;
    private final CheckBox groupBox;
    private final ImageLoader loader;
    private final DisplayImageOptions options;

    public VideoGroupAdapter(Context context, Activity activity, ExportCallback callback, DocumentGroup group, List<DocumentInfo> items,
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
        // Rows are recycled, so the checkbox state, the thumbnail and both listeners are set again
        // on every bind.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_duplicate_media, parent, false);
        }
        DocumentInfo item = items.get(position);
        ImageView thumb = view.findViewById(R.id.iv_media_thumb);
        CheckBox box = view.findViewById(R.id.cb_media_item);
        // Set before the click listener is attached; setChecked does not fire an OnClickListener,
        // so binding a row never changes the selection.
        box.setChecked(item.isFavorite());
        // LoadImageTask reads a VideoInfo: its title is the path to show (a video's is in getMimeType).
        VideoInfo still = new VideoInfo();
        still.setTitle(item.getMimeType());
        still.setFavorite(item.isFavorite());
        new LoadImageTask(getContext(), thumb, box, loader, options).execute(still);
        box.setOnClickListener(v -> toggle(item, box));
        thumb.setOnClickListener(v -> activity.startActivity(new Intent(activity, PreviewVideoActivity.class).putExtra("videoItem", item)));
        return view;
    }

    private void toggle(DocumentInfo item, CheckBox box) {
        // By the time onClick runs, the CheckBox has already toggled, so this is the requested new
        // state while item.isFavorite still holds the old one.
        boolean checked = box.isChecked();
        int count = 0;
        for (DocumentInfo file : items) {
            // Counts the ticks as they would be after the click: this item by its new state, every
            // other item by its stored flag.
            if (file == item ? checked : file.isFavorite()) count++;
        }
        // Example: with three videos and two ticked, a tick on the third gives 3 == 3, so it is
        // refused, the box is reset, and the item, lists and totals stay unchanged.
        if (count == items.size()) {
            StorageUtils.showToast(getContext(), "All videos of the same group cannot be selected.");
            box.setChecked(false);
            return;
        }
        item.setFavorite(checked);
        if (checked) {
            AppState.selectedVideos.add(item);
            AppState.addVideoSize(item.getSize());
        } else {
            AppState.selectedVideos.remove(item);
            AppState.removeVideoSize(item.getSize());
        }
        callback.onExportDone();
        // With three videos, two ticked gives 2 >= 2, so the group counts as selected; one ticked
        // gives 1 and the group is cleared.
        group.setSelected(count >= items.size() - 1);
        groupBox.setChecked(group.isSelected());
    }
}
