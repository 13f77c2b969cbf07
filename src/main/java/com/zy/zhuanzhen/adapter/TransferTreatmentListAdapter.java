/*
 * Binds a list of transfer records to a RecyclerView, one item_transfer_treatment row per record.
 * Each row shows the patient, hospital and department, a status label mapped from the string code
 * and the transfer number. Unless the status is "0", it also shows the deposit amount and the
 * transfer-in date. The list comes from the constructor, setDataChanged replaces it whole and
 * addData extends it, and getItemCount and onBindViewHolder both read that same list. Tapping a
 * row opens WatchTransferPictureActivity with the record's id and PDF URL, and tapping the pay
 * button reports the row position to the listener given at construction.
 */
package com.zy.zhuanzhen.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zy.common.utils.TimeUtil;
import com.zy.wenzhen.R;
import com.zy.zhuanzhen.activity.WatchTransferPictureActivity;
import com.zy.zhuanzhen.domain.TransferTreatment;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class TransferTreatmentListAdapter extends RecyclerView.Adapter<TransferTreatmentListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so addData appends into the very list object the caller
     * passed in.
     */
    private List<TransferTreatment> transferTreatments;

    /**
     * May be null; the pay button then does nothing when tapped.
     */
    private OnPayClickListener onPayClickListener;

    public TransferTreatmentListAdapter(List<TransferTreatment> transferTreatments, OnPayClickListener onPayClickListener) {
        // A null argument becomes an empty list, so getItemCount can return 0 without a null
        // check.
        if (null == transferTreatments) {
            this.transferTreatments = new ArrayList<>();
        } else {
            this.transferTreatments = transferTreatments;
        }
        this.onPayClickListener = onPayClickListener;
    }

    /**
     * Swaps in a new list and redraws every row; unlike the constructor, the argument is stored
     * exactly as given.
     */
    public void setDataChanged(List<TransferTreatment> transferTreatments) {
        this.transferTreatments = transferTreatments;
        notifyDataSetChanged();
    }

    public void addData(List<TransferTreatment> transferTreatments) {
        // Does nothing if either list is null, so no insertion is announced.
        if (null != this.transferTreatments && null != transferTreatments) {
            this.transferTreatments.addAll(transferTreatments);
            // The start index is the first new slot: with 10 rows and 5 added, the size becomes 15
            // and rows 10 to 14 are announced, so existing rows are not rebound.
            notifyItemRangeInserted(this.transferTreatments.size() - transferTreatments.size(), transferTreatments.size());
        }
    }

    public TransferTreatment getItem(int position) {
        // Out-of-range positions, including RecyclerView.NO_POSITION (-1), return null instead of
        // throwing.
        if (position >= 0 && position < transferTreatments.size()) {
            return transferTreatments.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself, while the
        // parent still supplies the layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_transfer_treatment, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        final TransferTreatment transferTreatment = transferTreatments.get(i);
        // A null entry returns before any setText, leaving the holder's views as they were.
        if (null == transferTreatment) {
            return;
        }
        holder.tvPatientName.setText(transferTreatment.getPatientName());
        holder.tvDepartmentName.setText(transferTreatment.getTrDepartmentName());
        holder.tvHospitalName.setText(transferTreatment.getTrHospitalName());
        // Status "0" shows "none" for both the deposit and the date, whatever values the record
        // holds.
        if (transferTreatment.getTrStatus().equals("0")) {
            //待确认
            holder.tvDepositValue.setText("无");
            holder.tvAppointDate.setText("无");
        } else {
            // A switchToTime of 0 or less shows "none"; any positive value is formatted with the
            // year-month-day pattern.
            holder.tvAppointDate.setText(transferTreatment.getSwitchToTime() > 0 ?
                    TimeUtil.getDateTimeString(transferTreatment.getSwitchToTime(), "yyyy-MM-dd") : "无");
            // MessageFormat formats the double with the default locale's number format, so 200.0
            // gives "200元" and 1234.5 gives "1,234.5元".
            holder.tvDepositValue.setText(MessageFormat.format("{0}元", transferTreatment.getAssureMoney()));
        }
        holder.orderStatus.setText(getStatusStr(transferTreatment.getTrStatus()));
        holder.tvTransferNum.setText(MessageFormat.format("转诊单号：{0}", transferTreatment.getTransferNo()));
        // The divider and the pay button share one condition, payStatus 0 with status "3";
        // payStatus 1 with status "3" hides both.
        holder.btnDivider.setVisibility(transferTreatment.getPayStatus() == 0 && transferTreatment.getTrStatus().equals("3") ? View.VISIBLE : View.GONE);
        holder.btnPay.setVisibility(transferTreatment.getPayStatus() == 0 && transferTreatment.getTrStatus().equals("3") ? View.VISIBLE : View.GONE);
        // Listeners are reassigned on every bind because a recycled holder would otherwise keep
        // the handlers of the row it showed before.
        holder.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onPayClickListener) {
                    // getAdapterPosition reads the position at tap time rather than the bind-time
                    // index i; it can be -1, for which getItem returns null.
                    onPayClickListener.onPayDeposit(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the record captured at bind time, not a fresh lookup by position.
                WatchTransferPictureActivity.start(holder.itemView.getContext(), transferTreatment.getId(), transferTreatment.getPrintPDFUrl());
            }
        });
    }

    /**
     * Maps "0" to awaiting confirmation, "1" rejected, "3" confirmed, "4" transferred in, "9"
     * voided and "2" withdrawn; any other code gives an empty string.
     */
    private String getStatusStr(String status) {
        if (status.equals("0")) {
            return "待确认";
        } else if (status.equals("1")) {
            return "已拒绝";
        } else if (status.equals("3")) {
            return "已确认";
        } else if (status.equals("4")) {
            return "已转入";
        } else if (status.equals("9")) {
            return "已作废";
        } else if (status.equals("2")) {
            return "已撤销";
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return transferTreatments.size();
    }

    /**
     * Receives the adapter position, which the receiver can resolve with getItem.
     */
    public interface OnPayClickListener {
        void onPayDeposit(int position);
    }

    /**
     * Looks up each child view once at creation, so each bind only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPatientName;
        private TextView tvHospitalName;
        private TextView tvDepartmentName;
        private TextView tvDepositValue;
        private TextView tvAppointDate;
        private TextView orderStatus;
        private Button btnPay;
        private TextView tvTransferNum;
        private View btnDivider;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPatientName = itemView.findViewById(R.id.patient_name);
            tvHospitalName = itemView.findViewById(R.id.hospital_name);
            tvDepartmentName = itemView.findViewById(R.id.department_name);
            tvDepositValue = itemView.findViewById(R.id.deposit_value);
            tvAppointDate = itemView.findViewById(R.id.appointment_date);
            orderStatus = itemView.findViewById(R.id.status);
            btnPay = itemView.findViewById(R.id.btn_pay_deposit);
            btnDivider = itemView.findViewById(R.id.btn_divider);
            tvTransferNum = itemView.findViewById(R.id.transfer_num);
        }

    }
}
