/*
 * Drives the launcher flow under Robolectric and checks which activity each screen starts, reading
 * Robolectric's queue of started intents. The splash must start the main screen and finish itself
 * once enough main-looper time has passed, and not before. The main screen's pickPhoto button
 * starts an ACTION_PICK for external images. A successful result starts the editor with the picked
 * file's path in the "picture" extra, while a cancelled or data-less result starts nothing.
 */
package panorama.photolab.photomirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramaScreensTest {

	@Test
	public void splashStartsTheMainScreenAfterItsDelay() {
		Activity splash = Robolectric.buildActivity(PanoramaPhotoMirrorSplash.class).setup().get();
		// Advances the paused main looper's clock by 4.9 s; tasks posted with a longer delay stay
		// queued, so nothing may have started yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(shadowOf(splash).getNextStartedActivity());

		// The extra 100 ms brings the total to 5000 ms, so the splash delay lies above 4900 ms and
		// at most 5000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(PanoramaMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void pickedPictureOpensTheEditorOnItsPath() {
		PanoramaMainActivity main = Robolectric.buildActivity(PanoramaMainActivity.class).setup().get();
		main.findViewById(R.id.pickPhoto).performClick();
		// getNextStartedActivity removes the intent it returns, so later calls see only activities
		// started after this point.
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file:///sdcard/DCIM/photo.jpg")));
		Intent editor = shadowOf(main).getNextStartedActivity();
		assertEquals(PanoramaMirrorContainerActivity.class.getName(),
				editor.getComponent().getClassName());
		// For a file Uri the extra is the Uri's path, without the scheme.
		assertEquals("/sdcard/DCIM/photo.jpg", editor.getStringExtra("picture"));

		// A gallery's content:// Uri is resolved through its DATA column.
		Uri content = Uri.parse("content://media/external/images/media/7");
		// This fake cursor reports a first row and returns the same path for any column index, so
		// the test does not pin which column is read.
		shadowOf(main.getContentResolver()).setCursor(content, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return "/sdcard/DCIM/gallery.jpg";
			}

			@Override
			public void close() {
			}
		});
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
		assertEquals("/sdcard/DCIM/gallery.jpg",
				shadowOf(main).getNextStartedActivity().getStringExtra("picture"));
	}

	@Test
	public void cancelledOrEmptyPickStartsNothing() {
		PanoramaMainActivity main = Robolectric.buildActivity(PanoramaMainActivity.class).setup().get();
		main.findViewById(R.id.pickPhoto).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();

		shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent());
		// Null after both results means neither the cancel nor the OK without data started
		// anything.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
	}
}
