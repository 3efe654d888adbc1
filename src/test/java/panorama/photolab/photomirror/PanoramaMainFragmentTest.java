/*
 * Robolectric tests of the mirror editor fragment, drawn in native graphics mode so that real
 * pixels can be read back. Each test gets a freshly opened editor from the @Before method. It
 * presses the fragment's buttons and taps items in its shared recyclerView through tapItem, then
 * checks tile bounds, corner pixels, the mode fields, the frame overlay, the GPUImage filter and
 * the saved PNG. Touch input is built by hand in drag and pinch. picture, filterOf and
 * translationX read back the bitmap, the filter and the matrix translation that the assertions
 * compare.
 */
package panorama.photolab.photomirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.graphics.Color.BLUE;
import static android.graphics.Color.GREEN;
import static android.graphics.Color.RED;
import static android.graphics.Color.YELLOW;
import static org.robolectric.Shadows.shadowOf;
import static panorama.photolab.photomirror.MirrorTestSupport.fragment;
import static panorama.photolab.photomirror.MirrorTestSupport.idle;
import static panorama.photolab.photomirror.MirrorTestSupport.openEditor;
import static panorama.photolab.photomirror.MirrorTestSupport.render;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;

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
import panorama.photolab.utils.PanoramaConstant;
import panorama.photolab.view.PanoramaTouchImageView;

/** The mirror editor as the container activity opens it, on a 320x470 px screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGPUImage.class)
public class PanoramaMainFragmentTest {

	/**
	 * Both fields are set again before every test, so state such as mode never carries over from
	 * one test to the next.
	 */
	PanoramaMirrorContainerActivity activity;
	PanoramaMainFragment fragment;

	@Before
	public void openTheEditor() throws Exception {
		activity = openEditor();
		fragment = fragment(activity);
	}

	@Test
	public void editorOpensWithTheTileAndItsMirror() {
		assertEquals(2, fragment.imgL.getChildCount());
		Bitmap left = render(fragment.image1), right = render(fragment.image2);
		// Two 160-wide tiles side by side fill a 320x320 area. The 100x200 picture scales by
		// max(160/100, 320/200) = 1.6, so it fits the tile exactly and nothing is cropped.
		assertEquals(160, left.getWidth());
		assertEquals(320, left.getHeight());
		// The picture fills the tile; the second tile is its left-to-right mirror.
		assertEquals(RED, left.getPixel(10, 10));
		assertEquals(YELLOW, left.getPixel(150, 310));
		for (int x = 5; x < 160; x += 20) {
			for (int y = 5; y < 320; y += 40) {
				// Column x of the left tile must equal column 159 - x of the right tile, a
				// left-to-right mirror over 160 px; for example x = 5 pairs with 154.
				assertEquals(left.getPixel(x, y), right.getPixel(159 - x, y));
			}
		}
		// No ad loads here, so the banner is gone and the bottom bar sits at the screen's bottom.
		assertEquals(View.GONE, fragment.adView.getVisibility());
		assertEquals(fragment.getView().getHeight(), fragment.mainBottomLayout.getBottom());

		// Recreated, as on rotation, the editor keeps a single copy of the fragment.
		PanoramaMirrorContainerActivity recreated = Robolectric
				.buildActivity(PanoramaMirrorContainerActivity.class, activity.getIntent()).setup()
				.recreate().get();
		idle();
		// Setting up and then recreating runs the restore path. A single child in the container
		// shows that the restored fragment was not added a second time.
		assertEquals(1, ((ViewGroup) recreated.findViewById(R.id.container)).getChildCount());
	}

	@Test
	public void twoDItemRebuildsTheTilesForItsLayout() {
		fragment.twoD.performClick();
		assertSame(fragment.mirrorAdapter, fragment.recyclerView.getAdapter());
		assertEquals(View.VISIBLE, fragment.bottomTab.getVisibility());
		// layout: tile count, then each tile's left, top, width, height and its picture's top-left
		// corner (red as is, green mirrored left to right, blue top to bottom, yellow both ways)
		int[][] layouts = {
				{ 0, 2, 0, 0, 160, 320, RED, 160, 0, 160, 320, GREEN },
				{ 5, 2, 0, 0, 320, 160, RED, 0, 160, 320, 160, BLUE },
				{ 9, 3, 0, 0, 106, 320, RED, 106, 0, 106, 320, RED, 212, 0, 106, 320, RED },
				{ 14, 4, 0, 0, 80, 320, RED, 80, 0, 80, 320, RED, 160, 0, 80, 320, GREEN,
						240, 0, 80, 320, GREEN },
				{ 19, 4, 0, 0, 160, 160, RED, 160, 0, 160, 160, GREEN, 0, 160, 160, 160, BLUE,
						160, 160, 160, 160, YELLOW },
				{ 26, 9, 0, 0, 106, 106, GREEN, 106, 0, 106, 106, GREEN, 212, 0, 106, 106, GREEN,
						0, 106, 106, 106, GREEN, 106, 106, 106, 106, GREEN, 212, 106, 106, 106, GREEN,
						0, 212, 106, 106, GREEN, 106, 212, 106, 106, GREEN, 212, 212, 106, 106, GREEN } };
		// Each layout is tapped and then idled so that the tiles are rebuilt. Each tile's bounds
		// and corner pixel are compared as one string, so a failure shows the whole tile at once.
		for (int[] layout : layouts) {
			tapItem(layout[0]);
			idle();
			// mode and selected_mode both take the tapped position, so a 2D item's position is its
			// layout number.
			assertEquals(layout[0], fragment.mode);
			assertEquals(layout[0], fragment.selected_mode);
			assertEquals(layout[1], fragment.imgLay.getChildCount());
			for (int i = 0; i < layout[1]; i++) {
				View tile = fragment.imgLay.getChildAt(i);
				// Tile i's five values start at index 2 + 5 * i; for example, in the layout 9 row,
				// tile 2 reads 212, 0, 106, 320, RED.
				int[] expected = { layout[2 + 5 * i], layout[3 + 5 * i], layout[4 + 5 * i],
						layout[5 + 5 * i], layout[6 + 5 * i] };
				int[] actual = { tile.getLeft(), tile.getTop(), tile.getWidth(), tile.getHeight(),
						picture((ImageView) tile).getPixel(0, 0) };
				assertEquals("layout " + layout[0] + " tile " + i, java.util.Arrays.toString(expected),
						java.util.Arrays.toString(actual));
			}
		}
	}

	@Test
	public void threeDAndFourDItemsLayTheirFrameOverTheTiles() {
		fragment.threeD.performClick();
		assertSame(fragment.threeDMirrorAdapter, fragment.recyclerView.getAdapter());
		// Positions 0 to 19 alternate between layouts 0 and 1, and 20 to 25 use 17, 14, 15 twice
		// over. No idle follows the click, so the click sets mode directly.
		int[] layoutOf = { 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 17, 14, 15, 17,
				14, 15 };
		for (int position = 0; position < 26; position++) {
			tapItem(position);
			assertEquals(layoutOf[position], fragment.selected_mode);
			assertEquals(layoutOf[position], fragment.mode);
			// Each 3D item lays down mask_frame at its own position, not the mirror_3d thumbnail.
			assertFrame(PanoramaConstant.mask_frame[position]);
		}

		// Cancel first closes the 3D list. Opening 4D then shows mirror_4d[0] before any item is
		// tapped.
		fragment.cancel.performClick();
		fragment.fourD.performClick();
		assertSame(fragment.fourDMirrorAdapter, fragment.recyclerView.getAdapter());
		assertFrame(PanoramaConstant.mirror_4d[0]);
		tapItem(24);
		// 4D item 24 selects layout 14, as 3D item 21 does.
		assertEquals(14, fragment.mode);
		assertFrame(PanoramaConstant.mirror_4d[24]);
	}

	@Test
	public void cropStyleSizesTheContainerToItsRatio() {
		fragment.cropScale.performClick();
		assertSame(fragment.cropAdapter, fragment.recyclerView.getAdapter());
		// 320 px wide; 470 - 190 = 280 px high at most
		int[][] sizes = { { 0, 320, 320 }, { 1, 186, 280 }, { 2, 320, 212 }, { 9, 153, 280 },
				{ 10, 320, 180 } };
		// Two of the sizes worked through: 16:9 at the full 320 px width gives 320 * 9 / 16 = 180
		// high, and 2:3 at 280 high gives 280 * 2 / 3 = 186.67, which becomes 186 wide.
		for (int[] size : sizes) {
			tapItem(size[0]);
			idle();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.imageContainerLayout
					.getLayoutParams();
			assertEquals(size[1], params.width);
			assertEquals(size[2], params.height);
			// Each of the two tiles takes half the container's width and all of its height.
			assertEquals(size[1] / 2, fragment.image1.getWidth());
			assertEquals(size[2], fragment.image1.getHeight());
		}
		// Only the chosen style is highlighted.
		idle();
		// findViewHolderForAdapterPosition finds only holders that are laid out. The idle above
		// runs pending layout, so holders 9 and 10 reflect the last tap.
		View chosen = fragment.recyclerView.findViewHolderForAdapterPosition(10).itemView;
		View other = fragment.recyclerView.findViewHolderForAdapterPosition(9).itemView;
		assertEquals(R.drawable.background, shadowOf(chosen.getBackground()).getCreatedFromResId());
		assertNull(other.getBackground());
		assertEquals("16:9", ((TextView) chosen.findViewById(R.id.tv_cropMode)).getText());
	}

	@Test
	public void blurTogglesABorderWithTheBlurredCopyBehindTheTiles() {
		fragment.blurScale.performClick();
		idle();
		// When blur is on, the container's background becomes the blurred copy as a BitmapDrawable
		// and blurImg switches to its pressed icon. The tiles then shrink from 160x320 to 128x288.
		assertEquals(32, fragment.layPadding);
		assertTrue(fragment.imageContainerLayout.getBackground() instanceof BitmapDrawable);
		assertEquals(R.drawable.blur_press,
				shadowOf(fragment.blurImg.getDrawable()).getCreatedFromResId());
		assertEquals(128, fragment.image1.getWidth());
		assertEquals(288, fragment.image1.getHeight());
		// The tiles are centred, so the blurred background shows around them.
		assertEquals(32, fragment.imgLay.getLeft());

		fragment.blurScale.performClick();
		idle();
		// A second press turns blur off: it restores the plain white background, the unpressed
		// icon and the full 160 px tile width.
		assertEquals(0, fragment.layPadding);
		assertEquals(Color.WHITE,
				((ColorDrawable) fragment.imageContainerLayout.getBackground()).getColor());
		assertEquals(R.drawable.blur_unpress,
				shadowOf(fragment.blurImg.getDrawable()).getCreatedFromResId());
		assertEquals(160, fragment.image1.getWidth());

		// A refresh still pending when the editor goes away does nothing.
		fragment.blurScale.performClick();
		idle();
		drag(fragment.image1, 10);
		// commitNow removes the fragment at once. The 500 ms idle then runs the delayed work on a
		// fragment that has no view, and the test passes only if that work throws nothing.
		activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void filterItemSetsItsFilterAndTheTilesShowTheRendering() throws Exception {
		fragment.filter.performClick();
		assertSame(fragment.filterAdapter, fragment.recyclerView.getAdapter());
		// The list has 16 items: the plain GPUImageFilter at position 0, then the 15 classes below
		// in list order. The last three are all GPUImageRGBFilter and differ only in their labels,
		// such as BLUE at position 15.
		assertEquals(16, fragment.filterAdapter.getItemCount());

		tapItem(0);
		assertSame(GPUImageFilter.class, filterOf(fragment.gpuImage).getClass());
		Class<?>[] filters = { GPUImageContrastFilter.class, GPUImageGammaFilter.class,
				GPUImageGaussianBlurFilter.class, GPUImageGrayscaleFilter.class,
				GPUImageExposureFilter.class, GPUImageHueFilter.class, GPUImageCrosshatchFilter.class,
				GPUImageCGAColorspaceFilter.class, GPUImageColorMatrixFilter.class,
				GPUImageVignetteFilter.class, GPUImageDilationFilter.class,
				GPUImageSepiaToneFilter.class, GPUImageRGBFilter.class, GPUImageRGBFilter.class,
				GPUImageRGBFilter.class };
		for (int position = 1; position <= 15; position++) {
			tapItem(position);
			assertSame(filters[position - 1], filterOf(fragment.gpuImage).getClass());
			// After each tap image1 shows filteredBitmap, which is a different object from
			// globBitmap, so the filter does not draw into the shared source picture.
			assertSame(fragment.filteredBitmap, picture(fragment.image1));
			assertNotSame(PanoramaMirrorContainerActivity.globBitmap, fragment.filteredBitmap);
		}
		idle();
		assertEquals("BLUE", ((TextView) fragment.recyclerView.findViewHolderForAdapterPosition(15)
				.itemView.findViewById(R.id.txt_effect)).getText());
	}

	@Test
	public void cancelApplyAndBackRollBackOrKeepTheChoice() {
		fragment.twoD.performClick();
		tapItem(5);
		fragment.cancel.performClick();
		// Cancel puts mode back to its value before the list opened, 0 here, and hides bottomTab
		// again.
		assertEquals(0, fragment.mode);
		assertEquals(View.GONE, fragment.bottomTab.getVisibility());
		assertEquals(View.VISIBLE, fragment.mainBottomLayout.getVisibility());

		fragment.twoD.performClick();
		tapItem(5);
		fragment.apply.performClick();
		// Apply keeps the tapped layout and closes the tab.
		assertEquals(5, fragment.mode);
		assertEquals(View.GONE, fragment.bottomTab.getVisibility());

		fragment.threeD.performClick();
		tapItem(21);
		fragment.cancel.performClick();
		assertEquals(View.GONE, fragment.maskframe.getVisibility());

		fragment.threeD.performClick();
		tapItem(21);
		fragment.apply.performClick();
		// Apply keeps 3D item 21's layout 14 and leaves its frame showing.
		assertEquals(14, fragment.mode);
		assertEquals(View.VISIBLE, fragment.maskframe.getVisibility());

		fragment.fourD.performClick();
		tapItem(24);
		fragment.cancel.performClick();
		// Cancelling a 4D choice removes the frame it had shown.
		assertEquals(View.GONE, fragment.maskframe.getVisibility());

		// An applied 4D frame stays when a later tool is cancelled.
		fragment.fourD.performClick();
		tapItem(24);
		fragment.apply.performClick();
		fragment.cropScale.performClick();
		fragment.cancel.performClick();
		assertEquals(View.VISIBLE, fragment.maskframe.getVisibility());

		// With a list open the main bar is hidden, and back rolls the choice back as Cancel does.
		fragment.twoD.performClick();
		tapItem(5);
		assertEquals(View.GONE, fragment.mainBottomLayout.getVisibility());
		back();
		assertEquals(0, fragment.mode);
		assertEquals(View.GONE, fragment.bottomTab.getVisibility());
		assertEquals(View.VISIBLE, fragment.mainBottomLayout.getVisibility());
		// The first back only closes the open list, so the editor stays.
		assertFalse(activity.isFinishing());

		// With the main bar showing, the back key leaves the editor.
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void panAndZoomKeepTheTilesInStep() {
		pinch(fragment.image1);
		float width = fragment.image1.getImageWidth();
		// The pinch zooms image1 past its 160 px tile width, and image2 takes the same width to
		// within 0.01.
		assertTrue(width > 160);
		assertEquals(width, fragment.image2.getImageWidth(), 0.01f);
		drag(fragment.image1, 30);
		// image2 continues the mirror: it shows from image1's width - 160 + image1's X translation
		float x1 = translationX(fragment.image1);
		// Worked example: if image1 is 240 px wide and sits at -30, it shows picture columns 30 to
		// 190. image2 must then sit at -(240 - 160 - 30) = -50; on the mirrored picture that
		// covers columns 50 to 210, which are the same original columns 30 to 190, flipped.
		assertEquals(-(width - 160 + x1), translationX(fragment.image2), 0.01f);
		// Dragging back by 45 passes the earlier position. setTranslation clamps every translation
		// to between -range and 0, and the relation between the two tiles must still hold.
		drag(fragment.image1, -45);
		assertEquals(-(width - 160 + translationX(fragment.image1)), translationX(fragment.image2),
				0.01f);

		fragment.twoD.performClick();
		tapItem(27);
		idle();
		// Layout 27 uses nine tiles, image1 to image9. Pinching the centre tile must bring all
		// eight others to its width, and past 106 px, a third of 320 rounded down.
		pinch(fragment.image5);
		for (PanoramaTouchImageView tile : new PanoramaTouchImageView[] { fragment.image1,
				fragment.image2, fragment.image3, fragment.image4, fragment.image6, fragment.image7,
				fragment.image8, fragment.image9 }) {
			assertEquals(fragment.image5.getImageWidth(), tile.getImageWidth(), 0.01f);
		}
		assertTrue(fragment.image5.getImageWidth() > 106);
	}

	@Test
	public void saveWritesThePngAndTheShareScreenSendsIt() throws Exception {
		// overrideExecutor(Runnable::run) runs AsyncTask background work on the calling thread, so
		// each save finishes within the idle that follows the click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A file where the app's folder should be: nothing is written, and the editor stays.
		File folder = new File(Environment.getExternalStorageDirectory(), "Photo Mirror");
		// createNewFile leaves a plain file named Photo Mirror, so the save cannot use that name
		// as a folder.
		assertTrue(folder.createNewFile());
		fragment.ic_apply.performClick();
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		assertTrue(folder.delete());

		fragment.ic_apply.performClick();
		idle();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(PanoramaPhotoMirrorShare.class.getName(), share.getComponent().getClassName());
		// A successful save starts the share screen and finishes the editor.
		assertTrue(activity.isFinishing());
		File png = new File(share.getStringExtra("path"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Mirror"),
				png.getParentFile());
		Bitmap saved = BitmapFactory.decodeFile(png.getPath());
		assertEquals(320, saved.getWidth());
		// The PNG is 320 wide. Red at (10,10) is the left tile as it is; green at (170,10) is the
		// top-left of the mirrored right tile, where the picture's green top-right corner lands.
		assertEquals(RED, saved.getPixel(10, 10));
		assertEquals(GREEN, saved.getPixel(170, 10));
		// The first insert through the content resolver registers the PNG with MediaStore under
		// its path in the DATA column.
		assertEquals(png.getAbsolutePath(), shadowOf(activity.getContentResolver())
				.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));

		// The share screen is built from the very intent that the editor started, so its path
		// extra points at the saved file.
		Activity screen = Robolectric.buildActivity(PanoramaPhotoMirrorShare.class, share).setup().get();
		assertEquals(320, picture((ImageView) screen.findViewById(R.id.sharedImage)).getWidth());
		screen.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// A content Uri, not file: FileProvider serves the file, and reading it back through the
		// resolver shows the same 320 px PNG arrives.
		assertEquals("content", stream.getScheme());
		try (InputStream in = screen.getContentResolver().openInputStream(stream)) {
			assertEquals(320, BitmapFactory.decodeStream(in).getWidth());
		}
	}

	/**
	 * The activity is checked between the down and up events: it is still open after the down
	 * event, so the back key takes effect on the up event.
	 */
	private void back() {
		idle();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * scrollToPosition followed by idle lays the item out. Without it,
	 * findViewHolderForAdapterPosition returns null for an off-screen position and the click
	 * throws.
	 */
	private void tapItem(int position) {
		fragment.recyclerView.scrollToPosition(position);
		idle();
		fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	/**
	 * The frame must be the container's last child, so it draws above the tiles, and must be
	 * scaled to the 320x320 container. Its corner pixel must match the drawable, and its centre
	 * must be transparent so the tiles show through.
	 */
	private void assertFrame(int frame) {
		assertEquals(View.VISIBLE, fragment.maskframe.getVisibility());
		assertSame(fragment.imageContainerLayout, fragment.maskframe.getParent());
		assertSame(fragment.maskframe, fragment.imageContainerLayout
				.getChildAt(fragment.imageContainerLayout.getChildCount() - 1));
		Bitmap shown = picture(fragment.maskframe);
		assertEquals(320, shown.getWidth());
		assertEquals(320, shown.getHeight());
		Bitmap art = BitmapFactory.decodeResource(activity.getResources(), frame);
		assertEquals(art.getPixel(0, 0), shown.getPixel(0, 0));
		assertEquals(0, Color.alpha(shown.getPixel(160, 160)));
	}

	private static Bitmap picture(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/**
	 * Reads GPUImage's private field named filter by reflection; if the library renamed that
	 * field, this lookup would throw NoSuchFieldException.
	 */
	private static Object filterOf(GPUImage gpuImage) throws Exception {
		Field filter = GPUImage.class.getDeclaredField("filter");
		filter.setAccessible(true);
		return filter.get(gpuImage);
	}

	private static float translationX(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// MTRANS_X is the horizontal translation that the tile's setTranslation applied, clamped
		// to between -range and 0.
		return values[Matrix.MTRANS_X];
	}

	private static void drag(View tile, float dx) {
		long t = SystemClock.uptimeMillis();
		// A one-finger drag from (80,100) across by dx, with all three events sharing downTime t.
		// The idle afterwards runs any work the drag posted.
		tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 80, 100, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80 + dx, 100, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80 + dx, 100, 0));
		idle();
	}

	/** Two fingers spread from 200 to 400 px apart around the tile's centre. */
	private static void pinch(View tile) {
		long t = SystemClock.uptimeMillis();
		float cx = tile.getWidth() / 2f, cy = tile.getHeight() / 2f;
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		// The first finger goes down alone. Pointer 1 then joins with ACTION_POINTER_DOWN, its
		// index packed into the action bits by the shift.
		tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 100, cy, 0));
		// The second 200 is a move that changes nothing; the span then grows by 1.5 and by about
		// 1.33, a factor of 2 in all. onScale caps the total zoom at 4.
		int[] spans = { 200, 200, 300, 400 };
		for (int i = 0; i < spans.length; i++) {
			MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(),
					new MotionEvent.PointerCoords() };
			at[0].x = cx - spans[i] / 2f;
			at[1].x = cx + spans[i] / 2f;
			at[0].y = at[1].y = cy;
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN
					| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * (i + 1), action, 2, ids, at, 0,
					0, 1, 1, 0, 0, 0, 0));
		}
		idle();
	}
}
