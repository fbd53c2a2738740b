/*
 * One page of the filter dialog, with a radio group of categories and cancel and apply buttons.
 * Both buttons dismiss the parent FilterFragment; apply first reports the choice through that
 * parent's listener.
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

public class FilterItemFragment extends Fragment {

    private RadioGroup radioGroup;
    private RadioButton radioAll;
    private Button btnClose;
    private Button btnOkFilm;

    public FilterItemFragment(){

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.filter_item,container,false);
        radioGroup =  view.findViewById(R.id.radioGroupGrp);
        radioAll = view.findViewById(R.id.radio_AllG);


        btnClose = view.findViewById(R.id.btnCancelFilm);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Works only while this page is hosted in FilterFragment's child fragment manager;
                // elsewhere the cast fails.
                FilterFragment fragment =(FilterFragment) getParentFragment();
                fragment.dismiss();
            }
        });
        btnOkFilm = view.findViewById(R.id.btnOkFilm);
        btnOkFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every child of the group must be a RadioButton, or the cast throws. When the all
                // button is checked, the first pass takes the else branch, sends the fixed string
                // instead of a label, and breaks. Otherwise the text of the checked child is sent,
                // and with nothing checked no call is made.
                for(int i=0;i<radioGroup.getChildCount();i++){
                    RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                    if(radioButton.isChecked() && !radioAll.isChecked()){
                        FilterFragment fragment =(FilterFragment) getParentFragment();
                        fragment.getListener().onFilterApplyClick(radioButton.getText().toString());
                    }else {
                        if(radioAll.isChecked()){
                            FilterFragment fragment =(FilterFragment) getParentFragment();
                            fragment.getListener().onFilterApplyClick("همه");
                            break;
                        }
                    }
                }
                // Dismisses whether or not a choice was sent.
                FilterFragment fragment =(FilterFragment) getParentFragment();
                fragment.dismiss();
            }
        });
    return view;
    }


    @Override
    public void onResume() {
        super.onResume();

    }


}
