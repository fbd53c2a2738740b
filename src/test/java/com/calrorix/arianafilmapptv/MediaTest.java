/*
 * Robolectric tests of MainActivity's audio, clip and live tabs and the players they start.
 * openTab builds the home screen and switches the bottom navigation, tap clicks a list item's
 * image and returns the recorded intent, and the tests then build the player activity from that
 * intent. Several tests pad the backend's lists with addCopies so rows span more pages. failOnce
 * stops the backend while a row asks for its next page and then starts it again, to check that the
 * failed page is asked for again and not skipped. Playback is stubbed by registering
 * ShadowMediaPlayer media info for each link before the player is built.
 */
package com.calrorix.arianafilmapptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrorix.arianafilmapptv.Adapter.ClipAdapter;
import com.calrorix.arianafilmapptv.Adapter.LiveAdapter;
import com.calrorix.arianafilmapptv.Adapter.MusicAdapter;
import com.calrorix.arianafilmapptv.View.MainActivity;
import com.calrorix.arianafilmapptv.View.PlayerActivity;
import com.calrorix.arianafilmapptv.View.PlayerLiveActivity;
import com.calrorix.arianafilmapptv.View.PlayerMusicActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The music, clip and live screens and the players they start. */
public class MediaTest extends AppCase {

    /**
     * Set by openTab; row, tap and the tab lookups all read views from it.
     */
    private MainActivity home;

    private void openTab(int navigationItem) {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(navigationItem);
        // idle runs the work the navigation change queued, so the tab's views exist when openTab
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView.Adapter<?> row(int id) {
        return ((RecyclerView) home.findViewById(id)).getAdapter();
    }

    /** Taps the image of a list item and returns the activity that it started. */
    private Intent tap(RecyclerView list, int position, int image) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(image).performClick();
        // Consumes the recorded intent, so each call returns only the start its own click caused.
        return shadowOf(home).getNextStartedActivity();
    }

    private void scrollToEnd(RecyclerView list) {
        // Vertical, for the full lists on the tabs, while scrollAlong moves the horizontal rows.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Scrolls a row back to its start and on to its end, so its next page is asked even at the end. */
    private void scrollAlong(RecyclerView row) {
        row.scrollBy(-100000, 0);
        row.scrollBy(100000, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Stops the backend while the row asks for its next page, so that fails, then starts a fresh one. */
    private void failOnce(RecyclerView row) {
        // The backend is stopped before the scroll so the page request fails, and settle lets that
        // failure be handled before a new backend starts; otherwise the request could reach the
        // new one.
        backend.stop();
        scrollAlong(row);
        settle();
        startBackend();
    }

    private static List<String> channels(RecyclerView.Adapter<?> row) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < row.getItemCount(); i++) {
            // Footer entries carry no channel name, so skipping null names counts channels only: a
            // row of 12 channels and its footer gives 13 items but 12 names.
            if (((LiveAdapter) row).getItem(i).getNameLive() != null) {
                names.add(((LiveAdapter) row).getItem(i).getNameLive());
            }
        }
        return names;
    }

    private static MediaPlayer player(PlayerMusicActivity activity) {
        // Reads the activity's private mediaPlayer field by reflection, so renaming that field
        // breaks these tests at run time rather than at compile time.
        return ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    @Test
    public void musicScreenRowsLoadAndATrackPlaysInTheMusicPlayer() {
        // The suggestions ask for a random page (0-2) of ten tracks: give the backend thirty.
        addCopies(backend.store.musics, "idMusic", 16);
        openTab(R.id.navigation_audio);
        RecyclerView tracks = home.findViewById(R.id.recyclerViewOFMusic);
        ViewPager slider = home.findViewById(R.id.slidePagerMusic);
        waitFor("music rows", () -> tracks.getAdapter().getItemCount() > 0 && row(R.id.recyclerViewOFAlbum).getItemCount() > 0
                && row(R.id.recyclerViewOFPishnahadMusic).getItemCount() > 0 && slider.getAdapter() != null);
        assertEquals(9, tracks.getAdapter().getItemCount());
        assertEquals(4, row(R.id.recyclerViewOFAlbum).getItemCount());
        // Ten suggestions and the footer of their next page.
        assertEquals(11, row(R.id.recyclerViewOFPishnahadMusic).getItemCount());
        assertEquals(3, slider.getAdapter().getCount());

        Intent play = tap(tracks, 0, R.id.music_poster);
        assertEquals(PlayerMusicActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("14", play.getStringExtra("idMusic"));
        assertEquals("Ocean", play.getStringExtra("musicName"));
        assertEquals("Adele Stone", play.getStringExtra("khanandeh"));
        assertEquals("Golden Hits", play.getStringExtra("albumName"));
        String link = "http://dl.media.example/music/m14.mp3";
        assertEquals(link, play.getStringExtra("linkMusic"));

        // Registered before the player is built, so the shadow has a 180000 ms track to return for
        // this link, and its 0 ms preparation delay means it is ready as soon as the looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(180000, 0));
        PlayerMusicActivity player = Robolectric.buildActivity(PlayerMusicActivity.class, play).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ocean", ((TextView) player.findViewById(R.id.txtMusicName)).getText().toString());
        assertEquals(DataSource.toDataSource(link), shadowOf(player(player)).getDataSource());
        assertTrue(player(player).isPlaying());
    }

    @Test
    public void suggestionsPageOnTheirOwnAndAFailedPageIsAskedAgain() {
        // Sixty tracks: six pages of ten, whichever of the first three the suggestions start at.
        addCopies(backend.store.musics, "idMusic", 46);
        openTab(R.id.navigation_audio);
        RecyclerView strip = home.findViewById(R.id.recyclerViewOFPishnahadMusic);
        MusicAdapter tracks = (MusicAdapter) strip.getAdapter();
        waitFor("suggestions", () -> tracks.getItemCount() == 11 && row(R.id.recyclerViewOFMusic).getItemCount() == 9);
        scrollAlong(strip);
        // 21 = twenty tracks plus the footer.
        waitFor("next page", () -> tracks.getItemCount() == 21);
        failOnce(strip);
        // The copies are added again to the restarted backend's store, so the failed page has
        // tracks to return.
        addCopies(backend.store.musics, "idMusic", 46);
        scrollAlong(strip);
        // 31 = thirty tracks plus the footer: the failed page arrived, and only once.
        waitFor("the failed page", () -> tracks.getItemCount() == 31);
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            ids.add(tracks.getItem(i).getIdMusic());
        }
        assertEquals(30, ids.size());
        assertEquals(9, row(R.id.recyclerViewOFMusic).getItemCount());
    }

    @Test
    public void musicPlayerButtonWaitsForTheTrackThenPausesAndResumesAndABadLinkIsReported() {
        String link = "http://dl.media.example/music/m1.mp3";
        Intent play = new Intent(context, PlayerMusicActivity.class)
                .putExtra("musicName", "باران").putExtra("imgMusic", "../Images/music/m1.jpg").putExtra("linkMusic", link);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(180000, 500));
        PlayerMusicActivity player = Robolectric.buildActivity(PlayerMusicActivity.class, play).setup().get();
        player.findViewById(R.id.btnPlayMusic).performClick();
        // Still preparing: the 500 ms delay has not passed.
        assertFalse(player(player).isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Preparation finished during the idle, and the track plays without a second tap.
        assertTrue(player(player).isPlaying());
        player.findViewById(R.id.btnPlayMusic).performClick();
        assertFalse(player(player).isPlaying());
        player.findViewById(R.id.btnPlayMusic).performClick();
        assertTrue(player(player).isPlaying());

        String bad = "http://dl.media.example/music/missing.mp3";
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("not found"));
        // Same extras except the link; the exception registered for that source is thrown when the
        // player sets it, and the player toasts.
        Robolectric.buildActivity(PlayerMusicActivity.class, new Intent(play).putExtra("linkMusic", bad)).setup();
        assertEquals("خطایی در پخش رخ داده است", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumsButtonOpensTheMusicListOnItsAlbumsTab() {
        openTab(R.id.navigation_audio);
        home.findViewById(R.id.btnShowAlbum).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = home.findViewById(R.id.tablayoutMusic);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals("همه آلبوم ها", tabs.getTabAt(2).getText().toString());

        RecyclerView albums = tab(home, "همه آلبوم ها");
        waitFor("albums", () -> albums.getAdapter().getItemCount() >= 5);
        // idle lays out the list so the view holder at position 0 exists for its caption to be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Golden Hits", ((TextView) albums.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.txtCaptionMusic)).getText().toString());
        // Its one page is the last (totalPages 1): the next one adds nothing and the footer goes.
        scrollToEnd(albums);
        waitFor("last page", () -> albums.getAdapter().getItemCount() == 5);
        // The tabs beside it hold that group's tracks.
        RecyclerView foreign = tab(home, "آهنگ خارجی");
        waitFor("foreign tracks", () -> foreign.getAdapter().getItemCount() > 0);
        assertEquals("Ocean", ((MusicAdapter) foreign.getAdapter()).getItem(0).getMusicName());
    }

    @Test
    public void singlesPageOnAfterAClearedSearchAndAFailedPage() {
        openTab(R.id.navigation_audio);
        home.findViewById(R.id.btnMusicList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView singles = tab(home, "همه تک آهنگ ها");
        EditText search = home.findViewById(R.id.txtSearchMusic);
        search.setText("Ocean");
        waitFor("search", () -> singles.getAdapter().getItemCount() == 1);
        search.setText("");
        waitFor("page 0", () -> singles.getAdapter().getItemCount() == 13);
        // Page 1 fails while the backend is down, and is asked again once it is back.
        backend.stop();
        scrollToEnd(singles);
        settle();
        startBackend();
        // Scrolling up and then down again gives the list a fresh scroll to reach its footer.
        singles.scrollBy(0, -100000);
        scrollToEnd(singles);
        waitFor("page 1", () -> singles.getAdapter().getItemCount() == 15);
    }

    @Test
    public void anEmptyMusicGroupDropsItsFooterAfterOneEmptyPage() {
        backend.store.musics.clear();
        openTab(R.id.navigation_audio);
        home.findViewById(R.id.btnMusicList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView foreign = tab(home, "آهنگ خارجی");
        waitFor("footer", () -> foreign.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("no footer", () -> foreign.getAdapter().getItemCount() == 0);
    }

    @Test
    public void clipTabsStartThePlayerWithTheClipsLink() {
        openTab(R.id.navigation_film);
        home.findViewById(R.id.btnClipList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((TabLayout) home.findViewById(R.id.tablayoutClip)).getSelectedTabPosition());
        RecyclerView clips = tab(home, "همه کلیپ ها");
        waitFor("clips", () -> clips.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();

        Intent play = tap(clips, 0, R.id.clip_item_img);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        String link = "http://dl.media.example/clip/c13.mp4";
        assertEquals(link, play.getStringExtra("lnkFilm"));
        assertEquals("clip", play.getStringExtra("sender"));
        assertEquals("ورزشی", play.getStringExtra("nameSender"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoPlayer));
        assertEquals(link, video.getVideoURIString());
        // START shows the player began playback on create without a tap.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("ورزشی", ((TextView) player.findViewById(R.id.txtNamePlayer)).getText().toString());
    }

    @Test
    public void drawerClipsPageUntilTheBackendsLastPage() {
        openTab(R.id.navigation_film);
        MenuItem clipItem = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_clip);
        // Calls the drawer listener directly; the item comes from the real menu so its id matches
        // the one the activity checks.
        home.onNavigationItemSelected(clipItem);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView clips = tab(home, "همه کلیپ ها");
        ClipAdapter adapter = (ClipAdapter) clips.getAdapter();
        // Twelve of the 13 clips, and the footer.
        waitFor("page 0", () -> adapter.getItemCount() == 13);
        // Page 1 holds the last clip; page 2 (= totalPages) is empty and ends the list without a footer.
        scrollToEnd(clips);
        waitFor("page 1", () -> adapter.getItemCount() == 14);
        // Index 12 is the thirteenth clip, the only one page 1 brought.
        assertEquals("خنده بازار", adapter.getItem(12).getClipName());
        scrollToEnd(clips);
        waitFor("page 2", () -> adapter.getItemCount() == 13);
        // Once the list has ended, a further scroll changes nothing.
        scrollToEnd(clips);
        settle();
        assertEquals(13, adapter.getItemCount());
    }

    @Test
    public void liveRowsPageApartAndAFailedPageIsAskedAgain() {
        // Sixteen Iranian channels make two pages of twelve; the other rows have one page each.
        addCopies(backend.store.lives.get("ایران"), "idLive", 12);
        openTab(R.id.navigation_live);
        RecyclerView iran = home.findViewById(R.id.recyclerViewLiveI);
        waitFor("rows", () -> channels(iran.getAdapter()).size() == 12
                && channels(row(R.id.recyclerViewLiveA)).size() == 3 && channels(row(R.id.recyclerViewLiveS)).size() == 3);
        // A second later both short rows have reached their ends and dropped their footers; the
        // Iranian row keeps its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(3, row(R.id.recyclerViewLiveA).getItemCount());
        assertEquals(3, row(R.id.recyclerViewLiveS).getItemCount());
        assertEquals(13, iran.getAdapter().getItemCount());
        failOnce(iran);
        // The copies are added again to the restarted backend's store, so page 1 has its four
        // channels to return.
        addCopies(backend.store.lives.get("ایران"), "idLive", 12);
        scrollAlong(iran);
        waitFor("page 1", () -> channels(iran.getAdapter()).size() == 16);
    }

    @Test
    public void liveRowsAndBannerLoadAndAChannelPlaysInTheLivePlayer() {
        openTab(R.id.navigation_live);
        RecyclerView iran = home.findViewById(R.id.recyclerViewLiveI);
        // Each group's channels (a row that reaches its end a second later drops its footer).
        waitFor("live rows", () -> channels(iran.getAdapter()).size() == 4
                && channels(row(R.id.recyclerViewLiveA)).size() == 3 && channels(row(R.id.recyclerViewLiveS)).size() == 3);
        assertEquals("شبکه یک", channels(iran.getAdapter()).get(0));
        assertEquals(Arrays.asList("طلوع", "شمشاد", "پامیر"), channels(row(R.id.recyclerViewLiveA)));
        assertEquals(Arrays.asList("World News", "Sport Plus", "Music Box"), channels(row(R.id.recyclerViewLiveS)));
        assertEquals(3, ((ViewPager) home.findViewById(R.id.slidePagerLive)).getAdapter().getCount());
        // A positive width shows the indicator was laid out with the banner rather than left at
        // zero size.
        assertTrue(home.findViewById(R.id.indicatorLive).getWidth() > 0);
        shadowOf(Looper.getMainLooper()).idle();

        Intent play = tap(iran, 0, R.id.imgSabake);
        assertEquals(PlayerLiveActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("live_id"));
        String link = "http://dl.media.example/live/ch1.m3u8";
        assertEquals(link, play.getStringExtra("live_link"));
        PlayerLiveActivity player = Robolectric.buildActivity(PlayerLiveActivity.class, play).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoLive));
        assertEquals(link, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /** Lets the tab's list load, goes to the profile screen and back: the list shows again and loads. */
    private RecyclerView afterBack(String title) {
        // The list loads and its delayed footer work settles first, so leaving the screen does not
        // cut a page off halfway; more than one item means a real item besides the footer.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(title, () -> tab(home, title).getAdapter().getItemCount() > 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        awayAndBack(home);
        RecyclerView list = tab(home, title);
        // The list found by title after returning must be on screen again, not a view left
        // detached.
        assertTrue(list.isAttachedToWindow());
        waitFor(title + " again", () -> list.getAdapter().getItemCount() > 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        return list;
    }

    @Test
    public void musicAndClipListsShowTheirPagesAgainAfterAnotherScreen() {
        loggedOut();
        openTab(R.id.navigation_audio);
        home.findViewById(R.id.btnMusicList).performClick();
        RecyclerView tracks = afterBack("همه تک آهنگ ها");
        ((EditText) home.findViewById(R.id.txtSearchMusic)).setText("Ocean");
        waitFor("the search", () -> tracks.getAdapter().getItemCount() == 1);
        assertEquals("Ocean", ((MusicAdapter) tracks.getAdapter()).getItem(0).getMusicName());

        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_clip));
        afterBack("همه کلیپ ها");
    }
}
