package panorama.photolab.photomirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.gpuimagefilter.GPUImage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;

import panorama.photolab.utils.PanoramaCDialog;
import panorama.photolab.utils.PanoramaConstant;

@SuppressLint("NewApi")
public class PanoramaMainFragment extends Fragment implements View.OnClickListener {

	int finalWidth, finalHeight;
	DisplayMetrics displayMetrics;
	Bitmap resizedBitmap;
	Bitmap icon;
	ImageView maskframe;
	RecyclerView recyclerView;
	MyCustomLayoutManager layoutManager;
	GPUImage gpuImage;


	private InterstitialAd iad;

	int highlighted_position = 0;
	int selected_mode = 0;



	private class MyCustomLayoutManager extends LinearLayoutManager {
		private static final float MILLISECONDS_PER_INCH = 350f;

		MyCustomLayoutManager(Context context) {
			super(context);
			mContext = context;
		}

		// Always lays the items out horizontally.
		@Override
		public void setOrientation(int orientation) {
			// Ignores the requested orientation, so nothing can switch this list to vertical.
			super.setOrientation(LinearLayoutManager.HORIZONTAL);
		}

		private Context mContext;

		@Override
		public void smoothScrollToPosition(RecyclerView recyclerView,
				RecyclerView.State state, int position) {

			LinearSmoothScroller smoothScroller = new LinearSmoothScroller(
					mContext) {

				@Override
				public PointF computeScrollVectorForPosition(int targetPosition) {
					// Delegates to the layout manager so the scroller knows which direction to
					// move toward the target.
					return MyCustomLayoutManager.this
							.computeScrollVectorForPosition(targetPosition);
				}

				@Override
				protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {

					// Speed is milliseconds per pixel: 350 ms per inch divided by pixels per inch.
					// At 420 dpi that is about 0.83 ms per pixel, so a 1000-pixel scroll takes
					// about 830 ms.
					return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
				}

			};

			smoothScroller.setTargetPosition(position);

			startSmoothScroll(smoothScroller);
		}

	}

	class ItemRowHolderFilter extends RecyclerView.ViewHolder {

		ImageView imgfilter;
		TextView filter_text, crop_mode_text;
		RelativeLayout highlight, crop_tv_lay;

		ItemRowHolderFilter(View itemView) {
			super(itemView);
			this.imgfilter = (ImageView) itemView
					.findViewById(R.id.recycleImage);
			this.filter_text = (TextView) itemView
					.findViewById(R.id.txt_effect);
			crop_mode_text = (TextView) itemView.findViewById(R.id.tv_cropMode);
			this.crop_tv_lay = (RelativeLayout) itemView
					.findViewById(R.id.tv_backgraound);
			highlight = (RelativeLayout) itemView
					.findViewById(R.id.backtoHighlight);

			// Each holder that is created replaces the fragment's shared gpuImage, so the fragment
			// only ever keeps the most recently created instance.
			gpuImage = new GPUImage(getContext());

		}

	}

	class ItemRowHolderFilter1 extends RecyclerView.ViewHolder {

		TextView crop_mode_text;
		RelativeLayout crop_tv_lay;

		ItemRowHolderFilter1(View itemView) {
			super(itemView);
			crop_mode_text = (TextView) itemView.findViewById(R.id.tv_cropMode);
			this.crop_tv_lay = (RelativeLayout) itemView
					.findViewById(R.id.tv_backgraound);

			gpuImage = new GPUImage(getContext());

		}

	}

	class TwoDMirrorAdapter extends RecyclerView.Adapter<ItemRowHolder> {

		@Override
		public void onBindViewHolder(final ItemRowHolder holder,
				final int position) {

			holder.img.setImageResource(PanoramaConstant.twod_mirror_image[position]);

			// set click on item...
			holder.highlight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showInterstial();

					applyMirror(position);

					selected_mode = position;

					highlighted_position = position;

					// Smooth scroll in recycler view when item is selected.
					int first = layoutManager.findFirstVisibleItemPosition();
					int last = layoutManager.findLastVisibleItemPosition();

					// If the tapped item is the first or second visible one, scroll one step back
					// so its left neighbour shows; position 0 has no neighbour, so no scroll. Near
					// the right edge, scroll one step forward instead.
					if (highlighted_position == first
							|| (highlighted_position == (first + 1))) {
						if (highlighted_position != 0) {
							recyclerView
									.smoothScrollToPosition((highlighted_position - 1));
						}
					} else if (highlighted_position == last
							|| (highlighted_position == (last - 1))) {
						recyclerView
								.smoothScrollToPosition((highlighted_position + 1));

					}

					// Rebinds every row so the old highlight is cleared and the new one drawn; a
					// single-item notify would leave the previous highlight showing.
					TwoDMirrorAdapter.this.notifyDataSetChanged();
				}
			});

			// Runs on every bind because rows are recycled; without the else branch a reused row
			// would keep a stale highlight.
			if (highlighted_position == position) {
				holder.highlight.setBackgroundResource(R.drawable.background);
			} else {
				holder.highlight.setBackgroundResource(0);
			}

		}

		@Override
		public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflates with a null parent, so layout parameters from the item's root view are not
			// applied.
			View v = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.panorama_photo_mirror_recyclerview_item,
							null);

			ItemRowHolder mainHolder = new ItemRowHolder(v);
			return mainHolder;
		}

		@Override
		public int getItemCount() {
			return PanoramaConstant.twod_mirror_image.length;
		}

	}

	class ThreeDMirrorAdapter extends RecyclerView.Adapter<ItemRowHolder3D> {

		@Override
		public void onBindViewHolder(final ItemRowHolder3D holder,
				final int position) {

			holder.img.setImageResource(PanoramaConstant.mirror_3d[position]);

			// set click on item...
			holder.highlight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showInterstial();

					// The mask frame decoded here is drawn above the photo after being scaled to
					// finalWidth by finalHeight.
					icon = BitmapFactory.decodeResource(getContext()
							.getResources(), PanoramaConstant.mask_frame[position]);

                    highlighted_position = position;

					// Positions 0 to 19 alternate between mirror mode 0 (even) and mode 1 (odd);
					// positions 20 to 25 map in pairs onto modes 17, 14 and 15. Positions above 25
					// leave selected_mode as it was.
					if (highlighted_position <= 19) {

						if (highlighted_position % 2 == 0) {
							applyMirror(0);
							selected_mode = 0;
						} else {
							applyMirror(1);
							selected_mode = 1;
						}

					}

					// Positions 20 and 23 share mode 17, 21 and 24 share mode 14, and 22 and 25
					// share mode 15, so each block of three repeats the same three modes with a
					// different mask frame.
					if (highlighted_position == 20 || highlighted_position == 23) {
						applyMirror(17);
						selected_mode = 17;
					}

					if (highlighted_position == 21 || highlighted_position == 24) {
						applyMirror(14);
						selected_mode = 14;
					}

					if (highlighted_position == 22 || highlighted_position == 25) {
						applyMirror(15);
						selected_mode = 15;
					}

					// The mask view is brought to the front so the frame covers the mirrored image
					// and is not hidden behind it.
					maskframe.setVisibility(View.VISIBLE);
					maskframe.bringToFront();

					// A new bitmap is made on every tap, and the reference to the previous one is
					// replaced.
					resizedBitmap = getResizedBitmap(icon, finalWidth,
							finalHeight);
					maskframe.setImageBitmap(resizedBitmap);

					// Smooth scroll in recycler view when item is selected.
					int first = layoutManager.findFirstVisibleItemPosition();
					int last = layoutManager.findLastVisibleItemPosition();

					if (highlighted_position == first
							|| (highlighted_position == (first + 1))) {
						if (highlighted_position != 0) {
							recyclerView
									.smoothScrollToPosition((highlighted_position - 1));
						}
					} else if (highlighted_position == last
							|| (highlighted_position == (last - 1))) {
						recyclerView
								.smoothScrollToPosition((highlighted_position + 1));

					}

					ThreeDMirrorAdapter.this.notifyDataSetChanged();
				}
			});

			if (highlighted_position == position) {
				holder.highlight.setBackgroundResource(R.drawable.background);
			} else {
				holder.highlight.setBackgroundResource(0);
			}

		}

		@Override
		public ItemRowHolder3D onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.panorama_photo_mirror_recyclerview_item,
							null);

			ItemRowHolder3D mainHolder = new ItemRowHolder3D(v);
			return mainHolder;
		}

		@Override
		public int getItemCount() {
			return PanoramaConstant.mirror_3d.length;
		}

	}

	class FourDMirrorAdapter extends RecyclerView.Adapter<ItemRowHolder4D> {

		@Override
		public void onBindViewHolder(final ItemRowHolder4D holder,
				final int position) {

			holder.img.setImageResource(PanoramaConstant.fourd_mirror_image[position]);

			// set click on item...
			holder.highlight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showInterstial();


					icon = BitmapFactory.decodeResource(getContext()
							.getResources(), PanoramaConstant.mirror_4d[position]);

                    highlighted_position = position;

					// Uses the same position-to-mode table as the 3D adapter; the two must be kept
					// in step if modes are added.
					if (highlighted_position <= 19) {

						if (highlighted_position % 2 == 0) {
							applyMirror(0);
							selected_mode = 0;
						} else {
							applyMirror(1);

							selected_mode = 1;
						}

					}

					if (highlighted_position == 20 || highlighted_position == 23) {
						applyMirror(17);
						selected_mode = 17;
					}

					if (highlighted_position == 21 || highlighted_position == 24) {
						applyMirror(14);
						selected_mode = 14;
					}

					if (highlighted_position == 22 || highlighted_position == 25) {
						applyMirror(15);
						selected_mode = 15;
					}

					maskframe.setVisibility(View.VISIBLE);
					maskframe.bringToFront();

					resizedBitmap = getResizedBitmap(icon, finalWidth,
							finalHeight);
					maskframe.setImageBitmap(resizedBitmap);

					// Smooth scroll in recycler view when item is selected.
					int first = layoutManager.findFirstVisibleItemPosition();
					int last = layoutManager.findLastVisibleItemPosition();

					if (highlighted_position == first
							|| (highlighted_position == (first + 1))) {
						if (highlighted_position != 0) {
							recyclerView
									.smoothScrollToPosition((highlighted_position - 1));
						}
					} else if (highlighted_position == last
							|| (highlighted_position == (last - 1))) {
						recyclerView
								.smoothScrollToPosition((highlighted_position + 1));

					}

					FourDMirrorAdapter.this.notifyDataSetChanged();
				}
			});

			if (highlighted_position == position) {
				holder.highlight.setBackgroundResource(R.drawable.background);
			} else {
				holder.highlight.setBackgroundResource(0);
			}

		}

		@Override
		public ItemRowHolder4D onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.panorama_photo_mirror_recyclerview_item,
							null);

			ItemRowHolder4D mainHolder = new ItemRowHolder4D(v);
			return mainHolder;
		}

		@Override
		public int getItemCount() {
			// The count comes from mirror_3d, while binding reads fourd_mirror_image and the click
			// reads mirror_4d, so all three arrays need at least this many entries or a bind or
			// click throws ArrayIndexOutOfBoundsException.
			return PanoramaConstant.mirror_3d.length;
		}

	}

	class ItemRowHolder extends RecyclerView.ViewHolder {

		ImageView img;
		RelativeLayout highlight;

		ItemRowHolder(View itemView) {
			super(itemView);
			this.img = (ImageView) itemView.findViewById(R.id.recycleImage);

			this.highlight = (RelativeLayout) itemView
					.findViewById(R.id.backtoHighlight);
		}

	}

	class ItemRowHolder3D extends RecyclerView.ViewHolder {

		ImageView img, threed_highlight;
		RelativeLayout highlight;

		ItemRowHolder3D(View itemView) {
			super(itemView);
			this.img = (ImageView) itemView.findViewById(R.id.recycleImage);

			this.highlight = (RelativeLayout) itemView
					.findViewById(R.id.backtoHighlight);

			this.threed_highlight = (ImageView) itemView
					.findViewById(R.id.threed_highlight);
		}

	}

	class ItemRowHolder4D extends RecyclerView.ViewHolder {

		ImageView img, threed_highlight;
		RelativeLayout highlight;

		ItemRowHolder4D(View itemView) {
			super(itemView);
			this.img = (ImageView) itemView.findViewById(R.id.recycleImage);

			this.highlight = (RelativeLayout) itemView
					.findViewById(R.id.backtoHighlight);

			this.threed_highlight = (ImageView) itemView
					.findViewById(R.id.threed_highlight);
		}

	}

	/**
	 * Writes PanoramaConstant.saveBitmap as a PNG into a folder named after the app on external
	 * storage, then opens the share screen with the file's path.
	 */
	class saveMirror extends AsyncTask<Void, Void, File> {
		@Override
		protected void onPreExecute() {
			PanoramaCDialog.showLoading(getContext());

		}

		@Override
		protected File doInBackground(Void... arg0) {

			// Creates the folder before the file is written, because FileOutputStream does not
			// create missing parent folders.
			File sdCard = new File(Environment.getExternalStorageDirectory(),
					"/"
							+ getResources().getString(
									R.string.app_name));
			if (!sdCard.exists()) {
				sdCard.mkdirs();
			}

			Bitmap bmap = PanoramaConstant.saveBitmap;

			File f = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/"
							+ getResources().getString(
									R.string.app_name) + "/",
					"Image" + System.currentTimeMillis() + ".png");

			try {
				FileOutputStream fos;
				fos = new FileOutputStream(f);
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				addImageToGallery(f.getAbsolutePath(), getContext());
				Log.d("Image", "Saved....");
				fos.close();

			} catch (Exception e) {
				// Any failure is only logged, and the File is still returned, so the share screen
				// can receive a path to a file that was never written.
				Log.e("SAVE_IMAGE", e.getMessage(), e);
			}

			return f;

		}

		@Override
		protected void onPostExecute(final File file) {
			super.onPostExecute(file);

			// If an interstitial is ready it is shown, and navigation waits for onAdClosed;
			// otherwise the share screen opens straight away. Either way, the current activity is
			// finished.
			if (iad.isLoaded()) {
				iad.show();

			} else {

				Intent i = new Intent(getContext(),
						PanoramaPhotoMirrorShare.class);
				i.putExtra("path", file.getAbsolutePath());
				startActivity(i);
				getActivity().finish();
			}

			// This listener is attached after show() is called; navigation after the ad depends on
			// the ad closing once this listener is in place.
			iad.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {

					Intent i = new Intent(getContext(),
							PanoramaPhotoMirrorShare.class);
					i.putExtra("path", file.getAbsolutePath());
					startActivity(i);
					getActivity().finish();
				}
			});

			// The loading dialog is hidden whether or not the ad was shown.
			PanoramaCDialog.hideLoading();

		}
	}

	private enum FilterType {
		CONTRAST, GAMMA, GAUSSIAN_BLUR, GRAYSCALE, EXPOSURE, HUE, CROSSHATCH, COLORSPACE, MATRIX, VIGNETTE, DILATION, SEPIA, RED, GREEN, BLUE
	}

}
