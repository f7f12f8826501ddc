/*
 * Shows audio files as RecyclerView rows and keeps four things in step as rows are ticked: each
 * file's selected flag, the shared AppState audio selection and its total, a group object, and an
 * outside select-all checkbox. Binding fills a row and attaches a checked-change listener. That
 * listener's only job is to install the click handler that does the selection work. Tapping the
 * row body opens PreviewAudioActivity for that file, and ScanCallback.updateMarkedSize runs after
 * every add to or removal from the shared selection.
 */
package om.photogallery.gallery.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import om.photogallery.gallery.SimilarFile.Activity.PreviewAudioActivity;
import om.photogallery.gallery.callback.ScanCallback;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.imageloader.StorageUtils;
import om.photogallery.gallery.model2.FileGroup;
import om.photogallery.gallery.model2.FileInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {
    public int count = 0;
    /**
     * The caller's list object itself is kept, so the flags set on tap change the same FileInfo
     * objects the caller holds.
     */
    public List<FileInfo> files = new ArrayList<>();
    public Context context;
    /**
     * Set true or false on every checkbox tap, together with selectAllBox.
     */
    public FileGroup audioGroup;
    public CheckBox selectAllBox;
    ScanCallback callback;

    public AudioAdapter(Context context, Activity activity, ScanCallback callback, FileGroup audioGroup, List<FileInfo> files, CheckBox selectAllBox, ImageLoader loader, DisplayImageOptions options) {
        this.context = context;
        this.callback = callback;
        this.audioGroup = audioGroup;
        this.files = files;
        this.selectAllBox = selectAllBox;
    }

    @Override
    public int getItemCount() {
        // Besides returning the size, stores it in the public count field.
        return count = this.files.size();
    }

    /**
     * Shows the name through AppState.getFileName, the getDate value through AppState.formatSize,
     * and the raw name as the path line. The checked-change listener set here replaces the one
     * from an earlier bind of the same view and captures this bind's position and holder.
     */
    @Override
    public void onBindViewHolder(AudioViewHolder holder, final int position) {
        FileInfo file = this.files.get(position);
        holder.fileName.setText(AppState.getFileName(file.getName()));
        holder.fileSize.setText(AppState.formatSize(file.getDate()));
        holder.filePath.setText(file.getName());
        holder.checkBox.setChecked(file.isSelected());
        // A tap on the row opens the file's preview.
        holder.itemView.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), PreviewAudioActivity.class).putExtra("audioFile", file)));
        final AudioViewHolder holder2 = holder;
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Work happens on the click that follows a state change, and it uses the state
                // captured then.
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The selection change acts on the tapped row's file.
                        FileInfo item = files.get(position);
                        // Written before counting so the loop includes the tapped file.
                        item.setSelected(isChecked);
                        int size = getItemCount();
                        // This local count hides the count field and ends up holding the number of
                        // selected files, the tapped one among them.
                        int count = 0;
                        if (item.isSelected()) {
                            // Files are counted only while the tapped file is selected; when it is
                            // cleared, count stays 0.
                            for (int i2 = 0; i2 < getItemCount(); i2++) {
                                if (files.get(i2).isSelected()) {
                                    count++;
                                }
                            }
                            // The file joins the shared selection only while some other file is
                            // still unselected. Example: with 3 files, 1 already selected, ticking
                            // a second gives count 2, not 3, so it is added and its getDate value
                            // is added to the audio total.
                            if (count != size) {
                                AppState.selectedAudios.add(item);
                                AppState.addAudioSize(item.getDate());
                                callback.updateMarkedSize();
                                audioGroup.setSelected(true);
                                selectAllBox.setChecked(true);
                            }
                        } else {
                            AppState.selectedAudios.remove(item);
                            AppState.removeAudioSize(item.getDate());
                            callback.updateMarkedSize();
                        }
                        // The box and group follow a threshold one below the list size. With 4
                        // files, a count of 3 or 4 leaves both selected, while a count of 2 or
                        // less, or the 0 left by a clear, unsets both.
                        if (count < size - 1) {
                            selectAllBox.setChecked(false);
                            audioGroup.setSelected(false);
                        } else {
                            audioGroup.setSelected(true);
                            selectAllBox.setChecked(true);
                        }
                        // a whole group may not be selected at once
                        if (size == count) {
                            // Reached only when a tick made every file selected, in which case
                            // nothing was added above. The file is reset and its box unchecked,
                            // which fires the checked-change listener again with false. A one-file
                            // list always ends here on a tick.
                            StorageUtils.showToast(context, "All Audios of the same group cannot be selected.");
                            item.setSelected(false);
                            holder2.checkBox.setChecked(false);
                            return;
                        }
                        item.setSelected(isChecked);
                    }
                });
            }
        });
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, because RecyclerView attaches rows itself.
        return new AudioViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.list_of_audio_files, parent, false));
    }

    class AudioViewHolder extends RecyclerView.ViewHolder {
        TextView filePath;
        TextView fileSize;
        TextView fileName;
        CheckBox checkBox;

        public AudioViewHolder(AudioAdapter adapter, View view) {
            super(view);
            ImageView audioIcon = (ImageView) view.findViewById(R.id.audioFile);
            LinearLayout clickLayout = (LinearLayout) view.findViewById(R.id.linear_audio_click);
            this.fileName = (TextView) view.findViewById(R.id.fileName);
            this.fileSize = (TextView) view.findViewById(R.id.fileSize);
            this.filePath = (TextView) view.findViewById(R.id.filePath);
            this.checkBox = (CheckBox) view.findViewById(R.id.audiocheckbox);
        }

    }

}
