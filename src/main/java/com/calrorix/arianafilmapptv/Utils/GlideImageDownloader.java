/*
 * Loads remote images into ImageViews through one Glide RequestManager, bound to the Context given
 * to the constructor. Every path first goes through createUri, which keeps absolute http or https
 * URLs and puts BASE_URL_IMG in front of anything else. The three methods that take a ProgressBar
 * work the same way: they show the broken-image drawable on error, cache to disk, and apply one
 * transformation (rounded corners, fit-center or circle crop). They hide the optional ProgressBar
 * whether the request succeeds or fails. The placeholder variant takes both drawables from the
 * caller, skips transformations and has no listener, so it never touches a ProgressBar.
 */
package com.calrorix.arianafilmapptv.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calrorix.arianafilmapptv.R;

public class GlideImageDownloader extends ImageDownloader {

    // Relative image paths are resolved against this base url
    private static final String BASE_URL_IMG =
        "http://images.example";

    /**
     * Created once in the constructor; Glide ties the requests it starts to the lifecycle of the
     * Context passed there.
     */
    private RequestManager requestManager;

    public GlideImageDownloader(Context context) {
        requestManager = Glide.with(context);
    }

    @Override
    public void loadImageCorner(String path, ImageView view, int radius, ProgressBar progressBar) {
        // A null target ends the call quietly: no request is started and any ProgressBar is left
        // as it was.
        if (view == null) {
            return;
        }
        // DiskCacheStrategy.ALL keeps both the downloaded data and the transformed result on disk.
        // RoundedCorners takes its radius in pixels, so callers convert from dp first.
        requestManager.load(createUri(path))
            .error(R.drawable.ic_broken_image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(new RoundedCorners(radius))
            .listener(new RequestListener<Drawable>() {
                // A failure hides the spinner too, so a broken image never leaves it spinning over
                // the error drawable.
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // Returning false lets Glide go on with its default handling, which puts the
                    // error drawable into the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // false leaves it to Glide to set the loaded drawable on the view.
                    return false;
                }
            }).into(view);
    }

    @Override
    public void loadImage(int resourceId, ImageView imageView) {

    }

    @Override
    public void loadImage(String path, ImageView view, final ProgressBar progressBar) {
        if (view == null) {
            return;
        }
        // fitCenter scales the image down or up to fit inside the view while keeping its aspect
        // ratio.
        requestManager.load(createUri(path))
            .error(R.drawable.ic_broken_image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fitCenter()
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    return false;
                }
            }).into(view);
    }

    @Override
    public void loadImageCircle(String path, ImageView view, final ProgressBar progressBar) {
        if (view == null) {
            return;
        }
        // circleCrop crops to the largest centered circle, so a non-square image loses its edges.
        requestManager.load(createUri(path))
            .error(R.drawable.ic_broken_image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .circleCrop()
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    return false;
                }
            }).into(view);
    }

    @Override
    public void loadImage(String path, int placeHolder, int error, ImageView view) {
        if (view == null) {
            return;
        }
        // dontTransform shows the image untransformed. The caller's placeholder appears until the
        // load ends, and the caller's error drawable appears if it fails.
        requestManager.load(createUri(path))
            .placeholder(placeHolder)
            .error(error)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontTransform()
            .into(view);
    }



    private Uri createUri(String photoUrl) {
        if (photoUrl == null)
            return Uri.parse(BASE_URL_IMG);

        if (photoUrl.startsWith("http://") || photoUrl.startsWith("https://"))
            return Uri.parse(photoUrl);

        return Uri.parse(BASE_URL_IMG + photoUrl);
    }
}
