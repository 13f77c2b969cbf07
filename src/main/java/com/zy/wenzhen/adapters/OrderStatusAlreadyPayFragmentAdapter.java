/*
 * Lists paid consultation orders in a RecyclerView, one row per Consultation with the doctor's
 * photo, name and position, the amount, the order id and the pay time. The constructor, updateData
 * and addItems manage a single list reference that onBindViewHolder reads by position. Each row is
 * inflated from order_status_already_pay and wrapped in a PayInfoViewHolder, and no click handling
 * is attached.
 */
package com.zy.wenzhen.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.common.utils.TimeUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.Consultation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderStatusAlreadyPayFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Consultation> items;

    /**
     * A null list becomes an empty ArrayList so that size and addAll have a list to work on. A
     * list that is given is kept by reference.
     */
    public OrderStatusAlreadyPayFragmentAdapter(List<Consultation> items) {
        if (items == null) {
            this.items = new ArrayList<Consultation>();
        } else {
            this.items = items;
        }
    }

    /**
     * Replaces the list and redraws all rows. A null argument is not replaced here, so
     * getItemCount would fail on it.
     */
    public void updateData(List<Consultation> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The start index is taken before appending, so 8 existing rows plus 4 new ones notify
     * positions 8 to 11 only.
     */
    public void addItems(List<Consultation> items){
        int positionStart = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(positionStart, items.size());
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_status_already_pay, parent, false);
        return new PayInfoViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PayInfoViewHolder instances.
        PayInfoViewHolder p = (PayInfoViewHolder) holder;
        p.headerImageView.setImageURI(Uri.parse(items.get(position).getDoctorPhotoUrl()));
        p.doctorName.setText(items.get(position).getDoctorName());
        p.PositionName.setText(items.get(position).getPositionName());
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // A price of exactly 0 shows 免费 (free). Any other price gets ￥ plus two fixed decimals
        // from the 0.00 pattern, so 12.5 shows as ￥12.50.
        if (items.get(position).getPrice() == 0) {
            p.paymentAmount.setText("免费");
        } else {
            p.paymentAmount.setText("￥" + decimalFormat.format(items.get(position).getPrice()));
        }
        p.orderNumber.setText(items.get(position).getOrderId());
        // The pay time is shown to the minute.
        p.orderDate.setText(TimeUtil.getDateTimeString(items.get(position).getPayTime(), "yyyy-MM-dd HH:mm"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live list that rows are bound from, not a copy.
     */
    public List<Consultation> getItems(){
        return items;
    }

    /**
     * Nested as static, so holders keep no reference to the adapter. The orderStatus image is
     * looked up but no value is bound to it.
     */
    public static class PayInfoViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerImageView, orderStatus;
        private TextView doctorName, PositionName, paymentAmount, orderNumber, orderDate;

        public PayInfoViewHolder(View itemView) {
            super(itemView);
            headerImageView = (ImageView) itemView.findViewById(R.id.header_image_view);
            doctorName = (TextView) itemView.findViewById(R.id.doctor_name);
            PositionName = (TextView) itemView.findViewById(R.id.position_name);
            paymentAmount = (TextView) itemView.findViewById(R.id.payment_amount);
            orderStatus = (ImageView) itemView.findViewById(R.id.order_status);
            orderNumber = (TextView) itemView.findViewById(R.id.order_number);
            orderDate = (TextView) itemView.findViewById(R.id.order_date);
        }
    }
}
