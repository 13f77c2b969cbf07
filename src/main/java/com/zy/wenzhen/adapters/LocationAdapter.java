/*
 * Shows a single-choice list of id and label pairs and checks the row whose id equals checkedId.
 * Tapping a row first records its id as checked, which redraws all rows, then passes the pair to
 * the listener. Rows come from setmValues.
 */
package com.zy.wenzhen.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.zy.wenzhen.R;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ViewHolder> {

    private List<Pair<Integer,String>> mValues = new ArrayList<>();
    private final OnListInteractionListener mListener;
    /**
     * -1 means nothing is checked, unless a row's id is also -1.
     */
    private Integer checkedId = -1;

    public LocationAdapter(OnListInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.simple_list_item_1_single_choice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mContentView.setText(mValues.get(position).second);
        // Compared with equals because both sides are boxed Integers, which == would compare by
        // identity outside the small cached range.
        if(holder.mItem.first.equals(checkedId)){
            holder.mContentView.setChecked(true);
        }else{
            holder.mContentView.setChecked(false);
        }
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap neither checks the row nor reports it.
                if (null != mListener) {
                    // Mark the item as checked and notify the listener that it has been selected.
                    setChecked(holder.mItem.first);
                    mListener.onListItemClicked(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final CheckedTextView mContentView;
        Pair<Integer,String> mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = (CheckedTextView) view.findViewById(android.R.id.text1);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }

    public interface OnListInteractionListener {
        void onListItemClicked(Pair<Integer,String> item);
    }

    /**
     * Stores the given list itself and sends no change notice. The rows update on the next
     * notifying call, such as setChecked.
     */
    public void setmValues(List<Pair<Integer,String>> mValues) {
        this.mValues = mValues;
    }

    /**
     * Redraws every row, since the position of the previously checked row is not tracked.
     */
    public void setChecked(Integer checkedId) {
        this.checkedId = checkedId;
        notifyDataSetChanged();
    }
}
