/*
 * Shows films as poster cards in a RecyclerView, with an optional loading row at the end for
 * paging. Each ResultsFilm in movieResults already carries every detail, so a tap opens
 * FilmDetailActivity straight from the list without any network call. The list drives the count,
 * the view types and the binding. add, remove and clear notify each change, and searchData
 * replaces everything and redraws. The loading row is a blank ResultsFilm that addLoadingFooter
 * appends and isLoadingAdded marks, so removeLoadingFooter should run before more films are added.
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

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Model.ResultsFilm;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.ImageDownloader;
import com.calrorix.arianafilmapptv.Utils.Resolution;
import com.calrorix.arianafilmapptv.View.FilmDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class FilmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Prefix for poster URLs; each film's image path has any ".." removed before being appended to
     * it.
     */
    private static final String BASE_URL_IMG = "http://media-host.example";
    private List<ResultsFilm> movieResults;
    private Activity context;
    private ImageDownloader imageDownloader;
    /**
     * When true, MovieVH narrows each card to 20% of the window width.
     */
    private boolean sizeToWindow = false;

    /**
     * Set while the last element is the blank loading row; getItemViewType then reports that
     * position as LOADING.
     */
    private boolean isLoadingAdded = false;
    private static final int ITEM = 0;

    private static final int LOADING = 1;

    public FilmAdapter(Activity context, boolean sizeToWindow, ImageDownloader imageDownloader) {
        this.context = context;
        this.sizeToWindow = sizeToWindow;
        this.imageDownloader = imageDownloader;
        movieResults = new ArrayList<>();
    }

    public List<ResultsFilm> getMovies() {
        return movieResults;
    }

    /**
     * Keeps the given list object without notifying RecyclerView or copying it; a null list gives
     * zero rows.
     */
    public void setMovies(List<ResultsFilm> movieResults) {
        this.movieResults = movieResults;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        // The loading row's blank film is fetched too but not used in the LOADING branch.
        final ResultsFilm result = movieResults.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                MovieVH movieVH = (MovieVH) holder;

                // The caption shows the Latin name, and the Persian title goes only into the
                // detail extras.
                movieVH.txtName.setText(result.getNameLatin());
                // Example: "../posters/x.jpg" loads from BASE_URL_IMG + "/posters/x.jpg".
                imageDownloader.loadImageCorner(BASE_URL_IMG + result.getImageFilm().replace("..", ""), movieVH.mPosterImg, 30, movieVH.mProgress);
                movieVH.mPosterImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, FilmDetailActivity.class);
                        // Extras are read from the list at the bound position each time the click
                        // fires; the film id is passed as a string through toString.
                        intent.putExtra("film_id", movieResults.get(position).getFilmID().toString());
                        intent.putExtra("name_latin", movieResults.get(position).getNameLatin());
                        intent.putExtra("name_pars", movieResults.get(position).getOnvanFilm());
                        intent.putExtra("janer", movieResults.get(position).getSubGroup());
                        intent.putExtra("contery", movieResults.get(position).getKeshvar());
                        intent.putExtra("lang", movieResults.get(position).getZabanFilm());
                        intent.putExtra("keyfiat", movieResults.get(position).getKeyfiat());
                        intent.putExtra("sal_enteshar", movieResults.get(position).getSalEnteshar());
                        intent.putExtra("kargardan", movieResults.get(position).getKargardan());
                        intent.putExtra("bazigar", movieResults.get(position).getBazigar());
                        intent.putExtra("darbare", movieResults.get(position).getAboutFilm());
                        intent.putExtra("img_link", movieResults.get(position).getImageFilm());
                        context.startActivity(intent);
                    }
                }
                );

                break;

            case LOADING:
//                Do nothing
                break;
        }

    }

    @Override
    public int getItemCount() {
        return movieResults == null ? 0 : movieResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be LOADING, and only while the flag is set; example: 10 films
        // plus the loading row make position 10 LOADING.
        return (position == movieResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(ResultsFilm r) {
        movieResults.add(r);
        notifyItemInserted(movieResults.size() - 1);
    }

    public void addAll(List<ResultsFilm> results) {
        for (ResultsFilm result : results) {
            add(result);
        }
    }
    /**
     * Replaces the contents in place, a footer too, and redraws all rows at once.
     */
    public void searchData(List<ResultsFilm> results) {
        isLoadingAdded = false;
        movieResults.clear();
        movieResults.addAll(results);
        notifyDataSetChanged();
    }

    public void remove(ResultsFilm r) {
        // Removes the first element that equals r; if no element matches, nothing changes.
        int position = movieResults.indexOf(r);
        if (position > -1) {
            movieResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is reset first, then every element, the loading row included, is removed from
        // the front with its own removal notice.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;


        // A blank film fills the last slot so the list size matches the row count, including the
        // loading row.
        add(new ResultsFilm());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Expects the loading row to be last; an empty list gives index -1, and getItem throws.
        int position = movieResults.size() - 1;
        ResultsFilm result = getItem(position);

        if (result != null) {
            movieResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ResultsFilm getItem(int position) {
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

            // Example: a 1920 px wide window gives items (int)(1920 × 0.2) = 384 px wide when
            // sizeToWindow is set.
            int wpx = Resolution.getWindowWpx(context);
            if (sizeToWindow) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = (int) (wpx * 0.2);
                itemView.setLayoutParams(params);
            }

        }


    }


    /**
     * Holder for the item_progress layout; it needs no binding.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {


        public LoadingVH(View itemView) {
            super(itemView);


        }
    }


}
