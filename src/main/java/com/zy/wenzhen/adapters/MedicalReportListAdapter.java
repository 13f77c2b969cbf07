/*
 * Lists medical image reports with either a checkbox or an arrow on each row, depending on the
 * mode passed to the constructor. Checked rows are remembered by diagnosis id in checkedIds rather
 * than in the views, so onBindViewHolder restores each recycled checkbox from that set while
 * isBinding keeps the checkbox listener quiet. Changes made by the user update the set and go to
 * OnActionListener.onItemCheck, and row taps go to onLayoutClick, so the listener must be set
 * before either can happen.
 */
package com.zy.wenzhen.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.MedicalImageReport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MedicalReportListAdapter extends RecyclerView.Adapter<MedicalReportListAdapter.ViewHolder> {
    public void setOnActionListener(OnActionListener mOnActionListener) {
        this.mOnActionListener = mOnActionListener;
    }

    public interface OnActionListener {
        void onItemCheck(String diagnosisId, boolean isCheck);

        void onLayoutClick(String diagnosisId);
    }

    private OnActionListener mOnActionListener;
    private List<MedicalImageReport> mData;
    /**
     * Display mode fixed at construction: 1001 shows checkboxes, 1002 shows arrows, and any other
     * value leaves both views as the layout inflates them.
     */
    private int currentMode;
    /**
     * Diagnosis ids of checked reports. Entries outlive scrolling, and removeAll leaves them in
     * place, so a report that comes back with the same id shows as checked.
     */
    private final Set<String> checkedIds = new HashSet<>();
    /**
     * True only while onBindViewHolder sets a checkbox, so that the change it causes there is not
     * reported as a user action.
     */
    private boolean isBinding;

    public MedicalReportListAdapter(List<MedicalImageReport> data, int currentMode) {
        this.currentMode = currentMode;
        if (data == null) {
            mData = new ArrayList<>();
        } else {
            mData = data;
        }
    }

    public void add(List<MedicalImageReport> dataList) {
        // A null list is ignored, and an empty one inserts nothing.
        if(null != dataList){
            insert(dataList, mData.size());
        }
    }

    private void insert(List<MedicalImageReport> medicalData, int position) {
        if(null != medicalData) {
            mData.addAll(position, medicalData);
            // Notifies exactly the new range: with 3 existing reports and 2 added, positions 3 and
            // 4 are inserted.
            notifyItemRangeInserted(position, medicalData.size());
        }
    }

    public void removeAll() {
        // Replaces the list without touching checkedIds, and redraws every row.
        mData = new ArrayList<>();
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_medical_image_list, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);

        // Fires on every change of the checked state, including calls to setChecked outside of
        // binding. It reports the diagnosis id of the row at its current layout position.
        viewHolder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isBinding) {
                    return;
                }
                // Uses the holder's current layout position, so the id belongs to the report that
                // row shows now.
                String diagnosisId = mData.get(viewHolder.getLayoutPosition()).getDiagnosisId();
                if (isChecked) {
                    checkedIds.add(diagnosisId);
                } else {
                    checkedIds.remove(diagnosisId);
                }
                mOnActionListener.onItemCheck(diagnosisId, isChecked);
            }
        });

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onLayoutClick(mData.get(viewHolder.getLayoutPosition()).getDiagnosisId());
            }
        });
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 1001: selection mode with checkboxes, 1002: browse mode with arrows
        if (currentMode == 1001) {
            holder.cbCheck.setVisibility(View.VISIBLE);
            holder.imgArrow.setVisibility(View.GONE);
        } else if (currentMode == 1002) {
            holder.imgArrow.setVisibility(View.VISIBLE);
            holder.cbCheck.setVisibility(View.GONE);
        }
        // Without this guard, setChecked on a recycled holder would fire the listener and add or
        // remove the id of the report the holder is now being bound to, changing the selection and
        // calling onItemCheck.
        isBinding = true;
        holder.cbCheck.setChecked(checkedIds.contains(mData.get(position).getDiagnosisId()));
        isBinding = false;
        // A leading two-space pad separates each value from the label next to it.
        holder.tvTime.setText(String.format("  %s", mData.get(position).getReportCreateTime()));
        holder.tvHospital.setText(String.format("  %s", mData.get(position).getReportTitle()));
    }


    @Override
    public int getItemCount() {
        // Returns mData.size(); the check gives 0 for an empty list, the same value.
        return mData.size() != 0 ? mData.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime, tvHospital;
        View itemLayout;
        ImageView imgArrow;
        CheckBox cbCheck;

        public ViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.layout_item);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvHospital = (TextView) view.findViewById(R.id.tv_hospital);
            imgArrow = (ImageView) view.findViewById(R.id.img_arrow);
            cbCheck = (CheckBox) view.findViewById(R.id.cb_check);
        }
    }

}
