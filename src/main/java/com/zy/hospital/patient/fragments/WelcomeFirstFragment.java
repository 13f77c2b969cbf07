package com.zy.hospital.patient.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zy.hospital.patient.R;

/**
 * First page of the first-open guide (WelcomeGuideActivity).
 */
public class WelcomeFirstFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome_first, container, false);
    }
}
