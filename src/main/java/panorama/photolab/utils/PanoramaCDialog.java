package panorama.photolab.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal progress dialog shown while the mirror is being written.
 */
public class PanoramaCDialog {

	/**
	 * Only the most recent dialog is held, and hideLoading dismisses that one.
	 */
	private static ProgressDialog dialog;

	public static void showLoading(Context context) {
		dialog = new ProgressDialog(context);
		// Back and outside taps cannot close it, so it stays up until hideLoading.
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void hideLoading() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
