/*
 * Serves the rows of a message list from a list it shares with its owner, which changes the list
 * and then calls notifyDataSetChanged. The delegate picks the view holder class for each row. The
 * adapter turns each class into a view type number in the order the classes are first seen.
 * getView reuses a recycled row when its tag is a holder of the same class; otherwise it makes a
 * holder by reflection, sets it up, inflates its view and tags the view with it. Either way the
 * holder gets the position and then the message.
 */
package com.zy.im.session.module.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zy.im.common.adapter.TAdapterDelegate;
import com.zy.im.common.adapter.TViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a message list; the delegate names the view holder class of each row.
 */
public class MsgAdapter extends BaseAdapter {

    private final Context context;
    private final List<IMMessage> items;
    private final TAdapterDelegate delegate;
    /**
     * A class's index here is its view type. For example, if the first row asked for is text and
     * the next a picture, text is 0 and picture 1 for the adapter's whole life.
     */
    private final List<Class<? extends TViewHolder>> viewTypes = new ArrayList<>();

    public MsgAdapter(Context context, List<IMMessage> items, TAdapterDelegate delegate) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IMMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when older messages are inserted above it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends TViewHolder> type = delegate.viewHolderAtPosition(position);
        if (!viewTypes.contains(type)) {
            viewTypes.add(type);
        }
        return viewTypes.indexOf(type);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.enabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Class<? extends TViewHolder> type = delegate.viewHolderAtPosition(position);
        TViewHolder holder;
        // Reuse needs the exact holder class; a view tagged with any other class is not reused.
        if (convertView != null && convertView.getTag() != null && convertView.getTag().getClass() == type) {
            holder = (TViewHolder) convertView.getTag();
        } else {
            try {
                // Needs an accessible no-argument constructor; failing that ends in
                // IllegalStateException.
                holder = type.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("can't make view holder " + type.getName(), e);
            }
            // setup must come before getView, since the holder inflates with the context it was
            // given.
            holder.setup(context, this);
            convertView = holder.getView(LayoutInflater.from(context), parent);
            convertView.setTag(holder);
        }
        // The position is set before refresh so the holder knows its row while binding.
        holder.setPosition(position);
        holder.refresh(getItem(position));
        return convertView;
    }
}
