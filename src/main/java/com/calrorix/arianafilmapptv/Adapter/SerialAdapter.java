/*
 * Shows a paged list of series posters in a RecyclerView, with an optional loading row at the end.
 * Pages are appended through add and addAll. addLoadingFooter appends an empty ResultsSerial and
 * sets isLoadingAdded, so getItemViewType reports the last position as LOADING.
 * removeLoadingFooter drops that last entry again, and it has to run before the next page is
 * added; otherwise the placeholder ends up ahead of the new items and is bound as an ordinary
 * item. Tapping a poster opens SerialDetailActivity with the series' fields as extras. When
 * sizeToWindow is set, each item row is a fifth of the window width.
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

import com.calrorix.arianafilmapptv.Model.ResultsSerial;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.ImageDownloader;
import com.calrorix.arianafilmapptv.Utils.Resolution;
import com.calrorix.arianafilmapptv.View.SerialDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class SerialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private static final String BASE_URL_IMG = "http://media.example";
    ImageDownloader imageDownloader;
    private List<ResultsSerial> serialResults;
    private Activity context;
    private boolean sizeToWindow = false;
    /**
     * True only while the last entry in serialResults is the placeholder added by
     * addLoadingFooter.
     */
    private boolean isLoadingAdded = false;

    public SerialAdapter(Activity context, boolean sizeToWindow, ImageDownloader imageDownloader) {
        this.context = context;
        this.sizeToWindow = sizeToWindow;
        serialResults = new ArrayList<>();
        this.imageDownloader = imageDownloader;
    }

    public List<ResultsSerial> getMovies() {
        return serialResults;
    }

    /**
     * Swaps the list reference without notifying, so the caller must trigger a redraw.
     * getItemCount tolerates a null list by returning 0, but the other methods do not.
     */
    public void setMovies(List<ResultsSerial> serialResults) {
        this.serialResults = serialResults;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only ever returns ITEM or LOADING, so the null initial value is never
        // what gets returned.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View progressView = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(progressView);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        View filmView = inflater.inflate(R.layout.film_item, parent, false);
        return new SerialVH(filmView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Fetched before the switch; for the LOADING row this is the empty placeholder, and it is
        // left unused.
        final ResultsSerial result = serialResults.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final SerialVH serialVH = (SerialVH) holder;


                serialVH.txtName.setText(result.getOnvanLatinSerial());
                imageDownloader.loadImageCorner(BASE_URL_IMG + result.getImageSerial().replace("..", ""), serialVH.mPosterImg, 30, serialVH.mProgress);
                serialVH.mPosterImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, SerialDetailActivity.class);
                        // The list is read again at tap time using the position captured at bind.
                        // getSerialID must be non-null here, since toString is called on it.
                        intent.putExtra("serial_id", serialResults.get(position).getSerialID().toString());
                        intent.putExtra("name_latin", serialResults.get(position).getOnvanLatinSerial());
                        intent.putExtra("name_pars", serialResults.get(position).getOnvanFarsiSerial());
                        intent.putExtra("janer", serialResults.get(position).getJaner());
                        intent.putExtra("contery", serialResults.get(position).getMahsolKeshvar());
                        intent.putExtra("lang", serialResults.get(position).getLangSerial());
                        intent.putExtra("keyfiat", serialResults.get(position).getKayfiatSerial());
                        intent.putExtra("sal_enteshar", serialResults.get(position).getSalEnteshar());
                        intent.putExtra("kargardan", serialResults.get(position).getKargardanSerial());
                        intent.putExtra("bazigar", serialResults.get(position).getBazigarSerial());
                        intent.putExtra("darbare", serialResults.get(position).getDastanSerial());
                        intent.putExtra("img_link", serialResults.get(position).getImageSerial());
                        intent.putExtra("descript_update", serialResults.get(position).getUpdateDescription());
                        intent.putExtra("date_update", serialResults.get(position).getLastUpdate());
                        context.startActivity(intent);
                    }
                });

                break;

            case LOADING:
//                Do nothing
                break;
        }

    }

    @Override
    public int getItemCount() {
        return serialResults == null ? 0 : serialResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 entries and the footer flag set, position 9 is LOADING and positions 0
        // to 8 are ITEM. With the flag clear, every position is ITEM.
        return (position == serialResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

/*
        Helpers
        _________________________________________________________________________________________________
        */

    public void add(ResultsSerial r) {
        serialResults.add(r);
        notifyItemInserted(serialResults.size() - 1);
    }

    /**
     * Each element goes through add, so a page of n items sends n separate insert notifications.
     * The list passed in must be non-null.
     */
    public void addAll(List<ResultsSerial> results) {
        for (ResultsSerial result : results) {
            add(result);
        }
    }

    /**
     * Replaces the contents in place, keeping the same list object, and redraws everything at
     * once.
     */
    public void searchData(List<ResultsSerial> results) {
        serialResults.clear();
        serialResults.addAll(results);
        notifyDataSetChanged();
    }

    public void remove(ResultsSerial r) {
        // indexOf relies on equals, so only the first matching entry is removed. An entry that is
        // not found is ignored.
        int position = serialResults.indexOf(r);
        if (position > -1) {
            serialResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The footer flag is cleared first. Entries are then removed one at a time from the front,
        // each with its own removal notice.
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
        add(new ResultsSerial());
    }

    /**
     * Removes the last entry whatever it is, so call it only after addLoadingFooter. On an empty
     * list the position is -1 and getItem throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = serialResults.size() - 1;
        ResultsSerial result = getItem(position);

        // A null last entry is left in place, while the flag is already cleared.
        if (result != null) {
            serialResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ResultsSerial getItem(int position) {
        return serialResults.get(position);
    }


/*
        View Holders
        _________________________________________________________________________________________________
        */

    /**
     * Main list's content ViewHolder
     */
    protected class SerialVH extends RecyclerView.ViewHolder {
        private ImageView mPosterImg;
        private ProgressBar mProgress;
        private TextView txtName;

        public SerialVH(View itemView) {
            super(itemView);
            mPosterImg = itemView.findViewById(R.id.movie_poster);
            mProgress = itemView.findViewById(R.id.film_progress);
            txtName = itemView.findViewById(R.id.txtCaption);
            // Example: a 1920 px wide window gives rows of 384 px, with the fractional part
            // truncated by the cast. The layout params exist because the row was inflated against
            // its parent.
            int wpx = Resolution.getWindowWpx(context);

            if (sizeToWindow) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = (int) (wpx * 0.2);
                itemView.setLayoutParams(params);

            }

        }
    }

    /**
     * Carries no fields; its row shows the item_progress layout as inflated, and onBindViewHolder
     * binds nothing for it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
