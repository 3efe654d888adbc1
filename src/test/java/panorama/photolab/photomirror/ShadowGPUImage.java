/*
 * Stand-in for the GPU under Robolectric: OpenGL ES does not run on this host, so GPUImage cannot
 * render a filter. This shadow of getBitmapWithFilterApplied returns a copy of the bitmap it is
 * given, as a GPU that draws it unchanged would. Only the start and the tests use it; nothing else
 * of GPUImage is shadowed.
 */
package panorama.photolab.photomirror;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@Implements(GPUImage.class)
public class ShadowGPUImage {

	@Implementation
	protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
		// This is a new mutable ARGB_8888 bitmap, so a caller that draws on the result leaves the
		// input bitmap as it was.
		return bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}
}
