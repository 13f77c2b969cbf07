/**
 * Stand-in for the welcome-screen library's WelcomeConfiguration (com.stephentuso:welcome, not
 * served here): the pages and options a WelcomeActivity shows.
 */
package com.stephentuso.welcome;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class WelcomeConfiguration {

    /**
     * The bar under the pages. This stand-in has none, so the pages carry their own buttons.
     */
    public enum BottomLayout {
        NONE
    }

    final List<FragmentWelcomePage> pages;
    final int backgroundColor;
    final boolean swipeToDismiss;
    final BottomLayout bottomLayout;
    final boolean useCustomDoneButton;
    final boolean canSkip;

    private WelcomeConfiguration(Builder builder) {
        pages = builder.pages;
        backgroundColor = builder.backgroundColor;
        swipeToDismiss = builder.swipeToDismiss;
        bottomLayout = builder.bottomLayout;
        useCustomDoneButton = builder.useCustomDoneButton;
        canSkip = builder.canSkip;
    }

    public static class Builder {
        private final Context context;
        private final List<FragmentWelcomePage> pages = new ArrayList<>();
        private int backgroundColor = 0xFFFFFFFF;
        private boolean swipeToDismiss = true;
        private BottomLayout bottomLayout = BottomLayout.NONE;
        private boolean useCustomDoneButton;
        private boolean canSkip = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder defaultBackgroundColor(int colorRes) {
            backgroundColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /** When true, swiping on past the last page completes the welcome screen. */
        public Builder swipeToDismiss(boolean swipeToDismiss) {
            this.swipeToDismiss = swipeToDismiss;
            return this;
        }

        public Builder page(FragmentWelcomePage page) {
            pages.add(page);
            return this;
        }

        public Builder bottomLayout(BottomLayout bottomLayout) {
            this.bottomLayout = bottomLayout;
            return this;
        }

        /** The last page has its own done button that calls WelcomeActivity.completeWelcomeScreen(). */
        public Builder useCustomDoneButton(boolean useCustomDoneButton) {
            this.useCustomDoneButton = useCustomDoneButton;
            return this;
        }

        public Builder canSkip(boolean canSkip) {
            this.canSkip = canSkip;
            return this;
        }

        public WelcomeConfiguration build() {
            return new WelcomeConfiguration(this);
        }
    }
}
