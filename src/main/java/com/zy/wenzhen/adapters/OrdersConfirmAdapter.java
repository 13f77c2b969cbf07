/*
 * Shows the prescription lines of an order confirmation as a numbered list. The constructor takes
 * the detail list from the OrdersConfirm object, and onBindViewHolder writes each line's unit,
 * price, name, amount and specification into a row with a 1-based number. A null detail list shows
 * as no rows.
 */
package com.zy.wenzhen.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.OrdersConfirm;

import java.text.DecimalFormat;
import java.util.List;

public class OrdersConfirmAdapter extends RecyclerView.Adapter<OrdersConfirmAdapter.ViewHolder> {

    private List<OrdersConfirm.PrescriptionDetails> mData;

    /**
     * data must be non-null; its detail list is held as returned, not copied.
     */
    public OrdersConfirmAdapter(OrdersConfirm data) {
        mData = data.getPrescriptionDetails();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orders_list, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DecimalFormat df = new DecimalFormat("0.00");

        // Rows are numbered from 1, so position 0 shows "1"; appending the empty string turns the
        // int into text, because setText with a bare int is read as a resource id.
        holder.ordersNum.setText(position + 1 + "");
        holder.ordersMedicineUnit.setText(mData.get(position).getUnit());
        // Two decimals with no currency sign, so 8 shows as 8.00.
        holder.ordersMedicinePrice.setText(df.format(mData.get(position).getPrice()));
        holder.ordersMedicineName.setText(mData.get(position).getMedicineName());
        holder.ordersMedicineCount.setText(mData.get(position).getAmount() + "");
        holder.ordersSpecification.setText(mData.get(position).getSpecifications());
    }

    @Override
    public int getItemCount() {
        // A confirmation without a detail list yields zero rows instead of failing on size().
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView ordersNum;
        TextView ordersMedicineName;
        TextView ordersMedicineUnit;
        TextView ordersMedicinePrice;
        TextView ordersMedicineCount;
        TextView ordersSpecification;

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
