/* Stand-in for TedBottomPicker (gun0912.ted:tedbottompicker, not served by any registry): a bottom sheet
 * listing the images (or, with showVideoMedia, the videos) of MediaStore, newest first, by file name with a
 * check box each; a button at the top returns the checked files as file:// Uris, or shows the
 * empty-selection text when none is checked. The camera and gallery tiles are not offered. */
package gun0912.tedbottompicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import androidx.fragment.app.FragmentManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import java.io.File;
import java.util.ArrayList;

public class TedBottomPicker extends BottomSheetDialogFragment {

    public interface OnMultiImageSelectedListener {
        void onImagesSelected(ArrayList<Uri> uriList);
    }

    public static class Builder {
        private OnMultiImageSelectedListener listener;
        private int peekHeight;
        private boolean video;
        private int maxCount = Integer.MAX_VALUE;
        private String completeButtonText = "Done";
        private String emptySelectionText = "No Select";

        public Builder(Context context) {}

        public Builder setOnMultiImageSelectedListener(OnMultiImageSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPeekHeight(int peekHeight) {
            this.peekHeight = peekHeight;
            return this;
        }

        public Builder showVideoMedia() {
            video = true;
            return this;
        }

        /** Not offered by this stand-in (the app turns it off). */
        public Builder showCameraTile(boolean show) {
            return this;
        }

        /** Not offered by this stand-in (the app turns it off). */
        public Builder showGalleryTile(boolean show) {
            return this;
        }

        public Builder setSelectMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder setCompleteButtonText(String text) {
            completeButtonText = text;
            return this;
        }

        public Builder setEmptySelectionText(String text) {
            emptySelectionText = text;
            return this;
        }

        public TedBottomPicker create() {
            TedBottomPicker picker = new TedBottomPicker();
            picker.builder = this;
            return picker;
        }
    }

    private Builder builder;
    private final ArrayList<String> paths = new ArrayList<>();

    public void show(FragmentManager manager) {
        show(manager, "TedBottomPicker");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        if (builder == null) { // recreated without its builder: nothing to report to
            dismissAllowingStateLoss();
            return null;
        }
        Uri media = builder.video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ArrayList<String> names = new ArrayList<>();
        paths.clear();
        try (Cursor c = context.getContentResolver().query(media, new String[]{"_id", "_data"}, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(1);
                if (path == null) continue;
                paths.add(path);
                names.add(new File(path).getName());
            }
        }
        ListView list = new ListView(context);
        list.setNestedScrollingEnabled(true);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.getCheckedItemCount() > builder.maxCount) list.setItemChecked(position, false);
        });
        Button done = new Button(context);
        done.setText(builder.completeButtonText);
        done.setOnClickListener(v -> complete(list));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (builder != null && builder.peekHeight > 0 && getDialog() instanceof BottomSheetDialog) {
            ((BottomSheetDialog) getDialog()).getBehavior().setPeekHeight(builder.peekHeight);
        }
    }

    private void complete(ListView list) {
        ArrayList<Uri> uris = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i)) uris.add(Uri.fromFile(new File(paths.get(i))));
        }
        if (uris.isEmpty()) {
            Toast.makeText(requireContext(), builder.emptySelectionText, Toast.LENGTH_SHORT).show();
            return;
        }
        if (builder.listener != null) builder.listener.onImagesSelected(uris);
        dismissAllowingStateLoss();
    }
}
