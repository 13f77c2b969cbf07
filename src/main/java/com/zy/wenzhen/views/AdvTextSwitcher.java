package com.zy.wenzhen.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

/**
 * One-line text ticker: shows one of its texts at a time; next() moves to the following one
 * (a Switcher calls it on a timer). A tap reports the index of the text shown.
 */
public class AdvTextSwitcher extends TextSwitcher {

    public interface Callback {
        void onItemClick(int index);
    }

    private String[] texts = new String[0];
    private int currentIndex;
    private Callback callback;

    public AdvTextSwitcher(Context context) {
        this(context, null);
    }

    public AdvTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(0xFF333333);
                return textView;
            }
        });
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null && texts.length > 0) {
                    callback.onItemClick(currentIndex);
                }
            }
        });
    }

    public void setTexts(String[] texts) {
        this.texts = texts == null ? new String[0] : texts;
        currentIndex = 0;
        setCurrentText(this.texts.length > 0 ? this.texts[0] : "");
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Shows the next text, from the last back to the first.
     */
    public void next() {
        if (texts.length > 1) {
            currentIndex = (currentIndex + 1) % texts.length;
            setText(texts[currentIndex]);
        }
    }
}
