/*
 * Shows video clips as circular thumbnails in a RecyclerView and starts PlayerActivity with the
 * clip's link and type when a thumbnail is tapped. Entries live in one list that callers append to
 * with add or addAll. addLoadingFooter pushes a blank ResultsClip at the end and sets
 * isLoadingAdded, so getItemViewType reports that last row as LOADING and onCreateViewHolder
 * inflates the progress layout for it. removeLoadingFooter pops the placeholder again, and clear
 * empties everything and resets the flag. Thumbnails come from the ImageDownloader passed to the
 * constructor.
 */
package com.calrorix.arianafilmapptv.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Model.ResultsClip;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.ImageDownloader;
import com.calrorix.arianafilmapptv.View.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class ClipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private List<ResultsClip> clipResults;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Thumbnail paths are appended to this prefix after every ".." is removed from them.
     */
    private static final String BASE_URL_IMG = "http://media-server.example";
    ImageDownloader imageDownloader;
    /**
     * True only while the last entry is the footer placeholder.
     */
    private boolean isLoadingAdded = false;
    public ClipAdapter(Context context,ImageDownloader imageDownloader) {
        this.context=context;
        this.imageDownloader = imageDownloader;
        clipResults = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Unknown view types yield a null holder.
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
        View v1 = inflater.inflate(R.layout.clip_item, parent, false);
        viewHolder = new ClipVH(v1);
        return viewHolder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ResultsClip result = clipResults.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                ClipVH clipVH = (ClipVH) holder;

                // Loads the thumbnail cropped to a circle with its own progress bar. For example,
                // "../c/1.jpg" becomes BASE_URL_IMG plus "/c/1.jpg".
                imageDownloader.loadImageCircle(BASE_URL_IMG+result.getImgClip().replace("..",""), clipVH.mPosterImg, clipVH.mProgress);
                clipVH.mPosterImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // sender is the fixed value "clip" and nameSender repeats typeClip. The
                        // clip is read at the position captured when the row was bound.
                        Intent intent = new Intent(context, PlayerActivity.class);
                        intent.putExtra("lnkFilm", clipResults.get(position).getLinkClip());
                        intent.putExtra("typeClip",clipResults.get(position).getTypeClip());
                        intent.putExtra("sender", "clip");
                        intent.putExtra("nameSender",clipResults.get(position).getTypeClip());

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
        return (clipResults == null) ? 0 : clipResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 8 entries with the flag set give LOADING for position 7 only.
        return (position == clipResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Appends and notifies a single insertion; a present footer must be removed first or it stops
     * being the last row.
     */
    public void add(ResultsClip r) {
        clipResults.add(r);
        notifyItemInserted(clipResults.size() - 1);
    }

    public void addAll(List<ResultsClip> results) {
        for (ResultsClip result : results) {
            add(result);
        }
    }

    /**
     * Uses equals to find the first match and does nothing when r is absent.
     */
    public void remove(ResultsClip r) {
        int position = clipResults.indexOf(r);
        if (position > -1) {
            clipResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Resets the flag first, then removes rows from the front with one notification each.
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
        add(new ResultsClip());
    }

    /**
     * Clears the flag and drops the last entry, expecting it to be the placeholder added by
     * addLoadingFooter.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = clipResults.size() - 1;
        ResultsClip result = getItem(position);

        if (result != null) {
            clipResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ResultsClip getItem(int position) {
        return clipResults.get(position);
    }


    protected class ClipVH extends RecyclerView.ViewHolder  {
        private ImageView mPosterImg;
        private ProgressBar mProgress;
        public ClipVH(View itemView) {
            super(itemView);
            mPosterImg = itemView.findViewById(R.id.clip_item_img);
            mProgress = itemView.findViewById(R.id.clip_progress);

        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }

    }
}
