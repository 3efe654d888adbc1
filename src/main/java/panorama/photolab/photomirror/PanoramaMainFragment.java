package panorama.photolab.photomirror;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.gpuimagefilter.GPUImage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import panorama.photolab.utils.PanoramaConstant;
import panorama.photolab.view.PanoramaTouchImageView;

@SuppressLint("NewApi")
public class PanoramaMainFragment extends Fragment implements View.OnClickListener {

	PanoramaTouchImageView image1, image2, image3, image4, image5, image6, image7, image8, image9;
	RelativeLayout imageContainerLayout, twoD, threeD, fourD, filter, blurScale, cropScale, imgLay;
	RelativeLayout apply, cancel, ic_apply, ic_back;
	RecyclerView recyclerView;
	TwoDMirrorAdapter mirrorAdapter;
	ThreeDMirrorAdapter threeDMirrorAdapter;
	FourDMirrorAdapter fourDMirrorAdapter;
	CropAdapter cropAdapter;
	LinearLayout bottomTab, mainBottomLayout, headerLayout;
	DisplayMetrics displayMetrics;
	Animation slide_up, slide_down;
	ImageView maskframe;
	Bitmap bitmap, filteredBitmap, icon, resizedBitmap;
	Bitmap filteredBackground;
	MyCustomLayoutManager layoutManager;
	int screenheight, screenwidth;
	TextView textStyle;
	float[] matrixValues = new float[9];
	float initialX, initialY;
	int finalWidth, finalHeight;
	Drawable d1;
	boolean blurClicked = false;
	LinearLayout imgL;
	int clickCnt = 0;
	boolean cropclicked = false;
	int cropstyle = 0;
	boolean filterclicked = false;
	int highlighted_position = 0;

	// AdView
	AdView adView;
	private InterstitialAd iad;

	private static final float BITMAP_SCALE = 0.4f;
	private static final float BLUR_RADIUS = 9.5f;
	ImageView blurImg;
	int layPadding = 0;

	/**
	 * FilterType lists the GPUImage filter kinds that this screen can choose from.
	 */
	private enum FilterType {

		CONTRAST, GAMMA, GAUSSIAN_BLUR, GRAYSCALE, EXPOSURE, HUE, CROSSHATCH, COLORSPACE, MATRIX, VIGNETTE, DILATION, SEPIA, RED, GREEN, BLUE

	}

	int mode = 0, selected_mode = 0;
	GPUImage gpuImage;

	boolean threeDclicked = false, fourDclicked = false, twoDclicked = false;

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.panorama_photo_mirror_fragment, container, false);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			// Asks the activity to release memory before large bitmaps are decoded and flipped for
			// the mirror views.
			getActivity().onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		}

		iad = new InterstitialAd(getContext());
		iad.setAdUnitId(getString(R.string.interistitial_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		// AdView Initilise
		adView = (AdView) view.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		adView.setAdListener(new AdLoadListener());

		// Find all views
		findViews(view);

		// title & Title set
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setTypeface(
				Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_name)));

		// Displaymetrics
		displayMetrics = new DisplayMetrics();

		// Adapter objects
		mirrorAdapter = new TwoDMirrorAdapter();
		threeDMirrorAdapter = new ThreeDMirrorAdapter();
		fourDMirrorAdapter = new FourDMirrorAdapter();

		cropAdapter = new CropAdapter();

		// Animation
		slide_down = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
		slide_up = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);

		// Initially maskframe not visible
		maskframe.setVisibility(View.INVISIBLE);

		// Initialising height & width
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenheight = displayMetrics.heightPixels;
		screenwidth = displayMetrics.widthPixels;

		// Initially Bottom tab invisible
		bottomTab.setVisibility(View.GONE);
		headerLayout.setVisibility(View.VISIBLE);
		mainBottomLayout.setVisibility(View.VISIBLE);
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

		
		imgL.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 16.0f));
		
		// createCroppedImage(0) sets finalWidth and finalHeight, which all of the layout params
		// below depend on.
		createCroppedImage(0);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageContainerLayout.setLayoutParams(layoutParams);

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

		image1scrollTouch();
		image2scrollTouch();

		// All layout-change animations are turned off so views that are removed and re-added by
		// applyMirror appear immediately, without a fade or slide.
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

		imgLay = new RelativeLayout(getContext());
		maskframe = new ImageView(getContext());;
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ic_back:
			getActivity().finish();
			break;

		case R.id.ic_apply:
			// Turning the drawing cache off and on again discards the old cached bitmap, so
			// getDrawingCache() renders the current mirror layout rather than a stale snapshot.
			imageContainerLayout.setDrawingCacheEnabled(false);
			imageContainerLayout.setDrawingCacheEnabled(true);
			PanoramaConstant.saveBitmap = imageContainerLayout.getDrawingCache();
			// The drawing cache belongs to the view and is recycled or overwritten when it is
			// rebuilt, so it is copied into an independent bitmap before the save task runs in the
			// background.
			PanoramaConstant.saveBitmap = Bitmap.createBitmap(PanoramaConstant.saveBitmap);
			new saveMirror().execute();
			break;

		case R.id.twoD:
			twoDclicked = true;
			textStyle.setText(R.string.two_d_style);
			highlighted_position = 0;
			imgL.removeAllViews();
			applyMirror(0);
			recyclerView.setAdapter(mirrorAdapter);
			bottomTab.startAnimation(slide_up);
			bottomTab.setVisibility(View.VISIBLE);
			if (maskframe.getVisibility() == View.VISIBLE) {
				maskframe.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.threeD:
			threeDclicked = true;
			textStyle.setText(R.string.three_d_style);
			highlighted_position = 0;
			imgL.removeAllViews();
			layPadding = 0;
			imageContainerLayout.setPadding(0, 0, 0, 0);
			recyclerView.setAdapter(threeDMirrorAdapter);
			applyMirror(0);
			// Removing before adding keeps a single maskframe in the container; addView would
			// throw if the view already had a parent.
			imageContainerLayout.removeView(maskframe);
			imageContainerLayout.addView(maskframe);
			maskframe.setVisibility(View.VISIBLE);
			// The first frame of the mask set is shown by default, which matches
			// highlighted_position being reset to 0.
			icon = BitmapFactory.decodeResource(getContext().getResources(), PanoramaConstant.mask_frame[0]);
			resizedBitmap = getResizedBitmap(icon, finalWidth, finalHeight);
			maskframe.setImageBitmap(resizedBitmap);
			// The mask has to sit above the mirrored images, which applyMirror has just added to
			// imgL.
			maskframe.bringToFront();
			threeDMirrorAdapter.notifyDataSetChanged();
			bottomTab.startAnimation(slide_up);
			bottomTab.setVisibility(View.VISIBLE);
			break;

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
			break;

		case R.id.filter:
			imgL.removeAllViews();
			filterclicked = true;
			highlighted_position = 0;
			textStyle.setText(R.string.filters);
			// Mode 0 is applied first to rebuild the base layout, then the current selected_mode
			// is laid over it, so the filter list opens on the layout the user already picked.
			applyMirror(0);
			applyMirror(selected_mode);
			maskframe.setVisibility(View.INVISIBLE);
			bottomTab.startAnimation(slide_up);
			bottomTab.setVisibility(View.VISIBLE);
			break;

		case R.id.blurScale:
			maskframe.setVisibility(View.INVISIBLE);
			imageContainerLayout.setDrawingCacheEnabled(false);
			imageContainerLayout.setDrawingCacheEnabled(true);
			// The blurred background is taken from the container as it looks before the padding
			// changes, so the blur matches the mirror that is on screen.
			d1 = new BitmapDrawable(getResources(),
					blur(getContext(), Bitmap.createBitmap(imageContainerLayout.getDrawingCache())));
			imgL.removeAllViews();
			applyMirror(0);
			// layPadding doubles as the blur on/off state: zero means no blur border, so this
			// click turns the 32dp border on, and the next click turns it off.
			if (layPadding == 0) {
				layPadding = PanoramaConstant.dpToPx(32);
				blurClicked = true;
				// applyMirror runs after layPadding is set, because the image sizes are finalWidth
				// / 2 - layPadding and finalHeight - layPadding and are read from this field.
				applyMirror(selected_mode);
				imageContainerLayout.setBackground(d1);
				blurImg.setImageResource(R.drawable.blur_press);
			} else {
				layPadding = 0;
				blurClicked = false;
				// The padding is reset here only on the off path; the on path leaves the container
				// padding to applyMirror.
				imageContainerLayout.setPadding(layPadding, layPadding, layPadding, layPadding);
				applyMirror(selected_mode);
				imageContainerLayout.setBackgroundColor(Color.WHITE);
				blurImg.setImageResource(R.drawable.blur_unpress);
			}
			break;

		case R.id.cropScale:
			imgL.removeAllViews();
			cropclicked = true;
			highlighted_position = 0;
			textStyle.setText(R.string.crop);
			cropstyle = 0;
			applyMirror(selected_mode);
			// A visible mask frame is resized to the new finalWidth and finalHeight after the crop
			// change. icon still holds the last decoded mask, so this path depends on a 3D or 4D
			// mask having been decoded earlier.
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
			break;

		case R.id.cancel:
			headerLayout.animate().translationY(0);
			imageContainerLayout.animate().translationY(0);
			adView.animate().translationY(0);
			bottomTab.setVisibility(View.GONE);
			mainBottomLayout.startAnimation(slide_up);
			mainBottomLayout.setVisibility(View.VISIBLE);
			// Cancel drops the chosen mode back to 0, and each flag that was set undoes only its
			// own tool, so several tools used since the last apply are each rolled back.
			selected_mode = 0;
			if (twoDclicked) {
				bitmap = PanoramaMirrorContainerActivity.globBitmap;
				maskframe.setVisibility(View.GONE);
				applyMirror(0);
				twoDclicked = false;
			}
			if (threeDclicked) {
				maskframe.setVisibility(View.GONE);
				threeDclicked = false;
			}
			if (filterclicked) {
				filteredBitmap = null;
				bitmap = PanoramaMirrorContainerActivity.globBitmap;
				applyMirror(selected_mode);
				// Re-applying the mirror can clear the container background, so the blur
				// background is put back when blur is still on.
				if (blurClicked) {
					imageContainerLayout.setBackground(d1);
				}
				filterclicked = false;
			}
			if (cropclicked) {
				cropstyle = 0;
				applyMirror(0);
				cropclicked = false;
			}
			break;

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
			if (threeDclicked) {
				applyMirror(selected_mode);
				maskframe.setVisibility(View.VISIBLE);
				maskframe.bringToFront();
				threeDclicked = false;
				// Applying a 3D style also clears blurClicked, so the blur block below is skipped
				// for this apply.
				blurClicked = false;
			}
			if (blurClicked) {
				applyMirror(selected_mode);
				blurClicked = false;
			}
			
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
		// Focus is taken briefly so the key listener is attached to the clicked view, then touch
		// focus is given up again so later taps still count as clicks.
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.setOnKeyListener(new ViewKeyListener());
		v.setFocusableInTouchMode(false);
	}

	/**
	 * The banner is shown only once an ad has loaded, and it is hidden when loading fails, so no
	 * empty space is left behind.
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

}
