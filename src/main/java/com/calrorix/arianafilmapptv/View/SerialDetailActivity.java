/*
 * Shows one serial's details from the launching intent's extras, then fills three lists through
 * asynchronous Retrofit calls: the season list, serials that share the first genre word, and the
 * first comments. onCreate binds the views and wires the buttons. It then starts the loads, and
 * their callbacks later fill adapters or swap the visibility of paired on/off buttons. The
 * similar-serials list pages through a PaginationScrollListener. That listener, loadFilmFilter and
 * loadNextPageFilter share currentPageR, isLoading and isLastPage. Liking, waiting-list alerts and
 * commenting check loginState and otherwise open the registration prompt in dastRasi. The seen
 * mark is stored only on the device, as one flag plus one serial id.
 */
package com.calrorix.arianafilmapptv.View;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Adapter.CommentAdapter;
import com.calrorix.arianafilmapptv.Adapter.GroupAdapter;
import com.calrorix.arianafilmapptv.Adapter.SerialAdapter;
import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.Comment;
import com.calrorix.arianafilmapptv.Model.Fasl;
import com.calrorix.arianafilmapptv.Model.Favorite;
import com.calrorix.arianafilmapptv.Model.ResultsFavorite;
import com.calrorix.arianafilmapptv.Model.ResultsSerial;
import com.calrorix.arianafilmapptv.Model.Serial;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.App;
import com.calrorix.arianafilmapptv.Utils.ImageDownloader;
import com.calrorix.arianafilmapptv.Utils.PaginationScrollListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SerialDetailActivity extends AppCompatActivity {
    /**
     * Log tag used only by the failure branch of loadFilmFilter.
     */
    private static final String TAG = "فراخوانی";
    /**
     * Static, so it outlives this activity. onCreate overwrites it only when the "loggedin" key
     * exists; otherwise a value from an earlier instance stays. The dislike, unalert and
     * sendComment paths check it.
     */
    private static boolean loginState;
    /**
     * Holds the comment dialog most recently built by sendComment; each call replaces it, and the
     * close and cancel listeners act on whatever this field holds when clicked.
     */
    private Dialog dialog = null;
    private ImageView mPosterImg;
    private TextView txtname;
    private TextView txtnameLatin;
    private TextView txtkeyfiat;
    private TextView txtsal;
    private TextView txtkargardan;
    private TextView txtbazigar;
    private TextView txtcontery;
    private TextView txtlang;
    private TextView txtjaner;
    private TextView txtabout;
    private TextView txtDescUpdate;
    private TextView txtdateU;
    private ImageView CoverimageSerial;
    private Button btnSendComment;
    private TextView btnShowComment;
    GroupAdapter groupAdapter;
    String idSerial;
    String nameLatin;
    String name_pars;
    String keyfiat;
    String sal_enteshar;
    String kargardan;
    String bazigar;
    String contery;
    String lang;
    String janer;
    String darbare;
    String dateUpdate;
    String Description;
    String img_link;
    RecyclerView rv;
    RecyclerView rvM;
    RecyclerView rvC;
    LinearLayoutManager linearLayoutManager;
    LinearLayoutManager linearLayoutManagerM;
    LinearLayoutManager linearLayoutManagerC;
    SerialAdapter adapter;
    CommentAdapter adapterC;
    ImageDownloader imageDownloader;
    /**
     * Genres from the janer extra, split on the Arabic comma. Only element 0, trimmed, is used as
     * the filter. For example "Drama، Crime" gives "Drama"; text without the comma gives a
     * one-element array holding the whole string.
     */
    String[] filter_word;
    private Button btnSendCommentS;
    /**
     * Paging state for the similar-serials list. isLoading blocks overlapping loads, isLastPage
     * stops further loads, and currentPageR is the page most recently asked for, starting at 0.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Paging stops once currentPageR equals this value, so pages 0, 1 and 2 are fetched.
     */
    private int TOTAL_PAGES = 2;
    private int currentPageR = 0;
    private Button likeSerial;
    private Button dislikeSerial;
    private Button alertSerial;
    private Button unalertSerial;
    private ImageButton btnBackDSerial;
    private static final String SHOWCASE_ID = "showCaseSequenceSerial";
    private Button unseenSerial;
    private Button seenSerial;
    /**
     * Preference keys, always written together by the seen and unseen buttons.
     */
    public static final String SeeState = "SeeState";
    public static final String idFilm = "idFilm";
    /**
     * Static copies read from the "OtherS" preferences in onCreate; the buttons write only the
     * preferences, so these change on the next onCreate.
     */
    public static String seenId;
    public static boolean seen;
    SharedPreferences shPrefSave;
    SharedPreferences shPref;
    public static final String loggedin = "loggedin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.serial_detail);
        // Missing extras come back as null; img_link and janer are dereferenced below, so callers
        // must supply them.
        idSerial = getIntent().getStringExtra("serial_id");
        nameLatin = getIntent().getStringExtra("name_latin");
        name_pars = getIntent().getStringExtra("name_pars");
        janer = getIntent().getStringExtra("janer");
        contery = getIntent().getStringExtra("contery");
        lang = getIntent().getStringExtra("lang");
        keyfiat = getIntent().getStringExtra("keyfiat");
        sal_enteshar = getIntent().getStringExtra("sal_enteshar");
        kargardan = getIntent().getStringExtra("kargardan");
        bazigar = getIntent().getStringExtra("bazigar");
        darbare = getIntent().getStringExtra("darbare");
        img_link = getIntent().getStringExtra("img_link");
        Description = getIntent().getStringExtra("descript_update");
        dateUpdate = getIntent().getStringExtra("date_update");
        // "OtherS" holds one flag and one id, so marking a different serial overwrites the
        // previous serial's mark.
        shPrefSave = getSharedPreferences("OtherS", Context.MODE_PRIVATE);
        // Overwritten only when the key exists; being static, the earlier value otherwise remains.
        if (shPrefSave.contains(SeeState)) {
            seen = shPrefSave.getBoolean(SeeState, false);
        }
        if (shPrefSave.contains(idFilm)) {
            seenId = shPrefSave.getString(idFilm, null);
        }

        txtabout = findViewById(R.id.txtAboutS);
        txtbazigar = findViewById(R.id.txtBazigarS);
        txtcontery = findViewById(R.id.txtConteryS);
        txtjaner = findViewById(R.id.txtJanerS);
        txtkargardan = findViewById(R.id.txtKargardanS);
        txtkeyfiat = findViewById(R.id.txtKeyfiatS);
        txtlang = findViewById(R.id.txtLangS);
        txtname = findViewById(R.id.txtOnvanS);
        txtnameLatin = findViewById(R.id.txtNameLatinS);
        txtsal = findViewById(R.id.txtSalS);
        txtDescUpdate = findViewById(R.id.txtDescUpdate);
        txtdateU = findViewById(R.id.txtDateUpdate);
        mPosterImg = findViewById(R.id.imgSerial);
        CoverimageSerial = findViewById(R.id.CoverimageSerial);
        btnShowComment = findViewById(R.id.btnShowCommentSerial);
        btnShowComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full comment list, passing this serial's id, the post type "S" and the
                // display name.
                Intent intent = new Intent(SerialDetailActivity.this, Comment_List_Activity.class);
                intent.putExtra("post_id", idSerial);
                intent.putExtra("type_post", "S");
                intent.putExtra("name_post", name_pars);
                startActivity(intent);
            }
        });

        txtabout.setText(darbare);
        txtbazigar.setText(bazigar);
        txtcontery.setText(contery);
        txtjaner.setText(janer);
        txtkargardan.setText(kargardan);
        txtkeyfiat.setText(keyfiat);
        txtlang.setText(lang);
        txtname.setText(name_pars);
        txtnameLatin.setText(nameLatin);
        txtsal.setText(sal_enteshar);
        txtDescUpdate.setText(Description);
        txtdateU.setText(dateUpdate);
        imageDownloader = App.get(this).getImageDownloader();
        // The link has every ".." removed before the host prefix is added; for example
        // "../img/a.jpg" becomes "/img/a.jpg". The poster gets rounded corners of 26, and the
        // cover is loaded plain.
        imageDownloader.loadImageCorner("http://media-host.example" + img_link.replace("..", ""), mPosterImg, 26,null);
        imageDownloader.loadImage("http://media-host.example" + img_link.replace("..", ""), CoverimageSerial, null);
        // إعداد الكائنات
        rv = findViewById(R.id.recycler_expand);
        // Vertical list of seasons, filled by loadFaslPage's callback.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        groupAdapter = new GroupAdapter(this);
        rv.setAdapter(groupAdapter);
        Token.getApiClientSecer();
        loadFaslPage();
        filter_word = janer.split("،");
        rvM = findViewById(R.id.recyclerViewOFMOshabeSerial);
        // Horizontal list of similar serials. Its scroll listener drives the paging below.
        linearLayoutManagerM = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvM.setLayoutManager(linearLayoutManagerM);
        rvM.setItemAnimator(new DefaultItemAnimator());
        adapter = new SerialAdapter(this, true, App.get(this).getImageDownloader());
        rvM.setAdapter(adapter);
        rvC = findViewById(R.id.recyclerViewNazarSerisl);
        // Vertical list of comments, filled once by loadComment.
        linearLayoutManagerC = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvC.setLayoutManager(linearLayoutManagerC);
        rvC.setItemAnimator(new DefaultItemAnimator());
        adapterC = new CommentAdapter(this, App.get(this).getImageDownloader());
        rvC.setAdapter(adapterC);


        // These overrides give the listener read access to the shared paging fields; the listener
        // uses them to decide when to call loadMoreItems.
        rvM.addOnScrollListener(new PaginationScrollListener(linearLayoutManagerM) {

            @Override
            protected void loadMoreItems() {
                // isLoading is set before the one-second delay so the scroll listener does not
                // queue another load while this one waits. loadNextPageFilter clears it; after a
                // failure it also steps the page back, so the next scroll asks the same page again.
                isLoading = true;
                // Incremented before the delay, so loadNextPageFilter sends the new page number;
                // on failure it steps back.
                currentPageR += 1;
                // The Handler is created on the main thread, so the delayed load and its adapter
                // updates run there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPageFilter(filter_word[0].trim());
                    }
                }, 1000);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        // Two send buttons in the layout lead to the same sendComment flow.
        btnSendComment = findViewById(R.id.btnSendCommentSerial);
        btnSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        btnSendCommentS = findViewById(R.id.btnSendCommentS);
        btnSendCommentS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        Token.getApiClientSecer();
        // loadFilmFilter sets currentPageR to 0 synchronously before enqueuing, so loadComment on
        // the next line reads page 0.
        loadFilmFilter(filter_word[0].trim());
        loadComment();


        btnBackDSerial = findViewById(R.id.btnBackDSerial);
        btnBackDSerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        unseenSerial = findViewById(R.id.unseenSerial);
        unseenSerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this serial as seen: the flag true and the id saved together, then the
                // seen button is shown in place of the unseen one.
                SharedPreferences.Editor sEdit = shPrefSave.edit();
                sEdit.putBoolean(SeeState, true);
                sEdit.putString(idFilm,idSerial);
                sEdit.apply();
                seenSerial.setVisibility(View.VISIBLE);
                unseenSerial.setVisibility(View.GONE);

            }
        });



        seenSerial = findViewById(R.id.seenSerial);
        seenSerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the mark but still writes this id, so the flag and id keep being saved as
                // a pair.
                SharedPreferences.Editor sEdit = shPrefSave.edit();
                sEdit.putBoolean(SeeState, false);
                sEdit.putString(idFilm,idSerial);
                sEdit.apply();

                seenSerial.setVisibility(View.GONE);
                unseenSerial.setVisibility(View.VISIBLE);

            }
        });

        // The && short-circuit means equals is reached only when seen is true. SeeState and
        // idFilm are always saved as a pair, so seenId is set whenever seen is.
        if (seen && seenId.equals(idSerial)) {
            // The seen button being visible means this serial is marked seen; the two buttons are
            // always shown one at a time.
            seenSerial.setVisibility(View.VISIBLE);
            unseenSerial.setVisibility(View.GONE);

        } else {
            seenSerial.setVisibility(View.GONE);
            unseenSerial.setVisibility(View.VISIBLE);

        }

        // Visible when the server reports a like; clicking asks deleteLike, and only a 200 swaps
        // back to the dislike button. This path does not read loginState. Status codes other than
        // 200 and 404 change nothing.
        likeSerial = findViewById(R.id.likeSerial) ;
        likeSerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Catches exceptions raised while building or enqueuing the request, such as from
                // the session lookup; network errors arrive in onFailure instead.
                try {
                    ResultsFavorite favorite=new ResultsFavorite("S",
                            App.get(SerialDetailActivity.this).getSession().getUserName(),idSerial);
                    Call<Void> call = Token.getApiClientSecer().deleteLike(favorite);
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if(response.code()==200)
                            {
                                dislikeSerial.setVisibility(View.VISIBLE);
                                likeSerial.setVisibility(View.GONE);
                            }
                            else if(response.code()==404){
                                Toast.makeText(SerialDetailActivity.this,String.format("خطایی رخ داده است از لیست شما حذف نشد"),Toast.LENGTH_LONG).show();

                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Toast.makeText(SerialDetailActivity.this,"خطایی در ارتباط با سرور رخ داده است" + t.getMessage(),Toast.LENGTH_LONG).show();

                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });



        // Visible when no like is known; saveLike is confirmed only by a 201, which swaps to the
        // like button.
        dislikeSerial=findViewById(R.id.dislikeSerial) ;
        dislikeSerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginState)
                {
                    try {
                        ResultsFavorite favorite = new ResultsFavorite("S",
                                App.get(SerialDetailActivity.this).getSession().getUserName(), idSerial);
                        Call<Void> call = Token.getApiClientSecer().saveLike(favorite);
                        call.enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (response.code() == 201) {
                                    dislikeSerial.setVisibility(View.GONE);
                                    likeSerial.setVisibility(View.VISIBLE);
                                } else if (response.code() == 404) {
                                    Toast.makeText(SerialDetailActivity.this, String.format("خطایی رخ داده است به لیست شما اضافه نگردید"), Toast.LENGTH_LONG).show();

                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Toast.makeText(SerialDetailActivity.this, "خطایی در ارتباط با سرور رخ داده است" + t.getMessage(), Toast.LENGTH_LONG).show();

                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    dastRasi();
                }
            }
        });

        // Shown once an alert exists. Here deleteAlert's success is a 302, not a 200, and only
        // that code swaps to the unalert button.
        alertSerial = findViewById(R.id.alertSerial);
        alertSerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ResultsFavorite favorite=new ResultsFavorite("S",
                            App.get(SerialDetailActivity.this).getSession().getUserName(),idSerial);
                    Call<ResultsFavorite> call = Token.getApiClientSecer().deleteAlert(favorite);
                    call.enqueue(new Callback <ResultsFavorite>() {
                        @Override
                        public void onResponse(Call<ResultsFavorite> call, Response<ResultsFavorite> response) {
                            if(response.code()==302)
                            {
                                unalertSerial.setVisibility(View.VISIBLE);
                                alertSerial.setVisibility(View.GONE);
                                Toast.makeText(SerialDetailActivity.this,String.format("اط لیست انتظار شما حذف گردید"),Toast.LENGTH_LONG).show();
                            }
                            else if(response.code()==404){
                                Toast.makeText(SerialDetailActivity.this,String.format("خطایی رخ داده است به لیست شما اضافه نگردید"),Toast.LENGTH_LONG).show();

                            }
                        }

                        @Override
                        public void onFailure(Call<ResultsFavorite> call, Throwable t) {
                            Toast.makeText(SerialDetailActivity.this,"خطایی در ارتباط با سرور رخ داده است" + t.getMessage(),Toast.LENGTH_LONG).show();

                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // saveAlert treats 302 and 201 the same, so a request for an alert that already exists
        // also ends with the alert button shown.
        unalertSerial=findViewById(R.id.unalertSerial) ;
        unalertSerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginState)
                {
                    try {
                        ResultsFavorite favorite=new ResultsFavorite("S",
                                App.get(SerialDetailActivity.this).getSession().getUserName(),idSerial);
                        Call<ResultsFavorite> call = Token.getApiClientSecer().saveAlert(favorite);
                        call.enqueue(new Callback<ResultsFavorite>() {
                            @Override
                            public void onResponse(Call<ResultsFavorite> call, Response<ResultsFavorite> response) {
                                if(response.code()==302)
                                {
                                    unalertSerial.setVisibility(View.GONE);
                                    alertSerial.setVisibility(View.VISIBLE);
                                    Toast.makeText(SerialDetailActivity.this,String.format("به لیست انتظار شما اضافه گردید"),Toast.LENGTH_LONG).show();
                                }
                                else if(response.code()==201){
                                    unalertSerial.setVisibility(View.GONE);
                                    alertSerial.setVisibility(View.VISIBLE);
                                    Toast.makeText(SerialDetailActivity.this,String.format("به لیست انتظار شما اضافه گردید"),Toast.LENGTH_LONG).show();

                                }
                                else if(response.code()==404){
                                    Toast.makeText(SerialDetailActivity.this,String.format("خطایی رخ داده است به لیست شما اضافه نگردید"),Toast.LENGTH_LONG).show();

                                }
                            }

                            @Override
                            public void onFailure(Call<ResultsFavorite> call, Throwable t) {
                                Toast.makeText(SerialDetailActivity.this, "خطایی در ارتباط با سرور رخ داده است" + t.getMessage(), Toast.LENGTH_LONG).show();

                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    dastRasi();
                }
            }
        });




        // Read after the listeners are attached, but clicks can only run after onCreate returns,
        // so they see this value.
        shPref = getSharedPreferences("com.calrorix.arianafilmapptv",Context.MODE_PRIVATE);
        if (shPref.contains(loggedin)){
            loginState=shPref.getBoolean(loggedin,false);
        }

        // Both checks switch to the "on" button only on a 302; any other reply or a failure leaves
        // the layout's starting visibility.
        loadLike();
        LoadAlert();

    }



    /**
     * Shown when an action needs a login. Its only button, the neutral one, opens RegisterActivity
     * and then dismisses the prompt.
     */
    public void  dastRasi(){

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("عدم دسترسی");
        alertDialog.setMessage("شما برای استفاده از این بخش نیاز دارید که در نرم افزار آریانا فیلم ثبت نام کنید");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "ثبت نام",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent(SerialDetailActivity.this,RegisterActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Builds a new dialog on each call while logged in; otherwise it falls back to the
     * registration prompt.
     */
    public void sendComment() {
        if (loginState)
        {
        dialog = new Dialog(this,android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.send_comment);
        // Overridden by the later setCanceledOnTouchOutside(false), so touches outside do not
        // close the finished dialog.
        dialog.setCanceledOnTouchOutside(true);

        final EditText txtNazar=dialog.findViewById(R.id.txtComment);
        final TextView txtMsg=dialog.findViewById(R.id.msg);
        final Button btnClose=dialog.findViewById(R.id.btnClose);
        final Button cancelButton=dialog.findViewById(R.id.btnEnserafNazar);
        final Button SaveButton=dialog.findViewById(R.id.btnSabtNazar);

        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The empty check runs on the trimmed text, which is what gets sent.
                    if(txtNazar.getText().toString().trim().isEmpty())
                    {
                        Toast.makeText(SerialDetailActivity.this,"نظر شما ارسال نشد،متن نظر خالی می باشد!",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The comment carries the post type "S", the session user name, the trimmed
                    // text and this serial's id.
                    Comment comment=new Comment(
                            "S",
                            App.get(SerialDetailActivity.this).getSession().getUserName(),
                            txtNazar.getText().toString().trim(),
                            idSerial
                    );

                    Call<Void> call = Token.getApiClientSecer().saveComment(comment);
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // On 200 the dialog switches to a confirmation state. The message and
                            // close button appear and save and cancel are hidden, so the same text
                            // cannot be sent twice from this dialog. Other codes besides 404 leave
                            // it unchanged.
                            if(response.code()==200)
                            {
                                txtMsg.setVisibility(View.VISIBLE);
                                btnClose.setVisibility(View.VISIBLE);
                                SaveButton.setVisibility(View.GONE);
                                cancelButton.setVisibility(View.GONE);
                            }
                            else if(response.code()==404){
                                Toast.makeText(SerialDetailActivity.this,String.format("خطایی رخ داده است اطلاعات وارد شده را بررسی نمایید"),
                                        Toast.LENGTH_LONG).show();

                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Toast.makeText(SerialDetailActivity.this,
                                    "خطایی در ارتباط با سرور رخ داده است"+t.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the field, which holds the latest dialog built by sendComment.
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.cancel();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard hidden when the dialog first opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must run before show so the width is set on the window that appears.
        fullScreen(dialog);
        dialog.show();

        }else{
            dastRasi();
        }
    }

     /**
      * Asks whether this user likes this serial, sending the user name, type "S" and the serial
      * id; only a 302 counts as yes.
      */
     public  void loadLike() {


            Call<Favorite> call = Token.getApiClientSecer().getLikeOnex(
                    App.get(this).getSession().getUserName(),
                    "S",
                    idSerial
            );
            call.enqueue(new Callback<Favorite>() {
                 @Override
                 public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                      if (response.code() == 302) {
                         dislikeSerial.setVisibility(View.GONE);
                         likeSerial.setVisibility(View.VISIBLE);
                      }
                  }
                  @Override
                  public void onFailure(Call<Favorite> call, Throwable t) {
                       t.printStackTrace();
                  }
              });

    }

    /**
     * Same check as loadLike for the waiting-list alert; a 302 shows the alert button.
     */
    public  void LoadAlert() {


        Call<Favorite> call = Token.getApiClientSecer().getAlertOnex(
                App.get(this).getSession().getUserName(),
                "S",
                idSerial
        );
        call.enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                if (response.code() == 302) {
                    unalertSerial.setVisibility(View.GONE);
                    alertSerial.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(Call<Favorite> call, Throwable t) {
                t.printStackTrace();
            }
        });

    }

    /**
     * A transparent window background lets the layout's own shape show. The width is 90% of the
     * screen width truncated to int; for example 1920 px gives 1728. The height wraps the content.
     */
    private void fullScreen(Dialog dialog){
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        int wpx = getWindowWpx(this);
        if (window != null) {
            window.setLayout((int) (wpx *0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * Width in pixels of the default display, read from its DisplayMetrics.
     */
    public static int getWindowWpx(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

///////////////////////////////////لود نظر کاربران ///////////////////////////////

private void loadComment() {
    // Sends this serial's id, type "S", then currentPageR (0 when called from onCreate) and 3.
    // Comments are fetched once here and not paged further.
    Call<List<Comment>> call= Token.getApiClientSecer().getCommentx(idSerial,"S",
            currentPageR,3);
    call.enqueue(new Callback<List<Comment>>() {
        @Override
        public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
            if (response.isSuccessful()) {
                // Adds to what the adapter already holds; a failed or unsuccessful reply only
                // leaves the list as it is.
                adapterC.addAll(response.body());

            }

        }

        @Override
        public void onFailure(Call<List<Comment>> call, Throwable t) {
            t.printStackTrace();
        }
    });
}

/////////////////////////////////////لود فیلم های مشابه/////////////////////
    private void loadFilmFilter(String FilterWord) {

        // Reset so this load is page 0; loadComment depends on this happening before it reads the
        // field.
        currentPageR = 0;
        Call<Serial> call = Token.getApiClientSecer().getFilterSerialx(FilterWord,
                5,  currentPageR);
        call.enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    adapter.addAll(fetchResults(response));

                    // With the page at 0, 1 or 2 against TOTAL_PAGES of 2, this test passes, so a
                    // loading footer is added to mark that more pages can follow.
                    if (currentPageR <= TOTAL_PAGES)
                        adapter.addLoadingFooter();
                    else isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                // Logs only to debug output; the list stays empty on failure.
                Log.d(TAG, "خطا" + t.getMessage() + "میده");
            }
        });
    }


    /**
     * Called only on successful replies; it returns the body's serial list for the adapter.
     */
    private List<ResultsSerial> fetchResults(Response<Serial> response) {
        return response.body().getResultsSerial();
    }

    private void loadNextPageFilter(String FilterWord) {
        // Asks the page loadMoreItems counted up to, with the page size of 5 of the first load.
        // When the page reaches TOTAL_PAGES, the success branch below sets isLastPage.
        Call<Serial> call = Token.getApiClientSecer().getFilterSerialx(FilterWord,
                5,currentPageR);
        call.enqueue(new Callback<Serial>() {
            @Override
            public void onResponse(Call<Serial> call, Response<Serial> response) {
                if (response.isSuccessful()) {
                    // The footer added by the previous load is removed before new items go in, so
                    // it stays as the last item.
                    adapter.removeLoadingFooter();
                    isLoading = false;

                    adapter.addAll(fetchResults(response));
                    // Tracing with TOTAL_PAGES 2: the first scroll asks page 1, and 1 differs from
                    // 2, so the footer returns. The second asks page 2, so isLastPage is set and
                    // no footer is added.
                    if (currentPageR != TOTAL_PAGES) adapter.addLoadingFooter();
                    else isLastPage = true;
                } else {
                    isLoading = false;
                    currentPageR -= 1;
                }
            }

            @Override
            public void onFailure(Call<Serial> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                currentPageR -= 1;
            }
        });
    }


    //////////////////////////این مته لود فهرست قسمت ها در سریال ها است///////////////////////////////
    private void loadFaslPage() {

        // Hands the season list from a successful reply to the group adapter; on failure the trace
        // is printed and the list stays empty.
        callFaslApi().enqueue(new Callback<List<Fasl>>() {
            @Override
            public void onResponse(Call<List<Fasl>> call, Response<List<Fasl>> response) {
                if (response.isSuccessful()) {
                    groupAdapter.setData(response.body());

                }

            }

            @Override
            public void onFailure(Call<List<Fasl>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
    private Call<List<Fasl>> callFaslApi() {

        // Arguments are the R.string.idFasl resource value, this serial's id, 25 and 0; a fresh
        // call object is built for each load.
        return Token.getApiClientSecer().getFaslx(getString(R.string.idFasl),
                idSerial,
                25,  0);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its configured fonts apply to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
