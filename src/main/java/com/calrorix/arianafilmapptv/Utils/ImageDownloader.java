/*
 * Abstract contract for putting images into an ImageView: fitted, with rounded corners, circular,
 * or with caller-chosen placeholder and error drawables, plus an overload taking a resource id.
 */
package com.calrorix.arianafilmapptv.Utils;

import android.widget.ImageView;
import android.widget.ProgressBar;

public abstract class ImageDownloader {
    public abstract void loadImageCorner(String path, ImageView view, int radius, final ProgressBar progressBar);
    public abstract void loadImage(int resourceId, ImageView imageView);
    public abstract void loadImage(String path, ImageView view, final ProgressBar progressBar);
    public abstract void loadImage(String path, int placeHolder, int error, ImageView view);
    public abstract void loadImageCircle(String path, ImageView view, final ProgressBar progressBar);
}
