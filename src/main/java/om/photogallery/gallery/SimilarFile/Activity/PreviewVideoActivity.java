package om.photogallery.gallery.SimilarFile.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import om.photogallery.gallery.R;
import om.photogallery.gallery.SimilarFile.customviews.AutoScrollableTextView;
import om.photogallery.gallery.callback.ExportCallback;
import om.photogallery.gallery.imageloader.AppSettings;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.imageloader.StorageUtils;
import om.photogallery.gallery.model2.DocumentInfo;

public class PreviewVideoActivity extends AppCompatActivity implements ExportCallback, View.OnClickListener {

    DocumentInfo videoItem=null;
    Context appContext;
    ImageView previewImageView;
    TextView fileNameView, fileTypeView, fileSizeView, resolutionView, modifiedDateView;
    AutoScrollableTextView pathView;
    String fileName, fileType, fileSize, resolution, modifiedDate, filePath;
    ImageView playButton;

    public PreviewVideoActivity() {
        // The returned loader is discarded here; only AppState.init() has a visible effect on this
        // class.
        AppState.getImageLoader();
        AppState.init();
    }

    /**
     * Without a "videoItem" extra, videoItem stays null and the reads below throw a
     * NullPointerException.
     */
    private void loadItemFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoItem = (DocumentInfo) bundle.getSerializable("videoItem");
        }

        // fileName, fileType and filePath are all derived from getMimeType(), so the path label,
        // thumbnail source and play URI all use that value, while the resolution label shows
        // getTitle().
        fileName = AppState.getFileName(videoItem.getMimeType());
        fileType = AppState.formatFileType(videoItem.getMimeType());
        fileSize = AppState.formatSize(videoItem.getSize());
        resolution =videoItem.getTitle();

        // get item modified date
        modifiedDate = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss ").format(new Date(videoItem.getModified()));
        // As in the photo screen, the date above treats getModified() as epoch milliseconds in the
        // default locale.
        filePath= videoItem.getMimeType();
    }

    private void bindViews() {

          ImageButton BackButton = findViewById(R.id.backpress_home);

        previewImageView = findViewById(R.id.zoomableImageView);
        fileNameView = findViewById(R.id.fileName);
        fileTypeView = findViewById(R.id.fileType);
        fileSizeView = findViewById(R.id.fileSize);
        resolutionView = findViewById(R.id.imageResolution);
        modifiedDateView = findViewById(R.id.modifiedDate);
        pathView = findViewById(R.id.path);
        playButton=findViewById(R.id.playVideo);

        final int positionOfCurrentVideo=getIntent().getIntExtra("totalNumberOfFiles",0);

        //Loading Video Thumbnail
        Bitmap thumbnail=ThumbnailUtils.createVideoThumbnail(filePath,MediaStore.Images.Thumbnails.MICRO_KIND);

        // The thumbnail is a MICRO_KIND frame from ThumbnailUtils, which may be null when no frame
        // can be read.
        fileNameView.setText(fileName);
        fileTypeView.setText(fileType);
        fileSizeView.setText(fileSize);
        resolutionView.setText(resolution);
        // Example: a title of exactly "NA" shows the placeholder; any other title shows the
        // thumbnail, and a null thumbnail just clears the image. A null title throws here.
        if(resolution.equals("NA")){
            previewImageView.setImageDrawable(ContextCompat.getDrawable(appContext,R.drawable.img_no_media));
        }else {
            previewImageView.setImageBitmap(thumbnail);
        }

        modifiedDateView.setText(modifiedDate);
        pathView.setText(filePath);
        // PlayVideoListener ignores its constructor argument and reads filePath from this activity
        // when clicked.
        playButton.setOnClickListener(new PlayVideoListener(this));


    }

    @Override
    public void onExportStart(int count) {

    }

    @Override
    public void onExportCount(int count) {

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful picker result is kept only when StorageUtils accepts the tree's name;
        // otherwise a toast is shown and the picker reopens.
        if (requestCode == AppState.REQUEST_OPEN_TREE && resultCode == RESULT_OK) {
            androidx.documentfile.provider.DocumentFile treeFile = androidx.documentfile.provider.DocumentFile.fromTreeUri(this, data.getData());
            String path = treeFile.getName();
            if (StorageUtils.isSelectedPathProper(appContext, path)) {
                AppSettings.setStorageAccessFrameworkPermissionPath(appContext, data.getData() + "");
            } else {
                // The picker then reopens until a
                // proper folder is chosen or the user cancels.
                Toast.makeText(appContext, "Please select parent external storage dir", Toast.LENGTH_SHORT).show();
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), AppState.REQUEST_OPEN_TREE);
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Finishes only when the clicked view has the back button's id.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.backpress_home)
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.llBanner);

        appContext = getApplicationContext();
        loadItemFromIntent();
        bindViews();
        // The back button gets an anonymous listener that finishes the activity; findViewById
        // works here because setContentView has already run.
        findViewById(R.id.backpress_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onExportItem(String bucketName, String photoId, int currentExportCount, Object object) {

    }

    @Override
    public void onExportDone() {


    }


    class PlayVideoListener implements View.OnClickListener {
        PlayVideoListener(PreviewVideoActivity imageOpener) {
            //Do nothing
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "video/*");
            startActivity(intent);
        }
    }

}
