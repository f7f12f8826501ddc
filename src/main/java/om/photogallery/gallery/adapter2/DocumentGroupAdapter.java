/*
 * Shows document files grouped into sets, holding them as AudioGroup and AudioInfo objects. Each
 * outer row holds a title, a checkbox for the whole set and an inner RecyclerView filled by a
 * DocumentAdapter. Binding wires a DocumentCheckListener to the checkbox. That listener calls
 * updateSelection, which uses each entry's favorite flag as its selected mark and mirrors every
 * change into AppState.selectedDocuments and the document size total, calling onSortStart on the
 * SortCallback each time.
 */
package om.photogallery.gallery.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import om.photogallery.gallery.R;
import om.photogallery.gallery.callback.SortCallback;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.model2.AudioGroup;
import om.photogallery.gallery.model2.AudioInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DocumentGroupAdapter extends RecyclerView.Adapter<DocumentGroupAdapter.DocumentGroupHolder>  {

    Activity activity;
    SortCallback callback;
    ImageLoader loader;

    Context context;



    /**
     * Overwritten on each bind, since every row's inner list gets its own new manager.
     */
    LinearLayoutManager layoutManager;

    /**
     * The list is kept as passed in; row positions index into it directly.
     */
    List<AudioGroup> items;

    DisplayImageOptions cache;

    public DocumentGroupAdapter(
            Context context,
            Activity activity,
            SortCallback callback,
            List<AudioGroup> items,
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
    public void onBindViewHolder(DocumentGroupHolder holder, int position) {
        AudioGroup model = items.get(position);
        // A group whose getCount() is 5 is titled "Set 5".
        holder.titleView.setText("Set " + model.getCount());
        // The stored state is restored before this bind attaches its own listener.
        holder.checkBox.setChecked(model.isSelected());

        layoutManager = new LinearLayoutManager(context);

        // A new DocumentAdapter is made for this row on every bind and is also given the header
        // checkbox.
        DocumentAdapter adapter = new DocumentAdapter(context, activity, callback, items.get(position), model.getAudios(), holder.checkBox, loader, cache);
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(adapter);


        // The position and holder are captured here, so recycled holders get a new listener each
        // bind.
        holder.checkBox.setOnCheckedChangeListener(new DocumentCheckListener(this, position, holder));
    }

    @Override
    public DocumentGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DocumentGroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_media_document, parent, false));
    }



    public class DocumentGroupHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        CheckBox checkBox;
        RecyclerView recyclerView;

        public DocumentGroupHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_grp_name);
            checkBox = itemView.findViewById(R.id.cb_grp_checkbox);
            recyclerView = itemView.findViewById(R.id.rv_documents);
        }
    }

    /**
     * Sets or clears the favorite flag on every entry of one set and returns the same entries, in
     * order, in a new list. AppState and the callback are touched only when a flag actually
     * changes. For example, with 3 flagged entries whose getLength() gives 10, 20 and 30, an
     * uncheck clears all three, removes each from selectedDocuments, subtracts 10, 20 and 30, and
     * calls onSortStart 3 times. An empty input returns an empty list.
     */
    public List<AudioInfo> updateSelection(List<AudioInfo> audioInfos, boolean selectAll) {
        List<AudioInfo> list = new ArrayList<>();

        for (int i = 0; i < audioInfos.size(); i++) {

            AudioInfo info = audioInfos.get(i);

            // The first file of a set always stays unselected.
            if (i == 0) {
                // A flagged first entry is taken back out of the selection and size; otherwise
                // nothing in AppState changes for it.
                if (info.isFavorite()) {
                    AppState.selectedDocuments.remove(info);
                    AppState.removeDocumentSize(info.getLength());
                    this.callback.onSortStart();
                }

                info.setFavorite(false);

            } else {
                if (selectAll) {
                    // Already flagged entries are skipped so they are neither added nor counted
                    // twice.
                    if (!info.isFavorite()) {
                        AppState.selectedDocuments.add(info);
                        AppState.addDocumentSize(info.getLength());
                        this.callback.onSortStart();
                    }

                } else if (info.isFavorite()) {
                    // On uncheck only the flagged files after the first are removed and counted
                    // out.
                    AppState.selectedDocuments.remove(info);
                    AppState.removeDocumentSize(info.getLength());
                    this.callback.onSortStart();
                }
                // Written after the checks, which need the old flag value.
                info.setFavorite(selectAll);
            }

            list.add(info);
        }

        return list;
    }
}
