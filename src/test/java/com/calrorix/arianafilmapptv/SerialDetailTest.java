/*
 * Tests for the serial detail screen, built from one catalogue serial at a time: the season list
 * and its expandable parts, paging of similar serials after a failed request, play and info
 * buttons gated by login and payment, the seen mark in preferences, and like, waiting list and
 * comments. The open helper rebuilds the extras the list adapter would send from the store's JSON.
 * The other helpers reach into view holders to get a season row, its nested parts list or a button
 * on one part. Season and part holders are looked up by adapter position, so a row must be laid
 * out before it is touched.
 */
package com.calrorix.arianafilmapptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Adapter.GroupAdapter;
import com.calrorix.arianafilmapptv.Adapter.SerialAdapter;
import com.calrorix.arianafilmapptv.Model.Fasl;
import com.calrorix.arianafilmapptv.Model.ResultsSerial;
import com.calrorix.arianafilmapptv.View.PlayerActivity;
import com.calrorix.arianafilmapptv.View.RegisterActivity;
import com.calrorix.arianafilmapptv.View.SerialDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import backend.Store;

public class SerialDetailTest extends AppCase {
    /**
     * A separate viewer account, so likes, alerts and comments are checked against this email.
     */
    private static final String EMAIL = "viewer@example.com";

    /** Opens a catalogue serial with the extras SerialAdapter sends. */
    private SerialDetailActivity open(int serialId) {
        // The store's serial list is zero-based while ids start at 1, so open(9) reads the entry
        // at index 8.
        ResultsSerial s = new Gson().fromJson(backend.store.serials.get(serialId - 1), ResultsSerial.class);
        // The extra keys are spelled exactly as the detail activity reads them, and the id is
        // passed as a string.
        Intent intent = new Intent(context, SerialDetailActivity.class)
                .putExtra("serial_id", s.getSerialID().toString())
                .putExtra("name_latin", s.getOnvanLatinSerial())
                .putExtra("name_pars", s.getOnvanFarsiSerial())
                .putExtra("janer", s.getJaner())
                .putExtra("contery", s.getMahsolKeshvar())
                .putExtra("lang", s.getLangSerial())
                .putExtra("keyfiat", s.getKayfiatSerial())
                .putExtra("sal_enteshar", s.getSalEnteshar())
                .putExtra("kargardan", s.getKargardanSerial())
                .putExtra("bazigar", s.getBazigarSerial())
                .putExtra("darbare", s.getDastanSerial())
                .putExtra("img_link", s.getImageSerial())
                .putExtra("descript_update", s.getUpdateDescription())
                .putExtra("date_update", s.getLastUpdate());
        return Robolectric.buildActivity(SerialDetailActivity.class, intent).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * wait on the adapter count first.
     */
    private View season(SerialDetailActivity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.recycler_expand))
                .findViewHolderForAdapterPosition(position).itemView;
    }

    private RecyclerView parts(SerialDetailActivity activity, int season) {
        return season(activity, season).findViewById(R.id.group_item_recycler_parts);
    }

    /** Taps a season and waits for its parts to be listed. */
    private RecyclerView expand(SerialDetailActivity activity, int position) {
        RecyclerView seasons = activity.findViewById(R.id.recycler_expand);
        // Waiting until the count exceeds the position guarantees the row exists before it is
        // clicked.
        waitFor("seasons", () -> seasons.getAdapter().getItemCount() > position);
        season(activity, position).performClick();
        // The check covers three things: the parts list is visible, its adapter has items, and the
        // first part's holder exists, so partButton can find it.
        waitFor("parts", () -> parts(activity, position).getVisibility() == View.VISIBLE
                && parts(activity, position).getAdapter().getItemCount() > 0
                && parts(activity, position).findViewHolderForAdapterPosition(0) != null);
        return parts(activity, position);
    }

    private View partButton(RecyclerView parts, int position, int id) {
        return parts.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void serialDetailShowsSeasonsAndTheTappedSeasonsParts() {
        SerialDetailActivity detail = open(1);
        assertEquals("شب های تهران", ((TextView) detail.findViewById(R.id.txtOnvanS)).getText().toString());
        assertEquals("Tehran Nights", ((TextView) detail.findViewById(R.id.txtNameLatinS)).getText().toString());
        assertEquals("قسمت 3 فصل 2 اضافه شد", ((TextView) detail.findViewById(R.id.txtDescUpdate)).getText().toString());
        RecyclerView seasons = detail.findViewById(R.id.recycler_expand);
        // Serial 1 has two seasons; the second row's title shows its season number.
        waitFor("seasons", () -> seasons.getAdapter().getItemCount() == 2);
        assertEquals("فصل 2", ((TextView) season(detail, 1).findViewById(R.id.group_item_title)).getText().toString());

        // Expanding the first season lists its three parts and shows the up arrow.
        RecyclerView first = expand(detail, 0);
        assertEquals(3, first.getAdapter().getItemCount());
        assertEquals("قسمت 1", ((TextView) partButton(first, 0, R.id.part_item_title)).getText().toString());
        assertEquals(View.VISIBLE, season(detail, 0).findViewById(R.id.Up).getVisibility());

        // One season open at a time; tapping the open one closes it.
        expand(detail, 1);
        // Opening the second season collapses the first.
        assertEquals(View.GONE, parts(detail, 0).getVisibility());
        // Tapping the open season again closes it and brings back the down arrow.
        season(detail, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, parts(detail, 1).getVisibility());
        assertEquals(View.VISIBLE, season(detail, 1).findViewById(R.id.Down).getVisibility());

        // The season info button shows the season name, a blank line and its description in an
        // AlertDialog.
        season(detail, 0).findViewById(R.id.btn_infoFasl).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("جزئیات فصل", shadowOf(info).getTitle().toString());
        assertEquals("فصل 1\n\nفصل 1 سریال شب های تهران", shadowOf(info).getMessage().toString());
    }

    @Test
    public void failedSimilarPageIsAskedAgain() {
        // City Hospital: five of the six drama serials, then the footer.
        SerialDetailActivity detail = open(9);
        // The similar list holds five serials plus a footer row, six items in all.
        RecyclerView similar = detail.findViewById(R.id.recyclerViewOFMOshabeSerial);
        waitFor("similar serials", () -> similar.getAdapter().getItemCount() == 6);
        // Stopping the backend makes the next page request fail.
        backend.stop();
        // Scrolling to the footer asks for the next page.
        similar.scrollToPosition(5);
        settle();
        // Idling for a second lets any delayed work tied to the failure run while the server is
        // still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        startBackend();
        // Scrolling away and back to the footer asks for the page again now that the server is up.
        similar.scrollToPosition(0);
        settle();
        similar.scrollToPosition(5);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The next page follows the first: the sixth serial, then the footer.
        waitFor("next page", () -> similar.getAdapter().getItemCount() == 7);
        // The added item at index 5 is serial 1, the sixth drama serial, so the retried page
        // continues after the first.
        assertEquals(1, (int) ((SerialAdapter) similar.getAdapter()).getItem(5).getSerialID());
    }

    @Test
    public void partPlayAndInfoNeedAPaidAccount() throws Exception {
        signIn(EMAIL);
        SerialDetailActivity detail = open(1);
        // Position 1 is season 2, whose first part has a 720 link.
        RecyclerView parts = expand(detail, 1);

        partButton(parts, 0, R.id.btn_playPart).performClick();
        // The toast text is the same unpaid message the film tests use, and no activity is
        // started.
        waitFor("unpaid toast", () -> ShadowToast.showedToast(FilmDetailTest.UNPAID));
        assertNull(shadowOf(detail).getNextStartedActivity());

        makePaid(EMAIL);
        partButton(parts, 0, R.id.btn_playPart).performClick();
        // peekNextStartedActivity leaves the intent in place for the next line to take.
        waitFor("player", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the part's file link and the part's name as the sender name.
        assertEquals("http://dl.media.example/serial/s1/f2/e1-720.mp4", play.getStringExtra("lnkFilm"));
        assertEquals("قسمت 1", play.getStringExtra("nameSender"));

        partButton(parts, 0, R.id.btn_infoPart).performClick();
        waitFor("part info", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(info.isShowing());
        assertEquals("جزئیات قسمت", shadowOf(info).getTitle().toString());
        // Part info shows the part name, a blank line and its description.
        assertEquals("قسمت 1\n\nقسمت 1 از فصل 2", shadowOf(info).getMessage().toString());
    }

    @Test
    public void loggedOutPartPlayShowsTheRegisterPromptAndALaterLoginCounts() throws Exception {
        SerialDetailActivity detail = open(1);
        RecyclerView parts = expand(detail, 0);
        partButton(parts, 0, R.id.btn_playPart).performClick();
        // When logged out, the prompt appears right away, with no server call to wait for.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("عدم دسترسی", shadowOf(prompt).getTitle().toString());
        // The neutral button closes the prompt and opens RegisterActivity.
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Logged in while the parts stay shown, play asks the server.
        signIn(EMAIL);
        // The same part holder is clicked after signing in, so login state is read at click time
        // and not when the parts were bound.
        partButton(parts, 0, R.id.btn_playPart).performClick();
        waitFor("unpaid toast", () -> ShadowToast.showedToast(FilmDetailTest.UNPAID));
    }

    @Test
    public void aNewSeasonListStartsClosedAndLoadsItsOwnParts() {
        SerialDetailActivity detail = open(1);
        expand(detail, 0);
        // The same seasons, last first; season 2 now has two parts.
        backend.store.parts.removeIf(p -> p.get("partID").getAsInt() == 6);
        Gson gson = new Gson();
        ((GroupAdapter) ((RecyclerView) detail.findViewById(R.id.recycler_expand)).getAdapter()).setData(Arrays.asList(
                gson.fromJson(backend.store.seasons.get(1), Fasl.class), gson.fromJson(backend.store.seasons.get(0), Fasl.class)));
        shadowOf(Looper.getMainLooper()).idle();
        // The new data starts with every season closed, even though season 1 had been open at that
        // position.
        assertEquals(View.GONE, parts(detail, 0).getVisibility());
        // Expanding position 0, now season 2, fetches its parts again and finds two rather than
        // reusing the earlier list.
        assertEquals(2, expand(detail, 0).getAdapter().getItemCount());
    }

    @Test
    public void serialSeenMarkIsKeptApartFromFilms() {
        // Serials and films keep the same key "SeeState" in separate preference files, OtherS and
        // OtherF.
        SharedPreferences serials = context.getSharedPreferences("OtherS", Context.MODE_PRIVATE);
        SharedPreferences films = context.getSharedPreferences("OtherF", Context.MODE_PRIVATE);
        // commit writes synchronously, so the activity reads these values when it is built.
        serials.edit().putBoolean("SeeState", false).commit();
        films.edit().putBoolean("SeeState", false).commit();
        SerialDetailActivity detail = open(1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.unseenSerial).getVisibility());

        detail.findViewById(R.id.unseenSerial).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.seenSerial).getVisibility());
        assertTrue(serials.getBoolean("SeeState", false));
        // The serial id is stored under "idFilm" in the serial file, and the film file keeps its
        // false value.
        assertEquals("1", serials.getString("idFilm", null));
        assertFalse(films.getBoolean("SeeState", true));

        // A new screen for the same serial reads the mark back and shows the seen button; tapping
        // it clears the mark.
        SerialDetailActivity again = open(1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.seenSerial).getVisibility());
        again.findViewById(R.id.seenSerial).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.unseenSerial).getVisibility());
        assertFalse(serials.getBoolean("SeeState", true));
    }

    @Test
    public void likeWaitingListAndCommentOfASerial() throws Exception {
        signIn(EMAIL);
        SerialDetailActivity detail = open(1);
        settle();
        // Right after loading, the dislike and unalert buttons show that the serial is neither
        // liked nor on the waiting list.
        assertTrue(shown(detail, R.id.dislikeSerial));
        assertTrue(shown(detail, R.id.unalertSerial));

        detail.findViewById(R.id.dislikeSerial).performClick();
        waitFor("liked", () -> shown(detail, R.id.likeSerial));
        assertFalse(shown(detail, R.id.dislikeSerial));
        // Server entries carry type "S" for serials, with the user email and the serial id as a
        // string.
        Store.Entry like = backend.store.likes.get(0);
        assertEquals("S", like.type);
        assertEquals(EMAIL, like.user_id);
        assertEquals("1", like.post_id);
        detail.findViewById(R.id.unalertSerial).performClick();
        waitFor("waiting", () -> shown(detail, R.id.alertSerial));
        assertFalse(shown(detail, R.id.unalertSerial));
        assertEquals("S", backend.store.alerts.get(0).type);
        assertEquals("1", backend.store.alerts.get(0).post_id);

        // A new screen reads both back from the server, and its buttons remove them.
        SerialDetailActivity reopened = open(1);
        // The reopened screen waits until both states arrive from the server before removing them.
        waitFor("loaded", () -> shown(reopened, R.id.likeSerial) && shown(reopened, R.id.alertSerial));
        reopened.findViewById(R.id.likeSerial).performClick();
        waitFor("unliked", () -> shown(reopened, R.id.dislikeSerial));
        assertFalse(shown(reopened, R.id.likeSerial));
        assertTrue(backend.store.likes.isEmpty());
        reopened.findViewById(R.id.alertSerial).performClick();
        waitFor("removed", () -> shown(reopened, R.id.unalertSerial));
        assertFalse(shown(reopened, R.id.alertSerial));
        assertTrue(backend.store.alerts.isEmpty());

        reopened.findViewById(R.id.btnSendCommentSerial).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Recording the size first lets the new comment be found by index even if the store
        // already holds comments.
        int before = backend.store.comments.size();
        dialog.findViewById(R.id.btnSabtNazar).performClick();
        // An empty comment is refused with a toast and is not sent.
        assertTrue(ShadowToast.showedToast("نظر شما ارسال نشد،متن نظر خالی می باشد!"));

        ((EditText) dialog.findViewById(R.id.txtComment)).setText(" سریال خوبی بود ");
        dialog.findViewById(R.id.btnSabtNazar).performClick();
        waitFor("confirmation", () -> dialog.findViewById(R.id.msg).getVisibility() == View.VISIBLE);
        // After a successful send, the close button replaces the submit button.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnClose).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnSabtNazar).getVisibility());
        JsonObject stored = backend.store.comments.get(before);
        assertEquals("سریال خوبی بود", stored.get("matn").getAsString());
        assertEquals("S", stored.get("type").getAsString());
        assertEquals("1", stored.get("post_id").getAsString());
        assertEquals(EMAIL, stored.get("user_id").getAsString());
    }
}
