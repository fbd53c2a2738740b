/*
 * Shows the signed-in user's profile and links out to the lists, subscription and purchase
 * screens. onCreateView reads the stored user name from the app's private shared preferences into
 * a static field, binds every view and click handler, and then calls getUserInfo. getUserInfo
 * sends that name through callUserApi and fills the text views when the answer comes back. Logout
 * blanks the stored tokens and login flag and swaps PreLoginFragment into the same frame_content
 * container that the list buttons use.
 */
package com.calrorix.arianafilmapptv.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.User;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.View.BuyListActivity;
import com.calrorix.arianafilmapptv.View.EshterakActivity;
import com.calrorix.arianafilmapptv.View.MainActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    ImageButton btnMenuProfile,btnLogout;
    /**
     * CodeMoaref shows the user id once getUserInfo has filled it, and its text is what the
     * subscription and purchase screens receive as "userId".
     */
    TextView NameUser,EmailUser,CodeMoaref,TypeAccount,State;
    TextView datex,dateSart,dateEnd,txtChangePic;
    Button btnFavList,btnPlayList,btnPending,btnInbox,btnEshterak,btnMyComment,btnListBuy;
    SharedPreferences shPref;
    private static String savedUserName;
    /**
     * Preference key for the user name, used both when reading it here and when blanking it at
     * logout.
     */
    public static final String username="userName";

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile, container, false);



        btnMenuProfile = view.findViewById(R.id.btnMenuProfile);
        btnMenuProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).openCloseDrawer();
            }
        });

        // The same preference file name is read by SerialListFragment for the token keys, so both
        // see the values logout overwrites.
        shPref=getActivity().getSharedPreferences("com.calrorix.arianafilmapptv", Context.MODE_PRIVATE);

        // savedUserName is static. When the key is absent it keeps the value from an earlier view (null
        // on first use), and getUserInfo sends that value.
        if (shPref.contains(username)){
            // After a logout the key still exists with the value "", so this line sets
            // savedUserName to "" rather than leaving an older name.
            savedUserName=shPref.getString(username,null);
        }


        NameUser = view.findViewById(R.id.txtnameuser);
        EmailUser = view.findViewById(R.id.txtemail);
        CodeMoaref = view.findViewById(R.id.txtshenase);
        TypeAccount = view.findViewById(R.id.txtTypeAcount);

        datex = view.findViewById(R.id.txtdateReg);
        dateSart = view.findViewById(R.id.txtdatestat);
        dateEnd = view.findViewById(R.id.txtdateEnd);
        State = view.findViewById(R.id.txtState);
        btnFavList = view.findViewById(R.id.btnFavList);
        btnFavList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteFragment newfragment = new FavoriteFragment();
                // The list screens replace this fragment in frame_content and are added to the
                // back stack, so Back returns to the profile.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_content, newfragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        btnPending = view.findViewById(R.id.btnPending);
        btnPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PendingListFragment newfragment = new PendingListFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_content, newfragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        btnLogout = view.findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("خروج از حساب");
                alertDialog.setMessage("آیا میخواهید از حساب کاربری خود خارج شوید؟");

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "بله",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Each value is overwritten with "" or false rather than removed.
                                // Readers that check contains() first, such as this fragment and
                                // SerialListFragment, therefore pick up the empty values instead
                                // of keeping what they read before.
                                SharedPreferences.Editor sEdit = shPref.edit();
                                sEdit.putString("accesstoken", "");
                                sEdit.putString(username, "");
                                sEdit.putBoolean("loggedin", false);
                                sEdit.putString("refreshtoken", "");
                                sEdit.putString("tokentype", "");
                                // apply() updates the in-memory preferences at once and writes
                                // them to disk in the background, so the fragment swap below does
                                // not wait for the write.
                                sEdit.apply();

                                // This replace is not added to the back stack, so Back does not
                                // undo this swap and bring the profile back.
                                PreLoginFragment newfragment = new PreLoginFragment();
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame_content, newfragment);
                                fragmentTransaction.commit();

                            }
                        });

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "خیر",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                alertDialog.show();
            }
        });
        btnPlayList = view.findViewById(R.id.btnPlayList);
        btnPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"به زودی" , Toast.LENGTH_LONG).show();
            }
        });
        btnMyComment = view.findViewById(R.id.btnMyComment);
        btnMyComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"به زودی" , Toast.LENGTH_LONG).show();
            }
        });
        btnInbox = view.findViewById(R.id.btnInbox);
        btnInbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"به زودی" , Toast.LENGTH_LONG).show();
            }
        });
        txtChangePic = view.findViewById(R.id.txtChangePic);
        txtChangePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(),"به زودی" , Toast.LENGTH_LONG).show();
            }
        });
        btnEshterak = view.findViewById(R.id.btnEshterak);
        btnEshterak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EshterakActivity.class);
                // getText() puts a CharSequence extra holding whatever the view shows at click
                // time, which is the layout's text until the user info has arrived.
                intent.putExtra("userId",CodeMoaref.getText());
                startActivity(intent);
            }
        });
        btnListBuy = view.findViewById(R.id.btnListBuy);
        btnListBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BuyListActivity.class);
                intent.putExtra("userId",CodeMoaref.getText());
                startActivity(intent);
            }
        });


        // Called after every view is bound, because the callback writes straight into these
        // fields.
        getUserInfo();

        return view;
    }

    /**
     * Fills the fields from the first user in the response. An unsuccessful response, an empty
     * list (no such user) or a failure leaves them as the layout set them. Retrofit's enqueue
     * delivers callbacks on the Android main thread, so the views can be set directly.
     */
    private void getUserInfo() {

        Call<List<User>> call = callUserApi();

        call.enqueue(new Callback<List<User>>() {
            @Override
            public void onResponse(Call<List<User>> call, Response<List<User>> response) {

                // The guard covers an unsuccessful status, a missing body and an empty list. In
                // each case the fields keep their layout text.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()){

                    List<User> results = response.body();

                    // Only the first user in the list is shown, and any further entries are
                    // ignored.
                    NameUser.setText(results.get(0).getName());
                    EmailUser.setText(results.get(0).getEmail());
                    CodeMoaref.setText(results.get(0).getUserID());
                    // The match with "VIP" is exact and case-sensitive. Any other account type,
                    // "vip" included, gets the second label.
                    if (results.get(0).getTypeAccunt().equals("VIP")){
                        TypeAccount.setText("\u0648\u06cc\u0640\u0640\u0640\u0698\u0647");}
                    else{
                        TypeAccount.setText("\u0639\u0640\u0640\u0627\u062f\u06cc");
                    }

                    datex.setText(results.get(0).getDatex());
                    dateSart.setText(results.get(0).getDateStart());
                    dateEnd.setText(results.get(0).getDateEnd());
                    // The state text follows the same VIP test as the account type, not the start
                    // or end dates shown above it.
                    if (results.get(0).getTypeAccunt().equals("VIP")){
                    State.setText("فعال");}
                    else {
                    State.setText("غیرفعال");
                    }
                }
            }

            // A network or parsing failure is dropped silently, and the layout text stays.
            @Override
            public void onFailure(Call<List<User>> call, Throwable t) {

            }
        });

    }

    /**
     * savedUserName may be null or "" here (see the notes above).
     */
    private Call<List<User>> callUserApi() {
        // The request is built fresh on each call, so a later view sends whatever savedUserName
        // holds at that time.
        return Token.getApiClientSecer().getUserx(savedUserName);
    }
}
