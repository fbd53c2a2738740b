/*
 * Lists the parts of a title in a RecyclerView, one row per Part with a title, a play button and
 * an info button. setData replaces the rows, and bind wires each row's buttons to loadLinkFilm,
 * which first checks the stored login flag. When that flag is set, it requests the part's links
 * with the part id and the session user name. It then takes the first result's 720 link and either
 * opens PlayerActivity or shows a details dialog. When the flag is not set, dastRasi shows a
 * dialog that leads to RegisterActivity. The context must be an AppCompatActivity, because it is
 * cast for the session lookup.
 */
package com.calrorix.arianafilmapptv.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.arianafilmapptv.Model.Part;
import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.Utils.App;
import com.calrorix.arianafilmapptv.View.PlayerActivity;
import com.calrorix.arianafilmapptv.View.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartAdapter extends RecyclerView.Adapter<PartAdapter.MyViewHolder> {
    private Context context;
    private List<Part> parts;
    /**
     * Shared by all holders of this adapter and overwritten by every successful 200 response, so
     * it holds only the most recently fetched link.
     */
    String LinkPart;

    public PartAdapter(Context context) {
        this.context = context;
        this.parts = new ArrayList<>();
    }

    /**
     * A null argument leaves the current rows in place but still triggers a redraw. An empty list
     * clears the rows. Elements are copied into the adapter's own list, so later changes to the
     * caller's list do not show until setData is called again.
     */
    public void setData(List<Part> data) {
        if (data != null) {
            parts.clear();
            parts.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.part_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(parts.get(position));
    }

    @Override
    public int getItemCount() {
        return parts.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Uses the same key and preferences file as MusicSlide_Adapter, so both read one stored
         * login flag.
         */
        public final String loggedin = "loggedin";
        private TextView partTitle;
        private ImageButton btnPlay, btnInfo;
        SharedPreferences shPref;
        private boolean loginState;

        public MyViewHolder(View itemView) {
            super(itemView);
            partTitle = itemView.findViewById(R.id.part_item_title);
            btnPlay = itemView.findViewById(R.id.btn_playPart);
            btnInfo = itemView.findViewById(R.id.btn_infoPart);
            // The login flag is read here and again at each tap, so a login made while the list
            // is shown counts.
            shPref = context.getSharedPreferences("com.calrorix.arianafilmapptv",
                    Context.MODE_PRIVATE);
            if (shPref.contains(loggedin)) {
                loginState = shPref.getBoolean(loggedin, false);
            }
        }

        public void bind(Part part) {
            // A part without a name shows a fixed placeholder text instead of an empty title.
            partTitle.setText(part.getPartName() != null ? part.getPartName() : "پیدا نشد!");
            // Listeners are replaced on every bind, so a recycled holder acts on the part most
            // recently bound to it rather than an earlier one.
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Token.getApiClientSecer();
                    // The comment argument is passed empty because only the info dialog displays
                    // it.
                    loadLinkFilm("play", part.getPartID().toString(), part.getPartName(), "");
                }
            });
            btnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Token.getApiClientSecer();
                    loadLinkFilm("info", part.getPartID().toString(), part.getPartName(), part.getComment());
                }
            });
        }

        /**
         * action picks what happens after the link arrives. "play" opens the player, "info"
         * shows a details dialog, and any other value only stores the link in LinkPart.
         */
        private void loadLinkFilm(final String action, String partId, final String name, final String comment) {
            loginState = shPref.getBoolean(loggedin, false);
            if (loginState) {
                // The cast throws if the adapter was built with a context that is not an
                // AppCompatActivity. The request runs asynchronously, and Retrofit on Android
                // delivers the callbacks on the main thread, which is what lets them show toasts
                // and dialogs.
                Token.getApiClientSecer().getLinkPartx(partId, App.get((AppCompatActivity) context).getSession().getUserName())
                        .enqueue(new Callback<List<Part>>() {
                            @Override
                            public void onResponse(Call<List<Part>> call, Response<List<Part>> response) {
                                // Only 200, 204 and 404 are handled; any other status code
                                // produces no feedback at all.
                                if (response.code() == 200) {
                                    List<Part> results = response.body();
                                    // The body must be non-null and hold at least one Part here,
                                    // because element 0 is read without a check.
                                    LinkPart = results.get(0).getLinkPart720();
                                    if (action != "download") {
                                        if (action == "play") {
                                            Intent intent = new Intent(context, PlayerActivity.class);
                                            intent.putExtra("lnkFilm", "http://" + LinkPart);
                                            intent.putExtra("sender", "film");
                                            intent.putExtra("nameSender", name);
                                            context.startActivity(intent);
                                        } else if (action == "info") {
                                            AlertDialog info = new AlertDialog.Builder(context).create();
                                            info.setTitle("جزئیات قسمت");
                                            info.setMessage(name + "\n\n" + comment);
                                            info.setButton(AlertDialog.BUTTON_NEUTRAL, "باشه",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {

                                                            dialogInterface.dismiss();
                                                        }
                                                    });
                                            info.show();
                                        }
                                    }
                                } else if (response.code() == 204) {
                                    Toast.makeText(context, ".این بخش برای شما فعال نمی باشد.برای فعال سازی و خرید اشتراک ویژه آریانافیلم بر روی دکمه خرید بزنید", Toast.LENGTH_LONG).show();
                                } else if (response.code() == 404) {
                                    // Shows the same message as the 204 branch, with the numeric
                                    // code appended at the end, so the text ends in "404".
                                    Toast.makeText(context, ".این بخش برای شما فعال نمی باشد.برای فعال سازی و خرید اشتراک ویژه آریانافیلم بر روی دکمه خرید بزنید" + response.code(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<List<Part>> call, Throwable t) {
                                // Reached on network errors or when the response cannot be
                                // processed. The stack trace is printed, and the user sees a
                                // generic server-error toast.
                                t.printStackTrace();
                                Toast.makeText(context, "خطایی در ارتباط با سرور رخ داده است", Toast.LENGTH_LONG).show();
                            }
                        });
            } else {
                dastRasi();
            }
        }

        /**
         * Shown when no login flag is set. The dialog's single button opens RegisterActivity and
         * then dismisses the dialog.
         */
        public void dastRasi() {
            AlertDialog info = new AlertDialog.Builder(context).create();
            info.setTitle("عدم دسترسی");
            info.setMessage("شما برای استفاده از این بخش نیاز دارید که در نرم افزار آریانا فیلم ثبت نام کنید");
            info.setButton(AlertDialog.BUTTON_NEUTRAL, "ثبت نام",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(context, RegisterActivity.class);
                            context.startActivity(intent);
                            dialogInterface.dismiss();
                        }
                    });
            info.show();
        }
    }
}
