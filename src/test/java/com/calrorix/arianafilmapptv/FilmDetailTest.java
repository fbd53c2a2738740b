/*
 * Robolectric tests of the film detail screen and the screens it starts, run against the backend
 * whose store the tests read and change. Each test signs in or logs out, opens FilmDetailActivity
 * through open, taps its buttons, then checks views, toasts, started intents and the store's
 * likes, alerts and comments. Replies come back asynchronously, so each assertion that follows a
 * request goes through waitFor or settle. pastPageDelay moves the main looper past the one-second
 * wait the comment list makes before asking for its next page. One test stops the backend partway
 * through and starts it again.
 */
package com.calrorix.arianafilmapptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Adapter.CommentAdapter;
import com.calrorix.arianafilmapptv.Adapter.FilmAdapter;
import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.Comment;
import com.calrorix.arianafilmapptv.Model.ResultsFilm;
import com.calrorix.arianafilmapptv.View.Comment_List_Activity;
import com.calrorix.arianafilmapptv.View.FilmDetailActivity;
import com.calrorix.arianafilmapptv.View.MainActivity;
import com.calrorix.arianafilmapptv.View.PlayerActivity;
import com.calrorix.arianafilmapptv.View.RegisterActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

public class FilmDetailTest extends AppCase {
    /**
     * Account every signed-in test uses; the like and comment checks compare the stored user_id
     * against it.
     */
    private static final String EMAIL = "viewer@example.com";
    /**
     * Exact toast text expected when play is tapped before makePaid; showedToast compares whole
     * strings, so any change to the screen's message has to be copied here.
     */
    static final String UNPAID = ".این بخش برای شما فعال نمی باشد.برای فعال سازی و خرید اشتراک ویژه آریانافیلم بر روی دکمه خرید بزنید";

    /** Opens a catalogue film with the extras FilmAdapter sends. */
    private FilmDetailActivity open(int filmId) {
        // The store's film list is zero-based while film ids start at 1, so open(1) reads the
        // first entry, and later checks see that film stored as post "1". An id outside the list
        // fails here, before any screen is built.
        ResultsFilm f = new Gson().fromJson(backend.store.films.get(filmId - 1), ResultsFilm.class);
        // film_id is sent as a String, so the like, alert and comment checks below see the post id
        // as the text "1", not a number.
        Intent intent = new Intent(context, FilmDetailActivity.class)
                .putExtra("film_id", f.getFilmID().toString())
                .putExtra("name_latin", f.getNameLatin())
                .putExtra("name_pars", f.getOnvanFilm())
                .putExtra("janer", f.getSubGroup())
                .putExtra("contery", f.getKeshvar())
                .putExtra("lang", f.getZabanFilm())
                .putExtra("keyfiat", f.getKeyfiat())
                .putExtra("sal_enteshar", f.getSalEnteshar())
                .putExtra("kargardan", f.getKargardan())
                .putExtra("bazigar", f.getBazigar())
                .putExtra("darbare", f.getAboutFilm())
                .putExtra("img_link", f.getImageFilm());
        // setup() runs create, start, post-create, resume and visible, so the views exist and any
        // requests started on create have been sent when this returns; their replies are not
        // awaited here.
        return Robolectric.buildActivity(FilmDetailActivity.class, intent).setup().get();
    }

    private void click(FilmDetailActivity activity, int id) {
        // performClick runs the listener at once on the test thread; any request it starts still
        // needs waitFor or settle before its result can be checked.
        activity.findViewById(id).performClick();
    }

    /** Lets the one-second delay of a next-page load pass. */
    private void pastPageDelay() {
        // idleFor advances the paused main looper's clock and runs each delayed task that falls
        // due within that second; without it the page request is never sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void homeFilmShowsDetailsSimilarFilmsCommentsAndAllCommentsPaged() throws Exception {
        signIn(EMAIL);
        // Texts are numbered 1 to 23 in save order, so any newest-first list starts at 23 and ends
        // at 1.
        for (int i = 1; i <= 23; i++) {
            // execute() runs inside the loop before the home screen is built, so all 23 comments
            // are in the store when the detail screen asks for them.
            Token.getApiClientSecer().saveComment(new Comment("F", EMAIL, "نظر " + i, "18")).execute();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.recyclerViewOF);
        waitFor("home films", () -> home.getAdapter().getItemCount() > 0);
        // Position 0 is the newest home film, film 18, the post the comments were saved for.
        home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.movie_poster).performClick();
        // The poster click only records the intent on the shadow; building the detail activity
        // from that intent checks the extras the home row really sends, not the ones open builds.
        FilmDetailActivity detail = Robolectric.buildActivity(FilmDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals("خنده در استانبول", ((TextView) detail.findViewById(R.id.txtOnvan)).getText().toString());
        assertEquals("Laughter in Istanbul", ((TextView) detail.findViewById(R.id.txtNameLatin)).getText().toString());
        // The year is shown wrapped in square brackets.
        assertEquals("[2021]", ((TextView) detail.findViewById(R.id.txtSal)).getText().toString());
        assertEquals("کمدی، عاشقانه", ((TextView) detail.findViewById(R.id.txtJaner)).getText().toString());
        assertEquals("ترکیه", ((TextView) detail.findViewById(R.id.txtContery)).getText().toString());

        // Similar films: the first genre ("کمدی"), newest first, then the loading footer.
        FilmAdapter similar = (FilmAdapter) ((RecyclerView) detail.findViewById(R.id.recyclerViewOFMoshabe)).getAdapter();
        // 4 = three comedies plus the footer; film 18 itself is first, so the screen's own film is
        // not left out of its similar list.
        waitFor("similar films", () -> similar.getItemCount() == 4);
        assertEquals(18, (int) similar.getItem(0).getFilmID());
        assertEquals(13, (int) similar.getItem(1).getFilmID());
        assertEquals(2, (int) similar.getItem(2).getFilmID());

        // Comments preview: the newest three.
        CommentAdapter preview = (CommentAdapter) ((RecyclerView) detail.findViewById(R.id.recyclerViewNazarFilm)).getAdapter();
        waitFor("comments preview", () -> preview.getItemCount() == 3);
        assertEquals("نظر 23", preview.getItem(0).getMatn());
        // Index 2 is the third newest, so the preview holds 23, 22 and 21.
        assertEquals("نظر 21", preview.getItem(2).getMatn());

        // The button opens the full list instead of paging the preview in place.
        click(detail, R.id.btnShowComment);
        Intent all = shadowOf(detail).getNextStartedActivity();
        assertEquals(Comment_List_Activity.class.getName(), all.getComponent().getClassName());
        Comment_List_Activity list = Robolectric.buildActivity(Comment_List_Activity.class, all).setup().get();
        // The list screen titles itself with the film's Persian name, which arrives through the
        // intent built above.
        assertEquals("خنده در استانبول", ((TextView) list.findViewById(R.id.nameFilmComment)).getText().toString());
        RecyclerView rv = list.findViewById(R.id.recyclerAllNazar);
        CommentAdapter comments = (CommentAdapter) rv.getAdapter();
        // First page: 20 comments and the footer.
        waitFor("first comment page", () -> comments.getItemCount() == 21);
        assertEquals("نظر 23", comments.getItem(0).getMatn());
        // Position 20 is the footer; reaching it is what asks for page 1, once settle has run the
        // scroll's callbacks and pastPageDelay the delayed request.
        rv.scrollToPosition(20);
        settle();
        pastPageDelay();
        // The short second page ends the list: 23 comments, no footer.
        waitFor("second comment page", () -> comments.getItemCount() == 23);
        // Index 22, the last of 23 zero-based items, is the oldest comment.
        assertEquals("نظر 1", comments.getItem(22).getMatn());
        // Reaching the end again must not ask for a third page: the count stays at 23 after the
        // full delay.
        rv.scrollToPosition(22);
        settle();
        pastPageDelay();
        settle();
        assertEquals(23, comments.getItemCount());
    }

    @Test
    public void failedCommentPageIsAskedAgain() {
        List<JsonObject> made = new ArrayList<>();
        for (int i = 1; i <= 23; i++) {
            JsonObject c = new JsonObject();
            // Only the id, post and type are set, since the test checks counts and never the text.
            c.addProperty("idNazar", i);
            c.addProperty("post_id", "18");
            c.addProperty("type", "F");
            made.add(c);
        }
        backend.store.comments.addAll(made);
        Comment_List_Activity list = Robolectric.buildActivity(Comment_List_Activity.class, new Intent(context,
                Comment_List_Activity.class).putExtra("post_id", "18").putExtra("type_post", "F")).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerAllNazar);
        waitFor("first comment page", () -> rv.getAdapter().getItemCount() == 21);
        // Stopping the backend between page 0 and the scroll makes the page-1 request fail.
        backend.stop();
        rv.scrollToPosition(20);
        settle();
        pastPageDelay();
        settle();
        // The server is back: the next scroll asks the second page again.
        startBackend();
        // The comments are added again to the restarted backend's store, so page 1 has three to
        // return.
        backend.store.comments.addAll(made);
        // Scrolling to the top and back to the footer gives the list a fresh scroll to react to;
        // staying on position 20 would give it none.
        rv.scrollToPosition(0);
        settle();
        rv.scrollToPosition(20);
        settle();
        pastPageDelay();
        // 23 = 20 + 3 with no footer, so the failed page was fetched once and not doubled.
        waitFor("second comment page", () -> rv.getAdapter().getItemCount() == 23);
    }

    @Test
    public void seenMarkIsKeptForTheLastMarkedFilmOnly() {
        SharedPreferences seen = context.getSharedPreferences("OtherF", Context.MODE_PRIVATE);
        // commit() writes at once, so the screen built on the next line reads false.
        seen.edit().putBoolean("SeeState", false).commit();
        FilmDetailActivity film1 = open(1);
        assertTrue(shown(film1, R.id.unseenFilm));
        assertFalse(shown(film1, R.id.seenFilm));

        click(film1, R.id.unseenFilm);
        assertTrue(shown(film1, R.id.seenFilm));
        assertFalse(shown(film1, R.id.unseenFilm));
        assertTrue(seen.getBoolean("SeeState", false));
        // The id is stored as the String "1", matching the film_id extra open sends.
        assertEquals("1", seen.getString("idFilm", null));

        // Film 2 shows unseen because the stored id is 1 and not 2.
        assertTrue(shown(open(2), R.id.unseenFilm));
        FilmDetailActivity again = open(1);
        assertTrue(shown(again, R.id.seenFilm));

        click(again, R.id.seenFilm);
        assertTrue(shown(again, R.id.unseenFilm));
        // Unmarking writes SeeState false, and the reopened film 1 below is unseen whatever idFilm
        // still holds.
        assertFalse(seen.getBoolean("SeeState", true));
        assertTrue(shown(open(1), R.id.unseenFilm));
    }

    @Test
    public void likeAndUnlikeFollowTheServer() throws Exception {
        signIn(EMAIL);
        FilmDetailActivity detail = open(1);
        // settle lets the first like lookup finish, so the empty heart means not liked rather than
        // not yet loaded.
        settle();
        assertTrue(shown(detail, R.id.dislikeFilm));

        click(detail, R.id.dislikeFilm);
        waitFor("liked", () -> shown(detail, R.id.likeFilm));
        assertFalse(shown(detail, R.id.dislikeFilm));
        // Exactly one entry: one tap sends one like request.
        assertEquals(1, backend.store.likes.size());
        Store.Entry like = backend.store.likes.get(0);
        assertEquals("F", like.type);
        assertEquals(EMAIL, like.user_id);
        assertEquals("1", like.post_id);

        // A new screen reads the like back from the server.
        FilmDetailActivity reopened = open(1);
        waitFor("like loaded", () -> shown(reopened, R.id.likeFilm));
        click(reopened, R.id.likeFilm);
        waitFor("unliked", () -> shown(reopened, R.id.dislikeFilm));
        assertFalse(shown(reopened, R.id.likeFilm));
        assertTrue(backend.store.likes.isEmpty());

        // Removing a like the server no longer has: the error toast, the buttons stay.
        click(reopened, R.id.dislikeFilm);
        waitFor("liked again", () -> shown(reopened, R.id.likeFilm));
        // Clearing the store behind the screen leaves the next removal nothing to find.
        backend.store.likes.clear();
        click(reopened, R.id.likeFilm);
        waitFor("error toast", () -> ShadowToast.showedToast("خطایی رخ داده است از لیست شما حذف نشد"));
        // The heart stays filled because the screen only switches after a removal succeeds.
        assertTrue(shown(reopened, R.id.likeFilm));
    }

    @Test
    public void waitingListAddAndRemove() throws Exception {
        signIn(EMAIL);
        FilmDetailActivity detail = open(1);
        settle();
        assertTrue(shown(detail, R.id.unalertFilm));

        click(detail, R.id.unalertFilm);
        waitFor("added", () -> shown(detail, R.id.alertFilm));
        assertTrue(ShadowToast.showedToast("به لیست انتظار شما اضافه گردید"));
        // Exactly one alert in the store, for post 1.
        assertEquals(1, backend.store.alerts.size());
        assertEquals("1", backend.store.alerts.get(0).post_id);

        FilmDetailActivity reopened = open(1);
        waitFor("alert loaded", () -> shown(reopened, R.id.alertFilm));
        click(reopened, R.id.alertFilm);
        waitFor("removed", () -> shown(reopened, R.id.unalertFilm));
        assertTrue(ShadowToast.showedToast("از لیست انتظار شما حذف گردید"));
        assertTrue(backend.store.alerts.isEmpty());
    }

    @Test
    public void loggedOutActionsShowTheRegisterPrompt() {
        loggedOut();
        FilmDetailActivity detail = open(1);
        settle();
        for (int id : new int[]{R.id.dislikeFilm, R.id.unalertFilm, R.id.btnSendComment, R.id.btnPlay}) {
            click(detail, id);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(prompt.isShowing());
            assertEquals("عدم دسترسی", shadowOf(prompt).getTitle().toString());
            // The neutral button is the one that leads to registration.
            prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            // idle() runs the work the click queued, so the dialog has closed before isShowing is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(prompt.isShowing());
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the start its own tap caused.
            assertEquals(RegisterActivity.class.getName(),
                    shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
        // settle lets any stray request finish before the stores are checked to be empty.
        settle();
        assertTrue(backend.store.likes.isEmpty());
        assertTrue(backend.store.alerts.isEmpty());
    }

    @Test
    public void sendCommentRefusesEmptyTextAndStoresText() throws Exception {
        signIn(EMAIL);
        FilmDetailActivity detail = open(1);
        click(detail, R.id.btnSendComment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Store size before sending; a new comment is expected at exactly this index.
        int before = backend.store.comments.size();

        dialog.findViewById(R.id.btnSabtNazar).performClick();
        assertTrue(ShadowToast.showedToast("نظر شما ارسال نشد،متن نظر خالی می باشد!"));
        // Blanks count as empty too: nothing is sent.
        ((EditText) dialog.findViewById(R.id.txtComment)).setText("   ");
        dialog.findViewById(R.id.btnSabtNazar).performClick();
        settle();
        // The latest toast must be the refusal, so the blank case raised its own toast and not
        // only the earlier one.
        assertEquals("نظر شما ارسال نشد،متن نظر خالی می باشد!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.store.comments.size());
        // Send stays visible after a refusal so the user can edit and try again.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnSabtNazar).getVisibility());

        ((EditText) dialog.findViewById(R.id.txtComment)).setText("  فیلم خوبی بود  ");
        dialog.findViewById(R.id.btnSabtNazar).performClick();
        waitFor("confirmation", () -> dialog.findViewById(R.id.msg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(R.id.btnSabtNazar).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnEnserafNazar).getVisibility());
        JsonObject stored = backend.store.comments.get(before);
        // Stored without the leading and trailing spaces it was typed with.
        assertEquals("فیلم خوبی بود", stored.get("matn").getAsString());
        assertEquals(EMAIL, stored.get("user_id").getAsString());
        assertEquals("1", stored.get("post_id").getAsString());
        assertEquals("F", stored.get("type").getAsString());

        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void playNeedsAPaidAccountThenOpensThePlayer() throws Exception {
        signIn(EMAIL);
        FilmDetailActivity detail = open(1);
        click(detail, R.id.btnPlay);
        waitFor("unpaid toast", () -> ShadowToast.showedToast(UNPAID));
        // No intent is left queued, so the getNextStartedActivity below can only return the
        // player.
        assertNull(shadowOf(detail).getNextStartedActivity());

        makePaid(EMAIL);
        click(detail, R.id.btnPlay);
        // peek leaves the intent queued for the getNextStartedActivity on the next line.
        waitFor("player", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://dl.media.example/film/f1-720.mp4", play.getStringExtra("lnkFilm"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        assertEquals("The Last Battle", ((TextView) player.findViewById(R.id.txtNamePlayer)).getText().toString());
        assertEquals("http://dl.media.example/film/f1-720.mp4",
                shadowOf((VideoView) player.findViewById(R.id.videoPlayer)).getVideoURIString());
    }

    @Test
    public void downloadAsksForStorageThenEnqueuesTheFilmsLink() throws Exception {
        signIn(EMAIL);
        makePaid(EMAIL);
        FilmDetailActivity detail = open(1);
        DownloadManager downloads = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);

        click(detail, R.id.btnDownload);
        assertEquals(1, shadowOf(detail).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        // settle shows that no download turns up later from the first tap.
        settle();
        assertEquals(0, shadowDownloads.getRequestCount());

        // Granting on the application shadow makes the permission check pass for later taps on
        // this screen.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail, R.id.btnDownload);
        waitFor("download", () -> shadowDownloads.getRequestCount() == 1);
        DownloadManager.Request request = shadowDownloads.getRequest(0);
        assertEquals("http://dl.media.example/film/f1-720.mp4", shadowOf(request).getUri().toString());
        assertEquals("The Last Battle", shadowOf(request).getTitle().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED,
                shadowOf(request).getNotificationVisibility());
        assertTrue(ShadowToast.showedToast("در حال دانلود ..."));
    }
}
