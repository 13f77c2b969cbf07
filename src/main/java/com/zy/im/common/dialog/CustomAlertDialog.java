/*
 * Builds a titleless, white, vertical list dialog in code that is at least 260 dp wide and closes
 * on an outside touch. addItem appends a padded text row whose tap dismisses the dialog before
 * running the action, so the action can open another dialog. clearData removes every row so the
 * same dialog can be refilled.
 */
package com.zy.im.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zy.im.ScreenUtil;

/**
 * A dialog listing actions, one a row; tapping a row closes the dialog and runs its action.
 */
public class CustomAlertDialog extends Dialog {

    /**
     * A null listener makes its row only close the dialog.
     */
    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final LinearLayout itemsLayout;

    public CustomAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(Color.WHITE);
        itemsLayout.setMinimumWidth(ScreenUtil.dip2px(260));
        setContentView(itemsLayout);
        setCanceledOnTouchOutside(true);
    }

    public void addItem(String itemName, final onSeparateItemClickListener listener) {
        TextView item = new TextView(getContext());
        int padding = ScreenUtil.dip2px(16);
        item.setPadding(padding, padding, padding, padding);
        item.setTextSize(16);
        item.setTextColor(Color.parseColor("#333333"));
        item.setText(itemName);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        itemsLayout.addView(item);
    }

    /**
     * Only the row views go; rows added afterwards start a fresh list in the same dialog.
     */
    public void clearData() {
        itemsLayout.removeAllViews();
    }
}
