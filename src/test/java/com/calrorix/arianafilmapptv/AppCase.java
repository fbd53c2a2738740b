package com.calrorix.arianafilmapptv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.TokenResponse;
import com.calrorix.arianafilmapptv.Model.User;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Mail;

/** Base of the app's tests: a fresh backend replacement per test, on the port of R.string.base_url. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public abstract class AppCase {
    protected Backend backend;
    protected Context context;

    @Before
    public void startBackend() {
        context = RuntimeEnvironment.getApplication();
        backend = Backend.start(Uri.parse(context.getString(R.string.base_url)).getPort());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Lets the backend's answers arrive on the main looper until the condition holds (10 s at most). */
    protected void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Idles the main looper for a while, for answers that should change nothing. */
    protected void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers, confirms and logs a user in through the app's API, saving the session as LoginActivity does. */
    protected void signIn(String email) throws Exception {
        Token.getApiClientSecer().createUser(new User("Test User", email, "secret1", "", "tv")).execute();
        Token.getApiClientSecer().verify(new User(email, lastCode(email))).execute();
        TokenResponse body = Token.getApiClientSecer().getNewAccessToken(email, "secret1", "password").execute().body();
        TokenResponse session = new TokenResponse(context);
        session.setAccessToken(body.getAccessToken());
        session.setTokenType(body.getTokenType());
        session.setUserName(body.getUserName());
        session.setRefresh_token(body.getRefresh_token());
        prefs().edit().putBoolean("loggedin", true).commit();
    }

    /** The confirmation code of the last mail that the backend sent to this address (null if none). */
    protected String lastCode(String email) {
        String code = null;
        for (Mail mail : backend.store.outbox) {
            if (mail.to.equals(email) && mail.code != null) {
                code = mail.code;
            }
        }
        return code;
    }

    /** The app's own preferences, where the session and the login state are kept. */
    protected SharedPreferences prefs() {
        return context.getSharedPreferences("com.calrorix.arianafilmapptv", Context.MODE_PRIVATE);
    }

    /** Marks the user logged out: activities keep the login state in static fields, so tests say so explicitly. */
    protected void loggedOut() {
        prefs().edit().putBoolean("loggedin", false).commit();
    }

    /** Test code alone makes a user paid: the billing stand-in never does. */
    protected void makePaid(String email) {
        backend.store.account(email).paidUntil = LocalDate.now().plusDays(30);
    }

    /** Appends copies of the list's first entry with the ids -1 to -count, for screens that ask for a random page. */
    protected static void addCopies(List<JsonObject> entries, String idProperty, int count) {
        JsonObject first = entries.get(0);
        for (int id = -1; id >= -count; id--) {
            JsonObject copy = first.deepCopy();
            copy.addProperty(idProperty, id);
            entries.add(copy);
        }
    }

    /** The list of the activity's pager tab with this title (the list fragment whose filterWord it is). */
    protected static RecyclerView tab(FragmentActivity activity, String title) {
        RecyclerView list = tab(activity.getSupportFragmentManager(), title);
        if (list == null) {
            throw new AssertionError("no tab " + title);
        }
        return list;
    }

    /** The same search in this manager and, since screens keep their pages in child managers, in theirs. */
    private static RecyclerView tab(FragmentManager manager, String title) {
        for (Fragment f : manager.getFragments()) {
            if (f.getArguments() != null && title.equals(f.getArguments().getString("filterWord")) && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerViewItem);
            }
            RecyclerView list = f.isAdded() ? tab(f.getChildFragmentManager(), title) : null;
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Goes to the profile screen and back (the remote's Back), so the shown screen's view is made anew. */
    protected static void awayAndBack(Activity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the view with this id is visible. */
    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The text of the TextView with this id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
