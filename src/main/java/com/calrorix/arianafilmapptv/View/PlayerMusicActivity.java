/*
 * Shows the track details from the intent extras and streams the audio through a MediaPlayer.
 * Preparation is asynchronous: onPrepared sets the prepared flag and starts playback, and until
 * then the play button does nothing. After that the button toggles pause and start and swaps its
 * icon, and onDestroy releases the player.
 */
package com.calrorix.arianafilmapptv.View;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.App;

import java.io.IOException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Plays one track from "linkMusic" and shows its name, artist, album, date and cover.
 */
public class PlayerMusicActivity extends AppCompatActivity {
    /**
     * Same host as MusicAdapter, which builds the cover URL of the row that opened this screen.
     */
    private static final String BASE_URL_IMG = "http://media.example";

    TextView txtMusicName, txtKhanandeh, txtAlbumName, txtTarikh;
    ImageView imgMusic;
    ImageButton btnPlayMusic, btnBackPlayerMusic;
    MediaPlayer mediaPlayer;
    /**
     * start() and pause() are only valid once prepareAsync has finished.
     */
    boolean prepared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_music);
        txtMusicName = findViewById(R.id.txtMusicName);
        txtKhanandeh = findViewById(R.id.txtKhanandeh);
        txtAlbumName = findViewById(R.id.txtAlbumName);
        txtTarikh = findViewById(R.id.txtTarikhEnteshar);
        imgMusic = findViewById(R.id.imgMusicPlayer);
        btnPlayMusic = findViewById(R.id.btnPlayMusic);
        btnBackPlayerMusic = findViewById(R.id.btnBackPlayerMusic);

        txtMusicName.setText(getIntent().getStringExtra("musicName"));
        txtKhanandeh.setText(getIntent().getStringExtra("khanandeh"));
        txtAlbumName.setText(getIntent().getStringExtra("albumName"));
        txtTarikh.setText(getIntent().getStringExtra("tarikhEnteshar"));
        // The extra is the raw relative path: every ".." is stripped and the host prefixed, as in
        // MusicAdapter.
        String imgURl = BASE_URL_IMG + getIntent().getStringExtra("imgMusic").replace("..", "");
        // The app-wide image downloader from App loads the cover into imgMusic.
        App.get(this).getImageDownloader().loadImageCorner(imgURl, imgMusic, 30, null);

        mediaPlayer = new MediaPlayer();
        // The listener is set before prepareAsync so the prepared event cannot be missed.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The flag unlocks the play button; the icon switches to pause because playback
                // has just begun.
                prepared = true;
                mp.start();
                btnPlayMusic.setImageResource(android.R.drawable.ic_media_pause);
            }
        });
        try {
            mediaPlayer.setDataSource(getIntent().getStringExtra("linkMusic"));
            // Returns at once; buffering the stream happens off the main thread and ends in
            // onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // If setDataSource throws, prepareAsync is never called, so prepared stays false and
            // the play button stays inert.
            Toast.makeText(this, "خطایی در پخش رخ داده است", Toast.LENGTH_LONG).show();
        }

        btnPlayMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!prepared) {
                    return;
                }
                // isPlaying decides the direction: playing leads to pause with the play icon,
                // paused leads to start with the pause icon.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    btnPlayMusic.setImageResource(android.R.drawable.ic_media_play);
                } else {
                    mediaPlayer.start();
                    btnPlayMusic.setImageResource(android.R.drawable.ic_media_pause);
                }
            }
        });
        btnBackPlayerMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the decoder and stream held by the player; the field is cleared
        // afterwards so no reference to the released player remains.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Same Calligraphy wrapping as the other screens, for the custom fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
