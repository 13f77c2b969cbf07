/*
 * Lists delivery addresses for the user to choose from. Each row shows the consignee, phone and
 * address, and the default address gets a coloured label in front of it, rendered through
 * Html.fromHtml. A tap on a row's layout passes the chosen AddressManage to the
 * OnItemClickListener, which has to be set before any row is tapped.
 */
package com.zy.wenzhen.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.AddressManage;
import com.zy.wenzhen.presentation.DeliveryAddressSelectView;

import java.util.List;

public class DeliveryAddressSelectAdapter extends RecyclerView.Adapter<DeliveryAddressSelectAdapter.ViewHolder> {

    private List<AddressManage> addressList;
    private OnItemClickListener onItemClickListener;
    private DeliveryAddressSelectView activityView;

    public DeliveryAddressSelectAdapter(List<AddressManage> list, DeliveryAddressSelectView view) {
        addressList = list;
        // A null view is rejected with IllegalArgumentException; a null list is accepted, and
        // getItemCount treats it as empty.
        if (view == null) {
            throw new IllegalArgumentException("The activityView must not be null!");
        }
        activityView = view;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_address_select, parent, false);
        final ViewHolder viewHolder = new ViewHolder(v);
        viewHolder.addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached once, when the holder is created, so getLayoutPosition
                // is used to find the row the holder shows at tap time.
                AddressManage address = addressList.get(viewHolder.getLayoutPosition());
                onItemClickListener.onItemClick(v, address);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(addressList.get(position).getConsignee());
        holder.phone.setText(addressList.get(position).getPhoneNumber());
        // Default rows get the label as HTML font markup in front of the location text and are
        // rendered with Html.fromHtml; other rows set the address as plain text.
        if (addressList.get(position).isDefaultFlag()) {
            String location = addressList.get(position).getDeliveryAddress();
            String configAddress = "<font color='#ff9933'>[默认地址]</font>" + location;
            holder.address.setText(Html.fromHtml(configAddress));
        } else {
            holder.address.setText(addressList.get(position).getDeliveryAddress());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so an adapter built with null shows nothing instead of
        // failing.
        return addressList == null ? 0 : addressList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView phone;
        TextView address;
        RelativeLayout addressLayout;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name_text);
            phone = (TextView) view.findViewById(R.id.phone_text);
            address = (TextView) view.findViewById(R.id.address_text);
            addressLayout = (RelativeLayout) view.findViewById(R.id.address_select_layout);
        }
    }

    public interface  OnItemClickListener {
        void onItemClick(View view, AddressManage address);
    }
}
