package com.zy.wenzhen.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zy.common.utils.TimeUtil;
import com.zy.im.common.drop.DropFake;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.Consultation;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Consultation rows. consultationType decides between the unread badge (current) and the finished
 * mark (history).
 */
public class ConsultationListAdapter extends RecyclerView.Adapter<ConsultationListAdapter.ViewHolder> {

    public static final int CURRENT_CONSULTATION = 1;
    public static final int HISTORY_CONSULTATION = 2;
    private List<Consultation> items;
    private int consultationType;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A null list becomes an empty list. Otherwise the caller's list is held, and addItems appends
     * to it.
     */
    public ConsultationListAdapter(List<Consultation> datas, int consultationType) {
        this.consultationType = consultationType;
        if (datas == null) {
            items = new ArrayList<>();
        }else {
            items = datas;
        }
    }

    public List<Consultation> getItems() {
        return items;
    }

    /**
     * datas must not be null, because getItemCount calls size() on it.
     */
    public void updateData(List<Consultation> datas) {
        items = datas;
        notifyDataSetChanged();
    }

    public void addItems(List<Consultation> addItems) {
        // Read before addAll so the notified range covers only the new rows. For example, 10
        // existing items plus 5 new ones notifies positions 10..14.
        int positionStart = items.size();
        this.items.addAll(addItems);
        notifyItemRangeInserted(positionStart, addItems.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultation_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so the click listener captures this row's consultation. The listener is
        // re-attached on every bind, and a null listener is ignored at click time.
        final Consultation consultation = items.get(position);
        updateDoctorInfo(consultation,holder);
        updateUnReadMsgCount(consultation, holder);
        updateMsgContent(consultation, holder);
        updateOrderInfo(consultation, holder);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(consultation);
                }
            }
        });
    }

    private void updateOrderInfo(Consultation demo, ViewHolder holder) {
        holder.createdTime.setText(TimeUtil.getDateTimeString(demo.getApplyTime(), "yyyy-MM-dd HH:mm:ss"));
        // A missing order id shows the label with nothing after it.
        holder.orderNumber.setText(MessageFormat.format("订单号：{0}", TextUtils.isEmpty(demo.getOrderId()) ? "" : demo.getOrderId()));
    }

    private void updateMsgContent(Consultation demo, ViewHolder holder) {
        holder.msgContent.setText(TextUtils.isEmpty(demo.getLastChatContent()) ? "" : demo.getLastChatContent());
    }

    private void updateUnReadMsgCount(Consultation demo, ViewHolder holder){
        // A type other than the two constants changes neither the badge nor the mark.
        if (consultationType == CURRENT_CONSULTATION) {
            // The badge is hidden when the count is zero or less. Its text is set either way.
            holder.unreadMsgCount.setVisibility(demo.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
            holder.unreadMsgCount.setText(String.valueOf(demo.getUnReadCount()));
            holder.consultationOverMark.setVisibility(View.GONE);
        }else if (consultationType == HISTORY_CONSULTATION) {
            holder.consultationOverMark.setVisibility(View.VISIBLE);
            holder.unreadMsgCount.setVisibility(View.GONE);
        }
    }

    private void updateDoctorInfo(Consultation demo, ViewHolder holder) {
        holder.doctorName.setText(TextUtils.isEmpty(demo.getDoctorName()) ? "" : demo.getDoctorName());
        holder.hospital.setText(TextUtils.isEmpty(demo.getHospitalName()) ? "" : demo.getHospitalName());
        holder.department.setText(TextUtils.isEmpty(demo.getDepartmentName()) ? "" : demo.getDepartmentName());
        holder.position.setText(TextUtils.isEmpty(demo.getPositionName()) ? "" : demo.getPositionName());
        holder.avatar.setImageURI(Uri.parse(demo.getDoctorPhotoUrl()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode, so items with equal hashes share an id.
        return items.get(position).hashCode();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;
        TextView doctorName;
        TextView position;
        TextView department;
        TextView msgContent;
        TextView hospital;
        DropFake unreadMsgCount;
        TextView consultationOverMark;
        TextView createdTime;
        TextView orderNumber;
        View container;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.doctor_avatar);
            doctorName = (TextView) itemView.findViewById(R.id.doctor_name);
            position = (TextView) itemView.findViewById(R.id.doctor_position);
            department = (TextView) itemView.findViewById(R.id.department);
            msgContent = (TextView) itemView.findViewById(R.id.msg_content);
            hospital = (TextView) itemView.findViewById(R.id.hospital);
            unreadMsgCount = (DropFake) itemView.findViewById(R.id.unread_message_tip);
            consultationOverMark = (TextView) itemView.findViewById(R.id.consultation_over_mark);
            createdTime = (TextView) itemView.findViewById(R.id.order_time);
            orderNumber = (TextView) itemView.findViewById(R.id.order_number);
            container = itemView.findViewById(R.id.container);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Consultation consultation);
    }
}
