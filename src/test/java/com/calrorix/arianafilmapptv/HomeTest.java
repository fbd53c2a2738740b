/*
 * Robolectric tests of MainActivity's home screen, run against the backend whose store some tests
 * change. Each test builds the activity and waits for the replies that fill the film, suggested,
 * serial, updated-serial and clip rows and the slider. Row counts include a loading footer, six
 * items plus one. Other tests cover paging when a row is scrolled sideways, the news panel, and
 * the genre and group tiles that switch to the film or serial lists on a chosen tab. FilmFragment
 * keeps whether the news was closed in a static field, so it is reset before and after every test.
 */
package com.calrorix.arianafilmapptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrorix.arianafilmapptv.Adapter.ClipAdapter;
import com.calrorix.arianafilmapptv.Adapter.FilmAdapter;
import com.calrorix.arianafilmapptv.Adapter.SerialAdapter;
import com.calrorix.arianafilmapptv.Fragments.FilmFragment;
import com.calrorix.arianafilmapptv.View.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home screen: its rows, slider and news panel, and the genre and group tiles. */
public class HomeTest extends AppCase {

    /**
     * Set by launch, or directly in the slider test; row reads its views, so one of these must run
     * first.
     */
    private MainActivity home;

    /**
     * Runs both before and after each test because a static field lasts across tests in the same
     * JVM; otherwise a test that closes the news would start the next with the panel hidden.
     */
    @Before
    @After
    public void newsNotDismissed() {
        ReflectionHelpers.setStaticField(FilmFragment.class, "hideNews", false);
    }

    private MainActivity launch() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        return home;
    }

    private RecyclerView row(int id) {
        return home.findViewById(id);
    }

    private void scrollToEnd(RecyclerView rv) {
        // 100000 pixels is more than any row's width, so the layout reaches its last item and
        // footer; idleFor then runs the one-second delayed page request.
        rv.scrollBy(100000, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tapTile(RecyclerView rv, int position) {
        // Genre and group tiles share the janer_poster id. findViewHolderForAdapterPosition
        // returns null for an item not laid out, which would throw here, so position has to be on
        // screen.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.janer_poster).performClick();
    }

    @Test
    public void rowsAndSliderLoadAndTheFilmRowPagesOnce() {
        launch();
        RecyclerView films = row(R.id.recyclerViewOF);
        FilmAdapter filmsAdapter = (FilmAdapter) films.getAdapter();
        FilmAdapter suggested = (FilmAdapter) row(R.id.recyclerViewOFP).getAdapter();
        SerialAdapter serials = (SerialAdapter) row(R.id.recyclerViewOFSerial).getAdapter();
        SerialAdapter updated = (SerialAdapter) row(R.id.recyclerViewUpdateSerial).getAdapter();
        ClipAdapter clips = (ClipAdapter) row(R.id.recyclerViewOFClip).getAdapter();
        ViewPager slider = home.findViewById(R.id.slidePager);
        waitFor("home rows", () -> filmsAdapter.getItemCount() > 0 && suggested.getItemCount() > 0
                && serials.getItemCount() > 0 && updated.getItemCount() > 0 && clips.getItemCount() > 0
                && slider.getAdapter() != null);

        // Six of each, newest first, and the footer of the next page.
        assertEquals(7, filmsAdapter.getItemCount());
        assertEquals("Laughter in Istanbul", filmsAdapter.getItem(0).getNameLatin());
        assertEquals(7, suggested.getItemCount());
        assertEquals(7, serials.getItemCount());
        assertEquals("Happy Family", serials.getItem(0).getOnvanLatinSerial());
        assertEquals(7, updated.getItemCount());
        assertEquals("Valley of Wolves", updated.getItem(0).getOnvanLatinSerial());
        assertEquals(7, clips.getItemCount());
        assertEquals("لحظات ماندگار", clips.getItem(0).getClipName());
        assertEquals(3, slider.getAdapter().getCount());
        // idle lets the ViewPager lay out its pages; it holds only some pages as children, so the
        // check uses contains rather than a position.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> slides = new ArrayList<>();
        for (int i = 0; i < slider.getChildCount(); i++) {
            slides.add(((TextView) slider.getChildAt(i).findViewById(R.id.txtOnvanSlide)).getText().toString());
        }
        assertTrue(slides.contains("سفر به ستارگان"));

        // The first scroll to the end brings page 1 and ends the row; a second one asks for nothing.
        scrollToEnd(films);
        // 12 = the six films of page 0 plus the six of page 1, with the footer gone because page 1
        // is the last.
        waitFor("page 1", () -> filmsAdapter.getItemCount() == 12);
        assertEquals("Village Hero", filmsAdapter.getItem(11).getNameLatin());
        scrollToEnd(films);
        settle();
        assertEquals(12, filmsAdapter.getItemCount());
    }

    @Test
    public void suggestedRowPagesApartAndBackStartsTheRowsAgain() {
        launch();
        RecyclerView suggested = row(R.id.recyclerViewOFP);
        FilmAdapter films = (FilmAdapter) row(R.id.recyclerViewOF).getAdapter();
        waitFor("rows", () -> films.getItemCount() == 7 && suggested.getAdapter().getItemCount() == 7);
        // The suggested row (laid out from the far end) takes its next page; the film row still pages.
        suggested.scrollBy(-100000, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("suggested page", () -> suggested.getAdapter().getItemCount() == 10);
        scrollToEnd(row(R.id.recyclerViewOF));
        waitFor("film page 1", () -> films.getItemCount() == 12);

        // Back from the film list, the film row starts again at its first page and can page again.
        home.findViewById(R.id.btnShowNew).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        FilmAdapter again = (FilmAdapter) row(R.id.recyclerViewOF).getAdapter();
        waitFor("films again", () -> again.getItemCount() == 7);
        assertEquals("Laughter in Istanbul", again.getItem(0).getNameLatin());
        scrollToEnd(row(R.id.recyclerViewOF));
        // Reaching 12 again shows the rebuilt row did not keep the earlier end of the row.
        waitFor("film page 1 again", () -> again.getItemCount() == 12);
    }

    @Test
    public void sliderLoopAndWaitingPageLoadsEndWithTheView() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        home = screen.get();
        waitFor("slider", () -> ((ViewPager) home.findViewById(R.id.slidePager)).getAdapter() != null);
        home.findViewById(R.id.btnShowNew).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager slider = home.findViewById(R.id.slidePager);
        waitFor("slider and serials again", () -> slider.getAdapter() != null
                && row(R.id.recyclerViewOFSerial).getAdapter().getItemCount() == 7);
        // Only the new view's loop moves the slider: its first tick shows the first slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, slider.getCurrentItem());

        // A next page still waiting for its second when the screen closes goes with it.
        row(R.id.recyclerViewOFSerial).scrollBy(100000, 0);
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void newsPanelShowsTheNewsAndStaysClosedOnceClosed() {
        launch();
        TextView title = home.findViewById(R.id.txtOnvanNews);
        waitFor("news", () -> title.getText().length() > 0);
        assertEquals("افتتاح بخش پخش زنده", title.getText().toString());
        assertEquals("2024/06/20", ((TextView) home.findViewById(R.id.txtDateNews)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linrNews).getVisibility());

        home.findViewById(R.id.btnCloseNews).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.linrNews).getVisibility());

        // Back on the home screen later, the news stays closed though the backend still has some.
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_audio);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_film);
        shadowOf(Looper.getMainLooper()).idle();
        TextView again = home.findViewById(R.id.txtOnvanNews);
        // Waiting for the title shows the news reply arrived, so GONE is the remembered close and
        // not a panel still waiting.
        waitFor("news again", () -> again.getText().length() > 0);
        assertEquals(View.GONE, home.findViewById(R.id.linrNews).getVisibility());
    }

    @Test
    public void noNewsHidesThePanel() {
        backend.store.news.clear();
        launch();
        waitFor("panel hidden", () -> home.findViewById(R.id.linrNews).getVisibility() == View.GONE);
    }

    @Test
    public void unreachableBackendLeavesTheRowsEmptyAndTheSpinnerOn() {
        backend.stop();
        launch();
        settle();
        for (int id : new int[]{R.id.recyclerViewOF, R.id.recyclerViewOFP, R.id.recyclerViewOFSerial,
                R.id.recyclerViewUpdateSerial, R.id.recyclerViewOFClip}) {
            assertEquals(0, row(id).getAdapter().getItemCount());
        }
        assertNull(((ViewPager) home.findViewById(R.id.slidePager)).getAdapter());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_progress).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linrNews).getVisibility());
    }

    @Test
    public void genreTileOpensTheFilmListOnThatGenresTab() {
        launch();
        RecyclerView genres = row(R.id.recyclerViewOFJaner);
        tapTile(genres, 4);
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = home.findViewById(R.id.tablayout);
        assertEquals("کمدی", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertEquals(4, ((ViewPager) home.findViewById(R.id.viewpagerFilm)).getCurrentItem());
        FilmAdapter list = (FilmAdapter) tab(home, "کمدی").getAdapter();
        waitFor("comedy films", () -> list.getItemCount() > 0);
        // Its three comedies (newest first) and the footer.
        assertEquals(4, list.getItemCount());
        assertEquals("Laughter in Istanbul", list.getItem(0).getNameLatin());
        assertEquals("City Laughs", list.getItem(2).getNameLatin());
    }

    @Test
    public void groupTilesRenameTheAllTabToTheGroup() {
        launch();
        tapTile(row(R.id.recyclerViewGroupFilm), 1);
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = home.findViewById(R.id.tablayout);
        assertEquals(10, tabs.getSelectedTabPosition());
        assertEquals("خارجی زبان اصلی", tabs.getTabAt(10).getText().toString());
        FilmAdapter films = (FilmAdapter) tab(home, "خارجی زبان اصلی").getAdapter();
        waitFor("group films", () -> films.getItemCount() > 0);
        assertEquals(4, films.getItemCount());
        // A search cleared on the group's tab brings the group's films back.
        EditText search = home.findViewById(R.id.txtSearchFilm);
        search.setText("wild");
        // The search filters the same adapter object, which is why films is reused across these
        // waits.
        waitFor("search", () -> films.getItemCount() == 1);
        search.setText("");
        waitFor("the group's films again", () -> films.getItemCount() == 4);

        // Back returns to the home rows so the serial group tiles can be reached.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tapTile(row(R.id.recyclerViewOFGroup), 2);
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout serialTabs = home.findViewById(R.id.tablayoutSerial);
        assertEquals(10, serialTabs.getSelectedTabPosition());
        assertEquals("سریال ترکیه ای", serialTabs.getTabAt(10).getText().toString());
        SerialAdapter serials = (SerialAdapter) tab(home, "سریال ترکیه ای").getAdapter();
        waitFor("group serials", () -> serials.getItemCount() > 0);
        assertEquals(3, serials.getItemCount());
        assertEquals("Valley of Wolves", serials.getItem(0).getOnvanLatinSerial());
    }
}
