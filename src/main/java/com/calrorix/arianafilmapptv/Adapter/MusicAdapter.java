/*
 * Shows a paged list of music entries: each tile binds the artist text, a caption and a cover
 * image, and tapping the image starts PlayerMusicActivity with the entry's fields as extras. Items
 * are appended through add and addAll, which notify RecyclerView per insertion. addLoadingFooter
 * appends an empty ResultsMusic and sets isLoadingAdded so the last position binds as an
 * item_progress footer; removeLoadingFooter drops it again. Because only the last position can be
 * the footer, the footer must come off before the next page is added. searchData instead replaces
 * the whole contents at once. When sizeToWindow is set, every item holder is widened to a fraction
 * of the window.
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

import com.calrorix.arianafilmapptv.Model.ResultsMusic;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.ImageDownloader;
import com.calrorix.arianafilmapptv.Utils.Resolution;
import com.calrorix.arianafilmapptv.View.PlayerMusicActivity;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;
    /**
     * Read by each MusicVH as it is created, so changing it later would not resize holders already
     * built.
     */
    private boolean sizeToWindow=false;
    /**
     * True while the last element of musicResults is the placeholder from addLoadingFooter.
     */
    private boolean isLoadingAdded = false;

    private List<ResultsMusic> musicResults;

    private static final int ITEM = 0;
    /**
     * Picks the caption source in onBindViewHolder: "Album" shows the album name, any other value
     * shows the track name.
     */
    private String Type;
    private static final int LOADING = 1;
    /**
     * Prefix joined to each cover path when binding.
     */
    private static final String BASE_URL_IMG = "http://media.example";
    ImageDownloader imageDownloader;
    /**
     * When sizeToWindow is true, each item is sized to a fraction of the window width. Type must
     * not be null, because binding calls Type.equals on it.
     */
    public MusicAdapter(Activity context, boolean sizeToWindow,ImageDownloader imageDownloader,String Type) {
        this.context = context;
        this.sizeToWindow = sizeToWindow;
        this.musicResults = new ArrayList<>();
        this.imageDownloader=imageDownloader;
        this.Type=Type;
    }

    public List<ResultsMusic> getMusics() {
        return musicResults;
    }

    public void setMusics(List<ResultsMusic> musicResults) {
        // Replaces the list without notifying the adapter and without touching isLoadingAdded.
        this.musicResults = musicResults;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Left null for view types other than ITEM or LOADING, which getItemViewType never
        // returns.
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
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.music_item, parent, false);
        viewHolder = new MusicVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Read for both view types; for the footer it is the empty placeholder and goes unused.
        ResultsMusic result = musicResults.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final MusicVH musicVH = (MusicVH) holder;
                // The text view named txtArtistName gets getKhanandeh.
                musicVH.txtName.setText(result.getKhanandeh());
                if(Type.equals("Album"))
                     musicVH.txtCaption.setText(result.getAlbumName());
                else
                     musicVH.txtCaption.setText(result.getMusicName());

                final String imgURl=BASE_URL_IMG+result.getImgMusic().replace("..","");
                imageDownloader.loadImageCorner(imgURl,musicVH.mPosterImg ,30,musicVH.mProgress);




                musicVH.mPosterImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, PlayerMusicActivity.class);
                        // getIdMusic is converted with toString, so it must be non-null for a
                        // tapped entry.
                        intent.putExtra("idMusic", musicResults.get(position).getIdMusic().toString());
                        intent.putExtra("albumName", musicResults.get(position).getAlbumName());
                        intent.putExtra("musicName", musicResults.get(position).getMusicName());
                        intent.putExtra("khanandeh", musicResults.get(position).getKhanandeh());
                        intent.putExtra("tarikhEnteshar", musicResults.get(position).getTarikhEnteshar());
                        // imgMusic is sent as the raw path from the model, not the prefixed URL
                        // built for the tile.
                        intent.putExtra("imgMusic", musicResults.get(position).getImgMusic());
                        intent.putExtra("linkMusic", musicResults.get(position).getLinkMusic());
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
        // A null list installed through setMusics counts as zero items.
        return musicResults == null ? 0 : musicResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With six elements and the footer added, position 5 is LOADING and positions 0 to 4 are
        // ITEM; without the footer every position is ITEM.
        return (position == musicResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    /*
   Helpers
   _________________________________________________________________________________________________
    */

    public void add(ResultsMusic r) {
        musicResults.add(r);
        // The new element's index is the old size.
        notifyItemInserted(musicResults.size() - 1);
    }

    public void addAll(List<ResultsMusic> results) {
        // One notifyItemInserted per element.
        for (ResultsMusic result : results) {
            add(result);
        }
    }

    public void searchData(List<ResultsMusic> musicResults)
    {
        // Clears in place before copying; if the argument is this same list object, clear empties
        // it first and nothing is copied back. isLoadingAdded is left as it was, so a footer flag
        // set before a search still applies to the new last position.
        this.musicResults.clear();
        this.musicResults.addAll(musicResults);
        // A full refresh instead of per-item notifications, since the whole contents changed.
        notifyDataSetChanged();
    }



    public void remove(ResultsMusic r) {
        // First element equal by ResultsMusic.equals is removed; an absent element is ignored.
        int position = musicResults.indexOf(r);
        if (position > -1) {
            musicResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Removes from the front one at a time, firing notifyItemRemoved(0) for each element.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        // Default-constructed placeholder; its position binds as LOADING, so its fields are never
        // read.
        add(new ResultsMusic());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Assumes the footer is last; on an empty list this is -1 and getItem throws.
        int position = musicResults.size() - 1;
        ResultsMusic result = getItem(position);

        // The placeholder is non-null, so it is removed; a null last element would be kept.
        if (result != null) {
            musicResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ResultsMusic getItem(int position) {
        // Throws IndexOutOfBoundsException outside 0 to size - 1.
        return musicResults.get(position);
    }


    /*
   View Holders
   _________________________________________________________________________________________________
    */

    protected class MusicVH extends RecyclerView.ViewHolder {
        private ImageView mPosterImg;
        private ProgressBar mProgress;
        private TextView txtCaption,txtName;

        public MusicVH(View itemView) {
            super(itemView);

            // Views are looked up in music_item.
            mPosterImg = itemView.findViewById(R.id.music_poster);
            mProgress = itemView.findViewById(R.id.music_progress);
            txtCaption = itemView.findViewById(R.id.txtCaptionMusic);
            txtName = itemView.findViewById(R.id.txtArtistName);

            // Window width in pixels, read for every holder whether or not sizeToWindow is set.
            int wpx= Resolution.getWindowWpx(context);
            // With sizeToWindow set, each item is 20% of the window width; for example, 1920 px
            // gives 384 px. getLayoutParams is non-null because the view was inflated against its
            // parent.
            if(sizeToWindow)
            {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width=(int) (wpx  * 0.20);
                // Reapplies the changed params so the new width takes effect on the next layout.
                itemView.setLayoutParams(params);
            }


        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            // Wraps item_progress; nothing is bound to it.
            super(itemView);

        }
    }


}
