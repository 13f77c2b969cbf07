/*
 * Shows a list of cities and highlights the one city chosen for the current province. setItems
 * supplies the cities, the province id and an optional preselected city id. onBindViewHolder
 * compares each city's id against the selection stored under that province id. Every row uses the
 * adapter itself as its click listener: a click replaces the stored selection, then after 100 ms
 * reports the city and rebinds all rows so the highlight moves.
 */
package com.zy.huizhen.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zy.huizhen.domain.City;
import com.zy.wenzhen.R;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.ViewHolder> implements
        View.OnClickListener {

  private int provinceId;
  /**
   * Maps a province id to its selected city id. A get with default -1 means the province has no
   * selection. onClick clears it first, so after any click it holds exactly one entry.
   */
  private SparseIntArray checkItemSparse = new SparseIntArray();

  private List<City> mData = new ArrayList<>();

  private OnItemClickListener onItemClickListener;
  public CityListAdapter() {
    super();
  }
  public CityListAdapter(List<City> data) {
    super();
    this.mData = data;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    View v = LayoutInflater.from(context).inflate(R.layout.item_city_drop_down, parent, false);
    v.setOnClickListener(this);
    ViewHolder vh = new ViewHolder(v);
    return vh;
  }


  // Return the size of your dataset (invoked by the layout manager)
  @Override
  public int getItemCount() {
    return mData.size();
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    City city = mData.get(position);
    holder.textView.setText(city.getCityName());
    // Example: with provinceId 5 and the entry 5→12, only the city with id 12 gets colorPrimary.
    // Every other row, or every row when no entry exists and -1 comes back, gets color_333333.
    if(checkItemSparse.get(provinceId, -1) == city.getCityId()) {
      holder.textView.setTextColor(holder.textView.getResources().getColor(R.color.colorPrimary));
    } else {
      holder.textView.setTextColor(holder.textView.getResources().getColor(R.color.color_333333));
    }
    // onClick reads the city back from this tag, so it is reset on every bind as rows are
    // recycled.
    holder.itemView.setTag(city);
  }

  @Override
  public void onClick(final View v) {
    checkItemSparse.clear();
    // Clearing first drops selections stored for other provinces.
    checkItemSparse.put(provinceId, ((City) v.getTag()).getCityId());
    if(onItemClickListener != null) {
      // The callback and the rebind run after 100 ms on a Handler tied to the calling thread's
      // looper. With no listener set, the selection is stored but rows are not rebound until the
      // next notify.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          onItemClickListener.onItemClick(v, (City) v.getTag());
          notifyDataSetChanged();
        }
      }, 100);
    }
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;
    public ViewHolder(View v) {
      super(v);
      textView = (TextView) v.findViewById(R.id.text);
    }
  }

  public void setItems(List<City> data, int provinceId , int cityId) {
    this.provinceId = provinceId;
    // A cityId of -1 means no preselection, and any earlier entry for this province is left as it
    // is.
    if(-1 != cityId) {
      checkItemSparse.put(provinceId, cityId);
    }
    this.mData = data;
    notifyDataSetChanged();
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  public interface OnItemClickListener {
    void onItemClick(View view, City city);
  }


  @Override
  public long getItemId(int position) {
    // Ids equal positions, so an id names a slot, not a city.
    return  position;
  }
}
