/*
 * Shows a growing list of comments in a RecyclerView, with an optional progress row at the end
 * while another page loads. Rows come from commentResults, and the shared isLoadingAdded flag
 * together with the last index decides whether a position is inflated from item_progress or
 * comment_item. Callers append pages with addAll, call addLoadingFooter before a request and
 * removeLoadingFooter after it. Keeping that order makes the placeholder Comment the last entry
 * when it is removed.
 */
package com.calrorix.arianafilmapptv.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Model.Comment;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists Comment records as text rows (author, text, date), using the same placeholder-footer
 * scheme as BuyAdapter. Comments carry no image, so the ImageDownloader is only kept.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;
    private ImageDownloader imageDownloader;
    private List<Comment> commentResults;
    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * True from addLoadingFooter until removeLoadingFooter; while it is true the last entry of
     * commentResults is the empty placeholder Comment.
     */
    private boolean isLoadingAdded = false;


    public CommentAdapter(Activity context, ImageDownloader imageDownloader) {
        this.context = context;
        this.imageDownloader = imageDownloader;
        commentResults = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than ITEM and LOADING, but getItemViewType only ever
        // returns those two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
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
        View v1 = inflater.inflate(R.layout.comment_item, parent, false);
        viewHolder = new CommentVH(v1);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Fetched before checking the type, so the footer placeholder is read here as well.
        Comment comment = commentResults.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                CommentVH commentHolder = (CommentVH) holder;
                commentHolder.txtNazarDahande.setText(comment.getNazarDahande());
                commentHolder.txtMatn.setText(comment.getMatn());
                commentHolder.txtDate.setText(comment.getDatex());
                break;
            case LOADING:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the placeholder footer while it is present, so the progress row gets
        // a position like any comment.
        return (commentResults == null) ? 0 : commentResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is LOADING only while the footer flag is set.
        return (position == commentResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Notifies only the inserted position, so rows already shown are not rebound.
     */
    public void add(Comment r) {
        commentResults.add(r);
        notifyItemInserted(commentResults.size() - 1);
    }

    /**
     * Sends one insert notification per element; an empty list changes nothing and a null list
     * throws.
     */
    public void addAll(List<Comment> comments) {
        for (Comment result : comments) {
            add(result);
        }
    }


    public void addLoadingFooter() {
        // Set before add so the inserted last row is created as a LOADING view.
        isLoadingAdded = true;
        add(new Comment());
    }

    /**
     * Removes the last entry unconditionally; the list must not be empty, since getItem(-1)
     * throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Example: with 10 comments plus the footer the size is 11, so position 10, the
        // placeholder, is the one removed.
        int position = commentResults.size() - 1;
        Comment result = getItem(position);

        if (result != null) {
            commentResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Comment getItem(int position) {
        return commentResults.get(position);
    }


    /**
     * Looks up the author, text and date views once per inflated comment_item, so binding only has
     * to set text.
     */
    protected class CommentVH extends RecyclerView.ViewHolder {
        private TextView txtNazarDahande;
        private TextView txtMatn;
        private TextView txtDate;

        public CommentVH(View itemView) {
            super(itemView);
            txtNazarDahande = itemView.findViewById(R.id.txtNazarDahande);
            txtMatn = itemView.findViewById(R.id.txtMatnComment);
            txtDate = itemView.findViewById(R.id.txtDateComment);
        }
    }

    /**
     * Has no fields; item_progress is shown exactly as inflated.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }

    }
}
