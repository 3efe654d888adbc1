/*
 * Hosts the mirror-effect screen: onCreate reads the path stored under "picture" in the launching
 * intent's extras, which must be present, loads a compressed bitmap for it through
 * PanoramaImageUtils, publishes that bitmap in the static globBitmap, and adds a
 * PanoramaMainFragment to the container on first creation only. The pause, resume and stop
 * callbacks each call the activity's own onTrimMemory with TRIM_MEMORY_COMPLETE.
 */
package panorama.photolab.photomirror;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import panorama.photolab.utils.PanoramaImageUtils;

@SuppressLint("NewApi")
public class PanoramaMirrorContainerActivity extends FragmentActivity {

	Bundle extras;
	Fragment fragment;
	String picturePath;
	String title;
	Bitmap bitmap;
	/**
	 * Static, so the bitmap from the latest onCreate stays reachable process-wide until another
	 * onCreate replaces it.
	 */
	public static Bitmap globBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panorama_photo_mirrormirror_container);

		extras = getIntent().getExtras();

		picturePath = extras.getString("picture");
		bitmap = PanoramaImageUtils.getInstance().getCompressedBitmap(picturePath);
		globBitmap = bitmap;
		Bundle bundle = new Bundle();

		fragment = new PanoramaMainFragment();

		fragment.setArguments(bundle);
		title = "Mirror Effects";

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// A recreated activity keeps the fragment that the fragment manager restores.
		if (savedInstanceState == null)
			fragmentTransaction.add(R.id.container, fragment);
		fragmentTransaction.commit();

	}

	@Override
	protected void onPause() {
		super.onPause();
		onTrimMemory(TRIM_MEMORY_COMPLETE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onTrimMemory(TRIM_MEMORY_COMPLETE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		onTrimMemory(TRIM_MEMORY_COMPLETE);
	}

}
