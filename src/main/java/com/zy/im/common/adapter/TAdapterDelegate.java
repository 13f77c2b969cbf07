package com.zy.im.common.adapter;

/**
 * Tells a list adapter which view holder class draws each row.
 */
public interface TAdapterDelegate {
    int getViewTypeCount();

    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    boolean enabled(int position);
}
