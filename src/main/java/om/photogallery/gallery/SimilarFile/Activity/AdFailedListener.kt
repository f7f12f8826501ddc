/*
 * Logs each ad load failure under the "fail" tag as the error's text; nothing else reacts to it.
 */
package om.photogallery.gallery.SimilarFile.Activity

import android.util.Log

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

internal class AdFailedListener : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.e("fail", "" + adError)
    }
}
