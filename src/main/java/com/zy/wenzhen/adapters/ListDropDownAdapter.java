/*
 * Renders a drop-down list in which one row can be marked as checked, with a highlight background
 * and primary text color. setCheckItem stores the checked index and redraws. getView reuses row
 * views and colors each row by comparing its position with that index.
 */
package com.zy.wenzhen.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zy.wenzhen.R;

import java.util.List;

public class ListDropDownAdapter<T> extends ArrayAdapter<T> {

    private final LayoutInflater mInflater;
    private final Resources mResources;

    /**
     * -1 means no row is checked. getCheckItem needs a valid index to be set first.
     */
    private int checkItemPosition = -1;

    public ListDropDownAdapter(Context context, List<T> strings) {
        super(context, R.layout.item_default_drop_down, R.id.text, strings);
        mInflater = LayoutInflater.from(context);
        mResources = context.getResources();
    }

    public void setCheckItem(int checkItem){
        this.checkItemPosition = checkItem;
        notifyDataSetChanged();
    }

    public int getCheckItemPosition(){
        return checkItemPosition;
    }

    public T getCheckItem(){
    return getItem(checkItemPosition);
}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_default_drop_down, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.text);
        T t = getItem(position);
        // CharSequence items are set directly so any text styling is kept. Other items show their
        // toString.
        if (t instanceof CharSequence)
            textView.setText((CharSequence) t);
        else
            textView.setText(t.toString());

        // Both branches set the background and the text color, so a reused row loses any earlier
        // highlight.
        if (position == checkItemPosition) {
            textView.setBackgroundColor(mResources.getColor(R.color.drop_down_selected_background));
            textView.setTextColor(mResources.getColor(R.color.colorPrimary));
        } else {
            textView.setBackgroundColor(mResources.getColor(R.color.color_white));
            textView.setTextColor(mResources.getColor(R.color.color_333333));
        }



        return convertView;
    }
}
