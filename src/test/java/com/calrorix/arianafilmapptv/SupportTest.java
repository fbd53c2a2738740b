/*
 * Robolectric tests that open MainActivity, choose drawer items through the drawer helper, and
 * then check the dialogs, toasts and started intents that follow, along with what the backend
 * replacement's Store recorded. A guest gets a register prompt instead of the support form. A
 * signed-in user's form checks the contact field and then the text field before one message
 * reaches Store.supports. The update check shows a toast while the app is current, and offers Play
 * or a direct download once the test raises versionApp. Two Back presses within the time window
 * finish the activity. signIn, loggedOut, waitFor, settle and backend are inherited from AppCase.
 */
package com.calrorix.arianafilmapptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrorix.arianafilmapptv.Fragments.FilmFragment;
import com.calrorix.arianafilmapptv.View.MainActivity;
import com.calrorix.arianafilmapptv.View.RegisterActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The drawer's support and request forms, the update check and leaving the app with Back. */
public class SupportTest extends AppCase {
    /**
     * Used both to sign in and to find the account in the store, whose lookup ignores case and
     * surrounding spaces, so the stored message's user_id and email can be compared with it.
     */
    private static final String EMAIL = "viewer@example.com";

    @Test
    public void supportAsksAGuestToRegister() {
        // As after a logout (MainActivity keeps the login state in a static field).
        loggedOut();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(main, R.id.nav_support);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("عدم دسترسی", shadowOf(prompt).getTitle().toString());
        // The neutral button leads to registration. Idling the main looper runs the posted work,
        // so the started activity is recorded and the dialog has been dismissed before the
        // asserts.
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prompt.isShowing());
        // No shown dialog holds the support form's text field, so the guest never reached the
        // form.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.txtMatnSup) != null));
    }

    @Test
    public void supportFormSendsAMessageOfTheLoggedInUser() throws Exception {
        signIn(EMAIL);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = main.findViewById(R.id.txtNameUserMain);
        // Waits until the user record has reached the screen. The name asserted in the stored
        // message further down is this same value.
        waitFor("header name", () -> "Test User".contentEquals(name.getText()));
        drawer(main, R.id.nav_support);
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("ارسال نظر و پیشنهاد", ((TextView) form.findViewById(R.id.headernameSup)).getText().toString());
        View send = form.findViewById(R.id.btnSabtSup);
        // Both fields are empty on this click, and the contact toast appears, so the contact field
        // is checked before the message text.
        send.performClick();
        assertEquals("اطلاعات تماس خود را وارد کنید!", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.txtTamasSup)).setText("0799 123 456");
        send.performClick();
        assertEquals("متن درخواست یا نظر را وارد نمایید!", ShadowToast.getTextOfLatestToast());
        settle();
        // Neither rejected click produced a request. Store.support would also answer 404 without
        // tel_id or matn, so an empty list here shows both checks work on the app side.
        assertTrue(backend.store.supports.isEmpty());

        ((EditText) form.findViewById(R.id.txtMatnSup)).setText("زیرنویس فیلم کار نمی کند");
        send.performClick();
        // A successful send swaps the buttons for the confirmation message, so the same form
        // cannot be sent twice.
        waitFor("confirmation", () -> form.findViewById(R.id.msgSup).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, send.getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.btnEnserafSup).getVisibility());
        // The first and only stored message. Store.support keeps a copy of the request JSON plus
        // an id, so these keys are the field names the app sent.
        JsonObject sent = backend.store.supports.get(0);
        assertEquals("پشتیبانی فنی", sent.get("departeman").getAsString());
        assertEquals("Test User", sent.get("name").getAsString());
        // Store.register gives userID as the decimal string of a counter that starts at 1001.
        assertEquals(backend.store.account(EMAIL).userID, sent.get("user_id").getAsString());
        assertEquals(EMAIL, sent.get("email").getAsString());
        assertEquals("زیرنویس فیلم کار نمی کند", sent.get("matn").getAsString());
        form.findViewById(R.id.btnCloseSup).performClick();
        assertFalse(form.isShowing());

        // The request item reuses the support layout, with its own header and the department
        // spinner preselected.
        drawer(main, R.id.nav_req);
        Dialog request = ShadowDialog.getLatestDialog();
        assertEquals("درخواست فیلم و سریال", ((TextView) request.findViewById(R.id.headernameSup)).getText().toString());
        assertEquals("درخواست فیلم", ((Spinner) request.findViewById(R.id.spinerDepartman)).getSelectedItem().toString());
    }

    @Test
    public void updateCheckToastsOrOffersTheNewVersion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the update record as seeded, the startup check reports that the app is up to date.
        waitFor("up-to-date toast", () -> ShadowToast.showedToast("نرم افزار شما بروز می باشد"));

        // Store.updateApp returns this same JsonObject, so raising versionApp changes the next
        // answer without restarting the backend.
        backend.store.update.addProperty("versionApp", 2);
        drawer(main, R.id.nav_update);
        // The dialog is identified by its Play button, because until it appears the latest dialog
        // can still be an earlier one.
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnDonloadGooglePlay) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.btnDonloadGooglePlay).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.calrorix.arianafilmapptv"), store.getData());
        assertFalse(update.isShowing());

        drawer(main, R.id.nav_update);
        // The first update dialog stays the latest until a new one is shown, so this waits for a
        // different instance.
        waitFor("second update dialog", () -> ShadowDialog.getLatestDialog() != update);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDownloadUpdate).performClick();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        // Robolectric's DownloadManager records the enqueued request, so querying it returns
        // exactly one row.
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        assertEquals("http://dl.media.example/app/app-latest.apk",
                queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertEquals("در حال دانلود ...", ShadowToast.getTextOfLatestToast());
        // Starting the download also finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertEquals("برای خروج دو بار دکمه بازگشت را بزنید", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // The first press only shows the toast. The home FilmFragment stays in place.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof FilmFragment);
        assertFalse(main.isFinishing());
        // The second press counts only within two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Calls the activity's selection callback directly instead of tapping the menu, then drains
     * the main looper so any dialog and posted work are in place before the caller continues.
     */
    private static void drawer(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
