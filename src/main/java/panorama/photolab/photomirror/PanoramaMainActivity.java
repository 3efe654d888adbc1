package panorama.photolab.photomirror;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

/**
 * Lets the user pick the photo to mirror from the gallery, then opens the mirror editor on it.
 */
public class PanoramaMainActivity extends Activity {

	/**
	 * Request code that tells this activity's gallery pick apart from other results arriving in
	 * onActivityResult.
	 */
	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panorama_photo_mirror_main);

		findViewById(R.id.pickPhoto).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one that brings no picture back, starts nothing.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			Intent i = new Intent(this, PanoramaMirrorContainerActivity.class);
			// The editor gets a file path, not the Uri. If getPath finds no path, the extra holds
			// null.
			i.putExtra("picture", getPath(data.getData()));
			startActivity(i);
		}
	}

	/**
	 * A file:// Uri is its own path; a content:// Uri from the gallery is resolved through its
	 * MediaStore DATA column.
	 */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Only the DATA column is requested, so it is column 0 below. A null cursor or an empty
		// one leaves path null.
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			// Closed as soon as the one value is read.
			cursor.close();
		}
		return path;
	}
}
