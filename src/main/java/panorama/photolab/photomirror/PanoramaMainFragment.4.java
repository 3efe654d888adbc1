package panorama.photolab.photomirror;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import panorama.photolab.view.PanoramaTouchImageView;

@SuppressLint("NewApi")
public class PanoramaMainFragment extends Fragment implements View.OnClickListener {
    PanoramaTouchImageView image1;
    PanoramaTouchImageView image2;
    PanoramaTouchImageView image3;
    PanoramaTouchImageView image4;
    PanoramaTouchImageView image5;
    PanoramaTouchImageView image6;
    PanoramaTouchImageView image7;
    PanoramaTouchImageView image8;
    PanoramaTouchImageView image9;

    int finalHeight;
    int finalWidth;
    float initialX, initialY;
    /**
     * Holds the nine values of an android Matrix. Index 2 is the X translation and index 5 is the
     * Y translation. The array is reused on every move, so each read overwrites the previous one.
     */
    float[] matrixValues = new float[9];

    RelativeLayout imgLay;
    RelativeLayout imageContainerLayout;
    boolean blurClicked = false;

    int layPadding = 0;
    int mode = 0;

    /**
     * Installs image4's touch handling and a move listener that makes the other panels follow
     * image4 according to the current mode. Modes not listed in the switch leave every other panel
     * unchanged.
     */
    public void image4scrollTouch() {
        image4.setOnTouchListener(new Image4TouchListener());
        image4.setOnTouchImageViewListener(new PanoramaTouchImageView.OnTouchImageViewListener() {

            @Override
            public void onMove() {
                switch (mode) {
                    case 14:
                        image4.getImageMatrix().getValues(matrixValues);
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        // The offset uses integer division, so finalWidth / 4 and layPadding / 2
                        // drop their remainders. For example, with image width 1200, finalWidth
                        // 800, layPadding 20 and an X translation of -100, the result is 1200 -
                        // 200 + 10 - 100 = 910. A layPadding of 21 would also contribute 10.
                        initialX = image1.getImageWidth() - (finalWidth / 4)
                                + (layPadding / 2) + matrixValues[2];
                        image1.getnewX(initialX);
                        image2.getnewX(initialX);
                        break;
                    case 20:
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        image4.getImageMatrix().getValues(matrixValues);
                        // This layout uses half the final size and the full padding. With image
                        // width 1200, finalWidth 800, layPadding 20 and an X translation of -100,
                        // the result is 1200 - 400 + 20 - 100 = 720. initialY is worked out the
                        // same way from finalHeight and the Y translation.
                        initialX = image1.getImageWidth()
                                - (finalWidth / 2) + layPadding
                                + matrixValues[2];
                        initialY = image1.getImageHeight()
                                - (finalHeight / 2) + layPadding
                                + matrixValues[5];
                        image1.getnewX(initialX);
                        image1.getnewY(initialY);
                        // In this mode image2 takes only the Y value and image3 takes only the X
                        // value, while image1 takes both.
                        image2.getnewY(initialY);
                        image3.getnewX(initialX);

                        break;
                    case 22:
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        image4.getImageMatrix().getValues(matrixValues);
                        initialX = image1.getImageWidth()
                                - (finalWidth / 2) + layPadding
                                + matrixValues[2];
                        initialY = image1.getImageHeight()
                                - (finalHeight / 2) + layPadding
                                + matrixValues[5];
                        image1.getnewX(initialX);
                        image1.getnewY(initialY);
                        image2.getnewY(initialY);
                        image3.getnewX(initialX);
                        break;
                    case 15:
                        image4.getImageMatrix().getValues(matrixValues);
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        initialX = image1.getImageWidth() - (finalWidth / 4)
                                + (layPadding / 2) + matrixValues[2];
                        image1.getnewX(initialX);
                        image2.getnewX(initialX);
                        break;
                    case 17:
                        image4.getImageMatrix().getValues(matrixValues);
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        initialX = image1.getImageWidth() - (finalWidth / 4)
                                + (layPadding / 2) + matrixValues[2];
                        image1.getnewX(initialX);
                        image3.getnewX(initialX);
                        break;
                    case 18:
                        image4.getImageMatrix().getValues(matrixValues);
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        initialX = image1.getImageWidth() - (finalWidth / 4)
                                + (layPadding / 2) + matrixValues[2];
                        image1.getnewX(initialX);
                        image3.getnewX(initialX);
                        break;
                    case 19:
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        image4.getImageMatrix().getValues(matrixValues);
                        initialX = image1.getImageWidth()
                                - (finalWidth / 2) + layPadding
                                + matrixValues[2];
                        initialY = image1.getImageHeight()
                                - (finalHeight / 2) + layPadding
                                + matrixValues[5];
                        image1.getnewX(initialX);
                        image1.getnewY(initialY);
                        image2.getnewY(initialY);
                        image3.getnewX(initialX);

                        break;
                    case 21:
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        image4.getImageMatrix().getValues(matrixValues);
                        initialX = image1.getImageWidth()
                                - (finalWidth / 2) + layPadding
                                + matrixValues[2];
                        initialY = image1.getImageHeight()
                                - (finalHeight / 2) + layPadding
                                + matrixValues[5];
                        image1.getnewX(initialX);
                        image1.getnewY(initialY);
                        image2.getnewY(initialY);
                        image3.getnewX(initialX);
                        break;
                    // In these modes only the zoom is copied, and no X or Y value is passed on.
                    case 23:
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        break;
                    case 24:
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        break;
                    case 25:
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        image4.getImageMatrix().getValues(matrixValues);
                        // Only the X value is passed on here, to image2 and image3, and image1
                        // gets only the zoom.
                        initialX = image1.getImageWidth()
                                - (finalWidth / 2)
                                + layPadding
                                + matrixValues[2];
                        image2.getnewX(initialX);
                        image3.getnewX(initialX);
                        break;
                    case 16:
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        break;
                    // In the grid modes every other panel copies image4's zoom, and no X or Y
                    // value is passed on.
                    case 26:
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        image5.setZoom(image4);
                        image6.setZoom(image4);
                        image7.setZoom(image4);
                        image8.setZoom(image4);
                        image9.setZoom(image4);
                        break;
                    case 27:
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        image5.setZoom(image4);
                        image6.setZoom(image4);
                        image7.setZoom(image4);
                        image8.setZoom(image4);
                        image9.setZoom(image4);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Installs image5's touch handling. While blurClicked is set, it rebuilds a blurred background
     * from imgLay on touch-down and again shortly after touch-up.
     */
    public void image5scrollTouch() {
        image5.setOnTouchListener(new View.OnTouchListener() {

            @TargetApi(17)
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction() is compared unmasked, so only the primary-pointer down and up events
                // match these cases. Every other action goes past both cases.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (blurClicked) {
                            // Turning the drawing cache off and back on drops the old cached
                            // image, so the next getDrawingCache() reflects the current layout.
                            imgLay.setDrawingCacheEnabled(false);
                            imgLay.setDrawingCacheEnabled(true);
                            imageContainerLayout
                                    .setBackground(new BitmapDrawable(
                                            getResources(),
                                            blur(getContext(),
                                                    Bitmap.createBitmap(imgLay.getDrawingCache()))));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (blurClicked) {
                            // The handler is created on the thread that delivers touch events, so
                            // the delayed refresh runs there too.
                            Handler handler = new Handler();
                            // The refresh runs 500 ms after the finger lifts, so the background is
                            // captured after the view has settled.
                            handler.postDelayed(new BlurDelayRunnable(), 500);
                        }
                        break;
                }
                // Returning true consumes every event, whatever the action or the blurClicked
                // state. This means image5's own onTouchEvent does not receive these touches.
                return true;
            }

            // Refreshes the blurred background shortly after the touch ends
            class BlurDelayRunnable implements Runnable {

                @Override
                public void run() {
                    imgLay.setDrawingCacheEnabled(false);
                    imgLay.setDrawingCacheEnabled(true);

                    // This repeats the touch-down capture: it resets the cache, blurs a new
                    // bitmap, and sets it as the container background.
                    imageContainerLayout.setBackground(new BitmapDrawable(
                            getResources(), blur(getContext(),
                            Bitmap.createBitmap(imgLay
                                    .getDrawingCache()))));

                }
            }

        });

        image5.setOnTouchImageViewListener(new PanoramaTouchImageView.OnTouchImageViewListener() {

            @Override
            public void onMove() {
                // Only the grid modes 26 and 27 make the other eight panels follow image5's zoom.
                // Moves of image5 in any other mode affect only image5.
                switch (mode) {
                    case 26:
                        image1.setZoom(image5);
                        image2.setZoom(image5);
                        image3.setZoom(image5);
                        image4.setZoom(image5);
                        image6.setZoom(image5);
                        image7.setZoom(image5);
                        image8.setZoom(image5);
                        image9.setZoom(image5);
                        break;
                    case 27:
                        image1.setZoom(image5);
                        image2.setZoom(image5);
                        image3.setZoom(image5);
                        image4.setZoom(image5);
                        image6.setZoom(image5);
                        image7.setZoom(image5);
                        image8.setZoom(image5);
                        image9.setZoom(image5);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
