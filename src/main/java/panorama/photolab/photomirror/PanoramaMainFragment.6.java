package panorama.photolab.photomirror;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.example.gpuimagefilter.GPUImageCGAColorspaceFilter;
import com.example.gpuimagefilter.GPUImageColorMatrixFilter;
import com.example.gpuimagefilter.GPUImageContrastFilter;
import com.example.gpuimagefilter.GPUImageCrosshatchFilter;
import com.example.gpuimagefilter.GPUImageDilationFilter;
import com.example.gpuimagefilter.GPUImageExposureFilter;
import com.example.gpuimagefilter.GPUImageFilter;
import com.example.gpuimagefilter.GPUImageGammaFilter;
import com.example.gpuimagefilter.GPUImageGaussianBlurFilter;
import com.example.gpuimagefilter.GPUImageGrayscaleFilter;
import com.example.gpuimagefilter.GPUImageHueFilter;
import com.example.gpuimagefilter.GPUImageRGBFilter;
import com.example.gpuimagefilter.GPUImageSepiaFilter;
import com.example.gpuimagefilter.GPUImageVignetteFilter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import panorama.photolab.utils.PanoramaConstant;
import panorama.photolab.view.PanoramaTouchImageView;

/**
 * Hosts the mirror editing screen: the mirrored image tiles, the mode panels, the blurred
 * background and the banner ad. Each mode is tracked by its own "clicked" flag, and the back key
 * clears these flags.
 */
@SuppressLint("NewApi")
public class PanoramaMainFragment extends Fragment implements View.OnClickListener{


    LinearLayout bottomTab,headerLayout,mainBottomLayout;
    RelativeLayout imgLay,imageContainerLayout;

    Animation slide_up;
    PanoramaTouchImageView image1,image2,image3,image4,image5,image6,image7,image8,image9;
    Drawable d1;
    boolean blurClicked=false;
    ImageView maskframe;
    Bitmap bitmap,filteredBitmap;
    Bitmap filteredBackground;

    boolean cropclicked=false;
    int cropstyle=0;

    boolean filterclicked=false;
    int selected_mode=0;

    boolean threeDclicked=false;
    boolean fourDclicked=false;
    boolean twoDclicked=false;

    AdView adView;

    /**
     * Maps each FilterType to a freshly built filter. Every enum constant has a case, so the
     * result is never null for a non-null type. A null type throws when the switch runs.
     */
    private static GPUImageFilter createFilterForType(final FilterType type) {
        GPUImageFilter filt = null;
        switch (type) {
            case CONTRAST:
                filt = new GPUImageContrastFilter(PanoramaConstant.eff);
                break;
            case GAMMA:
                filt = new GPUImageGammaFilter(PanoramaConstant.eff);
                break;
            case GAUSSIAN_BLUR:
                filt = new GPUImageGaussianBlurFilter();
                break;
            case GRAYSCALE:
                filt = new GPUImageGrayscaleFilter();
                break;
            case SEPIA:
                filt = new GPUImageSepiaFilter();
                break;

            case DILATION:
                filt = new GPUImageDilationFilter(1);
                break;
            case VIGNETTE:
                PointF centerPoint = new PointF();
                // The vignette centre and several other strengths below scale with
                // PanoramaConstant.eff. Changing eff changes all of these filters together.
                centerPoint.x = PanoramaConstant.eff/4;
                centerPoint.y = PanoramaConstant.eff/4;
                filt = new GPUImageVignetteFilter(centerPoint, new float[] {
                        0.3f, 0.0f, 0.0f
                }, 0.1f, 0.7f);
                break;
            case MATRIX:
                filt = new GPUImageColorMatrixFilter(PanoramaConstant.eff/2, new float[] {
                        PanoramaConstant.eff/2, 0.f, 0.f, 0.f, 0.f, PanoramaConstant.eff, 0.f,
                        0.f, 0.f, 0.f, PanoramaConstant.eff, 0.f, 0.f, 0.f, 0.f, PanoramaConstant.eff/2
                });
                break;
            case COLORSPACE:
                filt = new GPUImageCGAColorspaceFilter();
                break;
            case HUE:
                // The hue filter takes ten times eff, while exposure takes a quarter of it. For
                // example, eff = 2 gives a hue of 20 and an exposure of 0.5.
                filt = new GPUImageHueFilter(PanoramaConstant.eff*10);
                break;
            case EXPOSURE:
                filt = new GPUImageExposureFilter(PanoramaConstant.eff/4);
                break;
            case RED:
                // The RED, GREEN and BLUE cases boost only their one channel by 20% and leave the
                // other two at 1.0.
                filt = new GPUImageRGBFilter(1.2f,1.0f,1.0f);
                break;
            case GREEN:
                filt = new GPUImageRGBFilter(1f,1.2f,1f);
                break;
            case BLUE:
                filt = new GPUImageRGBFilter(1f,1.0f,1.2f);
                break;
            case CROSSHATCH:
                filt = new GPUImageCrosshatchFilter();
                break;
        }
        return filt;
    }

    private enum FilterType {
        CONTRAST, GAMMA, GAUSSIAN_BLUR, GRAYSCALE, EXPOSURE, HUE, CROSSHATCH, COLORSPACE, MATRIX, VIGNETTE, DILATION, SEPIA, RED, GREEN, BLUE
    }
    /**
     * The banner takes up space only once an ad has loaded. On failure it is set to GONE, so the
     * layout closes the gap.
     */
    class AdLoadListener extends AdListener {
        @Override
        public void onAdLoaded() {
            adView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the nine mirror tiles before detaching their parent, so none of them stays attached
     * to imgLay.
     */
    public void removeAllViews()
    {
        imgLay.removeView(image1);
        imgLay.removeView(image2);
        imgLay.removeView(image3);
        imgLay.removeView(image4);
        imgLay.removeView(image5);
        imgLay.removeView(image6);
        imgLay.removeView(image7);
        imgLay.removeView(image8);
        imgLay.removeView(image9);
        imageContainerLayout.removeView(imgLay);
    }
    /**
     * Scales each axis on its own, so the aspect ratio is kept only when both ratios match. For
     * example, 200x100 resized to 100x100 gives scales of 0.5 and 1.0, which squashes the width.
     * Filtering is off, so pixels are sampled without smoothing.
     */
    private Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth,scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    // Downscales the image and applies a RenderScript Gaussian blur to it
    public static Bitmap blur(Context context, Bitmap image) {
        // Blurs at 40% size to cut the work and to widen the apparent blur once the result is
        // stretched back. For example, 1000x800 becomes 400x320.
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * 0.4f), Math.round(image.getHeight() * 0.4f), false);
        // The output starts as a bitmap matching the input, so both allocations have the same size
        // and pixel config.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        // ScriptIntrinsicBlur accepts radii in the range (0, 25]. A value outside that range
        // throws.
        theIntrinsic.setRadius(9.5f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // The blur writes into the allocation only; this copy brings the result back into the
        // returned bitmap.
        tmpOut.copyTo(outputBitmap);
        return outputBitmap;
    }


    /**
     * Registers an already written JPEG at filePath with the MediaStore, stamped with the current
     * time. The file itself is not written here.
     */
    public static void addImageToGallery(final String filePath, final Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public void filteredBGscreenshot()
    {
        // Turning the cache off and on again discards the old capture, so getDrawingCache renders
        // the current state rather than a stale one.
        imageContainerLayout.setDrawingCacheEnabled(false);
        imageContainerLayout.setDrawingCacheEnabled(true);
        filteredBackground=imageContainerLayout.getDrawingCache();
    }

    class BackKeyListener implements View.OnKeyListener{

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Acts only on key release, so each back press is handled once. The method returns
            // true for every key, so no key reaches other handlers.
            if (event.getAction() == KeyEvent.ACTION_UP)
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    // A visible main bottom bar means no mode panel is open. In that case back
                    // closes the activity instead of stepping out of a mode.
                    if(mainBottomLayout.getVisibility()==View.VISIBLE) {
                        getActivity().finish();
                    }
                    else
                    {
                        // Slides the header, the image area and the ad back to their resting
                        // positions before the main bar is shown again.
                        headerLayout.animate().translationY(0);
                        imageContainerLayout.animate().translationY(0);
                        adView.animate().translationY(0);
                        bottomTab.setVisibility(View.GONE);
                        mainBottomLayout.startAnimation(slide_up);
                        mainBottomLayout.setVisibility(View.VISIBLE);
                        // selected_mode is reset before the flag checks. The
                        // applyMirror(selected_mode) call in the filter branch therefore always
                        // receives 0.
                        selected_mode=0;
                        if(twoDclicked)
                        {
                            bitmap=PanoramaMirrorContainerActivity.globBitmap;
                            maskframe.setVisibility(View.GONE);
                            applyMirror(0);
                            twoDclicked=false;
                        }
                        if(threeDclicked)
                        {
                            maskframe.setVisibility(View.GONE);
                            threeDclicked=false;
                        }
                        if(fourDclicked)
                        {
                            maskframe.setVisibility(View.GONE);
                            fourDclicked=false;
                        }
                        if(filterclicked)
                        {
                            // Drops the filtered result and restarts from the shared original
                            // bitmap, so leaving filter mode undoes the filter.
                            filteredBitmap=null;
                            bitmap=PanoramaMirrorContainerActivity.globBitmap;
                            applyMirror(selected_mode);
                            // With blur on, the saved drawable d1 is put back as the background
                            // after the mirror is rebuilt.
                            if(blurClicked)
                                imageContainerLayout.setBackground(d1);
                            filterclicked=false;
                        }
                        // Resets the crop style to its default before the mirror is redrawn.
                        if(cropclicked)
                        {
                            cropstyle=0;
                            applyMirror(0);
                            cropclicked=false;
                        }
                    }
                }

            return true;
        }}


    /**
     * Keeps the blurred background in step with the tiles while they are dragged.
     * BlurTouchListener2 to BlurTouchListener4 repeat this logic for other views.
     */
    class BlurTouchListener implements View.OnTouchListener
    {
        class BlurDelayRunnable implements Runnable{

            @Override
            public void run() {
                // The delayed re-capture uses the same cache reset, so it picks up the layout as
                // it stands after the gesture.
                imgLay.setDrawingCacheEnabled(false);
                imgLay.setDrawingCacheEnabled(true);
                Bitmap bmp=imgLay.getDrawingCache();
                imageContainerLayout.setBackground(new BitmapDrawable(getResources(),blur(getContext(), Bitmap.createBitmap(bmp))));
            }}
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only DOWN and UP are acted on. MOVE events fall through, so no blur runs during a
            // drag.
            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // The background is refreshed on touch only while blur mode is on.
                    if(blurClicked)
                    {
                        imgLay.setDrawingCacheEnabled(false);
                        imgLay.setDrawingCacheEnabled(true);
                        Bitmap bmp=imgLay.getDrawingCache();
                        imageContainerLayout.setBackground(new BitmapDrawable(getResources(),blur(getContext(), Bitmap.createBitmap(bmp))));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(blurClicked)
                        new Handler().postDelayed(new BlurDelayRunnable(), 500);
                    break;
            }
            // Returning true claims the gesture. Without it, the view would not receive the
            // matching ACTION_UP that triggers the delayed blur.
            return true;
        }
    }
    class BlurTouchListener2 implements View.OnTouchListener
    {
        class BlurDelayRunnable2 implements Runnable{

            @Override
            public void run() {
                imgLay.setDrawingCacheEnabled(false);
                imgLay.setDrawingCacheEnabled(true);
                Bitmap bmp=imgLay.getDrawingCache();
                imageContainerLayout.setBackground(new BitmapDrawable(getResources(),blur(getContext(), Bitmap.createBitmap(bmp))));
            }}
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    if(blurClicked)
                    {
                        imgLay.setDrawingCacheEnabled(false);
                        imgLay.setDrawingCacheEnabled(true);
                        Bitmap bmp=imgLay.getDrawingCache();
                        imageContainerLayout.setBackground(new BitmapDrawable(getResources(),blur(getContext(), Bitmap.createBitmap(bmp))));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(blurClicked)
                        new Handler().postDelayed(new BlurDelayRunnable2(), 500);
                    break;
            }
            return true;
        }}
    class BlurTouchListener3 implements View.OnTouchListener
    {
        class BlurDelayRunnable3 implements Runnable{

            @Override
            public void run() {
                imgLay.setDrawingCacheEnabled(false);
                imgLay.setDrawingCacheEnabled(true);
                Bitmap bmp=imgLay.getDrawingCache();
                imageContainerLayout.setBackground(new BitmapDrawable(getResources(),blur(getContext(), Bitmap.createBitmap(bmp))));
            }}
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    if(blurClicked)
                    {
                        imgLay.setDrawingCacheEnabled(false);
                        imgLay.setDrawingCacheEnabled(true);
                        Bitmap bmp=imgLay.getDrawingCache();
                        imageContainerLayout.setBackground(new BitmapDrawable(getResources(),blur(getContext(), Bitmap.createBitmap(bmp))));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(blurClicked)
                        new Handler().postDelayed(new BlurDelayRunnable3(), 500);
                    break;
            }
            return true;
        }}
    class BlurTouchListener4 implements View.OnTouchListener
    {
        class BlurDelayRunnable4 implements Runnable{

            @Override
            public void run() {
                imgLay.setDrawingCacheEnabled(false);
                imgLay.setDrawingCacheEnabled(true);
                Bitmap bmp=imgLay.getDrawingCache();
                imageContainerLayout.setBackground(new BitmapDrawable(getResources(),blur(getContext(), Bitmap.createBitmap(bmp))));
            }}
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    if(blurClicked)
                    {
                        imgLay.setDrawingCacheEnabled(false);
                        imgLay.setDrawingCacheEnabled(true);
                        Bitmap bmp=imgLay.getDrawingCache();
                        imageContainerLayout.setBackground(new BitmapDrawable(getResources(),blur(getContext(), Bitmap.createBitmap(bmp))));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(blurClicked)
                        new Handler().postDelayed(new BlurDelayRunnable4(), 500);
                    break;
            }
            return true;
        }}
}
