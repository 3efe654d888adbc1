/*
 * Checks three bitmap and filter helpers under Robolectric's native graphics. flip reverses each
 * row for mode 2 and the row order for mode 1, keeping the size. getCompressedBitmap halves a
 * decoded PNG only while the result stays at least the asserted bounds. The PanoramaPhoto_Filter
 * methods set a ColorMatrixColorFilter on an ImageView; grey and bloom also copy their matrix into
 * the static filterMatrix. Because that static field outlives each call, the filter test depends
 * on running grey, bloom and sepia in that order.
 */
package panorama.photolab.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramaUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// Pixels of a 3x2 bitmap read row by row
	static int[] pixels(Bitmap b) {
		// getPixels with a stride equal to the width packs rows end to end, so pixel (x, y) lands
		// at index y * width + x.
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	@Test
	public void flipMirrorsLeftToRightOrTopToBottom() {
		int r = Color.RED, g = Color.GREEN, b = Color.BLUE, w = Color.WHITE, k = Color.BLACK;
		Bitmap src = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		// Row 0 is red, black, green; row 1 is blue, black, white.
		src.setPixels(new int[] { r, k, g, b, k, w }, 0, 3, 0, 0, 3, 2);

		Bitmap lr = PanoramaConstant.flip(src, 2);
		assertEquals(3, lr.getWidth());
		assertEquals(2, lr.getHeight());
		// Mode 2 reverses each row: r, k, g becomes g, k, r.
		assertArrayEquals(new int[] { g, k, r, w, k, b }, pixels(lr));

		Bitmap tb = PanoramaConstant.flip(src, 1);
		assertEquals(3, tb.getWidth());
		assertEquals(2, tb.getHeight());
		// Mode 1 swaps the two rows and keeps each row's order.
		assertArrayEquals(new int[] { b, k, w, r, k, g }, pixels(tb));
	}

	String png(int w, int h) throws Exception {
		// TemporaryFolder.newFile fails if the file already exists, so one test can ask for each
		// size only once.
		File f = tmp.newFile(w + "x" + h + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A blank bitmap is enough, since only the decoded size is checked.
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	@Test
	public void getCompressedBitmapHalvesWhileBothSidesStayAtLeastTheScreens() throws Exception {
		// screen 320x470: 2000x1600 halves once to 1000x800; 500x400 would be below 470 high
		Bitmap big = PanoramaImageUtils.getInstance().getCompressedBitmap(png(2000, 1600));
		assertEquals(1000, big.getWidth());
		assertEquals(800, big.getHeight());
		// 800x4000: 400x2000; 200 would be below 320 wide
		Bitmap tall = PanoramaImageUtils.getInstance().getCompressedBitmap(png(800, 4000));
		assertEquals(400, tall.getWidth());
		assertEquals(2000, tall.getHeight());
		// A picture already below those bounds comes back at its own size.
		Bitmap small = PanoramaImageUtils.getInstance().getCompressedBitmap(png(100, 80));
		assertEquals(100, small.getWidth());
		assertEquals(80, small.getHeight());
	}

	static float[] viewMatrix(ImageView v) {
		ColorMatrix m = new ColorMatrix();
		((ColorMatrixColorFilter) v.getColorFilter()).getColorMatrix(m);
		// getArray gives 20 floats: four rows for R, G, B and A, each with four channel weights
		// and then an offset.
		return m.getArray();
	}

	@Test
	public void filtersSetTheirMatrixOnTheViewAndInFilterMatrixButSepiaOnlyOnTheView() {
		ImageView v = new ImageView(RuntimeEnvironment.getApplication());

		float[] grey = { 0.213f, 0.715f, 0.072f, 0, 0, 0.213f, 0.715f, 0.072f, 0, 0,
				0.213f, 0.715f, 0.072f, 0, 0, 0, 0, 0, 1, 0 };
		PanoramaPhoto_Filter.grey(v);
		assertArrayEquals(grey, viewMatrix(v), 1e-4f);
		assertArrayEquals(grey, PanoramaPhoto_Filter.filterMatrix, 1e-4f);

		// o = (1 - 3.2) * 127.5 = -280.5, so an input of 127.5 maps to 3.2 * 127.5 - 280.5 = 127.5
		// and contrast grows about mid-grey.
		float o = (1 - 3.2f) * 127.5f;
		float[] bloom = { 3.2f, 0, 0, 0, o, 0, 3.2f, 0, 0, o, 0, 0, 3.2f, 0, o, 0, 0, 0, 1, 0 };
		PanoramaPhoto_Filter.bloom(v);
		assertArrayEquals(bloom, viewMatrix(v), 1e-4f);
		assertArrayEquals(bloom, PanoramaPhoto_Filter.filterMatrix, 1e-4f);

		// grey, then blue scaled by 0.8
		float[] sepia = { 0.213f, 0.715f, 0.072f, 0, 0, 0.213f, 0.715f, 0.072f, 0, 0,
				0.1704f, 0.572f, 0.0576f, 0, 0, 0, 0, 0, 1, 0 };
		PanoramaPhoto_Filter.sepia(v);
		// In the blue row, 0.213, 0.715 and 0.072 each times 0.8 give 0.1704, 0.572 and 0.0576.
		assertArrayEquals(sepia, viewMatrix(v), 1e-4f);
		// Still bloom: sepia changes only the view, so this check relies on sepia running right
		// after bloom.
		assertArrayEquals(bloom, PanoramaPhoto_Filter.filterMatrix, 1e-4f);
	}
}
