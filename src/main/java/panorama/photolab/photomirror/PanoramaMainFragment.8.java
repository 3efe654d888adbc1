package panorama.photolab.photomirror;
import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.view.View;
import panorama.photolab.view.PanoramaTouchImageView;

@SuppressLint("NewApi")
public class PanoramaMainFragment extends Fragment implements View.OnClickListener {
	
	float initialX,initialY;
	
	int layPadding = 0;		
	
	float[] matrixValues = new float[9];
	
	int mode=0,finalWidth,finalHeight;
	
	PanoramaTouchImageView image1,image2,image3,image4,image5,image6,image7,image8,image9;

	// Keeps the other image panes in step with image2's zoom and pan for the current layout mode.
	class ImageTouchListener implements PanoramaTouchImageView.OnTouchImageViewListener{         

		@Override
		public void onMove() {

			switch(mode) {
			case 0:
				// Read image2's matrix before computing the offset; MTRANS_X/MTRANS_Y in
				// matrixValues are only current after this getValues call, and the shared array
				// keeps whatever the last mode wrote.
				image2.getImageMatrix().getValues(matrixValues) ;
				image1.setZoom(image2);
				// image1 sits beside image2, so its x start is image2's image width minus half the
				// output width, plus padding, shifted by image2's current pan. Example: width
				// 1200, finalWidth 1000, layPadding 10, MTRANS_X -150 gives 1200 - 500 + 10 - 150
				// = 560.
				initialX = image2.getImageWidth() - finalWidth/2 + layPadding + matrixValues[Matrix.MTRANS_X];
				image1.getnewX(initialX);
				break;
			case 1:
				image2.getImageMatrix().getValues(matrixValues);
				image1.setZoom(image2);                    	
				initialX = image2.getImageWidth()- finalWidth/2 + layPadding + matrixValues[Matrix.MTRANS_X];
				image1.getnewX(initialX);
				break;
			// Modes that only call setZoom copy image2's zoom and leave every other pane's pan
			// where it was.
			case 2:
				image1.setZoom(image2);
				break;

			case 3:
				image1.setZoom(image2);
				break;
			case 4:
				image2.getImageMatrix().getValues(matrixValues);
				image1.setZoom(image2);                    	
				initialX = image2.getImageWidth() - finalWidth/2 + layPadding + matrixValues[Matrix.MTRANS_X];
				image1.getnewX(initialX);
				break;
			case 5:
				image2.getImageMatrix().getValues(matrixValues);
				image1.setZoom(image2);
				// Vertical counterpart of the mode 0 offset, using height, finalHeight and
				// MTRANS_Y for panes stacked above or below image2.
				initialY = image2.getImageHeight()- finalHeight/2 + layPadding + matrixValues[Matrix.MTRANS_Y];
				image1.getnewY(initialY);
				break;
			case 6:
				image2.getImageMatrix().getValues(matrixValues);
				image1.setZoom(image2);                    	
				initialY = image2.getImageHeight()- finalHeight/2 + layPadding + matrixValues[Matrix.MTRANS_Y];
				image1.getnewY(initialY);
				break;
			case 7:
				image1.setZoom(image2);
				break;
			case 8:
				image2.getImageMatrix().getValues(matrixValues);
				image1.setZoom(image2);                    	
				initialY = image2.getImageHeight() - finalHeight/2 + layPadding + matrixValues[Matrix.MTRANS_Y];
				image1.getnewY(initialY);
				break;
			// From mode 9 image3 also follows image2, so image3 must be set up before these modes
			// are used or the call fails on a null view.
			case 9:
				image1.setZoom(image2);
				image3.setZoom(image2);
				break;
			case 10:
				image1.setZoom(image2);
				image3.setZoom(image2);
				break;
			case 11:
				image1.setZoom(image2);
				image3.setZoom(image2);
				break;
			case 12:
				image1.setZoom(image2);
				image3.setZoom(image2);
				break;
			case 13:
				image1.setZoom(image2);
				image3.setZoom(image2);
				break;
			case 14:
				image1.setZoom(image2);
				// Here the matrix is read after image1.setZoom, so the offset uses image2's
				// translation as it stands after that call.
				image2.getImageMatrix().getValues(matrixValues);
				image3.setZoom(image2);
				image4.setZoom(image2);
				// Four-pane strips use a quarter of finalWidth and half the padding. Example:
				// image1 width 800, finalWidth 1000, layPadding 10, MTRANS_X -100 gives 800 - 250
				// + 5 - 100 = 455.
				initialX = image1.getImageWidth() - finalWidth/4 + layPadding/2 + matrixValues[Matrix.MTRANS_X];
				image3.getnewX(initialX);
				image4.getnewX(initialX);
				break;
			case 15:
				image1.setZoom(image2);
				image2.getImageMatrix().getValues(matrixValues);
				image3.setZoom(image2);
				image4.setZoom(image2);
				initialX = image1.getImageWidth() - finalWidth/4 + layPadding/2 + matrixValues[Matrix.MTRANS_X];
				image3.getnewX(initialX);
				image4.getnewX(initialX);
				break;
			case 16:
				image1.setZoom(image2);
				image3.setZoom(image2);
				image4.setZoom(image2);
				break;
			case 17:
				image2.getImageMatrix().getValues(matrixValues);
				image1.setZoom(image2);
				image3.setZoom(image2);
				image4.setZoom(image2);
				initialX = image1.getImageWidth() - finalWidth/4 + layPadding/2 + matrixValues[Matrix.MTRANS_X];
				image1.getnewX(initialX);
				image3.getnewX(initialX);
				break;
			case 18:
				image2.getImageMatrix().getValues(matrixValues);
				image1.setZoom(image2);
				image3.setZoom(image2);
				image4.setZoom(image2);
				initialX = image1.getImageWidth() - finalWidth/4 + layPadding/2 + matrixValues[Matrix.MTRANS_X];
				image1.getnewX(initialX);
				image3.getnewX(initialX);
				break;
			case 19:
				image1.setZoom(image2);
				image3.setZoom(image2);
				image4.setZoom(image2);
				image2.getImageMatrix().getValues(matrixValues);
				// Grid modes use both axes. x goes to image1 and image3 and y to image3 and
				// image4, so image3 is offset both ways while image1 and image4 each move on one
				// axis only.
				initialX = image1.getImageWidth() - finalWidth/2 + layPadding + matrixValues[Matrix.MTRANS_X];
				initialY = image2.getImageHeight()- finalHeight/2 + layPadding + matrixValues[Matrix.MTRANS_Y];
				image1.getnewX(initialX);
				image3.getnewX(initialX);
				image3.getnewY(initialY);
				image4.getnewY(initialY);
				break;
			case 20:
				image1.setZoom(image2);
				image3.setZoom(image2);
				image4.setZoom(image2);
				image2.getImageMatrix().getValues(matrixValues);
				initialX = image1.getImageWidth() - finalWidth/2+ layPadding + matrixValues[Matrix.MTRANS_X];
				initialY = image2.getImageHeight()- finalHeight/2 + layPadding + matrixValues[Matrix.MTRANS_Y];
				image1.getnewX(initialX);
				image3.getnewX(initialX);
				image3.getnewY(initialY);
				image4.getnewY(initialY);
				break;
			case 21:
				image1.setZoom(image2);
				image3.setZoom(image2);
				image4.setZoom(image2);
				image2.getImageMatrix().getValues(matrixValues);
				initialX = image1.getImageWidth() - finalWidth/2+ layPadding + matrixValues[Matrix.MTRANS_X];
				initialY = image2.getImageHeight()- finalHeight/2 + layPadding + matrixValues[Matrix.MTRANS_Y];
				image1.getnewX(initialX);
				image3.getnewX(initialX);
				image3.getnewY(initialY);
				image4.getnewY(initialY);
				break;
			case 22:
				image1.setZoom(image2);
				image3.setZoom(image2);
				image4.setZoom(image2);
				image2.getImageMatrix().getValues(matrixValues);
				initialX = image1.getImageWidth() - finalWidth/2 + layPadding + matrixValues[Matrix.MTRANS_X];
				initialY = image2.getImageHeight()- finalHeight/2 + layPadding + matrixValues[Matrix.MTRANS_Y];
				image1.getnewX(initialX);
				image3.getnewX(initialX);
				image3.getnewY(initialY);
				image4.getnewY(initialY);
				break;
			case 23:
				image1.setZoom(image2);
				image3.setZoom(image2);
				image4.setZoom(image2);
				break;
			case 24:
				image1.setZoom(image2);
				image3.setZoom(image2);
				image4.setZoom(image2);
				break;
			case 25:
				image1.setZoom(image2);
				image3.setZoom(image2);
				image4.setZoom(image2);
				image2.getImageMatrix().getValues(matrixValues);                    	 
				initialX = image1.getImageWidth() - finalWidth/2 + layPadding + matrixValues[Matrix.MTRANS_X];
				image1.getnewX(initialX);
				image4.getnewX(initialX);
				break;
			// Modes 26 and 27 copy zoom to all nine panes, so image5 through image9 must exist in
			// these layouts.
			case 26:
				image1.setZoom(image2);
				image3.setZoom(image2);
				image4.setZoom(image2);
				image5.setZoom(image2);
				image6.setZoom(image2);
				image7.setZoom(image2);
				image8.setZoom(image2);
				image9.setZoom(image2);
				break;
			case 27:
				image1.setZoom(image2);
				image3.setZoom(image2);
				image4.setZoom(image2);
				image5.setZoom(image2);
				image6.setZoom(image2);
				image7.setZoom(image2);
				image8.setZoom(image2);
				image9.setZoom(image2);
				break;
			// Any unlisted mode leaves all panes as they are.
			default:
				break;
			}

		} 

	}

}
