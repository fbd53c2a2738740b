/*
 * Lets a user ask the server to email their password. Each click on the send button first runs
 * validate, which shows a toast through onLoginFailed if the address fails. Otherwise SendPass
 * posts the trimmed address through the API client's forgetPass call. A successful reply disables
 * the send button, and the login link opens LoginActivity and closes this screen.
 */
package com.calrorix.arianafilmapptv.View;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPassActivity extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult when the login screen is opened.
     */
    private static final int REQUEST_LOGIN = 0;

    Button btnSend;
    TextView txtlogin;
    EditText txtEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pass);

        btnSend = findViewById(R.id.btn_SendPass);
        txtlogin = findViewById(R.id.link_Send_login);
        txtEmail = findViewById(R.id.input_EmailPass);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate also sets or clears the field's error mark, so the mark is refreshed on
                // every click before any request.
                if (!validate()) {
                    onLoginFailed();
                    return;
                }
                SendPass();
            }
        });
        txtlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_LOGIN);
                // This screen finishes right after launching login, so it does not stay on the
                // back stack; the slide-left animation is applied after finish.
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    private void SendPass() {
        // The text is trimmed here, as in validate().
        String email = txtEmail.getText().toString().trim();
        Call<Void> call = Token.getApiClientSecer().forgetPass(email);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // isSuccessful() accepts any 2xx code. Any error code gets the error toast.
                if(response.isSuccessful()){
                    Toast.makeText(ForgetPassActivity.this,"رمز عبور با موفقیت به ایمیل شما ارسال شد",Toast.LENGTH_LONG).show();
                    // Disabling the button after success stops repeat requests; only onLoginFailed
                    // enables it again.
                    btnSend.setEnabled(false);
                }else {
                    Toast.makeText(ForgetPassActivity.this, String.format("آدرس ایمیل را بررسی نمایید.خطایی در ارسال رخ داد."), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // The throwable's message is appended directly to the end of the toast text.
                Toast.makeText(ForgetPassActivity.this,"خطایی در ارتباط با سرور رخ داده است"+t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Shows the invalid-address toast and makes sure the send button is enabled again.
     */
    public void onLoginFailed() {
        Toast.makeText(getBaseContext(), "آدرس ایمیل نامعتبر", Toast.LENGTH_LONG).show();
        btnSend.setEnabled(true);
    }

    public boolean validate() {
        boolean valid = true;
        String email = txtEmail.getText().toString().trim();
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            txtEmail.setError("ایمیل را وارد نمایید");
            valid = false;
        } else {
            // Clearing the error removes a mark left by an earlier failed check.
            txtEmail.setError(null);
        }
        return valid;
    }
}
