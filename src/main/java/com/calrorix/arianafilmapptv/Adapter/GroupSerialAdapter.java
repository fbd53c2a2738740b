/*
 * Shows a list of Janer entries as image-and-caption tiles using the same janer_item layout as the
 * film version. Tapping a tile's image swaps the host activity's content frame to a
 * SerialListFragment for that entry's txtjaner. RecyclerView inflates each tile in
 * onCreateViewHolder, fills it and attaches the click handler in onBindViewHolder, and asks
 * getItemCount how many positions exist.
 */
package com.calrorix.arianafilmapptv.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Fragments.SerialListFragment;
import com.calrorix.arianafilmapptv.Model.Janer;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.ImageDownloader;

import java.util.Collections;
import java.util.List;

public class GroupSerialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced in the constructor by the caller's list, so a null argument leaves this field null.
     */
    List<Janer> ListGroup = Collections.emptyList();
    /**
     * Cast to AppCompatActivity on click, so it must be one, and its layout must contain
     * frame_content.
     */
    Context context;
    ImageDownloader imageDownloader;
    public GroupSerialAdapter(List<Janer> ListJaner, Context context, ImageDownloader imageDownloader) {
        this.ListGroup = ListJaner;
        this.context = context;
        this.imageDownloader=imageDownloader;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false; RecyclerView adds the view to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.janer_item, parent, false);
        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GroupSerialAdapter.MyViewHolder vh = (GroupSerialAdapter.MyViewHolder) holder;
        // No ProgressBar is passed in the loader's last argument.
        imageDownloader.loadImageCorner(ListGroup.get(position).imageLink, vh.imageView, 30,null);
        vh.txtview.setText(ListGroup.get(position).txtjaner);
        vh.imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {


                // Reads the entry at click time with the position fixed at bind time.
                String listGroupTxt=ListGroup.get(position).txtjaner;
                SerialListFragment serialListFragment = new SerialListFragment();
                Bundle args = new Bundle();
                // SerialListFragment gets only janerType and SenerFilter "true"; no SenerGFilter
                // key is set, unlike the two film adapters.
                args.putString("janerType", listGroupTxt);
                args.putString("SenerFilter", "true");
                serialListFragment.setArguments(args);
                AppCompatActivity activity = (AppCompatActivity) context;
                FragmentManager fm = activity.getSupportFragmentManager();
                // The back stack entry lets the back button return to the fragment that was in
                // frame_content.
                fm.beginTransaction()
                        .replace(R.id.frame_content, serialListFragment)
                        .addToBackStack(null).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null.
        return ListGroup.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView txtview;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Views come from janer_item, the same ids the other Janer adapters use.
            imageView = itemView.findViewById(R.id.janer_poster);
            txtview = itemView.findViewById(R.id.txtSearchGroups);
        }
    }
}
