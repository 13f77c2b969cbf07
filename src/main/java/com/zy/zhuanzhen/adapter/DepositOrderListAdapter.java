/*
 * Lists deposit orders in a RecyclerView, each row showing order details and one action button
 * whose label, colour and enabled state come from payStatus, trStatus and the refund flag. Unpaid
 * rows with trStatus "3" get a countdown kept in timerArray, a map from adapter position to
 * remaining milliseconds, seeded on first bind from the order's expiry time minus now. The adapter
 * itself never decrements these values; whoever holds the array from getTimerArray updates it and
 * calls timerChanged, which redraws rows still running and removes rows whose time is up.
 * OnTimerDataAddListener reports when the first timer enters an empty array, and button taps go to
 * OnDepositOrderItemBtnClickListener with the row's current position.
 */
package com.zy.zhuanzhen.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zy.common.utils.TimeUtil;
import com.zy.wenzhen.R;
import com.zy.zhuanzhen.domain.TransferTreatment;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class DepositOrderListAdapter extends RecyclerView.Adapter<DepositOrderListAdapter.ViewHolder> {

    /**
     * The constructor replaces a null list with an empty one, so getItemCount and getItem can read
     * it directly.
     */
    private List<TransferTreatment> depositOrders;
    private OnDepositOrderItemBtnClickListener onDepositOrderItemBtnClickListener;
    /**
     * Keys are adapter positions, not order ids, so every removal must shift the keys above the
     * removed row.
     */
    private SparseArray<Long> timerArray;
    private OnTimerDataAddListener onTimerDataAddListener;

    public void setOnTimerDataAddListener(OnTimerDataAddListener onTimerDataAddListener) {
        this.onTimerDataAddListener = onTimerDataAddListener;
    }

    /**
     * Returns the live array, not a copy, so changes the caller makes are what timerChanged reads.
     */
    public synchronized SparseArray<Long> getTimerArray() {
        return timerArray;
    }

    /**
     * After clearing, any later bind of an unpaid row finds no entry and seeds a fresh timer.
     */
    public void stopCountDown() {
        if (timerArray != null) {
            timerArray.clear();
        }
    }

    public DepositOrderListAdapter(List<TransferTreatment> depositOrders, final OnDepositOrderItemBtnClickListener onDepositOrderItemBtnClickListener) {
        if (depositOrders == null) {
            this.depositOrders = new ArrayList<>();
        } else {
            this.depositOrders = depositOrders;
        }
        this.onDepositOrderItemBtnClickListener = onDepositOrderItemBtnClickListener;

        timerArray = new SparseArray<>();
    }

    /**
     * The timer array is left as is, so existing entries stay attached to the same positions in
     * the new list.
     */
    public void setDataChanged(List<TransferTreatment> depositOrders) {
        this.depositOrders = depositOrders;
        this.notifyDataSetChanged();
    }

    /**
     * Example: timers at keys {1, 3, 5}; removing row 3 drops key 3, then key 5 is moved to 4,
     * giving {1, 4}, so each timer still matches its row.
     */
    public void removeItem(int position) {
        if (depositOrders != null) {
            depositOrders.remove(position);
            notifyItemRemoved(position);
            timerArray.remove(position);
            // The rows below move up one position, and so do their timers (read from a copy, as
            // each move reorders the live array).
            SparseArray<Long> timers = timerArray.clone();
            for (int i = 0; i < timers.size(); i++) {
                int key = timers.keyAt(i);
                if (key > position) {
                    timerArray.remove(key);
                    timerArray.put(key - 1, timers.valueAt(i));
                }
            }
        }
    }

    /**
     * Walks timers by index: a positive value rebinds the row so its text refreshes; zero or below
     * removes the row, and i-- revisits the same index because removal shifts the later entries
     * down by one.
     */
    public void timerChanged() {
        for (int i = 0; i < timerArray.size(); i++) {
            if (timerArray.get(timerArray.keyAt(i)) > 0) {
                notifyItemChanged(timerArray.keyAt(i));
            } else {
                int key = timerArray.keyAt(i);
                timerArray.remove(key);
                removeItem(key);
                i--;
            }
        }
    }

    public void addData(List<TransferTreatment> depositOrders) {
        if (this.depositOrders != null && depositOrders != null) {
            this.depositOrders.addAll(depositOrders);
            // Start index is the new size minus the added count, e.g. 10 existing plus 5 added
            // notifies positions 10 to 14.
            this.notifyItemRangeInserted(this.depositOrders.size() - depositOrders.size(), depositOrders.size());
        }
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public TransferTreatment getItem(int index) {
        if (index >= 0 && index < depositOrders.size()) {
            return depositOrders.get(index);
        }
        return null;
    }

    @Override
    public DepositOrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DepositOrderListAdapter.ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deposit_order, parent, false));
    }

    @Override
    public void onBindViewHolder(final DepositOrderListAdapter.ViewHolder holder, final int position) {
        final TransferTreatment transferTreatment = depositOrders.get(position);
        if (transferTreatment != null) {
            holder.tvOrderNum.setText(MessageFormat.format("订单号：{0}", transferTreatment.getOrderNo()));
            holder.tvDoctor.setText(transferTreatment.getTrDoctorName());
            holder.tvHospitalName.setText(transferTreatment.getTrHospitalName());
            holder.tvDepartmentName.setText(transferTreatment.getTrDepartmentName());
            holder.tvAppointDate.setText(TimeUtil.getDateTimeString(transferTreatment.getOrderCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            holder.tvDepositValue.setText(MessageFormat.format("{0}元", transferTreatment.getAssureMoney()));
            holder.tvTransferNum.setText(transferTreatment.getTransferNo());

            // INVISIBLE rather than GONE keeps the countdown's space in the layout for rows
            // without a timer.
            holder.tvCountDown.setVisibility((transferTreatment.getPayStatus() == 0
                    && transferTreatment.getTrStatus().equals("3")) ? View.VISIBLE : View.INVISIBLE);
            if (transferTreatment.getPayStatus() == 0
                    && transferTreatment.getTrStatus().equals("3")) {
                holder.btnPay.setEnabled(true);
                holder.btnPay.setBackgroundResource(R.drawable.btn_pay_deposit);
                holder.btnPay.setText("支付");
                holder.btnPay.setTextColor(Color.parseColor("#ffffff"));
                // The first bind only seeds the timer and leaves the countdown text unset; the
                // text appears on the next rebind triggered by timerChanged.
                if (timerArray.get(position) == null) {
                    // Checked before the put so the listener fires only when the array goes from
                    // empty to one entry, letting the holder start ticking once.
                    if (timerArray.size() == 0 && onTimerDataAddListener != null) {
                        onTimerDataAddListener.onTimerDataAdded();
                    }
                    timerArray.put(position, transferTreatment.getOrderOverTime() - System.currentTimeMillis());
                } else {
                    // Stored milliseconds are divided by 1000 because getCountDownStr takes
                    // seconds.
                    holder.tvCountDown.setText(getCountDownStr(timerArray.get(position) / 1000L));
                }
            } else if (transferTreatment.getPayStatus() == 2) {
                // Expired orders get a disabled button with no background.
                holder.btnPay.setEnabled(false);
                holder.btnPay.setBackground(null);
                holder.btnPay.setText("已过期");
                holder.btnPay.setTextColor(Color.parseColor("#999999"));
            } else if (transferTreatment.getPayStatus() == 1
                    && transferTreatment.getTrStatus().equals("3")) {
                // Tested before the plain payStatus 1 branch below, so a paid order with trStatus
                // "3" gets the refund button instead of the paid label.
                holder.btnPay.setEnabled(true);
                holder.btnPay.setBackgroundResource(R.drawable.btn_deposit_refundment);
                holder.btnPay.setText("申请退款");
                holder.btnPay.setTextColor(Color.parseColor("#ffffff"));
            } else if (transferTreatment.getPayStatus() == 1) {
                holder.btnPay.setEnabled(false);
                holder.btnPay.setBackground(null);
                holder.btnPay.setText("已支付");
                holder.btnPay.setTextColor(ContextCompat.getColor(holder.btnPay.getContext(), R.color.global_colorPrimary));
            } else if (transferTreatment.getPayStatus() == 3) {
                holder.btnPay.setBackground(null);
                holder.btnPay.setEnabled(false);
                holder.btnPay.setTextColor(ContextCompat.getColor(holder.btnPay.getContext(), R.color.global_colorPrimary));
                // Status 3 takes its label from the refund flag instead of a fixed text.
                setBtnTextByRefundStatus(holder.btnPay, transferTreatment.getRefundFlag());
            } else {
                holder.btnPay.setEnabled(false);
                holder.btnPay.setBackground(null);
                holder.btnPay.setText("");
                holder.btnPay.setTextColor(Color.parseColor("#999999"));
            }

            // Disabled buttons receive no clicks, so in practice only the pay and refund states
            // reach these callbacks; getAdapterPosition gives the row's current position even
            // after removals have shifted it.
            holder.btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDepositOrderItemBtnClickListener == null) return;
                    if (transferTreatment.getPayStatus() == 0) {
                        onDepositOrderItemBtnClickListener.onPayDeposit(holder.getAdapterPosition());
                    } else if (transferTreatment.getPayStatus() == 1
                            && transferTreatment.getTrStatus().equals("3")) {
                        onDepositOrderItemBtnClickListener.onApplyForRefund(holder.getAdapterPosition());
                    }
                }
            });

        }
    }

    /**
     * Example: 90061 seconds gives 1 day, 3661 left, so 1 hour, 1 minute, 1 second, printed as
     * 1天1小时1分1秒; under one day the day part is omitted.
     */
    private String getCountDownStr(Long timerSecond) {
        long day = timerSecond / (3600L * 24);
        Long hour = timerSecond % (3600L * 24) / 3600L;
        Long minute = timerSecond % (3600L * 24) % 3600L / 60;
        Long second = timerSecond % (3600L * 24) % 3600L % 60;
        if (day > 0) {
            return day + "天" + hour + "小时" + minute + "分" + second + "秒";
        } else
            return hour + "小时" + minute + "分" + second + "秒";
    }

    /**
     * Values outside 0 to 4 set no text, so the button keeps whatever label it already had.
     */
    private void setBtnTextByRefundStatus(Button btnPay, int refundStatus) {
        if (refundStatus == 0) {
            btnPay.setText("待退款");
        } else if (refundStatus == 1) {
            btnPay.setText("退款中");
        } else if (refundStatus == 2) {
            btnPay.setText("退款成功");
        } else if (refundStatus == 3) {
            btnPay.setText("退款失败");
        } else if (refundStatus == 4) {
            btnPay.setText("退款关闭");
        }
    }


    @Override
    public int getItemCount() {
        return depositOrders.size();
    }

    /**
     * Looks up each row's views once so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvOrderNum, tvCountDown, tvDoctor, tvAppointDate, tvHospitalName, tvDepartmentName, tvDepositValue, tvTransferNum;

        private Button btnPay;

        public ViewHolder(View view) {
            super(view);
            tvHospitalName = (TextView) view.findViewById(R.id.hospital_text);
            tvDepartmentName = (TextView) view.findViewById(R.id.department_text);
            tvOrderNum = (TextView) view.findViewById(R.id.order_num);
            tvCountDown = (TextView) view.findViewById(R.id.count_down);

            tvDoctor = (TextView) view.findViewById(R.id.higher_doctor_text);

            tvDepositValue = (TextView) view.findViewById(R.id.deposit_value);

            tvAppointDate = (TextView) view.findViewById(R.id.date);
            btnPay = (Button) view.findViewById(R.id.btn_order_action);
            tvTransferNum = (TextView) view.findViewById(R.id.transfer_num_text);
        }

    }

    /**
     * Receives the row position at click time; the adapter only forwards the event and changes
     * nothing itself.
     */
    public interface OnDepositOrderItemBtnClickListener {
        void onPayDeposit(int position);

        void onApplyForRefund(int position);
    }

    /**
     * Called from onBindViewHolder when a timer is added to an empty array.
     */
    public interface OnTimerDataAddListener {
        void onTimerDataAdded();
    }
}
