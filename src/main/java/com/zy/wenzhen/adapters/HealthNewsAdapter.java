/*
 * Shows a scrolling list of health news items and picks one of three row layouts by how many
 * images an item carries. getItemViewType maps each item to a type, and onCreateViewHolder
 * inflates the matching layout and holder subclass. onBindViewHolder then fills the title, the
 * formatted date and any image slots, hiding each slot it cannot fill. Rows come from addData or
 * setData, and taps go to the listener given at construction.
 */
package com.zy.wenzhen.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zy.common.utils.StringUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.HealthNewsPage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HealthNewsAdapter extends RecyclerView.Adapter<HealthNewsAdapter.ViewHolder> {

    /**
     * Backing rows in display order. setData replaces this list and addData appends to it. A null
     * entry is allowed and is drawn as a blank row.
     */
    private List<HealthNewsPage.ListBean> mValues = new ArrayList<>();
    private final OnListInteractionListener mListener;

    public HealthNewsAdapter(OnListInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Picks the layout from the image count: more than two images gives 3, one or two gives 2, and
     * none or a null item gives 1. For example, an item with 4 images uses type 3 and shows only
     * its first three.
     */
    @Override
    public int getItemViewType(int position) {
        HealthNewsPage.ListBean listBean = mValues.get(position);
        if(listBean!= null){
            if(listBean.getInfoImages().size() > 2){
                return 3;
            }else if(listBean.getInfoImages().size() > 0){
                return 2;
            }else{
                return 1;
            }
        }else{
            return 1;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = null;
        // Each type inflates its own layout and pairs it with the holder subclass that
        // onBindViewHolder checks for, so these values must match those returned by
        // getItemViewType.
        if(viewType == 1){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_health_list1, parent, false);
            return new ViewHolder(view);
        }else if(viewType == 2){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_health_list2, parent, false);
            return new ImageViewHolder(view);
        }else if(viewType == 3){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_health_list3, parent, false);
            return new MoreImageVIewHolder(view);
        }

        // Any other type falls back to the plain text row.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_health_list1, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        HealthNewsPage.ListBean listBean = mValues.get(position);
        holder.mItem = mValues.get(position);
        // Holders are reused across positions, so a blank row clears the text and the click
        // listener left over from its last item.
        if (listBean == null) {
            holder.titleTextView.setText("");
            holder.dateTextView.setText("");
            holder.itemView.setOnClickListener(null);
            return;
        }
        if(holder instanceof MoreImageVIewHolder ){
            // Each of the three slots is filled on its own. An empty URL or any exception, such as
            // a missing list index, hides only that slot. Every branch sets visibility, so a
            // reused holder never keeps an old image state.
            try {
                if (!StringUtil.isEmpty(listBean.getInfoImages().get(0).getImageurl())) {
                    Uri uri1 = Uri.parse(listBean.getInfoImages().get(0).getImageurl());
                    ((MoreImageVIewHolder) holder).draweeView1.setVisibility(View.VISIBLE);
                    ((MoreImageVIewHolder) holder).draweeView1.setImageURI(uri1);
                } else {
                    ((MoreImageVIewHolder) holder).draweeView1.setVisibility(View.GONE);
                }
            }catch (Exception e) {
                ((MoreImageVIewHolder) holder).draweeView1.setVisibility(View.GONE);
            }
            try {
                if (!StringUtil.isEmpty(listBean.getInfoImages().get(1).getImageurl())) {
                    Uri uri1 = Uri.parse(listBean.getInfoImages().get(1).getImageurl());
                    ((MoreImageVIewHolder) holder).draweeView2.setVisibility(View.VISIBLE);
                    ((MoreImageVIewHolder) holder).draweeView2.setImageURI(uri1);
                } else {
                    ((MoreImageVIewHolder) holder).draweeView2.setVisibility(View.GONE);
                }
            }catch (Exception e){
                ((MoreImageVIewHolder) holder).draweeView2.setVisibility(View.GONE);
            }
            try {
                if (!StringUtil.isEmpty(listBean.getInfoImages().get(2).getImageurl())) {
                    Uri uri1 = Uri.parse(listBean.getInfoImages().get(2).getImageurl());
                    ((MoreImageVIewHolder) holder).draweeView3.setVisibility(View.VISIBLE);
                    ((MoreImageVIewHolder) holder).draweeView3.setImageURI(uri1);
                } else {
                    ((MoreImageVIewHolder) holder).draweeView3.setVisibility(View.GONE);
                }
            }catch (Exception e){
                ((MoreImageVIewHolder) holder).draweeView3.setVisibility(View.GONE);
            }
        }
                else if(holder instanceof ImageViewHolder){
            // Items with one or two images both land here and show only the first image, with the
            // same hide-on-empty-or-error rule.
            try {
                if (!StringUtil.isEmpty(listBean.getInfoImages().get(0).getImageurl())) {
                    Uri uri1 = Uri.parse(listBean.getInfoImages().get(0).getImageurl());
                    ((ImageViewHolder) holder).draweeView.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) holder).draweeView.setImageURI(uri1);
                } else {
                    ((ImageViewHolder) holder).draweeView.setVisibility(View.GONE);
                }
            }catch (Exception e) {
                ((ImageViewHolder) holder).draweeView.setVisibility(View.GONE);
            }
        }
        holder.titleTextView.setText(listBean.getMaintitle());
        // The creation time is passed to Date as milliseconds since the epoch and printed with
        // sdf.
        holder.dateTextView.setText(sdf.format(new Date(listBean.getCreatedatetime())));
        // The listener reads holder.mItem at tap time, so it reports whatever item the holder is
        // bound to at that moment. Without a listener, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onListItemClicked(holder.mItem);
                }
            }
        });
    }

    /**
     * Year, month and day pattern shared by every row's date text.
     */
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Appends a page after the current rows and redraws the whole list.
     */
    public void addData(List<HealthNewsPage.ListBean> newsPage1){
        mValues.addAll(newsPage1);
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows with a new list that holds the given items, so later changes to the
     * caller's list do not reach the adapter.
     */
    public void setData(List<HealthNewsPage.ListBean> newsPage1){
        this.mValues = new ArrayList<>();
        mValues.addAll(newsPage1);
        notifyDataSetChanged();
    }

    /**
     * Base holder for the text-only row. The image holders extend it so onBindViewHolder can fill
     * title and date on every type. mItem holds the item last bound here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleTextView;
        final TextView dateTextView;
        HealthNewsPage.ListBean mItem;

        public ViewHolder(View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.title_text);
            dateTextView = (TextView) view.findViewById(R.id.date_text);
        }
    }

    public class ImageViewHolder extends ViewHolder {
        final SimpleDraweeView draweeView;
        ImageViewHolder(View view) {
            super(view);
            draweeView = (SimpleDraweeView) itemView.findViewById(R.id.image);
        }
    }

    public class MoreImageVIewHolder extends ViewHolder {
        final SimpleDraweeView draweeView1;
        final SimpleDraweeView draweeView2;
        final SimpleDraweeView draweeView3;
        MoreImageVIewHolder(View view) {
            super(view);
            draweeView1 = itemView.findViewById(R.id.image1);
            draweeView2 = itemView.findViewById(R.id.image2);
            draweeView3 = itemView.findViewById(R.id.image3);
        }
    }

    public interface OnListInteractionListener {
        void onListItemClicked(HealthNewsPage.ListBean item);
    }

}
