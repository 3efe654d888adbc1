package panorama.photolab.photomirror;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.gpuimagefilter.GPUImage;
import panorama.photolab.utils.PanoramaConstant;
import panorama.photolab.view.PanoramaTouchImageView;

@SuppressLint("NewApi")
public class PanoramaMainFragment extends Fragment implements View.OnClickListener {

    /**
     * Reused buffer for Matrix.getValues, which always writes nine entries; read MTRANS_X and
     * MTRANS_Y right after each fill, because the next move overwrites them.
     */
    float[] matrixValues = new float[9];
    PanoramaTouchImageView image1;
    PanoramaTouchImageView image2;
    PanoramaTouchImageView image3;
    PanoramaTouchImageView image4;
    PanoramaTouchImageView image5;
    PanoramaTouchImageView image6;
    PanoramaTouchImageView image7;
    PanoramaTouchImageView image8;
    PanoramaTouchImageView image9;

    Bitmap resizedBitmap;
    /**
     * Holds the adapter position of the chosen crop mode. It starts at 0, the first entry.
     */
    int cropstyle = 0;
    Bitmap icon;
    ImageView maskframe;
    RecyclerView recyclerView;
    ThreeDMirrorAdapter threeDMirrorAdapter;
    /**
     * Shared by the click handler and onBindViewHolder. It must match cropstyle so the highlighted
     * row is the style in use.
     */
    int highlighted_position = 0;
    MyCustomLayoutManager layoutManager;
    float initialX = 0;
    float initialY = 0;
    int finalWidth;
    int finalHeight;

    int layPadding = 0;


    /**
     * ZoomSyncListener reads this to choose which views follow image3. Only values 9 to 27 have
     * any effect.
     */
    int mode = 0;
    int selected_mode = 0;

    // adapter for mode crop selection
    class CropAdapter extends RecyclerView.Adapter<ItemRowHolderFilter1> {

        @Override
        public ItemRowHolderFilter1 onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with a null parent, so layout parameters on the row's root
            // element are not applied.
            return new ItemRowHolderFilter1(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .panorama_photo_mirror_crop_mode, null));
        }

        @Override
        public void onBindViewHolder(final ItemRowHolderFilter1 itemRowHolderFilter1, final int position) {

            // The position indexes crop_modes directly. getItemCount returns the same array's
            // length, which keeps this index in range.
            itemRowHolderFilter1.crop_mode_text.setText(PanoramaConstant.crop_modes[position]);

            itemRowHolderFilter1.crop_tv_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInterstial();
                    // Both fields are set before applyMirror and the mask resize run, so those
                    // steps see the newly chosen crop style. The adapter position is the crop
                    // style index.
                    highlighted_position = position;
                    cropstyle = position;
                    applyMirror(selected_mode);
                    // Raises the mask frame above the image views that applyMirror rebuilt, so the
                    // frame stays on top.
                    maskframe.bringToFront();
                    // Resizes the mask only while it is shown, so hidden frames skip the bitmap
                    // work.
                    if (maskframe.getVisibility() == View.VISIBLE) {
                        resizedBitmap = getResizedBitmap(icon, finalWidth, finalHeight);
                        maskframe.setImageBitmap(resizedBitmap);
                    }
                    threeDMirrorAdapter.notifyDataSetChanged();

                    int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();

                    // scroll so the selected item is not left at the edge of the list
                    if (highlighted_position == firstVisible || highlighted_position == (firstVisible + 1)) {
                        // Position 0 has no item before it, and scrolling to -1 would be invalid.
                        if (highlighted_position != 0) {
                            recyclerView.smoothScrollToPosition(highlighted_position - 1);
                        }


                    } else if (highlighted_position == lastVisible || highlighted_position == lastVisible - 1) {

                        recyclerView.smoothScrollToPosition(highlighted_position + 1);
                    }

                    // Rebinds every crop item so the highlight background moves to the new
                    // selection.
                    notifyDataSetChanged();

                }
            });

            // The highlight is decided again on every bind, because recycled holders keep the
            // background from whatever item they showed before.
            if (highlighted_position == position)
                itemRowHolderFilter1.crop_tv_lay.setBackgroundResource(R.drawable.background);
            else
                itemRowHolderFilter1.crop_tv_lay.setBackgroundColor(R.drawable.background);
        }

        @Override
        public int getItemCount() {
            // The list length equals the number of crop styles, so each position maps to exactly
            // one cropstyle value.
            return PanoramaConstant.crop_modes.length;
        }
    }

    // holder for mode crop selection
    class ItemRowHolderFilter1 extends RecyclerView.ViewHolder {

        TextView crop_mode_text;
        RelativeLayout crop_tv_lay;

        ItemRowHolderFilter1(View itemView) {
            super(itemView);

            crop_mode_text = (TextView) itemView.findViewById(R.id.tv_cropMode);
            crop_tv_lay = (RelativeLayout) itemView.findViewById(R.id.tv_backgraound);

            gpuImage = new GPUImage(getContext());
        }


    }


    // keeps the mirrored images zoomed and positioned in step with image3
    class ZoomSyncListener implements PanoramaTouchImageView.OnTouchImageViewListener {

        @Override
        public void onMove() {
            // image3 is the view being moved, and every case copies its zoom to the other views.
            // Any mode outside 9 to 27 leaves the other views unsynced.
            switch (mode) {
                case 9:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    break;
                case 10:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    break;
                case 11:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    break;
                case 12:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    break;
                case 13:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    break;
                case 14:
                    // In this case the matrix is read before the other views are zoomed; cases 19
                    // to 25 read it after. Both read image3's matrix, not the views being changed.
                    image3.getImageMatrix().getValues(matrixValues);
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);

                    // For example, image width 600, finalWidth 1000 and layPadding 20 give 600 -
                    // 250 + 10 = 360; with MTRANS_X of -40 that becomes 320. finalWidth / 4 and
                    // layPadding / 2 are integer divisions, so layPadding 5 adds 2, not 2.5.
                    initialX = image1.getImageWidth() - (finalWidth / 4) + layPadding / 2;
                    // Adds image3's current pan so the mirrored copies follow it horizontally as
                    // the user drags.
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];


                    // Only the views listed here get the new X. Cases 17 and 18 shift image2 and
                    // image4 instead, so keep each case's target list as it is.
                    image1.getnewX(initialX);
                    image2.getnewX(initialX);


                    break;
                case 15:
                    image3.getImageMatrix().getValues(matrixValues);
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);

                    initialX = image1.getImageWidth() - (finalWidth / 4) + layPadding / 2;
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];


                    image1.getnewX(initialX);
                    image2.getnewX(initialX);
                    break;
                case 16:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    break;
                case 17:
                    image3.getImageMatrix().getValues(matrixValues);
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);

                    initialX = image1.getImageWidth() - (finalWidth / 4) + layPadding / 2;
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];


                    image2.getnewX(initialX);
                    image4.getnewX(initialX);
                    break;
                case 18:
                    image3.getImageMatrix().getValues(matrixValues);
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);

                    initialX = image1.getImageWidth() - (finalWidth / 4) + layPadding / 2;
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];


                    image2.getnewX(initialX);
                    image4.getnewX(initialX);
                    break;
                case 19:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    image3.getImageMatrix().getValues(matrixValues);
                    // This uses half the width and the full padding, not the quarter and half
                    // padding used in modes 14 to 18. For example, width 600, finalWidth 1000 and
                    // layPadding 20 give 600 - 500 + 20 = 120 before the pan is added.
                    initialX = image1.getImageWidth() - (finalWidth / 2) + layPadding;
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];
                    // Same as the X offset but along the height, plus image3's MTRANS_Y, so these
                    // modes follow the pan on both axes.
                    initialY = image1.getImageHeight() - (finalHeight / 2) + layPadding;
                    initialY = initialY + matrixValues[Matrix.MTRANS_Y];

                    image1.getnewY(initialY);

                    image2.getnewX(initialX);
                    image2.getnewY(initialY);

                    image4.getnewX(initialX);


                    break;
                case 20:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    image3.getImageMatrix().getValues(matrixValues);
                    initialX = image1.getImageWidth() - (finalWidth / 2) + layPadding;
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];
                    initialY = image1.getImageHeight() - (finalHeight / 2) + layPadding;
                    initialY = initialY + matrixValues[Matrix.MTRANS_Y];

                    image1.getnewY(initialY);

                    image2.getnewX(initialX);
                    image2.getnewY(initialY);

                    image4.getnewX(initialX);
                    break;
                case 21:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    image3.getImageMatrix().getValues(matrixValues);
                    initialX = image1.getImageWidth() - (finalWidth / 2) + layPadding;
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];
                    initialY = image1.getImageHeight() - (finalHeight / 2) + layPadding;
                    initialY = initialY + matrixValues[Matrix.MTRANS_Y];

                    image1.getnewY(initialY);

                    image2.getnewX(initialX);
                    image2.getnewY(initialY);

                    image4.getnewX(initialX);
                    break;
                case 22:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    image3.getImageMatrix().getValues(matrixValues);
                    initialX = image1.getImageWidth() - (finalWidth / 2) + layPadding;
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];
                    initialY = image1.getImageHeight() - (finalHeight / 2) + layPadding;
                    initialY = initialY + matrixValues[Matrix.MTRANS_Y];

                    image1.getnewY(initialY);

                    image2.getnewX(initialX);
                    image2.getnewY(initialY);

                    image4.getnewX(initialX);
                    break;
                case 23:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    break;
                case 24:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    break;

                case 25:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    image3.getImageMatrix().getValues(matrixValues);
                    initialX = image1.getImageWidth() - (finalWidth / 2) + layPadding;
                    initialX = initialX + matrixValues[Matrix.MTRANS_X];


                    image1.getnewX(initialX);
                    image4.getnewX(initialX);
                    break;
                case 26:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    image5.setZoom(image3);
                    image6.setZoom(image3);
                    image7.setZoom(image3);
                    image8.setZoom(image3);
                    image9.setZoom(image3);
                    break;
                case 27:
                    image1.setZoom(image3);
                    image2.setZoom(image3);
                    image4.setZoom(image3);
                    image5.setZoom(image3);
                    image6.setZoom(image3);
                    image7.setZoom(image3);
                    image8.setZoom(image3);
                    image9.setZoom(image3);
                    break;
                default:
                    break;
            }
        }
    }
}
