package panorama.photolab.photomirror;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.gpuimagefilter.GPUImage;
import panorama.photolab.view.PanoramaTouchImageView;

/**
 * UI and API level related functionality for view mirror screen
 */
@SuppressLint("NewApi")
public class PanoramaMainFragment extends Fragment  implements View.OnClickListener{
    /**
     * The declaration order matters: applyEffect maps list positions 1 to 15 onto these constants
     * in this same order, so adding or reordering constants shifts which filter each position
     * picks.
     */
    private enum FilterType {
        CONTRAST, GAMMA, GAUSSIAN_BLUR, GRAYSCALE, EXPOSURE, HUE, CROSSHATCH, COLORSPACE, MATRIX, VIGNETTE, DILATION, SEPIA, RED, GREEN, BLUE
    }
    GPUImage gpuImage;
    PanoramaTouchImageView image1, image2,image3,image4,image5,
            image6,image7,image8,image9;
    RelativeLayout imageContainerLayout, imgLay;
    /**
     * When true, touch events and filter changes capture imgLay and set a blurred copy of it as
     * the background of imageContainerLayout.
     */
    boolean blurClicked = false;
    /**
     * Selects the layout. Only the values 26 and 27 make moving one image copy its zoom to all the
     * others.
     */
    int mode = 0;


    public void image6scrollTouch() {
        image6.setOnTouchListener(new View.OnTouchListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {

                        if (blurClicked) {
                            // Turning the drawing cache off and back on discards the old cached
                            // bitmap, so the next getDrawingCache() call captures imgLay as it
                            // looks now rather than a stale frame.
                            imgLay.setDrawingCacheEnabled(false);
                            imgLay.setDrawingCacheEnabled(true);
                            // The cache bitmap is copied with createBitmap before blurring, so the
                            // background does not share the cache bitmap that the toggle above
                            // throws away on the next capture.
                            imageContainerLayout.setBackground(new BitmapDrawable(getResources(), blur(getContext(), Bitmap.createBitmap(imgLay.getDrawingCache()))));
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        if (blurClicked) {
                            // The blurred background is rebuilt again half a second after the
                            // finger lifts, so it matches where the image came to rest rather than
                            // where the touch began.
                            Handler handler = new Handler();
                            handler.postDelayed(new BlurDelayRunnable(), 500);
                        }
                        break;
                }
                // Returning true consumes every event, including the move events, so the view
                // keeps getting the whole gesture after ACTION_DOWN.
                return true;
            }

            // Same capture-then-blur step as ACTION_DOWN, run from the handler after the delay; it
            // uses the fragment's resources and context at the time it runs.
            class BlurDelayRunnable implements Runnable {
                @Override
                public void run() {
                    imgLay.setDrawingCacheEnabled(false);
                    imgLay.setDrawingCacheEnabled(true);
                    imageContainerLayout.setBackground(new BitmapDrawable(getResources(), blur(getContext(), Bitmap.createBitmap(imgLay.getDrawingCache()))));
                }
            }
        });

        image6.setOnTouchImageViewListener(new PanoramaTouchImageView.OnTouchImageViewListener() {
            public void onMove() {
                // Zoom and pan are copied to the other images only when mode is 26 or 27; in any
                // other mode image6 moves alone. Both cases do the same work, and image6 is left
                // out of the list because it is the source.
                switch (mode) {
                    case 26:
                        image1.setZoom(image6);
                        image2.setZoom(image6);
                        image3.setZoom(image6);
                        image4.setZoom(image6);
                        image5.setZoom(image6);
                        image7.setZoom(image6);
                        image8.setZoom(image6);
                        image9.setZoom(image6);
                        break;
                    case 27:
                        image1.setZoom(image6);
                        image2.setZoom(image6);
                        image3.setZoom(image6);
                        image4.setZoom(image6);
                        image5.setZoom(image6);
                        image7.setZoom(image6);
                        image8.setZoom(image6);
                        image9.setZoom(image6);
                        break;
                }
            }
        });

    }

    /**
     * Same touch and sync wiring as image6scrollTouch, with image7 as the view that drives the
     * others.
     */
    public void image7scrollTouch() {
        image7.setOnTouchListener(new View.OnTouchListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {

                        if (blurClicked) {
                            imgLay.setDrawingCacheEnabled(false);
                            imgLay.setDrawingCacheEnabled(true);
                            imageContainerLayout.setBackground(new BitmapDrawable(getResources(), blur(getContext(), Bitmap.createBitmap(imgLay.getDrawingCache()))));
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        if (blurClicked) {
                            Handler handler = new Handler();
                            // Each ACTION_UP posts a new delayed blur, and earlier ones are not
                            // cancelled, so quick taps queue several background rebuilds.
                            handler.postDelayed(new BlurDelayRunnable(), 500);
                        }
                        break;

                }
                return true;
            }

            class BlurDelayRunnable implements Runnable {
                @Override
                public void run() {
                    imgLay.setDrawingCacheEnabled(false);
                    imgLay.setDrawingCacheEnabled(true);
                    imageContainerLayout.setBackground(new BitmapDrawable(getResources(), blur(getContext(), Bitmap.createBitmap(imgLay.getDrawingCache()))));
                }
            }
        });

        image7.setOnTouchImageViewListener(new PanoramaTouchImageView.OnTouchImageViewListener() {
            public void onMove() {
                // Only modes 26 and 27 copy image7's zoom to the other eight images; every other
                // mode leaves them unchanged.
                switch (mode) {
                    case 26:
                        image1.setZoom(image7);
                        image2.setZoom(image7);
                        image3.setZoom(image7);
                        image4.setZoom(image7);
                        image5.setZoom(image7);
                        image6.setZoom(image7);
                        image8.setZoom(image7);
                        image9.setZoom(image7);
                        break;
                    case 27:
                        image1.setZoom(image7);
                        image2.setZoom(image7);
                        image3.setZoom(image7);
                        image4.setZoom(image7);
                        image5.setZoom(image7);
                        image6.setZoom(image7);
                        image8.setZoom(image7);
                        image9.setZoom(image7);
                        break;
                }
            }
        });
    }

    /**
     * Same touch and sync wiring as image6scrollTouch, with image8 as the source. This listener
     * has no TargetApi annotation, while the image6 and image7 listeners do; setBackground is
     * still covered by the class-level NewApi suppression.
     */
    public void image8scrollTouch() {
        image8.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {

                        if (blurClicked) {
                            imgLay.setDrawingCacheEnabled(false);
                            imgLay.setDrawingCacheEnabled(true);
                            imageContainerLayout.setBackground(new BitmapDrawable(getResources(), blur(getContext(), Bitmap.createBitmap(imgLay.getDrawingCache()))));
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        if (blurClicked) {
                            Handler handler = new Handler();
                            handler.postDelayed(new BlurDelayRunnable(), 500);
                        }
                        break;
                }
                return true;
            }

            class BlurDelayRunnable implements Runnable {

                @Override
                public void run() {
                    imgLay.setDrawingCacheEnabled(false);
                    imgLay.setDrawingCacheEnabled(true);
                    imageContainerLayout.setBackground(new BitmapDrawable(getResources(), blur(getContext(), Bitmap.createBitmap(imgLay.getDrawingCache()))));
                }
            }
        });

        image8.setOnTouchImageViewListener(new PanoramaTouchImageView.OnTouchImageViewListener() {

            public void onMove() {
                // Only modes 26 and 27 copy image8's zoom to the other eight images; every other
                // mode leaves them unchanged.
                switch (mode) {
                    case 26:
                        image1.setZoom(image8);
                        image2.setZoom(image8);
                        image3.setZoom(image8);
                        image4.setZoom(image8);
                        image5.setZoom(image8);
                        image6.setZoom(image8);
                        image7.setZoom(image8);
                        image9.setZoom(image8);
                        break;
                    case 27:
                        image1.setZoom(image8);
                        image2.setZoom(image8);
                        image3.setZoom(image8);
                        image4.setZoom(image8);
                        image5.setZoom(image8);
                        image6.setZoom(image8);
                        image7.setZoom(image8);
                        image9.setZoom(image8);
                        break;
                }
            }
        });

    }

    /**
     * Same touch and sync wiring as image6scrollTouch, with image9 as the source.
     */
    public void image9scrollTouch() {
        image9.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {

                        if (blurClicked) {
                            imgLay.setDrawingCacheEnabled(false);
                            imgLay.setDrawingCacheEnabled(true);
                            imageContainerLayout.setBackground(new BitmapDrawable(getResources(), blur(getContext(), Bitmap.createBitmap(imgLay.getDrawingCache()))));
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        if (blurClicked) {
                            Handler handler = new Handler();
                            handler.postDelayed(new BlurDelayRunnable(), 500);
                        }
                        break;

                }
                return true;
            }

            class BlurDelayRunnable implements Runnable {

                @Override
                public void run() {
                    imgLay.setDrawingCacheEnabled(false);
                    imgLay.setDrawingCacheEnabled(true);
                    imageContainerLayout.setBackground(new BitmapDrawable(getResources(), blur(getContext(), Bitmap.createBitmap(imgLay.getDrawingCache()))));
                }
            }
        });

        image9.setOnTouchImageViewListener(new PanoramaTouchImageView.OnTouchImageViewListener() {
            public void onMove() {
                // Only modes 26 and 27 copy image9's zoom to the other eight images; every other
                // mode leaves them unchanged.
                switch (mode) {
                    case 26:
                        image1.setZoom(image9);
                        image2.setZoom(image9);
                        image3.setZoom(image9);
                        image4.setZoom(image9);
                        image5.setZoom(image9);
                        image6.setZoom(image9);
                        image7.setZoom(image9);
                        image8.setZoom(image9);
                        break;
                    case 27:
                        image1.setZoom(image9);
                        image2.setZoom(image9);
                        image3.setZoom(image9);
                        image4.setZoom(image9);
                        image5.setZoom(image9);
                        image6.setZoom(image9);
                        image7.setZoom(image9);
                        image8.setZoom(image9);
                        break;
                }
            }
        });

    }

    /**
     * Maps a filter list position to a GPUImage filter: 0 sets no new filter, so whatever filter
     * is already on gpuImage stays, and 1 to 15 follow the FilterType order from CONTRAST to BLUE.
     * A position outside 0 to 15 does nothing at all. In every handled case the blurred background
     * is captured again afterwards, but only while blur is on.
     */
    private void applyEffect(int pos) {
        switch (pos) {
            case 0:
                if (blurClicked) {
                    filteredBGscreenshot();
                }
                break;
            case 1:
                // The filter is set before filteredBGscreenshot is called, so when blur is on the
                // background is captured after the new filter has been applied.
                gpuImage.setFilter(createFilterForType(FilterType.CONTRAST));
                if (blurClicked) {
                    filteredBGscreenshot();
                }
                break;
            case 2:
                gpuImage.setFilter(createFilterForType(FilterType.GAMMA));
                if (blurClicked) {
                    filteredBGscreenshot();
                }
                break;
            case 3:
                gpuImage.setFilter(createFilterForType(FilterType.GAUSSIAN_BLUR));
                if (blurClicked) {
                    filteredBGscreenshot();
                }
                break;
            case 4:
                gpuImage.setFilter(createFilterForType(FilterType.GRAYSCALE));
                if (blurClicked) {
                    filteredBGscreenshot();
                }
                break;
            case 5:
                gpuImage.setFilter(createFilterForType(FilterType.EXPOSURE));
                if (blurClicked) {
                    filteredBGscreenshot();
                }
                break;
            case 6:
                gpuImage.setFilter(createFilterForType(FilterType.HUE));
                if (blurClicked) {
                    filteredBGscreenshot();
                }
                break;
            case 7:
                gpuImage.setFilter(createFilterForType(FilterType.CROSSHATCH));
                if (blurClicked) {
                    filteredBGscreenshot();
                }
                break;
            case 8:
                gpuImage.setFilter(createFilterForType(FilterType.COLORSPACE));
                if (blurClicked) {
                    filteredBGscreenshot();
                }
                break;
            case 9:
                gpuImage.setFilter(createFilterForType(FilterType.MATRIX));
                if (blurClicked) {
                    filteredBGscreenshot();
                }
                break;
            case 10:
                gpuImage.setFilter(createFilterForType(FilterType.VIGNETTE));

                if (blurClicked) {
                    filteredBGscreenshot();
                }
                break;
            case 11:
                gpuImage.setFilter(createFilterForType(FilterType.DILATION));

                if (blurClicked) {
                    filteredBGscreenshot();
                }
                break;
            case 12:
                gpuImage.setFilter(createFilterForType(FilterType.SEPIA));

                if (blurClicked) {
                    filteredBGscreenshot();
                }
                break;
            case 13:
                gpuImage.setFilter(createFilterForType(FilterType.RED));

                if (blurClicked) {
                    filteredBGscreenshot();
                }
                break;
            case 14:
                gpuImage.setFilter(createFilterForType(FilterType.GREEN));

                if (blurClicked) {
                    filteredBGscreenshot();
                }
                break;
            case 15:
                gpuImage.setFilter(createFilterForType(FilterType.BLUE));
                if (blurClicked) {
                    filteredBGscreenshot();
                }
                break;
        }
    }

}
