/*
 * Every screen built on this class creates and starts its own AppLockWatcher before the framework
 * onCreate runs. When the watcher calls onForeground and a non-empty "main_lockType" is stored,
 * the shared AppSettings dirty flag is set. Each onResume then opens LockActivity with
 * "just_setup" false while that flag stays set.
 */
package om.photogallery.gallery.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import om.photogallery.gallery.Helper.AppLockWatcher;
import om.photogallery.gallery.Helper.PrefsHelper;
import om.photogallery.gallery.settings.AppSettings;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        final AppLockWatcher appLockWatcher = new AppLockWatcher(this);
        appLockWatcher.setListener(new AppLockWatcher.Listener() {
            @Override
            public void onForeground() {
                PrefsHelper.PreferenceStore prefs = PrefsHelper.instance;
                Context applicationContext = BaseActivity.this.getApplicationContext();
                // An empty default stands for no lock configured, so nothing is flagged until a
                // lock type is saved.
                final String string = prefs.getString(applicationContext, "main_lockType", "");
                // A configured lock type means the lock screen must be shown again
                if (!"".equals(string)) {
                    AppSettings.INSTANCE.setDirty(true);
                }
            }

            @Override
            public void onBackground() {
            }
        });
        appLockWatcher.start();
        super.onCreate(bundle);
    }

    @Override
    protected void onResume() {
        // This class never clears the flag, so every resume relaunches LockActivity until
        // something else resets it.
        if (AppSettings.INSTANCE.isDirty()) {
            this.startActivity(new Intent(this, LockActivity.class).putExtra("just_setup", false));
        }
        super.onResume();
    }
}
