/*
 * Static helpers that tint an ImageView with an Android color matrix. Each method builds a matrix
 * in the ColorMatrix layout, where each output channel is its row's weights times R, G, B and A
 * plus the row's fifth entry as an offset on the 0–255 scale, clamped to that range. It then wraps
 * the matrix in a ColorMatrixColorFilter, sets that filter on the passed view and returns the same
 * view. Every method except sepia also stores its array in the shared filterMatrix, so that field
 * follows the last such call.
 */
package panorama.photolab.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class PanoramaPhoto_Filter {

	/**
	 * Starts as the identity matrix. Each filter call points this field at its own newly built
	 * array rather than writing into the current one, so a caller that held an earlier array keeps
	 * that array's values.
	 */
	public static float [] filterMatrix= new float[] { 1, 0, 0, 0, 0, 
		0, 1, 0, 0, 0, 
		0, 0, 1, 0, 0, 
		0, 0, 0, 1, 0 };
	
	/**
	 * The identity matrix leaves every pixel unchanged, but the view still ends up with a color
	 * filter set rather than none.
	 */
	public static ImageView original(ImageView processedImg) {

		float[] matrixA1 = { 1, 0, 0, 0, 0,
				0, 1, 0, 0, 0,
				0, 0, 1, 0, 0,
				0, 0, 0, 1, 0 };
		
		filterMatrix=matrixA1;
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
				matrixA1);
		processedImg.setColorFilter(colorFilter);
		return processedImg;

	}
	
	
	public static ImageView grey(ImageView processedImg) {
		
		float m = 0.213f;
		float h = 0.715f;
		float s = 0.072f;
			
			// Every colour row uses the same weights, which sum to 1.0, so each channel becomes
			// the pixel's luminance and white stays white; pure red (255,0,0) becomes about 54.3
			// in all three channels.
			float[] matrixA = { 
					m, h, s, 0, 0,
	    			m, h, s, 0, 0,
	    			m, h, s, 0, 0,
					0, 0, 0, 1, 0 };
			filterMatrix=matrixA;
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrixA);
			processedImg.setColorFilter(colorFilter);
			return processedImg;

	}


	/**
	 * This is the only method that leaves filterMatrix unchanged, so after it that field still
	 * holds the previous filter's matrix.
	 */
	public static ImageView sepia(ImageView fromImage){

		ColorMatrixColorFilter cmcFilter2 = new ColorMatrixColorFilter(sepiaMatrix());

		fromImage.setColorFilter(cmcFilter2);

		return fromImage;
	}

	private static ColorMatrix sepiaMatrix(){

		ColorMatrix matrix = new ColorMatrix();

		// Saturation 0 turns the image grey; postConcat then applies the scale after the
		// desaturation, so white (255,255,255) ends as (255,255,204) because blue is scaled by
		// 0.8.
		matrix.setSaturation(0);

		ColorMatrix matrix2 = new ColorMatrix();

		matrix2.setScale(1f, 1f, 0.8f, 1.0f);

		matrix.postConcat(matrix2);

		return matrix;

	}
	
	public static ImageView toon(ImageView processedImg) {
		
		// The red, green and blue scales are 0.5, 0.2 and -1.8, and red is subtracted from alpha;
		// (200,100,50,255) becomes (100,20,0,55), since the negative blue value clamps to 0.
		float[] matrixA1 = { 
		        0.5f, 0, 0,0, 0,
				0, 0.2f, 0, 0, 0,
				0, 0, -1.8f, 0, 0,
				-1, 0, 0, 1 ,0 };
		filterMatrix=matrixA1;
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
				matrixA1);
		processedImg.setColorFilter(colorFilter);
		return processedImg;
		
	}
	
	
	public static ImageView bloom(ImageView processedImg) {
		float bloom =3.2f;
		// With bloom 3.2, blend is -2.2 and bright is -280.5, so each channel becomes 3.2 × (c −
		// 127.5) + 127.5: 127.5 stays put, 150 becomes 199.5 and 100 becomes 39.5.
		float blend = 1 - bloom;
		float bright = blend * 127.5f;
		float matrix[] = {
			    bloom, 0, 0, 0, bright,
			    0, bloom, 0, 0, bright,
			    0, 0, bloom, 0, bright,
			    0, 0, 0, 1, 0 };
		filterMatrix =matrix;
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
				matrix);
		processedImg.setColorFilter(colorFilter);
		return processedImg;
		
	}
		
	
	public static ImageView akkao(ImageView processedImg) {

		float sunniness =1.5f;
		// The same contrast stretch around 127.5 as bloom, with a gain of 1.5 and an offset of
		// -63.75, so 200 becomes 236.25 and 50 becomes 11.25.
		float offset = (1 - sunniness) * 127.5f;
		
		float[] matrixA1 = {
			    sunniness, 0, 0, 0, offset,
			    0, sunniness, 0, 0, offset,
			    0, 0, sunniness, 0, offset,
			    0, 0, 0, 1, 0 };
		filterMatrix=matrixA1;
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrixA1);
		processedImg.setColorFilter(colorFilter);
		return processedImg;
	}
		
	public static ImageView old(ImageView processedImg) {
		float sunniness = 0.5f;
		int blend = 2;
		// The int blend widens to 2.0 in the float array, so colours double and alpha halves;
		// (100,150,200,255) becomes (200,255,255,127.5).
		float[] matrixA1 = { 
				blend, 0, 0, 0, 0,
				0, blend, 0, 0, 0,
				0, 0, blend, 0, 0,
				0, 0, 0, sunniness, 0 };
		filterMatrix=matrixA1;
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
				matrixA1);
		processedImg.setColorFilter(colorFilter);
		return processedImg;
	}
		
	public static ImageView moon(ImageView processedImg) {
		
		float m = 2.0f;
		float h = -0.1f;
		// The first four rows double each colour channel with no offset and keep alpha, so 100
		// becomes 200 and anything from 127.5 up clamps to 255.
		float[] matrixA = { 
				m, 0, 0, 0, 0,
				0, m, 0, 0, 0,
				0, 0, m, 0, 0,
				0, 0, 0, 1, 0,
				h,h,h,0, 1 
				};
		filterMatrix=matrixA;
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
				matrixA);
		processedImg.setColorFilter(colorFilter);
		return processedImg;
	}
		
		public static ImageView other(ImageView processedImg) {
			float m = 0.213f;
			float h = 0.715f;
			float s = 0.072f;
			
			int maxexposure = 60 * 1;
			int maxRed = 60 *1;
			int maxBlue = 90 * 1;
			// Every pixel takes the fixed colour (60,60,90), and alpha becomes 255 minus its
			// luminance, ignoring the input alpha; black stays fully opaque and white turns fully
			// transparent.
			float[] exposure = {
				0,0,0,0,maxRed,
				0,0,0,0,maxexposure,
				0,0,0,0,maxBlue,
				-m,-h,-s,0,255
			};
			filterMatrix=exposure;
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
					exposure);
			processedImg.setColorFilter(colorFilter);
			return processedImg;
		
	}
		
	public static ImageView night(ImageView processedImg) {
		
		float m = 1f;
		float maxexposure = 60 * 1;
		float maxRed = 60 *1;
		float maxBlue = 90 * 1;
		// The colour channels keep their values less fixed offsets of 60, 60 and 90, so
		// (100,100,100) becomes (40,40,10), and alpha is unchanged.
		float[] exposure = {
			m,0,0,0,-maxRed,
			0,m,0,0,-maxexposure,
			0,0,m,0,-maxBlue,
			0,0,0,1,0,
		};
		filterMatrix=exposure;
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
				exposure);
		processedImg.setColorFilter(colorFilter);
		return processedImg;
		
	}
	
	public static ImageView moonrise(ImageView processedImg) {
		
		float m = 1f;
		float maxexposure = 60 * 1;
		float maxRed = 60 *1;
		float maxBlue = 90 * 1;
		float m1=0.213f;
		float h1=0.715f;
		float s1=0.072f;
		// The colour rows match night, and the alpha row matches other, so white becomes
		// (195,195,165) with alpha 0 while black stays opaque black.
		float[] exposure = {
			m,0,0,0,-maxRed,
			0,m,0,0,-maxexposure,
			0,0,m,0,-maxBlue,
			-m1,-h1,-s1,0,255
		};
		filterMatrix=exposure;
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
				exposure);
		processedImg.setColorFilter(colorFilter);
		return processedImg;
		
	}
	
	
	public static ImageView midnight(ImageView processedImg) {

		// Every pixel turns black, and the input red value becomes its alpha: (200,30,30,255)
		// becomes black with alpha 200, and a pixel with no red becomes fully transparent.
		float[] matrixA1 = {
				0, 0, 0, 0, 0,
				0, 0, 0, 0, 0,
				0, 0, 0, 0, 0,
				1, 0, 0, 0, 0 };

		filterMatrix=matrixA1;
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
				matrixA1);
		processedImg.setColorFilter(colorFilter);
		return processedImg;

	}
	
	public static ImageView charm(ImageView processedImg) {
		
		float m = 1.375f;
		float h = 1.390625f;
		float s = 1.1640625f;
		float p=1.6796875f;
		// Each channel is scaled on its own with no offsets: grey 100 becomes (137.5, 139.06,
		// 116.41), and the alpha gain above 1 keeps opaque pixels at 255.
		float[] matrixA1 = { 
	    		m, 0, 0,0, 0,
				0, h, 0,0, 0,
				0, 0, s,0, 0,
				0, 0, 0, p, 0 };

		filterMatrix=matrixA1;
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
				matrixA1);
		processedImg.setColorFilter(colorFilter);
		return processedImg;

	}
		
		public static ImageView happy(ImageView processedImg) {
			
			float m = 1.5234375f;
			float h = 1.203125f;
			float s = 1.015625f;
			float p=1.28125f;
			// The same diagonal scaling as charm; grey 100 becomes about (152.3, 120.3, 101.6).
			float[] matrixA1 = {
					m, 0, 0,0, 0,
					0, h, 0,0, 0,
					0, 0, s,0, 0,
					0, 0, 0, p, 0 };

			filterMatrix=matrixA1;
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
					matrixA1);
			processedImg.setColorFilter(colorFilter);
			return processedImg;

		}
			
		public static ImageView candy(ImageView processedImg) {
			
			float m = 1.0390625f;
			float h = 1.3671875f;
			float s = 1.5f;
			float p=1.4921875f;
			// The same diagonal scaling; grey 100 becomes about (103.9, 136.7, 150).
			float[] matrixA1 = { 
					m, 0, 0,0, 0,
					0, h, 0,0, 0,
					0, 0, s,0, 0,
					0, 0, 0, p, 0 };
			filterMatrix=matrixA1;
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
					matrixA1);
			processedImg.setColorFilter(colorFilter);
			return processedImg;

		}
		
		
		public static ImageView smoky(ImageView processedImg) {

			float m = 1.5625f;
			float h = 1.565625f;
			float s = 1.0f;
			float p=1.5234375f;
			// The same diagonal scaling; grey 100 becomes about (156.3, 156.6, 100).
			float[] matrixA1 = { 
					m, 0, 0,0, 0,
					0, h, 0,0, 0,
					0, 0, s,0, 0,
					0, 0, 0, p, 0 };

			filterMatrix=matrixA1;
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
					matrixA1);
			processedImg.setColorFilter(colorFilter);
			return processedImg;

		}

		public static ImageView green(ImageView processedImg) {
			float m = 0.9609375f;
			float h = 1.6171875f;
			float s = 1.40625f;
			float p=0.8046875f;
			
			// An alpha gain below 1 makes opaque pixels partly transparent (255 becomes about
			// 205.2); grey 100 becomes about (96.1, 161.7, 140.6).
			float[] matrixA1 = { 
					m, 0, 0,0, 0,
					0, h, 0,0, 0,
					0, 0, s,0, 0,
					0, 0, 0, p, 0 };

			filterMatrix=matrixA1;
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
					matrixA1);
			processedImg.setColorFilter(colorFilter);
			return processedImg;

		}
		
			public static ImageView blue(ImageView processedImg) {
				
				float m = 1.1953125f;
				float h = 0.671875f;
				float s = 0.3984375f;
				float p=0.7265625f;
				
				// Grey 100 becomes about (119.5, 67.2, 39.8), and the alpha gain turns an opaque
				// 255 into about 185.3.
				float[] matrixA1 = { 
						m, 0, 0,0, 0,
						0, h, 0,0, 0,
						0, 0, s,0, 0,
						0, 0, 0, p, 0 };

				filterMatrix=matrixA1;
				ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
						matrixA1);
				processedImg.setColorFilter(colorFilter);
				return processedImg;

			}
			
			public static ImageView gold(ImageView processedImg) {
				float m = 1.1953125f;
				float h = 0.671875f;
				float s = 0.3984375f;
				float p=1.8671875f;
				// The colour gains match blue, but an alpha gain above 1 clamps opaque pixels to
				// 255, so only partly transparent pixels become more opaque.
				float[] matrixA1 = { 
						m, 0, 0,0, 0,
						0, h, 0,0, 0,
						0, 0, s,0, 0,
						0, 0, 0, p, 0 };

				filterMatrix=matrixA1;
				ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
						matrixA1);
				processedImg.setColorFilter(colorFilter);
				return processedImg;

			}
		
}
