/*
 * Drives the real account screens under Robolectric against the backend object inherited from
 * AppCase, checking both what the screens show and what the backend's store holds afterwards.
 * Requests run asynchronously, so each step that reaches the server is followed by waitFor or
 * started, which poll until a condition holds. settle, prefs, signIn, lastCode and context come
 * from AppCase as well. The last test calls the API client directly to follow the access-token
 * refresh.
 */
package com.calrorix.arianafilmapptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Fragments.ProfileFragment;
import com.calrorix.arianafilmapptv.Model.User;
import com.calrorix.arianafilmapptv.View.ConfirmActivity;
import com.calrorix.arianafilmapptv.View.ForgetPassActivity;
import com.calrorix.arianafilmapptv.View.LoginActivity;
import com.calrorix.arianafilmapptv.View.MainActivity;
import com.calrorix.arianafilmapptv.View.RegisterActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;

import java.time.Duration;
import java.util.List;

import backend.Mail;

/** Sign-up, confirmation, login and the forgotten password, as a new user goes through them. */
public class AccountTest extends AppCase {
    private static final String EMAIL = "new.user@example.com";

    @Test
    public void registerConfirmLoginAndProfile() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.input_NameReg, "Nima");
        type(register, R.id.input_EmailReg, EMAIL);
        type(register, R.id.input_PasswordReg, "pass123");
        register.findViewById(R.id.btn_signup).performClick();
        // started polls until RegisterActivity has launched ConfirmActivity, which only happens
        // after the server's 200.
        Intent toConfirm = started(register, ConfirmActivity.class);
        assertEquals(EMAIL, toConfirm.getStringExtra("emailUser"));
        assertTrue(register.isFinishing());

        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, toConfirm).setup().get();
        EditText code = confirm.findViewById(R.id.input_ConfirmCode);
        code.setText("1234");
        confirm.findViewById(R.id.btn_confirm).performClick();
        // Four digits are rejected by the screen itself: the field error and the toast are checked
        // at once without waiting, so no request was needed.
        assertNotNull(code.getError());
        assertEquals("خطای تائید", ShadowToast.getTextOfLatestToast());

        // A five-digit code the backend never sends (its codes are 10000-99999).
        code.setText("00000");
        confirm.findViewById(R.id.btn_confirm).performClick();
        // Advances the main looper's clock two seconds so work posted for that span runs before
        // the response is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("404 toast", () -> "کد تائید نامعتبر می باشد!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.store.account(EMAIL).confirmed);

        // The resend link shows when the two-minute timer ends and mails a new code.
        View resend = confirm.findViewById(R.id.link_sendCode);
        // While the timer runs the resend link is hidden; two minutes of looper time later it
        // shows and the timer text hides.
        assertEquals(View.GONE, resend.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(View.VISIBLE, resend.getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.txtTimer).getVisibility());
        resend.performClick();
        // Two mails: the first from sign-up, the second from this resend.
        waitFor("second mail", () -> backend.store.outbox.size() == 2);
        waitFor("timer shown again", () -> confirm.findViewById(R.id.txtTimer).getVisibility() == View.VISIBLE);
        // lastCode reads the newest code mailed to this address, so the one from the resend is
        // used.
        code.setText(lastCode(EMAIL));
        confirm.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent toLogin = started(confirm, LoginActivity.class);
        assertTrue(backend.store.account(EMAIL).confirmed);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, R.id.input_EmailLogin, EMAIL);
        // A wrong password reaches the server and is refused: the toast shows the server's
        // message, nothing is stored and the button is usable again.
        type(login, R.id.input_PasswordLogin, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("refusal toast", () -> "نام کاربری یا کلمه عبور اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().getBoolean("loggedin", false));
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());

        type(login, R.id.input_PasswordLogin, "pass123");
        login.findViewById(R.id.btn_login).performClick();
        Intent toMain = started(login, MainActivity.class);
        // Comparing the whole flag set also proves that no other flag was added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toMain.getFlags());
        SharedPreferences p = prefs();
        assertTrue(p.getBoolean("loggedin", false));
        // These values were written by the TokenResponse setters in LoginActivity; the access
        // token must match a session on the server and the refresh token the account's current
        // one.
        assertEquals(EMAIL, p.getString("userName", null));
        assertEquals("bearer", p.getString("tokentype", null));
        assertNotNull(backend.store.sessions.get(p.getString("accesstoken", "")));
        assertEquals(backend.store.account(EMAIL).refreshToken, p.getString("refreshtoken", null));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        // idle runs the fragment transaction queued by the tab change before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ProfileFragment);
        TextView name = main.findViewById(R.id.txtnameuser);
        waitFor("profile name", () -> "Nima".contentEquals(name.getText()));
    }

    @Test
    public void registerRefusesBadFieldsAndAUsedEmail() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.input_EmailReg, "not-an-email");
        type(register, R.id.input_PasswordReg, "pass123");
        register.findViewById(R.id.btn_signup).performClick();
        assertNotNull(((EditText) register.findViewById(R.id.input_NameReg)).getError());
        assertNotNull(((EditText) register.findViewById(R.id.input_EmailReg)).getError());
        // The password is valid, so its error is cleared rather than set.
        assertNull(((EditText) register.findViewById(R.id.input_PasswordReg)).getError());
        assertEquals("اطلاعات وارد شده نامعتبر است", ShadowToast.getTextOfLatestToast());
        // After settle, an empty account store shows that no request was sent.
        settle();
        assertTrue(backend.store.accounts.isEmpty());

        // execute() runs synchronously, so the address is taken before the form is submitted.
        Token.getApiClientSecer().createUser(new User("Used", "used@example.com", "pass", "", "tv")).execute();
        type(register, R.id.input_NameReg, "Other");
        type(register, R.id.input_EmailReg, "used@example.com");
        register.findViewById(R.id.btn_signup).performClick();
        waitFor("refusal toast", () -> ShadowToast.getTextOfLatestToast().startsWith("ثبت نام انجام نشد"));
        assertTrue(register.findViewById(R.id.btn_signup).isEnabled());
        assertFalse(register.isFinishing());
        // The refusal leaves the form open with nothing started and only the first account stored.
        assertNull(shadowOf(register).getNextStartedActivity());
        assertEquals(1, backend.store.accounts.size());
    }

    @Test
    public void loginChecksFieldsAndLinksToTheOtherScreens() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // "x@y" fails the e-mail pattern and the password is empty, so both fields get errors and
        // no session is created.
        type(login, R.id.input_EmailLogin, "x@y");
        login.findViewById(R.id.btn_login).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.input_EmailLogin)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.input_PasswordLogin)).getError());
        assertEquals("خطای ورود", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(backend.store.sessions.isEmpty());

        login.findViewById(R.id.link_signup).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Each link's target is read from the next started intent of the screen that was clicked.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.link_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsMailedForAKnownEmail() throws Exception {
        Token.getApiClientSecer().createUser(new User("Nima", EMAIL, "pass123", "", "tv")).execute();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.link_forgetPass).performClick();
        Intent toForget = started(login, ForgetPassActivity.class);
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class, toForget).setup().get();
        EditText email = forget.findViewById(R.id.input_EmailPass);
        View send = forget.findViewById(R.id.btn_SendPass);
        // Baseline count, so the unknown address can be shown to send no mail.
        int mails = backend.store.outbox.size();

        // Not an address: rejected by the screen with a field error and a toast, both checked at
        // once.
        email.setText("nobody");
        send.performClick();
        assertNotNull(email.getError());
        assertEquals("آدرس ایمیل نامعتبر", ShadowToast.getTextOfLatestToast());

        // A well-formed but unknown address gets a 404; the button is usable again and the outbox
        // is unchanged.
        email.setText("nobody@example.com");
        send.performClick();
        waitFor("404 toast", () -> ShadowToast.getTextOfLatestToast().startsWith("آدرس ایمیل را بررسی نمایید"));
        assertTrue(send.isEnabled());
        assertEquals(mails, backend.store.outbox.size());

        // A trailing space, as keyboards often add.
        email.setText(EMAIL + " ");
        send.performClick();
        waitFor("success toast", () -> "رمز عبور با موفقیت به ایمیل شما ارسال شد".equals(ShadowToast.getTextOfLatestToast()));
        // After success the send button stays disabled, and the newest mail goes to this address
        // with the password in its text.
        assertFalse(send.isEnabled());
        Mail mail = backend.store.outbox.get(backend.store.outbox.size() - 1);
        assertEquals(EMAIL, mail.to);
        assertTrue(mail.text.contains("pass123"));
    }

    @Test
    public void failedResendShowsTheLinkAgain() {
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class,
                new Intent(context, ConfirmActivity.class).putExtra("emailUser", EMAIL)).setup().get();
        View resend = confirm.findViewById(R.id.link_sendCode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // No such account: the 404 leaves the link for another try.
        resend.performClick();
        assertEquals(View.GONE, resend.getVisibility());
        waitFor("404 toast", () -> ShadowToast.showedToast("خطایی در ارسال رخ داد.مجدد تلاش کنید"));
        assertEquals(View.VISIBLE, resend.getVisibility());
        // No server: the link comes back as well.
        backend.stop();
        resend.performClick();
        waitFor("failure toast", () -> ShadowToast.getTextOfLatestToast().startsWith("خطایی در ارتباط با سرور"));
        assertEquals(View.VISIBLE, resend.getVisibility());
    }

    @Test
    public void expiredAccessTokenIsRefreshedOnce() throws Exception {
        signIn(EMAIL);
        SharedPreferences p = prefs();
        String old = p.getString("accesstoken", null);
        // expiresAt 0 marks the stored session expired; the call still returns 200, and the
        // preferences now hold a new, unexpired token.
        backend.store.sessions.get(old).expiresAt = 0;
        Response<List<User>> user = Token.getApiClientSecer().getUserx(EMAIL).execute();
        assertEquals(200, user.code());
        assertEquals("Test User", user.body().get(0).getName());
        String renewed = p.getString("accesstoken", null);
        assertNotEquals(old, renewed);
        assertFalse(backend.store.sessions.get(renewed).expired());

        // Fresh tokens that are dead at once: one refresh, one retry, then the 401 (no loop).
        backend.store.tokenLifetimeSeconds = 0;
        backend.store.sessions.get(renewed).expiresAt = 0;
        int issued = backend.store.sessions.size();
        assertEquals(401, Token.getApiClientSecer().getDaysx(EMAIL).execute().code());
        // Exactly one new session proves a single refresh before the 401 was returned.
        assertEquals(issued + 1, backend.store.sessions.size());

        // A refused refresh (the refresh token was replaced by another login) leaves the 401.
        String dead = p.getString("accesstoken", null);
        // The account's refresh token no longer matches, so the refresh is refused: the stored
        // token and the session count both stay the same.
        backend.store.account(EMAIL).refreshToken = "replaced";
        assertEquals(401, Token.getApiClientSecer().getDaysx(EMAIL).execute().code());
        assertEquals(dead, p.getString("accesstoken", null));
        assertEquals(issued + 1, backend.store.sessions.size());
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so it is caught in the one-element
     * array on the first non-null poll instead of being read a second time.
     */
    private Intent started(Activity from, Class<?> cls) {
        Intent[] next = new Intent[1];
        waitFor(cls.getSimpleName() + " started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
