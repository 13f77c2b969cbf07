/*
 * Two-pane province and city picker: a province list on one side and the chosen province's cities
 * on the other. setAreas fills the provinces and, when given a province id other than -1, checks
 * that province and shows its cities with the given city id handed to the city adapter. Tapping a
 * province replaces the city list with that province's cities and passes -1 as the city id. City
 * taps reach the caller only through setOnItemClickListener, which forwards to the city adapter.
 */
package com.zy.huizhen.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.huizhen.adapters.CityListAdapter;
import com.zy.huizhen.adapters.ProvinceListAdapter;
import com.zy.huizhen.domain.Area;
import com.zy.wenzhen.R;

import java.util.List;

public class CityView extends LinearLayout {
    private final SuperRecyclerView mStartRecyclerView;
    private final RecyclerView mEndRecyclerView;
    private final ProvinceListAdapter mProvinceListAdapter;
    private final CityListAdapter mCityListAdapter;

    public CityView(Context context) {
        this(context, null);
    }

    public CityView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as parent attaches the layout's children to it, so the
        // findViewById calls below can find them; this must come first.
        LayoutInflater.from(context).inflate(R.layout.view_city, this);

        mStartRecyclerView = (SuperRecyclerView) findViewById(R.id.start_recycler_view);
        mEndRecyclerView = (RecyclerView) findViewById(R.id.end_recycler_view);

        mStartRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mEndRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        mProvinceListAdapter = new ProvinceListAdapter();
        mProvinceListAdapter.setOnItemClickListener(new ProvinceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Area area) {
                // A fresh province tap carries no prior city choice, so -1 is passed instead of a
                // city id.
                initCities(area, -1);
            }
        });
        mStartRecyclerView.setAdapter(mProvinceListAdapter);

        mCityListAdapter = new CityListAdapter();
        mEndRecyclerView.setAdapter(mCityListAdapter);
    }

    /**
     * With provinceId -1 only the province list is filled and the city list is left untouched.
     */
    public void setAreas(List<Area> provinces, int provinceId, int cityId) {
        mProvinceListAdapter.setItems(provinces);

        if (provinceId == -1) return;

        mProvinceListAdapter.setCheckItem(provinceId);

        // Only the first province with a matching id is used. If none matches, the province is
        // still checked but the city list keeps its old contents.
        for (Area area : provinces) {
            if (provinceId == area.getProvinceId()) {
                initCities(area, cityId);
                break;
            }
        }
    }

    public void initCities(Area province, int cityId) {
        if (mCityListAdapter == null) return;
        // The province id travels with its cities so the adapter receives both alongside cityId,
        // for example province 3 with city 12, or -1 after a tap.
        mCityListAdapter.setItems(province.getCitys(), province.getProvinceId(), cityId);
    }

    public void setOnItemClickListener(CityListAdapter.OnItemClickListener onItemClickListener) {
        mCityListAdapter.setOnItemClickListener(onItemClickListener);
    }

}
