/*
 * Selects the last row to show the bottom of the list; an empty list is left as it is.
 */
package com.zy.im.common.listview;

import android.widget.ListView;

public class ListViewUtil {

    public static void scrollToBottom(ListView listView) {
        if (listView.getCount() > 0) {
            listView.setSelection(listView.getCount() - 1);
        }
    }
}
