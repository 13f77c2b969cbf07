/*
 * Renders consultation orders as rows showing doctor photo, doctor name, order number, a status
 * label and one time line picked by the order's status. The type given to the constructor decides
 * whether the pay button is wired and can appear: only CONSULTATION_TYPE_LIST does this. Click
 * listeners are created once per holder in onCreateViewHolder. At click time they look up the
 * current order through the holder's layout position, so recycled rows report the right order, and
 * they forward to the listener set through setOnItemClickListener. add, insert, remove and
 * removeAll edit the list and send the matching RecyclerView notification.
 */
package com.zy.huizhen.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zy.huizhen.domain.HuizhenConsultation;
import com.zy.wenzhen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HuizhenConsultationListAdapter extends RecyclerView.Adapter<HuizhenConsultationListAdapter.ViewHolder> {

    /**
     * Values for type: the list screen shows and wires the pay button, while the history screen
     * leaves it out.
     */
    private static final int CONSULTATION_TYPE_LIST = 1;
    private static final int CONSULTATION_TYPE_HISTORY = 2;
    /**
     * Order status codes as returned by getStatus. Any other value falls to the default branch in
     * onBindViewHolder.
     */
    private static final int STATUS_UNCONFIRM = 0;
    private static final int STATUS_INVALID = -1;
    private static final int STATUS_REFUSE = -2;
    private static final int STATUS_UNPAID = 2;
    private static final int STATUS_ON_CONSULTATION = 3;
    private static final int STATUS_IN_EVALUATION = 4;
    private static final int STATUS_DONE = 5;

    private int type;

    private List<HuizhenConsultation.Order> mData = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    /**
     * onItemClicked receives the whole order for a row tap. onPayClick receives the order id when
     * the button is tapped on an unpaid order. onOthersClick handles a button tap for any other
     * status.
     */
    public interface OnItemClickListener {
        void onItemClicked(HuizhenConsultation.Order order);
        void onPayClick(String orderId);
        void onOthersClick();
    }


    public HuizhenConsultationListAdapter(int type) {
        this.type = type;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_huizhen_consultation_base, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        // The button listener is attached only for the list type, so in history mode the button
        // has no handler.
        if (type == CONSULTATION_TYPE_LIST) {
            viewHolder.orderStatusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the holder is bound,
                    // so it matches the row's current place.
                    String orderId = mData.get(viewHolder.getLayoutPosition()).getOrderId();
                    if (mData.get(viewHolder.getLayoutPosition()).getStatus() == STATUS_UNPAID) {
                        onItemClickListener.onPayClick(orderId);
                    } else {
                        onItemClickListener.onOthersClick();
                    }
                }
            });
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap works in both types and hands over the full order object.
                onItemClickListener.onItemClicked(mData.get(viewHolder.getLayoutPosition()));
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.headerSDV.setImageURI(Uri.parse(mData.get(position).getPhoto()));
        holder.doctorNameTextView.setText(mData.get(position).getDoctorName());
        holder.orderIdTextView.setText(String.format("会诊单号：%s", mData.get(position).getOrderId()));

        int orderStatus = mData.get(position).getStatus();
        String approveTime = mData.get(position).getExpectedTime();
        long consultationStartTime = mData.get(position).getPlanStartTime();
        long consultationEndTime = mData.get(position).getPlanEndTime();
        long consultationResponseTime = mData.get(position).getConfirmTime();
        long consultationResultTime = mData.get(position).getConsultationEndTime();
        // A new formatter is built on each bind, using the default locale and time zone. Each time
        // below is read as epoch milliseconds through Date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

        
        // The transfer flag is compared as the string "1". Any other value, including null, hides
        // the icon.
        if("1".equals(mData.get(position).getIsTransfer())) {
          holder.transferImg.setVisibility(View.VISIBLE);
        } else {
          holder.transferImg.setVisibility(View.GONE);
        }

        // Reset before the switch because holders are recycled: a row last bound as unpaid would
        // otherwise keep its pay button visible.
        holder.orderStatusTextView.setVisibility(View.VISIBLE);
        holder.orderStatusButton.setVisibility(View.GONE);

        // In consultation shows the planned end time. Evaluation and done show the consultation
        // end time. The other known statuses show the expected time string exactly as received.
        switch (orderStatus) {
            case STATUS_ON_CONSULTATION:
                holder.orderStatusTextView.setText("会诊中");
                holder.otherMsgTextView.setText(
                        String.format("截止时间：%s", simpleDateFormat.format(new Date(consultationEndTime))));
                break;
            case STATUS_IN_EVALUATION:
                holder.orderStatusTextView.setText("待评价");
                holder.otherMsgTextView.setText(
                        String.format("结束时间：%s", simpleDateFormat.format(new Date(consultationResultTime))));
                break;
            case STATUS_DONE:
                holder.orderStatusTextView.setText("已完成");
                holder.otherMsgTextView.setText(
                        String.format("结束时间：%s", simpleDateFormat.format(new Date(consultationResultTime))));
                break;
            case STATUS_UNPAID:
                holder.orderStatusTextView.setText("待支付");
                // An unpaid order shows the pay button only in the list type. In history it stays
                // hidden, as set above.
                holder.orderStatusButton.setVisibility(type == CONSULTATION_TYPE_LIST ? View.VISIBLE : View.GONE);
                holder.otherMsgTextView.setText(String.format("期望时间：%s", approveTime));
                break;
            case STATUS_UNCONFIRM:
                holder.orderStatusTextView.setText("待确定");
                holder.otherMsgTextView.setText(String.format("期望时间：%s", approveTime));
                break;
            case STATUS_REFUSE:
                holder.orderStatusTextView.setText("已拒绝");
                holder.otherMsgTextView.setText(String.format("期望时间：%s", approveTime));
                break;
            case STATUS_INVALID:
                holder.orderStatusTextView.setText("系统作废");
                holder.otherMsgTextView.setText(String.format("期望时间：%s", approveTime));
                break;
            // An unknown status clears the label and shows only the time prefix, with no value.
            default:
                holder.orderStatusTextView.setText("");
                holder.otherMsgTextView.setText("期望时间：");
                break;
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    public void add(HuizhenConsultation.Order data) {
        // Appending is an insert at the current size, so the notification names the new last
        // index.
        insert(data, mData.size());
    }

    public void insert(HuizhenConsultation.Order data, int position) {
        // position must be from 0 to size. Outside that range List.add throws
        // IndexOutOfBoundsException before any notification is sent.
        mData.add(position, data);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void removeAll() {
        // Assigns a new empty list instead of clearing the old one, so the previous list object is
        // left unchanged.
        mData = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up each row view once per holder so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView headerSDV;
        ImageView transferImg;
        TextView doctorNameTextView;
        TextView orderIdTextView;
        TextView otherMsgTextView;
        TextView orderStatusTextView;
        Button orderStatusButton;

        public ViewHolder(View v) {
            super(v);
            headerSDV = (SimpleDraweeView) v.findViewById(R.id.header_image_view);
            transferImg = (ImageView) v.findViewById(R.id.iv_transfer);
            doctorNameTextView = (TextView) v.findViewById(R.id.doctor_name_text);
            orderIdTextView = (TextView) v.findViewById(R.id.order_id_text);
            otherMsgTextView = (TextView) v.findViewById(R.id.other_msg_text);
            orderStatusTextView = (TextView) v.findViewById(R.id.order_status_text);
            orderStatusButton = (Button) v.findViewById(R.id.order_status_pay);
        }
    }
}
