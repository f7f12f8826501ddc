/*
 * Full-screen progress screen for a document duplicate scan, driven by an ExternalStorageScanTask.
 * onCreate publishes the static activeInstance, binds the labels and starts the task. onUpdate
 * shows the "scanning" count or the "sorting" text on the UI thread unless the stop flag is set.
 * onFinished opens DuplicateDocumentsActivity with "tS" set to "documents" and finishes this
 * screen. Back opens the document stop-scanning dialog.
 */
package om.photogallery.gallery.SimilarFile.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import om.photogallery.gallery.R;
import om.photogallery.gallery.callback.UiListener;
import om.photogallery.gallery.dialogs.DuplicateDialogs;
import om.photogallery.gallery.imageloader.AppSettings;
import om.photogallery.gallery.scan.ExternalStorageScanTask;

import pl.droidsonroids.gif.GifImageView;

public class ScaninngDocumentActivity extends AppCompatActivity implements UiListener {

    /**
     * Holds the instance most recently created in onCreate; it is given to the scan task and read
     * by AppSettings.isStopScanning.
     */
    public static ScaninngDocumentActivity activeInstance;
    TextView countView, scanningTextView, scanningHintView;

    private void bindViews() {
        FrameLayout flAdplaceholder=(FrameLayout)findViewById(R.id.fl_adplaceholder);
        GifImageView gifScanning=(GifImageView)findViewById(R.id.gifScanning);

        countView = (TextView) findViewById(R.id.tvCount);
        scanningTextView = (TextView) findViewById(R.id.tvScanning_1);
        scanningHintView = (TextView) findViewById(R.id.tvScanning_2);
    }

    /**
     * Failures while creating or starting the scan are swallowed, so the screen simply stays on
     * the progress view.
     */
    private void startScanTask() {
        try {
            new ExternalStorageScanTask(activeInstance, this).execute(new Void[0]);
            return;
        } catch (Exception vdsException) {
            return;
        }
    }
    @SuppressLint("WrongConstant")
    @Override
    public void onFinished() {
        Intent duplicateIntent = new Intent(this, DuplicateDocumentsActivity.class);
        // CLEAR_TOP removes any activities above an existing DuplicateDocumentsActivity in the
        // task, and finish() keeps Back from returning to this scan.
        duplicateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        duplicateIntent.putExtra("tS","documents");
        startActivity(duplicateIntent);
        finish();
    }

    @Override
    public void onUpdate(final String... values) {
        // Updates arriving after the stop flag is set are ignored.
        if (AppSettings.isStopScanning(activeInstance)) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView textView;
                String text;
                int hintVisibility = View.VISIBLE;
                // Example: ("sorting", text) hides both the count and the hint and shows text in
                // tvScanning_1, while ("scanning", n) only updates the count. Unknown stages
                // return without changes.
                if (values[0].equalsIgnoreCase("scanning")) {
                    textView = countView;
                    text = values[1];
                } else if (values[0].equalsIgnoreCase("sorting")) {
                    hintVisibility = View.GONE;
                    countView.setVisibility(View.GONE);
                    textView = scanningTextView;
                    text = values[1];
                } else {
                    return;
                }
                textView.setText(text);
                scanningHintView.setVisibility(hintVisibility);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A new ExternalStorageScanTask is built for the dialog rather than passing the running
        // one.
        new DuplicateDialogs(this, this).showStopDocumentScanningDialog(new ExternalStorageScanTask(this, this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The feature request must come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scanning);
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.llBanner);
        // Must be assigned before startScanTask, because the task is built with activeInstance.
        activeInstance = this;
        bindViews();
        startScanTask();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
