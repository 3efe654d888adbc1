package panorama.photolab.photomirror;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved mirror and shares it with other apps.
 */
public class PanoramaPhotoMirrorShare extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panorama_photo_mirror_share);

		// The "path" extra names the PNG that the editor saved; new File throws
		// NullPointerException when the extra is absent.
		final File file = new File(getIntent().getStringExtra("path"));
		ImageView sharedImage = (ImageView) findViewById(R.id.sharedImage);
		sharedImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));

		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A file:// Uri may not leave the app, so the file goes out through the
				// FileProvider declared in the manifest.
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/png");
				// This authority must match the one the manifest gives the FileProvider, or
				// getUriForFile throws.
				share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
						PanoramaPhotoMirrorShare.this, getPackageName() + ".fileprovider", file));
				// Lets the receiving app read the content Uri without holding storage permission
				// itself.
				share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(share, getString(R.string.share)));
			}
		});
	}
}
