/*
 * Shows a list of delivery addresses and turns row taps into OnInteractionListener callbacks. A
 * tap on the default-address area asks to make that address the default, but only if it is not
 * already the default. The edit and delete labels pass on the address or its id. The adapter sends
 * no request itself: the listener's owner acts on the callback and then updates the rows through
 * insert, remove, replaceAddressItem, removeByAddressId or setDefaultAddress, each of which
 * notifies the RecyclerView. setOnInteractionListener has to be called before the first tap,
 * because the click handlers call mListener directly.
 */
package com.zy.wenzhen.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.AddressManage;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder> {
    private List<AddressManage> mList;

    private OnInteractionListener mListener;

    public AddressListAdapter() {
        mList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so this adapter's edits also change that list, until
     * removeAll swaps in a new one.
     */
    public AddressListAdapter(List<AddressManage> list) {
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_list, parent, false);
        final ViewHolder holder = new ViewHolder(v);
        // Listeners are attached once per holder, not on each bind. getLayoutPosition looks up the
        // row the holder shows at tap time, so a recycled holder still reports the right address.
        holder.defaultAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressManage address = mList.get(holder.getLayoutPosition());
                int addressId = address.getId();
                // A tap on an address that is already the default makes no callback.
                if (!address.isDefaultFlag()) {
                    //如果设定的地址不是默认地址，调用接口设置为默认地址
                    mListener.setAcquiescentAddress(addressId);
                }
            }
        });
        holder.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressManage address = mList.get(holder.getLayoutPosition());
                mListener.editAddress(address);
            }
        });
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressManage address = mList.get(holder.getLayoutPosition());
                int addressId = address.getId();
                mListener.deleteInteraction(addressId);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mList, position);
    }

    @Override
    public int getItemCount() { return mList.size(); }

    public void add(AddressManage addressManage) {
        // Appending is an insert at index size; for example, with 3 items the new one goes to
        // index 3.
        insert(addressManage, mList.size());
    }

    public void insert(AddressManage address, int position) {
        mList.add(position, address);
        //这个方法可以调出添加动画
        notifyItemInserted(position);
    }

    public void remove(int position) {
        // Calling notifyItemRemoved after the list change keeps the RecyclerView's item count in
        // step with getItemCount and animates only that row.
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public void removeAll() {
        // Replaces the list instead of clearing it, so a list given to the constructor keeps its
        // contents; notifyDataSetChanged then redraws the empty list.
        mList = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void removeByAddressId(int addressId) {
        if (mList == null || mList.size() <= 0) {
            return;
        }
        // Removes only the first address whose id matches. The break right after remove matters,
        // because going on with a for-each over a list that was just modified can throw
        // ConcurrentModificationException.
        for (AddressManage address : mList) {
            if (addressId == address.getId()) {
                mList.remove(address);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void replaceAddressItem(AddressManage addressManage) {
        if (mList == null || mList.size() <= 0) {
            return;
        }
        // Matches by id and puts the new object at the same index, so the row keeps its place.
        // Only the first match is replaced, and the break ends the loop before the changed list
        // would be iterated again.
        for (AddressManage address : mList) {
            if (address.getId() == addressManage.getId()) {
                int index = mList.indexOf(address);
                mList.remove(index);
                mList.add(index, addressManage);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setDefaultAddress(int addressId) {
        if (mList == null || mList.size() <= 0) {
            return;
        }
        // Clears the default flag on every other row. For example, ids 4, 7 and 9 with addressId 7
        // give the flags false, true and false; an id that is not in the list leaves every flag
        // false.
        for (AddressManage address : mList) {
            if (addressId == address.getId()) {
                address.setDefaultFlag(true);
            }else {
                address.setDefaultFlag(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnInteractionListener(OnInteractionListener listener) {
        mListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout defaultAddressLayout;
        TextView editText;
        TextView deleteText;
        TextView nameText;
        TextView phoneText;
        TextView addressText;
        ImageView addressImg;
        ViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name_text);
            phoneText = (TextView) view.findViewById(R.id.phone_text);
            addressText = (TextView) view.findViewById(R.id.address_text);
            addressImg = (ImageView) view.findViewById(R.id.default_img);
            editText = (TextView) view.findViewById(R.id.edit_text);
            deleteText = (TextView) view.findViewById(R.id.delete_text);
            defaultAddressLayout = (RelativeLayout) view.findViewById(R.id.default_address_layout);
        }

        /**
         * Fills the row from the entry at position; a null entry leaves the holder's earlier text
         * and icon unchanged. The icon is pay_choose for the default address and login_choose for
         * the others.
         */
        public void bind(List<AddressManage> list, int position) {
            AddressManage address = list.get(position);
            if (address == null) {
                return;
            }
            nameText.setText(address.getConsignee());
            phoneText.setText(address.getPhoneNumber());
            addressText.setText(address.getDeliveryAddress());
            if (address.isDefaultFlag()) {
                addressImg.setImageResource(R.drawable.pay_choose);
            }else {
                addressImg.setImageResource(R.drawable.login_choose);
            }
        }
    }

    /**
     * Callbacks implemented by the screen that owns the list. Each one reports what the user asked
     * for, and these taps do not change the adapter's data.
     */
    public interface OnInteractionListener {
        /**
         * 设定默认收货地址
         */
        void setAcquiescentAddress(int addressId);

        /**
         * 编辑收货地址
         */
        void editAddress(AddressManage address);

        /**
         * 删除收货地址
         */
        void deleteInteraction(int addressId);
    }
}
