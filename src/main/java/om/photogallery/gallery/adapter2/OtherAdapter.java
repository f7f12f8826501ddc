/*
 * Lists other files as RecyclerView rows backed by ImageInfo objects and handles selection through
 * each row's checkbox. Each tap updates favorite flags, AppState.selectedOthers with its length
 * total, the group object and an external select-all box. The captured state, position and holder
 * are what the tap handler applies. FileCallback.onProgressDone is called after every add to or
 * removal from the shared selection, and a tick that would leave every file selected is reverted
 * with a toast.
 */
package om.photogallery.gallery.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import om.photogallery.gallery.R;
import om.photogallery.gallery.callback.FileCallback;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.imageloader.StorageUtils;
import om.photogallery.gallery.model2.ImageGroup;
import om.photogallery.gallery.model2.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OtherAdapter extends RecyclerView.Adapter<OtherAdapter.OtherViewHolder> {
    public int count = 0;
    public Context context;
    public ImageGroup otherGroup;
    /**
     * Refers to the caller's list directly; getItemCount and the click handler read it on every
     * call.
     */
    public List<ImageInfo> others = new ArrayList<>();
    public CheckBox selectAllBox;
    public FileCallback callback;

    public OtherAdapter(Context context, Activity activity, FileCallback callback, ImageGroup otherGroup2, List<ImageInfo> others2, CheckBox selectAllBox2, ImageLoader loader, DisplayImageOptions options) {
        this.context = context;
        this.callback = callback;
        this.others = others2;
        this.otherGroup = otherGroup2;
        this.selectAllBox = selectAllBox2;
    }

    @Override
    public int getItemCount() {
        // Also leaves the size in the public count field.
        return this.count = this.others.size();
    }

    /**
     * Binds the title through AppState.getFileName, the length through AppState.formatSize, the
     * full title as the path line, and the checkbox from the favorite flag. It then replaces the
     * row's checked-change listener with one tied to this position.
     */
    @Override
    public void onBindViewHolder(OtherViewHolder holder, int position) {
        ImageInfo other = this.others.get(position);
        holder.fileName.setText(AppState.getFileName(other.getTitle()));
        holder.fileSize.setText(AppState.formatSize(other.getLength()));
        holder.filePath.setText(other.getTitle());
        holder.checkBox.setChecked(other.isFavorite());
        // Captured for the refusal branch, which unchecks this row's box.
        final OtherViewHolder holder2 = holder;
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Work happens on the click that follows a state change, and it uses the state
                // captured then.
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The change acts on the tapped row's file.
                        ImageInfo item = OtherAdapter.this.others.get(position);
                        // Written before counting so the tapped file is part of the count.
                        item.setFavorite(isChecked);
                        int size = OtherAdapter.this.getItemCount();
                        // Local count, hiding the field, of favorite files with the tapped one
                        // among them.
                        int count = 0;
                        if (item.isFavorite()) {
                            // Files are counted only while the tapped one is selected; when it is
                            // cleared, count stays 0 and the group is marked unselected below.
                            for (int i3 = 0; i3 < OtherAdapter.this.getItemCount(); i3++) {
                                if (OtherAdapter.this.others.get(i3).isFavorite()) {
                                    count++;
                                }
                            }
                            // The file joins the shared selection only if at least one file
                            // remains unselected. Example: with 4 files, 2 already selected,
                            // ticking a third gives count 3, not 4, so it is added with its length
                            // and the group and box are marked selected.
                            if (count != size) {
                                AppState.selectedOthers.add(item);
                                AppState.addOtherSize(item.getLength());
                                OtherAdapter.this.callback.onProgressDone();
                                OtherAdapter.this.otherGroup.setSelected(true);
                                OtherAdapter.this.selectAllBox.setChecked(true);
                            }
                        } else {
                            // Unselecting takes the file and its length back out regardless of the
                            // other files.
                            AppState.selectedOthers.remove(item);
                            AppState.removeOtherSize(item.getLength());
                            OtherAdapter.this.callback.onProgressDone();
                        }
                        // With 4 files, the box stays checked and the group selected for a count
                        // of 3 or 4. A count of 2 or less clears both.
                        if (count < size - 1) {
                            OtherAdapter.this.selectAllBox.setChecked(false);
                            OtherAdapter.this.otherGroup.setSelected(false);
                        } else {
                            OtherAdapter.this.selectAllBox.setChecked(true);
                            OtherAdapter.this.otherGroup.setSelected(true);
                        }
                        // a whole group may not be selected at once
                        if (size == count) {
                            // Reached only after a tick that left every file favorite, so nothing
                            // was added above. The flag is reset and the row's box unchecked,
                            // firing the checked-change listener again with false. Example: with 4
                            // files and 3 selected, ticking the fourth ends here.
                            StorageUtils.showToast(OtherAdapter.this.context, "All others of the same group cannot be selected.");
                            item.setFavorite(false);
                            holder2.checkBox.setChecked(false);
                            return;
                        }
                        item.setFavorite(isChecked);
                    }
                });
            }
        });
    }

    @Override
    public OtherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated unattached, because RecyclerView attaches rows itself.
        return new OtherViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.list_of_others_files, parent, false));
    }

    /**
     * Caches the row's text views and checkbox, which is looked up under the documentcheckbox id
     * as in DocumentAdapter's holder.
     */
    class OtherViewHolder extends RecyclerView.ViewHolder {
        TextView filePath;
        TextView fileSize;
        TextView fileName;
        CheckBox checkBox;

        public OtherViewHolder(OtherAdapter adapter, View view) {
            super(view);
            ImageView otherIcon = (ImageView) view.findViewById(R.id.documentFile);
            LinearLayout clickLayout = (LinearLayout) view.findViewById(R.id.linear_other_click);
            this.fileName = (TextView) view.findViewById(R.id.fileName);
            this.fileSize = (TextView) view.findViewById(R.id.fileSize);
            this.filePath = (TextView) view.findViewById(R.id.filePath);
            this.checkBox = (CheckBox) view.findViewById(R.id.documentcheckbox);
        }

    }

}
