/*
 * Shows a list of cities and records the one the user taps as the current location. onCreate binds
 * the list, asks LocationPresenterImpl for cities, which come back through DrawCities, and marks
 * the cached location as checked. A tap stores the city's pair and a timestamp in LocationCache,
 * sends a local "LOCATION_CHANGED" broadcast and closes the screen.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;

import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.LocationAdapter;
import com.zy.wenzhen.cache.LocationCache;
import com.zy.wenzhen.presentation.LocationView;
import com.zy.wenzhen.presentation.impl.LocationPresenterImpl;

import java.util.Date;
import java.util.List;

public  class LocationActivity extends BaseActivity implements LocationView{
    private LocationAdapter mAdapter;
    private LocalBroadcastManager broadcastManager;

    private LocationAdapter.OnListInteractionListener mOnListInteractionListener = new LocationAdapter.OnListInteractionListener() {
        @Override
        public void onListItemClicked(Pair<Integer, String> item) {
            // The cache is written before the broadcast goes out, so receivers that read
            // LocationCache when handling "LOCATION_CHANGED" see the new city and time.
            LocationCache.setLocation(getApplicationContext(), item.first, item.second);
            LocationCache.setLocationLastTime(getApplicationContext(), new Date().getTime());
            Intent intent = new Intent("LOCATION_CHANGED");
            broadcastManager.sendBroadcast(intent);
            finish();
        }
    };

    @Override
    public void findViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LocationAdapter(mOnListInteractionListener);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // Set before any tap can happen, since the list listener uses it.
        broadcastManager = LocalBroadcastManager.getInstance(this);

        // findViews creates mAdapter, so it must run before setChecked and before the presenter
        // can call DrawCities.
        findViews();
        LocationPresenterImpl locationPresenter = new LocationPresenterImpl(this);
        locationPresenter.getCities();
        // The checked entry comes from the integer half of the cached location pair.
        mAdapter.setChecked((int) LocationCache.getLocation(getApplicationContext()).first);
    }

    @Override
    public void DrawCities(List<Pair<Integer, String>> pairs) {
        // Replaces the adapter's whole list and redraws it.
        mAdapter.setmValues(pairs);
        mAdapter.notifyDataSetChanged();
    }
}
