package com.zy.wenzhen.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zy.wenzhen.activities.DoctorInfoActivity;
import com.zy.wenzhen.domain.Doctor;

import java.util.List;

/**
 * The patient's own doctors, on the same card as a department's doctors. A tap opens the doctor's
 * page.
 */
public class DoctorListAdapter extends DepartmentDoctorAdapter {

    /**
     * @param items the list the adapter shows and changes
     */
    public DoctorListAdapter(List<Doctor> items) {
        super(items);
        setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int id) {
                Context context = view.getContext();
                Intent intent = new Intent(context, DoctorInfoActivity.class);
                // DoctorInfoActivity reads this extra as the doctor id it loads.
                intent.putExtra("FROM_MY_DOCTOR_LIST", id);
                context.startActivity(intent);
            }
        });
    }
}
