/*
 * Full-screen progress screen for an audio duplicate scan. onCreate stores itself in the static
 * activeInstance, binds the progress labels and starts a ScanTask. The task reports through
 * onUpdate, where values[0] names the stage and values[1] holds the text. When onFinished is
 * called, the screen opens DuplicateAudiosActivity with "tS" set to "audios" and finishes. Back
 * opens a stop-scanning dialog instead of leaving directly.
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
import om.photogallery.gallery.scan.ScanTask;

import pl.droidsonroids.gif.GifImageView;

public class ScaninngAudioActivity extends AppCompatActivity implements UiListener {

    /**
     * Static reference to the latest created instance; it is passed to ScanTask and to the
     * stop-flag check in onUpdate.
     */
    public static ScaninngAudioActivity activeInstance;
    TextView countView, scanningTextView, scanningHintView;


    private void bindViews() {
        FrameLayout flAdplaceholder=(FrameLayout)findViewById(R.id.fl_adplaceholder);
        GifImageView gifScanning=(GifImageView)findViewById(R.id.gifScanning);

        countView = (TextView) findViewById(R.id.tvCount);
        scanningTextView = (TextView) findViewById(R.id.tvScanning_1);
        scanningHintView = (TextView) findViewById(R.id.tvScanning_2);
    }

    /**
     * Any exception thrown while building or starting the task is caught and dropped, leaving the
     * progress screen up with no scan running.
     */
    private void startScanTask() {
        try {
            new ScanTask(activeInstance, this).execute(new Void[0]);
            return;
        } catch (Exception vdsException) {
            return;
        }
    }
    @SuppressLint("WrongConstant")
    @Override
    public void onFinished() {
        Intent duplicateIntent = new Intent(this, DuplicateAudiosActivity.class);
        // With CLEAR_TOP, if a DuplicateAudiosActivity is already in the task, the activities
        // above it are removed; finish() then takes this screen off the back stack.
        duplicateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        duplicateIntent.putExtra("tS","audios");
        startActivity(duplicateIntent);
        finish();
    }

    @Override
    public void onUpdate(final String... values) {
        // Once the stop flag is set, progress updates are dropped instead of being drawn.
        if (AppSettings.isStopScanning(activeInstance)) {
            return;
        }

        // runOnUiThread runs the block immediately on the UI thread, or posts it there from any
        // other thread, so the views are touched only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView textView;
                String text;
                int hintVisibility = View.VISIBLE;
                // Example: ("scanning", "120") sets the count to "120" and keeps the hint visible,
                // while ("sorting", text) hides the count and the hint and writes text into
                // tvScanning_1. Any other stage is ignored, and the two known stages need at least
                // two values.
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
        // The dialog receives a newly built ScanTask, not a reference to the task started in
        // onCreate.
        new DuplicateDialogs(this, this).showStopScanningDialog(new ScanTask(this, this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The feature must be requested
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scanning);
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.llBanner);
        // activeInstance must be set before startScanTask, which passes it to the ScanTask
        // constructor.
        activeInstance = this;
        bindViews();
        startScanTask();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
