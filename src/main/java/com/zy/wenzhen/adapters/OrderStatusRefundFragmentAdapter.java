/*
 * Shows consultation orders that are in refund in a RecyclerView, choosing one of two row layouts
 * per item. getItemViewType reads each item's status: a status of -4 selects the refunding layout
 * and every other status selects the refunded layout. onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder fills the same fields in either holder from the item at
 * that position. The item list is state shared by all of these; updateData swaps it and addItems
 * appends to it, each followed by the RecyclerView notification that makes the rows redraw.
 */
package com.zy.wenzhen.adapters;

import android.content.Context;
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

public class OrderStatusRefundFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private static final int REFUNDING = 101;
    private static final int REFUNDED = 102;

    private List<Consultation> items;
    private Context context;

    /**
     * A null list becomes an empty ArrayList so getItemCount and addItems work before any data
     * arrives; a non-null list is kept as given, not copied, so later appends also change the
     * caller's list.
     */
    public OrderStatusRefundFragmentAdapter(List<Consultation> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }

    }

    /**
     * Replaces the list reference and redraws every row; callers must pass a non-null list here,
     * since getItemCount calls size() on it directly.
     */
    public void updateData(List<Consultation> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends in place and reports only the new range, so existing rows keep their views; with 10
     * items and 5 new ones, start is 10 and rows 10 to 14 are announced as inserted.
     */
    public void addItems(List<Consultation> list) {
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact status value -4 picks REFUNDING; any other value, including unexpected
        // ones, falls through to REFUNDED.
        if(items.get(position).getStatus()==-4){
            return REFUNDING;
        }else{
            return REFUNDED;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent on each creation and used for the inflation below.
        context = parent.getContext();
        if (viewType == REFUNDING) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.order_status_refunding, parent, false);
            return new RefundingViewHolder(view);
        } else if (viewType == REFUNDED) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.order_status_refunded, parent, false);
            return new RefundedViewHolder(view);
        }
        // getItemViewType only yields the two codes above, so this return is not reached with
        // types from this adapter.
        return null;

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both branches write the same values to the same fields; only the inflated layout behind
        // the holder differs.
        if (holder instanceof RefundingViewHolder) {
            RefundingViewHolder refundingViewHolder = (RefundingViewHolder) holder;
            refundingViewHolder.headerImageView.setImageURI(Uri.parse(items.get(position).getDoctorPhotoUrl()));
            refundingViewHolder.doctorName.setText(items.get(position).getDoctorName());
            refundingViewHolder.PositionName.setText(items.get(position).getPositionName());
            DecimalFormat formater = new DecimalFormat("0.00");
            // The price is formatted with exactly two decimals after a ￥ sign, so 12.5 becomes
            // ￥12.50 and 30 becomes ￥30.00.
            refundingViewHolder.paymentAmount.setText("￥"+formater.format(items.get(position).getPrice()));
            refundingViewHolder.refunding_date.setText(TimeUtil.getDateTimeString(items.get(position).getRefundCreateDateTime(),"yyyy-MM-dd HH:mm"));
            // A refund end time of 0 is shown as an empty field instead of being passed to
            // TimeUtil; any other value is formatted as year-month-day hour:minute.
            if(items.get(position).getRefundOverDateTime()==0){
                refundingViewHolder.refunded_date.setText("");
            }else{
                refundingViewHolder.refunded_date.setText(TimeUtil.getDateTimeString(items.get(position).getRefundOverDateTime(),"yyyy-MM-dd HH:mm"));
            }
            refundingViewHolder.orderNumber.setText(items.get(position).getOrderId());
            refundingViewHolder.orderDate.setText(TimeUtil.getDateTimeString(items.get(position).getPayTime(),"yyyy-MM-dd HH:mm"));

        } else if (holder instanceof RefundedViewHolder) {
            RefundedViewHolder refundedViewHolder = (RefundedViewHolder) holder;
            refundedViewHolder.headerImageView.setImageURI(Uri.parse(items.get(position).getDoctorPhotoUrl()));
            refundedViewHolder.doctorName.setText(items.get(position).getDoctorName());
            refundedViewHolder.PositionName.setText(items.get(position).getPositionName());
            DecimalFormat formater = new DecimalFormat("0.00");
            refundedViewHolder.paymentAmount.setText("￥"+formater.format(items.get(position).getPrice()));
            refundedViewHolder.refunding_date.setText(TimeUtil.getDateTimeString(items.get(position).getRefundCreateDateTime(),"yyyy-MM-dd HH:mm"));
            if(items.get(position).getRefundOverDateTime()==0){
                refundedViewHolder.refunded_date.setText("");
            }else{
                refundedViewHolder.refunded_date.setText(TimeUtil.getDateTimeString(items.get(position).getRefundOverDateTime(),"yyyy-MM-dd HH:mm"));
            }
            refundedViewHolder.orderNumber.setText(items.get(position).getOrderId());
            refundedViewHolder.orderDate.setText(TimeUtil.getDateTimeString(items.get(position).getPayTime(),"yyyy-MM-dd HH:mm"));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the views of one refunding row, looked up once when the holder is built so that
     * binding only sets text and images.
     */
    public static class RefundingViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerImageView;
        private ImageView refund_img;
        private TextView doctorName;
        private TextView PositionName;
        private TextView paymentAmount;
        private TextView refunding_text;
        private TextView refunded_text;
        private TextView refunding_date;
        private TextView refunded_date;
        private TextView orderNumber;
        private TextView orderDate;



        public RefundingViewHolder(View itemView) {
            super(itemView);
            headerImageView = (ImageView) itemView.findViewById(R.id.header_image_view);
            refund_img = (ImageView) itemView.findViewById(R.id.refund_img);
            doctorName=(TextView)itemView.findViewById(R.id.doctor_name);
            PositionName= (TextView)itemView.findViewById(R.id.position_name);
            paymentAmount=(TextView)itemView.findViewById(R.id.payment_amount);
            refunding_text=(TextView)itemView.findViewById(R.id.refunding_text);
            refunded_text=(TextView)itemView.findViewById(R.id.refunded_text);
            refunding_date=(TextView)itemView.findViewById(R.id.refunding_date);
            refunded_date=(TextView)itemView.findViewById(R.id.refunded_date);
            orderNumber=(TextView)itemView.findViewById(R.id.order_number);
            orderDate=(TextView)itemView.findViewById(R.id.order_date);

        }
    }

    /**
     * Same lookups as RefundingViewHolder, made against the refunded layout.
     */
    public static class RefundedViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerImageView;
        private ImageView refund_img;
        private TextView doctorName;
        private TextView PositionName;
        private TextView paymentAmount;
        private TextView refunding_text;
        private TextView refunded_text;
        private TextView refunding_date;
        private TextView refunded_date;
        private TextView orderNumber;
        private TextView orderDate;


        public RefundedViewHolder(View itemView) {
            super(itemView);
            headerImageView = (ImageView) itemView.findViewById(R.id.header_image_view);
            refund_img = (ImageView) itemView.findViewById(R.id.refund_img);
            doctorName=(TextView)itemView.findViewById(R.id.doctor_name);
            PositionName= (TextView)itemView.findViewById(R.id.position_name);
            paymentAmount=(TextView)itemView.findViewById(R.id.payment_amount);
            refunding_text=(TextView)itemView.findViewById(R.id.refunding_text);
            refunded_text=(TextView)itemView.findViewById(R.id.refunded_text);
            refunding_date=(TextView)itemView.findViewById(R.id.refunding_date);
            refunded_date=(TextView)itemView.findViewById(R.id.refunded_date);
            orderNumber=(TextView)itemView.findViewById(R.id.order_number);
            orderDate=(TextView)itemView.findViewById(R.id.order_date);
        }
    }


    /**
     * Returns the live list, not a copy, so changes made through it bypass the adapter's
     * notifications.
     */
    public List<Consultation> getItems() {
        return items;
    }
}
