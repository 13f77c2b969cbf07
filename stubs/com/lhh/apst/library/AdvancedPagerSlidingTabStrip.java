/**
 * Stand-in for AdvancedPagerSlidingTabStrip (com.lhh.apst.library, not served here): a row of
 * tabs for a ViewPager, one per page with the adapter's icon (IconTabProvider) and title; the
 * current page's tab shows its selected icon, and tapping a tab selects its page.
 */
package com.lhh.apst.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This stub lays the tabs out as a plain LinearLayout of equal-width cells with fixed grey and
 * blue title colours, takes no styling from XML attributes and draws no indicator, whereas the
 * PagerSlidingTabStrip family it imitates draws an indicator line under the current tab and reads
 * its colours from attributes.
 */
public class AdvancedPagerSlidingTabStrip extends LinearLayout {

    public interface IconTabProvider {
        Object getPageIcon(int position);

        Object getPageSelectIcon(int position);

        Rect getPageIconBounds(int position);
    }

    private static final int TEXT_COLOR = Color.parseColor("#999999");
    private static final int TEXT_COLOR_SELECTED = Color.parseColor("#1E88E5");

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;

    public AdvancedPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegate != null) {
                    delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateTabs();
                if (delegate != null) {
                    delegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            Rect bounds = adapter instanceof IconTabProvider ? ((IconTabProvider) adapter).getPageIconBounds(i) : null;
            tab.addView(icon, bounds == null
                    ? new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new LayoutParams(bounds.width(), bounds.height()));
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    private void updateTabs() {
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            boolean selected = i == pager.getCurrentItem();
            ViewGroup tab = (ViewGroup) getChildAt(i);
            tab.setSelected(selected);
            if (adapter instanceof IconTabProvider) {
                IconTabProvider provider = (IconTabProvider) adapter;
                setIcon((ImageView) tab.getChildAt(0), selected ? provider.getPageSelectIcon(i) : provider.getPageIcon(i));
            }
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? TEXT_COLOR_SELECTED : TEXT_COLOR);
        }
    }

    /** The icon is a Bitmap or a drawable resource id (0 for none). */
    private static void setIcon(ImageView view, Object icon) {
        if (icon instanceof Bitmap) {
            view.setImageBitmap((Bitmap) icon);
        } else if (icon instanceof Integer && (Integer) icon != 0) {
            view.setImageResource((Integer) icon);
        } else {
            view.setImageDrawable(null);
        }
    }
}
