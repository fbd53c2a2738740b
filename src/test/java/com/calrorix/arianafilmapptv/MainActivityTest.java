/*
 * Smoke test that MainActivity inflates its drawer, side navigation and bottom navigation, and
 * that the home film row fills with six films plus a next-page footer.
 */
package com.calrorix.arianafilmapptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.View.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppCase {

    @Test
    public void launcherShowsDrawerNavigationAndHomeRows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertNotNull(activity.findViewById(R.id.nav_view));
        assertNotNull(activity.findViewById(R.id.navigation));
        RecyclerView films = activity.findViewById(R.id.recyclerViewOF);
        // The row is filled by an asynchronous reply and is empty right after setup, so the count
        // needs waitFor.
        waitFor("home films", () -> films.getAdapter().getItemCount() > 0);
        // Six films and the footer of the next page.
        assertEquals(7, films.getAdapter().getItemCount());
    }
}
