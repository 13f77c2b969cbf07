package com.zy.wenzhen.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.DoctorInfoActivity;
import com.zy.wenzhen.domain.Doctor;

import java.util.List;

/**
 * The patient's own doctors. A tap opens the doctor's page.
 */
public class DoctorListAdapter extends RecyclerView.Adapter<DepartmentDoctorAdapter.ViewHolder> {

    private final List<Doctor> items;

    /**
     * @param items the list the adapter shows and changes
     */
    public DoctorListAdapter(List<Doctor> items) {
        this.items = items;
    }

    public void addItems(List<Doctor> doctors) {
        int start = items.size();
        items.addAll(doctors);
        notifyItemRangeInserted(start, doctors.size());
    }

    public void updateData(List<Doctor> doctors) {
        if (doctors != items) {
            items.clear();
            items.addAll(doctors);
        }
        notifyDataSetChanged();
    }

    public List<Doctor> getItems() {
        return items;
    }

    @Override
    public DepartmentDoctorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_card, parent, false);
        final DepartmentDoctorAdapter.ViewHolder holder = new DepartmentDoctorAdapter.ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Context context = v.getContext();
                Intent intent = new Intent(context, DoctorInfoActivity.class);
                // DoctorInfoActivity reads this extra as the doctor id it loads.
                intent.putExtra("FROM_MY_DOCTOR_LIST", items.get(position).getId());
                context.startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(DepartmentDoctorAdapter.ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
