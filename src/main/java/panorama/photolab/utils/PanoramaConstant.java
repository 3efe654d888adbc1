package panorama.photolab.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import panorama.photolab.photomirror.R;

/**
 * Values and helpers shared by the mirror screen.
 */
public class PanoramaConstant {

	/** The picture that ic_apply captures and saveMirror writes. */
	public static Bitmap saveBitmap;

	/** Strength that the GPUImage filters scale by: hue 20, exposure 0.5, vignette centre 0.5. */
	public static float eff = 2f;

	/** Labels of the crop styles 0 to 10 of createCroppedImage, in that order. */
	public static String[] crop_modes = { "1:1", "2:3", "3:2", "3:4", "4:3", "3:5", "5:3", "5:7",
			"7:5", "9:16", "16:9" };

	/** Thumbnails of the 2D list, one for each applyMirror layout 0 to 27. */
	public static int[] twod_mirror_image = {
			R.drawable.twod_mirror_0, R.drawable.twod_mirror_1, R.drawable.twod_mirror_2,
			R.drawable.twod_mirror_3, R.drawable.twod_mirror_4, R.drawable.twod_mirror_5,
			R.drawable.twod_mirror_6, R.drawable.twod_mirror_7, R.drawable.twod_mirror_8,
			R.drawable.twod_mirror_9, R.drawable.twod_mirror_10, R.drawable.twod_mirror_11,
			R.drawable.twod_mirror_12, R.drawable.twod_mirror_13, R.drawable.twod_mirror_14,
			R.drawable.twod_mirror_15, R.drawable.twod_mirror_16, R.drawable.twod_mirror_17,
			R.drawable.twod_mirror_18, R.drawable.twod_mirror_19, R.drawable.twod_mirror_20,
			R.drawable.twod_mirror_21, R.drawable.twod_mirror_22, R.drawable.twod_mirror_23,
			R.drawable.twod_mirror_24, R.drawable.twod_mirror_25, R.drawable.twod_mirror_26,
			R.drawable.twod_mirror_27 };

	/** Thumbnails of the 3D list, and the frame that each 3D item lays over the photo. */
	public static int[] mirror_3d = {
			R.drawable.mirror_3d_0, R.drawable.mirror_3d_1, R.drawable.mirror_3d_2,
			R.drawable.mirror_3d_3, R.drawable.mirror_3d_4, R.drawable.mirror_3d_5,
			R.drawable.mirror_3d_6, R.drawable.mirror_3d_7, R.drawable.mirror_3d_8,
			R.drawable.mirror_3d_9, R.drawable.mirror_3d_10, R.drawable.mirror_3d_11,
			R.drawable.mirror_3d_12, R.drawable.mirror_3d_13, R.drawable.mirror_3d_14,
			R.drawable.mirror_3d_15, R.drawable.mirror_3d_16, R.drawable.mirror_3d_17,
			R.drawable.mirror_3d_18, R.drawable.mirror_3d_19, R.drawable.mirror_3d_20,
			R.drawable.mirror_3d_21, R.drawable.mirror_3d_22, R.drawable.mirror_3d_23,
			R.drawable.mirror_3d_24, R.drawable.mirror_3d_25 };
	/**
	 * The frame for 3D item p is mask_frame[p], not mirror_3d[p]. Both arrays keep the same 26
	 * entries in the same order.
	 */
	public static int[] mask_frame = {
			R.drawable.mask_frame_0, R.drawable.mask_frame_1, R.drawable.mask_frame_2,
			R.drawable.mask_frame_3, R.drawable.mask_frame_4, R.drawable.mask_frame_5,
			R.drawable.mask_frame_6, R.drawable.mask_frame_7, R.drawable.mask_frame_8,
			R.drawable.mask_frame_9, R.drawable.mask_frame_10, R.drawable.mask_frame_11,
			R.drawable.mask_frame_12, R.drawable.mask_frame_13, R.drawable.mask_frame_14,
			R.drawable.mask_frame_15, R.drawable.mask_frame_16, R.drawable.mask_frame_17,
			R.drawable.mask_frame_18, R.drawable.mask_frame_19, R.drawable.mask_frame_20,
			R.drawable.mask_frame_21, R.drawable.mask_frame_22, R.drawable.mask_frame_23,
			R.drawable.mask_frame_24, R.drawable.mask_frame_25 };

	/** Thumbnails of the 4D list, and the frame that each 4D item lays over the photo. */
	public static int[] fourd_mirror_image = {
			R.drawable.fourd_mirror_0, R.drawable.fourd_mirror_1, R.drawable.fourd_mirror_2,
			R.drawable.fourd_mirror_3, R.drawable.fourd_mirror_4, R.drawable.fourd_mirror_5,
			R.drawable.fourd_mirror_6, R.drawable.fourd_mirror_7, R.drawable.fourd_mirror_8,
			R.drawable.fourd_mirror_9, R.drawable.fourd_mirror_10, R.drawable.fourd_mirror_11,
			R.drawable.fourd_mirror_12, R.drawable.fourd_mirror_13, R.drawable.fourd_mirror_14,
			R.drawable.fourd_mirror_15, R.drawable.fourd_mirror_16, R.drawable.fourd_mirror_17,
			R.drawable.fourd_mirror_18, R.drawable.fourd_mirror_19, R.drawable.fourd_mirror_20,
			R.drawable.fourd_mirror_21, R.drawable.fourd_mirror_22, R.drawable.fourd_mirror_23,
			R.drawable.fourd_mirror_24, R.drawable.fourd_mirror_25 };
	/**
	 * For 4D item p, fourd_mirror_image[p] is the thumbnail and mirror_4d[p] the frame laid over
	 * the photo. Both hold 26 entries in the same order. Opening the 4D list shows mirror_4d[0] at
	 * once.
	 */
	public static int[] mirror_4d = {
			R.drawable.mirror_4d_0, R.drawable.mirror_4d_1, R.drawable.mirror_4d_2,
			R.drawable.mirror_4d_3, R.drawable.mirror_4d_4, R.drawable.mirror_4d_5,
			R.drawable.mirror_4d_6, R.drawable.mirror_4d_7, R.drawable.mirror_4d_8,
			R.drawable.mirror_4d_9, R.drawable.mirror_4d_10, R.drawable.mirror_4d_11,
			R.drawable.mirror_4d_12, R.drawable.mirror_4d_13, R.drawable.mirror_4d_14,
			R.drawable.mirror_4d_15, R.drawable.mirror_4d_16, R.drawable.mirror_4d_17,
			R.drawable.mirror_4d_18, R.drawable.mirror_4d_19, R.drawable.mirror_4d_20,
			R.drawable.mirror_4d_21, R.drawable.mirror_4d_22, R.drawable.mirror_4d_23,
			R.drawable.mirror_4d_24, R.drawable.mirror_4d_25 };

	/**
	 * Returns a mirrored copy of src: type 1 mirrors top to bottom, type 2 left to right.
	 */
	public static Bitmap flip(Bitmap src, int type) {
		Matrix matrix = new Matrix();
		// Any type other than 1 mirrors left to right.
		if (type == 1) {
			// A negative scale alone would move the pixels to negative coordinates. createBitmap
			// shifts the transformed bounds back to the origin, so the result keeps src's width
			// and height.
			matrix.preScale(1.0f, -1.0f);
		} else {
			matrix.preScale(-1.0f, 1.0f);
		}
		// With filtering off, every pixel is copied exactly to its mirrored place, with no
		// blending. src itself is left unchanged.
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
	}

	/** Converts dp to pixels at the screen's density. */
	public static int dpToPx(int dp) {
		// Uses the system resources, so the value follows the default display's density. For
		// example, 10 dp at density 2.75 is 27.5, which rounds to 28 px.
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
