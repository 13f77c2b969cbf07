package com.zy.wenzhen.views;

/**
 * Moves an AdvTextSwitcher to its next text every duration milliseconds. The ticks are posted on
 * the switcher view, so they stop once the view is gone.
 */
public class Switcher {

    private AdvTextSwitcher advTextSwitcher;
    private int duration = 3000;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advTextSwitcher.next();
            advTextSwitcher.postDelayed(this, duration);
        }
    };

    public Switcher attach(AdvTextSwitcher advTextSwitcher) {
        this.advTextSwitcher = advTextSwitcher;
        return this;
    }

    public Switcher setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void start() {
        advTextSwitcher.removeCallbacks(tick);
        advTextSwitcher.postDelayed(tick, duration);
    }
}
