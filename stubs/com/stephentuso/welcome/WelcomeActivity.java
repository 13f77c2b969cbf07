/**
 * Stand-in for the welcome-screen library's WelcomeActivity (com.stephentuso:welcome, not served
 * here): shows the configured pages in a ViewPager. completeWelcomeScreen() ends it with
 * RESULT_OK; back ends it with RESULT_CANCELED.
 */
package com.stephentuso.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public abstract class WelcomeActivity extends AppCompatActivity {

    protected abstract WelcomeConfiguration configuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WelcomeConfiguration config = configuration();
        final int pageCount = config.pages.size();
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(config.backgroundColor);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The page after the last one, present only with swipeToDismiss, is left empty.
                return position < pageCount ? config.pages.get(position).fragment() : new Fragment();
            }

            @Override
            public int getCount() {
                return config.swipeToDismiss ? pageCount + 1 : pageCount;
            }
        });
        if (config.swipeToDismiss) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (position == pageCount) {
                        completeWelcomeScreen();
                    }
                }
            });
        }
        setContentView(pager);
    }

    public void completeWelcomeScreen() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
