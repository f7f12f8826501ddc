/*
 * Stores and reads int values in one private preferences file through static helpers; putInt
 * commits before returning, and getInt returns 0 for a missing key, so an unset key reads as zero.
 */
package om.photogallery.gallery.dialogs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {


    private static String prefsName="beggar_suit_shared_prefs";
    private static SharedPreferences getPrefs(Context c)
    {

        return c.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
    }


    public static void putInt(Context c,String key, int value)
    {
        SharedPreferences.Editor editor= getPrefs(c).edit();
        editor.putInt(key, value);
        editor.commit();
    }
    public static int getInt(Context c,String key)
    {
        return getPrefs(c).getInt(key, 0);
    }


}
