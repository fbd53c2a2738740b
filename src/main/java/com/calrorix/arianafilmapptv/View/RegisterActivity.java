/*
 * Registers a new account. validate() checks name, e-mail and password, then signup() builds a
 * User from the form plus the device's ANDROID_ID and sends it with createUser. Only a 200 leads
 * on to confirmation; any other code or a failed call shows a toast and re-enables the sign-up
 * button. The txtCodeMaref text is sent as typed and never checked, so it may be empty.
 */
package com.calrorix.arianafilmapptv.View;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.User;
import com.calrorix.arianafilmapptv.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Sign-up form. A 200 from createUser opens ConfirmActivity for the e-mail just registered.
 */
public class RegisterActivity extends AppCompatActivity {
    private static final String TAG = "RegisterActivity";

    EditText txtName, txtEmail, txtPassword, txtCodeMaref;
    Button btnSignup;
    TextView lnkLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        txtName = findViewById(R.id.input_NameReg);
        txtEmail = findViewById(R.id.input_EmailReg);
        txtPassword = findViewById(R.id.input_PasswordReg);
        txtCodeMaref = findViewById(R.id.input_CodeMaref);
        btnSignup = findViewById(R.id.btn_signup);
        lnkLogin = findViewById(R.id.link_login);

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });
        lnkLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here means back from the login screen does not reopen the form.
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    /**
     * Invalid input ends here with field errors and a toast; nothing is sent.
     */
    private void signup() {
        Log.d(TAG, "Signup");

        if (!validate()) {
            onSignupFailed();
            return;
        }
        // Disabled while the request runs so a second tap cannot register twice; both failure
        // paths enable it again.
        btnSignup.setEnabled(false);

        final ProgressDialog progressDialog = new ProgressDialog(this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("درحال ثبت نام...");
        progressDialog.show();

        // Read once into a final local because the callback needs it: the e-mail passed to
        // ConfirmActivity is the one sent, even if the field changes meanwhile.
        final String email = txtEmail.getText().toString();
        // A TV has no IMEI, so the device's ANDROID_ID is sent in its place.
        String imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Argument order is name, e-mail, password, txtCodeMaref text, device id.
        User user = new User(txtName.getText().toString(), email, txtPassword.getText().toString(),
                txtCodeMaref.getText().toString(), imei);
        Call<Void> call = Token.getApiClientSecer().createUser(user);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                progressDialog.dismiss();
                // Only exactly 200 counts; a 201 or 204 falls into the else branch just like a
                // 404.
                if (response.code() == 200) {
                    Toast.makeText(RegisterActivity.this, "کد تائید به ایمیل شما ارسال شد", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(RegisterActivity.this, ConfirmActivity.class);
                    intent.putExtra("emailUser", email);
                    startActivity(intent);
                    // Finished so back from ConfirmActivity does not return to the filled form.
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    // 404 and any other refusal, e.g. an e-mail that is already registered.
                    Toast.makeText(RegisterActivity.this, "ثبت نام انجام نشد.ایمیل وارد شده قبلا ثبت شده است یا نامعتبر می باشد", Toast.LENGTH_LONG).show();
                    btnSignup.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // No HTTP response arrived; the form keeps its values for another try.
                progressDialog.dismiss();
                Toast.makeText(RegisterActivity.this, "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
                btnSignup.setEnabled(true);
            }
        });
    }

    /**
     * Only called from signup() after validate() failed; the button was not yet disabled on that
     * path.
     */
    public void onSignupFailed() {
        Toast.makeText(getBaseContext(), "اطلاعات وارد شده نامعتبر است", Toast.LENGTH_LONG).show();
        btnSignup.setEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Each field is checked on its own so all errors show at once, and a passing field has its old
     * error cleared; txtCodeMaref is not checked. Example: an empty name, "not-an-email" and
     * "pass123" mark name and e-mail, clear the password error and return false.
     */
    public boolean validate() {
        boolean valid = true;

        String name = txtName.getText().toString();
        String email = txtEmail.getText().toString();
        String password = txtPassword.getText().toString();

        if (name.isEmpty()) {
            txtName.setError("نام را وارد نمایید");
            valid = false;
        } else {
            txtName.setError(null);
        }

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            txtEmail.setError("ایمیل را وارد نمایید");
            valid = false;
        } else {
            txtEmail.setError(null);
        }

        if (password.isEmpty()) {
            txtPassword.setError("رمز عبور را وارد نمایید");
            valid = false;
        } else {
            txtPassword.setError(null);
        }

        return valid;
    }
}
