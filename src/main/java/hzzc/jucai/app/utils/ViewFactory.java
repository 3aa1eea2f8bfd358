/*
 * Creates an ImageView stretched to its bounds and hands it to the shared ImageLoader, which fills
 * it from the url, possibly after the view has been returned.
 */
package hzzc.jucai.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Builds the banner ImageViews. The caller must have initialised Universal Image Loader first.
 */
public class ViewFactory {

    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }
}
