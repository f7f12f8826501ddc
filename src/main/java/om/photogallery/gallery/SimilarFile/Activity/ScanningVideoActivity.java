/*
 * Runs the scanning screen for videos with a MediaScanTask and opens DuplicateVideosActivity when
 * the task finishes. onCreate requests a fullscreen window without a title, inflates the shared
 * scanning layout and stores the application context. It then binds the labels and starts the
 * task, in that order. The task's progress reaches onUpdate, which posts label changes to the UI
 * thread unless AppSettings reports scanning stopped. Back opens a stop dialog, and onFinished
 * starts the result screen with a tS extra and closes this one.
 */
package om.photogallery.gallery.SimilarFile.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import om.photogallery.gallery.scan.MediaScanTask;

import pl.droidsonroids.gif.GifImageView;

public class ScanningVideoActivity extends AppCompatActivity implements UiListener {

    TextView scanningView2;
    TextView scanningView1;
    /**
     * countView shows the count while scanning. scanningView1 shows the sorting text, and
     * scanningView2 is visible only during scanning.
     */
    TextView countView;

    /**
     * Application context assigned in onCreate. Both the task and the stop check in onUpdate use
     * it.
     */
    Context appContext;

    private void bindViews() {
        GifImageView gifView = (GifImageView) findViewById(R.id.gifScanning);


        countView = (TextView) findViewById(R.id.tvCount);
        scanningView1 = (TextView) findViewById(R.id.tvScanning_1);
        scanningView2 = (TextView) findViewById(R.id.tvScanning_2);
    }

    private void startScanTask() {
        try {
            // Exceptions from creating or executing the task are caught and discarded.
            new MediaScanTask(appContext, this).execute();
        } catch (Exception unused) {
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onFinished() {
        Intent duplicateVideoIntent = new Intent(this, DuplicateVideosActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears screens above an existing
        // DuplicateVideosActivity.
        duplicateVideoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extra tS is set to "videos". The others screen sends "others" under the same key.
        duplicateVideoIntent.putExtra("tS", "videos");
        startActivity(duplicateVideoIntent);
        // finish drops the scanning screen, so Back from the results skips it.
        finish();
    }

    @Override
    public void onUpdate(final String... strArr) {
        // Messages are discarded once AppSettings reports that scanning has stopped.
        if (!AppSettings.isStopScanning(appContext)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // strArr[0] is the phase, matched ignoring case, and strArr[1] is its text.
                    // ("scanning", "8") sets countView to 8, while ("sorting", text) hides the
                    // count and scanningView2.
                    if (strArr[0].equalsIgnoreCase("scanning")) {
                        countView.setText(strArr[1]);
                        scanningView2.setVisibility(View.VISIBLE);
                    }
                    if (strArr[0].equalsIgnoreCase("sorting")) {
                        countView.setVisibility(View.GONE);
                        scanningView1.setText(strArr[1]);
                        scanningView2.setVisibility(View.GONE);
                    }
                }

            });
        }
    }


    @Override
    public void onBackPressed() {
        // The stop dialog gets a MediaScanTask built with this activity, not the application
        // context.
        new DuplicateDialogs(this, this).showStopVideoScanDialog(new MediaScanTask(ScanningVideoActivity.this, this));
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // No title bar and fullscreen are requested before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scanning);

        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.llBanner);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);


        // Set before startScanTask, since the task is built with appContext.
        appContext = getApplicationContext();

        bindViews();
        startScanTask();
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
