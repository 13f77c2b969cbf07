/*
 * Backs a RecyclerView of doctor cards from one list that the adapter owns and edits in place:
 * addItems appends a page, updateData replaces the content, cleanAll empties it, and each call
 * sends the matching change notification. onCreateViewHolder wires the card's click once per
 * holder. onBindViewHolder fills the photo, name, title, hospital line and skills from the Doctor
 * at that position.
 */
package com.zy.wenzhen.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.Doctor;

import java.util.ArrayList;
import java.util.List;

/**
 * Doctor rows of a department or a search. A tap hands the doctor's id (not the row position) to
 * the listener.
 */
public class DepartmentDoctorAdapter extends RecyclerView.Adapter<DepartmentDoctorAdapter.ViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int id);
    }

    private final List<Doctor> items;
    private OnRecyclerViewItemClickListener onItemClickListener;

    /**
     * @param items the list the adapter shows and changes; null starts an empty one
     */
    public DepartmentDoctorAdapter(List<Doctor> items) {
        // The given list is kept, not copied, so it and getItems() are the same object as the
        // adapter's data.
        this.items = items == null ? new ArrayList<Doctor>() : items;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void addItems(List<Doctor> doctors) {
        int start = items.size();
        items.addAll(doctors);
        // Positions start at the old size: with 10 rows and 5 new doctors, rows 10 to 14 are
        // announced as inserted.
        notifyItemRangeInserted(start, doctors.size());
    }

    public void updateData(List<Doctor> doctors) {
        // When the caller passes getItems() itself, clearing first would also empty the source, so
        // only the refresh is sent.
        if (doctors != items) {
            items.clear();
            items.addAll(doctors);
        }
        notifyDataSetChanged();
    }

    public void cleanAll() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<Doctor> getItems() {
        return items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_card, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because inserts and removals move rows after
                // binding; NO_POSITION comes back while the holder has no place in the adapter's
                // current data.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, items.get(position).getId());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView photo;
        final TextView name;
        final TextView position;
        final TextView hospital;
        final TextView skill;

        ViewHolder(View itemView) {
            super(itemView);
            photo = (SimpleDraweeView) itemView.findViewById(R.id.doctor_card_photo);
            name = (TextView) itemView.findViewById(R.id.doctor_card_name);
            position = (TextView) itemView.findViewById(R.id.doctor_card_position);
            hospital = (TextView) itemView.findViewById(R.id.doctor_card_hospital);
            skill = (TextView) itemView.findViewById(R.id.doctor_card_skill);
        }

        void bind(Doctor doctor) {
            photo.setImageURI(doctor.getPhoto());
            name.setText(doctor.getName());
            position.setText(doctor.getPositionName());
            // Hospital and department are joined by two spaces. A null hospital blanks the whole
            // line, and a null department leaves the hospital name followed by the spaces.
            hospital.setText(doctor.getHospitalName() == null ? "" : doctor.getHospitalName() + "  "
                    + (doctor.getDepartmentName() == null ? "" : doctor.getDepartmentName()));
            skill.setText(doctor.getSkilledField() == null ? "" : "擅长：" + doctor.getSkilledField());
        }
    }
}
