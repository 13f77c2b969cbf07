/*
 * Lists a patient's medical records, one row per record, with the doctor's photo, hospital,
 * doctor, department and creation time. Rows come from mData, which add grows one record at a time
 * and removeAll replaces. A tap on a row looks up the record at that row's layout position and
 * passes its treatment id to the registered OnItemClickListener.
 */
package com.zy.wenzhen.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.MedicalRecordList;

import java.util.ArrayList;
import java.util.List;

public class MedicalRecordsAdapter extends RecyclerView.Adapter<MedicalRecordsAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int treatmentId);
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Holds the caller's list itself when one is given, so add also appends to that list.
     */
    private List<MedicalRecordList.recordList> mData;

    public MedicalRecordsAdapter(List<MedicalRecordList.recordList> data) {
        if (data == null) {
            mData = new ArrayList<>();
        } else {
            mData = data;
        }
    }

    public void add(MedicalRecordList.recordList obj) {
        // Appends at the end and notifies a single insertion, so existing rows are not rebound.
        insert(obj, mData.size());
    }

    private void insert(MedicalRecordList.recordList obj, int position) {
        mData.add(position, obj);
        notifyItemInserted(position);
    }

    public void removeAll() {
        // Swaps in a fresh list rather than clearing the old one, so a list the caller passed in
        // keeps its records.
        mData = new ArrayList<>();
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_medicalrecords, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);

        // The listener is attached once per holder. It reads the position when the tap happens, so
        // a recycled holder reports the record it currently shows.
        viewHolder.itemContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int treatmentId = mData.get(viewHolder.getLayoutPosition()).getTreatmentId();
                // setOnItemClickListener must have been called before any row is tapped.
                onItemClickListener.onItemClick(v, treatmentId);
            }
        });
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The photo URL goes to the Fresco view, which loads the image itself.
        holder.doctorImg.setImageURI(mData.get(position).getDoctorPhotoUrl());
        holder.hospitalText.setText(mData.get(position).getHospitalName());
        holder.doctorText.setText(mData.get(position).getDoctorName());
        holder.departmentText.setText(mData.get(position).getDepartmentName());
        holder.prescriptionTimeText.setText(mData.get(position).getEmrCreateTime());
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView doctorImg;
        TextView hospitalText, prescriptionTimeText, doctorText, departmentText;
        RelativeLayout itemContainerLayout;

        ViewHolder(View view) {
            super(view);
            doctorImg = view.findViewById(R.id.doctor_img);
            doctorText = view.findViewById(R.id.doctor_text);
            hospitalText = view.findViewById(R.id.hospital_text);
            prescriptionTimeText = view.findViewById(R.id.time_text);
            departmentText = view.findViewById(R.id.department_text);
            itemContainerLayout = view.findViewById(R.id.item_container_layout);
        }
    }
}
