/*
 * Shows a paged list of live entries, each with an image, a name and a tap that opens
 * PlayerLiveActivity with the entry's id and link. Items enter through add and addAll, which
 * notify RecyclerView of each insertion. addLoadingFooter appends an empty ResultsLive and sets
 * isLoadingAdded, so getItemViewType reports LOADING for the last position and onCreateViewHolder
 * inflates item_progress there. Only the last position is ever treated as the footer, so the
 * footer has to be removed with removeLoadingFooter before the next page is appended with addAll.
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

import com.calrorix.arianafilmapptv.Model.ResultsLive;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.ImageDownloader;
import com.calrorix.arianafilmapptv.View.PlayerLiveActivity;

import java.util.ArrayList;
import java.util.List;

public class LiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * True while the last element of liveResults is the placeholder appended by addLoadingFooter;
     * cleared by removeLoadingFooter and clear.
     */
    private boolean isLoadingAdded = false;

    private List<ResultsLive> liveResults;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;

    private static final int LOADING = 1;
    /**
     * Prefix joined to each entry's picture path when binding.
     */
    private static final String BASE_URL_IMG = "http://media.example";
     ImageDownloader imageDownloader;

    public LiveAdapter(Context context, ImageDownloader imageDownloader) {
        this.context = context;
        this.liveResults = new ArrayList<>();
        this.imageDownloader=imageDownloader;
    }

    public List<ResultsLive> getMovies() {
        return liveResults;
    }

    public void setMovies(List<ResultsLive> liveResults) {
        // Swaps the list without notifying the adapter, and leaves isLoadingAdded unchanged.
        this.liveResults = liveResults;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than ITEM or LOADING; getItemViewType only returns
        // those two.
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
        View v1 = inflater.inflate(R.layout.live_item, parent, false);
        viewHolder = new LiveVH(v1);
        return viewHolder;    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Fetched for both view types; for the footer it is the empty placeholder and its fields
        // are never read.
        ResultsLive result = liveResults.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final LiveVH liveVH = (LiveVH) holder;
                liveVH.txtName.setText(result.getNameLive());
                final String imgURl= BASE_URL_IMG+ result.getPicLive().replace("..","");
                 // Unlike the Janer adapters, this one passes the item's ProgressBar to the loader
                 // along with the image view.
                 imageDownloader.loadImageCorner(imgURl,liveVH.mPosterImg,30,liveVH.mProgress);

                liveVH.mPosterImg.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(context, PlayerLiveActivity.class);
                        // getIdLive is turned into a string with toString, so it must be non-null
                        // for any tapped entry.
                        intent.putExtra("live_id",liveResults.get(position).getIdLive().toString());
                        intent.putExtra("live_link",liveResults.get(position).getLinkLive());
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
        // A null list, which setMovies can install, counts as zero items.
        return liveResults == null ? 0 : liveResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With five elements and the footer added, position 4 is LOADING and positions 0 to 3 are
        // ITEM; without the footer all five are ITEM.
        return (position == liveResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    /*
   Helpers
   _________________________________________________________________________________________________
    */

    public void add(ResultsLive r) {
        liveResults.add(r);
        // The new element's position is the old size.
        notifyItemInserted(liveResults.size() - 1);
    }

    public void addAll(List<ResultsLive> results) {
        // Notifies once per element rather than once for the whole range.
        for (ResultsLive result : results) {
            add(result);
        }
    }

    public void remove(ResultsLive r) {
        // indexOf matches with ResultsLive.equals, so only the first equal element is removed, and
        // an element not in the list is ignored.
        int position = liveResults.indexOf(r);
        if (position > -1) {
            liveResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Removes from the front one element at a time, firing notifyItemRemoved(0) each time,
        // until getItemCount reaches zero.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The placeholder is a default-constructed ResultsLive; its position binds as LOADING, so
        // none of its fields are read.
        add(new ResultsLive());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Assumes the footer is the last element; on an empty list position is -1 and getItem
        // throws.
        int position = liveResults.size() - 1;
        ResultsLive result = getItem(position);

        // The placeholder is a real object, so this check passes for it; a null last element would
        // stay in the list.
        if (result != null) {
            liveResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ResultsLive getItem(int position) {
        // Throws IndexOutOfBoundsException outside 0 to size - 1.
        return liveResults.get(position);
    }


    /*
   View Holders
   _________________________________________________________________________________________________
    */

    protected class LiveVH extends RecyclerView.ViewHolder {
        private ImageView mPosterImg;
        private TextView txtName;
        private ProgressBar mProgress;

        public LiveVH(View itemView) {
            super(itemView);

            // All three ids are looked up in live_item.
            mPosterImg = itemView.findViewById(R.id.imgSabake);
            mProgress = itemView.findViewById(R.id.tv_progress);
            txtName = itemView.findViewById(R.id.txtNameLive);

        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        /**
         * Wraps item_progress; nothing is bound to it.
         */
        public LoadingVH(View itemView) {
            super(itemView);

        }
    }


}
