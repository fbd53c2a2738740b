/*
 * Builds each slider page on demand in instantiateItem, adds it to the ViewPager container and
 * returns the page view itself as the key. destroyItem and isViewFromObject both rely on that same
 * view being the key. The slides list is kept by reference, so the page count follows whatever it
 * holds when the pager asks.
 */
package com.calrorix.arianafilmapptv.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.calrorix.arianafilmapptv.Model.FilmSlider;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.ImageDownloader;
import com.calrorix.arianafilmapptv.View.FilmDetailActivity;

import java.util.List;

/**
 * Pager adapter of the home slider, one page per FilmSlider entry with its background image and
 * title. A tap on a page opens FilmDetailActivity with the extras FilmAdapter sends, taken from
 * the slide.
 */
public class Slide_Adapter extends PagerAdapter {
    private static final String BASE_URL_IMG = "http://media.example";
    private ImageDownloader imageDownloader;
    private Activity context;
    private List<FilmSlider> slides;
    private LayoutInflater inflater;

    public Slide_Adapter(Activity context, List<FilmSlider> slides, ImageDownloader imageDownloader) {
        this.context = context;
        this.slides = slides;
        this.imageDownloader = imageDownloader;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the page view itself.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null slides list throws here.
        return slides.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View slideLayout = inflater.inflate(R.layout.slide_item, container, false);
        ImageView imageView = slideLayout.findViewById(R.id.sliderImageFilm);
        TextView txtOnvan = slideLayout.findViewById(R.id.txtOnvanSlide);

        // Declared final so the click listener can still read this slide after instantiateItem
        // returns.
        final FilmSlider slide = slides.get(position);
        imageDownloader.loadImageCorner(BASE_URL_IMG + slide.getImageBack().replace("..", ""), imageView, 1, null);
        txtOnvan.setText(slide.getOnvanFilm());
        slideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FilmDetailActivity.class);
                // Same keys as FilmAdapter; the slide's idPost is the film id.
                intent.putExtra("film_id", slide.getIdPost().toString());
                intent.putExtra("name_latin", slide.getNameLatin());
                intent.putExtra("name_pars", slide.getOnvanFilm());
                intent.putExtra("janer", slide.getSubGroup());
                intent.putExtra("contery", slide.getKeshvar());
                intent.putExtra("lang", slide.getZabanFilm());
                intent.putExtra("keyfiat", slide.getKeyfiat());
                intent.putExtra("sal_enteshar", slide.getSalEnteshar());
                intent.putExtra("kargardan", slide.getKargardan());
                intent.putExtra("bazigar", slide.getBazigar());
                intent.putExtra("darbare", slide.getAboutFilm());
                intent.putExtra("img_link", slide.getImageFilm());
                context.startActivity(intent);
            }
        });
        // The view has to be added to the container before it is returned as the key, since the
        // pager only shows views the adapter added.
        container.addView(slideLayout, 0);
        return slideLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Equality works because the key and the page view are the same object.
        return view.equals(object);
    }
}
