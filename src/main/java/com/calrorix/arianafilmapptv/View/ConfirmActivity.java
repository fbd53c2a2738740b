/*
 * Confirms a user's email with a code sent to it. The email comes from the emailUser extra and is
 * shown in txtEmail, and both resend and verify read it back from there. A two-minute
 * CountDownTimer starts in onCreate and shows mm:ss. When it ends the resend link appears, and a
 * successful resend restarts the timer from two minutes. Confirming runs validate, then shows a
 * two-second progress dialog and calls onConfirmSuccess, which re-enables the button and sends the
 * email and code through verifyCode. HTTP 200 opens LoginActivity and closes this screen; 404
 * shows an invalid-code toast. The base Context is wrapped by Calligraphy.
 */
package com.calrorix.arianafilmapptv.View;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.User;
import com.calrorix.arianafilmapptv.R;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ConfirmActivity extends AppCompatActivity {
    private static final String TAG = "ConfirmActivity";
    /**
     * Two minutes in milliseconds (120000 / 1000 = 120 s). Both the first countdown and each one
     * after a successful resend start from this.
     */
    private static final long START_TIME_IN_MILLIS = 120000;
    TextView txtEmail;
    Button btnConfirm;
    TextView lnkSendCode,txtTimer;
    EditText code;
private CountDownTimer mCountDownTimer;
    private boolean mTimerRunning;
    /**
     * Remaining time. Each tick updates it, updateCountDownText draws it, and startTimer uses it
     * as the length of a new countdown.
     */
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm);
        txtEmail = findViewById(R.id.txtEmailUser);
        btnConfirm = findViewById(R.id.btn_confirm);
        code = findViewById(R.id.input_ConfirmCode);
        lnkSendCode = findViewById(R.id.link_sendCode);
        txtTimer = findViewById(R.id.txtTimer);
        // Held only in txtEmail; resend and verify read the text view, not this local variable.
        String email = getIntent().getStringExtra("emailUser");
        txtEmail.setText(email);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();

            }
        });
        lnkSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden at once, so a second resend can't be sent while this one is pending; shown
                // again when it fails.
                lnkSendCode.setVisibility(View.GONE);
                reSendCode();
            }
        });
startTimer();
    }
    private void reSendCode() {

        Call<Void> call = Token.getApiClientSecer().resend(txtEmail.getText().toString());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only exactly 200 counts as sent; any other code, even another 2xx, shows the
                // error toast and brings the link back.
                if (response.code() == 200) {
                    Toast.makeText(ConfirmActivity.this, "کد تائید به ایمیل شما ارسال شد", Toast.LENGTH_LONG).show();
                  txtTimer.setVisibility(View.VISIBLE);
                    // Reset before startTimer because a finished countdown leaves the last tick's
                    // value here, and startTimer counts down from whatever is stored.
                    mTimeLeftInMillis = START_TIME_IN_MILLIS;
                    startTimer();
                }else {
                    Toast.makeText(ConfirmActivity.this, String.format("خطایی در ارسال رخ داد.مجدد تلاش کنید"), Toast.LENGTH_LONG).show();
                    lnkSendCode.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(ConfirmActivity.this, "خطایی در ارتباط با سرور رخ داده است" + t.getMessage(), Toast.LENGTH_LONG).show();
                lnkSendCode.setVisibility(View.VISIBLE);
            }
        });
    }
    private void startTimer() {
        // Ticks once a second; each tick stores the remaining time and redraws the label.
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                mTimerRunning = false;
                // Only when the countdown runs out does the resend link appear and the timer label
                // hide; a successful resend turns the label back on.
                lnkSendCode.setVisibility(View.VISIBLE);
                txtTimer.setVisibility(View.GONE);

            }
        }.start();

        mTimerRunning = true;

    }
    private void updateCountDownText() {
        long  milis=mTimeLeftInMillis;
        // For 75500 ms: 75500 / 1000 = 75 s, giving 1 minute and 15 seconds, shown as 01:15; the
        // partial second is dropped.
        int minutes = ((int) (milis / 1000)) / 60;
        int seconds = ((int) (milis / 1000)) % 60;

        // Formatting with the default locale uses that locale's digits, so the label follows the
        // device language.
        String timeLeftFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);

        txtTimer.setText(timeLeftFormatted);
    }
    /**
     * Validates locally, disables the button, and shows a progress dialog for a fixed two seconds
     * before the server check in verifyCode.
     */
    private void confirm() {
        Log.d(TAG, "Confirm");

        // A failed check shows a toast and leaves the button enabled; nothing is sent.
        if (!validate()) {
            onConfirmFailed();
            return;
        } else {
            // Disabled so repeated taps during the delay don't queue more checks; onConfirmSuccess
            // enables it again.
            btnConfirm.setEnabled(false);


            final ProgressDialog progressDialog = new ProgressDialog(this,
                    R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("درحال بررسی کد...");
            progressDialog.show();
            String codex=code.getText().toString();
            String emailx = txtEmail.getText().toString();
            // The two seconds are only a wait; no checking happens during them. The dialog closes
            // right after verifyCode has queued the request, not when the server answers.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            onConfirmSuccess();
                            progressDialog.dismiss();
                        }
                    }, 2000);
        }
    }

    public void onConfirmSuccess() {
        btnConfirm.setEnabled(true);
        // RESULT_OK is set before verifyCode gets its answer, whatever the server later says.
        setResult(RESULT_OK, null);

        Token.getApiClientSecer();
verifyCode();

    }
    private void verifyCode(){


        // The request body carries the displayed email and the typed code.
        User user = new User(txtEmail.getText().toString(), code.getText().toString());
        Call<Void> call = Token.getApiClientSecer().verify(user);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Codes other than 200 and 404 show no message, and the user stays on this screen.
                if (response.code() == 200) {
                    Toast.makeText(ConfirmActivity.this, "تائید ایمیل با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(ConfirmActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    // Applied right after startActivity and finish, which is when
                    // overridePendingTransition takes effect for this switch.
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (response.code() == 404) {
                    Toast.makeText(ConfirmActivity.this, String.format("کد تائید نامعتبر می باشد!"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Network failure leaves the button enabled, so the user can submit the same code
                // again.
                Toast.makeText(ConfirmActivity.this, "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
            }
        });
    }
    public void onConfirmFailed() {
        Toast.makeText(getBaseContext(), "خطای تائید", Toast.LENGTH_LONG).show();

        btnConfirm.setEnabled(true);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapped here, before onCreate inflates the layout, so Calligraphy's font handling
        // reaches every view.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    public boolean validate() {
        boolean valid = true;

        String enteredCode = code.getText().toString();

        // Codes shorter than 5 characters are rejected; for example, "1234" fails and "12345"
        // passes. There is no upper limit and no digit check.
        if (enteredCode.isEmpty() || enteredCode.length() < 5 ) {
           code.setError("کد تائید را وارد نمایید.");
            valid = false;
        } else {
            code.setError(null);
        }

        return valid;
    }
}
