/*
 * Exercises the touch image view by giving it a blank bitmap, an exact layout size and synthetic
 * MotionEvents, then reading scale and translation back from its image matrix. At zoom 1 the
 * picture is scaled to cover the view and centred. setNewX and setNewY take a pixel offset clamped
 * to the picture's overhang, and one-finger drags pan within the same bounds. Two-finger pinches
 * zoom about their focus up to MAX_ZOOM, and setZoom carries zoom and relative position to another
 * view. The moves field counts calls of the view's move listener.
 */
package panorama.photolab.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramaTouchImageViewTest {

	/**
	 * JUnit makes a new test instance per method, so the count starts at 0 in each test.
	 */
	int moves;

	PanoramaTouchImageView view(int bw, int bh) {
		PanoramaTouchImageView v = new PanoramaTouchImageView(RuntimeEnvironment.getApplication());
		v.setImageBitmap(Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888));
		v.setOnTouchImageViewListener(() -> moves++);
		return v;
	}

	/**
	 * EXACTLY specs force the view to w by h; the picture's fit only shows once layout has run.
	 */
	static void layout(View v, int w, int h) {
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
	}

	// scale, translation x, translation y of the image matrix
	static void assertMatrix(PanoramaTouchImageView v, float scale, float tx, float ty) {
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		// Checks both scales against one value, then the two translations, within 0.01.
		assertArrayEquals(new float[] { scale, scale, tx, ty },
				new float[] { m[Matrix.MSCALE_X], m[Matrix.MSCALE_Y], m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y] },
				0.01f);
	}

	static MotionEvent event(long time, int action, float... xy) {
		// Each x, y pair is one pointer whose id is its index; an odd last value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Down time 0, no meta or button state, precision 1, and device, edge flags, source and
		// flags all 0.
		return MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	// Two fingers about (200, 200) at the given spans: the first when the second finger goes down,
	// then one move each; then both lift
	static void pinch(View v, float... spans) {
		// Fingers sit at 200 - h and 200 + h on y 200, so the focus is always (200, 200) and the
		// span is 2h.
		float h = spans[0] / 2;
		v.dispatchTouchEvent(event(0, MotionEvent.ACTION_DOWN, 200 - h, 200));
		// Pointer index 1 goes in the action's index bits, marking the second finger.
		v.dispatchTouchEvent(event(10, MotionEvent.ACTION_POINTER_DOWN
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200 - h, 200, 200 + h, 200));
		for (int i = 1; i < spans.length; i++) {
			h = spans[i] / 2;
			v.dispatchTouchEvent(event(10 + 20 * i, MotionEvent.ACTION_MOVE, 200 - h, 200, 200 + h, 200));
		}
		// The lift uses the last span's positions, so it adds no movement.
		v.dispatchTouchEvent(event(100, MotionEvent.ACTION_POINTER_UP
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200 - h, 200, 200 + h, 200));
		v.dispatchTouchEvent(event(110, MotionEvent.ACTION_UP, 200 - h, 200));
	}

	@Test
	public void zoomOneCoversTheViewCentredLikeCenterCrop() {
		// reset before the view has a size takes effect once it is laid out
		PanoramaTouchImageView wide = view(200, 100);
		wide.resetZoom();
		layout(wide, 100, 100);
		// A 200x100 picture in a 100x100 view: scale max(100/200, 100/100) = 1, and x is centred
		// at (100 - 200) / 2 = -50.
		assertMatrix(wide, 1, -50, 0);
		assertEquals(200, wide.getImageWidth(), 0.01f);

		// a tall picture is scaled by the width and centred vertically
		PanoramaTouchImageView tall = view(100, 400);
		layout(tall, 200, 200);
		// Scale max(200/100, 200/400) = 2 gives 200x800, centred at (200 - 800) / 2 = -300.
		assertMatrix(tall, 2, 0, -300);
	}

	@Test
	public void setNewXAndSetNewYKeepThePictureInTheView() {
		PanoramaTouchImageView wide = view(200, 100);
		layout(wide, 100, 100);
		wide.setNewX(30);
		// The picture overhangs by 200 - 100 = 100, so x is clamped to 0..100 and the translation
		// is its negative.
		assertMatrix(wide, 1, -30, 0);
		wide.setNewX(500);
		assertMatrix(wide, 1, -100, 0);
		wide.setNewX(-20);
		assertMatrix(wide, 1, 0, 0);

		PanoramaTouchImageView tall = view(100, 200);
		layout(tall, 100, 100);
		tall.setNewY(40);
		assertMatrix(tall, 1, 0, -40);
		tall.setNewX(10); // no horizontal range; keeps y
		assertMatrix(tall, 1, 0, -40);
		tall.setNewY(300);
		assertMatrix(tall, 1, 0, -100);
		tall.setNewY(-5);
		assertMatrix(tall, 1, 0, 0);
	}

	@Test
	public void dragPansClampsCallsOnMoveAndForwardsEachEvent() {
		PanoramaTouchImageView v = view(200, 100);
		layout(v, 100, 100);
		List<Integer> seen = new ArrayList<>();
		v.setOnTouchListener((view, e) -> {
			seen.add(e.getActionMasked());
			return false;
		});

		v.dispatchTouchEvent(event(0, MotionEvent.ACTION_DOWN, 50, 50));
		v.dispatchTouchEvent(event(10, MotionEvent.ACTION_MOVE, 30, 60));
		// Moving from 50 to 30 pans by -20, from the centred -50 to -70.
		assertMatrix(v, 1, -70, 0);
		v.dispatchTouchEvent(event(20, MotionEvent.ACTION_MOVE, -100, 60));
		// A further -130 would give -200, clamped to -100; the vertical move changes nothing
		// because the picture's height equals the view's.
		assertMatrix(v, 1, -100, 0);
		v.dispatchTouchEvent(event(30, MotionEvent.ACTION_MOVE, 20, 60));
		// +120 gives +20, clamped to 0.
		assertMatrix(v, 1, 0, 0);
		v.dispatchTouchEvent(event(40, MotionEvent.ACTION_UP, 20, 60));

		// One call for each of the three moves, none for down or up.
		assertEquals(3, moves);
		// The outside listener returns false, yet it sees all five events while the view still
		// pans, so both get each event.
		assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP), seen);
	}

	@Test
	public void pinchZoomsAboutTheFocusUpToTheMaximumAndResetZoomCentres() {
		PanoramaTouchImageView v = view(800, 400);
		layout(v, 400, 400);
		pinch(v, 200, 400, 800);
		// Spans 200, 400, 800 raise zoom 1 to 2, so 800 wide becomes 1600. The focus first sees
		// picture point (400, 200); at scale 2 that point sits at 800 - 600 = 200 and 400 - 200 =
		// 200.
		assertEquals(1600, v.getImageWidth(), 0.5f);
		// the point under the focus (200, 200) stays there
		assertMatrix(v, 2, -600, -200);
		assertTrue(moves > 0);

		pinch(v, 200, 400, 1600); // factor 4: zoom 8 without the maximum
		// The zoom is capped at MAX_ZOOM times the zoom-1 width.
		assertEquals(800 * PanoramaTouchImageView.MAX_ZOOM, v.getImageWidth(), 0.5f);

		v.setNewX(100);
		v.resetZoom();
		// resetZoom goes back to scale 1 and re-centres x at -200, discarding the pan.
		assertMatrix(v, 1, -200, 0);
	}

	@Test
	public void setZoomTakesZoomAndRelativePosition() {
		PanoramaTouchImageView a = view(800, 400);
		layout(a, 400, 400);
		pinch(a, 200, 400, 800);
		a.setNewX(900); // 0.75 of the range 1200
		a.setNewY(100); // 0.25 of the range 400

		PanoramaTouchImageView same = view(800, 400);
		layout(same, 400, 400);
		same.setZoom(a);
		// With the same view and bitmap sizes, the matrices match exactly.
		assertEquals(a.getImageMatrix(), same.getImageMatrix());
		assertMatrix(same, 2, -900, -100);

		// half the size: picture 800x400 at zoom 2, ranges 600 and 200
		PanoramaTouchImageView small = view(800, 400);
		layout(small, 200, 200);
		small.setZoom(a);
		// Here zoom 1 is scale max(200/800, 200/400) = 0.5, so zoom 2 is scale 1; 0.75 of 600 and
		// 0.25 of 200 give -450 and -50. The zoom is relative to each view's own fit, not an
		// absolute scale.
		assertMatrix(small, 1, -450, -50);
	}
}
