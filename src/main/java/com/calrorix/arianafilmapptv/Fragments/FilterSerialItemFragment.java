/*
 * Works like the film category page but uses the series layout and its ids. Cancel dismisses the
 * parent FilterFragment, and apply sends the checked choice through the parent's listener before
 * dismissing.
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

public class FilterSerialItemFragment extends Fragment {
    private RadioGroup radioGroup;
    private RadioButton radioAll;
    private Button btnClose;
    private Button btnOkSerial;
    public FilterSerialItemFragment(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,  Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.filter_serial_item,container,false);

        radioGroup =  view.findViewById(R.id.radioGroupGrpS);
        radioAll = view.findViewById(R.id.radio_AllGS);


        btnClose = view.findViewById(R.id.btnCancelSerial);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This cast holds only when the page was added by FilterFragment's adapter.
                FilterFragment fragment =(FilterFragment) getParentFragment();
                fragment.dismiss();
            }
        });
        btnOkSerial = view.findViewById(R.id.btnOkSerial);
        btnOkSerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the all button is checked, the first child goes to the else branch, which
                // sends the fixed string once and stops the loop. Otherwise only a checked button
                // other than the all button sends its label. Every child must be a RadioButton.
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
                // The dialog closes even when no button was checked and nothing was sent.
                FilterFragment fragment =(FilterFragment) getParentFragment();
                fragment.dismiss();
            }
        });
        return view;
    }
}
