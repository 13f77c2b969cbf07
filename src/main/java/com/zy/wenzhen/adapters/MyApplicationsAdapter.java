/*
 * Shows the user's doctor sign-up applications in a RecyclerView, one row per Apply with the
 * doctor's photo, name, position, hospital, department, review status and apply time. The
 * constructor, updateData and addItems set or extend one list reference, and every bind and click
 * reads from that list by position. Tapping a row opens DoctorInfoActivity and passes that row's
 * doctor id under the FROM_APPLY extra key.
 */
package com.zy.wenzhen.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zy.common.utils.TimeUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.DoctorInfoActivity;
import com.zy.wenzhen.domain.Apply;

import java.util.ArrayList;
import java.util.List;

public class MyApplicationsAdapter extends RecyclerView.Adapter<MyApplicationsAdapter.MyHolder> {
    /**
     * Extra key that carries the tapped row's doctor id to DoctorInfoActivity, which has to read
     * the same string to get it.
     */
    private static final String FROM_APPLY = "FROM_MY_DOCTOR_LIST";
    private List<Apply> mData;

    /**
     * A null list becomes an empty ArrayList so that size and addAll always have a list to work
     * on. Otherwise the caller's list is kept by reference, not copied.
     */
    public MyApplicationsAdapter(List<Apply> list) {
        if (list == null) {
            mData = new ArrayList<>();
        } else {
            mData = list;
        }

    }

    /**
     * Swaps in the new list and redraws every row. Unlike the constructor it does not replace
     * null, so callers must pass a list because getItemCount reads its size directly.
     */
    public void updateData(List<Apply> list) {
        mData = list;
        notifyDataSetChanged();
    }

    /**
     * The start is read before addAll, or it would already count the new rows. With 10 rows and 5
     * new ones this gives notifyItemRangeInserted(10, 5), so existing rows are not rebound.
     */
    public void addItems(List<Apply> list) {
        int positionStart = mData.size();
        mData.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.my_applications_item, parent, false);
        final MyHolder myHolder = new MyHolder(view);
        // The listener is attached once per holder and looks the row up only when clicked, via
        // getLayoutPosition, so a recycled holder opens the doctor it currently shows.
        myHolder.myApplicationsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DoctorInfoActivity.class);
                intent.putExtra(FROM_APPLY, mData.get(myHolder.getLayoutPosition()).getDoctorId());
                context.startActivity(intent);
            }
        });
        return myHolder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.headerImageView.setImageURI(Uri.parse(mData.get(position).getPhotoUrl()));
        holder.doctorNameText.setText(mData.get(position).getDoctorName());
        holder.positionName.setText(mData.get(position).getPositionName());
        holder.hospitalName.setText(mData.get(position).getHospitalName());
        holder.departmentName.setText(mData.get(position).getDepartmentName());
        // Maps the status code to a label: -1 rejected, 0 under review by the doctor, 1 signed, -2
        // not applied. Any other code sets no text, so the view keeps whatever the recycled holder
        // last showed.
        if (mData.get(position).getStatus() == -1) {
            holder.examineStatus.setText("被拒绝");
        } else if (mData.get(position).getStatus() == 0) {
            holder.examineStatus.setText("医生审核中");
        } else if (mData.get(position).getStatus() == 1) {
            holder.examineStatus.setText("已签约");
        } else if (mData.get(position).getStatus()==-2){
            holder.examineStatus.setText("未申请");
        }
        // The apply time is formatted through TimeUtil down to the second.
        holder.applyDate.setText(TimeUtil.getDateTimeString(mData.get(position).getApplyTime(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public int getItemCount() {
        // Both branches give the list size, so an empty list yields 0 rows.
        return mData.size() != 0 ? mData.size() : 0;
    }

    /**
     * Returns the live list, not a copy, and changes made through it reach the screen only after a
     * notify call.
     */
    public List<Apply> getItems() {
        return mData;
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding never searches the view
     * tree again.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private TextView doctorNameText, positionName, hospitalName, departmentName, examineStatus, applyDate;
        private SimpleDraweeView headerImageView;
        private RelativeLayout myApplicationsItem;

        private MyHolder(View view) {
            super(view);
            doctorNameText = (TextView) view.findViewById(R.id.doctor_name_text);
            positionName = (TextView) view.findViewById(R.id.rating_bar);
            hospitalName = (TextView) view.findViewById(R.id.hospital_name_text);
            departmentName = (TextView) view.findViewById(R.id.department_text);
            examineStatus = (TextView) view.findViewById(R.id.examine_status);
            applyDate = (TextView) view.findViewById(R.id.apply_date);
            headerImageView = (SimpleDraweeView) view.findViewById(R.id.header_image_view);
            myApplicationsItem = (RelativeLayout) view.findViewById(R.id.my_applications_item);
        }
    }
}
