/*
 * Runs the scanning screen for other documents with a ScanTask2 and opens DuplicateOthersActivity
 * when the task calls onFinished. onCreate sets up the window and layout, stores this activity in
 * the static instance field, binds the labels and only then starts the task. The task and the
 * AppSettings check reach the activity through that field. onUpdate posts label changes to the UI
 * thread using the phase name and text it receives. Back shows a stop dialog instead of closing
 * the screen.
 */
package om.photogallery.gallery.SimilarFile.Activity;

import android.annotation.SuppressLint;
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
import om.photogallery.gallery.scan.ScanTask2;

import pl.droidsonroids.gif.GifImageView;

/**
 * Same scan screen for other documents, driven by ScanTask2.
 */
public class ScaninngOtherActivity extends AppCompatActivity implements UiListener {
    /**
     * Static reference to the most recently created activity, assigned in onCreate. startScanTask
     * and onUpdate read it as their context, so it must be set before the scan starts.
     */
    public static ScaninngOtherActivity instance;
    TextView scanningView2;
    TextView scanningView1;
    /**
     * countView shows the running count. scanningView1 takes the sorting text, and scanningView2
     * is visible only while scanning.
     */
    TextView countView;

    /**
     * bindViews only looks up views. Here onCreate starts the scan separately, after this returns.
     */
    private void bindViews() {
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        GifImageView gifView = (GifImageView) findViewById(R.id.gifScanning);

        this.countView = (TextView) findViewById(R.id.tvCount);
        this.scanningView1 = (TextView) findViewById(R.id.tvScanning_1);
        this.scanningView2 = (TextView) findViewById(R.id.tvScanning_2);
    }


    private void startScanTask() {
        try {
            // An exception from building or starting the task is caught and dropped, leaving the
            // screen open.
            new ScanTask2(instance, this).execute();
        } catch (Exception unused) {
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onFinished() {
        Intent duplicateOtherIntent = new Intent(this, DuplicateOthersActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP an existing DuplicateOthersActivity in
        // the task is brought forward rather than stacked again.
        duplicateOtherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extra tS carries "others". The video screen sends "videos" under the same key.
        duplicateOtherIntent.putExtra("tS", "others");
        startActivity(duplicateOtherIntent);
        // Closes the scanning screen so it is not kept under the results.
        finish();
    }

    @Override
    public void onUpdate(final String... strArr) {
        // Once AppSettings reports that scanning has stopped, progress messages are ignored.
        if (!AppSettings.isStopScanning(instance)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // For example, ("scanning", "45") shows 45 in countView and reveals
                    // scanningView2. ("sorting", text) hides both and shows the text in
                    // scanningView1.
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
        // The stop dialog receives a ScanTask2 built with this activity as both context and
        // listener.
        new DuplicateDialogs(ScaninngOtherActivity.this, this).showStopOtherScanDialog(new ScanTask2(ScaninngOtherActivity.this, this));
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scanning);

        // Assigned before startScanTask, because the task is constructed with this field.
        ScaninngOtherActivity.instance = this;

        bindViews();
        startScanTask();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
