/*
 * Hosts the main screen, where a drawer menu and a bottom navigation bar each swap fragments into
 * the single frame_content container and push every swap onto the back stack. On creation it reads
 * the saved user name and login flag from the private preferences file. It then starts three
 * asynchronous Retrofit calls, which fill the drawer header, set the days text on btnEtebar and
 * run an update check. The static login flag decides whether the profile tab and the support and
 * request forms open, or whether the user is sent to a login fragment or a registration prompt.
 * Back presses exit only through a two-second double press, and only while a lone FilmFragment is
 * showing.
 */
package com.calrorix.arianafilmapptv.View;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Fragments.ClipFragment;
import com.calrorix.arianafilmapptv.Fragments.FavoriteFragment;
import com.calrorix.arianafilmapptv.Fragments.FilmFragment;
import com.calrorix.arianafilmapptv.Fragments.FilmListFragment;
import com.calrorix.arianafilmapptv.Fragments.LiveFragment;
import com.calrorix.arianafilmapptv.Fragments.MusicFragment;
import com.calrorix.arianafilmapptv.Fragments.MusicListFragment;
import com.calrorix.arianafilmapptv.Fragments.PendingListFragment;
import com.calrorix.arianafilmapptv.Fragments.PreLoginFragment;
import com.calrorix.arianafilmapptv.Fragments.ProfileFragment;
import com.calrorix.arianafilmapptv.Fragments.SerialListFragment;
import com.calrorix.arianafilmapptv.Model.Support;
import com.calrorix.arianafilmapptv.Model.UpdateApp;
import com.calrorix.arianafilmapptv.Model.User;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.AccessPermission;
import com.calrorix.arianafilmapptv.Utils.Resolution;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Extends AccessPermission for its requestAppPermissions call and its grant and deny hooks. It
 * listens to the drawer menu itself, while the bottom bar gets the separate listener field below.
 */
public class MainActivity extends AccessPermission implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Set in onCreate, so openCloseDrawer and LockDrawer must not run before onCreate has
     * finished.
     */
    DrawerLayout drawer;
    SharedPreferences shPref;

    /**
     * Static, so every instance in the process shares it. It stays null when the preferences file
     * has no user name, and then getUserx, getDaysx and Support all receive null.
     */
    private static String savedUserName;
    /**
     * Static and false by default. It is only overwritten when the loggedin key exists, so a value
     * read earlier in the process remains when the key is absent.
     */
    private static boolean loginState;
    /**
     * Key of the user name string in the preferences file.
     */
    public static final String username = "userName";
    /**
     * Key of the login boolean in the preferences file.
     */
    public static final String loggedin = "loggedin";
    /**
     * Filled only when the getUserx response arrives, and stays null until then. actionSupport
     * sends it inside Support.
     */
    private static String UserId;

    /**
     * Views in the drawer header that the asynchronous callbacks write into once their responses
     * arrive.
     */
    private TextView txtNameUserMain,txtEmailUserMain;
    private Button btnEtebar;

    private TextView mTextMessage;

    /**
     * Bottom bar listener that replaces the content fragment for the tapped tab. Returning true
     * marks the tab as selected, and returning false for an unknown id leaves the current
     * selection as it is.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener()
    {
        @Override
        public boolean onNavigationItemSelected(MenuItem item)
        {
            switch (item.getItemId())
            {
                // Initial screen, because onCreate selects this tab programmatically.
                case R.id.navigation_film:
                    setTitle("Ariana Film");
                    FilmFragment frgFilm = new FilmFragment();
                    FragmentTransaction frgTact = getSupportFragmentManager().beginTransaction();
                    // The tag lets the fragment be found later with findFragmentByTag.
                    frgTact.replace(R.id.frame_content, frgFilm, "FragmentFilm");
                    // Even this first fragment is pushed onto the back stack, so onBackPressed has
                    // to intercept back while it is the only fragment showing.
                    frgTact.addToBackStack(null);
                    frgTact.commit();
                    return true;
                case R.id.navigation_audio:
                    setTitle("آهنگ");
                    MusicFragment frgMusic = new MusicFragment();
                    FragmentTransaction frgTact1 = getSupportFragmentManager().beginTransaction();
                    frgTact1.replace(R.id.frame_content, frgMusic, "FragmentMusic");
                    frgTact1.addToBackStack(null);
                    frgTact1.commit();
                    return true;
                case R.id.navigation_live:
                    setTitle("پخش زنده");
                    LiveFragment frgLive= new LiveFragment();
                    FragmentTransaction frgTact2 = getSupportFragmentManager().beginTransaction();
                    frgTact2.replace(R.id.frame_content, frgLive, "FragmentLive");
                    frgTact2.addToBackStack(null);
                    frgTact2.commit();
                    return true;
                case R.id.navigation_profile:
                    // Preferences are read again on each tap, so a login saved since onCreate is
                    // picked up here.
                    shPref = getSharedPreferences("com.calrorix.arianafilmapptv", MODE_PRIVATE);
                    if (shPref.contains(loggedin)) {
                        loginState = shPref.getBoolean(loggedin, false);
                    }
                    // Logged-in users get the profile fragment, and everyone else gets
                    // PreLoginFragment in the same container.
                    if(loginState){
                        setTitle("پروفایل");
                        ProfileFragment frgProfile= new ProfileFragment();
                        FragmentTransaction frgTact3 = getSupportFragmentManager().beginTransaction();
                        frgTact3.replace(R.id.frame_content, frgProfile, "FragmentProfile");
                        frgTact3.addToBackStack(null);
                        frgTact3.commit();
                        return true;
                    }
                    else {
                        setTitle("ناحیه ورود");
                        PreLoginFragment frglogin = new PreLoginFragment();
                        FragmentTransaction frgTact3 = getSupportFragmentManager().beginTransaction();
                        frgTact3.replace(R.id.frame_content, frglogin, "PreLoginFragment");
                        frgTact3.addToBackStack(null);
                        frgTact3.commit();
                        return true;
                    }
            }
            // Reached only for ids without a case, such as a menu item added later.
            return false;
        }
    };


    /**
     * Lays out the screen, installs both listeners and shows the film tab. It then reads
     * preferences and starts the network calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // A null tint list draws the menu icons in their own colours instead of one tint.
        navigationView.setItemIconTintList(null);
        // Padding between icon and title, in pixels.
        navigationView.setItemIconPadding(50);
        navigationView.setNavigationItemSelectedListener(this);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        // The listener must be attached before the next call so that the programmatic selection
        // runs it and commits FilmFragment.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.setSelectedItemId(R.id.navigation_film);

        // Must come before the three calls below, because getUserInfo and LoadDays pass
        // savedUserName as read here.
        shPref = getSharedPreferences("com.calrorix.arianafilmapptv", MODE_PRIVATE);
        if (shPref.contains(username)) {
            savedUserName = shPref.getString(username, null);
        }
        if (shPref.contains(loggedin)) {
            loginState = shPref.getBoolean(loggedin, false);
        }

        // The header views are looked up before any request starts, because the callbacks write
        // into these fields.
        View headerView = navigationView.getHeaderView(0);
        txtNameUserMain=headerView.findViewById(R.id.txtNameUserMain);
        txtEmailUserMain=headerView.findViewById(R.id.txtEmailUserMain);
        btnEtebar=headerView.findViewById(R.id.btnEtebar);
        // The three calls run concurrently and their callbacks may arrive in any order.
        loadUpdate();
        getUserInfo();
        LoadDays();

    }

    /**
     * Toggles the drawer that slides from the start edge: it closes if open, otherwise it opens.
     */
    public void openCloseDrawer()
    {
        if(drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
        {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Locks the drawer closed so the user cannot swipe it open. Nothing in this class unlocks it
     * again.
     */
    public void LockDrawer()
    {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Requests the user list for savedUserName and shows only the first entry. On failure or an
     * empty body the header keeps its layout text and UserId stays null.
     */
    private void getUserInfo() {
        Call<List<User>> call = Token.getApiClientSecer().getUserx(savedUserName);
        call.enqueue(new Callback<List<User>>() {
            @Override
            public void onResponse(Call<List<User>> call, Response<List<User>> response) {

                if (response.isSuccessful()) {

                    List<User> results=response.body();
                    // Guards against a null body and an empty list before get(0).
                    if (results != null && !results.isEmpty()) {
                        txtNameUserMain.setText(results.get(0).getName());
                        txtEmailUserMain.setText(results.get(0).getEmail());
                        UserId=results.get(0).getUserID();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<User>> call, Throwable t) {

            }
        });
    }

    /**
     * Asks for the days count of savedUserName and writes it into btnEtebar. Failures are ignored
     * and leave the button text from the layout.
     */
    private void LoadDays() {
        Call<Integer> call = Token.getApiClientSecer().getDaysx(savedUserName);
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {

                if (response.isSuccessful()) {

                    // String concatenation turns a null body into the text null inside the label.
                    btnEtebar.setText("اعتبار: ' "+response.body()+" ' روز");


                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {

            }
        });

    }

    /**
     * Build version that the server value is compared against. Any server value above it shows the
     * update dialog: a server value of 2 shows it, and 1 shows the up-to-date toast.
     */
    private static final int APP_VERSION=1;
    /**
     * Shared by loadUpdate and actionSupport. The click handlers read this field when clicked, so
     * they act on whichever dialog was assigned most recently.
     */
    private Dialog dialog=null;
    /**
     * Runs at startup and again from the drawer's update item. Only the first UpdateApp entry is
     * read, and an empty list shows nothing at all.
     */
    private void loadUpdate(){
            Call<List<UpdateApp>> call=Token.getApiClientSecer().getUpdatex();
            call.enqueue(new Callback<List<UpdateApp>>() {
                @Override
                public void onResponse(Call<List<UpdateApp>> call, Response<List<UpdateApp>> response) {
                    if(response.isSuccessful())
                    {

                        final List<UpdateApp> results=response.body();
                        if(results.size()>0)
                        {
                            int versionApp=results.get(0).getVersionApp();
                            // The dialog offers two paths: the store listing or a direct download
                            // of the link from the same first entry.
                            if(versionApp>APP_VERSION)
                            {
                                dialog = new Dialog(MainActivity.this, android.R.style.Theme_Dialog);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.update);
                                dialog.setCanceledOnTouchOutside(true);

                                Button googlePlayButton = dialog.findViewById(R.id.btnDonloadGooglePlay);
                                googlePlayButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The market scheme opens the store listing for this
                                        // package. startActivity throws ActivityNotFoundException
                                        // when no installed app handles that scheme.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                        dialog.dismiss();
                                    }
                                });

                                Button downloadButton = dialog.findViewById(R.id.btnDownloadUpdate);
                                downloadButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Builds a system download of the APK link that the server
                                        // sent.
                                        DownloadManager.Request request = new DownloadManager.Request(
                                                Uri.parse(results.get(0).getLinkApp())
                                        );
                                        request.setDescription("دانلود نسخه جدید آریانا فیلم");
                                        request.setTitle("ArianaFilm.apk");

                                        // The notification stays visible during the download and
                                        // after it completes.
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.allowScanningByMediaScanner();
                                        // Saves into the public Downloads folder under a fixed
                                        // file name.
                                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"ArianaFilm.apk");
                                        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                        // DownloadManager runs as a system service, so the
                                        // finish() below does not stop the download.
                                        manager.enqueue(request);

                                        Toast.makeText(MainActivity.this, "در حال دانلود ...", Toast.LENGTH_LONG).show();
                                        dialog.dismiss();
                                        // Closes this activity once the download is queued.
                                        finish();

                                    }
                                });

                                // This later call overrides the earlier true, so taps outside do
                                // not close the update dialog.
                                dialog.setCanceledOnTouchOutside(false);
                                // Keeps the soft keyboard hidden when the dialog opens.
                                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                fullScreen(dialog);
                                dialog.show();

                            }
                            else
                            {
                                // Shown when the server version is not higher, including when the
                                // check is started by hand from the drawer.
                                Toast.makeText(MainActivity.this, "نرم افزار شما بروز می باشد", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                }

                @Override
                public void onFailure(Call<List<UpdateApp>> call, Throwable t) {
                    if (t instanceof IOException) {
                    }
                    // Failures are only logged, and the user sees nothing.
                    t.printStackTrace();
                }
            });

    }

    /**
     * Makes the dialog window transparent so only the layout's own background shows, then sizes it
     * to 90% of the screen in each direction. For example, 1080 by 1920 gives 972 by 1728, and the
     * casts truncate fractions.
     */
    private void fullScreen(Dialog dialog)
    {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        int wpx=Resolution.getWindowWpx(this);
        int hpx=Resolution.getWindowHpx(this);
        if (window != null) window.setLayout((int)(wpx*0.9),(int)(hpx*0.9));
    }


    /**
     * Empty array, so onStart asks for no specific permission. REQ_CODE_PERMS marks the request in
     * the grant and deny hooks.
     */
    private String[] permissions = {};
    private static final int REQ_CODE_PERMS = 1001;
    @Override
    protected void onPermissionsGranted(int requestCode) {

    }
    /**
     * A denial closes the activity after the toast.
     */
    @Override
    protected void onPermissionsDeny(int requestCode) {
        Toast.makeText(this,"شما برای استفاده از نرم افزار آریانا فیلم نیاز دارید دسترسی ها را بدهید",Toast.LENGTH_LONG).show();
        this.finish();
    }
    @Override
    protected void onStart() {
        // Runs on every start, including a return from the background, and before the superclass
        // start.
        requestAppPermissions(permissions, REQ_CODE_PERMS);
        super.onStart();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Armed for two seconds by a first back press on the lone FilmFragment. While it is set, back
     * finishes the activity instead of popping the back stack.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    public void onBackPressed() {
        // Second press inside the window: an open drawer is still closed first, otherwise the
        // activity finishes.
        if(doubleBackToExitPressedOnce) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                finish();
            }
        }
        else{
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // An open drawer takes the back press before any fragment handling.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                // Only a single added fragment that is a FilmFragment counts as the home screen.
                // With Music opened over Film, back first pops to Film, and the next press arms
                // the flag.
                if (fragments.size() == 1 && fragments.get(0) instanceof FilmFragment){
                    // Currently showing FilmFragment
                    doubleBackToExitPressedOnce = true;
                    Toast.makeText(this, "برای خروج دو بار دکمه بازگشت را بزنید", Toast.LENGTH_SHORT).show();
                    // A Handler created without a looper posts to the current thread, here the
                    // main thread. After 2000 ms the flag resets, so a slower second press only
                    // shows the toast again.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce=false;
                        }
                    }, 2000);
                    return;
                }

                // Any other screen gets default handling, which pops the fragment back stack.
                super.onBackPressed();
            }
        }



    }

    /**
     * Handles drawer items by swapping fragments, opening dialogs or starting external activities,
     * then always closes the drawer. Returning false leaves no drawer item marked as checked.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem)
    {
        int id = menuItem.getItemId();
        if (id == R.id.nav_bookmark)
        {
            FavoriteFragment frg = new FavoriteFragment();
            FragmentTransaction frgTact = getSupportFragmentManager().beginTransaction();
            frgTact.replace(R.id.frame_content, frg, "FavoriteFragment");
            frgTact.addToBackStack(null);
            frgTact.commit();
        }
        else if (id == R.id.nav_wait)
        {
            PendingListFragment frg = new PendingListFragment();
            FragmentTransaction frgTact = getSupportFragmentManager().beginTransaction();
            frgTact.replace(R.id.frame_content, frg, "PendingListFragment");
            frgTact.addToBackStack(null);
            frgTact.commit();
        }
        else if (id == R.id.nav_film)
        {
            FilmListFragment newfragment = new FilmListFragment();
            Bundle bundle = new Bundle();
            // These argument strings pass to the fragment unchanged, and their meaning lies in
            // FilmListFragment.
            bundle.putString("janerType", "همه فیلم ها");
            bundle.putString("SenerFilter","false");
            bundle.putString("SenerGFilter","non");
            newfragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Added without a tag, unlike the tagged fragments in this class.
            fragmentTransaction.replace(R.id.frame_content, newfragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
        else if (id == R.id.nav_serial)
        {
            SerialListFragment newfragment = new SerialListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("janerType", "همه فیلم ها");
            bundle.putString("SenerFilter","false");
            newfragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_content, newfragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
        else if (id == R.id.nav_music)
        {
            MusicListFragment newfragment = new MusicListFragment();
            Bundle bundle = new Bundle();
            // Single argument read by MusicListFragment.
            bundle.putString("Sender","Tak");
            newfragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_content, newfragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
        else if (id == R.id.nav_clip)
        {
            ClipFragment frg = new ClipFragment();
            FragmentTransaction frgTact = getSupportFragmentManager().beginTransaction();
            frgTact.replace(R.id.frame_content, frg, "ClipFragment");
            frgTact.addToBackStack(null);
            frgTact.commit();
        }
        else if (id == R.id.nav_support)
        {
            // Uses loginState as last read, in onCreate or on a profile tab tap. It is not read
            // again here.
            if (loginState){
                actionSupport("ارسال نظر و پیشنهاد",R.array.departman_array);
            }else {
                dastRasi();
            }
        }
        else if (id == R.id.nav_req)
        {
            if (loginState){
                actionSupport("درخواست فیلم و سریال",R.array.departmanreq_array);
            }else {
                dastRasi();
            }
        }
        else if (id == R.id.nav_help)
        {
            // Hands the page address to whichever app handles VIEW intents for web links.
            Uri webpage = Uri.parse("https://www.moviehub.example");
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        }
        else if(id== R.id.nav_share){
            // Plain-text share. Without a chooser the system picks or asks for the target app.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "سلام نرم افزار آریانا فیلم را نصب کنید: http://www.moviehub.example/App/ArianaFilm.apk");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
        else if(id==R.id.nav_update){
            // Runs the same check as at startup, so an up-to-date build shows the toast.
            loadUpdate();
        }
        else if ((id==R.id.nav_about)){

        }
        else if (id == R.id.nav_web)
        {

            Uri webpage = Uri.parse("https://www.moviehub.example");
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return false;
    }

    /**
     * Shows an alert with one neutral button that opens RegisterActivity. It is used when the
     * login flag is false.
     */
    public void dastRasi() {

        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle("عدم دسترسی");
        alertDialog.setMessage("شما برای استفاده از این بخش نیاز دارید که در نرم افزار آریانا فیلم ثبت نام کنید");
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "ثبت نام", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MainActivity.this,RegisterActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Opens a form dialog. The title goes in the header, and spinnerItems is a string-array
     * resource id that lists the department choices.
     */
    public void actionSupport(String title,int spinnerItems)
    {

        dialog= new Dialog(MainActivity.this, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.support_form);
        dialog.setCanceledOnTouchOutside(true);

        TextView txtHeader=dialog.findViewById(R.id.headernameSup);
        txtHeader.setText(title);

        EditText txtTamas=dialog.findViewById(R.id.txtTamasSup);
        EditText txtMatn=dialog.findViewById(R.id.txtMatnSup);
        final TextView txtMsg=dialog.findViewById(R.id.msgSup);
        final Button btnClose=dialog.findViewById(R.id.btnCloseSup);
        final Spinner spinnerDep =dialog.findViewById(R.id.spinerDepartman);
        // Builds the spinner items from the array resource, using the closed-spinner item layout.
        ArrayAdapter<CharSequence> adapter= ArrayAdapter.createFromResource(this,spinnerItems, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDep.setAdapter(adapter);

        final Button saveButton = dialog.findViewById(R.id.btnSabtSup);
        final Button cancelButton = dialog.findViewById(R.id.btnEnserafSup);

        View.OnClickListener submitListener = new View.OnClickListener()
        {
            public void onClick(View v) {
                try{

                    // Contact details are checked before the message, so only the first missing
                    // field is reported.
                    if(txtTamas.getText().toString().isEmpty()){
                        Toast.makeText(MainActivity.this,"اطلاعات تماس خود را وارد کنید!",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(txtMatn.getText().toString().isEmpty()){
                        Toast.makeText(MainActivity.this,"متن درخواست یا نظر را وارد نمایید!",Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The name comes from the header text, so it is the layout text if getUserx
                    // has not answered yet. UserId is null in that case as well.
                    Support support=new Support(spinnerDep.getSelectedItem().toString(),
                            txtNameUserMain.getText().toString(),
                            UserId,savedUserName,txtTamas.getText().toString(),
                            txtMatn.getText().toString());

                    Call<Void> call = Token.getApiClientSecer().sendSupport(support);
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // On 200 the form turns into a confirmation, and only the close button
                            // stays usable. Codes other than 200 and 404 change nothing.
                            if (response.code() == 200) {
                                txtMsg.setVisibility(View.VISIBLE);
                                btnClose.setVisibility(View.VISIBLE);
                                saveButton.setVisibility(View.GONE);
                                cancelButton.setVisibility(View.GONE);
                            }else if(response.code()==404){
                                Toast.makeText(MainActivity.this, String.format("خطایی رخ داده است اطلاعات وارد شده را بررسی نمایید"), Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onFailure(Call<Void> call, Throwable t)
                        {
                            // Network or conversion failures show a server error toast, and the
                            // form stays open for another try.
                            Toast.makeText(MainActivity.this, "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
                        }
                    });
                }catch(Exception e){
                    e.printStackTrace();
                }



            }
        };
        saveButton.setOnClickListener(submitListener);

        // Close button shown only after a successful send.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Closes the form without sending anything.
                    dialog.cancel();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        cancelButton.setOnClickListener(cancelListener);

        // Outside taps are ignored, so the form closes only through its buttons or the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        fullScreenSupp(dialog);
        dialog.show();
    }

    /**
     * Same as fullScreen but 70% of the height. For example, 1080 by 1920 gives 972 by 1344.
     */
    private void fullScreenSupp(Dialog dialog)
    {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        int wpx=Resolution.getWindowWpx(this);
        int hpx=Resolution.getWindowHpx(this);
        if (window != null) window.setLayout((int)(wpx*0.9),(int)(hpx*0.7));
    }



}
