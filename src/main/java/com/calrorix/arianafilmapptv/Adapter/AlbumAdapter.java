/*
 * Shows a paged list of music entries in a RecyclerView, each as a card with two cover images, an
 * artist line and a title line. Tapping the back cover opens PlayerMusicActivity with the entry's
 * fields. All rows live in one list that callers fill page by page with addAll. Each load is
 * bracketed by addLoadingFooter and removeLoadingFooter, which push and pop a blank placeholder
 * entry at the end. While isLoadingAdded is set, getItemViewType treats that last entry as a
 * spinner row, so onCreateViewHolder inflates the progress layout for it and onBindViewHolder
 * leaves it empty.
 */
package com.calrorix.arianafilmapptv.Adapter;

import android.content.Context;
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
import com.calrorix.arianafilmapptv.View.PlayerMusicActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context ;
    private List<ResultsMusic> musicResults;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Prefix for cover paths from the server; onBindViewHolder strips ".." from the relative path
     * before appending it.
     */
    private static final String BASE_URL_IMG = "http://media-server.example";
    ImageDownloader imageDownloader;
    /**
     * Chooses the second text line: false shows the album name, true shows the music name. The
     * artist line is the same in both cases, and the value is fixed at construction.
     */
    private boolean mortabet = false;
    /**
     * True while the last list entry is the placeholder added by addLoadingFooter. It is read by
     * getItemViewType and reset by clear and removeLoadingFooter.
     */
    private boolean isLoadingAdded = false;

    public AlbumAdapter(Context context,boolean mortabet,ImageDownloader imageDownloader) {
        this.context = context;
        this.mortabet = mortabet;
        this.imageDownloader = imageDownloader;
        musicResults = new ArrayList<>();
    }

    public List<ResultsMusic> getMusics() {
        return musicResults;
    }

    /**
     * Replaces the backing list by reference without notifying the RecyclerView, so the caller
     * must trigger a refresh. Later add and remove calls change the caller's list too, and a null
     * list makes getItemCount report zero.
     */
    public void setMusics(List<ResultsMusic> musicResults) {
        this.musicResults = musicResults;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Any view type other than ITEM or LOADING leaves the holder null.
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, layoutInflater);
                break;
            case LOADING:
                View v1 = layoutInflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v1);
                break;
        }
        return viewHolder;
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.music_album_item, parent, false);
        viewHolder = new MusicVHA(v1);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Read before the type check, so the footer placeholder is fetched too but only ITEM rows
        // use it.
        ResultsMusic result = musicResults.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                MusicVHA albumVH = (MusicVHA) holder;
                if (!mortabet) {
                    albumVH.txtNameArtist.setText(result.getKhanandeh());
                    albumVH.txtNameAlbum.setText(result.getAlbumName());
                } else {
                    albumVH.txtNameArtist.setText(result.getKhanandeh());
                    albumVH.txtNameAlbum.setText(result.getMusicName());
                }
                // The same cover URL is loaded into both the front and back image views, which
                // share one progress bar. Example: a path "../img/a.jpg" becomes "/img/a.jpg"
                // appended to BASE_URL_IMG.
                imageDownloader.loadImage(BASE_URL_IMG + result.getImgMusic().replace("..",""),
                        albumVH.mPosterImg,albumVH.mProgress);
                imageDownloader.loadImage(BASE_URL_IMG + result.getImgMusic().replace("..",""),
                        albumVH.PosterimgBack,albumVH.mProgress);

                // The listener reads musicResults at the position captured when the row was bound
                // and passes each field as an extra; idMusic is turned into a string with
                // toString.
                albumVH.PosterimgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PlayerMusicActivity.class);
                        intent.putExtra("idMusic", musicResults.get(position).getIdMusic().toString());
                        intent.putExtra("albumName", musicResults.get(position).getAlbumName());
                        intent.putExtra("musicName", musicResults.get(position).getMusicName());
                        intent.putExtra("khanandeh", musicResults.get(position).getKhanandeh());
                        intent.putExtra("tarikhEnteshar", musicResults.get(position).getTarikhEnteshar());
                        intent.putExtra("imgMusic", musicResults.get(position).getImgMusic());
                        intent.putExtra("linkMusic", musicResults.get(position).getLinkMusic());

                        context.startActivity(intent);
                    }
                });
                break;
            case LOADING:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return (musicResults == null) ? 0 : musicResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the spinner row, and only while the footer flag is set.
        // Example: with 11 entries and the flag set, position 10 is LOADING and positions 0 to 9
        // are ITEM.
        return (position == musicResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Appends at the end and notifies one insertion. Entries added while a footer is present push
     * it off the last position, so removeLoadingFooter should run before the next page is added.
     */
    public void add(ResultsMusic r) {
        musicResults.add(r);
        notifyItemInserted(musicResults.size() - 1);
    }

    /**
     * Notifies the RecyclerView once per entry rather than once for the whole range.
     */
    public void addAll(List<ResultsMusic> results) {
        for (ResultsMusic result : results) {
            add(result);
        }
    }

    /**
     * Finds the first entry equal to r by equals and does nothing when none matches.
     */
    public void remove(ResultsMusic r) {
        int position = musicResults.indexOf(r);
        if (position > -1) {
            musicResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears the flag first so the footer is removed as an ordinary entry. Removing index 0 each
     * time notifies the RecyclerView one row at a time.
     */
    public void clear() {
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
        add(new ResultsMusic());
    }

    /**
     * Assumes the placeholder is the last entry, i.e. that no add came after addLoadingFooter. The
     * null check only skips a null slot.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = musicResults.size() - 1;
        ResultsMusic result = getItem(position);

        if (result != null) {
            musicResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ResultsMusic getItem(int position) {
        return musicResults.get(position);
    }


    protected class MusicVHA extends RecyclerView.ViewHolder {
        private ImageView mPosterImg;
        private ImageView PosterimgBack;
        private TextView txtNameArtist;
        private TextView txtNameAlbum;
        private ProgressBar mProgress;

        public MusicVHA(View itemView) {
            super(itemView);
            mPosterImg = itemView.findViewById(R.id.imgCaverAlbum);
            PosterimgBack = itemView.findViewById(R.id.backcoverAlbum);
            txtNameArtist = itemView.findViewById(R.id.txtNameKhanande);
            txtNameAlbum = itemView.findViewById(R.id.txtNameAlbum);
            mProgress = itemView.findViewById(R.id.Album_progress);

        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }

    }
}
