package panorama.photolab.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Decodes pictures at a size that suits the screen.
 */
public class PanoramaImageUtils {

	private static PanoramaImageUtils instance;

	/**
	 * Created on first use and then shared by every caller.
	 */
	public static PanoramaImageUtils getInstance() {
		if (instance == null) {
			instance = new PanoramaImageUtils();
		}
		return instance;
	}

	/**
	 * Decodes the picture file at path, halving it as long as both sides stay at least as large as
	 * the screen's, so that a large photo fits the screen instead of filling memory.
	 */
	public Bitmap getCompressedBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills in only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		int sampleSize = 1;
		// A 4320x7680 photo on a 1080x1920 screen gives 2160x3840 at 2 and 1080x1920 at 4. At 8
		// the width is 540 and too small, so sampleSize is 4. An unreadable file reports -1 sides,
		// the loop never runs, and the second decode returns null.
		while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
				&& options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
			sampleSize *= 2;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
