package om.photogallery.gallery.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader
{
	/**
	 * Reads only the image bounds, then returns options ready for a real decode at the computed
	 * sample size.
	 */
	public static BitmapFactory.Options getSampledOptions(String file, int reqWidth, int reqHeight)
	{
		// First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight are
	    // filled in.
	    BitmapFactory.decodeFile(file, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);

	    // Let the caller decode the bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return options;
	}
	
	public static Bitmap loadSampledBitmap(String uri, int reqWidth, int reqHeight)
	{
		BitmapFactory.Options o = getSampledOptions(uri, reqWidth, reqHeight);
		return BitmapFactory.decodeFile(uri, o);
	}
	
	/**
	 * Returns 1 when the image already fits both requested sizes. Otherwise it divides the shorter
	 * side by its own requested size and rounds, e.g. 4000x3000 asked for 800x600 gives
	 * round(3000/600) = 5.
	 */
	public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight)
	{
	    if (width <= reqWidth && height <= reqHeight)
	    {
	        return 1;
	    }

	    // Scale by the shorter side against its requested size
	    float side;
	    float reqSide;

	    // A square image takes the else branch, so it is compared by height.
	    if(width < height) {
	        side = width;
	        reqSide = reqWidth;
	    }
	    else
	    {
	        side = height;
	        reqSide = reqHeight;
	    }

	    return Math.round(side / reqSide);
	}
}
