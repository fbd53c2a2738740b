/*
 * Shows favorite entries, each a film or a serial, as poster cards in a RecyclerView, with an
 * optional loading row at the end. The list in movieResults drives the count, the view type of
 * each row and the binding; add, remove and clear report each change to RecyclerView one row at a
 * time, while searchData replaces everything and redraws. The loading row is a blank
 * ResultsFavorite appended by addLoadingFooter, and isLoadingAdded makes the last position draw as
 * LOADING. removeLoadingFooter should therefore run before more items are added. Tapping a poster
 * fetches the entry by its post id through Token's API client and, when the result is not empty,
 * opens the matching detail screen with the fetched fields as extras.
 */
package com.calrorix.arianafilmapptv.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Model.Film;
import com.calrorix.arianafilmapptv.Model.ResultsFavorite;
import com.calrorix.arianafilmapptv.Model.ResultsFilm;
import com.calrorix.arianafilmapptv.Model.ResultsSerial;
import com.calrorix.arianafilmapptv.Model.Serial;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.ImageDownloader;
import com.calrorix.arianafilmapptv.Utils.Resolution;
import com.calrorix.arianafilmapptv.View.FilmDetailActivity;
import com.calrorix.arianafilmapptv.View.SerialDetailActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Prefix put in front of each entry's image path once any ".." sequences are stripped from
     * that path.
     */
    private static final String BASE_URL_IMG="http://media-host.example";
    private List<ResultsFavorite> movieResults;
    private Activity context;
    private ImageDownloader imageDownloader;
    /**
     * When true, MovieVH sets each card's width to 32% of the window width; otherwise the layout's
     * own width stays.
     */
    private boolean sizeToWindow=false;

    /**
     * True while the last list element is the blank loading row, which getItemViewType turns into
     * a LOADING row.
     */
    private boolean isLoadingAdded = false;
    /**
     * The two view types from getItemViewType; onCreateViewHolder and onBindViewHolder switch on
     * them.
     */
    private static final int ITEM = 0;

    private static final int LOADING = 1;

    public FavListAdapter(Activity context, boolean sizeToWindow, ImageDownloader imageDownloader) {
        this.context = context;
        this.sizeToWindow=sizeToWindow;
        this.imageDownloader = imageDownloader;
        movieResults = new ArrayList<>();
    }

    public List<ResultsFavorite> getMovies() {
        return movieResults;
    }

    /**
     * Holds the given list itself without notifying RecyclerView, so the caller must request a
     * redraw, and later add calls write into the caller's list.
     */
    public void setMovies(List<ResultsFavorite> movieResults) {
        this.movieResults = movieResults;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than ITEM or LOADING, and getItemViewType produces
        // only those two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View v1 = inflater.inflate(R.layout.film_item, parent, false);
        return new MovieVH(v1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loading row's blank element is read here too, but the LOADING case leaves it unused.
        final ResultsFavorite result = movieResults.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                MovieVH movieVH = (MovieVH) holder;
                movieVH.txtName.setText(result.getNameFilm());
                // Example: an image path of "../img/a.jpg" becomes BASE_URL_IMG + "/img/a.jpg";
                // the row's progress bar goes to the downloader along with the poster view.
                imageDownloader.loadImageCorner(BASE_URL_IMG + result.getImgFilm().replace("..",""), movieVH.mPosterImg, 30, movieVH.mProgress);
                // A fresh listener on every bind replaces the previous one, so a recycled holder
                // acts on the entry it now shows.
                movieVH.mPosterImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Type "F" fetches a film and "S" fetches a serial; for any other type, a
                        // tap does nothing.
                        if (result.getType().equals("F")){
                            Token.getApiClientSecer().getFilmx(result.getPostId(),1,0).enqueue(new Callback<Film>() {
                                @Override
                                public void onResponse(Call<Film> call, Response<Film> response) {
                                    // Unsuccessful responses and an empty result (a film no longer
                                    // in the catalogue) are dropped, so the tap has no visible effect.
                                    if (response.isSuccessful()){
                                        List<ResultsFilm> results=fetchResults(response);
                                        if (results.isEmpty()) return;
                                        Intent intent =new Intent(context, FilmDetailActivity.class);
                                        // The id, the Persian name and the image link come from
                                        // the favorite entry, and all other extras come from the
                                        // first fetched result.
                                        intent.putExtra("film_id",movieResults.get(position).getPostId());
                                        intent.putExtra("name_latin",results.get(0).getNameLatin());
                                        intent.putExtra("name_pars",movieResults.get(position).getNameFilm());
                                        intent.putExtra("janer",results.get(0).getSubGroup());
                                        intent.putExtra("contery",results.get(0).getKeshvar());
                                        intent.putExtra("lang",results.get(0).getZabanFilm());
                                        intent.putExtra("keyfiat",results.get(0).getKeyfiat());
                                        intent.putExtra("sal_enteshar",results.get(0).getSalEnteshar());
                                        intent.putExtra("kargardan",results.get(0).getKargardan());
                                        intent.putExtra("bazigar",results.get(0).getBazigar());
                                        intent.putExtra("darbare",results.get(0).getAboutFilm());
                                        intent.putExtra("img_link",movieResults.get(position).getImgFilm());
                                        context.startActivity(intent);
                                    }
                                }

                                @Override
                                public void onFailure(Call<Film> call, Throwable t) {
                                    // On a network failure, a long toast is shown and no screen
                                    // opens.
                                    Toast.makeText(context, "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
                                }
                            });


                        }else if (result.getType().equals("S")){
                            // Mirrors the film branch but uses the serial getters and puts the id
                            // under "serial_id" instead of "film_id"; every other extra key is the
                            // same.
                            Token.getApiClientSecer().getSerialx(result.getPostId(),1,0).enqueue(new Callback<Serial>() {
                                @Override
                                public void onResponse(Call<Serial> call, Response<Serial> response) {
                                    if (response.isSuccessful()){
                                        List<ResultsSerial> results=fetchResultsS(response);
                                        if (results.isEmpty()) return;
                                        Intent intent = new Intent(context,SerialDetailActivity.class);
                                        intent.putExtra("serial_id",movieResults.get(position).getPostId());
                                        intent.putExtra("name_latin",results.get(0).getOnvanLatinSerial());
                                        intent.putExtra("name_pars",movieResults.get(position).getNameFilm());
                                        intent.putExtra("janer",results.get(0).getJaner());
                                        intent.putExtra("contery",results.get(0).getMahsolKeshvar());
                                        intent.putExtra("lang",results.get(0).getLangSerial());
                                        intent.putExtra("keyfiat",results.get(0).getKayfiatSerial());
                                        intent.putExtra("sal_enteshar",results.get(0).getSalEnteshar());
                                        intent.putExtra("kargardan",results.get(0).getKargardanSerial());
                                        intent.putExtra("bazigar",results.get(0).getBazigarSerial());
                                        intent.putExtra("darbare",results.get(0).getDastanSerial());
                                        intent.putExtra("img_link",movieResults.get(position).getImgFilm());
                                        context.startActivity(intent);
                                    }
                                }

                                @Override
                                public void onFailure(Call<Serial> call, Throwable t) {
                                    Toast.makeText(context, "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });
                break;

            case LOADING:

                break;
        }
    }
    /**
     * Reads the body of a response already checked as successful and returns its film list.
     */
    private List<ResultsFilm> fetchResults(Response<Film> response) {
        Film film = response.body();
        return film.getResultsFilm();
    }
    private List<ResultsSerial> fetchResultsS(Response<Serial> response) {
        Serial serial = response.body();
        return serial.getResultsSerial();
    }
    @Override
    public int getItemCount() {
        // A null list, as setMovies allows, counts as zero rows.
        return movieResults == null ? 0 : movieResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 elements and the loading row added, position 4 is LOADING and positions
        // 0–3 are ITEM; with the flag off, all five are ITEM.
        return (position == movieResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(ResultsFavorite r) {
        movieResults.add(r);
        notifyItemInserted(movieResults.size() - 1);
    }

    /**
     * Each element gets its own insertion notice through add, so RecyclerView animates them one by
     * one.
     */
    public void addAll(List<ResultsFavorite> results) {
        for (ResultsFavorite result : results) {
            add(result);
        }
    }
    /**
     * Replaces the contents in place, a footer too, and redraws every row instead of reporting
     * individual changes.
     */
    public void searchData(List<ResultsFavorite> results) {
        isLoadingAdded = false;
        movieResults.clear();
        movieResults.addAll(results);
        notifyDataSetChanged();
    }

    public void remove(ResultsFavorite r) {
        // indexOf finds the first element equal to r by ResultsFavorite's equals; an absent
        // element is ignored.
        int position = movieResults.indexOf(r);
        if (position > -1) {
            movieResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Removes from the front, one notified removal at a time, until the list is empty; the
        // loading row goes too, as it is an ordinary element.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The blank element only fills the last position; add notifies its insertion like any
        // other item.
        add(new ResultsFavorite());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Assumes the loading row is the last element; on an empty list the index is -1 and
        // getItem throws.
        int position = movieResults.size() - 1;
        ResultsFavorite result = getItem(position);

        if (result != null) {
            movieResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ResultsFavorite getItem(int position) {
        return movieResults.get(position);
    }



    /****************** ViewHolders *********************/

    protected class MovieVH extends RecyclerView.ViewHolder {
        private ImageView mPosterImg;
        private ProgressBar mProgress;
        private TextView txtName;

        public MovieVH(View itemView) {
            super(itemView);
            mPosterImg = itemView.findViewById(R.id.movie_poster);
            mProgress = itemView.findViewById(R.id.film_progress);
            txtName=itemView.findViewById(R.id.txtCaption);

            // With sizeToWindow set on a 1920 px wide window, each item becomes (int)(1920 ×
            // 0.32) = 614 px wide.
            int wpx = Resolution.getWindowWpx(context);
            if (sizeToWindow) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = (int) (wpx * 0.32);
                itemView.setLayoutParams(params);
            }

        }


    }


    /**
     * Holder for the item_progress layout used by the loading row; binding leaves it untouched.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        private ProgressBar mProgress;
        public LoadingVH(View itemView) {
            super(itemView);

            mProgress = itemView.findViewById(R.id.loadmore_progress);



        }
    }




}
