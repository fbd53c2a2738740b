/*
 * Shows the comments of one post in pages of 20. The post is picked by the post_id and type_post
 * extras, and name_post is shown as the title. loadComment fetches page 0 when the screen opens.
 * Afterwards PaginationScrollListener calls loadMoreItems, which advances currentPageR and, a
 * second later, runs loadNextPage for that page. loadNextPage swaps the loading footer for the new
 * rows and sets isLastPage when a page has fewer than 20 items or currentPageR equals TOTAL_PAGES.
 * The listener reads isLoading and isLastPage through its overrides.
 */
package com.calrorix.arianafilmapptv.View;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Adapter.CommentAdapter;
import com.calrorix.arianafilmapptv.Adapter.Token;
import com.calrorix.arianafilmapptv.Model.Comment;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.App;
import com.calrorix.arianafilmapptv.Utils.PaginationScrollListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Comment_List_Activity extends AppCompatActivity {
    RecyclerView rvC;
    CommentAdapter adapterC;
    LinearLayoutManager linearLayoutManagerC;

    private String post_id,type;
    /**
     * Shared between loadMoreItems, which sets it, and loadNextPage's callbacks, which clear it on
     * every outcome.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * loadNextPage marks the last page when currentPageR equals this value; getTotalPageCount
     * reports it to the scroll listener.
     */
    private int TOTAL_PAGES =100;
    /**
     * Zero-based page index sent to the server; page 0 comes from loadComment, and later pages
     * from loadMoreItems.
     */
    private int currentPageR = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comment__list);

        ImageButton btnBack = findViewById(R.id.btnBackNazar);
        post_id=getIntent().getStringExtra("post_id");
        type=getIntent().getStringExtra("type_post");
        TextView txtname = findViewById(R.id.nameFilmComment);
        txtname.setText(getIntent().getStringExtra("name_post"));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rvC = findViewById(R.id.recyclerAllNazar);
        linearLayoutManagerC = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvC.setLayoutManager(linearLayoutManagerC);
        rvC.setItemAnimator(new DefaultItemAnimator());
        adapterC = new CommentAdapter(Comment_List_Activity.this, App.get(Comment_List_Activity.this).getImageDownloader());
        rvC.setAdapter(adapterC);
        rvC.addOnScrollListener(new PaginationScrollListener(linearLayoutManagerC) {
            @Override
            protected void loadMoreItems() {
                // isLoading stays true until loadNextPage gets its answer, so scrolling cannot start
                // a second request in the meantime. The page number is advanced here, before the
                // delayed call reads it; a failed page steps it back, so the next scroll asks again.
                isLoading = true;
                currentPageR += 1;

                // load the next page after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();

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
        Token.getApiClientSecer();
        loadComment();
    }
    private void loadComment() {
        // Runs from onCreate, before any scroll, so it asks for page 0 with a page size of 20.
        Call<List<Comment>> call =Token.getApiClientSecer().getCommentx(post_id,type,currentPageR,20);
        call.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                if (response.isSuccessful()){

                    adapterC.addAll(response.body());

                    // With currentPageR still 0 the footer is added, even if page 0 holds fewer
                    // than 20 comments; only loadNextPage checks the size of the result.
                    if (currentPageR <= TOTAL_PAGES) adapterC.addLoadingFooter();
                    else isLastPage = true;
                }

            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                // Nothing else changes on failure; a later scroll still moves currentPageR to 1
                // and asks for page 1.
                t.printStackTrace();
            }

        });
    }

    private void loadNextPage() {
        Call<List<Comment>> call =Token.getApiClientSecer().getCommentx(post_id,type,currentPageR,20);
        call.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
               if (response.isSuccessful()){


                    // The footer from the previous load comes off before the new rows, so it can
                    // be added again at the new end of the list.
                    adapterC.removeLoadingFooter();
                    isLoading = false;

                    List<Comment> results = response.body();
                    adapterC.addAll(results);

                    // For example, when currentPageR reaches 100 the footer is not added back and
                    // isLastPage becomes true.
                    if (currentPageR != TOTAL_PAGES) adapterC.addLoadingFooter();
                    else isLastPage = true;
                    // A page shorter than the page size of 20 ends the list; for example, 7
                    // results remove the footer just added and set isLastPage.
                    if (results.size()<20){
                        adapterC.removeLoadingFooter();
                        isLastPage=true;
                    }
                }else {
                    // A non-2xx answer is handled like a network failure; the footer stays where
                    // it is.
                    isLoading = false;
                    currentPageR -= 1;
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                t.printStackTrace();
                // Same reset as the non-2xx branch, so the same page can be asked for again.
                isLoading = false;
                currentPageR -= 1;
            }
        });
    }
}
