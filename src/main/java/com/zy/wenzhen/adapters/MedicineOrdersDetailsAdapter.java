/*
 * Lists the prescription lines of one medicine order, one row per line, in order. The rows reuse
 * the same item layout as the order list's medicine rows, and each row's number is its position
 * plus one.
 */
package com.zy.wenzhen.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.MedicineOrderDetails;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 功能描述：药品订单详情页面适配器
 */

public class MedicineOrdersDetailsAdapter extends RecyclerView.Adapter<MedicineOrdersDetailsAdapter.ViewHolder> {

    /**
     * Taken once from the order details in the constructor; a null list shows zero rows.
     */
    private List<MedicineOrderDetails.PrescriptionDetails> mData;

    public MedicineOrdersDetailsAdapter(MedicineOrderDetails medicineOrderDetails) {
        this.mData = medicineOrderDetails.getPrescriptionDetails();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orders_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Numbering starts at 1, so position 0 shows "1".
        holder.ordersNum.setText((position + 1) + "");
        holder.ordersMedicineUnit.setText(mData.get(position).getUnit());
        // Two fixed decimals, so a price of 8 shows as "8.00".
        holder.ordersMedicinePrice.setText(df.format(mData.get(position).getPrice()));
        holder.ordersMedicineName.setText(mData.get(position).getMedicineName());
        holder.ordersMedicineCount.setText(mData.get(position).getAmount() + "");
        holder.ordersSpecification.setText(mData.get(position).getSpecifications());
    }

    @Override
    public int getItemCount() {
        // Guards against the order details having no prescription list.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView ordersNum, ordersSpecification, ordersMedicineUnit, ordersMedicineName, ordersMedicineCount,
                ordersMedicinePrice;

        public ViewHolder(View itemView) {
            super(itemView);
            ordersNum = (TextView) itemView.findViewById(R.id.orders_medicine_number_text);
            ordersSpecification = (TextView) itemView.findViewById(R.id.orders_medicine_specification_text);
            ordersMedicineUnit = (TextView) itemView.findViewById(R.id.orders_medicine_unit_text);
            ordersMedicineName = (TextView) itemView.findViewById(R.id.orders_medicine_name_text);
            ordersMedicineCount = (TextView) itemView.findViewById(R.id.orders_medicine_count_text);
            ordersMedicinePrice = (TextView) itemView.findViewById(R.id.orders_medicine_price_text);
        }
    }
}
