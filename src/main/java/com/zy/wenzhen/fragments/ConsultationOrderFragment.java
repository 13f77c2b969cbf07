package com.zy.wenzhen.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zy.wenzhen.R;

public class ConsultationOrderFragment extends BaseFragment {

    private RecyclerView recyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consultation_order, container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    @Override
    public void findViews(View view) {
        recyclerView = (RecyclerView)view.findViewById(R.id.consultation_order_fragment_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }
}
