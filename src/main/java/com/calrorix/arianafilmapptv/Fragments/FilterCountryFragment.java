/*
 * Country filter panel shown as a child of FilterFragment, cast from getParentFragment, so it only
 * works when nested there. Cancel dismisses the parent dialog. OK finds the checked radio button,
 * reports its text, or "همه" for the all option, through the parent's listener, and then
 * dismisses.
 */
package com.calrorix.arianafilmapptv.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calrorix.arianafilmapptv.R;

public class FilterCountryFragment extends Fragment {

    private RadioButton radioAllC;

    private RadioGroup radioGroupC;

    private Button btnClose, btnOkCountery;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate Layout
        View view = inflater.inflate(R.layout.filter_country, container, false);

        radioGroupC = view.findViewById(R.id.radioGroupC);
        radioAllC = view.findViewById(R.id.radio_AllC);

        btnClose = view.findViewById(R.id.btnCancelCountery);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast assumes this fragment always lives inside a FilterFragment.
                FilterFragment frag = (FilterFragment) getParentFragment();
                frag.dismiss();
            }
        });

        btnOkCountery = view.findViewById(R.id.btnOkCountery);

        btnOkCountery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String radioText = "null";
                // get selected radio button from radioGroup
                for (int i = 0; i < radioGroupC.getChildCount(); i++) {
                    // Assumes every child of the group is a RadioButton.
                    RadioButton btn = (RadioButton) radioGroupC.getChildAt(i);
                    // Reports a specific country only when the all option is unchecked. A
                    // RadioGroup allows one checked button, so this normally reports once.
                    if (btn.isChecked() && !radioAllC.isChecked()) {
                        radioText = btn.getText().toString();
                        FilterFragment frag = (FilterFragment) getParentFragment();
                        frag.getListener().onFilterApplyClick(radioText);
                    } else if (radioAllC.isChecked()) {
                        radioText = "همه";
                        FilterFragment frag = (FilterFragment) getParentFragment();
                        frag.getListener().onFilterApplyClick(radioText);
                        break;
                    }
                }
                // Dismisses in every case; if nothing was checked, no callback was made.
                FilterFragment frag = (FilterFragment) getParentFragment();
                frag.dismiss();
            }
        });
        return view;
    }
}
