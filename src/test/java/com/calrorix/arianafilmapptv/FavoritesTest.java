/*
 * Robolectric tests for the favourites and waiting lists. Each test signs one user in, adds like
 * or alert entries for that address to the backend store, launches MainActivity and opens a list
 * from the profile screen or the drawer. The tab helper polls the activity's and the shown
 * screen's fragments until a list reaches a given row count. While more pages may follow, that
 * count includes a footer row. The tap helper clicks a poster and returns the detail intent the
 * adapter starts.
 */
package com.calrorix.arianafilmapptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Adapter.FavListAdapter;
import com.calrorix.arianafilmapptv.Fragments.TabListFavFragment;
import com.calrorix.arianafilmapptv.Fragments.TabListPendingFragment;
import com.calrorix.arianafilmapptv.View.FilmDetailActivity;
import com.calrorix.arianafilmapptv.View.MainActivity;
import com.calrorix.arianafilmapptv.View.SerialDetailActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

/**
 * Every test uses EMAIL, so the entries it adds to store.likes and store.alerts belong to the user
 * signIn has just created.
 */
public class FavoritesTest extends AppCase {
    private static final String EMAIL = "viewer@example.com";

    private MainActivity main() {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // fragments exist before the first click.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The list of the tab (TabListFavFragment or TabListPendingFragment) with this title, once it has rows. */
    private RecyclerView tab(MainActivity main, Class<? extends Fragment> type, String title, int rows) {
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the list out. The match found in the last poll is the one returned.
        RecyclerView[] found = new RecyclerView[1];
        waitFor(title + " list", () -> {
            // The activity's fragments and the pages of the shown screen, which are its children.
            List<Fragment> fragments = new ArrayList<>(main.getSupportFragmentManager().getFragments());
            // The screen in frame_content keeps its tab pages in its own child manager, which the
            // activity's manager does not list.
            fragments.addAll(main.getSupportFragmentManager().findFragmentById(R.id.frame_content).getChildFragmentManager().getFragments());
            for (Fragment f : fragments) {
                // The type test tells favourite tabs from waiting tabs that share titles such as
                // "فیلم". The view test skips pages whose view has not been created yet.
                if (type.isInstance(f) && f.getView() != null && title.equals(f.getArguments().getString("filterWord"))) {
                    found[0] = f.getView().findViewById(R.id.recyclerViewItem);
                }
            }
            // Returning false keeps waitFor polling, so a list that is still loading is checked
            // again until the count matches or waitFor fails. For example, rows 2 means one entry
            // plus the footer.
            return found[0] != null && found[0].getAdapter().getItemCount() == rows;
        });
        return found[0];
    }

    /** Taps a row's poster and returns the screen FavListAdapter starts once the details arrived. */
    private Intent tap(MainActivity main, RecyclerView list, int position) {
        // Clearing first ensures the intent awaited below was started by this tap and not by an
        // earlier step.
        shadowOf(main).clearNextStartedActivities();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.movie_poster).performClick();
        // The adapter starts the screen only after the details arrive from the backend, so the
        // start is awaited rather than checked right after the click.
        waitFor("detail screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void profileFavouritesListLikedFilmsAndSerialsAndOpenTheirDetails() throws Exception {
        signIn(EMAIL);
        // Each entry holds a kind ("F" for the film tab, "S" for the serial tab), the owner's
        // address and a catalogue id. Ids 1 and 2 are the ones the detail screens check below.
        backend.store.likes.add(new Store.Entry("F", EMAIL, "1"));
        backend.store.likes.add(new Store.Entry("S", EMAIL, "2"));
        MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnFavList).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // One liked film and the footer.
        RecyclerView films = tab(main, TabListFavFragment.class, "فیلم", 2);
        assertEquals("نبرد آخر", ((FavListAdapter) films.getAdapter()).getItem(0).getNameFilm());
        Intent film = tap(main, films, 0);
        assertEquals(FilmDetailActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("1", film.getStringExtra("film_id"));
        FilmDetailActivity filmDetail = Robolectric.buildActivity(FilmDetailActivity.class, film).setup().get();
        assertEquals("The Last Battle", text(filmDetail, R.id.txtNameLatin));
        assertEquals("اکشن، جنگی", text(filmDetail, R.id.txtJaner));

        ((TabLayout) main.findViewById(R.id.tablayoutFav)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView serials = tab(main, TabListFavFragment.class, "سریال", 2);
        Intent serial = tap(main, serials, 0);
        assertEquals(SerialDetailActivity.class.getName(), serial.getComponent().getClassName());
        assertEquals("2", serial.getStringExtra("serial_id"));
        SerialDetailActivity serialDetail = Robolectric.buildActivity(SerialDetailActivity.class, serial).setup().get();
        assertEquals("پایتخت کوچک", text(serialDetail, R.id.txtOnvanS));
    }

    @Test
    public void drawerWaitingListListsWaitingFilmsAndSerials() throws Exception {
        signIn(EMAIL);
        backend.store.alerts.add(new Store.Entry("F", EMAIL, "3"));
        backend.store.alerts.add(new Store.Entry("F", EMAIL, "5"));
        backend.store.alerts.add(new Store.Entry("S", EMAIL, "4"));
        backend.store.likes.add(new Store.Entry("F", EMAIL, "1"));
        MainActivity main = main();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The listener is called directly, as a tap on the drawer item would call it.
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_wait));
        shadowOf(Looper.getMainLooper()).idle();

        // Newest entry first; the like is not on the waiting list.
        RecyclerView films = tab(main, TabListPendingFragment.class, "فیلم", 3);
        assertEquals("راز دریا", ((FavListAdapter) films.getAdapter()).getItem(0).getNameFilm());
        assertEquals("سایه های شب", ((FavListAdapter) films.getAdapter()).getItem(1).getNameFilm());
        RecyclerView serials = tab(main, TabListPendingFragment.class, "سریال", 2);
        assertEquals("رنگ عشق", ((FavListAdapter) serials.getAdapter()).getItem(0).getNameFilm());

        // Newest entry first puts id 5 at position 0, so position 1 is the alert for film 3.
        Intent film = tap(main, films, 1);
        assertEquals(FilmDetailActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("3", film.getStringExtra("film_id"));

        // A film no longer in the catalogue comes back as an empty list: the tap opens nothing.
        backend.store.films.clear();
        films.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.movie_poster).performClick();
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void favouriteListsPageToTheirEndAndAnEmptyListDropsItsFooter() throws Exception {
        signIn(EMAIL);
        // Thirteen likes with ids 1 to 13, one more than a page of 12.
        for (int id = 1; id <= 13; id++) {
            backend.store.likes.add(new Store.Entry("F", EMAIL, String.valueOf(id)));
        }
        MainActivity main = main();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_bookmark));
        shadowOf(Looper.getMainLooper()).idle();

        // 12 a page: 12 and the footer, then 1 and the footer, then the empty last page.
        RecyclerView films = tab(main, TabListFavFragment.class, "فیلم", 13);
        RecyclerView serials = tab(main, TabListFavFragment.class, "سریال", 1);
        // The first scroll adds the single film of page 2: 12 + 1 + footer = 14. The second scroll
        // gets an empty page, which removes the footer and leaves 13.
        for (int rows : new int[]{14, 13}) {
            films.scrollToPosition(films.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            // The next-page load is posted a second after the scroll, so the clock is advanced
            // past it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(rows + " rows", () -> films.getAdapter().getItemCount() == rows);
        }
        assertEquals("نبرد آخر", ((FavListAdapter) films.getAdapter()).getItem(12).getNameFilm());

        // No liked serial: the footer alone at first, gone after the next (empty) page.
        assertEquals(0, serials.getAdapter().getItemCount());
    }

    @Test
    public void waitingListAsksAFailedNextPageAgainAndStartsOverAfterAnotherScreen() throws Exception {
        signIn(EMAIL);
        for (int id = 1; id <= 13; id++) {
            backend.store.alerts.add(new Store.Entry("F", EMAIL, String.valueOf(id)));
        }
        MainActivity main = main();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_wait));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView films = tab(main, TabListPendingFragment.class, "فیلم", 13);

        // Page 1 fails while the backend is down, and is asked again once it is back.
        Backend down = backend;
        down.stop();
        films.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        startBackend();
        // The new backend starts with an empty store, so the session and the 13 alerts are copied
        // over. This keeps the signed-in token valid and the same list served.
        backend.store.sessions.putAll(down.store.sessions);
        backend.store.alerts.addAll(down.store.alerts);
        // Scrolling up and back down makes the list reach its end again, which asks for the page
        // that failed. The result is 12 + 1 + footer = 14 rows.
        films.scrollBy(0, -100000);
        films.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("page 1", () -> films.getAdapter().getItemCount() == 14);

        // Another screen and back: the list starts again at its first page, and pages on.
        awayAndBack(main);
        // The rebuilt screen shows page 0 again (12 and the footer) rather than the 13 films
        // loaded before.
        RecyclerView again = tab(main, TabListPendingFragment.class, "فیلم", 13);
        again.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("page 1 again", () -> again.getAdapter().getItemCount() == 14);
    }

    @Test
    public void favouriteAndWaitingListsShowTheirPagesAgainAfterAnotherScreen() throws Exception {
        signIn(EMAIL);
        backend.store.likes.add(new Store.Entry("F", EMAIL, "1"));
        backend.store.likes.add(new Store.Entry("S", EMAIL, "2"));
        backend.store.alerts.add(new Store.Entry("F", EMAIL, "3"));
        backend.store.alerts.add(new Store.Entry("S", EMAIL, "4"));
        MainActivity main = main();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Each pass opens one drawer screen, checks both of its tabs, leaves and comes back.
        for (int item : new int[]{R.id.nav_bookmark, R.id.nav_wait}) {
            main.onNavigationItemSelected(drawer.getMenu().findItem(item));
            shadowOf(Looper.getMainLooper()).idle();
            // One entry and the footer in each tab.
            Class<? extends Fragment> type = item == R.id.nav_bookmark ? TabListFavFragment.class : TabListPendingFragment.class;
            tab(main, type, "فیلم", 2);
            tab(main, type, "سریال", 2);
            awayAndBack(main);
            // This is AppCase's tab, which searches by title alone through child managers and
            // throws if no such tab exists.
            RecyclerView films = tab(main, "فیلم");
            assertTrue(films.isAttachedToWindow());
            // Any rows at all show that the recreated list was filled again.
            waitFor("films again", () -> films.getAdapter().getItemCount() > 0);
        }
    }
}
