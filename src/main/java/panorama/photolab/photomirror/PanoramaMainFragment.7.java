package panorama.photolab.photomirror;
import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.View;
import panorama.photolab.view.PanoramaTouchImageView;

@SuppressLint("NewApi")
public class PanoramaMainFragment extends Fragment
		implements View.OnClickListener {

	/**
	 * finalHeight and finalWidth are read as ints, so finalWidth/2 and finalWidth/4 truncate. With
	 * a width of 1001, finalWidth/2 gives 500.
	 */
	int finalHeight;
	int finalWidth;
	PanoramaTouchImageView image1;
	PanoramaTouchImageView image2;
	PanoramaTouchImageView image3;
	PanoramaTouchImageView image4;
	PanoramaTouchImageView image5;
	PanoramaTouchImageView image6;
	PanoramaTouchImageView image7;
	PanoramaTouchImageView image8;
	PanoramaTouchImageView image9;
	float initialX;
	float initialY;
	/**
	 * Reused buffer for image1's matrix, laid out as android.graphics.Matrix values, so index 2 is
	 * the X translation and index 5 the Y translation. Each case must refill it before reading.
	 */
	float[] matrixValues = new float[9];
	/**
	 * Added once per half-width offset and halved for the quarter-width offset. At 0 it has no
	 * effect.
	 */
	int layPadding = 0;
	/**
	 * Selects which images follow image1 in onMove. Values outside 0 to 27 sync nothing.
	 */
	int mode = 0;

	/** OnTouchImageViewListener which keeps the zoom and offset of the other images in step with image1.*/
	class ZoomSyncListener implements PanoramaTouchImageView.OnTouchImageViewListener {
		@Override
		public void onMove() {
			
			// Every case copies image1's zoom to the images it drives. Only some cases also pass
			// an offset derived from image1's translation. The others follow zoom alone.
			switch (mode) {
				case 0:
					image1.getImageMatrix().getValues(matrixValues);
					image2.setZoom(image1);
					// Example: image width 800, finalWidth 1000, layPadding 10, X translation -100
					// gives 800 - 500 + 10 - 100 = 210. This runs after getValues, so it uses the
					// current translation rather than the one from the previous move.
					initialX = image1.getImageWidth() - finalWidth/2 + layPadding + matrixValues[2];
					image2.getnewX(initialX);
					break;
				case 1:
					image1.getImageMatrix().getValues(matrixValues);
					image2.setZoom(image1);
					initialX = image1.getImageWidth() - finalWidth/2 + layPadding + matrixValues[2];
					image2.getnewX(initialX);
					break;
				case 2:
					image2.setZoom(image1);
					break;
				case 3:
					image2.setZoom(image1);
					break;
				case 4:
					image1.getImageMatrix().getValues(matrixValues);
					image2.setZoom(image1);
					initialX = image1.getImageWidth() - finalWidth/2 + layPadding + matrixValues[2];
					image2.getnewX(initialX);
					break;
				case 5:
					image1.getImageMatrix().getValues(matrixValues);
					image2.setZoom(image1);
					// This is the same formula on the vertical axis, using height and the Y
					// translation at index 5.
					initialY = image1.getImageHeight() - finalHeight/2 + layPadding + matrixValues[5];
					image2.getnewY(initialY);
					break;
				case 6:
					image1.getImageMatrix().getValues(matrixValues);
					image2.setZoom(image1);
					initialY = image1.getImageHeight() - finalHeight/2 + layPadding + matrixValues[5];
					image2.getnewY(initialY);
					break;
				case 7:
					image2.setZoom(image1);
					break;
				case 8:
					image1.getImageMatrix().getValues(matrixValues);
					image2.setZoom(image1);
					initialY = image1.getImageHeight() - finalHeight/2 + layPadding + matrixValues[5];
					image2.getnewY(initialY);
					break;
				case 9:
					image2.setZoom(image1);
					image3.setZoom(image1);
					break;
				case 10:
					image2.setZoom(image1);
					image3.setZoom(image1);
					break;
				case 11:
					image2.setZoom(image1);
					image3.setZoom(image1);
					break;
				case 12:
					image2.setZoom(image1);
					image3.setZoom(image1);
					break;
				case 13:
					image2.setZoom(image1);
					image3.setZoom(image1);
					break;
				case 14:
					image2.setZoom(image1);
					image1.getImageMatrix().getValues(matrixValues);
					image3.setZoom(image1);
					image4.setZoom(image1);
					// The quarter-width variant uses finalWidth/4 and layPadding/2. With 1000 and
					// 10 it subtracts 250 and adds 5.
					initialX = image1.getImageWidth() - finalWidth/4 + layPadding/2 + matrixValues[2];
					image3.getnewX(initialX);
					image4.getnewX(initialX);
					break;
				case 15:
					image2.setZoom(image1);
					image1.getImageMatrix().getValues(matrixValues);
					image3.setZoom(image1);
					image4.setZoom(image1);
					initialX = image1.getImageWidth() - finalWidth/4 + layPadding/2 + matrixValues[2];
					image3.getnewX(initialX);
					image4.getnewX(initialX);
					break;
				case 16:
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
					break;
				case 17:
					image1.getImageMatrix().getValues(matrixValues);
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
					initialX = image1.getImageWidth() - finalWidth/4 + layPadding/2 + matrixValues[2];
					// In this mode image2 and image4 get the X offset and image3 keeps only the
					// zoom.
					image2.getnewX(initialX);
					image4.getnewX(initialX);
					break;
				case 18:
					image1.getImageMatrix().getValues(matrixValues);
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
					initialX = image1.getImageWidth() - finalWidth/4 + layPadding/2 + matrixValues[2];
					image2.getnewX(initialX);
					image4.getnewX(initialX);
					break;
				case 19:
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
					image1.getImageMatrix().getValues(matrixValues);
					// image2 gets the X offset, image3 the Y offset, and image4 both.
					initialX = image1.getImageWidth() - finalWidth /2 + layPadding + matrixValues[2];
					initialY = image1.getImageHeight() - finalHeight /2 + layPadding + matrixValues[5];
					image2.getnewX(initialX);
					image3.getnewY(initialY);
					image4.getnewX(initialX);
					image4.getnewY(initialY);
					break;
				case 20:
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
					image1.getImageMatrix().getValues(matrixValues);
					initialX = image1.getImageWidth() - finalWidth /2 + layPadding + matrixValues[2];
					initialY = image1.getImageHeight() - finalHeight /2 + layPadding + matrixValues[5];
					image2.getnewX(initialX);
					image3.getnewY(initialY);
					image4.getnewX(initialX);
					image4.getnewY(initialY);
					break;
				case 21:
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
					image1.getImageMatrix().getValues(matrixValues);
					initialX = image1.getImageWidth() - finalWidth /2 + layPadding + matrixValues[2];
					initialY = image1.getImageHeight() - finalHeight /2 + layPadding + matrixValues[5];
					image2.getnewX(initialX);
					image3.getnewY(initialY);
					image4.getnewX(initialX);
					image4.getnewY(initialY);
					break;
				case 22:
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
					image1.getImageMatrix().getValues(matrixValues);
					initialX = image1.getImageWidth() - finalWidth /2 + layPadding + matrixValues[2];
					initialY = image1.getImageHeight() - finalHeight /2 + layPadding + matrixValues[5];
					image2.getnewX(initialX);
					image3.getnewY(initialY);
					image4.getnewX(initialX);
					image4.getnewY(initialY);
					break;
				case 23:
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
					break;
				case 24:
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
					break;
				case 25:
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
					image1.getImageMatrix().getValues(matrixValues);
					initialX = image1.getImageWidth() - finalWidth /2 + layPadding + matrixValues[2];
					// Here image4 is zoomed but receives no offset.
					image2.getnewX(initialX);
					image3.getnewX(initialX);
					break;
				case 26:
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
					// Modes 26 and 27 call setZoom on image2 through image9, so all eight must be
					// assigned before a move arrives in these modes.
					image5.setZoom(image1);
					image6.setZoom(image1);
					image7.setZoom(image1);
					image8.setZoom(image1);
					image9.setZoom(image1);
					break;
				case 27:
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
					image5.setZoom(image1);
					image6.setZoom(image1);
					image7.setZoom(image1);
					image8.setZoom(image1);
					image9.setZoom(image1);
					break;
				// An unknown mode leaves the other images untouched instead of failing.
				default:
					break;
		}
		}
	}
}
