/*
 * Signs a user in: validate() checks the two fields, then login() sends them through the Token
 * client, and the Retrofit callback either saves the session or shows the server's reason. The
 * login button stays disabled for the whole request. It is enabled again on every path that leaves
 * the user on this screen. The sign-up and forgotten-password links start their screen and finish
 * this one, so back does not return here.
 */
package com.calrorix.arianafilmapptv.View;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.TokenResponse;
import com.calrorix.arianafilmapptv.R;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Logs in with e-mail and password. On success the tokens are stored, "loggedin" is set and a
 * fresh MainActivity replaces the whole task, so it reads the new state in onCreate.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";

    /**
     * Bound in onCreate; login() and validate() read the text fields at each call, so what is sent
     * is the text present at that tap.
     */
    EditText txtEmail, txtPassword;
    Button btnLogin;
    TextView lnkSignup, lnkForgetPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        txtEmail = findViewById(R.id.input_EmailLogin);
        txtPassword = findViewById(R.id.input_PasswordLogin);
        btnLogin = findViewById(R.id.btn_login);
        lnkSignup = findViewById(R.id.link_signup);
        lnkForgetPass = findViewById(R.id.link_forgetPass);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // The transition override comes right after startActivity and finish, which is where it
        // takes effect for this switch.
        lnkSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        lnkForgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ForgetPassActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    /**
     * Validation runs first, so bad input never shows the dialog, disables the button or reaches
     * the server.
     */
    private void login() {
        Log.d(TAG, "Login");

        if (!validate()) {
            onLoginFailed();
            return;
        }
        // Disabled before the call is queued so a second tap cannot start a parallel request; each
        // callback branch except success turns it back on.
        btnLogin.setEnabled(false);

        final ProgressDialog progressDialog = new ProgressDialog(this,
                R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("درحال ورود...");
        progressDialog.show();

        String email = txtEmail.getText().toString();
        String password = txtPassword.getText().toString();
        // enqueue runs the request off the main thread and, with Retrofit's Android default,
        // delivers the callbacks on it, which is why they can touch views directly.
        Call<TokenResponse> call = Token.getApiClientSecer().getNewAccessToken(email, password, "password");
        call.enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                progressDialog.dismiss();
                // isSuccessful covers any 2xx code; any other code, such as the one for a wrong
                // password, goes to the else branch.
                if (response.isSuccessful()) {
                    // The parsed body has no preferences, so the session is saved through a
                    // TokenResponse built with this context.
                    TokenResponse body = response.body();
                    TokenResponse session = new TokenResponse(LoginActivity.this);
                    session.setAccessToken(body.getAccessToken());
                    session.setTokenType(body.getTokenType());
                    session.setUserName(body.getUserName());
                    session.setRefresh_token(body.getRefresh_token());
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so the MainActivity started below already sees loggedin as true.
                    SharedPreferences shPref = getSharedPreferences("com.calrorix.arianafilmapptv", MODE_PRIVATE);
                    shPref.edit().putBoolean("loggedin", true).apply();

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    // With CLEAR_TASK every activity in the task is removed, so back from
                    // MainActivity cannot return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    // A refusal carries its reason only in the error body.
                    TokenResponse error = new Gson().fromJson(response.errorBody().charStream(), TokenResponse.class);
                    Toast.makeText(LoginActivity.this, error.getError_description(), Toast.LENGTH_LONG).show();
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
                btnLogin.setEnabled(true);
            }
        });
    }

    public void onLoginFailed() {
        Toast.makeText(getBaseContext(), "خطای ورود", Toast.LENGTH_LONG).show();
        btnLogin.setEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Checks both fields without stopping at the first error, so both can be marked at once, and
     * clears an error left from an earlier attempt. For example, "x@y" fails
     * Patterns.EMAIL_ADDRESS, so with an empty password both fields get an error and false is
     * returned. The password is not trimmed, so a single space passes.
     */
    public boolean validate() {
        boolean valid = true;

        String email = txtEmail.getText().toString();
        String password = txtPassword.getText().toString();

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
