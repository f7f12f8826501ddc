/*
 * Shows a fullscreen scanning screen while a FileScanTask runs, and opens DuplicateImageActivity
 * when the task reports that it has finished. onCreate sets up the window and layout, stores the
 * application context, then calls bindViews, which binds the labels and starts the task. The task
 * reports progress through onUpdate as a phase name and a text, and the matching label changes are
 * posted to the UI thread. onFinished writes two flags to AppSettings before it moves on and
 * closes this screen.
 */
package om.photogallery.gallery.SimilarFile.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import om.photogallery.gallery.R;
import om.photogallery.gallery.callback.UiListener;
import om.photogallery.gallery.dialogs.DuplicateDialogs;
import om.photogallery.gallery.imageloader.AppSettings;
import om.photogallery.gallery.scan.FileScanTask;

import pl.droidsonroids.gif.GifImageView;

public class ScaninngImageActivity extends AppCompatActivity implements UiListener {

    FrameLayout adContainer;

    /**
     * countView shows the count while scanning. scanningView1 takes the text of the sorting phase.
     * scanningView2 is shown while scanning and hidden while sorting.
     */
    TextView  scanningView2, scanningView1, countView;

    /**
     * Application context set in onCreate before bindViews runs. The scan task and the AppSettings
     * calls use it, so it has to be assigned before the task starts.
     */
    Context appContext;

    private void bindViews() {
        GifImageView gifView = (GifImageView) findViewById(R.id.gifScanning);

        countView = findViewById(R.id.tvCount);
        scanningView1 = findViewById(R.id.tvScanning_1);
        scanningView2 = findViewById(R.id.tvScanning_2);

        // The scan starts only after the three labels are bound, so the first onUpdate finds them
        // set.
        startScanTask();

    }


    private void startScanTask() {
        try {
            // An exception thrown while building or starting the task is caught and dropped, so
            // onCreate still completes.
            new FileScanTask(this.appContext, this).execute();
        } catch (Exception unused) {
        }
    }

    @Override
    public void onFinished() {

        // Both flags are written to AppSettings before the result screen starts.
        AppSettings.setStopScanningForNotification(appContext, true);
        AppSettings.setNavigateFromHome(ScaninngImageActivity.this, true);

        Intent intent = new Intent(ScaninngImageActivity.this, DuplicateImageActivity.class);
        startActivity(intent);
        // finish removes the scanning screen, so Back from the results does not return to it.
        finish();
    }

    @Override
    public void onUpdate(final String... strArr) {
        // Updates that arrive after AppSettings reports scanning stopped are dropped.
        if (!AppSettings.isStopScanning(appContext)) {
            ScaninngImageActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // strArr[0] names the phase, compared ignoring case, and strArr[1] carries its
                    // text. For example, ("scanning", "120") puts 120 in countView, while
                    // ("Sorting", text) hides countView and scanningView2 and shows the text in
                    // scanningView1.
                    if (strArr[0].equalsIgnoreCase("scanning")) {
                        ScaninngImageActivity.this.countView.setText(strArr[1]);
                        scanningView2.setVisibility(View.VISIBLE);
                    }
                    if (strArr[0].equalsIgnoreCase("sorting")) {
                        ScaninngImageActivity.this.countView.setVisibility(View.GONE);
                        ScaninngImageActivity.this.scanningView1.setText(strArr[1]);
                        scanningView2.setVisibility(View.GONE);
                    }
                }

            });
        }
    }


    @Override
    public void onBackPressed() {
        // Back shows the stop dialog, handing it a FileScanTask built with the same context and
        // listener.
        new DuplicateDialogs(appContext, ScaninngImageActivity.this).showStopImageScanDialog(new FileScanTask(appContext, ScaninngImageActivity.this));
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The feature request must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scanning);


        adContainer = findViewById(R.id.fl_adplaceholder);


        appContext = getApplicationContext();

        bindViews();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
