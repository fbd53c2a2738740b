/*
 * Plays the live stream as soon as the screen is created, with no MediaController, so the user has
 * no pause or seek controls; the back button is the only control.
 */
package com.calrorix.arianafilmapptv.View;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.calrorix.arianafilmapptv.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Full-screen player for a live channel. Plays the "live_link" extra.
 */
public class PlayerLiveActivity extends AppCompatActivity {
    VideoView videoLive;
    ImageButton btnBackLive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_live);
        videoLive = findViewById(R.id.videoLive);
        btnBackLive = findViewById(R.id.btnBackLive);

        String liveLink = getIntent().getStringExtra("live_link");
        videoLive.setVideoURI(Uri.parse(liveLink));
        videoLive.requestFocus();
        // Called before the stream is prepared; VideoView keeps the request and starts once it is
        // ready.
        videoLive.start();

        btnBackLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
