package com.zy.im.common.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that asks for more rows when it is scrolled or pulled past its top (mode START) or its bottom (mode END).
 * The owner loads them and calls {@link #onRefreshComplete(int, int, boolean)}; a load that brings fewer rows than
 * it asked for means there are no more on that side.
 */
public class AutoRefreshListView extends ListView {

    public enum Mode {
        START, END, BOTH
    }

    public interface OnRefreshListener {
        void onRefreshFromStart();

        void onRefreshFromEnd();
    }

    private static final int PULL_DISTANCE_DP = 24;

    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private Mode mode = Mode.START;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private Mode refreshingFrom;
    private boolean moreAtStart = true;
    private boolean moreAtEnd = true;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private float downY;

    public AutoRefreshListView(Context context) {
        super(context);
        init();
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                for (OnScrollListener listener : scrollListeners) {
                    listener.onScrollStateChanged(view, state);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (OnScrollListener listener : scrollListeners) {
                    listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Only a scroll the user makes asks for more; laying out the first rows does not.
                if (scrollState == SCROLL_STATE_IDLE || totalItemCount == 0) {
                    return;
                }
                if (firstVisibleItem == 0) {
                    refreshFromStart();
                } else if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    refreshFromEnd();
                }
            }
        });
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        addOnScrollListener(listener);
    }

    /**
     * A load asked for requestCount rows and brought count. With needReset after a load at the start, the rows shown
     * before stay in view: the first of them is selected.
     */
    public void onRefreshComplete(int count, int requestCount, boolean needReset) {
        boolean fromStart = refreshingFrom != Mode.END;
        refreshing = false;
        refreshingFrom = null;
        if (fromStart) {
            moreAtStart = count >= requestCount;
            if (needReset && count > 0) {
                setSelection(count);
            }
        } else {
            moreAtEnd = count >= requestCount;
        }
    }

    /** A pull down while the first row is at the top (the list may be too short to scroll) asks for more too. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                boolean atTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
                if (atTop && event.getY() - downY > pullDistance) {
                    refreshFromStart();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void refreshFromStart() {
        if (refreshing || !moreAtStart || mode == Mode.END || refreshListener == null) {
            return;
        }
        refreshing = true;
        refreshingFrom = Mode.START;
        refreshListener.onRefreshFromStart();
    }

    private void refreshFromEnd() {
        if (refreshing || !moreAtEnd || mode == Mode.START || refreshListener == null) {
            return;
        }
        refreshing = true;
        refreshingFrom = Mode.END;
        refreshListener.onRefreshFromEnd();
    }
}
