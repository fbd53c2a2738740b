/*
 * Shows the details of one film from values passed in the launching Intent: it fills the text
 * views and poster, and wires buttons that call the remote API obtained from
 * Token.getApiClientSecer() for play and download links, like and alert toggles, and comment
 * submission. Two RecyclerViews are filled by asynchronous Retrofit callbacks. One is a horizontal
 * list of films matching the first genre token, paged by a PaginationScrollListener. The other is
 * a vertical list holding the first page of comments. The static seen, seenId and loginState
 * fields are read from SharedPreferences in onCreate. The paging counters are shared between the
 * scroll listener and the two film loaders. loadLike and LoadAlert run last in onCreate, because
 * their callbacks toggle buttons that must already be found.
 */
package com.calrorix.arianafilmapptv.View;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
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
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Adapter.CommentAdapter;
import com.calrorix.arianafilmapptv.Adapter.FilmAdapter;
import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.Comment;
import com.calrorix.arianafilmapptv.Model.Favorite;
import com.calrorix.arianafilmapptv.Model.Film;
import com.calrorix.arianafilmapptv.Model.ResultsFavorite;
import com.calrorix.arianafilmapptv.Model.ResultsFilm;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.App;
import com.calrorix.arianafilmapptv.Utils.ImageDownloader;
import com.calrorix.arianafilmapptv.Utils.PaginationScrollListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Screen for a single film; it holds the film's text values, both list adapters, the paging
 * counters and the button views that the network callbacks show or hide.
 */
public class FilmDetailActivity extends AppCompatActivity {
    private static final String SHOWCASE_ID = "showCaseSequence";
    private ImageView mPosterImg, coverImage;
    private TextView txtabout, txtbazigar, txtcontery, txtjaner, txtkargardan,
            txtkeyfiat, txtlang, txtname, txtnameLatin, txtsal;
    private TextView txtid;
    private ImageButton btndownload, btnplay,btnBackDFilm;

    /**
     * idFilm and SeeState are keys in the "OtherF" preferences file, while loggedin is a key in
     * the preferences file named after the app package.
     */
    public static final String idFilm = "idFilm";
    public static final String loggedin = "loggedin";
    public static final String SeeState = "SeeState";
    /**
     * Static, so the values outlive this activity and are shared by every instance; onCreate
     * overwrites them only when the matching preference key exists.
     */
    public static String seenId;
    public static boolean seen;
    /**
     * Read near the end of onCreate and checked by every handler that sends a request on the
     * user's behalf, except the unlike and remove-alert buttons.
     */
    private static boolean loginState;
    private Button btnSendComment, btnSendCommentF,unseenFilm,seenFilm
            ,likeFilm,dislikeFilm,alertFilm,unalertFilm;
    private TextView btnShowComment;
    String name_pars, nameLatin, janer, contery, lang, keyfiat, sal_enteshar,
            kargardan, bazigar, darbare, img_link, id, link_film;
    ImageDownloader imageDownloader;
    LinearLayoutManager linearLayoutManager, linearLayoutManagerC;
    RecyclerView rv, rvC;
    FilmAdapter adapter;
    CommentAdapter adapterC;
    /**
     * Holds the most recently built comment dialog; the close and cancel handlers act on this
     * field rather than on a local variable.
     */
    private Dialog dialog = null;
    /**
     * isLoading and isLastPage are exposed to the scroll listener through its overrides, so they
     * decide whether more film pages may be requested.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 2;//در صورتی که دو صفحه باشیم مقدار دو منیابد
    /**
     * Zero-based page index shared by the film loaders; loadComment also sends it as its page
     * number, and at that point loadFilmFilter has just reset it to 0.
     */
    private int currentPageR = 0;
    /**
     * Genre list split from janer on the Arabic comma; only element 0 is used as the filter, and a
     * genre with no separator yields the whole string as that element.
     */
    String[] filter_word;
    SharedPreferences shPref,shPrefSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.film_detail);

        // Every film field comes from Intent extras under these keys; none is fetched from the
        // server here, so the caller must supply all of them.
        id = getIntent().getStringExtra("film_id");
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
        // Private preferences file holding the single seen flag and the film id it applies to.
        shPrefSave=getSharedPreferences("OtherF",MODE_PRIVATE);
        // seen and seenId are static and are read only when their keys exist. Otherwise they
        // keep whatever an earlier instance left in them.
        if(shPrefSave.contains(SeeState))
            seen = shPrefSave.getBoolean(SeeState,false);
        if(shPrefSave.contains(idFilm))
            seenId=shPrefSave.getString(idFilm,null);
        txtabout = findViewById(R.id.txtAbout);
        txtbazigar = findViewById(R.id.txtBazigar);
        txtcontery = findViewById(R.id.txtContery);
        txtjaner = findViewById(R.id.txtJaner);
        txtkargardan = findViewById(R.id.txtKargardan);
        txtkeyfiat = findViewById(R.id.txtKeyfiat);
        txtlang = findViewById(R.id.txtLang);
        txtname = findViewById(R.id.txtOnvan);
        txtnameLatin = findViewById(R.id.txtNameLatin);
        txtsal = findViewById(R.id.txtSal);
        btnShowComment = findViewById(R.id.btnShowComment);
        // Opens the full comment list for this film, passing the post id, type "F" and the Persian
        // name so the list screen can query and title it.
        btnShowComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FilmDetailActivity.this, Comment_List_Activity.class);
                intent.putExtra("post_id", id);
                intent.putExtra("type_post", "F");
                intent.putExtra("name_post", name_pars);
                startActivity(intent);
            }

        });
        mPosterImg = findViewById(R.id.imgFilm);
        coverImage = findViewById(R.id.CoverimageFilm);
        btndownload = findViewById(R.id.btnDownload);
        btnplay = findViewById(R.id.btnPlay);
        txtabout.setText(darbare);
        txtbazigar.setText(bazigar);
        txtcontery.setText(contery);
        txtjaner.setText(janer);
        txtkargardan.setText(kargardan);
        txtkeyfiat.setText(keyfiat);
        txtlang.setText(lang);
        txtname.setText(name_pars);
        txtnameLatin.setText(nameLatin);
        // The release year is shown in square brackets, so an extra value X is displayed as "[X]".
        txtsal.setText("["+sal_enteshar+"]");
        imageDownloader = App.get(this).getImageDownloader();
        // Every ".." is removed from the relative image path before a fixed media host is
        // prefixed, so "../img/a.jpg" becomes "/img/a.jpg" after the host. The poster is drawn
        // with corner radius 26, and the same image fills the cover view without rounding.
        imageDownloader.loadImageCorner("http://media.example" + img_link.replace("..", ""), mPosterImg,26,null);
        imageDownloader.loadImage("http://media.example" + img_link.replace("..", ""), coverImage, null);
        btnSendComment = findViewById(R.id.btnSendComment);
        // Both send-comment buttons lead to SendComment, which checks the login itself.
        btnSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendComment();
            }
        });
        btnSendCommentF = findViewById(R.id.btnSendCommentF);
        btnSendCommentF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendComment();
            }
        });

        // The download needs WRITE_EXTERNAL_STORAGE. Without it this handler only asks for the
        // permission with request code 1 and starts nothing, so a later press with the permission
        // granted goes on to the link lookup.
        btndownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityCompat.checkSelfPermission(FilmDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Token.getApiClientSecer();
                    loadLinkFilm("download");
                } else
                    ActivityCompat.requestPermissions(FilmDetailActivity.this, new String[]
                            {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        });

        // Play needs no storage permission; loadLinkFilm still requires a login before it asks for
        // the link.
        btnplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Token.getApiClientSecer();
                loadLinkFilm("play");
            }
        });

        // Computed before the lists are set up because both the first load and every later page
        // use filter_word[0], trimmed.
        filter_word = janer.split("،");
        rv = findViewById(R.id.recyclerViewOFMoshabe);
        rvC = findViewById(R.id.recyclerViewNazarFilm);
        // Similar films scroll horizontally and comments scroll vertically; each list has its own
        // layout manager, because the pagination listener is tied to the horizontal one.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // The film adapter is built with a true flag and the app-wide image downloader, and the
        // comment adapter shares that downloader.
        adapter = new FilmAdapter(this,true,App.get(this).getImageDownloader());
        linearLayoutManagerC = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvC.setLayoutManager(linearLayoutManagerC);
        rvC.setItemAnimator(new DefaultItemAnimator());
        adapterC = new CommentAdapter(this,App.get(this).getImageDownloader());
        rv.setAdapter(adapter);
        rvC.setAdapter(adapterC);

        // The listener reads paging state only through these overrides, so the loaders steer it by
        // changing isLoading, isLastPage and currentPageR.
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading stays true until loadNextPageFilter gets its answer, which keeps the
                // scroll listener from queuing more loads. If that answer fails or is unsuccessful,
                // the page is stepped back so that the next scroll asks the same page again.
                isLoading = true;
                currentPageR += 1;
                // The next page is requested one second after the scroll trigger, on the main
                // thread's Handler.
                new Handler().postDelayed(new Runnable() {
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
        // Starts the first filtered film page and the first comment page together; loadFilmFilter
        // must run first because it resets currentPageR, which loadComment then sends.
        Token.getApiClientSecer();
        loadFilmFilter(filter_word[0].trim());
        loadComment();
        btnBackDFilm = findViewById(R.id.btnBackDFilm);
        btnBackDFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Marking the film as seen stores true together with this film's id and swaps the two
        // buttons. Only the preferences change; the static seen and seenId are refreshed the next
        // time onCreate runs.
        unseenFilm = findViewById(R.id.unseenFilm);
        unseenFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor sEdit=shPrefSave.edit();
                sEdit.putBoolean(SeeState,true);
                sEdit.putString(idFilm,id);
                sEdit.apply();
                seenFilm.setVisibility(View.VISIBLE);
                unseenFilm.setVisibility(View.GONE);
            }
        });
        seenFilm = findViewById(R.id.seenFilm);
        // Unmarking stores false with this film's id, so any film opened later reads as not seen
        // until it is marked.
        seenFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              SharedPreferences.Editor sEdit=shPrefSave.edit();
                sEdit.putBoolean(SeeState,false);
                sEdit.putString(idFilm,id);
                sEdit.apply();
                seenFilm.setVisibility(View.GONE);
                unseenFilm.setVisibility(View.VISIBLE);
            }
        });
        // Seen state is one flag plus one film id shared by all films. The seen button shows only
        // when the flag is set and the stored id is this film. Marking another film overwrites the
        // id, so only the last marked film reads as seen. seenId is dereferenced only when
        // seen is true, and both handlers write the flag and the id together.
        if (seen && seenId.equals(id)) {
            seenFilm.setVisibility(View.VISIBLE);
            unseenFilm.setVisibility(View.GONE);
        }else {
            seenFilm.setVisibility(View.GONE);
            unseenFilm.setVisibility(View.VISIBLE);
        }

        // A visible likeFilm means the film is liked. Pressing it asks the server to delete the
        // like, and only a 200 answer swaps back to dislikeFilm.
        likeFilm = findViewById(R.id.likeFilm);
        likeFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    ResultsFavorite favorite=new ResultsFavorite("F",App.get(FilmDetailActivity.this).getSession().getUserName(),id);
                    Call<Void>call=Token.getApiClientSecer().deleteLike(favorite);
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // Only 200 and 404 are handled, so any other status leaves the buttons
                            // unchanged with no message.
                            if(response.code()==200){
                                dislikeFilm.setVisibility(View.VISIBLE);
                                likeFilm.setVisibility(View.GONE);
                            }
                            else if(response.code()==404){
                                Toast.makeText(FilmDetailActivity.this,"خطایی رخ داده است از لیست شما حذف نشد",Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Toast.makeText(FilmDetailActivity.this,"خطایی در ارتباط با سرور رخ داده است" +
                                    "" +t.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    });
                }catch(Exception e){e.printStackTrace();}
            }
        });
        // A visible dislikeFilm means the film is not liked. Adding a like needs a login;
        // otherwise the registration dialog is shown.
        dislikeFilm = findViewById(R.id.dislikeFilm);
        dislikeFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginState) {
                    try{
                        ResultsFavorite favorite=new ResultsFavorite("F",App.get(FilmDetailActivity.this).getSession().getUserName(),id);
                        Call<Void>call=Token.getApiClientSecer().saveLike(favorite);
                        call.enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // Adding a like counts as done only on 201, which is a different
                                // success code from the 200 used by the delete.
                                if(response.code()== 201){
                                    dislikeFilm.setVisibility(View.GONE);
                                    likeFilm.setVisibility(View.VISIBLE);
                                }
                                else if(response.code()==404){
                                    Toast.makeText(FilmDetailActivity.this,String.format("خطایی رخ داده است به لیست شما اضافه نگردید"),Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Toast.makeText(FilmDetailActivity.this,"خطایی در ارتباط با سرور رخ داده است" +
                                        "" +t.getMessage(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }catch(Exception e){e.printStackTrace();}
                }else
                    dastRasi();
            }
        });
        // A visible alertFilm means the film is on the user's waiting list. Pressing it deletes
        // the alert, and this call treats status 302 as successful removal.
        alertFilm = findViewById(R.id.alertFilm);
        alertFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    ResultsFavorite favorite=new ResultsFavorite("F",App.get(FilmDetailActivity.this).getSession().getUserName(),id);
                    Call<ResultsFavorite>call=Token.getApiClientSecer().deleteAlert(favorite);
                    call.enqueue(new Callback<ResultsFavorite>() {
                        @Override
                        public void onResponse(Call<ResultsFavorite> call, Response<ResultsFavorite> response) {
                            if(response.code()== 302){
                                unalertFilm.setVisibility(View.VISIBLE);
                                alertFilm.setVisibility(View.GONE);
                                Toast.makeText(FilmDetailActivity.this,String.format("از لیست انتظار شما حذف گردید"),Toast.LENGTH_LONG).show();
                            }
                            else if(response.code()==404){
                                Toast.makeText(FilmDetailActivity.this,String.format("خطایی رخ داده است به لیست شما اضافه نگردید"),Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultsFavorite> call, Throwable t) {
                            Toast.makeText(FilmDetailActivity.this,"خطایی در ارتباط با سرور رخ داده است" +
                                    "" +t.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    });
                }catch(Exception e){e.printStackTrace();}
            }
        });
        // Adding the film to the waiting list needs a login; otherwise the registration dialog is
        // shown.
        unalertFilm = findViewById(R.id.unalertFilm);
        unalertFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginState) {
                    try{
                        ResultsFavorite favorite=new ResultsFavorite("F",App.get(FilmDetailActivity.this).getSession().getUserName(),id);
                        Call<ResultsFavorite>call=Token.getApiClientSecer().saveAlert(favorite);
                        call.enqueue(new Callback<ResultsFavorite>() {
                            @Override
                            public void onResponse(Call<ResultsFavorite> call, Response<ResultsFavorite> response) {
                                // Both 302 and 201 count as added and lead to the same button swap
                                // and toast, so either answer from the server leaves the screen in
                                // the alerted state.
                                if(response.code()== 302){
                                    unalertFilm.setVisibility(View.GONE);
                                    alertFilm.setVisibility(View.VISIBLE);
                                    Toast.makeText(FilmDetailActivity.this,String.format("به لیست انتظار شما اضافه گردید"),Toast.LENGTH_LONG).show();
                                }
                                else if(response.code()== 201){
                                    unalertFilm.setVisibility(View.GONE);
                                    alertFilm.setVisibility(View.VISIBLE);
                                    Toast.makeText(FilmDetailActivity.this,String.format("به لیست انتظار شما اضافه گردید"),Toast.LENGTH_LONG).show();
                                }
                                else if(response.code()==404){
                                    Toast.makeText(FilmDetailActivity.this,String.format("خطایی رخ داده است به لیست شما اضافه نگردید"),Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResultsFavorite> call, Throwable t) {
                                Toast.makeText(FilmDetailActivity.this,"خطایی در ارتباط با سرور رخ داده است" +
                                        "" +t.getMessage(),Toast.LENGTH_LONG).show();
                            }
                        });
                    }catch(Exception e){e.printStackTrace();}
                }else
                    dastRasi();
            }
        });
        // loginState is read after the click handlers are attached; clicks can only be handled
        // after onCreate returns, so the handlers see this value. If the key is absent, the static
        // keeps its earlier value.
        shPref=getSharedPreferences("com.calrorix.arianafilmapptv",MODE_PRIVATE);
        if(shPref.contains(loggedin)){
            loginState = shPref.getBoolean(loggedin,false);
        }
        // Both lookups only switch their buttons to the on state on status 302; any other answer
        // leaves the visibility defined by the layout.
        loadLike();
        LoadAlert();
    }
    /**
     * Access-denied dialog shown whenever a logged-out user tries a member-only action; its single
     * neutral button opens RegisterActivity and then dismisses the dialog.
     */
    public void dastRasi() {
        AlertDialog alertDialog = new AlertDialog.Builder(FilmDetailActivity.this).create();
        alertDialog.setTitle("عدم دسترسی");
        alertDialog.setMessage("شما برای استفاده از این بخش نیاز دارید که در نرم افزار آریانا فیلم ثبت نام کنید");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "ثبت نام",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(FilmDetailActivity.this, RegisterActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        alertDialog.show();

    }
    /**
     * Builds a new comment dialog on every call for a logged-in user, stores it in the dialog
     * field, and sizes it with fullScreen before showing it.
     */
    public void SendComment(){
        if(loginState){
            dialog = new Dialog(FilmDetailActivity.this,android.R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.send_comment);
            // Overridden by the later setCanceledOnTouchOutside(false), so a touch outside the
            // dialog does not close it.
            dialog.setCanceledOnTouchOutside(true);
            final EditText txtNazar = dialog.findViewById(R.id.txtComment);
            final TextView txtMsg = dialog.findViewById(R.id.msg);
            final Button btnClose = dialog.findViewById(R.id.btnClose);
            final Button SaveButton = dialog.findViewById(R.id.btnSabtNazar);
            final Button cancelButton = dialog.findViewById(R.id.btnEnserafNazar);
            SaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // The emptiness check uses the trimmed text that is sent.
                        if(txtNazar.getText().toString().trim().isEmpty()){
                            Toast.makeText(FilmDetailActivity.this,"نظر شما ارسال نشد،متن نظر خالی می باشد!", Toast.LENGTH_LONG).show();
                        }else {
                            // The comment is sent as type "F" with the session user name, the
                            // trimmed text and this film's id.
                            Comment comment=new Comment("F",App.get(FilmDetailActivity.this).getSession().getUserName(),txtNazar.getText().toString().trim(),id);
                            Call<Void>call=Token.getApiClientSecer().saveComment(comment);
                            call.enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    // On 200 the dialog turns into a confirmation: the message and
                                    // close button appear and the save and cancel buttons are
                                    // hidden, so the same text cannot be saved again from this
                                    // dialog.
                                    if(response.code()==200){
                                        txtMsg.setVisibility(View.VISIBLE);
                                        btnClose.setVisibility(View.VISIBLE);
                                        SaveButton.setVisibility(View.GONE);
                                        cancelButton.setVisibility(View.GONE);
                                    }
                                    else if(response.code()==404){
                                        Toast.makeText(FilmDetailActivity.this,String.format("خطایی رخ داده است اطلاعات وارد شده را بررسی نمایید"),Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    // Unlike the other failure toasts in this activity, this one
                                    // does not include the exception message.
                                    Toast.makeText(FilmDetailActivity.this,"خطایی در ارتباط با سرور رخ داده است" ,Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }catch(Exception e){e.printStackTrace();}
                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        dialog.cancel();
                    }catch(Exception e){e.printStackTrace();}
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            // Keeps the soft keyboard hidden when the dialog opens, until the user taps the text
            // field.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            fullScreen(dialog);
            dialog.show();
        }else
            dastRasi();
    }
    /**
     * Asks whether the session user has liked this film (type "F"); 302 means liked, and failures
     * are only printed.
     */
    public void loadLike() {
        Call<Favorite> call = Token.getApiClientSecer().getLikeOnex(App.get(this).getSession().getUserName(), "F",id);
        call.enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                if(response.code()==302){
                    dislikeFilm.setVisibility(View.GONE);
                    likeFilm.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(Call<Favorite> call, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }
    /**
     * Same lookup as loadLike, but for the waiting-list alert; 302 means the film is on the list.
     */
    public void LoadAlert() {
        Call<Favorite> call = Token.getApiClientSecer().getAlertOnex(App.get(this).getSession().getUserName(), "F",id);
        call.enqueue(new Callback<Favorite>() {
            @Override
            public void onResponse(Call<Favorite> call, Response<Favorite> response) {
                if(response.code()==302){
                    unalertFilm.setVisibility(View.GONE);
                    alertFilm.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(Call<Favorite> call, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }
    /**
     * Gives the dialog a transparent window background and makes it 90% of the screen width,
     * truncated to an int; for example, 1080 px gives 972 px, with height wrapping its content.
     */
    private void fullScreen(Dialog dialog) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        int wpx=getWindowWpx(FilmDetailActivity.this);
        if (window != null)
            window.setLayout((int) (wpx*.9), WindowManager.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Returns the default display's width in pixels, read from its DisplayMetrics.
     */
    public static int getWindowWpx(Activity activity){
        Display display =activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
    /**
     * Requests comments of type "F" for this film at page currentPageR with a page size of 3, and
     * appends the body to the comment adapter only when the response is successful.
     */
    private void loadComment() {
        Call<List<Comment>> call = Token.getApiClientSecer().getCommentx(id, "F", currentPageR,3);
        call.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                if (response.isSuccessful()) {
                    adapterC.addAll(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }
    /**
     * Starts the similar-films list from page 0 with 5 items per page. Since currentPageR is 0
     * here, the condition below is met on every success, so a loading footer is added and
     * isLastPage stays false after the first load.
     */
    private void loadFilmFilter(String FilterWord) {
        currentPageR=0;
        Call<Film> call = Token.getApiClientSecer().getFilterFilmx(FilterWord, 5,currentPageR);
        call.enqueue(new Callback<Film>() {
            @Override
            public void onResponse(Call<Film> call, Response<Film> response) {
                if (response.isSuccessful()) {
                    adapter.addAll(fetchResults(response));
                    if (currentPageR <= TOTAL_PAGES) adapter.addLoadingFooter();
                    else
                        isLastPage = true;
                }
            }
            @Override
            public void onFailure(Call<Film> call, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }
    /**
     * Unwraps the Film response body into its list of results for the adapter.
     */
    private List<ResultsFilm> fetchResults(Response<Film> response) {
        return response.body().getResultsFilm();
    }
    private void loadNextPageFilter(String FilterWord) {
        // Requests the page loadMoreItems counted up to, with the 5 items of the first load. When
        // currentPageR reaches TOTAL_PAGES on success, no further page is asked.
        Call<Film> call = Token.getApiClientSecer().getFilterFilmx(FilterWord, 5,currentPageR);
        call.enqueue(new Callback<Film>() {
            @Override
            public void onResponse(Call<Film> call, Response<Film> response) {
                if (response.isSuccessful()) {
                    // The footer from the previous load is removed before the new items are added,
                    // so the footer stays at the end of the list.
                    adapter.removeLoadingFooter();
                    isLoading = false;
                    adapter.addAll(fetchResults(response));

                    // With TOTAL_PAGES at 2, the pages run 0, 1, 2. After page 1 a footer is added
                    // again, and after page 2 isLastPage becomes true, so at most three pages of
                    // up to 5 films are shown.
                    if (currentPageR!=TOTAL_PAGES)adapter.addLoadingFooter();
                    else
                        isLastPage = true;
                } else {
                    isLoading = false;
                    currentPageR -= 1;
                }

            }

            @Override
            public void onFailure(Call<Film> call, Throwable throwable) {
                throwable.printStackTrace();
                isLoading = false;
                currentPageR -= 1;
            }
        });
    }
    private void loadLinkFilm(final String LinkState) {
        if (loginState) {
            callLinkApi().enqueue(new Callback<List<ResultsFilm>>() {
                @Override
                public void onResponse(Call<List<ResultsFilm>> call, Response<List<ResultsFilm>> response) {
                    if(response.code()== 200){
                        List<ResultsFilm> results= response.body();
                        link_film =results.get(0).getQuality720().toString();
                        // LinkState is compared with == against the literal strings that the two
                        // button handlers pass in.
                        if (LinkState == "download") {
                            // The download is titled and named after the Latin film name and is
                            // saved to the public Downloads directory, with a notification shown
                            // while it runs and after it completes.
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://" + link_film));
                            request.setTitle(txtnameLatin.getText().toString());
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, txtnameLatin.getText().toString());
                            ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                            Toast.makeText(FilmDetailActivity.this, "در حال دانلود ...", Toast.LENGTH_LONG).show();
                        } else if (LinkState == "play") {
                            // The player gets the full link, the sender tag "film" and the Latin
                            // name as extras.
                            Intent nextIntent = new Intent(FilmDetailActivity.this, PlayerActivity.class);
                            nextIntent.putExtra("lnkFilm", "http://" + link_film);
                            nextIntent.putExtra("sender","film");
                            nextIntent.putExtra("nameSender",txtnameLatin.getText());
                            startActivity(nextIntent);
                        }
                    }else if(response.code()== 204){
                        Toast.makeText(FilmDetailActivity.this,".این بخش برای شما فعال نمی باشد.برای فعال سازی و خرید اشتراک ویژه آریانافیلم بر روی دکمه خرید بزنید",Toast.LENGTH_LONG).show();
                    }
                    else if(response.code()== 404){
                        Toast.makeText(FilmDetailActivity.this,".این بخش برای شما فعال نمی باشد.برای فعال سازی و خرید اشتراک ویژه آریانافیلم بر روی دکمه خرید بزنید"+ response.code(),Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFailure(Call<List<ResultsFilm>> call, Throwable t) {
                    t.printStackTrace();

                }
            });

        } else {
            dastRasi();
        }
    }
    /**
     * Builds a fresh link Call for each press from the film id and session user name, since a
     * Retrofit Call can be enqueued only once.
     */
    private Call<List<ResultsFilm>> callLinkApi() {
        return Token.getApiClientSecer().getLinkFilmx(id,App.get(this).getSession().getUserName());
    }

    /**
     * Wraps the base context with Calligraphy so its font injection applies to the views this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
