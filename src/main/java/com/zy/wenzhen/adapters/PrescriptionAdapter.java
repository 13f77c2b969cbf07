/*
 * Lists prescriptions with doctor, hospital, department, issue time and a reminder switch, and
 * reports taps to the host through two listeners. A row tap passes the prescription id. A switch
 * tap passes the id, the position and the target reminder state worked out from the stored
 * notifyFlag; the host stores that result through setbackSwitch, which rewrites notifyFlag and
 * refreshes every row. Binding always sets the switch from notifyFlag, so after a refresh the
 * switch shows the stored flag, not the tap. Both listeners must be set before any tap, since they
 * are called without a null check.
 */
package com.zy.wenzhen.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.TimeUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.PrescriptionList;

import java.util.ArrayList;
import java.util.List;

/**
 * 处方单列表的RecyclerView对应的适配器
 */
public class PrescriptionAdapter extends RecyclerView.Adapter<PrescriptionAdapter.ViewHolder> {
    //数据源
    private List<PrescriptionList.PrescriptionGeneralList> mData;

    // 上下文
    private Context mContext;

    //条目点击监听回调
    private OnItemClickListener onItemClickListener;

    //提醒状态改变监听回调
    private OnReminderStateChangeListener onReminderStateChangeListener;

    //构造方法
    public PrescriptionAdapter(List<PrescriptionList.PrescriptionGeneralList> data) {
        // Kept by reference, so add writes into the caller's list until removeAll swaps in a new
        // one.
        this.mData = data;
    }

    public void add(PrescriptionList.PrescriptionGeneralList prescriptionGeneralList) {
        // Appending at mData.size() goes through insert so the view is told about just the one new
        // row.
        insert(prescriptionGeneralList, mData.size());
    }

    //插入条目的方法
    private void insert(PrescriptionList.PrescriptionGeneralList prescriptionGeneral, int position) {
        mData.add(position, prescriptionGeneral);
        // 通知Adapter需要有刷新的地方
        notifyItemInserted(position);

        LogUtil.d("listSizeInsert: --", mData.size() + "");
    }

    //删除全部条目
    public void removeAll() {
        // A new list replaces the old one instead of clearing it, so the list given to the
        // constructor keeps its items and later add calls go into the new list.
        mData = new ArrayList<>();
        notifyDataSetChanged();
    }

    //创建新  ViewHolder（用于加载）
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getContext获取到Context上下文
        mContext = parent.getContext();
        // 实例化布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_prescription, parent, false);
        // 实例化viewHolder
        final ViewHolder viewHolder = new ViewHolder(view);
        // 注册（条目）点击事件----跳转到处方单详情页
        viewHolder.itemContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at creation, because a
                // holder is reused for other rows.
                int position = viewHolder.getLayoutPosition();
                PrescriptionList.PrescriptionGeneralList pgl = mData.get(position);
                int rxId = pgl.getId();

                onItemClickListener.onItemClick(v,rxId);

            }
        });
        // 注册（按钮）点击事件----修改处方单提醒情况
        viewHolder.reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getLayoutPosition();

                PrescriptionList.PrescriptionGeneralList pgl = mData.get(position);
                int rxId = pgl.getId();

                // The target is the opposite of the stored state: flag 0 gives true, any other
                // value gives false.
                boolean reminder_state = pgl.getNotifyFlag() == 0;

                onReminderStateChangeListener.onReminderStateChange(rxId,position,reminder_state);

            }
        });
        return viewHolder;
    }

    //设置Switch的按钮状态 status:目标状态
    public void setbackSwitch(int position,boolean status) {
        // 1 means on and 0 off, matching the check in onBindViewHolder; the full refresh rebinds
        // every switch, including one the tap already flipped on screen.
        mData.get(position).setNotifyFlag(status?1:0);
        notifyDataSetChanged();
    }

    //将position位置的数据绑定到ViewHolder上
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //获得该处方单的提醒状态
        PrescriptionList.PrescriptionGeneralList pgl = mData.get(position);
        // Only 1 counts as on; any other value shows the switch off.
        boolean status = pgl.getNotifyFlag() == 1;

        // 设置医院名称
        holder.hospital.setText(pgl.getHospitalName());
        // 设置医生头像
        holder.doctorImg.setImageURI(mData.get(position).getDoctorHeadImage());
        // 设置switch提醒状态（打开or关闭）
        holder.reminder.setChecked(status);
        // 设置医生的名称
        holder.doctorText.setText(mData.get(position).getDoctorName());
        // 设置该医生所处科室
        holder.departmentText.setText(mData.get(position).getDepartmentName());
        // 设置该处方单的签发时间
        holder.prescriptionTimeText.setText(TimeUtil.getDateTimeString(mData.get(position).getCreateTime(),"yyyy-MM-dd HH:mm:ss"));
        //isGray为"1"时隐藏提醒布局

        if ("1".equals(mData.get(position).getIsGray())) {
            // Only the exact string "1" hides the reminder row; null or any other value leaves it
            // visible, and the else branch restores visibility on a reused holder.
            holder.reminderLayout.setVisibility(View.GONE);
        } else
            holder.reminderLayout.setVisibility(View.VISIBLE);
    }

    // 返回集合中元素的数量
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    /**
     * 处方单条目的点击接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view,int presId);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 处方单提醒的按钮点击接口
     */
    public interface OnReminderStateChangeListener{
        /**
         * reminder_state is the state the switch should move to, not its current state.
         */
        void onReminderStateChange(int id, int position, boolean reminder_state);
    }

    public void setOnReminderStateChangeListener(OnReminderStateChangeListener onReminderStateChangeListener){
        this.onReminderStateChangeListener = onReminderStateChangeListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        //医生头像
        SimpleDraweeView doctorImg;
        //医生名字的标签
        TextView doctorText;
        //处方签发时间的标签
        TextView prescriptionTimeText;
        //医院名称
        TextView hospital;
        //科室名称的标签
        TextView departmentText;

        //处方单提醒的开关按钮
        Switch reminder;
        //条目容器布局
        RelativeLayout itemContainerLayout;
        // 提醒开关所在的布局
        LinearLayout reminderLayout;


        ViewHolder(View v) {
            super(v);

            doctorImg = v.findViewById(R.id.doctor_img);
            doctorText = v.findViewById(R.id.doctor_text);
            hospital = v.findViewById(R.id.hospital_text);
            reminder = v.findViewById(R.id.reminder_switch);
            prescriptionTimeText = v.findViewById(R.id.time_text);
            departmentText = v.findViewById(R.id.department_text);
            itemContainerLayout = v.findViewById(R.id.item_container_layout);
            reminderLayout = v.findViewById(R.id.reminder_layout);
        }
    }
}
