/*
 * Inflates the pre-login screen and wires its two buttons: the menu button asks the hosting
 * activity to open or close its drawer, and the login button starts LoginActivity.
 */
package com.calrorix.arianafilmapptv.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calrorix.arianafilmapptv.R;
import com.calrorix.arianafilmapptv.View.LoginActivity;
import com.calrorix.arianafilmapptv.View.MainActivity;

public class PreLoginFragment extends Fragment{

    ImageButton btnMenuPre;

    public PreLoginFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pre_login, container, false);
        btnMenuPre = view.findViewById(R.id.btnMenuPre);
        // The host must be MainActivity, because this click casts getActivity() to that type to
        // reach openCloseDrawer.
        btnMenuPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).openCloseDrawer();
            }
        });

        Button btnLogin = view.findViewById(R.id.btnRegLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginActivity is started on top of the host, so the host and this fragment stay
                // where they are behind it.
                startActivity(new Intent(getActivity(), LoginActivity.class));

            }
        });

        return view;
    }
}
