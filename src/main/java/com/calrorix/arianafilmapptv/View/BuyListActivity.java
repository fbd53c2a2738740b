/*
 * Shows one user's purchases. onCreate reads the userId extra and sets up a RecyclerView with a
 * reversed vertical LinearLayoutManager and a BuyAdapter. Then loadBuy asks the server for that
 * user's Eshterak list and hands a successful body to the adapter in one addAll. Non-2xx answers
 * are ignored, and network failures only print a stack trace, so in both cases the list stays
 * empty.
 */
package com.calrorix.arianafilmapptv.View;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Adapter.BuyAdapter;
import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.Eshterak;
import com.calrorix.arianafilmapptv.R;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyListActivity extends AppCompatActivity {
    RecyclerView rv;
    BuyAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    ImageButton btnBackBuy;
    String user_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_list);
        // Null if the launching Intent lacks the extra; it is passed to the request unchanged.
        user_id=getIntent().getStringExtra("userId");
        rv=findViewById(R.id.recyclerBuy);
        // With reverseLayout true, adapter position 0 sits at the bottom and later items stack
        // above it.
        linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,true);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        adapter=new BuyAdapter(this);
        rv.setAdapter(adapter);
        Token.getApiClientSecer();
        loadBuy();
        btnBackBuy=findViewById(R.id.btnBackBuy);
        btnBackBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    private void loadBuy(){
        // The call runs in the background; Retrofit on Android delivers these callbacks on the
        // main thread, so the adapter can be updated directly inside them.
        Call<List<Eshterak>> call =Token.getApiClientSecer().getBuyx(user_id);
        call.enqueue(new Callback<List<Eshterak>>() {
            @Override
            public void onResponse(Call<List<Eshterak>> call, Response<List<Eshterak>> response) {
                // Only 2xx responses reach the adapter; any other status gives the user no
                // feedback.
                if (response.isSuccessful()){

                    adapter.addAll(response.body());

                }
            }

            @Override
            public void onFailure(Call<List<Eshterak>> call, Throwable t) {
                if (t instanceof IOException) {

                }
                // Failures are only logged; the screen shows no message and does not retry.
                t.printStackTrace();
            }

        });
    }

}
