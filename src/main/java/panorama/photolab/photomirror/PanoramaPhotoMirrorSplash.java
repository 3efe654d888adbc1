package panorama.photolab.photomirror;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class PanoramaPhotoMirrorSplash extends Activity {

	/**
	 * Delay in milliseconds before moving on to the main screen.
	 */
	private static int SPLASH_TIME_OUT = 5000;

	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panorama_photo_mirror_splash);

		// A splash that is destroyed first, as on rotation, drops this launch in onDestroy; one
		// that the user only leaves in the background still launches the main activity.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				Intent i = new Intent(PanoramaPhotoMirrorSplash.this,
						PanoramaMainActivity.class);
				startActivity(i);
				finish();

			}
		}, SPLASH_TIME_OUT);

	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Ends the whole process; finish() after it is never reached.
		System.exit(0);
		finish();
	}

}
