/*
 * Feeds an expandable list with a timeline of medical records. Each HistoricalRecord is a group
 * headed by its year, and each entry of its getPatientMedicalRecordTimelineList is a child row
 * showing a date, a hospital name, an online or offline badge and a lock icon. Records enter
 * through add, which appends them and refreshes the list. Every count, group, child and view
 * lookup reads the same historicalRecords list by position. Taps are passed on rather than handled
 * here: a tap on the lock icon goes to the OnSwitchButtonChangedClickListener with the requested
 * new state, and a tap on the row goes to the OnItemClickListener. setbackSwitch writes a privacy
 * flag into a record and redraws.
 */
package com.zy.wenzhen.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.HistoricalRecord;
import com.zy.wenzhen.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeAxisAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater = null; // 视图容器
    private Context mContext;
    /**
     * Backing list for all groups. removeAll replaces it with a new list rather than clearing it.
     */
    private List<HistoricalRecord> historicalRecords;

    public TimeAxisAdapter(Context context) {
        mContext = context;
        // The inflater is fetched once here and reused by both view methods.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        historicalRecords = new ArrayList<>();
    }

    public List<HistoricalRecord> getHistoricalRecords() {
        return historicalRecords;
    }

    public void add(HistoricalRecord item) {
        // Appends at the end, so groups appear in the order they were added.
        insert(item, historicalRecords.size());
    }

    private void insert(HistoricalRecord object, int index) {
        historicalRecords.add(index, object);
        // Without this the list view keeps drawing its old rows and counts.
        notifyDataSetChanged();
    }

    public void removeAll() {
        // Swaps in a new empty list instead of clearing the old one, so a list obtained earlier
        // from getHistoricalRecords keeps its contents. No refresh is requested here.
        historicalRecords = new ArrayList<>();
    }

    @Override
    public int getGroupCount() {
        return historicalRecords.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return historicalRecords.get(groupPosition).getPatientMedicalRecordTimelineList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return historicalRecords.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return historicalRecords.get(groupPosition).getPatientMedicalRecordTimelineList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: inserting a group
        // shifts every later id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // getCombinedChildId packs the group and child positions into one long, so child ids do
        // not clash with group ids.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // Holder pattern: the TextView is looked up only when a row is inflated, then taken from
        // the tag when the list hands back a recycled row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_time_type, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        if (historicalRecords != null)
            groupViewHolder.tvTime.setText(historicalRecords.get(groupPosition).getYear() + "年");
        return convertView;
    }

    /**
     * 按钮以及子标题状态值会触发的操作
     *
     * @param groupPosition
     * @param childPosition
     * @param isPrivate
     */
    public void setbackSwitch(int groupPosition, int childPosition,boolean isPrivate) {
        ((HistoricalRecord.PatientMedicalRecordTimelineListBean) historicalRecords.get(groupPosition).getPatientMedicalRecordTimelineList().get(childPosition)).setIsPrivate(isPrivate? 1 : 0);
        // Redraws so that getChildView shows the lock or unlock icon for the new value, stored as
        // 1 for private and 0 otherwise.
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childViewHolder;
        // Same holder pattern as the group row, caching all seven child views on the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_name_type, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tvDetialTime = (TextView) convertView.findViewById(R.id.tv_detial_time);
            childViewHolder.tvHosptialName = (TextView) convertView.findViewById(R.id.tv_hosptial_name);
            childViewHolder.tvIsOnline = (TextView) convertView.findViewById(R.id.tv_is_online);
            childViewHolder.switchBtn = (ImageView) convertView.findViewById(R.id.sb_btn);
            childViewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            childViewHolder.vLine = convertView.findViewById(R.id.v_line);
            childViewHolder.vVertically = convertView.findViewById(R.id.v_vertically);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        final HistoricalRecord.PatientMedicalRecordTimelineListBean patient = (HistoricalRecord.PatientMedicalRecordTimelineListBean) historicalRecords.get(groupPosition).getPatientMedicalRecordTimelineList().get(childPosition);
        // Only the last child of the last group hides its connector views, so the timeline ends at
        // the final entry. For example, with two groups where the second has three children, only
        // position (1, 2) hides them and every other row shows them.
        if (historicalRecords.size() - 1 == groupPosition && historicalRecords.get(groupPosition).getPatientMedicalRecordTimelineList().size() - 1 == childPosition) {
            childViewHolder.vVertically.setVisibility(View.INVISIBLE);
            childViewHolder.vLine.setVisibility(View.INVISIBLE);
        } else {
            childViewHolder.vVertically.setVisibility(View.VISIBLE);
            childViewHolder.vLine.setVisibility(View.VISIBLE);
        }
        if (patient != null) {
            childViewHolder.tvDetialTime.setText(TimeUtils.getDate(patient.getCreateTime()));
            childViewHolder.tvHosptialName.setText(patient.getHospitalName());
            // An onlineOffline value of 0 shows the online drawable with its label and colour. Any
            // other value, not just 1, falls to the under_line branch.
            if (patient.getOnlineOffline() == 0) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.online);
                // setCompoundDrawables draws nothing for a drawable without bounds, so its minimum
                // size is set as the bounds first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                childViewHolder.tvIsOnline.setCompoundDrawables(drawable,null,null,null);
                childViewHolder.tvIsOnline.setTextColor(Color.parseColor("#fc6265"));
                childViewHolder.tvIsOnline.setText(" 线上");
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.under_line);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                childViewHolder.tvIsOnline.setCompoundDrawables(drawable,null,null,null);
                childViewHolder.tvIsOnline.setTextColor(Color.parseColor("#f8b551"));
                childViewHolder.tvIsOnline.setText(" 线下");
            }
            // Only 1 counts as private and shows the lock icon; 0 or any other value shows unlock.
            if (patient.getIsPrivate() == 1) {
                childViewHolder.switchBtn.setImageResource(R.drawable.lock);
            } else {
                childViewHolder.switchBtn.setImageResource(R.drawable.unlock);
            }
            // Listeners are reset on every bind, because a recycled view would otherwise report
            // the positions of the row it was first bound to.
            childViewHolder.switchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read at tap time and inverted, so the listener receives the
                    // state being asked for: true when the row currently holds 0. The stored value
                    // changes only if setbackSwitch is called afterwards.
                    listener.switchButtonChanged(groupPosition, childPosition, patient.getIsPrivate() == 1 ? false : true);
                }
            });
            childViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the tap on the row layout to the listener along with the row's
                    // positions; the adapter takes no action itself.
                    onItemClickListener.onItemClick(v,groupPosition, childPosition);
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list report clicks on child rows as well.
        return true;
    }

    public class GroupViewHolder {
        TextView tvTime;
    }

    public class ChildViewHolder {
        TextView tvDetialTime;
        TextView tvHosptialName;
        TextView tvIsOnline;
        ImageView switchBtn;
        View vLine;
        View vVertically;
        RelativeLayout layout;
    }

    private OnSwitchButtonChangedClickListener listener;

    /**
     * Receives the privacy state that a lock tap asks for; the adapter does not change the record
     * on its own.
     */
    public interface OnSwitchButtonChangedClickListener {
        void switchButtonChanged(int groupPosition, int childPosition, boolean isPrivate);

    }

    public void setListener(OnSwitchButtonChangedClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View v,int groupPosition,int childPosition);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
}
