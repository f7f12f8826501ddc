/*
 * Finds an external SD card path by probing fixed mount points in order, falling back to
 * ScanTask2.getExtSdCardRoot, and checks whether a chosen folder name equals that path's last
 * segment; it also offers logging and toast helpers.
 */
package om.photogallery.gallery.imageloader;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import om.photogallery.gallery.scan.ScanTask2;

public class StorageUtils
{
	public static String logTag = "Duplicate";
	
	/**
	 * The first candidate that exists wins, so on a device with several, the earlier one is
	 * returned; File drops the trailing slash, giving e.g. /storage/extSdCard.
	 */
	public static String getExternalSdCardPath(Context baseContext)
	{
		File extCard = new File("/ext_card/");
		File sdcardExternal = new File("/mnt/sdcard/external_sd/");
		File extSdCard = new File("/storage/extSdCard/");
		File mntextSdCard = new File("/mnt/extSdCard/");
		File mntExternalSd = new File("/mnt/external_sd/");
		File sdcard1 = new File("/storage/sdcard1/");
		
		if(extCard.exists()) {
			return extCard+"";
		} else if(sdcardExternal.exists()) {
			return sdcardExternal+"";
		} else if(extSdCard.exists()) {
			return extSdCard+"";
		} else if(mntextSdCard.exists()) {
			return mntextSdCard+"";
		} else if(mntExternalSd.exists()) {
			return mntExternalSd+"";
		} else if(sdcard1.exists()) {
			return sdcard1+"";
		}
		return ScanTask2.getExtSdCardRoot(baseContext);
	}
	
	public static boolean isSelectedPathProper(Context baseContext,String pathSet2) {
		String pathSet1 = getExternalSdCardPath(baseContext);
		Log.e("isSelectedStIsProper","---saf-df----"+pathSet2);
		if(pathSet1== null) {
			return false;
		}
		// E.g. /storage/extSdCard splits into an empty string, storage and extSdCard; only the
		// last part is compared, case-sensitively, with pathSet2, which must be non-null since
		// equals is called on it.
		String pathParts[] = pathSet1.split("\\/");
		for(String part:pathParts){
			Log.e("isSelkPathIsProper","--sd-fasdf---sd-fasdf----"+part);
		}
		Log.e("isSelecteIsProper","--asd-fasdf-asdfasdfsadf-----"+pathSet2.equals(pathParts[pathParts.length-1]));
		return pathSet2.equals(pathParts[pathParts.length-1]);
	}
	
	public static void logError(String msg)
	{
		Log.e(logTag, msg);
	}
	
	public static void showToast(Context context,String s) {
		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}
}
