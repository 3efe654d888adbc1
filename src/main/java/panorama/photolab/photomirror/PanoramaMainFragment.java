/*
 * Runs the mirror editor screen: it takes the picture in
 * PanoramaMirrorContainerActivity.globBitmap, splits a centered container into 2, 3, 4 or 9
 * zoomable panes, fills each with the picture or a flipped copy, and lets the user change the
 * layout, crop ratio, 3D or 4D mask frame, GPU filter and blurred border from tabbed lists. Every
 * choice flows through applyMirror, which sets the shared mode field, has one layout builder size
 * the panes from createCroppedImage's finalWidth and finalHeight less layPadding, and reloads the
 * bitmaps. The pane listeners then switch on mode to copy one pane's zoom and pan onto the others.
 * The *clicked flags record which tab is open, so apply keeps its result while cancel or the back
 * key undoes it. Saving snapshots the container into PanoramaConstant.saveBitmap, writes it as a
 * PNG on a background thread and opens the share screen, after an interstitial ad when one is
 * loaded.
 */
package panorama.photolab.photomirror;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import panorama.photolab.utils.PanoramaCDialog;
import panorama.photolab.utils.PanoramaConstant;
import panorama.photolab.view.PanoramaTouchImageView;

@SuppressLint("NewApi")
public class PanoramaMainFragment extends Fragment implements View.OnClickListener {

	/**
	 * Pane views for the current layout. Each layout builder replaces the panes it uses with new
	 * instances, so a reference kept from before a rebuild points at a detached view. Panes a
	 * layout does not use keep whatever they last held, and only image1 and image2 exist before
	 * the first rebuild.
	 */
	PanoramaTouchImageView image1, image2, image3, image4, image5, image6, image7, image8, image9;
	/**
	 * imageContainerLayout is the centered box sized finalWidth by finalHeight; it holds the pane
	 * group and the mask frame, and it is what gets blurred, snapshotted and saved. imgLay is the
	 * RelativeLayout that holds the panes after any rebuild.
	 */
	RelativeLayout imageContainerLayout, twoD, threeD, fourD, filter, blurScale, cropScale, imgLay;
	RelativeLayout apply, cancel, ic_apply, ic_back;
	RecyclerView recyclerView;
	TwoDMirrorAdapter mirrorAdapter;
	ThreeDMirrorAdapter threeDMirrorAdapter;
	FourDMirrorAdapter fourDMirrorAdapter;
	CropAdapter cropAdapter;
	FilterAdapter filterAdapter;
	/**
	 * bottomTab holds the option list with apply and cancel, and mainBottomLayout holds the tab
	 * buttons; the click handlers show one and hide the other. BackKeyListener reads
	 * mainBottomLayout's visibility to decide whether back leaves the screen or only closes the
	 * list.
	 */
	LinearLayout bottomTab, mainBottomLayout, headerLayout;
	DisplayMetrics displayMetrics;
	Animation slide_up, slide_down;
	/**
	 * Overlay for a 3D or 4D mask, stretched to the container size. It is created in code rather
	 * than found in the layout, and it is re-added on top of the panes each time the 3D or 4D tab
	 * opens.
	 */
	ImageView maskframe;
	/**
	 * bitmap is the picture the layouts draw from, and filteredBitmap the filtered copy that
	 * replaces it on every applyMirror call while it is non-null. icon is the last decoded mask
	 * image and resizedBitmap its copy scaled to the container.
	 */
	Bitmap bitmap, filteredBitmap, icon, resizedBitmap;
	Bitmap filteredBackground;
	MyCustomLayoutManager layoutManager;
	/**
	 * Display size in pixels, read once in onCreateView; createCroppedImage derives every
	 * container size from these two values.
	 */
	int screenheight, screenwidth;
	TextView textStyle;
	/**
	 * Holds the nine values of an android Matrix. Matrix.MTRANS_X is the X translation and
	 * Matrix.MTRANS_Y is the Y translation. The array is reused on every move, so each read
	 * overwrites the previous one.
	 */
	float[] matrixValues = new float[9];
	/**
	 * Scratch offsets computed in the onMove listeners from a pane's size and matrix translation
	 * and handed to setNewX or setNewY of the other panes; they are rewritten on every move.
	 */
	float initialX, initialY;
	/**
	 * Container size chosen by createCroppedImage for the current cropstyle; every layout builder
	 * and every mask resize reads these.
	 */
	int finalWidth, finalHeight;
	/**
	 * Blurred snapshot of the container taken when the blur tab is pressed; cancel and the back
	 * key set it back as the background after rebuilding a filtered layout.
	 */
	Drawable blurredBackground;
	/**
	 * True while the blurred border is on. It makes the pane touch listeners re-blur the
	 * background and makes applyEffect take a container snapshot.
	 */
	boolean blurClicked = false;
	/**
	 * LinearLayout holding the two panes built in onCreateView. Later layouts go into imgLay
	 * instead, so the tab handlers empty imgL first to keep the startup panes from staying under
	 * the new ones.
	 */
	LinearLayout imgL;
	/**
	 * Counts list selections for showInterstial, which decides from it when the ad is due.
	 */
	int clickCnt = 0;
	/**
	 * Marks the crop tab as open, so apply and cancel know to keep or reset the crop ratio.
	 */
	boolean cropclicked = false;
	/**
	 * Crop ratio index passed to createCroppedImage by every layout builder; 0 is a square as wide
	 * as the screen.
	 */
	int cropstyle = 0;
	boolean filterclicked = false;
	/**
	 * Index of the highlighted row in whichever list is showing. All four adapters share this one
	 * field, and each tab handler resets it to 0 when it opens a list.
	 */
	int highlighted_position = 0;

	// AdView
	AdView adView;
	/**
	 * Interstitial requested once in onCreateView and shown by showInterstial and after a
	 * successful save.
	 */
	private InterstitialAd iad;

	/**
	 * The blur input is scaled to 40 percent of its size first, e.g. a 1080 by 1080 snapshot
	 * becomes 432 by 432, which cuts the blur work and widens the blur once the result is
	 * stretched back over the container.
	 */
	private static final float BITMAP_SCALE = 0.4f;
	/**
	 * Blur radius in pixels of the downscaled image; ScriptIntrinsicBlur accepts radii above 0 and
	 * up to 25.
	 */
	private static final float BLUR_RADIUS = 9.5f;
	/**
	 * Icon inside the blur button, switched between pressed and unpressed images to show the
	 * toggle state.
	 */
	ImageView blurImg;
	/**
	 * Gap in pixels between the panes and the container edge while the blurred border is on, 0
	 * otherwise. The blur handler also reads it as the toggle state: 0 means the border is off.
	 */
	int layPadding = 0;

	/**
	 * FilterType lists the GPUImage filter kinds that this screen can choose from.
	 * The declaration order matters: applyEffect maps list positions 1 to 15 onto these constants
	 * in this same order, so adding or reordering constants shifts which filter each position
	 * picks.
	 */
	private enum FilterType {

		/**
		 * FilterAdapter labels list row n with the name of constant n - 1, so row 3 reads
		 * GAUSSIAN_BLUR, the same filter applyEffect(3) picks.
		 */
		CONTRAST, GAMMA, GAUSSIAN_BLUR, GRAYSCALE, EXPOSURE, HUE, CROSSHATCH, COLORSPACE, MATRIX, VIGNETTE, DILATION, SEPIA, RED, GREEN, BLUE

	}

	/**
	 * mode is the layout last built by applyMirror, 0 to 27, and is what every onMove listener
	 * switches on; selected_mode is the layout the user picked, which crop changes, filter changes
	 * and apply rebuild.
	 */
	int mode = 0, selected_mode = 0;
	/**
	 * GPU filter renderer. It is assigned only in the ItemRowHolderFilter and ItemRowHolderCrop
	 * constructors, so applyEffect can only run after one of those lists has created a row.
	 */
	GPUImage gpuImage;

	/**
	 * Which tab list is open; apply and cancel each handle every raised flag and then lower it.
	 */
	boolean threeDclicked = false, fourDclicked = false, twoDclicked = false;

	/**
	 * Builds the starting state: a square container as wide as the screen holding two half-width
	 * panes side by side, the picture on the left and its flip(bitmap, 2) copy on the right, which
	 * matches layout mode 0. Ads are requested, views found and adapters and animations made
	 * before the container is sized, and the container is sized before the panes because their
	 * sizes come from finalWidth and finalHeight.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.panorama_photo_mirror_fragment, container, false);

		// Passes TRIM_MEMORY_RUNNING_LOW to the activity's own onTrimMemory while the screen is
		// set up; the level exists from API 16, hence the version check.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			getActivity().onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		}

		// Requested now so the ad may be loaded by the time showInterstial or the save path asks
		// for it.
		iad = new InterstitialAd(getContext());
		iad.setAdUnitId(getString(R.string.interistitial_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		// AdView Initilise
		adView = (AdView) view.findViewById(R.id.adView);
		// The banner keeps the visibility the layout gives it until AdLoadListener shows it on
		// load or removes it on failure.
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		adView.setAdListener(new AdLoadListener());

		// Find all views
		findViews(view);

		// title & Title set
		TextView title = (TextView) view.findViewById(R.id.title);
		// The title font is loaded from the asset file whose name is stored in the font_name
		// string.
		title.setTypeface(
				Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_name)));

		// Displaymetrics
		displayMetrics = new DisplayMetrics();

		// Adapter objects
		mirrorAdapter = new TwoDMirrorAdapter();
		threeDMirrorAdapter = new ThreeDMirrorAdapter();
		fourDMirrorAdapter = new FourDMirrorAdapter();

		cropAdapter = new CropAdapter();
		filterAdapter = new FilterAdapter();

		// Animation
		slide_down = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
		slide_up = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);

		// Initially maskframe not visible
		maskframe.setVisibility(View.INVISIBLE);

		// Initialising height & width
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Raw pixel size of the default display; a 1080 by 1920 screen, for example, gives a 1080
		// by 1080 starting container.
		screenheight = displayMetrics.heightPixels;
		screenwidth = displayMetrics.widthPixels;

		// Initially Bottom tab invisible
		bottomTab.setVisibility(View.GONE);
		headerLayout.setVisibility(View.VISIBLE);
		mainBottomLayout.setVisibility(View.VISIBLE);
		// Rows never change size, so the list can skip remeasuring itself; MyCustomLayoutManager
		// keeps the list horizontal and slows its smooth scrolls.
		recyclerView.setHasFixedSize(true);
		layoutManager = new MyCustomLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);

		// Initialising Main image Bitmap
		bitmap = PanoramaMirrorContainerActivity.globBitmap;

		// Check if flag filter has applied then below line will execute
		if (filteredBitmap != null) {
			bitmap = filteredBitmap;
		}

		//Initialise Tauchimage view
		image1 = new PanoramaTouchImageView(getContext());
		image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image2 = new PanoramaTouchImageView(getContext());
		image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgL = new LinearLayout(getContext());

		
		// The startup pane pair lives in this LinearLayout rather than in imgLay; the first tab
		// opened clears it with imgL.removeAllViews.
		imgL.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 16.0f));
		
		// Style 0 sets both finalWidth and finalHeight to the screen width, e.g. 1080 by 1080.
		createCroppedImage(0);

		// The container is centered in its parent at the size just computed; every later layout
		// builder resets these parameters the same way.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageContainerLayout.setLayoutParams(layoutParams);

		// Each pane is half the container width; layPadding is still 0 here, so two 540-pixel
		// panes fill a 1080-pixel container.
		image1.setLayoutParams(
				new LinearLayout.LayoutParams(finalWidth / 2 - layPadding, finalHeight - layPadding));

		image2.setLayoutParams(
				new LinearLayout.LayoutParams(finalWidth / 2 - layPadding, finalHeight - layPadding));

		imgL.addView(image1);
		imgL.addView(image2);

		image1.resetZoom();
		image2.resetZoom();

		imageContainerLayout.addView(imgL);

		// ImageSet to TouchImageview
		image1.setImageBitmap(bitmap);

		// Image Flip horizontally and set to touchImageView2
		image2.setImageBitmap(PanoramaConstant.flip(bitmap, 2));

		// image1 drives image2 through ZoomSyncListener and image2 drives image1 through
		// ImageTouchListener; mode is still 0, so both use the side-by-side mirrored rule.
		image1scrollTouch();
		image2scrollTouch();

		// Every transition type is disabled, so panes and groups added to or removed from the
		// container by layout rebuilds appear and vanish at once.
		LayoutTransition lt = new LayoutTransition();
		lt.disableTransitionType(LayoutTransition.APPEARING);
		lt.disableTransitionType(LayoutTransition.CHANGING);
		lt.disableTransitionType(LayoutTransition.DISAPPEARING);
		lt.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
		lt.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
		imageContainerLayout.setLayoutTransition(lt);
		return view;
	}

	/**
	 * Initialising all components
	 * 
	 * @param view
	 */
	private void findViews(View view) {
		// Only views from the inflated fragment layout are found here; the two created below are
		// built in code.
		imageContainerLayout = (RelativeLayout) view.findViewById(R.id.imageContainerLayout);
		twoD = (RelativeLayout) view.findViewById(R.id.twoD);
		threeD = (RelativeLayout) view.findViewById(R.id.threeD);
		fourD = (RelativeLayout) view.findViewById(R.id.fourD);
		filter = (RelativeLayout) view.findViewById(R.id.filter);
		blurScale = (RelativeLayout) view.findViewById(R.id.blurScale);
		cropScale = (RelativeLayout) view.findViewById(R.id.cropScale);

		headerLayout = (LinearLayout) view
				.findViewById(R.id.topHeaderLayOut);
		mainBottomLayout = (LinearLayout) view
				.findViewById(R.id.mainBottomLayout);
		bottomTab = (LinearLayout) view.findViewById(R.id.bottomTab);
		recyclerView = (RecyclerView) view.findViewById(R.id.bottomRecyclerView);
		apply = (RelativeLayout) view.findViewById(R.id.apply);
		cancel = (RelativeLayout) view.findViewById(R.id.cancel);
		textStyle = (TextView) view.findViewById(R.id.textStyle);
		ic_back = (RelativeLayout) view.findViewById(R.id.ic_back);
		ic_apply = (RelativeLayout) view.findViewById(R.id.ic_apply);

		// imgLay starts empty and is replaced by every layout builder; maskframe is added to the
		// container only when the 3D or 4D tab opens.
		imgLay = new RelativeLayout(getContext());
		maskframe = new ImageView(getContext());
		blurImg = (ImageView) view.findViewById(R.id.blurImg);

		// Click Listener
		twoD.setOnClickListener(this);
		threeD.setOnClickListener(this);
		fourD.setOnClickListener(this);
		filter.setOnClickListener(this);
		blurScale.setOnClickListener(this);
		cropScale.setOnClickListener(this);
		apply.setOnClickListener(this);
		cancel.setOnClickListener(this);
		ic_apply.setOnClickListener(this);
		ic_back.setOnClickListener(this);

	}

	/**
	 * Handles every toolbar and tab button. A tab button rebuilds the layout, gives the shared
	 * list that tab's adapter, slides the option bar up and the tab bar down, and raises its
	 * *clicked flag; apply and cancel slide them back and, for each raised flag, keep or undo the
	 * change. After any click the clicked view gets BackKeyListener and focus, so the hardware
	 * back key reaches this screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ic_back:
			getActivity().finish();
			break;

		// Snapshot of the container as drawn, panes, mask and border included. Turning the cache
		// off discards any older cached image, so getDrawingCache renders a fresh one.
		case R.id.ic_apply:
			imageContainerLayout.setDrawingCacheEnabled(false);
			imageContainerLayout.setDrawingCacheEnabled(true);
			PanoramaConstant.saveBitmap = imageContainerLayout.getDrawingCache();
			PanoramaConstant.saveBitmap = Bitmap.createBitmap(PanoramaConstant.saveBitmap);
			// saveMirror reads PanoramaConstant.saveBitmap from its background thread, so the
			// field must be set before execute is called.
			new saveMirror().execute();
			break;

		// Opens the 2D list at mode 0. Unlike the 3D and 4D tabs it leaves layPadding as it is, so
		// an active blurred border stays around the panes.
		case R.id.twoD:
			twoDclicked = true;
			textStyle.setText(R.string.two_d_style);
			highlighted_position = 0;
			// Empties the startup pane group; applyMirror builds its panes in imgLay instead, and
			// without this the old pair would stay under the new layout.
			imgL.removeAllViews();
			applyMirror(0);
			recyclerView.setAdapter(mirrorAdapter);
			bottomTab.startAnimation(slide_up);
			bottomTab.setVisibility(View.VISIBLE);
			mainBottomLayout.startAnimation(slide_down);
			mainBottomLayout.setVisibility(View.GONE);
			// 2D layouts show no mask, so a mask left from an earlier 3D or 4D choice is hidden.
			if (maskframe.getVisibility() == View.VISIBLE) {
				maskframe.setVisibility(View.INVISIBLE);
			}
			break;

		// Opens the 3D list. The border gap and container padding are cleared before the rebuild
		// so the panes fill the whole container the mask is stretched over.
		case R.id.threeD:
			threeDclicked = true;
			textStyle.setText(R.string.three_d_style);
			highlighted_position = 0;
			imgL.removeAllViews();
			layPadding = 0;
			imageContainerLayout.setPadding(0, 0, 0, 0);
			recyclerView.setAdapter(threeDMirrorAdapter);
			applyMirror(0);
			// Removing before adding keeps one maskframe in the container however often the tab
			// opens, and adding it after the rebuild puts it above the new panes.
			imageContainerLayout.removeView(maskframe);
			imageContainerLayout.addView(maskframe);
			maskframe.setVisibility(View.VISIBLE);
			// The first mask of the list is shown at once; it is kept in icon so crop changes can
			// rescale the same image later.
			icon = BitmapFactory.decodeResource(getContext().getResources(), PanoramaConstant.mask_frame[0]);
			// The mask is stretched to the exact container size, ignoring its own ratio.
			resizedBitmap = getResizedBitmap(icon, finalWidth, finalHeight);
			maskframe.setImageBitmap(resizedBitmap);
			maskframe.bringToFront();
			threeDMirrorAdapter.notifyDataSetChanged();
			bottomTab.startAnimation(slide_up);
			bottomTab.setVisibility(View.VISIBLE);
			mainBottomLayout.startAnimation(slide_down);
			mainBottomLayout.setVisibility(View.GONE);
			break;

		// Opens the 4D list the same way as the 3D tab, with its first mask taken from mirror_4d.
		case R.id.fourD:
			fourDclicked = true;
			textStyle.setText(R.string.four_d_style);
			highlighted_position = 0;
			imgL.removeAllViews();
			layPadding = 0;
			imageContainerLayout.setPadding(0, 0, 0, 0);
			recyclerView.setAdapter(fourDMirrorAdapter);
			applyMirror(0);
			imageContainerLayout.removeView(maskframe);
			imageContainerLayout.addView(maskframe);
			maskframe.setVisibility(View.VISIBLE);
			icon = BitmapFactory.decodeResource(getContext().getResources(), PanoramaConstant.mirror_4d[0]);
			resizedBitmap = getResizedBitmap(icon, finalWidth, finalHeight);
			maskframe.setImageBitmap(resizedBitmap);
			maskframe.bringToFront();
			fourDMirrorAdapter.notifyDataSetChanged();
			bottomTab.startAnimation(slide_up);
			bottomTab.setVisibility(View.VISIBLE);
			mainBottomLayout.startAnimation(slide_down);
			mainBottomLayout.setVisibility(View.GONE);
			break;

		// Opens the filter list. The layout is built at mode 0 and then at the selected layout,
		// and the mask is hidden while filters are picked.
		case R.id.filter:
			imgL.removeAllViews();
			filterclicked = true;
			highlighted_position = 0;
			textStyle.setText(R.string.filters);
			applyMirror(0);
			applyMirror(selected_mode);
			maskframe.setVisibility(View.INVISIBLE);
			recyclerView.setAdapter(filterAdapter);
			bottomTab.startAnimation(slide_up);
			bottomTab.setVisibility(View.VISIBLE);
			mainBottomLayout.startAnimation(slide_down);
			mainBottomLayout.setVisibility(View.GONE);
			break;

		// Toggles the blurred border without opening a list. The container is captured and blurred
		// before the rebuild, so the background shows the layout as it looked before the panes
		// shrink.
		case R.id.blurScale:
			maskframe.setVisibility(View.INVISIBLE);
			imageContainerLayout.setDrawingCacheEnabled(false);
			imageContainerLayout.setDrawingCacheEnabled(true);
			blurredBackground = new BitmapDrawable(getResources(),
					blur(getContext(), Bitmap.createBitmap(imageContainerLayout.getDrawingCache())));
			imgL.removeAllViews();
			applyMirror(0);
			// layPadding == 0 means the border is off. Turning it on sets a gap of dpToPx(32) that
			// every builder subtracts from pane sizes; if that gap were 96 pixels in a 1080 square
			// container, two side-by-side panes become 444 by 984, leaving 96 pixels at each side
			// and 48 above and below, where the blurred background shows.
			if (layPadding == 0) {
				layPadding = PanoramaConstant.dpToPx(32);
				blurClicked = true;
				applyMirror(selected_mode);
				imageContainerLayout.setBackground(blurredBackground);
				blurImg.setImageResource(R.drawable.blur_press);
			} else {
				// Turning the border off clears the gap and the container padding and paints the
				// background white again.
				layPadding = 0;
				blurClicked = false;
				imageContainerLayout.setPadding(layPadding, layPadding, layPadding, layPadding);
				applyMirror(selected_mode);
				imageContainerLayout.setBackgroundColor(Color.WHITE);
				blurImg.setImageResource(R.drawable.blur_unpress);
			}
			break;

		// Opens the crop list at ratio 0 and rebuilds the selected layout at that size. A visible
		// mask is rescaled from icon so it still covers the new container.
		case R.id.cropScale:
			imgL.removeAllViews();
			cropclicked = true;
			highlighted_position = 0;
			textStyle.setText(R.string.crop);
			cropstyle = 0;
			applyMirror(selected_mode);
			if (maskframe.getVisibility() == View.VISIBLE) {
				maskframe.setVisibility(View.VISIBLE);
				resizedBitmap = getResizedBitmap(icon, finalWidth, finalHeight);
				maskframe.setImageBitmap(resizedBitmap);
				maskframe.bringToFront();
				threeDMirrorAdapter.notifyDataSetChanged();
			}

			recyclerView.setAdapter(cropAdapter);
			bottomTab.startAnimation(slide_up);
			bottomTab.setVisibility(View.VISIBLE);
			mainBottomLayout.startAnimation(slide_down);
			mainBottomLayout.setVisibility(View.GONE);
			break;

		// Closes the option bar and undoes the open tab: 2D goes back to mode 0 with the original
		// picture, 3D and 4D only hide the mask and leave the panes as last built, the filter tab
		// drops filteredBitmap and rebuilds, and the crop tab returns to ratio 0. selected_mode is
		// reset to 0 before these run, so the filter rebuild uses layout 0.
		case R.id.cancel:
			// Puts back any vertical shift of the header, container and banner.
			headerLayout.animate().translationY(0);
			imageContainerLayout.animate().translationY(0);
			adView.animate().translationY(0);
			bottomTab.setVisibility(View.GONE);
			mainBottomLayout.startAnimation(slide_up);
			mainBottomLayout.setVisibility(View.VISIBLE);
			selected_mode = 0;
			if (twoDclicked) {
				bitmap = PanoramaMirrorContainerActivity.globBitmap;
				maskframe.setVisibility(View.GONE);
				applyMirror(0);
				twoDclicked = false;
			}
			if (threeDclicked || fourDclicked) {
				maskframe.setVisibility(View.GONE);
				threeDclicked = false;
				fourDclicked = false;
			}
			if (filterclicked) {
				filteredBitmap = null;
				bitmap = PanoramaMirrorContainerActivity.globBitmap;
				applyMirror(selected_mode);
				// The pane touch listeners may have replaced the background with a blur of the
				// filtered panes, so the snapshot taken when the border was turned on is set back.
				if (blurClicked) {
					imageContainerLayout.setBackground(blurredBackground);
				}
				filterclicked = false;
			}
			if (cropclicked) {
				cropstyle = 0;
				applyMirror(0);
				cropclicked = false;
			}
			break;

		// Closes the option bar and keeps the open tab's result by rebuilding selected_mode; for
		// 3D and 4D the mask is shown again on top of the rebuilt panes. The filter tab needs no
		// step of its own because filteredBitmap stays set and every rebuild draws from it.
		case R.id.apply:
			headerLayout.animate().translationY(0);
			adView.animate().translationY(0);
			imageContainerLayout.animate().translationY(0);
			bottomTab.setVisibility(View.GONE);
			mainBottomLayout.startAnimation(slide_up);
			mainBottomLayout.setVisibility(View.VISIBLE);
			if (twoDclicked) {
				applyMirror(selected_mode);
				twoDclicked = false;
			}
			if (threeDclicked || fourDclicked) {
				applyMirror(selected_mode);
				maskframe.setVisibility(View.VISIBLE);
				maskframe.bringToFront();
				threeDclicked = false;
				fourDclicked = false;
				// Applying a 3D or 4D style also clears blurClicked, so the blur block below is
				// skipped for this apply.
				blurClicked = false;
			}
			if (blurClicked) {
				applyMirror(selected_mode);
				blurClicked = false;
			}
			
			// The rebuild uses the cropstyle chosen in the list; a visible mask is raised again
			// over the new panes.
			if (cropclicked) {
				applyMirror(selected_mode);
				
				if (maskframe.getVisibility() == View.VISIBLE) {
					maskframe.bringToFront();
				}
				cropclicked = false;
			}
			break;

		default:
			break;

		}
		// The clicked view is made focusable in touch mode only long enough to take focus, and
		// gets BackKeyListener so a back key press is handled by this screen.
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.setOnKeyListener(new BackKeyListener());
		v.setFocusableInTouchMode(false);
	}

	/**
	 * Shows the banner once an ad arrives and removes it from the layout on failure, so a failed
	 * request leaves no empty space.
	 */
	class AdLoadListener extends AdListener {
		@Override
		public void onAdLoaded() {
			adView.setVisibility(View.VISIBLE);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onAdFailedToLoad(int errorCode) {
			adView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the interstitial on every eleventh call: calls 1 to 10 raise clickCnt from 0 to 10,
	 * the eleventh finds 10, shows the ad if it is loaded and resets the count to 0. If the ad is
	 * not loaded that turn is skipped and counting starts over.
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
	 * Builds layout pos and fills its panes. Modes 0 to 4 use two panes side by side, 5 to 8 two
	 * stacked panes, 9 and 10 three columns, 11 to 13 three rows, 14 to 18 four columns, 19 to 25
	 * a two-by-two grid, and 26 and 27 a three-by-three grid; within a group modes differ in which
	 * panes show the picture, flip(bitmap, 1), flip(bitmap, 2) or both. Each case sets mode before
	 * building so the listeners follow the new layout; any other pos builds nothing and leaves
	 * mode as it was.
	 */
	private void applyMirror(int pos) {
		// A chosen filter outlives layout changes: while filteredBitmap is set it replaces bitmap
		// before any pane is filled, and only cancel or back in the filter tab clears it.
		if (filteredBitmap != null) {
			bitmap = filteredBitmap;
		}
		switch (pos) {
		// Picture on the left, flip(bitmap, 2) on the right; the sync listeners copy zoom and also
		// give the other pane an X offset derived from the moved pane's translation.
		case 0:
			mode=0;
			setImageVertically();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image1.resetZoom();
			image2.resetZoom();
			break;
		// Mode 0 with the sides swapped; the sync listeners treat it the same way, zoom plus X
		// offset.
		case 1:
			mode=1;
			setImageVertically();
			image1.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image2.setImageBitmap(bitmap);
			image1.resetZoom();
			image2.resetZoom();
			break;
		// Both panes show the same unflipped bitmap, so the sync listeners copy only zoom, with no
		// offset.
		case 2:
			mode=2;
			setImageVertically();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(bitmap);
			image1.resetZoom();
			image2.resetZoom();
			break;
		// Both panes show flip(bitmap, 2); as in mode 2 only zoom is copied.
		case 3:
			mode=3;
			setImageVertically();
			image1.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image1.resetZoom();
			image2.resetZoom();
			break;
		// Side by side with flip(bitmap, 1) on the right; the listeners still apply an X offset
		// here, as in mode 0.
		case 4:
			mode=4;
			setImageVertically();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 1));
			image1.resetZoom();
			image2.resetZoom();
			break;
		// First stacked layout: picture on top, flip(bitmap, 1) below. The listeners copy zoom and
		// set a Y offset from the moved pane's vertical translation.
		case 5:
			mode=5;
			setImageHorizontally();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 1));
			image1.resetZoom();
			image2.resetZoom();
			break;
		// Mode 5 with the panes swapped; zoom plus Y offset.
		case 6:
			mode=6;
			setImageHorizontally();
			image1.setImageBitmap(PanoramaConstant.flip(bitmap, 1));
			image2.setImageBitmap(bitmap);
			image1.resetZoom();
			image2.resetZoom();
			break;
		// Two stacked copies of the same bitmap; only zoom is copied.
		case 7:
			mode=7;
			setImageHorizontally();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(bitmap);
			image1.resetZoom();
			image2.resetZoom();
			break;
		// Stacked with flip(bitmap, 2) below; the listeners set a Y offset here too.
		case 8:
			mode=8;
			setImageHorizontally();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image1.resetZoom();
			image2.resetZoom();
			break;
		// Three columns of the same bitmap; the listeners of image1, image2 and image3 copy only
		// zoom.
		case 9:
			mode=9;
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
		// Three rows of the same bitmap; only zoom is copied between them.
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
		// Three rows with the middle one flipped by flip(bitmap, 2); the listeners still copy only
		// zoom in this mode.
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
		// Four columns, the left two plain and the right two flip(bitmap, 2). A move in one half
		// sets an X offset on the two panes of the other half.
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
		// Mode 14 with the halves swapped: the left two are flipped; again a move in one half
		// offsets the other half.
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
		// Four columns of the same bitmap; only zoom is copied.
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
		// Columns alternate plain and flip(bitmap, 2). A move in a plain column offsets the
		// flipped ones (image2, image4) and the reverse.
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
		// Columns alternate flipped and plain, starting with the flipped one; offsets go between
		// the two groups as in mode 17.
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
		// Two-by-two grid with a different flip per quadrant: top left plain, top right flip 2,
		// bottom left flip 1, bottom right both. In modes 19 to 22 each sync listener gives
		// another pane an X offset when the two differ by flip 2 and a Y offset when they differ
		// by flip 1, e.g. a move in image1 sets X on image2, Y on image3 and both on image4.
		case 19:
			mode=19;
			setFourImagesBoxLay();
			image1.setImageBitmap(bitmap);
			image2.setImageBitmap(PanoramaConstant.flip(bitmap, 2));
			image3.setImageBitmap(PanoramaConstant.flip(bitmap, 1));
			image4.setImageBitmap(PanoramaConstant.flip(PanoramaConstant.flip(
					bitmap, 1), 2));
			image1.resetZoom();
			image2.resetZoom();
			image3.resetZoom();
			image4.resetZoom();
			break;
		// Quadrants: top left flip 2, top right plain, bottom left both (flip 2 then flip 1),
		// bottom right flip 1.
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
		// Quadrants: top left flip 1, top right both, bottom left plain, bottom right flip 2.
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
		// Quadrants: top left both (flip 2 then flip 1), top right flip 1, bottom left flip 2,
		// bottom right plain.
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
		// Four copies of the same bitmap; only zoom is synced.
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
		// Four flip(bitmap, 2) copies; only zoom is synced.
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
		// Grid whose left column is plain and right column flip(bitmap, 2); moves also set X
		// offsets on two of the other panes.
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
		// Nine flip(bitmap, 2) copies; any pane's move copies its zoom to the other eight.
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
		// Nine plain copies; same zoom-only syncing as mode 26.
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
	 * Sets finalWidth and finalHeight for crop style 0 to 10. Style 0 is a square as wide as the
	 * screen; odd styles fill the available height and derive the width (2:3, 3:4, 3:5, 5:7, 9:16
	 * width to height), even styles fill the width and derive the height (3:2, 4:3, 5:3, 7:5,
	 * 16:9). Any other style leaves both values as they were.
	 */
	private void createCroppedImage(int style) {

		// Room for the container: the full screen width, and the screen height less dpToPx(190).
		// If that conversion gave 570 on a 1920-pixel screen, MaxHeight would be 1350.
		int MaxWidth = screenwidth;
		int MaxHeight = screenheight
				- PanoramaConstant.dpToPx(190);

		switch (style) {
		case 0:
			finalWidth = screenwidth;
			finalHeight = screenwidth;
			break;
		case 1:
			finalHeight = MaxHeight;
			// This one multiplies before dividing, so 1350 * 2 / 3 = 900 exactly.
			finalWidth = MaxHeight * 2 / 3;
			break;
		case 2:
			finalWidth = MaxWidth;
			// The other styles divide first, which truncates: 1080 / 3 * 2 is exactly 720, but see
			// style 10.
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
			// With MaxHeight 1350: 1350 / 16 = 84, times 9 = 756 pixels wide.
			finalWidth = (MaxHeight / 16) * 9;
			finalHeight = MaxHeight;
			break;
		case 10:
			finalWidth = MaxWidth;
			// Dividing first truncates: for width 1080 this is 67 * 9 = 603 rather than 607.
			finalHeight = (MaxWidth / 16) * 9;
			break;

		default:
			break;
		}
	}

	

	/**
	 * Replaces the pane group with two side-by-side panes. It removes the old group, makes new
	 * image1 and image2, resizes the container for the current crop style, places each pane
	 * finalWidth / 2 - layPadding wide and finalHeight - layPadding tall with the second shifted
	 * right by one pane width, then adds the group and attaches the listeners. A 1080 by 810
	 * container with no gap gives two 540 by 810 panes at x 0 and 540.
	 */
	public void setImageVertically() {
		// Must run before image1 and image2 are reassigned, because it removes the current pane
		// objects from imgLay by reference.
		removeAllViews();

		image1 = new PanoramaTouchImageView(getContext());
		image1.setScaleType(ImageView.ScaleType.CENTER_CROP);

		image2 = new PanoramaTouchImageView(getContext());
		image2.setScaleType(ImageView.ScaleType.CENTER_CROP);

		imgLay = new RelativeLayout(getContext());
		// The group wraps its panes and is centered, so when layPadding shrinks them the leftover
		// space is split evenly on both sides.
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imgLay.setLayoutParams(imgParams);
		
		// The container is resized on every rebuild, so a crop choice takes effect on the next
		// applyMirror.
		createCroppedImage(cropstyle);
		 
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageContainerLayout.setLayoutParams(containerParams);

		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(finalWidth / 2 - layPadding,
				finalHeight-layPadding);
		
		param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		image1.setLayoutParams(param1);

		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(finalWidth / 2 - layPadding,
				finalHeight-layPadding);
		// The second pane's left margin equals the first pane's width, so the two touch with no
		// gap between them.
		param2.setMargins(finalWidth / 2 - layPadding, 0, 0, 0);
		image2.setLayoutParams(param2);
		
		imgLay.addView(image1);
		imgLay.addView(image2);

		image1.resetZoom();
		image2.resetZoom();
		// The group goes in before the listeners are set, and after the mask was added, so a
		// visible mask has to be raised again by the caller.
		imageContainerLayout.addView(imgLay);
		
		// The new panes have no listeners until these calls; without them zoom and pan would stop
		// syncing.
		image1scrollTouch();
		image2scrollTouch();
	}

	/**
	 * Two panes stacked, each finalWidth - layPadding wide and finalHeight / 2 - layPadding tall,
	 * the second pushed down by one pane height. A 1080 square with a 96-pixel gap gives two 984
	 * by 444 panes at y 0 and 444, centered with 48 pixels at each side and 96 above and below.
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

		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageContainerLayout.setLayoutParams(containerParams);

		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(finalWidth - layPadding,
				finalHeight / 2 - layPadding);
		param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		image1.setLayoutParams(param1);

		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(finalWidth - layPadding,
				finalHeight / 2 - layPadding);
		// Top margin of one pane height puts the second pane directly under the first.
		param2.setMargins(0, finalHeight / 2 - layPadding, 0, 0);
		image2.setLayoutParams(param2);

		imgLay.addView(image1);
		imgLay.addView(image2);

		image1.resetZoom();
		image2.resetZoom();
		imageContainerLayout.addView(imgLay);
		
		image1scrollTouch();
		image2scrollTouch();
	}

    /**
     * Three columns, each finalWidth / 3 - layPadding * 2 / 3 wide and finalHeight - layPadding
     * tall, at x 0, one width and two widths. A 1080 square with a 96-pixel gap gives widths of
     * 360 - 64 = 296 at 0, 296 and 592, 888 in all as in the two-pane layout.
     */
    public void setThreeImagesVertically() {
        removeAllViews();
        //remove old image and add New Image
        image1 = new PanoramaTouchImageView(getContext());
        image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image2 = new PanoramaTouchImageView(getContext());
        image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image3 = new PanoramaTouchImageView(getContext());
        image3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgLay = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgLay.setLayoutParams(param);

        createCroppedImage(cropstyle);

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageContainerLayout.setLayoutParams(containerParams);

        // layPadding * 2 / 3 is integer division, so a gap that is not a multiple of 3 loses its
        // remainder: 100 gives 66.
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), finalHeight - ((layPadding)));
        param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        image1.setLayoutParams(param1);

        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), finalHeight - ((layPadding)));
        param2.setMargins((finalWidth / 3) - ((layPadding * 2 / 3)), 0, 0, 0);
        image2.setLayoutParams(param2);

        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), finalHeight - ((layPadding)));
        // Two column widths, written as twice finalWidth / 3 less twice the gap share.
        param3.setMargins(((finalWidth / 3) * 2) - ((layPadding * 2 / 3) * 2), 0, 0, 0);
        image3.setLayoutParams(param3);

        imgLay.addView(image1);
        imgLay.addView(image2);
        imgLay.addView(image3);
        image1.resetZoom();
        image2.resetZoom();
        image3.resetZoom();
        imageContainerLayout.addView(imgLay);
        image1scrollTouch();
        image2scrollTouch();
        image3scrollTouch();
    }

    /**
     * Three rows of height finalHeight / 3 - layPadding * 2 / 3 at y 0, one height and two. The
     * rows keep the full finalWidth, so the gap shows only above and below.
     */
    public void setThreeImagesHorizontally() {
        removeAllViews();
        //remove old image and add New Image
        image1 = new PanoramaTouchImageView(getContext());
        image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image2 = new PanoramaTouchImageView(getContext());
        image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image3 = new PanoramaTouchImageView(getContext());
        image3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgLay = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgLay.setLayoutParams(param);

        createCroppedImage(cropstyle);


        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageContainerLayout.setLayoutParams(containerParams);

        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(finalWidth, (finalHeight / 3) - ((layPadding * 2 / 3)));
        param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        image1.setLayoutParams(param1);


        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(finalWidth, (finalHeight / 3) - ((layPadding * 2 / 3)));
        param2.setMargins(0, (finalHeight / 3) - ((layPadding * 2 / 3)), 0, 0);
        image2.setLayoutParams(param2);


        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(finalWidth, (finalHeight / 3) - ((layPadding * 2 / 3)));
        param3.setMargins(0, ((finalHeight / 3) * 2) - ((layPadding * 2 / 3) * 2), 0, 0);
        image3.setLayoutParams(param3);
        imgLay.addView(image1);
        imgLay.addView(image2);
        imgLay.addView(image3);

        image1.resetZoom();
        image2.resetZoom();
        image3.resetZoom();

        imageContainerLayout.addView(imgLay);
        image1scrollTouch();
        image2scrollTouch();
        image3scrollTouch();
    }

    /**
     * Four columns, each finalWidth / 4 - layPadding / 2 wide and finalHeight - layPadding / 2
     * tall. A 1080 square with a 96-pixel gap gives 222 by 1032 panes at x 0, 222, 444 and 666.
     */
    public void setFourImagesVertically() {
        removeAllViews();
        //remove old image and add New Image
        image1 = new PanoramaTouchImageView(getContext());
        image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image2 = new PanoramaTouchImageView(getContext());
        image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image3 = new PanoramaTouchImageView(getContext());
        image3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image4 = new PanoramaTouchImageView(getContext());
        image4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgLay = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgLay.setLayoutParams(param);

        createCroppedImage(cropstyle);

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageContainerLayout.setLayoutParams(containerParams);

        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((finalWidth / 4) - (layPadding / 2), finalHeight - (layPadding / 2));
        param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        image1.setLayoutParams(param1);

        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((finalWidth / 4) - (layPadding / 2), finalHeight - (layPadding / 2));
        param2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param2.setMargins((finalWidth / 4) - (layPadding / 2), 0, 0, 0);
        image2.setLayoutParams(param2);

        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams((finalWidth / 4) - (layPadding / 2), finalHeight - (layPadding / 2));
        param3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Two pane widths, the sum of param2's margin and one more pane width: 222 + 222 = 444 in
        // the example.
        param3.setMargins(((finalWidth / 4) - (layPadding / 2)) + ((finalWidth / 4) - (layPadding / 2)), 0, 0, 0);
        image3.setLayoutParams(param3);

        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams((finalWidth / 4) - (layPadding / 2), finalHeight - (layPadding / 2));
        param4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Three pane widths written in one step: 810 - 144 = 666 in the example.
        param4.setMargins(((finalWidth / 4) * 3) - ((layPadding * 3) / 2), 0, 0, 0);
        image4.setLayoutParams(param4);

        imgLay.addView(image1);
        imgLay.addView(image2);
        imgLay.addView(image3);
        imgLay.addView(image4);
        image1.resetZoom();
        image2.resetZoom();
        image3.resetZoom();
        image4.resetZoom();

        imageContainerLayout.addView(imgLay);
        image1scrollTouch();
        image2scrollTouch();
        image3scrollTouch();
        image4scrollTouch();
    }

    /**
     * Two-by-two grid with cells (finalWidth / 2 - layPadding) by (finalHeight / 2 - layPadding).
     * A 1080 square with a 96-pixel gap gives 444-pixel squares at (0, 0), (444, 0), (0, 444) and
     * (444, 444).
     */
    public void setFourImagesBoxLay() {
        removeAllViews();
        //remove old image and add New Image
        image1 = new PanoramaTouchImageView(getContext());
        image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image2 = new PanoramaTouchImageView(getContext());
        image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image3 = new PanoramaTouchImageView(getContext());
        image3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image4 = new PanoramaTouchImageView(getContext());
        image4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgLay = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgLay.setLayoutParams(param);

        createCroppedImage(cropstyle);


        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageContainerLayout.setLayoutParams(containerParams);

        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((finalWidth / 2) - layPadding, (finalHeight / 2) - layPadding);
        param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        image1.setLayoutParams(param1);

        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((finalWidth / 2) - layPadding, (finalHeight / 2) - layPadding);
        param2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        param2.setMargins((finalWidth / 2) - layPadding, 0, 0, 0);
        image2.setLayoutParams(param2);

        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams((finalWidth / 2) - layPadding, (finalHeight / 2) - layPadding);
        param3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param3.setMargins(0, (finalHeight / 2) - layPadding, 0, 0);
        image3.setLayoutParams(param3);

        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams((finalWidth / 2) - layPadding, (finalHeight / 2) - layPadding);
        // The bottom right cell uses both margins, one cell width across and one cell height down.
        param4.setMargins((finalWidth / 2) - layPadding, (finalHeight / 2) - layPadding, 0, 0);
        image4.setLayoutParams(param4);

        imgLay.addView(image1);
        imgLay.addView(image2);
        imgLay.addView(image3);
        imgLay.addView(image4);
        image1.resetZoom();
        image2.resetZoom();
        image3.resetZoom();
        image4.resetZoom();

        imageContainerLayout.addView(imgLay);
        image1scrollTouch();
        image2scrollTouch();
        image3scrollTouch();
        image4scrollTouch();
    }

    /**
     * Three-by-three grid with cells finalWidth / 3 - layPadding * 2 / 3 by finalHeight / 3 -
     * layPadding * 2 / 3; panes 1 to 9 fill the rows left to right, top to bottom. A 1080 square
     * with a 96-pixel gap gives 296-pixel cells at offsets 0, 296 and 592.
     */
    public void nineImageBoxLayout() {
        removeAllViews();
        //remove old image and add New Image
        image1 = new PanoramaTouchImageView(getContext());
        image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image2 = new PanoramaTouchImageView(getContext());
        image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image3 = new PanoramaTouchImageView(getContext());
        image3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image4 = new PanoramaTouchImageView(getContext());
        image4.setScaleType(ImageView.ScaleType.CENTER_CROP);

        image5 = new PanoramaTouchImageView(getContext());
        image5.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image6 = new PanoramaTouchImageView(getContext());
        image6.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image7 = new PanoramaTouchImageView(getContext());
        image7.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image8 = new PanoramaTouchImageView(getContext());
        image8.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image9 = new PanoramaTouchImageView(getContext());
        image9.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imgLay = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgLay.setLayoutParams(param);

        createCroppedImage(cropstyle);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageContainerLayout.setLayoutParams(containerParams);

        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        image1.setLayoutParams(param1);

        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        param2.setMargins((finalWidth / 3) - ((layPadding * 2 / 3)), 0, 0, 0);
        image2.setLayoutParams(param2);

        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        param3.setMargins(((finalWidth / 3) * 2) - ((layPadding * 2 / 3) * 2), 0, 0, 0);
        image3.setLayoutParams(param3);

        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param4.setMargins(0, (finalHeight / 3) - ((layPadding * 2 / 3)), 0, 0);
        image4.setLayoutParams(param4);

        RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param5.setMargins((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)), 0, 0);
        image5.setLayoutParams(param5);

        RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param6.setMargins(((finalWidth / 3) * 2) - ((layPadding * 2 / 3) * 2), (finalHeight / 3) - ((layPadding * 2 / 3)), 0, 0);
        image6.setLayoutParams(param6);

        RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param7.setMargins(0, ((finalHeight / 3) * 2) - ((layPadding * 2 / 3) * 2), 0, 0);
        image7.setLayoutParams(param7);

        RelativeLayout.LayoutParams param8 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param8.setMargins((finalWidth / 3) - ((layPadding * 2 / 3)), ((finalHeight / 3) * 2) - ((layPadding * 2 / 3) * 2), 0, 0);
        image8.setLayoutParams(param8);

        RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param9.setMargins(((finalWidth / 3) * 2) - ((layPadding * 2 / 3) * 2), ((finalHeight / 3) * 2) - ((layPadding * 2 / 3) * 2), 0, 0);
        image9.setLayoutParams(param9);

        imgLay.addView(image1);
        imgLay.addView(image2);
        imgLay.addView(image3);
        imgLay.addView(image4);
        imgLay.addView(image5);
        imgLay.addView(image6);
        imgLay.addView(image7);
        imgLay.addView(image8);
        imgLay.addView(image9);
        image1.resetZoom();
        image2.resetZoom();
        image3.resetZoom();
        image4.resetZoom();
        image5.resetZoom();
        image6.resetZoom();
        image7.resetZoom();
        image8.resetZoom();
        image9.resetZoom();
        imageContainerLayout.addView(imgLay);

        image1scrollTouch();
        image2scrollTouch();
        image3scrollTouch();
        image4scrollTouch();
        image5scrollTouch();
        image6scrollTouch();
        image7scrollTouch();
        image8scrollTouch();
        image9scrollTouch();
    }

    /**
     * Pairs image1 with a border-blur refresher for touches and the zoom sync listener. Every
     * builder calls these again because each rebuild makes new pane objects with no listeners.
     */
    public void image1scrollTouch() {
        image1.setOnTouchListener(new BlurTouchListener());
        image1.setOnTouchImageViewListener(new ZoomSyncListener());
    }

    /**
     * image2's listener mirrors image1's, with image2 as the source pane.
     */
    public void image2scrollTouch() {
        image2.setOnTouchListener(new BlurTouchListener2());
        image2.setOnTouchImageViewListener(new ImageTouchListener());
    }

    /**
     * image3 only exists in layouts of three or more panes, so this is called only by those
     * builders.
     */
    public void image3scrollTouch() {
        image3.setOnTouchListener(new BlurTouchListener3());
        image3.setOnTouchImageViewListener(new Image3ImageViewListener());
    }

    /**
     * Makes image4 a source pane: in each four- and nine-pane mode its zoom is copied to the other
     * panes, and in some modes X or Y offsets are set too. In mode 19, image4 carries both flips,
     * so image1 (plain) gets X and Y, image2 (flip 2) gets Y and image3 (flip 1) gets X.
     */
    public void image4scrollTouch() {
        image4.setOnTouchListener(new BlurTouchListener4());
        image4.setOnTouchImageViewListener(new PanoramaTouchImageView.OnTouchImageViewListener() {

            @Override
            public void onMove() {
                switch (mode) {
                    case 14:
                        // image4's own matrix is read before the others copy its zoom; the
                        // translation at MTRANS_X feeds the offset below.
                        image4.getImageMatrix().getValues(matrixValues);
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        // Example: if image1.getImageWidth() is 600, finalWidth 1080, layPadding 0
                        // and image4's X translation -30, then initialX = 600 - 270 + 0 - 30 =
                        // 300.
                        initialX = image1.getImageWidth() - (finalWidth / 4)
                                + (layPadding / 2) + matrixValues[Matrix.MTRANS_X];
                        image1.setNewX(initialX);
                        image2.setNewX(initialX);
                        break;
                    // image4 shows flip 1 here, so image1 (flip 2) gets X and Y, image2 (plain)
                    // gets Y and image3 (both) gets X.
                    case 20:
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        image4.getImageMatrix().getValues(matrixValues);
                        initialX = image1.getImageWidth()
                                - (finalWidth / 2) + layPadding
                                + matrixValues[Matrix.MTRANS_X];
                        // Same formula on the vertical axis with half the container height and the
                        // Y translation.
                        initialY = image1.getImageHeight()
                                - (finalHeight / 2) + layPadding
                                + matrixValues[Matrix.MTRANS_Y];
                        image1.setNewX(initialX);
                        image1.setNewY(initialY);
                        image2.setNewY(initialY);
                        image3.setNewX(initialX);

                        break;
                    case 22:
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        image4.getImageMatrix().getValues(matrixValues);
                        initialX = image1.getImageWidth()
                                - (finalWidth / 2) + layPadding
                                + matrixValues[Matrix.MTRANS_X];
                        initialY = image1.getImageHeight()
                                - (finalHeight / 2) + layPadding
                                + matrixValues[Matrix.MTRANS_Y];
                        image1.setNewX(initialX);
                        image1.setNewY(initialY);
                        image2.setNewY(initialY);
                        image3.setNewX(initialX);
                        break;
                    case 15:
                        image4.getImageMatrix().getValues(matrixValues);
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        initialX = image1.getImageWidth() - (finalWidth / 4)
                                + (layPadding / 2) + matrixValues[Matrix.MTRANS_X];
                        image1.setNewX(initialX);
                        image2.setNewX(initialX);
                        break;
                    case 17:
                        image4.getImageMatrix().getValues(matrixValues);
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        initialX = image1.getImageWidth() - (finalWidth / 4)
                                + (layPadding / 2) + matrixValues[Matrix.MTRANS_X];
                        image1.setNewX(initialX);
                        image3.setNewX(initialX);
                        break;
                    case 18:
                        image4.getImageMatrix().getValues(matrixValues);
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        initialX = image1.getImageWidth() - (finalWidth / 4)
                                + (layPadding / 2) + matrixValues[Matrix.MTRANS_X];
                        image1.setNewX(initialX);
                        image3.setNewX(initialX);
                        break;
                    case 19:
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        image4.getImageMatrix().getValues(matrixValues);
                        initialX = image1.getImageWidth()
                                - (finalWidth / 2) + layPadding
                                + matrixValues[Matrix.MTRANS_X];
                        initialY = image1.getImageHeight()
                                - (finalHeight / 2) + layPadding
                                + matrixValues[Matrix.MTRANS_Y];
                        image1.setNewX(initialX);
                        image1.setNewY(initialY);
                        image2.setNewY(initialY);
                        image3.setNewX(initialX);

                        break;
                    case 21:
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        image4.getImageMatrix().getValues(matrixValues);
                        initialX = image1.getImageWidth()
                                - (finalWidth / 2) + layPadding
                                + matrixValues[Matrix.MTRANS_X];
                        initialY = image1.getImageHeight()
                                - (finalHeight / 2) + layPadding
                                + matrixValues[Matrix.MTRANS_Y];
                        image1.setNewX(initialX);
                        image1.setNewY(initialY);
                        image2.setNewY(initialY);
                        image3.setNewX(initialX);
                        break;
                    // All four panes hold the same bitmap in mode 23 and the same flip in 24, so
                    // only zoom is copied.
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
                        initialX = image1.getImageWidth()
                                - (finalWidth / 2)
                                + layPadding
                                + matrixValues[Matrix.MTRANS_X];
                        image2.setNewX(initialX);
                        image3.setNewX(initialX);
                        break;
                    case 16:
                        image1.setZoom(image4);
                        image2.setZoom(image4);
                        image3.setZoom(image4);
                        break;
                    // In the nine-pane modes image4 copies its zoom to all eight other panes, with
                    // no offsets.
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
     * Same touch pattern for the nine-pane grid: on touch down with the border on, the pane group
     * is captured and blurred into the container background, and half a second after the finger
     * lifts it is done again so the background matches where the pan ended.
     */
    public void image5scrollTouch() {
        image5.setOnTouchListener(new View.OnTouchListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if (blurClicked) {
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
                            Handler handler = new Handler();
                            handler.postDelayed(new BlurDelayRunnable(), 500);
                        }
                        break;
                }
                // Returning true reports every event as handled by this listener.
                return true;
            }

            // Refreshes the blurred background shortly after the touch ends
            class BlurDelayRunnable implements Runnable {

                @Override
                public void run() {
                    // The task may run after the fragment has left its activity; getResources and
                    // getContext need it attached, so it stops in that case.
                    if (!isAdded())
                        return;
                    imgLay.setDrawingCacheEnabled(false);
                    imgLay.setDrawingCacheEnabled(true);

                    imageContainerLayout.setBackground(new BitmapDrawable(
                            getResources(), blur(getContext(),
                            Bitmap.createBitmap(imgLay
                                    .getDrawingCache()))));

                }
            }

        });

        // image5 only exists in the nine-pane grid, so only modes 26 and 27 do anything: its zoom
        // goes to the other eight panes.
        image5.setOnTouchImageViewListener(new PanoramaTouchImageView.OnTouchImageViewListener() {

            @Override
            public void onMove() {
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

    /**
     * Touch and sync handling for image6, the same as for image5 with image6 as the source.
     */
    public void image6scrollTouch() {
        image6.setOnTouchListener(new View.OnTouchListener() {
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
                            handler.postDelayed(new BlurDelayRunnable(), 500);
                        }
                        break;
                }
                return true;
            }

            // Runs 500 ms after a lift to blur the group again once the pan has settled.
            class BlurDelayRunnable implements Runnable {
                @Override
                public void run() {
                    if (!isAdded())
                        return;
                    imgLay.setDrawingCacheEnabled(false);
                    imgLay.setDrawingCacheEnabled(true);
                    imageContainerLayout.setBackground(new BitmapDrawable(getResources(), blur(getContext(), Bitmap.createBitmap(imgLay.getDrawingCache()))));
                }
            }
        });

        image6.setOnTouchImageViewListener(new PanoramaTouchImageView.OnTouchImageViewListener() {
            public void onMove() {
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
     * Touch and sync handling for image7, the same pattern with image7 as the source.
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
                            handler.postDelayed(new BlurDelayRunnable(), 500);
                        }
                        break;

                }
                return true;
            }

            class BlurDelayRunnable implements Runnable {
                @Override
                public void run() {
                    if (!isAdded())
                        return;
                    imgLay.setDrawingCacheEnabled(false);
                    imgLay.setDrawingCacheEnabled(true);
                    imageContainerLayout.setBackground(new BitmapDrawable(getResources(), blur(getContext(), Bitmap.createBitmap(imgLay.getDrawingCache()))));
                }
            }
        });

        image7.setOnTouchImageViewListener(new PanoramaTouchImageView.OnTouchImageViewListener() {
            public void onMove() {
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
     * Touch and sync handling for image8, the same pattern with image8 as the source.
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
                    if (!isAdded())
                        return;
                    imgLay.setDrawingCacheEnabled(false);
                    imgLay.setDrawingCacheEnabled(true);
                    imageContainerLayout.setBackground(new BitmapDrawable(getResources(), blur(getContext(), Bitmap.createBitmap(imgLay.getDrawingCache()))));
                }
            }
        });

        image8.setOnTouchImageViewListener(new PanoramaTouchImageView.OnTouchImageViewListener() {

            public void onMove() {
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
     * Touch and sync handling for image9, the same pattern with image9 as the source.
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
                    if (!isAdded())
                        return;
                    imgLay.setDrawingCacheEnabled(false);
                    imgLay.setDrawingCacheEnabled(true);
                    imageContainerLayout.setBackground(new BitmapDrawable(getResources(), blur(getContext(), Bitmap.createBitmap(imgLay.getDrawingCache()))));
                }
            }
        });

        image9.setOnTouchImageViewListener(new PanoramaTouchImageView.OnTouchImageViewListener() {
            public void onMove() {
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
     * Sets on gpuImage the GPU filter for list position pos; the caller then renders the picture
     * with it. Position 0 sets no filter, and any pos outside 0 to 15 does nothing. While the
     * border is on, each handled position also stores a fresh container snapshot in
     * filteredBackground.
     */
    private void applyEffect(int pos) {
        switch (pos) {
            case 0:
                if (blurClicked) {
                    filteredBGscreenshot();
                }
                break;
            case 1:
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

    /**
     * Makes a new filter for type with fixed settings. Several depend on PanoramaConstant.eff:
     * contrast and gamma take it as is, exposure a quarter of it, hue ten times it, and the
     * vignette centre a quarter for both coordinates. RED, GREEN and BLUE multiply one channel by
     * 1.2 and leave the other two at 1.0.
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
                filt = new GPUImageSepiaToneFilter();
                break;

            case DILATION:
                // Dilation with a radius of 1 pixel.
                filt = new GPUImageDilationFilter(1);
                break;
            case VIGNETTE:
                PointF centerPoint = new PointF();
                centerPoint.x = PanoramaConstant.eff/4;
                centerPoint.y = PanoramaConstant.eff/4;
                // Vignette colour (0.3, 0, 0), starting at 0.1 and reaching full strength at 0.7
                // from the centre.
                filt = new GPUImageVignetteFilter(centerPoint, new float[] {
                        0.3f, 0.0f, 0.0f
                }, 0.1f, 0.7f);
                break;
            case MATRIX:
                // Intensity is half of eff; of the 16 matrix values only the diagonal entries 0,
                // 5, 10 and 15 are non-zero (eff/2, eff, eff, eff/2), so each channel is scaled on
                // its own.
                filt = new GPUImageColorMatrixFilter(PanoramaConstant.eff/2, new float[] {
                        PanoramaConstant.eff/2, 0.f, 0.f, 0.f, 0.f, PanoramaConstant.eff, 0.f,
                        0.f, 0.f, 0.f, PanoramaConstant.eff, 0.f, 0.f, 0.f, 0.f, PanoramaConstant.eff/2
                });
                break;
            case COLORSPACE:
                filt = new GPUImageCGAColorspaceFilter();
                break;
            case HUE:
                filt = new GPUImageHueFilter(PanoramaConstant.eff*10);
                break;
            case EXPOSURE:
                filt = new GPUImageExposureFilter(PanoramaConstant.eff/4);
                break;
            case RED:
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

    /**
     * Detaches the current panes from imgLay and imgLay from the container. The builders call it
     * before making new panes, so the fields must still hold the old objects; panes an earlier
     * layout used but the current one does not are removed by reference as well.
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
     * Scales bm to exactly newWidth by newHeight, stretching rather than keeping its ratio: a 500
     * by 500 mask becomes 1080 by 810 with factors 2.16 and 1.62. The false flag turns off
     * bilinear filtering while scaling.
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
        // Each side is rounded after scaling: 1080 by 1080 at 0.4 gives 432 by 432, and 1081 gives
        // 432 as well.
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * BITMAP_SCALE), Math.round(image.getHeight() * BITMAP_SCALE), false);
        // An output bitmap of the same size receives the blurred pixels.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        RenderScript rs = RenderScript.create(context);
        // The intrinsic is created for four 8-bit channels per pixel.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // The result is copied from the output allocation back into outputBitmap.
        tmpOut.copyTo(outputBitmap);
        // Each call builds and tears down its own RenderScript context and allocations, so nothing
        // is held between calls.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        return outputBitmap;
    }


    /**
     * Inserts a MediaStore row with filePath and the current time as date taken, so gallery apps
     * can list the saved image.
     */
    public static void addImageToGallery(final String filePath, final Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Stores the container's freshly rendered drawing cache in filteredBackground; turning the
     * cache off first discards an older image.
     */
    public void filteredBGscreenshot()
    {
        imageContainerLayout.setDrawingCacheEnabled(false);
        imageContainerLayout.setDrawingCacheEnabled(true);
        filteredBackground=imageContainerLayout.getDrawingCache();
    }

    /**
     * Handles keys on the view last clicked in onClick. Back on release leaves the screen when the
     * tab bar is showing; otherwise it closes the option bar the way cancel does, with the 3D and
     * 4D flags checked one by one. It returns true for every key and action, so no key event on
     * that view goes further.
     */
    class BackKeyListener implements View.OnKeyListener{

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_UP)
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    if(mainBottomLayout.getVisibility()==View.VISIBLE) {
                        getActivity().finish();
                    }
                    else
                    {
                        headerLayout.animate().translationY(0);
                        imageContainerLayout.animate().translationY(0);
                        adView.animate().translationY(0);
                        bottomTab.setVisibility(View.GONE);
                        mainBottomLayout.startAnimation(slide_up);
                        mainBottomLayout.setVisibility(View.VISIBLE);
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
                            filteredBitmap=null;
                            bitmap=PanoramaMirrorContainerActivity.globBitmap;
                            applyMirror(selected_mode);
                            // With blur on, the saved blurredBackground is put back as the
                            // background after the mirror is rebuilt.
                            if(blurClicked)
                                imageContainerLayout.setBackground(blurredBackground);
                            filterclicked=false;
                        }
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
     * Touch listener for image1, with copies for image2 to image4: while the border is on, touch
     * down blurs a snapshot of the pane group into the container background, and 500 ms after
     * release a posted task does it once more to catch where the pan ended. It returns true for
     * every event.
     */
    class BlurTouchListener implements View.OnTouchListener
    {
        class BlurDelayRunnable implements Runnable{

            @Override
            public void run() {
                // getResources and getContext need the fragment attached, and the task can run
                // after it has left its activity.
                if (!isAdded())
                    return;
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
                        // The cache is taken from imgLay, the pane group, not the container, so
                        // the new blur shows the panes and not the previous background.
                        Bitmap bmp=imgLay.getDrawingCache();
                        imageContainerLayout.setBackground(new BitmapDrawable(getResources(),blur(getContext(), Bitmap.createBitmap(bmp))));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(blurClicked)
                        new Handler().postDelayed(new BlurDelayRunnable(), 500);
                    break;
            }
            return true;
        }
    }
    /**
     * Copy of BlurTouchListener for image2.
     */
    class BlurTouchListener2 implements View.OnTouchListener
    {
        class BlurDelayRunnable2 implements Runnable{

            @Override
            public void run() {
                if (!isAdded())
                    return;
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
    /**
     * Copy of BlurTouchListener for image3.
     */
    class BlurTouchListener3 implements View.OnTouchListener
    {
        class BlurDelayRunnable3 implements Runnable{

            @Override
            public void run() {
                if (!isAdded())
                    return;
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
    /**
     * Copy of BlurTouchListener for image4.
     */
    class BlurTouchListener4 implements View.OnTouchListener
    {
        class BlurDelayRunnable4 implements Runnable{

            @Override
            public void run() {
                if (!isAdded())
                    return;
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

	/** OnTouchImageViewListener which keeps the zoom and offset of the other images in step with image1.*/
	class ZoomSyncListener implements PanoramaTouchImageView.OnTouchImageViewListener {
		/**
		 * Runs whenever image1 is zoomed or panned and switches on mode, so it touches only panes
		 * the current layout built. In mode 0 image2 shows flip(bitmap, 2), so it gets image1's
		 * zoom plus an X offset; in mode 2 both panes show the same bitmap and only zoom is
		 * copied.
		 */
		@Override
		public void onMove() {
			
			switch (mode) {
				case 0:
					image1.getImageMatrix().getValues(matrixValues);
					image2.setZoom(image1);
					// Example: image1 width 1500, finalWidth 1080, layPadding 0 and X translation
					// -210 give initialX = 1500 - 540 + 0 - 210 = 750.
					initialX = image1.getImageWidth() - finalWidth/2 + layPadding + matrixValues[Matrix.MTRANS_X];
					image2.setNewX(initialX);
					break;
				case 1:
					image1.getImageMatrix().getValues(matrixValues);
					image2.setZoom(image1);
					initialX = image1.getImageWidth() - finalWidth/2 + layPadding + matrixValues[Matrix.MTRANS_X];
					image2.setNewX(initialX);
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
					initialX = image1.getImageWidth() - finalWidth/2 + layPadding + matrixValues[Matrix.MTRANS_X];
					image2.setNewX(initialX);
					break;
				case 5:
					image1.getImageMatrix().getValues(matrixValues);
					image2.setZoom(image1);
					// This is the same formula on the vertical axis, using height and the Y
					// translation, MTRANS_Y.
					initialY = image1.getImageHeight() - finalHeight/2 + layPadding + matrixValues[Matrix.MTRANS_Y];
					image2.setNewY(initialY);
					break;
				case 6:
					image1.getImageMatrix().getValues(matrixValues);
					image2.setZoom(image1);
					initialY = image1.getImageHeight() - finalHeight/2 + layPadding + matrixValues[Matrix.MTRANS_Y];
					image2.setNewY(initialY);
					break;
				case 7:
					image2.setZoom(image1);
					break;
				case 8:
					image1.getImageMatrix().getValues(matrixValues);
					image2.setZoom(image1);
					initialY = image1.getImageHeight() - finalHeight/2 + layPadding + matrixValues[Matrix.MTRANS_Y];
					image2.setNewY(initialY);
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
					// In the four-column modes a pane is finalWidth / 4 - layPadding / 2 wide, so
					// the offset uses those terms in place of the halves used for two panes.
					initialX = image1.getImageWidth() - finalWidth/4 + layPadding/2 + matrixValues[Matrix.MTRANS_X];
					image3.setNewX(initialX);
					image4.setNewX(initialX);
					break;
				case 15:
					image2.setZoom(image1);
					image1.getImageMatrix().getValues(matrixValues);
					image3.setZoom(image1);
					image4.setZoom(image1);
					initialX = image1.getImageWidth() - finalWidth/4 + layPadding/2 + matrixValues[Matrix.MTRANS_X];
					image3.setNewX(initialX);
					image4.setNewX(initialX);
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
					initialX = image1.getImageWidth() - finalWidth/4 + layPadding/2 + matrixValues[Matrix.MTRANS_X];
					image2.setNewX(initialX);
					image4.setNewX(initialX);
					break;
				case 18:
					image1.getImageMatrix().getValues(matrixValues);
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
					initialX = image1.getImageWidth() - finalWidth/4 + layPadding/2 + matrixValues[Matrix.MTRANS_X];
					image2.setNewX(initialX);
					image4.setNewX(initialX);
					break;
				case 19:
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
					image1.getImageMatrix().getValues(matrixValues);
					// Mode 19 needs both axes: image2 differs from image1 by flip 2 and gets X,
					// image3 by flip 1 and gets Y, and image4 by both and gets both.
					initialX = image1.getImageWidth() - finalWidth /2 + layPadding + matrixValues[Matrix.MTRANS_X];
					initialY = image1.getImageHeight() - finalHeight /2 + layPadding + matrixValues[Matrix.MTRANS_Y];
					image2.setNewX(initialX);
					image3.setNewY(initialY);
					image4.setNewX(initialX);
					image4.setNewY(initialY);
					break;
				case 20:
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
					image1.getImageMatrix().getValues(matrixValues);
					initialX = image1.getImageWidth() - finalWidth /2 + layPadding + matrixValues[Matrix.MTRANS_X];
					initialY = image1.getImageHeight() - finalHeight /2 + layPadding + matrixValues[Matrix.MTRANS_Y];
					image2.setNewX(initialX);
					image3.setNewY(initialY);
					image4.setNewX(initialX);
					image4.setNewY(initialY);
					break;
				case 21:
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
					image1.getImageMatrix().getValues(matrixValues);
					initialX = image1.getImageWidth() - finalWidth /2 + layPadding + matrixValues[Matrix.MTRANS_X];
					initialY = image1.getImageHeight() - finalHeight /2 + layPadding + matrixValues[Matrix.MTRANS_Y];
					image2.setNewX(initialX);
					image3.setNewY(initialY);
					image4.setNewX(initialX);
					image4.setNewY(initialY);
					break;
				case 22:
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
					image1.getImageMatrix().getValues(matrixValues);
					initialX = image1.getImageWidth() - finalWidth /2 + layPadding + matrixValues[Matrix.MTRANS_X];
					initialY = image1.getImageHeight() - finalHeight /2 + layPadding + matrixValues[Matrix.MTRANS_Y];
					image2.setNewX(initialX);
					image3.setNewY(initialY);
					image4.setNewX(initialX);
					image4.setNewY(initialY);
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
					// Only the X offset is used in mode 25, and it goes to image2 and image3.
					initialX = image1.getImageWidth() - finalWidth /2 + layPadding + matrixValues[Matrix.MTRANS_X];
					image2.setNewX(initialX);
					image3.setNewX(initialX);
					break;
				case 26:
					image2.setZoom(image1);
					image3.setZoom(image1);
					image4.setZoom(image1);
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
				default:
					break;
		}
		}
	}

	// Keeps the other image panes in step with image2's zoom and pan for the current layout mode.
	class ImageTouchListener implements PanoramaTouchImageView.OnTouchImageViewListener{         

		/**
		 * image2 is the source here: in mode 0 image1 gets image2's zoom and an X offset from
		 * image2's width and translation. In modes 14, 15, 17 and 18 the width read is image1's,
		 * after image1 has taken image2's zoom.
		 */
		@Override
		public void onMove() {

			switch(mode) {
			case 0:
				image2.getImageMatrix().getValues(matrixValues) ;
				image1.setZoom(image2);
				initialX = image2.getImageWidth() - finalWidth/2 + layPadding + matrixValues[Matrix.MTRANS_X];
				image1.setNewX(initialX);
				break;
			case 1:
				image2.getImageMatrix().getValues(matrixValues);
				image1.setZoom(image2);                    	
				initialX = image2.getImageWidth()- finalWidth/2 + layPadding + matrixValues[Matrix.MTRANS_X];
				image1.setNewX(initialX);
				break;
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
				image1.setNewX(initialX);
				break;
			case 5:
				image2.getImageMatrix().getValues(matrixValues);
				image1.setZoom(image2);
				initialY = image2.getImageHeight()- finalHeight/2 + layPadding + matrixValues[Matrix.MTRANS_Y];
				image1.setNewY(initialY);
				break;
			case 6:
				image2.getImageMatrix().getValues(matrixValues);
				image1.setZoom(image2);                    	
				initialY = image2.getImageHeight()- finalHeight/2 + layPadding + matrixValues[Matrix.MTRANS_Y];
				image1.setNewY(initialY);
				break;
			case 7:
				image1.setZoom(image2);
				break;
			case 8:
				image2.getImageMatrix().getValues(matrixValues);
				image1.setZoom(image2);                    	
				initialY = image2.getImageHeight() - finalHeight/2 + layPadding + matrixValues[Matrix.MTRANS_Y];
				image1.setNewY(initialY);
				break;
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
				image2.getImageMatrix().getValues(matrixValues);
				image3.setZoom(image2);
				image4.setZoom(image2);
				initialX = image1.getImageWidth() - finalWidth/4 + layPadding/2 + matrixValues[Matrix.MTRANS_X];
				image3.setNewX(initialX);
				image4.setNewX(initialX);
				break;
			case 15:
				image1.setZoom(image2);
				image2.getImageMatrix().getValues(matrixValues);
				image3.setZoom(image2);
				image4.setZoom(image2);
				initialX = image1.getImageWidth() - finalWidth/4 + layPadding/2 + matrixValues[Matrix.MTRANS_X];
				image3.setNewX(initialX);
				image4.setNewX(initialX);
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
				image1.setNewX(initialX);
				image3.setNewX(initialX);
				break;
			case 18:
				image2.getImageMatrix().getValues(matrixValues);
				image1.setZoom(image2);
				image3.setZoom(image2);
				image4.setZoom(image2);
				initialX = image1.getImageWidth() - finalWidth/4 + layPadding/2 + matrixValues[Matrix.MTRANS_X];
				image1.setNewX(initialX);
				image3.setNewX(initialX);
				break;
			case 19:
				image1.setZoom(image2);
				image3.setZoom(image2);
				image4.setZoom(image2);
				image2.getImageMatrix().getValues(matrixValues);
				initialX = image1.getImageWidth() - finalWidth/2 + layPadding + matrixValues[Matrix.MTRANS_X];
				// Mode 19 from image2 (flip 2): image1 (plain) gets X, image3 (flip 1) gets X and
				// Y, and image4 (both) gets Y.
				initialY = image2.getImageHeight()- finalHeight/2 + layPadding + matrixValues[Matrix.MTRANS_Y];
				image1.setNewX(initialX);
				image3.setNewX(initialX);
				image3.setNewY(initialY);
				image4.setNewY(initialY);
				break;
			case 20:
				image1.setZoom(image2);
				image3.setZoom(image2);
				image4.setZoom(image2);
				image2.getImageMatrix().getValues(matrixValues);
				initialX = image1.getImageWidth() - finalWidth/2+ layPadding + matrixValues[Matrix.MTRANS_X];
				initialY = image2.getImageHeight()- finalHeight/2 + layPadding + matrixValues[Matrix.MTRANS_Y];
				image1.setNewX(initialX);
				image3.setNewX(initialX);
				image3.setNewY(initialY);
				image4.setNewY(initialY);
				break;
			case 21:
				image1.setZoom(image2);
				image3.setZoom(image2);
				image4.setZoom(image2);
				image2.getImageMatrix().getValues(matrixValues);
				initialX = image1.getImageWidth() - finalWidth/2+ layPadding + matrixValues[Matrix.MTRANS_X];
				initialY = image2.getImageHeight()- finalHeight/2 + layPadding + matrixValues[Matrix.MTRANS_Y];
				image1.setNewX(initialX);
				image3.setNewX(initialX);
				image3.setNewY(initialY);
				image4.setNewY(initialY);
				break;
			case 22:
				image1.setZoom(image2);
				image3.setZoom(image2);
				image4.setZoom(image2);
				image2.getImageMatrix().getValues(matrixValues);
				initialX = image1.getImageWidth() - finalWidth/2 + layPadding + matrixValues[Matrix.MTRANS_X];
				initialY = image2.getImageHeight()- finalHeight/2 + layPadding + matrixValues[Matrix.MTRANS_Y];
				image1.setNewX(initialX);
				image3.setNewX(initialX);
				image3.setNewY(initialY);
				image4.setNewY(initialY);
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
				image1.setNewX(initialX);
				image4.setNewX(initialX);
				break;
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
			default:
				break;
			}

		} 

	}

    // adapter for mode crop selection
    class CropAdapter extends RecyclerView.Adapter<ItemRowHolderCrop> {

        /**
         * Rows are inflated with a null parent, so the root layout parameters from the row XML are
         * not applied against the list.
         */
        @Override
        public ItemRowHolderCrop onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemRowHolderCrop(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .panorama_photo_mirror_crop_mode, null));
        }

        /**
         * Labels the row from crop_modes and sets a click handler that makes the row's position
         * the new crop style and rebuilds the current layout at the new container size; the
         * highlight follows highlighted_position.
         */
        @Override
        public void onBindViewHolder(final ItemRowHolderCrop itemRowHolderCrop, final int position) {

            itemRowHolderCrop.crop_mode_text.setText(PanoramaConstant.crop_modes[position]);

            itemRowHolderCrop.crop_tv_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInterstial();
                    highlighted_position = position;
                    // cropstyle feeds createCroppedImage in every builder; a position past 10
                    // keeps the previous container size.
                    cropstyle = position;
                    applyMirror(selected_mode);
                    maskframe.bringToFront();
                    // A visible mask is rescaled from icon so it still covers the resized
                    // container.
                    if (maskframe.getVisibility() == View.VISIBLE) {
                        resizedBitmap = getResizedBitmap(icon, finalWidth, finalHeight);
                        maskframe.setImageBitmap(resizedBitmap);
                    }
                    threeDMirrorAdapter.notifyDataSetChanged();

                    // If rows 3 to 7 are visible, tapping 3 or 4 scrolls to 2 or 3 and tapping 6
                    // or 7 scrolls to 7 or 8, bringing a neighbour of the choice into view;
                    // tapping row 0 never scrolls back.
                    int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();

                    // scroll so the selected item is not left at the edge of the list
                    if (highlighted_position == firstVisible || highlighted_position == (firstVisible + 1)) {
                        if (highlighted_position != 0) {
                            recyclerView.smoothScrollToPosition(highlighted_position - 1);
                        }


                    } else if (highlighted_position == lastVisible || highlighted_position == lastVisible - 1) {

                        recyclerView.smoothScrollToPosition(highlighted_position + 1);
                    }

                    // Rebinding every row moves the highlight to the tapped item.
                    notifyDataSetChanged();

                }
            });

            if (highlighted_position == position)
                itemRowHolderCrop.crop_tv_lay.setBackgroundResource(R.drawable.background);
            else
                itemRowHolderCrop.crop_tv_lay.setBackgroundResource(0);
        }

        @Override
        public int getItemCount() {
            // One row per entry of PanoramaConstant.crop_modes.
            return PanoramaConstant.crop_modes.length;
        }
    }

    // holder for mode crop selection
    class ItemRowHolderCrop extends RecyclerView.ViewHolder {

        TextView crop_mode_text;
        RelativeLayout crop_tv_lay;

        /**
         * Creating a crop row also replaces the fragment's gpuImage with a new GPUImage, and with
         * it any filter set on the old one.
         */
        ItemRowHolderCrop(View itemView) {
            super(itemView);

            crop_mode_text = (TextView) itemView.findViewById(R.id.tv_cropMode);
            crop_tv_lay = (RelativeLayout) itemView.findViewById(R.id.tv_backgraound);

            gpuImage = new GPUImage(getContext());
        }


    }


    // keeps the mirrored images zoomed and positioned in step with image3
    class Image3ImageViewListener implements PanoramaTouchImageView.OnTouchImageViewListener {

        /**
         * image3 is the source here. In mode 19 image3 shows flip(bitmap, 1), so image1 (plain)
         * gets a Y offset, image2 (flip 2) gets X and Y, and image4 (both flips) gets X.
         */
        @Override
        public void onMove() {
            switch (mode) {
                case 9:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    break;
                case 10:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    break;
                case 11:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    break;
                case 12:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    break;
                case 13:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    break;
                case 14:
                    image3.getImageMatrix().getValues(matrixValues);
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);

                    // Offset built in two steps; same value as the one-line form in the other
                    // listeners.
                    initialX = image1.getImageWidth() - (finalWidth / 4) + layPadding / 2;
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];


                    image1.setNewX(initialX);
                    image2.setNewX(initialX);


                    break;
                case 15:
                    image3.getImageMatrix().getValues(matrixValues);
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);

                    initialX = image1.getImageWidth() - (finalWidth / 4) + layPadding / 2;
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];


                    image1.setNewX(initialX);
                    image2.setNewX(initialX);
                    break;
                case 16:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    break;
                case 17:
                    image3.getImageMatrix().getValues(matrixValues);
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);

                    initialX = image1.getImageWidth() - (finalWidth / 4) + layPadding / 2;
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];


                    image2.setNewX(initialX);
                    image4.setNewX(initialX);
                    break;
                case 18:
                    image3.getImageMatrix().getValues(matrixValues);
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);

                    initialX = image1.getImageWidth() - (finalWidth / 4) + layPadding / 2;
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];


                    image2.setNewX(initialX);
                    image4.setNewX(initialX);
                    break;
                case 19:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    image3.getImageMatrix().getValues(matrixValues);
                    // For the grid the offset uses half the container size and the full gap,
                    // matching the two-by-two cell size.
                    initialX = image1.getImageWidth() - (finalWidth / 2) + layPadding;
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];
                    initialY = image1.getImageHeight() - (finalHeight / 2) + layPadding;
                    initialY = initialY + matrixValues[Matrix.MTRANS_Y];

                    image1.setNewY(initialY);

                    image2.setNewX(initialX);
                    image2.setNewY(initialY);

                    image4.setNewX(initialX);


                    break;
                case 20:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    image3.getImageMatrix().getValues(matrixValues);
                    initialX = image1.getImageWidth() - (finalWidth / 2) + layPadding;
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];
                    initialY = image1.getImageHeight() - (finalHeight / 2) + layPadding;
                    initialY = initialY + matrixValues[Matrix.MTRANS_Y];

                    image1.setNewY(initialY);

                    image2.setNewX(initialX);
                    image2.setNewY(initialY);

                    image4.setNewX(initialX);
                    break;
                case 21:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    image3.getImageMatrix().getValues(matrixValues);
                    initialX = image1.getImageWidth() - (finalWidth / 2) + layPadding;
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];
                    initialY = image1.getImageHeight() - (finalHeight / 2) + layPadding;
                    initialY = initialY + matrixValues[Matrix.MTRANS_Y];

                    image1.setNewY(initialY);

                    image2.setNewX(initialX);
                    image2.setNewY(initialY);

                    image4.setNewX(initialX);
                    break;
                case 22:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    image3.getImageMatrix().getValues(matrixValues);
                    initialX = image1.getImageWidth() - (finalWidth / 2) + layPadding;
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];
                    initialY = image1.getImageHeight() - (finalHeight / 2) + layPadding;
                    initialY = initialY + matrixValues[Matrix.MTRANS_Y];

                    image1.setNewY(initialY);

                    image2.setNewX(initialX);
                    image2.setNewY(initialY);

                    image4.setNewX(initialX);
                    break;
                case 23:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    break;
                case 24:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    break;

                case 25:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    image3.getImageMatrix().getValues(matrixValues);
                    initialX = image1.getImageWidth() - (finalWidth / 2) + layPadding;
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];


                    image1.setNewX(initialX);
                    image4.setNewX(initialX);
                    break;
                case 26:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    image5.setZoom(image3);
                    image6.setZoom(image3);
                    image7.setZoom(image3);
                    image8.setZoom(image3);
                    image9.setZoom(image3);
                    break;
                case 27:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    image5.setZoom(image3);
                    image6.setZoom(image3);
                    image7.setZoom(image3);
                    image8.setZoom(image3);
                    image9.setZoom(image3);
                    break;
                default:
                    break;
            }
        }
    }

	private class MyCustomLayoutManager extends LinearLayoutManager {
		/**
		 * Scroll time per inch of distance; at 420 dpi that is about 0.83 ms per pixel, so a
		 * 300-pixel scroll takes about 250 ms.
		 */
		private static final float MILLISECONDS_PER_INCH = 350f;

		/**
		 * The context is kept for the smooth scrollers built on each request.
		 */
		MyCustomLayoutManager(Context context) {
			super(context);
			mContext = context;
		}

		// Always lays the items out horizontally.
		@Override
		public void setOrientation(int orientation) {
			super.setOrientation(LinearLayoutManager.HORIZONTAL);
		}

		private Context mContext;

		/**
		 * Builds a new LinearSmoothScroller for each request; its direction comes from this
		 * manager and its speed from calculateSpeedPerPixel.
		 */
		@Override
		public void smoothScrollToPosition(RecyclerView recyclerView,
				RecyclerView.State state, int position) {

			LinearSmoothScroller smoothScroller = new LinearSmoothScroller(
					mContext) {

				@Override
				public PointF computeScrollVectorForPosition(int targetPosition) {
					// Direction toward the target is taken from the manager, which knows the
					// horizontal layout.
					return MyCustomLayoutManager.this
							.computeScrollVectorForPosition(targetPosition);
				}

				@Override
				protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {

					return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
				}

			};

			smoothScroller.setTargetPosition(position);

			startSmoothScroll(smoothScroller);
		}

	}

	/**
	 * Row holder for the filter list. Like the crop holder it replaces gpuImage with a new
	 * GPUImage when created, and applyEffect and FilterAdapter use whichever instance was made
	 * last.
	 */
	class ItemRowHolderFilter extends RecyclerView.ViewHolder {

		ImageView imgfilter;
		TextView filter_text, crop_mode_text;
		RelativeLayout highlight, crop_tv_lay;

		ItemRowHolderFilter(View itemView) {
			super(itemView);
			this.imgfilter = (ImageView) itemView
					.findViewById(R.id.recycleImage);
			this.filter_text = (TextView) itemView
					.findViewById(R.id.txt_effect);
			crop_mode_text = (TextView) itemView.findViewById(R.id.tv_cropMode);
			this.crop_tv_lay = (RelativeLayout) itemView
					.findViewById(R.id.tv_backgraound);
			highlight = (RelativeLayout) itemView
					.findViewById(R.id.backtoHighlight);

			gpuImage = new GPUImage(getContext());

		}

	}

	/**
	 * List of 2D layouts: row position n applies layout mode n directly, so a row past 27 builds
	 * nothing, though selected_mode still takes its position.
	 */
	class TwoDMirrorAdapter extends RecyclerView.Adapter<ItemRowHolder> {

		@Override
		public void onBindViewHolder(final ItemRowHolder holder,
				final int position) {

			holder.img.setImageResource(PanoramaConstant.twod_mirror_image[position]);

			// set click on item...
			holder.highlight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showInterstial();

					// The layout is built before selected_mode is set; apply, crop and filter
					// changes then rebuild this layout.
					applyMirror(position);

					selected_mode = position;

					highlighted_position = position;

					// Smooth scroll in recycler view when item is selected.
					int first = layoutManager.findFirstVisibleItemPosition();
					int last = layoutManager.findLastVisibleItemPosition();

					if (highlighted_position == first
							|| (highlighted_position == (first + 1))) {
						if (highlighted_position != 0) {
							recyclerView
									.smoothScrollToPosition((highlighted_position - 1));
						}
					} else if (highlighted_position == last
							|| (highlighted_position == (last - 1))) {
						recyclerView
								.smoothScrollToPosition((highlighted_position + 1));

					}

					TwoDMirrorAdapter.this.notifyDataSetChanged();
				}
			});

			// Rows are rebound after each tap, so only the selected row keeps the highlight
			// background.
			if (highlighted_position == position) {
				holder.highlight.setBackgroundResource(R.drawable.background);
			} else {
				holder.highlight.setBackgroundResource(0);
			}

		}

		@Override
		public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.panorama_photo_mirror_recyclerview_item,
							null);

			ItemRowHolder mainHolder = new ItemRowHolder(v);
			return mainHolder;
		}

		@Override
		public int getItemCount() {
			return PanoramaConstant.twod_mirror_image.length;
		}

	}

	/**
	 * List of 3D looks: each row pairs the mask_frame image at its position with a pane layout.
	 * Positions 0 to 19 alternate modes 0 and 1 (even 0, odd 1), 20 and 23 use mode 17, 21 and 24
	 * mode 14, and 22 and 25 mode 15; row 7 gives mode 1 and row 24 mode 14. Other positions keep
	 * the current layout but still show their mask.
	 */
	class ThreeDMirrorAdapter extends RecyclerView.Adapter<ItemRowHolder3D> {

		@Override
		public void onBindViewHolder(final ItemRowHolder3D holder,
				final int position) {

			holder.img.setImageResource(PanoramaConstant.mirror_3d[position]);

			// set click on item...
			holder.highlight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showInterstial();

					// The mask is decoded into icon so crop changes can rescale the same image
					// later.
					icon = BitmapFactory.decodeResource(getContext()
							.getResources(), PanoramaConstant.mask_frame[position]);

                    highlighted_position = position;

					if (highlighted_position <= 19) {

						if (highlighted_position % 2 == 0) {
							applyMirror(0);
							selected_mode = 0;
						} else {
							applyMirror(1);
							selected_mode = 1;
						}

					}

					if (highlighted_position == 20 || highlighted_position == 23) {
						applyMirror(17);
						selected_mode = 17;
					}

					if (highlighted_position == 21 || highlighted_position == 24) {
						applyMirror(14);
						selected_mode = 14;
					}

					if (highlighted_position == 22 || highlighted_position == 25) {
						applyMirror(15);
						selected_mode = 15;
					}

					// Shown and raised on every choice, since the mask may have been hidden by
					// another tab.
					maskframe.setVisibility(View.VISIBLE);
					maskframe.bringToFront();

					// Stretched to the current container size, which depends on the crop style.
					resizedBitmap = getResizedBitmap(icon, finalWidth,
							finalHeight);
					maskframe.setImageBitmap(resizedBitmap);

					// Smooth scroll in recycler view when item is selected.
					int first = layoutManager.findFirstVisibleItemPosition();
					int last = layoutManager.findLastVisibleItemPosition();

					if (highlighted_position == first
							|| (highlighted_position == (first + 1))) {
						if (highlighted_position != 0) {
							recyclerView
									.smoothScrollToPosition((highlighted_position - 1));
						}
					} else if (highlighted_position == last
							|| (highlighted_position == (last - 1))) {
						recyclerView
								.smoothScrollToPosition((highlighted_position + 1));

					}

					ThreeDMirrorAdapter.this.notifyDataSetChanged();
				}
			});

			if (highlighted_position == position) {
				holder.highlight.setBackgroundResource(R.drawable.background);
			} else {
				holder.highlight.setBackgroundResource(0);
			}

		}

		@Override
		public ItemRowHolder3D onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.panorama_photo_mirror_recyclerview_item,
							null);

			ItemRowHolder3D mainHolder = new ItemRowHolder3D(v);
			return mainHolder;
		}

		@Override
		public int getItemCount() {
			return PanoramaConstant.mirror_3d.length;
		}

	}

	/**
	 * Same mapping as ThreeDMirrorAdapter, with masks from mirror_4d and thumbnails from
	 * fourd_mirror_image.
	 */
	class FourDMirrorAdapter extends RecyclerView.Adapter<ItemRowHolder4D> {

		@Override
		public void onBindViewHolder(final ItemRowHolder4D holder,
				final int position) {

			holder.img.setImageResource(PanoramaConstant.fourd_mirror_image[position]);

			// set click on item...
			holder.highlight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showInterstial();


					icon = BitmapFactory.decodeResource(getContext()
							.getResources(), PanoramaConstant.mirror_4d[position]);

                    highlighted_position = position;

					if (highlighted_position <= 19) {

						if (highlighted_position % 2 == 0) {
							applyMirror(0);
							selected_mode = 0;
						} else {
							applyMirror(1);

							selected_mode = 1;
						}

					}

					if (highlighted_position == 20 || highlighted_position == 23) {
						applyMirror(17);
						selected_mode = 17;
					}

					if (highlighted_position == 21 || highlighted_position == 24) {
						applyMirror(14);
						selected_mode = 14;
					}

					if (highlighted_position == 22 || highlighted_position == 25) {
						applyMirror(15);
						selected_mode = 15;
					}

					maskframe.setVisibility(View.VISIBLE);
					maskframe.bringToFront();

					resizedBitmap = getResizedBitmap(icon, finalWidth,
							finalHeight);
					maskframe.setImageBitmap(resizedBitmap);

					// Smooth scroll in recycler view when item is selected.
					int first = layoutManager.findFirstVisibleItemPosition();
					int last = layoutManager.findLastVisibleItemPosition();

					if (highlighted_position == first
							|| (highlighted_position == (first + 1))) {
						if (highlighted_position != 0) {
							recyclerView
									.smoothScrollToPosition((highlighted_position - 1));
						}
					} else if (highlighted_position == last
							|| (highlighted_position == (last - 1))) {
						recyclerView
								.smoothScrollToPosition((highlighted_position + 1));

					}

					FourDMirrorAdapter.this.notifyDataSetChanged();
				}
			});

			if (highlighted_position == position) {
				holder.highlight.setBackgroundResource(R.drawable.background);
			} else {
				holder.highlight.setBackgroundResource(0);
			}

		}

		@Override
		public ItemRowHolder4D onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.panorama_photo_mirror_recyclerview_item,
							null);

			ItemRowHolder4D mainHolder = new ItemRowHolder4D(v);
			return mainHolder;
		}

		@Override
		public int getItemCount() {
			return PanoramaConstant.mirror_3d.length;
		}

	}

	// adapter for the filter list: position 0 is the original photo, 1 to 15 the FilterType constants
	class FilterAdapter extends RecyclerView.Adapter<ItemRowHolderFilter> {

		/**
		 * Every row shows the unfiltered picture as its thumbnail and the filter's constant name,
		 * or the original label for row 0.
		 */
		@Override
		public void onBindViewHolder(final ItemRowHolderFilter holder,
				final int position) {

			holder.imgfilter.setImageBitmap(PanoramaMirrorContainerActivity.globBitmap);
			holder.filter_text.setText(position == 0 ? getString(R.string.original)
					: FilterType.values()[position - 1].name());

			holder.highlight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showInterstial();

					highlighted_position = position;

					// The chosen filter renders the original photo, and the current layout is
					// rebuilt from the result.
					applyEffect(position);
					// Filters always start from globBitmap, so choosing a second filter replaces
					// the first instead of stacking on it.
					filteredBitmap = gpuImage.getBitmapWithFilterApplied(
							PanoramaMirrorContainerActivity.globBitmap);
					// The current layout is rebuilt at once so the panes show the new filter.
					applyMirror(selected_mode);

					int first = layoutManager.findFirstVisibleItemPosition();
					int last = layoutManager.findLastVisibleItemPosition();

					if (highlighted_position == first
							|| (highlighted_position == (first + 1))) {
						if (highlighted_position != 0) {
							recyclerView
									.smoothScrollToPosition((highlighted_position - 1));
						}
					} else if (highlighted_position == last
							|| (highlighted_position == (last - 1))) {
						recyclerView
								.smoothScrollToPosition((highlighted_position + 1));

					}

					FilterAdapter.this.notifyDataSetChanged();
				}
			});

			if (highlighted_position == position) {
				holder.highlight.setBackgroundResource(R.drawable.background);
			} else {
				holder.highlight.setBackgroundResource(0);
			}
		}

		@Override
		public ItemRowHolderFilter onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.panorama_photo_mirror_recyclerview_item,
							null);

			return new ItemRowHolderFilter(v);
		}

		@Override
		public int getItemCount() {
			// 15 FilterType constants plus the original row make 16 rows.
			return FilterType.values().length + 1;
		}

	}

	class ItemRowHolder extends RecyclerView.ViewHolder {

		ImageView img;
		RelativeLayout highlight;

		/**
		 * Holder for 2D rows: the thumbnail and the layout that takes the click and the highlight.
		 */
		ItemRowHolder(View itemView) {
			super(itemView);
			this.img = (ImageView) itemView.findViewById(R.id.recycleImage);

			this.highlight = (RelativeLayout) itemView
					.findViewById(R.id.backtoHighlight);
		}

	}

	class ItemRowHolder3D extends RecyclerView.ViewHolder {

		ImageView img, threed_highlight;
		RelativeLayout highlight;

		ItemRowHolder3D(View itemView) {
			super(itemView);
			this.img = (ImageView) itemView.findViewById(R.id.recycleImage);

			this.highlight = (RelativeLayout) itemView
					.findViewById(R.id.backtoHighlight);

			this.threed_highlight = (ImageView) itemView
					.findViewById(R.id.threed_highlight);
		}

	}

	class ItemRowHolder4D extends RecyclerView.ViewHolder {

		ImageView img, threed_highlight;
		RelativeLayout highlight;

		ItemRowHolder4D(View itemView) {
			super(itemView);
			this.img = (ImageView) itemView.findViewById(R.id.recycleImage);

			this.highlight = (RelativeLayout) itemView
					.findViewById(R.id.backtoHighlight);

			this.threed_highlight = (ImageView) itemView
					.findViewById(R.id.threed_highlight);
		}

	}

	/**
	 * Writes PanoramaConstant.saveBitmap as a PNG into a folder named after the app on external
	 * storage, then opens the share screen with the file's path. If it cannot be written, the
	 * editor stays open.
	 */
	class saveMirror extends AsyncTask<Void, Void, File> {
		/**
		 * Shows the loading dialog on the main thread before the file is written.
		 */
		@Override
		protected void onPreExecute() {
			PanoramaCDialog.showLoading(getContext());

		}

		/**
		 * Runs off the main thread: makes the folder named after app_name under external storage
		 * if it is missing, writes saveBitmap to Image plus the current milliseconds with a .png
		 * suffix in it, and registers the file with MediaStore. Returns the file, or null when any
		 * step throws.
		 */
		@Override
		protected File doInBackground(Void... arg0) {

			File sdCard = new File(Environment.getExternalStorageDirectory(),
					"/"
							+ getResources().getString(
									R.string.app_name));
			if (!sdCard.exists()) {
				sdCard.mkdirs();
			}

			Bitmap bmap = PanoramaConstant.saveBitmap;

			// The millisecond timestamp in the name keeps each save in a new file.
			File f = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/"
							+ getResources().getString(
									R.string.app_name) + "/",
					"Image" + System.currentTimeMillis() + ".png");

			try {
				FileOutputStream fos;
				fos = new FileOutputStream(f);
				// compress returns false when it cannot encode; that is turned into an exception
				// so the catch below handles it. PNG is lossless, so the quality value 100 has no
				// effect.
				if (!bmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
					throw new IOException("PNG not written");
				addImageToGallery(f.getAbsolutePath(), getContext());
				Log.d("Image", "Saved....");
				fos.close();

			} catch (Exception e) {
				// A failure is logged and no file is returned, so the editor stays open.
				Log.e("SAVE_IMAGE", e.getMessage(), e);
				return null;
			}

			return f;

		}

		/**
		 * On the main thread: on failure it only hides the loading dialog. On success, if the
		 * interstitial is loaded it is shown and the share screen opens when it closes; otherwise
		 * the share screen opens now and this activity finishes.
		 */
		@Override
		protected void onPostExecute(final File file) {
			super.onPostExecute(file);
			if (file == null) {
				PanoramaCDialog.hideLoading();
				return;
			}

			if (iad.isLoaded()) {
				iad.show();

			} else {

				Intent i = new Intent(getContext(),
						PanoramaPhotoMirrorShare.class);
				// The share screen gets the saved file's absolute path under the key path.
				i.putExtra("path", file.getAbsolutePath());
				startActivity(i);
				getActivity().finish();
			}

			// When the ad was shown, its close callback is what opens the share screen and
			// finishes this activity.
			iad.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {

					Intent i = new Intent(getContext(),
							PanoramaPhotoMirrorShare.class);
					i.putExtra("path", file.getAbsolutePath());
					startActivity(i);
					getActivity().finish();
				}
			});

			// The loading dialog is hidden in every success case, whether or not the ad is shown.
			PanoramaCDialog.hideLoading();

		}
	}

}
