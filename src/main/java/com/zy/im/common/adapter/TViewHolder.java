package com.zy.im.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * One row of a list: inflates its layout once, then is refreshed with each item it shows. Subclasses need a public
 * no-argument constructor, the adapter makes them by class.
 */
public abstract class TViewHolder {
    protected Context context;
    protected BaseAdapter adapter;
    protected View view;
    protected int position;

    public void setup(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public View getView(LayoutInflater inflater, ViewGroup parent) {
        view = inflater.inflate(getResId(), parent, false);
        inflate();
        return view;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    protected abstract int getResId();

    protected abstract void inflate();

    public abstract void refresh(Object item);

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) view.findViewById(id);
    }
}
