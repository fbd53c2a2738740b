/*
 * Builds each banner page on demand from urls[position]. It inflates live_slide_item, adds it to
 * the ViewPager container and returns the view as the page key. destroyItem and isViewFromObject
 * rely on that same view.
 */
package com.calrorix.arianafilmapptv.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.App;

/**
 * Pager adapter of the live screen's banner: one image page per url, loaded through the app's
 * image downloader. The pages are not clickable.
 */
public class Slider_Live_Adapter extends PagerAdapter {
    private Activity context;
    private String[] urls;
    private LayoutInflater inflater;

    public Slider_Live_Adapter(Activity context, String[] urls) {
        this.context = context;
        this.urls = urls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count is the array's length; a null array throws.
        return urls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.live_slide_item, container, false);
        ImageView imageView = imageLayout.findViewById(R.id.sliderImageLive);
        // The shared downloader is fetched from App for each page rather than held in a field.
        App.get(context).getImageDownloader().loadImage(urls[position], imageView, null);
        container.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
