/*
 * Shows files of the "others" kind grouped into sets, held as ImageGroup and ImageInfo objects.
 * Each outer row holds a title, a checkbox for the whole set and an inner RecyclerView filled by
 * an OtherAdapter. Binding attaches an OthersCheckListener to the checkbox. That listener calls
 * updateSelection, which uses each file's favorite flag as its selected mark. It mirrors every
 * flip into AppState.selectedOthers and the others size total, and calls onProgressDone on the
 * FileCallback each time.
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
import om.photogallery.gallery.callback.FileCallback;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.model2.ImageGroup;
import om.photogallery.gallery.model2.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OthersGroupAdapter extends RecyclerView.Adapter<OthersGroupAdapter.OthersGroupHolder>{

    Activity activity;
    FileCallback callback;
    ImageLoader loader;

    Context context;



    /**
     * Replaced on each bind, because every row's inner list gets its own new manager.
     */
    LinearLayoutManager layoutManager;

    /**
     * Kept exactly as passed in; row positions index into it.
     */
    List<ImageGroup> items;

    DisplayImageOptions cache;

    public OthersGroupAdapter(
            Context context,
            Activity activity,
            FileCallback callback,
            List<ImageGroup> items,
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
    public void onBindViewHolder(OthersGroupHolder holder, int position) {
        ImageGroup model = items.get(position);
        // A group whose getCount() is 2 is titled "Set 2".
        holder.titleView.setText("Set " + model.getCount());
        // Restores the group's stored state before this bind's listener is attached.
        holder.checkBox.setChecked(model.isSelected());

        layoutManager = new LinearLayoutManager(context);

        // A new OtherAdapter is made on each bind from this group's images and is also given the
        // header checkbox.
        OtherAdapter adapter = new OtherAdapter(context, activity, callback, items.get(position), model.getImages(), holder.checkBox, loader, cache);
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(adapter);


        // Captures this position and holder, so recycled holders get a new listener on each bind.
        holder.checkBox.setOnCheckedChangeListener(new OthersCheckListener(this, position, holder));
    }

    @Override
    public OthersGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OthersGroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_others, parent, false));
    }



    public class OthersGroupHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        CheckBox checkBox;
        RecyclerView recyclerView;

        public OthersGroupHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_grp_name);
            checkBox = itemView.findViewById(R.id.cb_grp_checkbox);
            recyclerView = itemView.findViewById(R.id.rv_documents);
        }
    }

    /**
     * Sets or clears the favorite flag on every file of one set and returns the same objects, in
     * order, in a new list; an empty input gives an empty list. AppState changes only on a real
     * flip. For example, with 3 unflagged files whose getLength() gives 5, 6 and 7, a check adds
     * the second and third files, adds 6 and 7 through addOtherSize and calls onProgressDone
     * twice.
     */
    public List<ImageInfo> updateSelection(List<ImageInfo> imageInfos, boolean selectAll) {
        List<ImageInfo> list = new ArrayList<>();

        for (int i = 0; i < imageInfos.size(); i++) {

            ImageInfo info = imageInfos.get(i);

            // The first file of a set always stays unselected.
            if (i == 0) {
                // A flagged first file is removed from the selection and its length subtracted;
                // otherwise it only has its flag cleared.
                if (info.isFavorite()) {
                    AppState.selectedOthers.remove(info);
                    AppState.removeOtherSize(info.getLength());
                    this.callback.onProgressDone();
                }

                info.setFavorite(false);

            } else {
                if (selectAll) {
                    // Skipping already flagged files keeps them from being added or counted twice.
                    if (!info.isFavorite()) {
                        AppState.selectedOthers.add(info);
                        AppState.addOtherSize(info.getLength());
                        this.callback.onProgressDone();
                    }

                } else if (info.isFavorite()) {
                    // Uncheck removes and counts out only the flagged files after the first.
                    AppState.selectedOthers.remove(info);
                    AppState.removeOtherSize(info.getLength());
                    this.callback.onProgressDone();
                }
                // Written after the checks, because they read the old flag value.
                info.setFavorite(selectAll);
            }

            list.add(info);
        }

        return list;
    }
}
