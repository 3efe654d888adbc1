package panorama.photolab.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its picture like CENTER_CROP (covering the view, centred) at zoom 1 and
 * lets the user pan it with one finger and zoom it with a two-finger pinch. The picture is drawn
 * through the image matrix and never leaves a gap inside the view.
 */
public class PanoramaTouchImageView extends ImageView {

	/**
	 * Zoom multiplies the CENTER_CROP scale, so at 1 the picture just covers the view and at 4 it
	 * is four times that.
	 */
	static final float MIN_ZOOM = 1f;
	static final float MAX_ZOOM = 4f;

	public interface OnTouchImageViewListener {
		void onMove();
	}

	Matrix matrix = new Matrix();
	float zoom = 1f;
	// Position as a fraction of the scrollable range: 0 = picture's left/top edge at the view's
	// edge, 0.5 = centred, 1 = right/bottom edge. Kept so the position survives a new size or bitmap.
	float fracX = 0.5f, fracY = 0.5f;
	// Current matrix translation (only meaningful once the view has a size and a picture)
	float transX, transY;
	// Drag state: the finger that drags and where it was last
	int dragPointerId = -1;
	float lastX, lastY;

	ScaleGestureDetector scaleDetector;
	OnTouchListener touchListener;
	OnTouchImageViewListener touchImageViewListener;

	public PanoramaTouchImageView(Context context) {
		super(context);
		// Without the MATRIX scale type, setImageMatrix has no effect on drawing.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		// no double-tap-and-drag zoom: only a real pinch zooms
		scaleDetector.setQuickScaleEnabled(false);
	}

	/** The picture always covers the view like CENTER_CROP; drawing goes through the matrix. */
	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// The matrix is rebuilt for the new picture's size, keeping fracX and fracY.
		updateMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new view size keeps the same relative position instead of the same pixel offset.
		updateMatrix();
	}

	/** Stores l; it gets every touch event after the view's own pan and zoom handling. */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// View never calls this listener itself. onTouchEvent calls it after its own handling and
		// ignores what it returns.
		touchListener = l;
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener l) {
		touchImageViewListener = l;
	}

	/** Back to zoom 1, centred. Applied now or, if the view has no size yet, once it gets one. */
	public void resetZoom() {
		zoom = 1f;
		fracX = 0.5f;
		fracY = 0.5f;
		updateMatrix();
	}

	/** Takes other's zoom and the same fraction of the scrollable range. Does not call onMove. */
	public void setZoom(PanoramaTouchImageView other) {
		// The fraction is copied rather than the pixel translation, so tiles of different sizes
		// show the same relative spot. No onMove is sent, so linked tiles don't bounce updates
		// back and forth.
		zoom = other.zoom;
		fracX = other.fracX;
		fracY = other.fracY;
		updateMatrix();
	}

	/** Width of the picture as drawn now (CENTER_CROP size times the zoom), 0 if nothing is shown. */
	public float getImageWidth() {
		return isReady() ? getDrawable().getIntrinsicWidth() * baseScale() * zoom : 0f;
	}

	public float getImageHeight() {
		return isReady() ? getDrawable().getIntrinsicHeight() * baseScale() * zoom : 0f;
	}

	/** Scrolls so the picture starts x pixels left of the view (translation -x, clamped). */
	public void setNewX(float x) {
		// x is measured in drawn-picture pixels and is clamped to the range 0 to getImageWidth() -
		// getWidth().
		if (isReady())
			setTranslation(-x, transY);
	}

	/** Scrolls so the picture starts y pixels above the view (translation -y, clamped). */
	public void setNewY(float y) {
		if (isReady())
			setTranslation(transX, -y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so isInProgress is up to date when ACTION_MOVE is
		// handled.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragPointerId = event.getPointerId(0);
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE: {
			int index = event.findPointerIndex(dragPointerId);
			// The dragging finger is no longer in the event, so this move is ignored.
			if (index < 0)
				break;
			float x = event.getX(index), y = event.getY(index);
			// one finger pans; while two fingers are down the pinch zooms instead
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress() && isReady()) {
				setTranslation(transX + x - lastX, transY + y - lastY);
				notifyMove();
			}
			// The position is updated during a pinch too, so panning resumes without a jump.
			lastX = x;
			lastY = y;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			// if the dragging finger lifts, go on with another one
			int up = event.getActionIndex();
			if (event.getPointerId(up) == dragPointerId) {
				// ACTION_POINTER_UP still carries the lifting pointer, so the handover picks
				// pointer 0 or 1, whichever is not lifting.
				int other = up == 0 ? 1 : 0;
				dragPointerId = event.getPointerId(other);
				lastX = event.getX(other);
				lastY = event.getY(other);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPointerId = -1;
			break;
		}
		if (touchListener != null)
			touchListener.onTouch(this, event);
		// Every event is consumed, so the rest of the gesture keeps arriving here.
		return true;
	}

	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (!isReady())
				return true;
			// For example, zoom 3.5 with factor 1.5 gives 5.25, clamped to 4, so ratio = 4 / 3.5 ≈
			// 1.143.
			float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
			float ratio = newZoom / zoom;
			zoom = newZoom;
			// keep the picture point under the fingers' focus where it is
			float fx = detector.getFocusX(), fy = detector.getFocusY();
			// With fx 80, transX -20 and ratio 2, the new translation is 80 - 100 * 2 = -120. The
			// clamp can still move the point near an edge.
			setTranslation(fx - (fx - transX) * ratio, fy - (fy - transY) * ratio);
			notifyMove();
			return true;
		}
	}

	void notifyMove() {
		if (touchImageViewListener != null)
			touchImageViewListener.onMove();
	}

	boolean isReady() {
		Drawable d = getDrawable();
		// Drawables without an intrinsic size report -1. The size checks also keep baseScale from
		// dividing by zero.
		return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
				&& getWidth() > 0 && getHeight() > 0;
	}

	// Scale at zoom 1: the picture covers the view, as CENTER_CROP does
	float baseScale() {
		Drawable d = getDrawable();
		// A 100x200 picture in a 160x320 view gives max(1.6, 1.6) = 1.6. In a 320x320 view it
		// gives max(3.2, 1.6) = 3.2, drawing 320x640.
		return Math.max((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
	}

	// Recomputes the matrix from zoom and the relative position; skipped without a picture or size
	void updateMatrix() {
		if (!isReady())
			return;
		float rangeX = Math.max(0f, getImageWidth() - getWidth());
		float rangeY = Math.max(0f, getImageHeight() - getHeight());
		// In the 320x640 case, rangeY = 320 and fracY 0.5 gives transY = -160, which is centred.
		setTranslation(-fracX * rangeX, -fracY * rangeY);
	}

	// Clamps the translation so the picture covers the view, then applies scale and translation
	void setTranslation(float tx, float ty) {
		float rangeX = Math.max(0f, getImageWidth() - getWidth());
		float rangeY = Math.max(0f, getImageHeight() - getHeight());
		// Translation stays within [-range, 0], so the picture's left and top edges never move
		// inside the view and its right and bottom edges never move in from the other side.
		transX = Math.max(-rangeX, Math.min(0f, tx));
		transY = Math.max(-rangeY, Math.min(0f, ty));
		// With no range, the fraction is kept so that a later zoom can return to it.
		if (rangeX > 0)
			fracX = -transX / rangeX;
		if (rangeY > 0)
			fracY = -transY / rangeY;
		float scale = baseScale() * zoom;
		// setScale replaces the whole matrix, and postTranslate then shifts it in view pixels
		// after scaling.
		matrix.setScale(scale, scale);
		matrix.postTranslate(transX, transY);
		setImageMatrix(matrix);
	}
}
