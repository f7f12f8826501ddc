package om.photogallery.gallery.SimilarFile.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import om.photogallery.gallery.R;
import om.photogallery.gallery.SimilarFile.customviews.AutoScrollableTextView;
import om.photogallery.gallery.callback.ExportCallback;
import om.photogallery.gallery.callback.ResultCallback;
import om.photogallery.gallery.callback.ScanCallback;
import om.photogallery.gallery.imageloader.AppSettings;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.imageloader.BitmapLoader;
import om.photogallery.gallery.imageloader.StorageUtils;
import om.photogallery.gallery.model2.VideoInfo;

public class PreviewPhotosActivity extends AppCompatActivity implements ResultCallback, ExportCallback, ScanCallback, View.OnClickListener {

    /**
     * Application context set in onCreate; bindViews needs it for the placeholder drawable, so it
     * must be assigned before bindViews runs.
     */
    Context appContext;
    VideoInfo imageItem = null;
    /**
     * Field initializers run before the constructor body, so this getImageLoader() call happens
     * before AppState.init() below.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = AppState.getImageLoader();
    ImageView previewImageView;
    TextView fileNameView, fileTypeView, fileSizeView, resolutionView, modifiedDateView;
    AutoScrollableTextView pathView;
    String fileName, fileType, fileSize, resolution, modifiedDate, filePath;

    public PreviewPhotosActivity() {
        AppState.init();
    }

    /**
     * Expects the "imageItem" extra; if the extras bundle is null, imageItem stays null and the
     * first getTitle() call throws a NullPointerException.
     */
    private void loadItemFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imageItem = (VideoInfo) bundle.getSerializable("imageItem");
        }

        fileName = AppState.getFileName(imageItem.getTitle());
        fileType = AppState.formatFileType(imageItem.getTitle());
        fileSize = AppState.formatSize(imageItem.getSize());
        // The resolution label is filled from getPath(), while filePath below comes from
        // getTitle(); the image decode, path label and open Intent all use that getTitle() value.
        resolution =imageItem.getPath();

        // get item modified date
        modifiedDate = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss ").format(new Date(imageItem.getModified()));
        // getModified() is passed to Date as epoch milliseconds, and the pattern above uses the
        // default locale and keeps its trailing space.
        filePath= imageItem.getTitle();
    }

    private void bindViews() {

        previewImageView = findViewById(R.id.zoomableImageView);
        fileNameView = findViewById(R.id.fileName);
        fileTypeView = findViewById(R.id.fileType);
        fileSizeView = findViewById(R.id.fileSize);
        resolutionView = findViewById(R.id.imageResolution);
        modifiedDateView = findViewById(R.id.modifiedDate);
        pathView = findViewById(R.id.path);

        //Loading Proper Bitmap scale for Preview
        Bitmap bitmap = BitmapLoader.loadSampledBitmap(filePath,300,300);
        // A null bitmap means the decode at roughly 300x300 failed, so the placeholder is shown
        // and the view is disabled.
        if (bitmap != null) {
            previewImageView.setImageBitmap(bitmap);
            previewImageView.setEnabled(true);
            previewImageView.setClickable(true);

        } else {
            previewImageView.setImageDrawable(ContextCompat.getDrawable(appContext,R.drawable.img_no_media));
            previewImageView.setEnabled(false);
            previewImageView.setClickable(false);

        }
        fileNameView.setText(fileName);
        fileTypeView.setText(fileType);
        fileSizeView.setText(fileSize);
        resolutionView.setText(resolution);
        modifiedDateView.setText(modifiedDate);
        pathView.setText(filePath);
        // setOnClickListener makes the view clickable again, but a disabled view never performs
        // clicks, so the placeholder case stays inert.
        previewImageView.setOnClickListener(new OpenFileListener());


    }

    /**
     * The ResultCallback, ExportCallback and ScanCallback overrides in this class have empty
     * bodies, so any events they receive are ignored here.
     */
    @Override
    public void updateMarkedSize() {

    }

    @Override
    public void onCount(int count) {

    }

    @Override
    public void onExportStart(int count) {

    }

    @Override
    public void onExportCount(int count) {

    }

    @Override
    public void onResultsReady() {

    }

    @Override
    public void onResultCount(int count) {

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful folder-picker result is handled; the tree's display name decides
        // whether the chosen URI, converted to a string, is saved in settings or the picker is
        // opened again with no message.
        if (requestCode == AppState.REQUEST_OPEN_TREE && resultCode == RESULT_OK) {
            androidx.documentfile.provider.DocumentFile treeFile = androidx.documentfile.provider.DocumentFile.fromTreeUri(this, data.getData());
            String path = treeFile.getName();
            if (StorageUtils.isSelectedPathProper(appContext, path)) {
                AppSettings.setStorageAccessFrameworkPermissionPath(appContext, data.getData() + "");
            } else {
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), AppState.REQUEST_OPEN_TREE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_similar);
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.llBanner);


        // Clear the VM policy; the preview is opened through a file:// URI
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        StorageUtils.logError("preview Activity!!!");
        appContext = getApplicationContext();
        // Must run before bindViews, which relies on the image infrastructure and appContext being
        // ready.
        AppState.initImageLoader(imageLoader,this);

        loadItemFromIntent();
        bindViews();

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onResult(String title, String requestID, int count, Object object) {
    }
    @Override
    public void onDone(int type) {
    }

    @Override
    public void onExportItem(String bucketName, String photoId, int currentExportCount, Object object) {

    }

    @Override
    public void onFile(String bucketID, String bucketName, int type, Object object) {

    }

    @Override
    public void onResultIndex(int index) {
    }


    @Override
    public void onExportDone() {
    }


    class OpenFileListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File file = new File(filePath);
            intent.setDataAndType(Uri.fromFile(file), "image/*");
            startActivity(intent);

        }
    }

}
