package com.calrorix.arianafilmapptv.Utils;

import android.app.Activity;
import android.app.Application;

import com.calrorix.arianafilmapptv.Model.TokenResponse;

/**
 * The application class. It hands out the one image downloader the screens share and the saved
 * session (user name and tokens), and keeps itself in a static field so that Token can reach a context.
 */
public class App extends Application {

    private static App instance;
    private ImageDownloader imageDownloader;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static App get(Activity activity) {
        return (App) activity.getApplication();
    }

    /**
     * Built on first use, on the application context, so its Glide requests live as long as the
     * process.
     */
    public ImageDownloader getImageDownloader() {
        if (imageDownloader == null) {
            imageDownloader = new GlideImageDownloader(this);
        }
        return imageDownloader;
    }

    /**
     * A new TokenResponse on each call. Its fields are null, so getUserName() reads the "userName"
     * pref every time and later changes to it show.
     */
    public TokenResponse getSession() {
        return new TokenResponse(this);
    }
}
