/*
 * Shows the activity_visit layout and closes itself 1.5 seconds later through a Handler delayed
 * post. The empty onBackPressed keeps back from leaving early.
 */
package om.photogallery.gallery.Activities;

import android.os.Bundle;
import android.os.Handler;

import om.photogallery.gallery.R;

public final class Visit_again extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_visit);
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                Visit_again.this.finish();
            }
        }, 1500L);
    }

    @Override
    public void onBackPressed() {
    }
}
