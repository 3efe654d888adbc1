package panorama.photolab.photomirror;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.google.android.gms.ads.InterstitialAd;
import panorama.photolab.utils.PanoramaConstant;
import panorama.photolab.view.PanoramaTouchImageView;

@SuppressLint("NewApi")
public class PanoramaMainFragment extends Fragment implements View.OnClickListener {

	private InterstitialAd iad;

	int screenwidth, screenheight;
	RelativeLayout imageContainerLayout, imgLay;
	PanoramaTouchImageView image1, image2, image3, image4, image5, image6,
			image7, image8, image9;
	Bitmap bitmap, filteredBitmap;
	int finalWidth,finalHeight;
	int clickCnt=0;
	
	int cropstyle= 0, layPadding=0;
	int mode=0;
	
	
	/**
	 * Shows the interstitial on every 11th call: the counter counts 0 to 10 and only the call that
	 * finds it at 10 tries to show. The counter resets even when the ad is not loaded, so an
	 * unloaded ad skips that turn rather than retrying on the next call.
	 */
	public void showInterstial(){
		if(clickCnt == 10)
		{
			if(iad.isLoaded())
				iad.show();
			clickCnt = 0;
		}
		else
			clickCnt++;
	}


	/**
	 * Rebuilds the grid for layout pos (0 to 27) and stores pos in mode. Any other pos leaves the
	 * views and mode unchanged.
	 */
	private void applyMirror(int pos) {
		// A filtered bitmap permanently replaces the source bitmap here, so later calls mirror the
		// filtered image even if filteredBitmap is cleared afterwards.
		if (filteredBitmap != null) {
			bitmap = filteredBitmap;
		}
		switch (pos) {
		case 0:
			mode=0;
			// The layout call must come before setImageBitmap because it creates new image1/image2
			// instances. Setting bitmaps first would put them on views that are then discarded.
			setImageVertically();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			// Zoom is reset after the bitmap is set, so each view starts from the new image's
			// default scale.
			image1.resetZoom();
			image2.resetZoom();
			break;
		case 1:
			mode=1;
			setImageVertically();
			image1.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image2.setImageBitmap(bitmap);
			image1.resetZoom();
			image2.resetZoom();
			break;
		case 2:
			mode=2;
			setImageVertically();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(bitmap);
			image1.resetZoom();
			image2.resetZoom();
			break;
		case 3:
			mode=3;
			setImageVertically();
			image1.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image1.resetZoom();
			image2.resetZoom();
			break;
		case 4:
			mode=4;
			setImageVertically();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 1));
			image1.resetZoom();
			image2.resetZoom();
			break;
		case 5:
			mode=5;
			setImageHorizontally();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 1));
			image1.resetZoom();
			image2.resetZoom();
			break;
		case 6:
			mode=6;
			setImageHorizontally();
			image1.setImageBitmap(PanoramaConstant.flip(bitmap, 1));
			image2.setImageBitmap(bitmap);
			image1.resetZoom();
			image2.resetZoom();
			break;
		case 7:
			mode=7;
			setImageHorizontally();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(bitmap);
			image1.resetZoom();
			image2.resetZoom();
			break;
		case 8:
			mode=8;
			setImageHorizontally();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image1.resetZoom();
			image2.resetZoom();
			break;
		case 9:
			mode=9;
			// Three-, four- and nine-view layouts also assign image3 to image9. Those fields must
			// be created by the matching layout call before they are used here.
			setThreeImagesVertically();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(bitmap);
			image3.setImageBitmap(bitmap);
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			break;
		case 10:
			mode=10;
			setThreeImagesVertically();
			image1.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image3.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			break;
		case 11:
			mode=11;
			setThreeImagesHorizontally();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(bitmap);
			image3.setImageBitmap(bitmap);
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			break;
		case 12:
			mode=12;
			setThreeImagesHorizontally();
			image1.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image3.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			break;
		case 13:
			mode=13;
			setThreeImagesHorizontally();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image3.setImageBitmap(bitmap);
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			break;
		case 14:
			mode=14;
			setFourImagesVertically();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(bitmap);
			image3.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image4.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			image4.resetZoom();
			break;
		case 15:
			mode=15;
			setFourImagesVertically();
			image1.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image3.setImageBitmap(bitmap);
			image4.setImageBitmap(bitmap);
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			image4.resetZoom();
			break;
		case 16:
			mode=16;
			setFourImagesVertically();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(bitmap);
			image3.setImageBitmap(bitmap);
			image4.setImageBitmap(bitmap);
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			image4.resetZoom();
			break;
		case 17:
			mode=17;
			setFourImagesVertically();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image3.setImageBitmap(bitmap);
			image4.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			image4.resetZoom();
			break;
		case 18:
			mode=18;
			setFourImagesVertically();
			image1.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image2.setImageBitmap(bitmap);
			image3.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image4.setImageBitmap(bitmap);
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			image4.resetZoom();
			break;
		case 19:
			mode=19;
			setFourImagesBoxLay();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image3.setImageBitmap(PanoramaConstant.flip(bitmap, 1));
			// Nested flips apply both flip kinds in turn, giving the fourth quadrant of the box.
			image4.setImageBitmap(PanoramaConstant.flip(PanoramaConstant.flip(
					bitmap, 1), 2));
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			image4.resetZoom();
			break;
		case 20:
			mode=20;
			setFourImagesBoxLay();
			image1.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image2.setImageBitmap(bitmap);
			image3.setImageBitmap(PanoramaConstant.flip(PanoramaConstant.flip(
					bitmap, 2), 1));
			image4.setImageBitmap(PanoramaConstant.flip(bitmap, 1));
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			image4.resetZoom();
			break;
		case 21:
			mode=21;
			setFourImagesBoxLay();
			image1.setImageBitmap(PanoramaConstant.flip(bitmap, 1));
			image2.setImageBitmap(PanoramaConstant.flip(PanoramaConstant.flip(
					bitmap, 1), 2));
			image3.setImageBitmap(bitmap);
			image4.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			image4.resetZoom();
			break;
		case 22:
			mode=22;
			setFourImagesBoxLay();
			image1.setImageBitmap(PanoramaConstant.flip(PanoramaConstant.flip(
					bitmap, 2), 1));
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 1));
			image3.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image4.setImageBitmap(bitmap);
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			image4.resetZoom();
			break;
		case 23:
			mode=23;
			setFourImagesBoxLay();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(bitmap);
			image3.setImageBitmap(bitmap);
			image4.setImageBitmap(bitmap);
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			image4.resetZoom();
			break;
		case 24:
			mode=24;
			setFourImagesBoxLay();
			image1.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image3.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image4.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			image4.resetZoom();
			break;
		case 25:
			mode=25;
			setFourImagesBoxLay();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image3.setImageBitmap(bitmap);
			image4.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			image4.resetZoom();
			break;
		case 26:
			mode=26;
			nineImageBoxLayout();
			image1.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image3.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image4.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image5.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image6.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image7.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image8.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image9.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			image4.resetZoom();
			image5.resetZoom();
			image6.resetZoom();
			image7.resetZoom();
			image8.resetZoom();
			image9.resetZoom();
			break;
		case 27:
			mode=27;
			nineImageBoxLayout();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(bitmap);
			image3.setImageBitmap(bitmap);
			image4.setImageBitmap(bitmap);
			image5.setImageBitmap(bitmap);
			image6.setImageBitmap(bitmap);
			image7.setImageBitmap(bitmap);
			image8.setImageBitmap(bitmap);
			image9.setImageBitmap(bitmap);
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			image4.resetZoom();
			image5.resetZoom();
			image6.resetZoom();
			image7.resetZoom();
			image8.resetZoom();
			image9.resetZoom();
			break;

		default:
			break;
		}
	}


	/**
	 * Sets finalWidth and finalHeight from the screen size for the crop style (0 to 10). Any other
	 * style leaves the values from the previous call, or 0 before any call.
	 */
	private void createCroppedImage(int style) {

		int MaxWidth = screenwidth;
		// The height budget excludes 190 dp of screen kept for the rest of the UI. Width styles
		// use the full screen width.
		int MaxHeight = screenheight
				- PanoramaConstant.dpToPx(190);

		switch (style) {
		case 0:
			finalWidth = screenwidth;
			finalHeight = screenwidth;
			break;
		case 1:
			finalHeight = MaxHeight;
			// Here multiplication happens before division, so rounding differs from the other
			// styles. For example, MaxHeight 1500 gives 1000.
			finalWidth = MaxHeight * 2 / 3;
			break;
		case 2:
			finalWidth = MaxWidth;
			// Integer division runs first, so results can fall slightly short of the exact ratio.
			// For a 1080 px width, style 2 gives 360*2 = 720, and style 10 gives 67*9 = 603
			// instead of 607.5.
			finalHeight = (MaxWidth / 3) * 2;
			break;
		case 3:
			finalWidth = (MaxHeight / 4) * 3;
			finalHeight = MaxHeight;
			break;
		case 4:
			finalWidth = MaxWidth;
			finalHeight = (MaxWidth / 4) * 3;
			break;

		case 5:
			finalWidth = (MaxHeight / 5) * 3;
			finalHeight = MaxHeight;
			break;
		case 6:
			finalWidth = MaxWidth;
			finalHeight = (MaxWidth / 5) * 3;
			break;
		case 7:
			finalWidth = (MaxHeight / 7) * 5;
			finalHeight = MaxHeight;
			break;
		case 8:
			finalWidth = MaxWidth;
			finalHeight = (MaxWidth / 7) * 5;
			break;
		case 9:
			finalWidth = (MaxHeight / 16) * 9;
			finalHeight = MaxHeight;
			break;
		case 10:
			finalWidth = MaxWidth;
			finalHeight = (MaxWidth / 16) * 9;
			break;

		default:
			break;
		}
	}

	

	/**
	 * Replaces the container's content with two side-by-side views and resizes the container to
	 * the crop size for cropstyle.
	 */
	public void setImageVertically() {
		// Old views are cleared first, otherwise the new imgLay would stack on top of the previous
		// layout.
		removeAllViews();

		image1 = new PanoramaTouchImageView(getContext());
		image1.setScaleType(ImageView.ScaleType.CENTER_CROP);

		image2 = new PanoramaTouchImageView(getContext());
		image2.setScaleType(ImageView.ScaleType.CENTER_CROP);

		imgLay = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imgLay.setLayoutParams(imgParams);
		
		// Must run before the layout params below, which read finalWidth and finalHeight.
		createCroppedImage(cropstyle);
		 
		RelativeLayout.LayoutParams layoutParams111 = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
		layoutParams111.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageContainerLayout.setLayoutParams(layoutParams111);

		// Each half loses layPadding. With a width of 1080 and padding 10, each view is 530 wide
		// and image2 starts at 530, leaving 20 px unused on the right.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalWidth / 2 - layPadding,
				finalHeight-layPadding);
		
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		image1.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(finalWidth / 2 - layPadding,
				finalHeight-layPadding);
		// The left margin places image2 directly after image1. It must match image1's width to
		// avoid overlap or a gap between them.
		layoutParams11.setMargins(finalWidth / 2 - layPadding, 0, 0, 0);
		image2.setLayoutParams(layoutParams11);
		
		imgLay.addView(image1);
		imgLay.addView(image2);

		image1.resetZoom();
		image2.resetZoom();
		// imgLay is added only after both images are in it, so the container receives the finished
		// pair in one step.
		imageContainerLayout.addView(imgLay);
		
		// Touch handlers are attached to the freshly created views. Views from the previous layout
		// no longer receive them.
		image1scrollTouch();
		image2scrollTouch();
	}

	/**
	 * The same as setImageVertically, but the views are stacked top and bottom, splitting
	 * finalHeight instead of finalWidth.
	 */
	public void setImageHorizontally() {

		removeAllViews();

		image1 = new PanoramaTouchImageView(getContext());
		image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image2 = new PanoramaTouchImageView(getContext());
		image2.setScaleType(ImageView.ScaleType.CENTER_CROP);

		imgLay = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imgLay.setLayoutParams(imgParams);

		createCroppedImage(cropstyle);

		RelativeLayout.LayoutParams layoutParams111 = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
		layoutParams111.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageContainerLayout.setLayoutParams(layoutParams111);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalWidth - layPadding,
				finalHeight / 2 - layPadding);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		image1.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(finalWidth - layPadding,
				finalHeight / 2 - layPadding);
		// The top margin offsets image2 by image1's height. With a height of 720 and padding 10,
		// both are 350 tall and image2 starts at 350.
		layoutParams11.setMargins(0, finalHeight / 2 - layPadding, 0, 0);
		image2.setLayoutParams(layoutParams11);

		imgLay.addView(image1);
		imgLay.addView(image2);

		image1.resetZoom();
		image2.resetZoom();
		imageContainerLayout.addView(imgLay);
		
		image1scrollTouch();
		image2scrollTouch();
	}

}
