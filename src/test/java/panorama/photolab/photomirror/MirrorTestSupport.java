/*
 * Robolectric helpers that the editor tests share. openEditor first reports OpenGL ES 2 on the
 * shadow ActivityManager, then writes a 100x200 four-colour PNG into the app's cache folder. It
 * then starts the container activity with that file's path as the "picture" extra and drains the
 * main looper, so the editor is fully set up before a test looks at it. fragment reads the
 * editor's fragment back from R.id.container, idle runs whatever the main looper holds, and render
 * lets a test read real pixels from a view.
 */
package panorama.photolab.photomirror;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Helpers that the tests share: the host's part, a picture, and the editor opened on it. */
final class MirrorTestSupport {

	/** The device reports OpenGL ES 2, which GPUImage's constructor checks. */
	static void reportGles2() {
		ConfigurationInfo gles = new ConfigurationInfo();
		// The high 16 bits hold the major version and the low 16 bits the minor, so 0x20000 means
		// ES 2.0.
		gles.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
	}

	/** A 100x200 picture in four quadrants: red, green on top, blue, yellow below. */
	static File writePicture() throws IOException {
		Bitmap picture = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
		int[] quadrants = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
		for (int i = 0; i < 4; i++) {
			Canvas canvas = new Canvas(picture);
			// i % 2 picks the column (0 or 50) and i / 2 the row (0 or 100); for example i = 3
			// clips to 50,100 to 100,200, the bottom-right quadrant, which turns yellow.
			canvas.clipRect(i % 2 * 50, i / 2 * 100, i % 2 * 50 + 50, i / 2 * 100 + 100);
			canvas.drawColor(quadrants[i]);
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static PanoramaMirrorContainerActivity openEditor() throws IOException {
		reportGles2();
		Intent intent = new Intent().putExtra("picture", writePicture().getAbsolutePath());
		PanoramaMirrorContainerActivity activity = Robolectric
				.buildActivity(PanoramaMirrorContainerActivity.class, intent).setup().get();
		// setup() runs create, start and resume; idling afterwards finishes work those steps
		// posted to the main looper.
		idle();
		return activity;
	}

	static PanoramaMainFragment fragment(PanoramaMirrorContainerActivity activity) {
		return (PanoramaMainFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.container);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the view draws. */
	static Bitmap render(View view) {
		// The view must already be laid out, since createBitmap throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
