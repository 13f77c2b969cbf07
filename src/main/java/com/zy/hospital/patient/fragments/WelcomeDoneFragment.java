package com.zy.hospital.patient.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.stephentuso.welcome.WelcomeActivity;
import com.zy.hospital.patient.R;
import com.zy.hospital.patient.cache.AppCache;

/**
 * Last page of the first-open guide. Its button is the guide's only way through: it records that
 * the first open is over and completes the welcome screen (RESULT_OK for LoadingActivity).
 */
public class WelcomeDoneFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome_done, container, false);
        view.findViewById(R.id.welcome_done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCache.setFirstOpenToAppPreferences(v.getContext().getApplicationContext(), false);
                if (getActivity() instanceof WelcomeActivity) {
                    ((WelcomeActivity) getActivity()).completeWelcomeScreen();
                }
            }
        });
        return view;
    }
}
