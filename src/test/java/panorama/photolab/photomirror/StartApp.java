package panorama.photolab.photomirror;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here: the launcher splash, the photo pick with the
 * picture given as -Dpicture, and the mirror editor, writing a PNG of each screen under target/.
 * Run with: mvn -q test -Dtest=StartApp -Dpicture=/path/to/photo.jpg
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGPUImage.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// With no property, File("") is not a file, so the run stops here instead of failing
		// deeper in.
		File picture = new File(System.getProperty("picture", ""));
		if (!picture.isFile()) {
			throw new IllegalArgumentException("give a photo with -Dpicture=/path/to/photo.jpg");
		}
		// The host's part: the device reports OpenGL ES 2, which GPUImage's constructor checks.
		MirrorTestSupport.reportGles2();

		Activity splash = Robolectric.buildActivity(PanoramaPhotoMirrorSplash.class).setup().get();
		snapshot(splash);
		// Five seconds covers the splash delay, so by now the splash has started the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		// The main screen is built from the Intent the splash started, as it would be on a device.
		Activity main = Robolectric.buildActivity(PanoramaMainActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		snapshot(main);
		main.findViewById(R.id.pickPhoto).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// The result answers the pick request and carries the given file as its data.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));

		// The editor gets the Intent that main started, so it receives the "picture" extra.
		Activity editor = Robolectric.buildActivity(PanoramaMirrorContainerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		snapshot(editor);
	}

	private static void snapshot(Activity activity) throws Exception {
		// Run the work posted to the main thread before the window is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = MirrorTestSupport.render(activity.getWindow().getDecorView());
		// The target folder must already exist under the working directory, or FileOutputStream
		// throws.
		File png = new File("target", activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(activity.getClass().getSimpleName() + ": " + png.getAbsolutePath());
	}
}
