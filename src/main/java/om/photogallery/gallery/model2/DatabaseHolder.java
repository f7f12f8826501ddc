/*
 * Shares one FileDatabaseHelper through static fields. Constructing an instance only stores the
 * context; getDatabase builds the helper on first use from the context last stored, then reuses
 * it.
 */
package om.photogallery.gallery.model2;

import android.content.Context;

import om.photogallery.gallery.database.FileDatabaseHelper;

public class DatabaseHolder {
    public static FileDatabaseHelper database;
    public static Context context;

    public DatabaseHolder(Context ctx){
        context = ctx;
    }

    // Provide global access to the same instance
    public static FileDatabaseHelper getDatabase() {
        if (database == null) {
            database = new FileDatabaseHelper(context);
        }
        return database;
    }
}
