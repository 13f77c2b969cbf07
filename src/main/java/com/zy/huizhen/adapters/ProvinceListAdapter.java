/*
 * Shows provinces as a single-choice list, giving the chosen row a highlight background and
 * colorPrimary text. checkItemId holds the chosen province id. It is set by setCheckItem or by a
 * click, and onBindViewHolder compares each area's province id against it. A click on a different
 * province stores that id, rebinds every row at once, then reports the area to the listener 100 ms
 * later. A click on the already chosen province does nothing, and so does any click while no
 * listener is set.
 */
package com.zy.huizhen.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zy.huizhen.domain.Area;
import com.zy.wenzhen.R;

import java.util.ArrayList;
import java.util.List;

public class ProvinceListAdapter extends RecyclerView.Adapter<ProvinceListAdapter.ViewHolder> implements
        View.OnClickListener {

  /**
   * Taken from the parent's context in onCreateViewHolder. onBindViewHolder reads colours from it,
   * which relies on a holder having been created before any bind.
   */
  private Resources mResources;
  private List<Area> mData = new ArrayList<>();

  private OnItemClickListener onItemClickListener;

  /**
   * Holds a province id, not a list position. -1 stands for no choice.
   */
  private int checkItemId = -1;

  public ProvinceListAdapter() {
    super();
  }
  public ProvinceListAdapter(List<Area> data) {
    super();
    this.mData = data;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    mResources = context.getResources();
    View v = LayoutInflater.from(context).inflate(R.layout.item_default_drop_down, parent, false);
    v.setOnClickListener(this);
    ViewHolder vh = new ViewHolder(v);
    return vh;
  }

  @Override
  public void onClick(final View v) {
    if(onItemClickListener != null) {
      final Area area = (Area) v.getTag();
      int areaId = area.getProvinceId();
      // Tapping the current choice returns early, so the listener is not called again.
      if (checkItemId == areaId) {
        return;
      }
      checkItemId = areaId;
      // The highlight moves right away, while the listener is called only after the 100 ms delay.
      notifyDataSetChanged();
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          onItemClickListener.onItemClick(v, area);
        }
      }, 100);
    }

  }

  // Return the size of your dataset (invoked by the layout manager)
  @Override
  public int getItemCount() {
    return mData.size();
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    Area area = mData.get(position);
    holder.textView.setText(area.getProvinceName());
    if(checkItemId ==area.getProvinceId()) {
      holder.textView.setBackgroundColor(mResources.getColor(R.color.drop_down_selected_background));
      holder.textView.setTextColor(mResources.getColor(R.color.colorPrimary));
    } else {
      holder.textView.setBackgroundColor(mResources.getColor(R.color.color_white));
      holder.textView.setTextColor(mResources.getColor(R.color.color_333333));
    }
    // onClick reads the area back from this tag, so it is reset on every bind.
    holder.itemView.setTag(area);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;
    public ViewHolder(View v) {
      super(v);
      textView = (TextView) v.findViewById(R.id.text);
    }
  }

  public void setItems(List<Area> data) {
    this.mData = data;
    notifyDataSetChanged();
  }

  /**
   * The value is compared against province ids in onBindViewHolder. No notification is sent, so it
   * takes effect on the next bind.
   */
  public void setCheckItem(int index) {
    this.checkItemId = index;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  public interface OnItemClickListener {
    void onItemClick(View view, Area area);
  }

  @Override
  public long getItemId(int position) {
    // Ids equal positions, so an id names a slot, not a province.
    return  position;
  }
}
