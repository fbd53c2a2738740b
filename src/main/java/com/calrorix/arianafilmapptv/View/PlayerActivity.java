/*
 * Starts full-screen playback as soon as it is created. The title and video address come from the
 * launching intent, and the framework MediaController attached to the VideoView provides pause and
 * seek. The back button leaves the screen.
 */
package com.calrorix.arianafilmapptv.View;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.calrorix.arianafilmapptv.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Full-screen player for films, parts and clips. Plays the "lnkFilm" extra with the framework's
 * controls and shows "nameSender" as the title.
 */
public class PlayerActivity extends AppCompatActivity {
    VideoView videoPlayer;
    TextView txtNamePlayer;
    ImageButton btnBackPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        videoPlayer = findViewById(R.id.videoPlayer);
        txtNamePlayer = findViewById(R.id.txtNamePlayer);
        btnBackPlayer = findViewById(R.id.btnBackPlayer);

        // FilmDetailActivity puts a CharSequence, the adapters a String: both read back this way.
        txtNamePlayer.setText(getIntent().getCharSequenceExtra("nameSender"));
        String lnkFilm = getIntent().getStringExtra("lnkFilm");

        MediaController mediaController = new MediaController(this);
        // Anchoring to the VideoView places the control bar over the video.
        mediaController.setAnchorView(videoPlayer);
        videoPlayer.setMediaController(mediaController);
        videoPlayer.setVideoURI(Uri.parse(lnkFilm));
        videoPlayer.requestFocus();
        // VideoView holds a start() made before preparation and begins playback once the stream is
        // ready, so no prepared listener is needed.
        videoPlayer.start();

        btnBackPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the system back key: this activity is finished and the previous one is
                // shown.
                onBackPressed();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
