/*
 * Tests for the account screens, run under Robolectric against the in-process backend whose data
 * lives in backend.store. Each test signs in through the shared base case, builds an activity,
 * clicks views by id, and then checks one of three things: the text shown, the intent started
 * next, or what the store now holds. openProfile builds MainActivity, switches the bottom
 * navigation to the profile tab and waits until the name field is filled. Tests that use it
 * therefore start from a profile that has already loaded from the server.
 */
package com.calrorix.arianafilmapptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Adapter.BuyAdapter;
import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Fragments.PreLoginFragment;
import com.calrorix.arianafilmapptv.Model.Eshterak;
import com.calrorix.arianafilmapptv.View.BuyListActivity;
import com.calrorix.arianafilmapptv.View.EshterakActivity;
import com.calrorix.arianafilmapptv.View.LoginActivity;
import com.calrorix.arianafilmapptv.View.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The profile tab, the drawer header, logout, the subscription form and the purchase list. */
public class ProfileTest extends AppCase {
    /**
     * All accounts in this class use this email, and signIn, makePaid and store lookups all find
     * the account by it.
     */
    private static final String EMAIL = "member@example.com";

    @Test
    public void profileShowsTheAccountAndLinksItsScreens() throws Exception {
        signIn(EMAIL);
        MainActivity main = openProfile();
        // The store's userID is what the profile should display and pass on as the "userId" extra
        // to both linked screens.
        String id = backend.store.account(EMAIL).userID;
        assertEquals(EMAIL, text(main, R.id.txtemail));
        assertEquals(id, text(main, R.id.txtshenase));
        assertEquals("\u0639\u0640\u0640\u0627\u062f\u06cc", text(main, R.id.txtTypeAcount));
        assertEquals("غیرفعال", text(main, R.id.txtState));

        main.findViewById(R.id.btnEshterak).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // purchase-list intent.
        Intent eshterak = shadowOf(main).getNextStartedActivity();
        assertEquals(EshterakActivity.class.getName(), eshterak.getComponent().getClassName());
        assertEquals(id, eshterak.getStringExtra("userId"));
        main.findViewById(R.id.btnListBuy).performClick();
        Intent buys = shadowOf(main).getNextStartedActivity();
        assertEquals(BuyListActivity.class.getName(), buys.getComponent().getClassName());
        assertEquals(id, buys.getStringExtra("userId"));
    }

    @Test
    public void paidUserSeesRemainingDaysAndVipProfile() throws Exception {
        signIn(EMAIL);
        // Making the account paid before the activity is built lets its first load already see the
        // paid state.
        makePaid(EMAIL);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView etebar = main.findViewById(R.id.btnEtebar);
        // The label is filled after a server reply, so the test waits for it; the 30 days here
        // match the end date checked below.
        waitFor("remaining days", () -> "اعتبار: ' 30 ' روز".contentEquals(etebar.getText()));
        waitFor("header name", () -> "Test User".equals(text(main, R.id.txtNameUserMain)));
        assertEquals(EMAIL, text(main, R.id.txtEmailUserMain));

        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        waitFor("profile type", () -> "\u0648\u06cc\u0640\u0640\u0640\u0698\u0647".equals(text(main, R.id.txtTypeAcount)));
        assertEquals("فعال", text(main, R.id.txtState));
        // The end date is today plus the same 30 days in yyyy/MM/dd form, e.g. 30 days after
        // 2024/01/10 gives 2024/02/09.
        assertEquals(LocalDate.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")),
                text(main, R.id.txtdateEnd));
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndShowsPreLogin() throws Exception {
        signIn(EMAIL);
        MainActivity main = openProfile();
        main.findViewById(R.id.btnLogout).performClick();
        // The negative button dismisses the dialog without logging out, so "loggedin" must still
        // be true.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the handlers that the dialog click posted before the
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("loggedin", false));

        main.findViewById(R.id.btnLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences p = prefs();
        assertFalse(p.getBoolean("loggedin", true));
        // Each key must hold an empty string; because the default is null, a removed key would
        // fail the check.
        for (String key : new String[]{"accesstoken", "userName", "refreshtoken", "tokentype"}) {
            assertEquals(key, "", p.getString(key, null));
        }
        // After logout the content frame holds PreLoginFragment, whose register button leads to
        // LoginActivity.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof PreLoginFragment);
        main.findViewById(R.id.btnRegLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subscriptionFormIsStoredAsPendingWithoutDays() throws Exception {
        signIn(EMAIL);
        String id = backend.store.account(EMAIL).userID;
        EshterakActivity eshterak = Robolectric.buildActivity(EshterakActivity.class,
                new Intent(context, EshterakActivity.class).putExtra("userId", id)).setup().get();
        // The second plan button opens the payment form, whose header names the two-month plan.
        eshterak.findViewById(R.id.btnSelectPay2).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("اطلاعات پرداخت طرح دو ماهه", ((TextView) form.findViewById(R.id.headername)).getText().toString());
        ((EditText) form.findViewById(R.id.txtTamas)).setText("0799 123 456");
        View save = form.findViewById(R.id.btnSabtPay);
        save.performClick();
        // A missing gift card is rejected with a toast; settle lets any pending work finish so the
        // empty store really shows that nothing was sent.
        assertEquals("اطلاعات گیفت کارت را وارد نمایید!", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(backend.store.purchases.isEmpty());

        ((EditText) form.findViewById(R.id.txtGift)).setText("GIFT-1234");
        save.performClick();
        waitFor("confirmation", () -> form.findViewById(R.id.msgPay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, save.getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.btnEnserafPay).getVisibility());
        JsonObject stored = backend.store.purchases.get(0);
        assertEquals(id, stored.get("user_id").getAsString());
        // The form supplies the price 15 for this plan, and the server records the purchase as
        // pending review.
        assertEquals("15", stored.get("price").getAsString());
        assertEquals("GIFT-1234", stored.get("giftCard").getAsString());
        assertEquals("در انتظار بررسی", stored.get("state").getAsString());
        // A pending purchase adds no days, so the day count for the account is still 0.
        assertEquals(Integer.valueOf(0), Token.getApiClientSecer().getDaysx(EMAIL).execute().body());

        form.findViewById(R.id.btnClosePay).performClick();
        assertFalse(form.isShowing());
    }

    @Test
    public void purchaseListShowsTheUsersPurchases() throws Exception {
        signIn(EMAIL);
        String id = backend.store.account(EMAIL).userID;
        // A purchase is seeded through the API client with an empty state; the row below shows the
        // pending state, which the server sets on save.
        Token.getApiClientSecer().savePayment(new Eshterak("0799 123 456", id, "10", "GIFT-1", "")).execute();
        BuyListActivity list = Robolectric.buildActivity(BuyListActivity.class,
                new Intent(context, BuyListActivity.class).putExtra("userId", id)).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerBuy);
        // The list loads from the server, so the test waits until the adapter holds the single
        // seeded row.
        waitFor("purchase row", () -> rv.getAdapter().getItemCount() == 1);
        Eshterak row = ((BuyAdapter) rv.getAdapter()).getItem(0);
        assertEquals("GIFT-1", row.getGiftCard());
        assertEquals("در انتظار بررسی", row.getState());
    }

    @Test
    public void profileOfAUserTheServerNoLongerKnowsKeepsItsFields() throws Exception {
        signIn(EMAIL);
        // Clearing the accounts leaves the server unable to find the signed-in user when the
        // profile loads.
        backend.store.accounts.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        settle();
        // With no account data returned, the name field stays at its empty value.
        assertEquals("", text(main, R.id.txtnameuser));
    }

    /**
     * Waiting for "Test User", the name signIn's account carries, ensures the profile request has
     * been answered.
     */
    private MainActivity openProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        waitFor("profile name", () -> "Test User".equals(text(main, R.id.txtnameuser)));
        return main;
    }
}
