/*
 * Shows the details of one audio file passed in the audioFile intent extra, and opens it in
 * another app when the preview image is tapped. onCreate fills the string fields through
 * loadAudioInfo and then initViews copies them into the views, so that order is required. After an
 * accepted storage-folder pick, onActivityResult adds the file to AppState.collectedFiles and
 * shows a confirm dialog. The ScanCallback methods and onClick have empty bodies.
 */
package om.photogallery.gallery.SimilarFile.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import om.photogallery.gallery.R;
import om.photogallery.gallery.SimilarFile.customviews.AutoScrollableTextView;
import om.photogallery.gallery.callback.ScanCallback;
import om.photogallery.gallery.imageloader.AppSettings;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.imageloader.StorageUtils;
import om.photogallery.gallery.dialogs.DuplicateDialogs;
import om.photogallery.gallery.model2.FileInfo;

public class PreviewAudioActivity extends AppCompatActivity implements ScanCallback, View.OnClickListener
{
    Context context;
    ImageView previewImage;
    TextView fileNameView;
    TextView fileTypeView;
    TextView fileSizeView;
    TextView resolutionView;
    TextView modifiedDateView;
    AutoScrollableTextView pathView;
    TextView fileNameView1;
    String fileName;
    String fileType;
    String fileSize;
    String resolution;
    String modifiedDate;
    String filePath;
    Context appContext;
    ScanCallback callback;
    /**
     * Set from the intent extra by loadAudioInfo and read by every later step.
     */
    FileInfo audioFile = null;

    /**
     * audioFile stays null if there are no extras or the key is missing, and the getName call that
     * follows then throws. The date uses the device's default locale and time zone.
     */
    private void loadAudioInfo()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            audioFile = (FileInfo) extras.getSerializable("audioFile");
        }
        // Each text comes from the FileInfo getter used here, not the one its field name suggests.
        // The size text formats getDate, and the date is built from getSize read as epoch
        // milliseconds. The resolution view shows getPath, and filePath holds getName, which the
        // play intent opens.
        fileName = AppState.getFileName(audioFile.getName());
        fileType = AppState.formatFileType(audioFile.getName());
        fileSize = AppState.formatSize(audioFile.getDate());
        resolution = audioFile.getPath();
        modifiedDate = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss ").format(new Date(audioFile.getSize()));
        filePath = audioFile.getName();
    }

    private void initViews()
    {
        ImageButton backButton = findViewById(R.id.backpress_audio);
        previewImage = findViewById(R.id.zoomableImageView);
        fileNameView = findViewById(R.id.fileName);
        fileTypeView = findViewById(R.id.fileType);
        fileSizeView = findViewById(R.id.fileSize);
        resolutionView = findViewById(R.id.imageResolution);
        modifiedDateView = findViewById(R.id.modifiedDate);
        pathView = findViewById(R.id.path);
        fileNameView1 = findViewById(R.id.fileName1);
        fileNameView1.setText(fileName);
        fileNameView.setText(fileName);
        fileTypeView.setText(fileType);
        fileSizeView.setText(fileSize);
        resolutionView.setText(resolution);
        modifiedDateView.setText(modifiedDate);
        pathView.setText(filePath);
        // The confirm dialog in addToCollection receives this callback.
        callback = this;
        previewImage.setOnClickListener(new PreviewClickListener(this));
    }

    /**
     * Adds the file to the shared collection, then asks for confirmation with this activity as the
     * callback.
     */
    private void addToCollection()
    {
        AppState.collectedFiles.add(audioFile);
        new DuplicateDialogs(context, this).showConfirmDialog(AppState.confirmMessage, null, null, callback, null, null);
    }

    @Override
    public void updateMarkedSize()
    {
    }

    @Override
    public void onCount(int count)
    {
    }

    @Override
    public void onFile(String path, String currentFolder, int filesFound, Object obj)
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A tree pick that isSelectedPathProper accepts stores its URI and continues to
        // addToCollection. Any other pick shows a toast and relaunches the picker, repeating until
        // an accepted folder is chosen or the user cancels.
        if (requestCode == AppState.REQUEST_OPEN_TREE && resultCode == AppCompatActivity.RESULT_OK)
        {
            if (StorageUtils.isSelectedPathProper(appContext, androidx.documentfile.provider.DocumentFile.fromTreeUri(this, resultData.getData()).getName()))
            {
                AppSettings.setStorageAccessFrameworkPermissionPath(appContext, String.valueOf(resultData.getData()));
                addToCollection();
                return;
            }
            Toast.makeText(appContext, "Please select parent external storage dir", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), AppState.REQUEST_OPEN_TREE);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_audio);
        LinearLayout llAdview = findViewById(R.id.llBanner);
        appContext = getApplicationContext();
        loadAudioInfo();
        initViews();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDone(int count)
    {
    }

    class PreviewClickListener implements View.OnClickListener
    {
        PreviewClickListener(PreviewAudioActivity activity)
        {
        }

        @Override
        public void onClick(View view)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "audio/*");
            startActivity(intent);
        }
    }
}
