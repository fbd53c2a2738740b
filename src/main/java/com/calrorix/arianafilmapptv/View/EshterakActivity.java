/*
 * Shows three subscription plans and, for the chosen one, opens a form dialog whose contents are
 * sent to the server as a payment record. onCreate reads the user id from the launching intent and
 * wires each plan button to actionPay with its own header text and price string. actionPay builds
 * the dialog and fullScreen sizes it against the screen. The save button posts an Eshterak built
 * from the form fields through the API client's savePayment call, and a 200 reply switches the
 * dialog to a confirmation state.
 */
package com.calrorix.arianafilmapptv.View;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.Eshterak;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.Resolution;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EshterakActivity extends AppCompatActivity {
    LinearLayout btnSelect1, btnSelect2, btnSelect3;

    /**
     * Read once in onCreate from the "userId" extra; getStringExtra gives null when the extra is
     * absent, and that value then goes into every Eshterak built here.
     */
    String idUser;
    private ImageButton btnBackEshterak;
    /**
     * Holds the dialog from the latest actionPay call; each call replaces it, and the close and
     * cancel listeners act on whatever this field holds when they run.
     */
    private android.app.Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eshterak);

        idUser = getIntent().getStringExtra("userId");

        btnSelect1 = findViewById(R.id.btnSelectPay1);
        btnSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each plan passes its price as a string, here 10 for the one-month plan; the
                // other two buttons pass 15 and 20, and the string goes into Eshterak unchanged.
                actionPay("اطلاعات پرداخت طرح یک ماهه", "10");
            }
        });

        btnSelect2 = findViewById(R.id.btnSelectPay2);
        btnSelect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionPay("اطلاعات پرداخت طرح دو ماهه", "15");
            }
        });

        btnSelect3 = findViewById(R.id.btnSelectPay3);
        btnSelect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionPay("اطلاعات پرداخت طرح سه ماهه", "20");
            }
        });

        btnBackEshterak = findViewById(R.id.btnBackEshterak);
        btnBackEshterak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Builds a new form dialog on every call, so values typed during an earlier opening are not
     * kept. Tarh becomes the header text, and price is captured by the save listener and sent with
     * the record.
     */
    public void actionPay(String Tarh, final String price) {
        dialog = new Dialog(EshterakActivity.this, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.eshterak_form);
        dialog.setCanceledOnTouchOutside(true);
        TextView txtHeader = dialog.findViewById(R.id.headername);
        txtHeader.setText(Tarh);
        EditText txtTamas = dialog.findViewById(R.id.txtTamas);
        EditText txtGift = dialog.findViewById(R.id.txtGift);
        EditText txtDescription = dialog.findViewById(R.id.txtDescription);

        TextView txtMsg = dialog.findViewById(R.id.msgPay);
        Button btnClose = dialog.findViewById(R.id.btnClosePay);

        Button SaveButton = dialog.findViewById(R.id.btnSabtPay);
        Button cancelButton = dialog.findViewById(R.id.btnEnserafPay);

        // The close button is made visible only after a 200 reply, when save and cancel are
        // hidden, so it is the way out of the confirmation state.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Contact and gift-card fields are required; each empty check shows a toast
                    // and returns before any request is built. The description may be left empty.
                    if (txtTamas.getText().toString().isEmpty()) {
                        Toast.makeText(EshterakActivity.this, "اطلاعات تماس خود را وارد کنید!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (txtGift.getText().toString().isEmpty()) {
                        Toast.makeText(EshterakActivity.this, "اطلاعات گیفت کارت را وارد نمایید!", Toast.LENGTH_LONG).show();
                        return;
                    }

                    Eshterak eshterak = new Eshterak(txtTamas.getText().toString(), idUser, price,
                            txtGift.getText().toString(), txtDescription.getText().toString());

                    // The request runs asynchronously, and Retrofit delivers the callbacks below
                    // later on the main thread, where they change the dialog's views.
                    Call<Void> call = Token.getApiClientSecer().savePayment(eshterak);
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // Only 200 and 404 are handled. 200 hides save and cancel and shows
                            // the message and close button, 404 shows an error toast, and any
                            // other code leaves the form unchanged so the user can submit again.
                            if (response.code() == 200) {
                                txtMsg.setVisibility(View.VISIBLE);
                                btnClose.setVisibility(View.VISIBLE);
                                SaveButton.setVisibility(View.GONE);
                                cancelButton.setVisibility(View.GONE);
                            } else if (response.code() == 404) {
                                Toast.makeText(EshterakActivity.this, String.format("خطایی رخ داده است اطلاعات وارد شده را بررسی نمایید"), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Toast.makeText(EshterakActivity.this, "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // This overrides the earlier setCanceledOnTouchOutside(true), so a tap outside the form no
        // longer closes it; the buttons and the back key still do.
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard hidden when the dialog opens, even though the form has text
        // fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        fullScreen(dialog);
        dialog.show();

    }

    /**
     * Makes the dialog background transparent and sizes the window to 90% of the width and 60% of
     * the height reported by Resolution, truncated to ints; a 1920x1080 screen gives 1728x648.
     */
    private void fullScreen(Dialog dialog) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        int wpx = Resolution.getWindowWpx(this);
        int hpx = Resolution.getWindowHpx(this);
        if (window != null)
            window.setLayout((int) (wpx * 0.9), (int) (hpx * 0.6));
    }

}
