package com.zy.wenzhen.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from the visible part of the activity's window.
 */
public class KeyboardWatcher {

    public interface OnKeyboardToggleListener {
        void onKeyboardShown(int keyboardSize);

        void onKeyboardClosed();
    }

    private final View rootView;
    private OnKeyboardToggleListener listener;
    private boolean keyboardShown;

    public KeyboardWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayout();
            }
        });
    }

    public void setListener(OnKeyboardToggleListener listener) {
        this.listener = listener;
    }

    private void onLayout() {
        if (listener == null) {
            return;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int heightDiff = rootView.getRootView().getHeight() - visible.height();
        // More than a quarter of the screen hidden is taken as the keyboard (not the bars).
        boolean shown = heightDiff > rootView.getRootView().getHeight() / 4;
        if (shown && !keyboardShown) {
            keyboardShown = true;
            listener.onKeyboardShown(heightDiff);
        } else if (!shown && keyboardShown) {
            keyboardShown = false;
            listener.onKeyboardClosed();
        }
    }
}
