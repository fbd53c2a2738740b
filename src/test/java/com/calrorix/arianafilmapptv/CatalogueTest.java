package com.calrorix.arianafilmapptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Adapter.FilmAdapter;
import com.calrorix.arianafilmapptv.Adapter.SerialAdapter;
import com.calrorix.arianafilmapptv.View.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The film, serial and updated-serial lists opened from the home screen, their search and filter dialog. */
public class CatalogueTest extends AppCase {

    private MainActivity home;

    /** Launches the home screen and clicks one of its "show all" buttons. */
    private void open(int button) {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the filter dialog, checks the radio with this text in the given group and presses that tab's OK. */
    private void filter(int filterButton, int group, String radio, int ok) {
        home.findViewById(filterButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup radios = dialog.findViewById(group);
        for (int i = 0; i < radios.getChildCount(); i++) {
            RadioButton button = (RadioButton) radios.getChildAt(i);
            if (button.getText().toString().equals(radio)) {
                button.setChecked(true);
            }
        }
        dialog.findViewById(ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Waits for the list to show this many rows, then lets the next-page load run that a list short enough to be
     * seen whole asks for by itself a second later (it finds no more), so that it cannot land on a later step.
     */
    private void shows(RecyclerView.Adapter<?> list, int rows) {
        waitFor(rows + " rows", () -> list.getItemCount() == rows);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(rows, list.getItemCount());
    }

    /** Scrolls the list to its end as a user would, and lets the next-page load, posted a second later, start. */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, -1);
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, list.getHeight());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Searches the list, clears the search and scrolls to its end: the list pages on to this many rows. */
    private void pagesAfterASearch(RecyclerView list, int searchField, String text, int matches, int rows) {
        EditText search = home.findViewById(searchField);
        search.setText(text);
        shows(list.getAdapter(), matches);
        search.setText("");
        shows(list.getAdapter(), 21);
        scrollToEnd(list);
        waitFor("the second page after the search", () -> list.getAdapter().getItemCount() == rows);
    }

    private static String film(RecyclerView.Adapter<?> adapter, int i) {
        return ((FilmAdapter) adapter).getItem(i).getNameLatin();
    }

    private static String serial(RecyclerView.Adapter<?> adapter, int i) {
        return ((SerialAdapter) adapter).getItem(i).getOnvanLatinSerial();
    }

    @Test
    public void filmListSearchShowsTheMatchesOnlyAndEmptyTextBringsAllBack() {
        open(R.id.btnShowNew);
        RecyclerView.Adapter<?> all = tab(home, "همه فیلم ها").getAdapter();
        // The first page of 20 films, newest first, and the footer.
        shows(all, 21);

        EditText search = home.findViewById(R.id.txtSearchFilm);
        search.setText("wild");
        shows(all, 1);
        assertEquals("Wild West", film(all, 0));

        search.setText("");
        shows(all, 21);
        assertEquals("Laughter in Istanbul", film(all, 0));

        // Results put in while the footer is shown are films only, the last one too.
        FilmAdapter films = (FilmAdapter) all;
        films.searchData(new ArrayList<>(films.getMovies().subList(0, 2)));
        assertEquals(0, films.getItemViewType(1));
    }

    @Test
    public void filmFilterDialogShowsTheGroupsFilms() {
        open(R.id.btnShowNew);
        RecyclerView.Adapter<?> all = tab(home, "همه فیلم ها").getAdapter();
        shows(all, 21);

        filter(R.id.btnFilterFilm, R.id.radioGroupGrp, "انیمیشن دوبله فارسی", R.id.btnOkFilm);
        shows(all, 3);
        assertEquals("Forest Wizard", film(all, 0));
        assertEquals("Little Star", film(all, 1));
        TabLayout tabs = home.findViewById(R.id.tablayout);
        assertEquals("انیمیشن دوبله فارسی", tabs.getTabAt(10).getText().toString());
        assertEquals("انیمیشن دوبله فارسی", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filmFilterAllOfEitherTabBringsTheWholeListBackOnce() {
        open(R.id.btnShowNew);
        RecyclerView.Adapter<?> all = tab(home, "همه فیلم ها").getAdapter();
        shows(all, 21);
        filter(R.id.btnFilterFilm, R.id.radioGroupGrp, "فیلم هندی", R.id.btnOkFilm);
        shows(all, 2);

        filter(R.id.btnFilterFilm, R.id.radioGroupC, "همه", R.id.btnOkCountery);
        shows(all, 21);
        assertEquals("همه فیلم ها", ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(10).getText().toString());
        filter(R.id.btnFilterFilm, R.id.radioGroupGrp, "همه", R.id.btnOkFilm);
        shows(all, 21);
    }

    @Test
    public void serialListLoadsAndItsCountryFilterShowsThatCountrysSerials() {
        open(R.id.btnShowSerial);
        RecyclerView.Adapter<?> all = tab(home, "همه سریال ها").getAdapter();
        shows(all, 14);
        assertEquals("Happy Family", serial(all, 0));

        filter(R.id.btnFilterSerial, R.id.radioGroupC, "ترکیه", R.id.btnOkCountery);
        shows(all, 3);
        assertEquals("Valley of Wolves", serial(all, 0));
        assertEquals("Forbidden Love", serial(all, 1));
        assertEquals("ترکیه", ((TabLayout) home.findViewById(R.id.tablayoutSerial)).getTabAt(10).getText().toString());

        filter(R.id.btnFilterSerial, R.id.radioGroupGrpS, "همه", R.id.btnOkSerial);
        shows(all, 14);
    }

    @Test
    public void updatedSerialsListShowsTheLatestUpdatesFirst() {
        open(R.id.btnShowUpdateSerial);
        RecyclerView.Adapter<?> all = tab(home, "همه سریال ها").getAdapter();
        // The nine serials with an update, latest update first, and the footer.
        waitFor("updated serials", () -> all.getItemCount() == 10);
        assertEquals("Valley of Wolves", serial(all, 0));
        assertEquals("Color of Love", serial(all, 8));
        // A genre tab next to it narrows the same list.
        RecyclerView.Adapter<?> drama = tab(home, "درام").getAdapter();
        waitFor("updated dramas", () -> drama.getItemCount() == 6);
        assertEquals("Forbidden Love", serial(drama, 0));
    }

    @Test
    public void filmListPagesAgainAfterAFailedPageAndAfterASearch() {
        open(R.id.btnShowNew);
        RecyclerView list = tab(home, "همه فیلم ها");
        shows(list.getAdapter(), 21);
        backend.stop();
        scrollToEnd(list);
        settle();
        startBackend();
        scrollToEnd(list);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 41);

        pagesAfterASearch(list, R.id.txtSearchFilm, "wild", 1, 41);
    }

    @Test
    public void serialListPagesAgainAfterASearch() {
        addCopies(backend.store.serials, "serialID", 25);
        open(R.id.btnShowSerial);
        RecyclerView list = tab(home, "همه سریال ها");
        shows(list.getAdapter(), 21);
        pagesAfterASearch(list, R.id.txtSearchSerial, "Love", 2, 39);
    }

    @Test
    public void updatedSerialsPageAgainAfterAFailedPageAndAfterASearchAndFilterPagesStayFiltered() {
        addCopies(backend.store.serials, "serialID", 25);
        open(R.id.btnShowUpdateSerial);
        RecyclerView list = tab(home, "همه سریال ها");
        shows(list.getAdapter(), 21);
        backend.stop();
        scrollToEnd(list);
        settle();
        startBackend();
        addCopies(backend.store.serials, "serialID", 25);
        scrollToEnd(list);
        // The 34 updated serials and the footer.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 35);

        pagesAfterASearch(list, R.id.txtSearchSerial, "Love", 2, 35);

        // The filter's 29 Iranian serials, updated or not, the newest first, and the footer.
        filter(R.id.btnFilterSerial, R.id.radioGroupC, "ایران", R.id.btnOkCountery);
        waitFor("the filter's first page", () -> serial(list.getAdapter(), 0).equals("Happy Family"));
        scrollToEnd(list);
        waitFor("the filter's second page", () -> list.getAdapter().getItemCount() == 30);
    }

    @Test
    public void filteredOrSearchedFilmListShowsAllFilmsAgainAfterAnotherScreen() {
        open(R.id.btnShowNew);
        filter(R.id.btnFilterFilm, R.id.radioGroupGrp, "فیلم هندی", R.id.btnOkFilm);
        shows(tab(home, "همه فیلم ها").getAdapter(), 2);
        awayAndBack(home);
        shows(tab(home, "همه فیلم ها").getAdapter(), 21);
        EditText search = home.findViewById(R.id.txtSearchFilm);
        search.setText("wild");
        shows(tab(home, "همه فیلم ها").getAdapter(), 1);
        search.setText("");
        shows(tab(home, "همه فیلم ها").getAdapter(), 21);
        awayAndBack(home);
        shows(tab(home, "همه فیلم ها").getAdapter(), 21);
    }

    /** Leaves the list for the profile screen and comes back: the all tab shows its rows again and a search reaches it. */
    private void searchAfterBack(int search, String title, int rows, String text) {
        shows(tab(home, title).getAdapter(), rows);
        awayAndBack(home);
        RecyclerView list = tab(home, title);
        assertTrue(list.isAttachedToWindow());
        shows(list.getAdapter(), rows);
        ((EditText) home.findViewById(search)).setText(text);
        shows(list.getAdapter(), 1);
    }

    @Test
    public void listsShowTheirPagesAndSearchAgainAfterAnotherScreen() {
        loggedOut();
        open(R.id.btnShowNew);
        searchAfterBack(R.id.txtSearchFilm, "همه فیلم ها", 21, "wild");
        assertEquals("Wild West", film(tab(home, "همه فیلم ها").getAdapter(), 0));
        // The serial list (14 rows), then the updated serials (10).
        for (int[] list : new int[][]{{R.id.btnShowSerial, 14}, {R.id.btnShowUpdateSerial, 10}}) {
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            home.findViewById(list[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            searchAfterBack(R.id.txtSearchSerial, "همه سریال ها", list[1], "wolves");
        }
    }
}
