/*
 * Shows Fasl groups as an expandable list in which each row holds a nested RecyclerView of parts
 * backed by a PartAdapter. At most one row is expanded at a time, the one whose adapter position
 * equals selectedItemPos. Tapping a row toggles that value and redraws every row, and bind then
 * sets the arrows, background and nested list visibility from it. An expanded row's parts are
 * fetched from Token's API client on first expansion and cached in partsMap under its position.
 * setData resets both the selection and the cache.
 */
package com.calrorix.arianafilmapptv.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Model.Fasl;
import com.calrorix.arianafilmapptv.Model.Part;
import com.calrorix.arianafilmapptv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.MyViewHolder> {

    private static final String SHOWCASE_ID= "showCaseFasl";
    private List<Fasl> groups;
    private Context context;
    /**
     * Adapter position of the expanded row; -1 means every row is collapsed.
     */
    private int selectedItemPos = -1;
    /**
     * Parts already fetched, keyed by adapter position, so the keys only stay valid until setData
     * replaces the groups.
     */
    private Map<Integer , List<Part>> partsMap;


    public GroupAdapter(Context context) {
        this.context = context;
        groups = new ArrayList<>();
        partsMap = new HashMap<>();

    }

    /**
     * A null list keeps the current groups but still redraws. A new list starts collapsed, with
     * no loaded parts.
     */
    public void setData(List<Fasl> groups) {
        if (groups != null){
            selectedItemPos = -1;
            partsMap.clear();
            this.groups.clear();
            this.groups.addAll(groups);}
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView groupTitle;
        private RecyclerView partsRecycler;
        private PartAdapter partAdapter;
        private Fasl fasl;
        private TextView Up;
        private TextView Down;
        private ConstraintLayout rootHeader;
        private ImageButton btnInfo;

        public MyViewHolder(View itemView) {
            super(itemView);

            groupTitle = itemView.findViewById(R.id.group_item_title);
            partsRecycler = itemView.findViewById(R.id.group_item_recycler_parts);
            Up = itemView.findViewById(R.id.Up);
            Down = itemView.findViewById(R.id.Down);
            rootHeader=itemView.findViewById(R.id.rootFasl);
            btnInfo=itemView.findViewById(R.id.btn_infoFasl);
        }
        /**
         * Runs on every bind and rebuilds the nested list and the click handlers for the group now
         * shown.
         */
        public void bind(final Fasl group){
            fasl = group;
            // A null group name shows a fixed fallback text instead.
            groupTitle.setText(group.getFaslName() != null ? group.getFaslName() : "پیدا نشد!");
            setupRecycler();
            btnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog shows the name and the comments separated by a blank line; its
                    // single neutral button only dismisses it.
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle("جزئیات فصل");
                    alertDialog.setMessage(group.getFaslName() +"\n\n"+ group.getComments());
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "باشه",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Grab the position that we have clicked on
                    if(selectedItemPos == getAdapterPosition())
                        selectedItemPos = -1;
                    else
                        selectedItemPos = getAdapterPosition();

                    // We have to call this method whenever we expand,
                    // collapse an Item
                    notifyDataSetChanged();
                }
            });
            // Up and Down are swapped and the header background changes, so the expanded row
            // stands out from the collapsed ones.
            if(selectedItemPos == getAdapterPosition())
            {
                Up.setVisibility(View.VISIBLE);
                Down.setVisibility(View.GONE);
                rootHeader.setBackgroundResource(R.drawable.gradient_expand);
            }
            else
            {
                Up.setVisibility(View.GONE);
                Down.setVisibility(View.VISIBLE);
                rootHeader.setBackgroundResource(R.color.expand);
            }
        }

        private void setupRecycler() {
            // A new PartAdapter on each bind keeps a recycled holder from showing another group's
            // parts.
            partAdapter = new PartAdapter(context);
            partsRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            partsRecycler.setAdapter(partAdapter);
            // Collapsed rows hide the nested list and make no request; only the expanded row loads
            // parts.
            if (selectedItemPos != getAdapterPosition()) {
                partsRecycler.setVisibility(View.GONE);
            }else {
                partsRecycler.setVisibility(View.VISIBLE);
                setParts();
            }

        }

        private void setParts() {
            // The first expansion of a position fetches; later expansions reuse the cached list
            // without a request.
            if (!partsMap.containsKey(getAdapterPosition())) {
                Token.getApiClientSecer();
                loadPartPage();
            }  else {
                List<Part> partList = partsMap.get(getAdapterPosition());
                partAdapter.setData(partList);
            }
        }

        private void loadPartPage() {
            // The group's position and list when the request is sent, as the holder may show
            // another group by the time the response arrives.
            final int position = getAdapterPosition();
            final PartAdapter adapter = partAdapter;
            // The request is keyed by this group's getIdFasl value as a string.
            Token.getApiClientSecer().getPartx("{idPS}",fasl.getIdFasl().toString(), 30, 0).enqueue(new Callback<List<Part>>() {
                @Override
                public void onResponse(Call<List<Part>> call, Response<List<Part>> response) {
                    if (response.isSuccessful()) {
                        // Only successful responses are cached, so after a failure the next
                        // expansion asks again.
                        partsMap.put(position, response.body());
                        adapter.setData(response.body());
                    }
                }

                @Override
                public void onFailure(Call<List<Part>> call, Throwable t) {
                    // A failure only prints the stack trace; the nested list stays empty.
                    t.printStackTrace();
                }
            });
        }

    }

    @Override
    public GroupAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_fasl, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupAdapter.MyViewHolder holder, int position) {
        // Each bind passes the group at this position, and bind reads getAdapterPosition for the
        // expansion state.
        holder.bind(groups.get(position));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
