/*
 * Lists subscription purchase records as read-only text cards in a RecyclerView, one row per
 * Eshterak with its date, description, contact id, price, gift card and state. The adapter owns
 * one list that callers fill with add, addAll or searchData, or replace with setMovies. Paging
 * uses an end-of-list placeholder: addLoadingFooter appends a blank Eshterak and sets
 * isLoadingAdded, so getItemViewType reports the last row as LOADING. removeLoadingFooter drops
 * that placeholder before the next page is appended. Rows have no click handling.
 */
package com.calrorix.arianafilmapptv.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Model.Eshterak;
import com.calrorix.arianafilmapptv.R;

import java.util.ArrayList;
import java.util.List;

public class BuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;
    private List<Eshterak> eshterakResults;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Set only while the trailing placeholder from addLoadingFooter is in the list.
     */
    private boolean isLoadingAdded = false;


    public BuyAdapter(Activity context) {
        this.context = context;
        eshterakResults = new ArrayList<>();
    }

    public List<Eshterak> getMovies() {
        return eshterakResults;
    }

    /**
     * Stores the caller's list by reference with no change notification; searchData later clears
     * and refills this same list object.
     */
    public void setMovies(List<Eshterak> eshterakResults) {
        this.eshterakResults = eshterakResults;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // A view type outside ITEM and LOADING returns a null holder.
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
        View v1 = inflater.inflate(R.layout.buy_item, parent, false);
        viewHolder = new BuyVH(v1);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Eshterak result = eshterakResults.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                BuyVH buyVH = (BuyVH) holder;
                buyVH.txtDate.setText(result.getDatex());
                buyVH.txtDesc.setText(result.getSharh());
                buyVH.txtInfoCall.setText(result.getTelId());
                // The price gets a fixed currency label appended by string concatenation.
                buyVH.txtNameTarh.setText(result.getPrice() + " دلاری ");
                buyVH.txtNumberCard.setText(result.getGiftCard());
                buyVH.txtState.setText(result.getState());


                break;
            case LOADING:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return (eshterakResults == null) ? 0 : eshterakResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 entries and the footer flag set, position 4 is LOADING and the rest are
        // ITEM.
        return (position == eshterakResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(Eshterak r) {
        eshterakResults.add(r);
        notifyItemInserted(eshterakResults.size() - 1);
    }

    public void addAll(List<Eshterak> results) {
        for (Eshterak result : results) {
            add(result);
        }
    }

    /**
     * Replaces the contents in place and redraws every row with notifyDataSetChanged.
     * isLoadingAdded is left unchanged, so any footer should be removed first or the last result
     * would be shown as a spinner row.
     */
    public void searchData(List<Eshterak> results) {
        eshterakResults.clear();
        eshterakResults.addAll(results);
        notifyDataSetChanged();

    }

    public void remove(Eshterak r) {
        int position = eshterakResults.indexOf(r);
        if (position > -1) {
            eshterakResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Resets the footer flag, then removes index 0 until the list is empty, with one
     * notifyItemRemoved per row.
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
        add(new Eshterak());
    }

    /**
     * Removes whatever sits at the last index, so it relies on the placeholder still being the
     * last entry.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = eshterakResults.size() - 1;
        Eshterak result = getItem(position);

        if (result != null) {
            eshterakResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Eshterak getItem(int position) {
        return eshterakResults.get(position);
    }


    protected class BuyVH extends RecyclerView.ViewHolder {
        private TextView txtDate;
        private TextView txtInfoCall;
        private TextView txtNameTarh;
        private TextView txtNumberCard;
        private TextView txtState;
        private TextView txtDesc;

        public BuyVH(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDateBuy);
            txtInfoCall = itemView.findViewById(R.id.txtCallInfo);
            txtNameTarh = itemView.findViewById(R.id.txtTarhName);
            txtNumberCard = itemView.findViewById(R.id.txtCardNumber);
            txtState = itemView.findViewById(R.id.txtStateBuy);
            txtDesc = itemView.findViewById(R.id.txtSharhBuy);

        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }

    }
}
