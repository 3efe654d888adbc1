package panorama.photolab.photomirror;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import panorama.photolab.view.PanoramaTouchImageView;

@SuppressLint("NewApi")
public class PanoramaMainFragment extends Fragment implements View.OnClickListener {
    int finalHeight, finalWidth;
    RelativeLayout imageContainerLayout;
    RelativeLayout imgLay;
    PanoramaTouchImageView image1, image2, image3, image4, image5, image6, image7, image8, image9;
    int cropstyle = 0;
    int layPadding = 0;

    public void setThreeImagesVertically() {
        // Old views must go first. The fields below are reassigned to new views, so the previous
        // tiles would be unreachable afterwards.
        removeAllViews();
        //remove old image and add New Image
        image1 = new PanoramaTouchImageView(getContext());
        image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image2 = new PanoramaTouchImageView(getContext());
        image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image3 = new PanoramaTouchImageView(getContext());
        image3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This inner layout holds all tiles and is centred inside imageContainerLayout. Tiles are
        // placed with margins inside it, not with rules relative to each other.
        imgLay = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgLay.setLayoutParams(param);

        // finalWidth and finalHeight are read only after this call, so every tile size below uses
        // whatever values it leaves in those fields; moving this below the LayoutParams would size
        // the tiles from the previous layout.
        createCroppedImage(cropstyle);

        // The container is set to the exact computed size and centred. Tile sizes and margins are
        // fractions of the same finalWidth and finalHeight.
        RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
        param9.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageContainerLayout.setLayoutParams(param9);

        // Each column is a third of the width less two thirds of the padding. The expression runs
        // as (layPadding * 2) / 3 in integer math, e.g. finalWidth 900, layPadding 30 gives 300 -
        // 20 = 280.
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), finalHeight - ((layPadding)));
        param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        image1.setLayoutParams(param1);

        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), finalHeight - ((layPadding)));
        // The left margin equals one tile width, so the second column starts where the first ends.
        // With the numbers above it is 280.
        param2.setMargins((finalWidth / 3) - ((layPadding * 2 / 3)), 0, 0, 0);
        image2.setLayoutParams(param2);

        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), finalHeight - ((layPadding)));
        // Two tile widths, e.g. 600 - 40 = 560, so the third column ends at 840 and the row is 2 *
        // layPadding narrower than finalWidth.
        param3.setMargins(((finalWidth / 3) * 2) - ((layPadding * 2 / 3) * 2), 0, 0, 0);
        image3.setLayoutParams(param3);

        imgLay.addView(image1);
        imgLay.addView(image2);
        imgLay.addView(image3);
        // resetZoom runs only after each tile has been created, given its LayoutParams and added
        // to imgLay.
        image1.resetZoom();
        image2.resetZoom();
        image3.resetZoom();
        imageContainerLayout.addView(imgLay);
        // Listeners are attached last, after every tile exists and is in place.
        image1scrollTouch();
        image2scrollTouch();
        image3scrollTouch();
    }

    public void setThreeImagesHorizontally() {
        removeAllViews();
        //remove old image and add New Image
        image1 = new PanoramaTouchImageView(getContext());
        image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image2 = new PanoramaTouchImageView(getContext());
        image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image3 = new PanoramaTouchImageView(getContext());
        image3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgLay = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgLay.setLayoutParams(param);

        createCroppedImage(cropstyle);


        RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
        param9.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageContainerLayout.setLayoutParams(param9);

        // This is the vertical version of the column math: finalHeight 600 and layPadding 30 give
        // 200 - 20 = 180 per row, with each row spanning the full finalWidth.
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(finalWidth, (finalHeight / 3) - ((layPadding * 2 / 3)));
        param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        image1.setLayoutParams(param1);


        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(finalWidth, (finalHeight / 3) - ((layPadding * 2 / 3)));
        // The top offset is one row height, e.g. 180. The third row starts at 360 and ends at 540.
        param2.setMargins(0, (finalHeight / 3) - ((layPadding * 2 / 3)), 0, 0);
        image2.setLayoutParams(param2);


        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(finalWidth, (finalHeight / 3) - ((layPadding * 2 / 3)));
        param3.setMargins(0, ((finalHeight / 3) * 2) - ((layPadding * 2 / 3) * 2), 0, 0);
        image3.setLayoutParams(param3);
        imgLay.addView(image1);
        imgLay.addView(image2);
        imgLay.addView(image3);

        image1.resetZoom();
        image2.resetZoom();
        image3.resetZoom();

        imageContainerLayout.addView(imgLay);
        image1scrollTouch();
        image2scrollTouch();
        image3scrollTouch();
    }

    public void setFourImagesVertically() {
        removeAllViews();
        //remove old image and add New Image
        image1 = new PanoramaTouchImageView(getContext());
        image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image2 = new PanoramaTouchImageView(getContext());
        image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image3 = new PanoramaTouchImageView(getContext());
        image3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image4 = new PanoramaTouchImageView(getContext());
        image4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgLay = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgLay.setLayoutParams(param);

        createCroppedImage(cropstyle);

        RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
        param9.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageContainerLayout.setLayoutParams(param9);

        // Four columns: a quarter width less half the padding, e.g. 900 / 4 = 225, minus 15, gives
        // 210.
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((finalWidth / 4) - (layPadding / 2), finalHeight - (layPadding / 2));
        param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        image1.setLayoutParams(param1);

        // ALIGN_PARENT_LEFT anchors the tile at x = 0 and the left margin then moves it. Tiles
        // that lack the rule rely on the RelativeLayout default of the top-left corner.
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((finalWidth / 4) - (layPadding / 2), finalHeight - (layPadding / 2));
        param2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param2.setMargins((finalWidth / 4) - (layPadding / 2), 0, 0, 0);
        image2.setLayoutParams(param2);

        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams((finalWidth / 4) - (layPadding / 2), finalHeight - (layPadding / 2));
        param3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Two tile widths, e.g. 210 + 210 = 420.
        param3.setMargins(((finalWidth / 4) - (layPadding / 2)) + ((finalWidth / 4) - (layPadding / 2)), 0, 0, 0);
        image3.setLayoutParams(param3);

        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams((finalWidth / 4) - (layPadding / 2), finalHeight - (layPadding / 2));
        param4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // This is written as three quarters less 3/2 of the padding, e.g. 675 - 45 = 630, which
        // matches three tile widths (3 * 210). The last column ends at 840.
        param4.setMargins(((finalWidth / 4) * 3) - ((layPadding * 3) / 2), 0, 0, 0);
        image4.setLayoutParams(param4);

        imgLay.addView(image1);
        imgLay.addView(image2);
        imgLay.addView(image3);
        imgLay.addView(image4);
        image1.resetZoom();
        image2.resetZoom();
        image3.resetZoom();
        image4.resetZoom();

        imageContainerLayout.addView(imgLay);
        image1scrollTouch();
        image2scrollTouch();
        image3scrollTouch();
        image4scrollTouch();
    }

    public void setFourImagesBoxLay() {
        removeAllViews();
        //remove old image and add New Image
        image1 = new PanoramaTouchImageView(getContext());
        image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image2 = new PanoramaTouchImageView(getContext());
        image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image3 = new PanoramaTouchImageView(getContext());
        image3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image4 = new PanoramaTouchImageView(getContext());
        image4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgLay = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgLay.setLayoutParams(param);

        createCroppedImage(cropstyle);


        RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
        param9.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageContainerLayout.setLayoutParams(param9);

        // Each quadrant is half of each side less the full padding, e.g. 900 x 600 with padding 30
        // gives 420 x 270 tiles.
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((finalWidth / 2) - layPadding, (finalHeight / 2) - layPadding);
        param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        image1.setLayoutParams(param1);

        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((finalWidth / 2) - layPadding, (finalHeight / 2) - layPadding);
        param2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The second column and the second row are offset by exactly one tile size, here 420 to
        // the right and 270 down.
        param2.setMargins((finalWidth / 2) - layPadding, 0, 0, 0);
        image2.setLayoutParams(param2);

        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams((finalWidth / 2) - layPadding, (finalHeight / 2) - layPadding);
        param3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param3.setMargins(0, (finalHeight / 2) - layPadding, 0, 0);
        image3.setLayoutParams(param3);

        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams((finalWidth / 2) - layPadding, (finalHeight / 2) - layPadding);
        param4.setMargins((finalWidth / 2) - layPadding, (finalHeight / 2) - layPadding, 0, 0);
        image4.setLayoutParams(param4);

        imgLay.addView(image1);
        imgLay.addView(image2);
        imgLay.addView(image3);
        imgLay.addView(image4);
        image1.resetZoom();
        image2.resetZoom();
        image3.resetZoom();
        image4.resetZoom();

        imageContainerLayout.addView(imgLay);
        image1scrollTouch();
        image2scrollTouch();
        image3scrollTouch();
        image4scrollTouch();
    }

    /**
     * Only this layout assigns image5 to image9. The other layouts leave those fields holding
     * views from any earlier nine-tile call.
     */
    public void nineImageBoxLayout() {
        removeAllViews();
        //remove old image and add New Image
        image1 = new PanoramaTouchImageView(getContext());
        image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image2 = new PanoramaTouchImageView(getContext());
        image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image3 = new PanoramaTouchImageView(getContext());
        image3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image4 = new PanoramaTouchImageView(getContext());
        image4.setScaleType(ImageView.ScaleType.CENTER_CROP);

        image5 = new PanoramaTouchImageView(getContext());
        image5.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image6 = new PanoramaTouchImageView(getContext());
        image6.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image7 = new PanoramaTouchImageView(getContext());
        image7.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image8 = new PanoramaTouchImageView(getContext());
        image8.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image9 = new PanoramaTouchImageView(getContext());
        image9.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imgLay = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgLay.setLayoutParams(param);

        createCroppedImage(cropstyle);
        RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
        param9.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageContainerLayout.setLayoutParams(param9);

        // This 3 x 3 grid uses the three-column formula on both axes. Tile (row r, column c) is
        // offset by c tile widths and r tile heights, each computed as in the three-image layouts.
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        image1.setLayoutParams(param1);

        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        param2.setMargins((finalWidth / 3) - ((layPadding * 2 / 3)), 0, 0, 0);
        image2.setLayoutParams(param2);

        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        param3.setMargins(((finalWidth / 3) * 2) - ((layPadding * 2 / 3) * 2), 0, 0, 0);
        image3.setLayoutParams(param3);

        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param4.setMargins(0, (finalHeight / 3) - ((layPadding * 2 / 3)), 0, 0);
        image4.setLayoutParams(param4);

        RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param5.setMargins((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)), 0, 0);
        image5.setLayoutParams(param5);

        RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param6.setMargins(((finalWidth / 3) * 2) - ((layPadding * 2 / 3) * 2), (finalHeight / 3) - ((layPadding * 2 / 3)), 0, 0);
        image6.setLayoutParams(param6);

        RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param7.setMargins(0, ((finalHeight / 3) * 2) - ((layPadding * 2 / 3) * 2), 0, 0);
        image7.setLayoutParams(param7);

        RelativeLayout.LayoutParams param8 = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param8.setMargins((finalWidth / 3) - ((layPadding * 2 / 3)), ((finalHeight / 3) * 2) - ((layPadding * 2 / 3) * 2), 0, 0);
        image8.setLayoutParams(param8);

        RelativeLayout.LayoutParams param9L = new RelativeLayout.LayoutParams((finalWidth / 3) - ((layPadding * 2 / 3)), (finalHeight / 3) - ((layPadding * 2 / 3)));
        param9L.setMargins(((finalWidth / 3) * 2) - ((layPadding * 2 / 3) * 2), ((finalHeight / 3) * 2) - ((layPadding * 2 / 3) * 2), 0, 0);
        image9.setLayoutParams(param9L);

        imgLay.addView(image1);
        imgLay.addView(image2);
        imgLay.addView(image3);
        imgLay.addView(image4);
        imgLay.addView(image5);
        imgLay.addView(image6);
        imgLay.addView(image7);
        imgLay.addView(image8);
        imgLay.addView(image9);
        image1.resetZoom();
        image2.resetZoom();
        image3.resetZoom();
        image4.resetZoom();
        image5.resetZoom();
        image6.resetZoom();
        image7.resetZoom();
        image8.resetZoom();
        image9.resetZoom();
        imageContainerLayout.addView(imgLay);

        image1scrollTouch();
        image2scrollTouch();
        image3scrollTouch();
        image4scrollTouch();
        image5scrollTouch();
        image6scrollTouch();
        image7scrollTouch();
        image8scrollTouch();
        image9scrollTouch();
    }

    /**
     * Attaches the touch and image-view listeners to the current image1. Call it after image1 has
     * been replaced, because a new view carries none of the listeners set on the old one.
     */
    public void image1scrollTouch() {
        image1.setOnTouchListener(new Image1OnTouchListener());
        image1.setOnTouchImageViewListener(new Image1ImageViewListener());
    }

    public void image2scrollTouch() {
        image2.setOnTouchListener(new Image2OnTouchListener());
        image2.setOnTouchImageViewListener(new Image2ImageViewListener());
    }

    public void image3scrollTouch() {
        image3.setOnTouchListener(new Image3OnTouchListener());
        image3.setOnTouchImageViewListener(new Image3ImageViewListener());
    }

}
