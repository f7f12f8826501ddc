/*
 * Shows groups of documents as RecyclerView rows, each with a "Set" label, a group checkbox and a
 * grid backed by a VideoGroupAdapter over the group's documents. The group checkbox uses a
 * two-step pattern: GroupCheckedListener reacts to a state change by installing a
 * GroupClickListener, and that tap runs updateSelection and rebuilds the grid's adapter.
 * updateSelection moves documents in and out of AppState.selectedVideos and the video size total,
 * calling ExportCallback.onExportDone for each change.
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
import om.photogallery.gallery.model2.DocumentGroup;
import om.photogallery.gallery.model2.DocumentInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
    Context context;
    Activity activity;
    /**
     * One row per group, indexed directly by adapter position; GroupClickListener reads this list
     * as well.
     */
    List<DocumentGroup> items;
    ExportCallback callback;
    /**
     * The loader and options are handed on to each VideoGroupAdapter built for a grid.
     */
    ImageLoader loader;
    DisplayImageOptions options;

    public GroupAdapter(Context context, Activity activity, ExportCallback callback, ResultCallback resultCallback, ScanCallback scanCallback, List<DocumentGroup> items, ImageLoader loader, DisplayImageOptions options) {
        this.context = context;
        this.activity = activity;
        this.callback = callback;
        this.items = items;
        this.loader = loader;
        this.options = options;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, int position) {
        DocumentGroup groupData = items.get(position);
        // A group whose getCount is 2 is labelled "Set 2".
        holder.groupName.setText("Set " + groupData.getCount());
        holder.checkBox.setChecked(groupData.isSelected());
        // A fresh grid adapter is built on every bind and receives the group's checkbox along with
        // its documents.
        holder.imageGrid.setAdapter(new VideoGroupAdapter(context, activity, callback, items.get(position), groupData.getDocuments(), holder.checkBox, loader, options));
        holder.checkBox.setOnCheckedChangeListener(new GroupCheckedListener(this, position, holder));
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_media, parent, false));
    }

    /**
     * Applies a group tick or untick to its documents in list order and returns a new list holding
     * the same objects. The first document is always left unselected and, if it was selected,
     * taken out of the shared selection. Every other document is set to isChecked, and only those
     * whose flag actually changes are added or removed, each followed by onExportDone. Example:
     * three unselected documents with isChecked true add the second and third and call
     * onExportDone twice.
     */
    public List<DocumentInfo> updateSelection(List<DocumentInfo> list, boolean isChecked) {
        List<DocumentInfo> images = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DocumentInfo info = list.get(i);
            if (i == 0) {
                // the first item of a group always stays unselected
                if (info.isFavorite()) {
                    AppState.selectedVideos.remove(info);
                    AppState.removeVideoSize(info.getSize());
                    callback.onExportDone();
                }
                info.setFavorite(false);
            } else {
                // On uncheck only the selected documents are removed and counted out.
                if (!isChecked && info.isFavorite()) {
                    AppState.selectedVideos.remove(info);
                    AppState.removeVideoSize(info.getSize());
                    callback.onExportDone();
                } else if (isChecked && !info.isFavorite()) {
                    AppState.selectedVideos.add(info);
                    AppState.addVideoSize(info.getSize());
                    callback.onExportDone();
                }
                info.setFavorite(isChecked);
            }
            images.add(info);
        }
        return images;
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView groupName;
        CheckBox checkBox;
        MyGridView imageGrid;

        public GroupViewHolder(GroupAdapter adapter, View itemView) {
            super(itemView);
            this.groupName = (TextView) itemView.findViewById(R.id.tv_grp_name);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.cb_grp_checkbox);
            this.imageGrid = (MyGridView) itemView.findViewById(R.id.gv_images);
        }
    }

}
