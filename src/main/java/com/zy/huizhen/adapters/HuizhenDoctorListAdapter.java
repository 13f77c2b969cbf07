/*
 * Lists doctors in swipeable rows showing photo, rating, name, department, position title,
 * hospital and price. onCreateViewHolder wires a click on the row container that opens
 * HuizhenDoctorInfoActivity for the doctor at the holder's adapter position. add, addAll and
 * insert put data into the list, and remove and removeAll take it out. Each of them sends the
 * matching RecyclerView notification, so only the changed rows are rebound. Prices are shown as
 * whole numbers cut from the stored double amount.
 */
package com.zy.huizhen.adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.malinskiy.superrecyclerview.swipe.BaseSwipeAdapter;
import com.zy.huizhen.activities.HuizhenDoctorInfoActivity;
import com.zy.huizhen.domain.HuizhenDoctor;
import com.zy.wenzhen.R;

import java.util.ArrayList;
import java.util.List;

public class HuizhenDoctorListAdapter extends RecyclerView.Adapter<HuizhenDoctorListAdapter.ViewHolder> {

  public interface OnInteractionListener{
    void noLoginInteraction(int position);
  }

  public HuizhenDoctorListAdapter() {
    super();
  }

  // Provide a reference to the views for each data item
  // Complex data items may need more than one view per item, and
  // you provide access to all the views for a data item in a view holder
  public static class ViewHolder extends BaseSwipeAdapter.BaseSwipeableViewHolder {
    SimpleDraweeView draweeView;
    AppCompatRatingBar ratingBar;
    TextView doctorNameTextView;
    TextView departmentTextView;
    TextView positionTextView;
    TextView hospitalNameTextView;
    RelativeLayout baseSwipeItem;
    TextView amount;
    Button appointmentButton;

    public ViewHolder(View v) {
      super(v);
      draweeView = (SimpleDraweeView) v.findViewById(R.id.header_image_view);
      ratingBar = (AppCompatRatingBar) v.findViewById(R.id.rating_bar);
      doctorNameTextView = (TextView) v.findViewById(R.id.doctor_name_text);
      departmentTextView = (TextView) v.findViewById(R.id.department_text);
      positionTextView = (TextView) v.findViewById(R.id.position_text);
      hospitalNameTextView = (TextView) v.findViewById(R.id.hospital_name_text);
      baseSwipeItem = (RelativeLayout) v.findViewById(R.id.base_swipe_item_container);
      amount = (TextView) v.findViewById(R.id.amount);
      appointmentButton = (Button) v.findViewById(R.id.appointment);
    }
  }

  private List<HuizhenDoctor> mData = new ArrayList<>();

  private OnInteractionListener mListener;

  public void setOnInteractionListener(OnInteractionListener listener) {
    this.mListener = listener;
  }

  // Create new views (invoked by the layout manager)
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent,
                                       int viewType) {
    // create a new view
    View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_swipeable, parent, false);
    ViewHolder vh = new ViewHolder(v);
    // Only the row container opens the detail screen. The container is read at click time through
    // getAdapterPosition, so it points at the right doctor even after inserts or removals.
    vh.baseSwipeItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), HuizhenDoctorInfoActivity.class);
        // The doctor's id goes in the "DOCTOR_ID" extra of the Intent started from the clicked
        // view's context.
        intent.putExtra("DOCTOR_ID", mData.get(vh.getAdapterPosition()).getId());
        v.getContext().startActivity(intent);
      }
    });
    vh.appointmentButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });
    return vh;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    holder.draweeView.setImageURI(Uri.parse(mData.get(position).getPhoto()));
    holder.ratingBar.setRating(mData.get(position).getAvgScore());
    holder.doctorNameTextView.setText(mData.get(position).getDoctorName());
    holder.departmentTextView.setText(mData.get(position).getDepartmentName());
    holder.positionTextView.setText(mData.get(position).getPositionName());
    holder.hospitalNameTextView.setText(mData.get(position).getHospitalName());

    double d = mData.get(position).getAmt();
    // intValue cuts toward zero, so an amount of 99.9 shows as ￥99 and 0.5 shows as ￥0.
    int value = new Double(d).intValue();
    holder.amount.setText(String.format("￥%s", String.valueOf(value)));
  }

  // Return the size of your dataset (invoked by the layout manager)
  @Override
  public int getItemCount() {
    return mData.size();
  }

  public void add(HuizhenDoctor data) {
    insert(data, mData.size());
  }

  public void addAll(List<HuizhenDoctor> data) {
    // Inserting at the old size appends the items. For example, with 10 existing doctors and 5 new
    // ones, positions 10 to 14 are reported as inserted.
    int position = mData.size();
    mData.addAll(position, data);
    notifyItemRangeInserted(position, data.size());
  }

  public void insert(HuizhenDoctor data, int position) {
    // position must be from 0 to size, or List.add throws before anything is notified.
    mData.add(position, data);
    notifyItemInserted(position);
  }

  public void remove(int position) {
    mData.remove(position);
    notifyItemRemoved(position);
  }

  public void removeAll() {
    // Assigns a new empty list instead of clearing the old one, then asks for a full rebind.
    mData = new ArrayList<>();
    notifyDataSetChanged();
  }

  @Override
  public long getItemId(int position) {
    // Ids equal positions, so an id names a slot, not a doctor.
    return  position;
  }

}
