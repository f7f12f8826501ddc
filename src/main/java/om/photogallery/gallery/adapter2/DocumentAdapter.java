/*
 * Lists documents as RecyclerView rows that the user marks through each row's checkbox. Each tap
 * updates the document's favorite flag, AppState.selectedDocuments with its length total, a group
 * object, and an outside select-all box. Rows are filled from an AudioInfo's title and length and
 * have no click action apart from the checkbox. SortCallback.onSortStart is called after every add
 * to or removal from the shared selection, and a tap that would leave the whole list selected is
 * undone with a toast.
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
import om.photogallery.gallery.callback.SortCallback;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.imageloader.StorageUtils;
import om.photogallery.gallery.model2.AudioGroup;
import om.photogallery.gallery.model2.AudioInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {
    public int count = 0;
    public Context context;
    public AudioGroup documentGroup;
    /**
     * Refers to the caller's list directly, so favorite flags set here land on the caller's
     * objects.
     */
    public List<AudioInfo> documents = new ArrayList<>();
    public CheckBox selectAllBox;
    public SortCallback callback;

    public DocumentAdapter(Context context, Activity activity, SortCallback callback, AudioGroup documentGroup2, List<AudioInfo> documents2, CheckBox selectAllBox2, ImageLoader loader, DisplayImageOptions options) {
        this.context = context;
        this.callback = callback;
        this.documents = documents2;
        this.documentGroup = documentGroup2;
        this.selectAllBox = selectAllBox2;
    }

    @Override
    public int getItemCount() {
        // Also writes the size into the public count field.
        return count = documents.size();
    }

    /**
     * The checked-change listener attached here replaces any from an earlier bind of this view and
     * captures this bind's position and holder.
     */
    @Override
    public void onBindViewHolder(DocumentViewHolder holder, final int position) {
        AudioInfo document = documents.get(position);
        holder.fileName.setText(AppState.getFileName(document.getTitle()));
        // The shown size comes from getLength, the same value later added to or subtracted from
        // the document total.
        holder.fileSize.setText(AppState.formatSize(document.getLength()));
        holder.filePath.setText(document.getTitle());
        holder.checkBox.setChecked(document.isFavorite());
        // Kept so a refused selection can uncheck this row's own box.
        final DocumentViewHolder holder2 = holder;
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Work happens on the click that follows a state change, and it uses the state
                // captured then.
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The change acts on the tapped row's document.
                        AudioInfo item = documents.get(position);
                        // Set first so the count loop sees the tapped document as selected.
                        item.setFavorite(isChecked);
                        int size = getItemCount();
                        // Local count, hiding the field, of favorite documents including the
                        // tapped one.
                        int count = 0;
                        if (item.isFavorite()) {
                            // Documents are counted only while the tapped one is selected; when it
                            // is cleared, count stays 0 and the select-all box is cleared below.
                            for (int i3 = 0; i3 < getItemCount(); i3++) {
                                if (documents.get(i3).isFavorite()) {
                                    count++;
                                }
                            }
                            // Added only while some other document stays unselected. Example: with
                            // 5 documents, ticking a third gives count 3, so it joins the shared
                            // selection, its length is added, and the group and box are marked
                            // selected.
                            if (count != size) {
                                AppState.selectedDocuments.add(item);
                                AppState.addDocumentSize(item.getLength());
                                callback.onSortStart();
                                documentGroup.setSelected(true);
                                selectAllBox.setChecked(true);
                            }
                        } else {
                            // Clearing removes the document and its length from the shared
                            // selection whatever the other rows hold.
                            AppState.selectedDocuments.remove(item);
                            AppState.removeDocumentSize(item.getLength());
                            callback.onSortStart();
                        }
                        // With 5 documents, 4 or 5 selected keeps the box checked and the group
                        // selected, while 3 or fewer clears both.
                        if (count < size - 1) {
                            selectAllBox.setChecked(false);
                            documentGroup.setSelected(false);
                        } else {
                            selectAllBox.setChecked(true);
                            documentGroup.setSelected(true);
                        }
                        // a whole group may not be selected at once
                        if (size == count) {
                            // Count equals size only after a tick that made every document
                            // favorite, and then nothing was added above. The document is reverted
                            // and its box unchecked, which re-runs the checked-change listener
                            // with false.
                            StorageUtils.showToast(context, "All documents of the same group cannot be selected.");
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
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated unattached, because RecyclerView adds the row itself.
        return new DocumentViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.list_of_document_files, parent, false));
    }

    class DocumentViewHolder extends RecyclerView.ViewHolder {
        TextView filePath;
        TextView fileSize;
        TextView fileName;
        CheckBox checkBox;

        public DocumentViewHolder(DocumentAdapter adapter, View view) {
            super(view);
            ImageView documentIcon = (ImageView) view.findViewById(R.id.documentFile);
            LinearLayout clickLayout = (LinearLayout) view.findViewById(R.id.linear_documents_click);
            this.fileName = (TextView) view.findViewById(R.id.fileName);
            this.fileSize = (TextView) view.findViewById(R.id.fileSize);
            this.filePath = (TextView) view.findViewById(R.id.filePath);
            this.checkBox = (CheckBox) view.findViewById(R.id.documentcheckbox);
        }

    }

}
