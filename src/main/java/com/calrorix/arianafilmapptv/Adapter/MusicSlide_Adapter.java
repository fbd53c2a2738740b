/*
 * Supplies the pages of a ViewPager music carousel. Each page is inflated from music_slide and
 * filled from the MusicSlider at its index with two images and two text fields. Its play button
 * opens PlayerMusicActivity with that track's fields as extras. The pager calls instantiateItem to
 * build a page and destroyItem to drop it, and the page view itself serves as the page's key
 * object, which is why isViewFromObject compares by equality. The list passed to the constructor
 * is kept by reference, so getCount follows its current size.
 */
package com.calrorix.arianafilmapptv.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.calrorix.arianafilmapptv.Model.MusicSlider;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.ImageDownloader;
import com.calrorix.arianafilmapptv.View.PlayerMusicActivity;

import java.util.List;

public class MusicSlide_Adapter extends PagerAdapter {
    public static final String loggedin = "loggedin";
    private static final String TAG = "تگ";
    private static final String BASE_URL_IMG = "http://media.example";
    ImageDownloader imageDownloader;
    SharedPreferences shPref;
    /**
     * Static, so it is shared by every instance. It is refreshed on each page build only when the
     * key exists, and otherwise keeps whatever value it had before.
     */
    private static boolean loginState;
    private Context context;
    private List<MusicSlider> urls;
    private LayoutInflater inflater;

    public MusicSlide_Adapter(Context context, List<MusicSlider> urls, ImageDownloader imageDownloader) {
        this.context = context;
        this.urls = urls;
        inflater = LayoutInflater.from(context);
        this.imageDownloader = imageDownloader;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned and added to the container, so removing
        // it undoes that step.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated with attachToRoot false because the page is added to the container explicitly
        // further down.
        View imageLayout = inflater.inflate(R.layout.music_slide, container, false);
        final ImageView imageView = imageLayout
                .findViewById(R.id.sliderImageMusic);
        ImageView imageViewmini = imageLayout.findViewById(R.id.thumb_imge);
        TextView txtName = imageLayout.findViewById(R.id.txtNameAhang);
        TextView txtNameArtist = imageLayout.findViewById(R.id.txtNameArtistS);
        ImageButton btnPlay = imageLayout.findViewById(R.id.btnPlayMusicSlider);
        shPref = context.getSharedPreferences("com.calrorix.arianafilmapptv",
                Context.MODE_PRIVATE);
        // The contains check means a missing key leaves loginState unchanged rather than resetting
        // it to false.
        if (shPref.contains(loggedin)) {
            loginState = shPref.getBoolean(loggedin, false);
        }
        // Every ".." in the stored path is removed before the base is prefixed. For example,
        // "../up/a.jpg" becomes "/up/a.jpg", which is then appended to BASE_URL_IMG.
        imageDownloader.loadImageCorner(BASE_URL_IMG + urls.get(position).getImageBack().replace("..", ""), imageView, 1, null);
        imageDownloader.loadImageCorner(BASE_URL_IMG + urls.get(position).getImgMusic().replace("..", ""), imageViewmini, 20, null);
        txtName.setText(urls.get(position).getMusicName());
        txtNameArtist.setText(urls.get(position).getKhanandeh());
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Token.getApiClientSecer();
                Intent intent = new Intent(context, PlayerMusicActivity.class);
                // The click reads the list at tap time using the position captured when the page
                // was built. getIdPost must be non-null here, since toString is called on it.
                intent.putExtra("idMusic", urls.get(position).getIdPost().toString());
                intent.putExtra("albumName", urls.get(position).getAlbumName());
                intent.putExtra("musicName", urls.get(position).getMusicName());
                intent.putExtra("khanandeh", urls.get(position).getKhanandeh());
                intent.putExtra("tarikhEnteshar", urls.get(position).getTarikhEnteshar());
                intent.putExtra("imgMusic", urls.get(position).getImgMusic());
                intent.putExtra("linkMusic", urls.get(position).getLinkMusic());

                context.startActivity(intent);
            }
        });
        // The pager matches children to pages through isViewFromObject, not by child order, so
        // inserting at index 0 is acceptable.
        container.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returns null and restoreState ignores its input, so no adapter state survives a save and
     * restore. Pages are rebuilt from urls instead.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
